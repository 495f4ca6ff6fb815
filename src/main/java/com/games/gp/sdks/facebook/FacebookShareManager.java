/*
 * Keeps one CallbackManager and one AppEventsLogger in static fields shared by every call here.
 * Init creates both and registers a login callback that only writes the outcome to the log. Each
 * share or game-request dialog registers its own callback on that same manager, so login and
 * dialog outcomes arrive only once activity results are passed in through the listener Init
 * returns. When Init has not run, the two objects are created on first use, the logger from the
 * current activity.
 */
package com.games.gp.sdks.facebook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.data.ActivityResultData;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.OnResultListener;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.io.File;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Currency;

/**
 * The Facebook SDK work behind FacebookHelper: app events, login, photo share, game requests and
 * deferred app links. Dialog results come back through the activity result listener that Init
 * returns (SDKMainActivity forwards its activity results to it).
 */
class FacebookShareManager {
    private static CallbackManager mCallbackManager;
    private static AppEventsLogger mLogger;

    /**
     * Calling Init again replaces both shared objects and registers a fresh login callback on the
     * new manager.
     */
    public static OnResultListener<ActivityResultData> Init(Activity activity) {
        mCallbackManager = CallbackManager.Factory.create();
        mLogger = AppEventsLogger.newLogger(activity);
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Logger.i("facebook login success");
            }

            @Override
            public void onCancel() {
                Logger.i("facebook login cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.e("facebook login error: " + error.getMessage());
            }
        });
        // The success flag is ignored, and a null data object is dropped without reaching the
        // manager.
        return new OnResultListener<ActivityResultData>() {
            @Override
            public void OnResult(boolean success, ActivityResultData data) {
                if (data != null) {
                    mCallbackManager.onActivityResult(data.requestCode, data.resultCode, data.intent);
                }
            }
        };
    }

    /**
     * Created on demand, so sendGameRequest and share still get a manager when Init never ran.
     */
    private static CallbackManager callbackManager() {
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        return mCallbackManager;
    }

    /**
     * Created on demand from the current activity, so the event methods work before Init.
     */
    private static AppEventsLogger logger() {
        if (mLogger == null) {
            mLogger = AppEventsLogger.newLogger(GlobalHelper.getmCurrentActivity());
        }
        return mLogger;
    }

    /**
     * Sends a game request with sendData as its message; the listener gets (true, request id) or
     * (false, the reason).
     */
    public static void sendGameRequest(String sendData, final Action2<Boolean, String> listener) {
        GameRequestDialog dialog = new GameRequestDialog(GlobalHelper.getmCurrentActivity());
        dialog.registerCallback(callbackManager(), new ResultCallback<GameRequestDialog.Result>(listener) {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                listener.onResult(true, result.getRequestId());
            }
        });
        // The request goes out with sendData as its message. The answer comes through the callback
        // registered just above.
        dialog.show(new GameRequestContent.Builder().setMessage(sendData).build());
    }

    /**
     * Opens the game's Facebook page; SDKMainActivity reports the return to the game (JoinFBGrop).
     */
    public static void jumpToFBPage(String url) {
        // The flag is set before the browser opens, so it is already in place when the game
        // activity returns to the front.
        SDKMainActivity.isJumpToFBGroup = true;
        Utils.callWebBrowser(GlobalHelper.getmCurrentActivity(), url);
    }

    /**
     * Shares a picture: an absolute path, or a file name in the app's files folder. The listener
     * gets (true, post id) or (false, the reason).
     */
    public static void share(String pictureName, final Action2<Boolean, String> listener) {
        Activity act = GlobalHelper.getmCurrentActivity();
        // A relative name is resolved in the app's files folder. For example, "shot.png" becomes
        // that folder plus "/shot.png", while an absolute path is used as given.
        File file = new File(pictureName);
        if (!file.isAbsolute()) {
            file = new File(act.getFilesDir(), pictureName);
        }
        // A missing file or an image that cannot be decoded both give null. The listener then gets
        // false and no dialog opens.
        Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap == null) {
            listener.onResult(false, "picture not found: " + pictureName);
            return;
        }
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(new SharePhoto.Builder().setBitmap(bitmap).build()).build();
        ShareDialog dialog = new ShareDialog(act);
        dialog.registerCallback(callbackManager(), new ResultCallback<Sharer.Result>(listener) {
            @Override
            public void onSuccess(Sharer.Result result) {
                listener.onResult(true, result.getPostId());
            }
        });
        dialog.show(content);
    }

    public static void logPurchaseEvent(String currency, float price) {
        try {
            // The float goes through String.valueOf so that BigDecimal receives its short decimal
            // text. For example, 0.99f gives 0.99 rather than the float's exact binary value,
            // which is slightly above 0.99. An unknown currency code makes Currency.getInstance
            // throw, and that is caught and printed.
            logger().logPurchase(new BigDecimal(String.valueOf(price)), Currency.getInstance(currency));
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }

    public static void logSubscribeEvent(String orderId, String currency, double price) {
        Bundle b = new Bundle();
        b.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, orderId);
        b.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        // The price is passed as the event's value to sum. Unlike logPurchaseEvent, nothing here
        // catches an exception.
        logger().logEvent(AppEventsConstants.EVENT_NAME_SUBSCRIBE, price, b);
    }

    public static void sendCompletedRegistrationEvent() {
        logger().logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
    }

    public static void sendAppActivatedEvent() {
        logger().logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);
    }

    public static void logD2Retention() {
        // These are custom event names, not Facebook's standard event constants.
        logger().logEvent("D2Retention");
    }

    public static void logD7Retention() {
        logger().logEvent("D7Retention");
    }

    public static void logAdDisplayEvent(String promotionName) {
        Bundle b = new Bundle();
        b.putString(AppEventsConstants.EVENT_PARAM_AD_TYPE, promotionName);
        logger().logEvent(AppEventsConstants.EVENT_NAME_AD_IMPRESSION, b);
    }

    /**
     * The deferred deep link of this install (from a Facebook ad), or null when there is none.
     */
    public static void startApp(final Action<Uri> uriListener) {
        try {
            AppLinkData.fetchDeferredAppLinkData(GlobalHelper.getmCurrentActivity(), new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    // When there is no deferred link data, the listener receives null instead of a
                    // uri.
                    uriListener.onResult(appLinkData == null ? null : appLinkData.getTargetUri());
                }
            });
        } catch (Throwable e) {
            Logger.printStackTrace(e);
        }
    }

    public static void loginUi() {
        // Asks only for public_profile. The result goes to the login callback that Init
        // registered, which only writes it to the log.
        LoginManager.getInstance().logInWithReadPermissions(GlobalHelper.getmCurrentActivity(),
                Collections.singletonList("public_profile"));
    }

    /**
     * A dialog callback whose cancel and error answer (false, reason).
     */
    private abstract static class ResultCallback<R> implements FacebookCallback<R> {
        private final Action2<Boolean, String> mListener;

        ResultCallback(Action2<Boolean, String> listener) {
            mListener = listener;
        }

        @Override
        public void onCancel() {
            // Cancelling is reported as false with the text "cancel"; an error passes on the
            // exception's message.
            mListener.onResult(false, "cancel");
        }

        @Override
        public void onError(FacebookException error) {
            mListener.onResult(false, error.getMessage());
        }
    }
}
