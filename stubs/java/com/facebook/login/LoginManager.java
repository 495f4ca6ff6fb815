// Stand-in for the Facebook SDK (com.facebook.login.LoginManager): with no Facebook app or account on
// this machine, a login ends in the registered callback's onError.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();
    private FacebookCallback<LoginResult> mCallback;

    public static LoginManager getInstance() {
        return sInstance;
    }

    /**
     * The callback manager is ignored here; in the real SDK it routes login results to the
     * callback.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        System.out.println("Facebook LoginManager logIn " + permissions + ": no Facebook account here");
        FacebookCallback<LoginResult> cb = mCallback;
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(() -> cb.onError(new FacebookException("Facebook login unavailable: no Facebook app or account")));
        }
    }
}
