// Stand-in for the Facebook SDK (com.facebook.share.widget.ShareDialog): sharing a photo needs the
// Facebook app, which is absent on this machine, so a share ends in the callback's onError.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> mCallback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        mCallback = callback;
    }

    public void show(SharePhotoContent content) {
        System.out.println("Facebook ShareDialog show " + content.getPhotos().size() + " photo(s): Facebook app not installed");
        FacebookCallback<Sharer.Result> cb = mCallback;
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(() -> cb.onError(new FacebookException("Facebook app not installed")));
        }
    }
}
