// Stand-in for Google Play Games Services v2 (com.google.android.gms.games.PlayGames): hands out the
// sign-in and players clients of this machine, where no account is signed in.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        check(activity);
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        check(activity);
        return new PlayersClient();
    }

    private static void check(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity");
        }
        if (!PlayGamesSdk.isInitialized()) {
            throw new IllegalStateException("PlayGamesSdk.initialize was not called");
        }
    }
}
