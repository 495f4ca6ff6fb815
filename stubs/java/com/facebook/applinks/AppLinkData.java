// Stand-in for the Facebook SDK (com.facebook.applinks.AppLinkData): deferred app links come from the
// Facebook install attribution, which has nothing for this machine, so the handler gets null (on a
// background thread).
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private final Uri mTargetUri;

    private AppLinkData(Uri targetUri) {
        mTargetUri = targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("context and handler are required");
        }
        new Thread(() -> {
            System.out.println("Facebook AppLinkData fetchDeferredAppLinkData: no deferred link");
            handler.onDeferredAppLinkDataFetched(null);
        }).start();
    }

    public Uri getTargetUri() {
        return mTargetUri;
    }
}
