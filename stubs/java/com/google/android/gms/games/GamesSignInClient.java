// Stand-in for Google Play Games Services v2 (com.google.android.gms.games.GamesSignInClient): with no
// Google account on this machine, both the silent check and the sign-in answer "not authenticated".
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return answer("isAuthenticated");
    }

    public Task<AuthenticationResult> signIn() {
        return answer("signIn");
    }

    private Task<AuthenticationResult> answer(String call) {
        TaskCompletionSource<AuthenticationResult> source = new TaskCompletionSource<>();
        new Thread(() -> {
            boolean signedIn = PlayersClient.currentPlayerId() != null;
            System.out.println("GamesSignInClient " + call + " -> " + (signedIn ? "authenticated" : "not authenticated (no account)"));
            source.setResult(new AuthenticationResult(signedIn));
        }).start();
        return source.getTask();
    }
}
