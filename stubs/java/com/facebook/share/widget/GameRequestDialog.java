// Stand-in for the Facebook SDK (com.facebook.share.widget.GameRequestDialog): a game request needs a
// logged-in Facebook user, and there is none on this machine, so a request ends in onError.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    private FacebookCallback<Result> mCallback;

    public GameRequestDialog(Activity activity) {
    }

    public static class Result {
        private final String mRequestId;

        public Result(String requestId) {
            mRequestId = requestId;
        }

        public String getRequestId() {
            return mRequestId;
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        mCallback = callback;
    }

    public void show(GameRequestContent content) {
        System.out.println("Facebook GameRequestDialog show \"" + content.getMessage() + "\": no Facebook user logged in");
        FacebookCallback<Result> cb = mCallback;
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(() -> cb.onError(new FacebookException("no Facebook user is logged in")));
        }
    }
}
