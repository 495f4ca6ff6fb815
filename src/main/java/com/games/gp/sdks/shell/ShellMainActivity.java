/*
 * Launch shell that holds the player until the permission and privacy steps finish, then hands off
 * to the game activity. onCreate initialises the SDKs and routes deep links. It then starts a
 * thread that waits on mLatch and posts MSG_ENTER_GAME_REAL to the main-thread handler. The
 * permission step and the privacy load each release a count by sending MSG_ENTER_GAME.
 * realEnterGame waits on mStartupLatch, optionally fetches remote parameters, and on success
 * starts the activity for action "com.games.gp.gameAct" and then calls exit(). The static instance
 * field ties the handler and exit() to the live activity, and clearing it stops any later entry.
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.games.gp.sdks.GameInitHelper;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.google.AppBundleHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.ParamUtils;
import com.games.gp.sdks.privacy.PrivacyHelper;
import com.games.gp.sdks.ui.TipsDialog;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.PermissionUtils;
import com.games.gp.sdks.utils.Utils;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class ShellMainActivity extends Activity {

    /**
     * MSG_ENTER_GAME releases one latch count, and MSG_ENTER_GAME_REAL begins the actual entry.
     */
    private static final int MSG_ENTER_GAME = 1;
    private static final int MSG_ENTER_GAME_REAL = 2;
    // released once both the permission step and the privacy step are done
    private CountDownLatch mLatch = new CountDownLatch(2);
    /**
     * A Handler built without a Looper binds to the looper of the creating thread, here the main
     * thread, so handleMessage runs on the UI thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENTER_GAME: {
                    // Once the count reaches zero, further countDown calls have no effect, so a
                    // step that reports more than once cannot trigger a second release.
                    mLatch.countDown();
                }
                break;

                case MSG_ENTER_GAME_REAL: {
                    // instance is null after exit(), so an entry message that arrives late is
                    // dropped.
                    if(instance ==null)
                        return;
                    realEnterGame(instance);
                }
                break;
            }
        }
    };
    /**
     * Counted down in onCreate right after the startup event is reported. realEnterGame waits on
     * it, so entry never begins before that report.
     */
    private CountDownLatch mStartupLatch = new CountDownLatch(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Unity", "onCreate222");
        Activity act = GlobalHelper.getmCurrentActivity();
        // When GlobalHelper already holds a current activity, this launch finishes at once,
        // without initialising or counting anything down.
        if (act != null) {
            finish();
            return;
        }

        Log.i("Unity", "onCreate111");
        GameInitHelper.doInit(this);
        AppLog.initLog(this);
        // One callback serves both the deep link in the launch intent and the one FacebookHelper
        // delivers, and a null Uri is ignored.
        Action<Uri> deeplink_req_callback = deeplink_data -> {
            if (deeplink_data == null) {
                return;
            }
            DataCenter.setDeepLinkGameId(deeplink_data);
            AppLog.onGotDeepLinkUri(deeplink_data);
        };
        Uri deeplink_data_intent = null;
        if (getIntent() != null) {
            deeplink_data_intent = getIntent().getData();
            if (deeplink_data_intent != null) {
                deeplink_req_callback.onResult(deeplink_data_intent);
            }
        }
        FacebookHelper.startApp(deeplink_req_callback);

        AppLog.reportSDKEvents("_startup", "");
        mStartupLatch.countDown();
        // The wait happens off the main thread. An interrupted wait is only logged, and the entry
        // message is sent anyway.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("Unity", "await");
                try {
                    mLatch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("Unity", "await finish");
                mHandler.sendEmptyMessage(MSG_ENTER_GAME_REAL);
            }
        }).start();
        boolean unityplayer_SkipPermissionsDialog = Utils.getMetaDataBool(this, "unityplayer.SkipPermissionsDialog", false);
        boolean checkPermissionFromCfg = "1".equals(DataCenter.GetStringFromConfig("checkPermission", "0"));
        // The SDK asks for storage permission itself only when all three hold: the config's
        // checkPermission is "1", the manifest flag is true, and storage permission still needs
        // requesting. Otherwise the permission count is released at once.
        if (checkPermissionFromCfg && unityplayer_SkipPermissionsDialog && PermissionUtils.hasStoragePermissionNeedToRequest(this)) {
            Log.e("Unity", "check permission by sdk shell");
            // showTipFlag stays "true" until the first permission result writes "false". After
            // that, the dialog appears only while CanRequestStoragePermission allows another
            // request.
            String showTipFlag = DataCenter.GetStringFromSp("showTipFlag", "true");
            if ("true".equals(showTipFlag) || PermissionUtils.CanRequestStoragePermission(this)) {
                Log.e("Unity", "obb read error");
                AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity());
                builder.setTitle("Request Permission");
                builder.setMessage("The game needs to save your progress into the device. To do this we need permission to assess storage on your device.");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.requestExternalPermissions(GlobalHelper.getmCurrentActivity(), new PermissionUtils.PermissionGrant() {
                            @Override
                            public void onPermissionGranted(int requestCode) {
                                Log.i("Unity", "onPermissionGranted: " + requestCode);
                                mHandler.sendEmptyMessage(MSG_ENTER_GAME);
                            }
                        });
                    }
                });
                AlertDialog alertDialog = builder.create();
                // The dialog cannot be dismissed by touch or back, so its button is the only way
                // forward from this step.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.show();
            } else {
                Log.i("Unity", "on no permission check");
                mHandler.sendEmptyMessage(MSG_ENTER_GAME);
            }
        } else {
            Log.e("Unity", "check permission by unity");
            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
        }
        // requestWindowFeature takes effect only before content is set, so it must stay ahead of
        // any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // instance is set before the privacy load can complete, so the handler's null check on
        // MSG_ENTER_GAME_REAL passes.
        instance = this;
        // The privacy callback releases the second count whatever value it reports.
        PrivacyHelper.loadPrivacy(new Action<Boolean>() {
            @Override
            public void onResult(Boolean value) {
                mHandler.sendEmptyMessage(MSG_ENTER_GAME);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("Unity", "onRequestPermissionsResult...");
        Log.i("Unity", "permissions:" + permissions.length + ",grantResults:" + grantResults.length);
        Logger.i("onRequestPermissionsResult =" + requestCode);
        boolean askAgain = false;
        // askAgain becomes true only if a denied permission can still show a rationale. For
        // example, one DENIED result with rationale allowed opens the dialog. A denial marked not
        // to ask again returns false from the rationale check and enters the game directly.
        for (int index = 0; index < grantResults.length; index++) {
            int ret = grantResults[index];
            if (ret != PackageManager.PERMISSION_GRANTED) {
                if (PermissionUtils.shouldShowRequestPermissionRationale(this, permissions[index])) {
                    askAgain = true;
                }
            }
        }
        // Written after every result, so the first-launch tip is not forced on later launches.
        DataCenter.SetStringToSp("showTipFlag", "false");
        if (askAgain) {
            Log.i("Unity", "有权限被拒绝");
            AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity());
            builder.setTitle("Permission Denied");
            builder.setMessage("Since you denied to give us permission for storage access. Ask for permission again?");
            // The positive button releases the permission count without the permission. The
            // negative button requests it again, and the grant callback releases the count.
            builder.setPositiveButton("Enter Game", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHandler.sendEmptyMessage(MSG_ENTER_GAME);
                }
            });
            builder.setNegativeButton("Ask Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtils.requestExternalPermissions(GlobalHelper.getmCurrentActivity(), new PermissionUtils.PermissionGrant() {
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            Log.i("Unity", "onPermissionGranted: " + requestCode);
                            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
                        }
                    });
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.i("onDestroy");
        super.onDestroy();
    }

    /**
     * Runs on a new thread so the latch wait and the parameter request stay off the UI thread.
     * Both outcomes are posted back to the UI thread.
     */
    public void realEnterGame(Activity act) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mStartupLatch.getCount() > 0) {
                    try {
                        mStartupLatch.await();
                    } catch (Throwable e) {
                    }
                }

                Action<Boolean> callback = new Action<Boolean>() {
                    @Override
                    public void onResult(Boolean value) {
                        // value is unboxed from the Boolean, and getParam only ever passes true or
                        // false.
                        if (value) {
                            GlobalHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    _realEnterGame(act);
                                }
                            });
                        } else {
                            GlobalHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean destroyed = false;
                                    // isDestroyed exists only from API 17, so older devices check
                                    // isFinishing alone.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        destroyed = act.isDestroyed();
                                    }
                                    if (!destroyed && !act.isFinishing()) {
                                        TipsDialog.show(act, "Network abnormality", "Retry", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Retry repeats the whole entry on a fresh thread,
                                                // including the parameter request.
                                                realEnterGame(act);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                };
                getParam(callback);
            }
        }).start();
    }

    /**
     * When the config does not force parameters, it succeeds at once. Otherwise a null or empty
     * response counts as failure and any other response as success.
     */
    private void getParam(Action<Boolean> callback) {
        boolean isForceParam = DataCenter.forceParamConfig();
        Logger.i("isForceParam:" + isForceParam);
        if (!isForceParam) {
            callback.onResult(true);
            return;
        }
        ParamUtils.requestParamConfig(new Action<String>() {
            @Override
            public void onResult(String value) {
                if (TextUtils.isEmpty(value)) {
                    callback.onResult(false);
                } else {
                    callback.onResult(true);
                }
            }
        });
    }

    public void _realEnterGame(Activity act) {
        Log.i("Unity", "enter : " + instance);
        // A second call that arrives after exit() has cleared instance starts nothing.
        if(instance ==null )return;
        try {
            JSONObject jsonObject = new JSONObject();
            // A guide event with id -40 is reported before launch, and a JSON error is swallowed
            // so the launch still goes ahead.
            jsonObject.put("id", -40);
            AppLog.reportSDKEvents("guide", jsonObject.toString());
        } catch (Exception e) {
        }
        Intent it = new Intent();
        // The action names the target, and setPackage limits resolution to this app's own package.
        // FLAG_ACTIVITY_NEW_TASK lets the start proceed from any context.
        it.setAction("com.games.gp.gameAct");
        it.setPackage(act.getPackageName());
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(it);
        // The game activity is started before this one finishes.
        exit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppBundleHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppBundleHelper.onResume();
    }

    /**
     * Removes any queued MSG_ENTER_GAME_REAL so no entry runs after finishing, then clears
     * instance. If instance is already null, only the field is reset.
     */
    public static void exit() {
        if (instance != null) {
            instance.mHandler.removeMessages(MSG_ENTER_GAME_REAL);
            instance.finish();
        }
        instance = null;

    }

    /**
     * Holds the last created shell activity until exit() clears it.
     */
    public static ShellMainActivity instance = null;
}
