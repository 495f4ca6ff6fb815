// Stand-in for Google Play Games Services v2 (com.google.android.gms.games.PlayersClient): the current
// player is that of the signed-in account, and no account is signed in on this machine, so the task
// fails.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class PlayersClient {
    PlayersClient() {
    }

    static String currentPlayerId() {
        // Always null, so getCurrentPlayer always fails here.
        return null;
    }

    public Task<Player> getCurrentPlayer() {
        TaskCompletionSource<Player> source = new TaskCompletionSource<>();
        new Thread(() -> {
            String id = currentPlayerId();
            if (id == null) {
                source.setException(new IllegalStateException("Play Games: no signed-in player"));
            } else {
                source.setResult(() -> id);
            }
        }).start();
        return source.getTask();
    }
}
