// Stand-in for Google Play Games Services v2 (com.google.android.gms.games.Player).
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();
}
