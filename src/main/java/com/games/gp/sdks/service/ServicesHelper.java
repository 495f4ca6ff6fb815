/*
 * Wraps Google Play Games sign-in for the current activity. initServics initializes the SDK.
 * loginGames checks whether the player is already authenticated, signs in only if not, and then
 * fetches the player id. The callback gets that id, or an empty string when the sign-in or the
 * lookup fails.
 */
package com.games.gp.sdks.service;

import android.util.Log;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;

public class ServicesHelper {

    public static void initServics() {
        // PlayGamesSdk must be initialized before the sign-in and player clients are used, so this
        // should run first.
        PlayGamesSdk.initialize(GlobalHelper.getmCurrentActivity());
    }

    public static void getPlayerId(Action<String> callback) {
        Logger.i("showLogin =");
        PlayGames.getPlayersClient(GlobalHelper.getmCurrentActivity()).getCurrentPlayer().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Logger.i("playerId: " + task.getResult().getPlayerId());
                callback.onResult(task.getResult().getPlayerId());
            } else {
                // A failed lookup reports the empty string, which is the same failure value that
                // loginGames passes on.
                callback.onResult("");
            }
        });
    }


    public static void loginGames( Action<String> callback) {
        checkSignIn(r -> {
            if (r) {
                getPlayerId(callback);
            } else {
                // Interactive sign-in runs only when isAuthenticated reported false or the check
                // failed.
                PlayGames.getGamesSignInClient(GlobalHelper.getmCurrentActivity()).signIn().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        getPlayerId(callback);
                    } else {
                        callback.onResult("");
                    }
                });
            }
        });
    }

    public static void checkSignIn(Action<Boolean> callback) {
        PlayGames.getGamesSignInClient(GlobalHelper.getmCurrentActivity()).isAuthenticated().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.i("Unity", "xxx: " + task.getResult().isAuthenticated());
                callback.onResult(task.getResult().isAuthenticated());
            } else {
                Log.i("Unity", "xxx: " + task.getException().getMessage());
                // A failed check counts as not signed in, which makes loginGames attempt an
                // interactive sign-in.
                callback.onResult(false);
            }
        });
    }
}
