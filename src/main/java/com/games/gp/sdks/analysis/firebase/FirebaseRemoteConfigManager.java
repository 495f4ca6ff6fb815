/*
 * Wraps Firebase Remote Config for the SDK. initModule sets a one-hour minimum fetch interval and
 * starts a fetch. The completion handler copies some keys into shared preferences or starts the
 * heartbeat, then releases a one-shot latch. Callers can block on that latch, either on their own
 * thread or on a pool thread, before reading values. The typed getters fall back to their default
 * while the config object is null or the key's string value is empty. The same values also drive
 * the load-type choice and an optional update dialog. getToken is a separate helper that returns
 * the FCM token through a callback.
 */
package com.games.gp.sdks.analysis.firebase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Res;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.joym.sdk.heart.HeartManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FirebaseRemoteConfigManager {

    /**
     * Stays null until initModule runs; every getter checks it and returns its default before
     * that.
     */
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Count of 1, counted down once when the first fetch completes, whether or not it succeeded.
     * After that, await returns at once for every later caller.
     */
    private static CountDownLatch mRemoteConfigLatch = new CountDownLatch(1);

    /**
     * Set while an update dialog is on screen, so repeated checkUpdate calls do not stack several
     * dialogs.
     */
    private static AtomicBoolean isUpdatingShowing = new AtomicBoolean(false);
    /**
     * Blocks the calling thread until the first fetch completes, then reads the key. If the wait
     * is interrupted, the exception is printed and the lookup still runs, possibly returning the
     * default.
     */
    public static String waitRemoteConfig(String key,String defaultValue) {
        if(mRemoteConfigLatch !=null){
            if(mRemoteConfigLatch.getCount()!=0){
                try {
                    mRemoteConfigLatch.await();
                }catch (Throwable t){
                    t.printStackTrace();
                }
            }
        }

        return  getString(key,defaultValue);
    }



    /**
     * Non-blocking form: the wait runs on a ThreadPool thread and the callback then receives true.
     * The result is true whether or not the fetch succeeded, and the callback runs on that pool
     * thread.
     */
    public static void waitRemoteConfig(Action<Boolean> callback){
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if(mRemoteConfigLatch !=null){
                    if(mRemoteConfigLatch.getCount()!=0){
                        try {
                            mRemoteConfigLatch.await();
                        }catch (Throwable t){
                            t.printStackTrace();
                        }
                    }
                }
                if(callback!=null){
                    callback.onResult(true);
                }
            }
        });
    }

    public static void initModule(){
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();


            final FirebaseRemoteConfigSettings configSettings =
                    new FirebaseRemoteConfigSettings.Builder()
                            .setMinimumFetchIntervalInSeconds(3600)
                            .build();

            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            // The settings call is asynchronous and is not awaited before fetching. The fetch
            // below passes its own 3600-second cache expiration.
            fetchConfig();
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    private static void fetchConfig(){
        Logger.i("RemoteConfig fetchConfig");
        long cacheExpiration = 3600; // 1 hour in seconds
        // The listener is not bound to an activity, so it still runs when the activity stops
        // before the fetch completes.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {

                                Logger.i("RemoteConfig onComplete "+task.isSuccessful());

                                // GPHttp is told the outcome before any values are read, including
                                // when the fetch failed.
                                GPHttp.setRemoteConfigComplete(task.isSuccessful());
                                if (task.isSuccessful()) {
                                    // Each key below is read inside its own try block, so a bad
                                    // value for one key does not stop the others.
                                    mFirebaseRemoteConfig.activate();
                                    Map<String,FirebaseRemoteConfigValue> map = mFirebaseRemoteConfig.getAll();
                                    try {
                                        if(map.containsKey("loadTypeV2")) {
                                            long adLoadPoolType = mFirebaseRemoteConfig.getLong("loadTypeV2");
                                            // Cached in shared preferences so getLoadType can
                                            // still use the last fetched value when remote config
                                            // has no value.
                                            DataCenter.SetIntToSp("loadTypeV2", (int) adLoadPoolType);
                                        }
                                    }catch (Throwable t){
                                        t.printStackTrace();
                                    }

                                    try {
                                        if(map.containsKey("sys_events")) {
                                            long sysEvents = mFirebaseRemoteConfig.getLong("sys_events");
                                            // The value is stored under a different preference
                                            // name, sys_events_send, than its remote key.
                                            DataCenter.SetIntToSp("sys_events_send", (int) sysEvents);
                                        }
                                    }catch (Throwable t){
                                        t.printStackTrace();
                                    }
                                    try {
                                        if(map.containsKey("heartRate")) {
                                            long heartRate = mFirebaseRemoteConfig.getLong("heartRate");
                                            // Needs a current activity for its Application. If
                                            // none is available, the exception is caught and the
                                            // heartbeat is not started.
                                            HeartManager.startHeart(GlobalHelper.getmCurrentActivity().getApplication(),(int)heartRate);
                                        }
                                    }catch (Throwable t){
                                        t.printStackTrace();
                                    }
                                }
                                try {
                                    // This runs after the success branch and also on failure, so
                                    // blocked waiters are released in both cases.
                                    mRemoteConfigLatch.countDown();
                                }catch (Throwable t){
                                    t.printStackTrace();
                                }

                                try {
                                    // Debug dump of every key and its string value. Any failure
                                    // here is silently ignored.
                                    Set<String> keySet = mFirebaseRemoteConfig.getAll().keySet();
                                    for (String key:keySet) {
                                        String v = mFirebaseRemoteConfig.getString(key);
                                        Logger.i(key+" => "+v);
                                    }
                                }catch (Exception e){

                                }

                            }
                        });
    }

    /**
     * Resolves the ad load type in this order: the remote value, then the cached preference, then
     * a network-based default. Example: on a 2G network with no remote key and no cached value,
     * both lookups give -1, so the method returns 2. The same case off 2G returns 0. A remote
     * value of 1 wins over everything.
     */
    public static int getLoadType(){
        int defLoadType = 0;
        try {
            if(Sysgetter.is2GNet(GlobalHelper.getmCurrentActivity())){
                defLoadType = 2;
            }
            long type = getLong("loadTypeV2",-1);
            if(type==-1){
                type = DataCenter.GetIntFromSp("loadTypeV2",-1);
            }
            if(type==-1){
                type = defLoadType;
            }
            return (int)type;
        }catch (Exception e){
            e.printStackTrace();
            return defLoadType;
        }

    }

    /**
     * The value has the form flag_versionCode. For example, with "2_15" and an installed version
     * code of 14, a forced dialog is shown; at version 15 or higher nothing happens. A value with
     * no underscore or with non-numeric parts throws, and the catch only prints the exception.
     */
    public static void checkUpdate(){
        try {
            if(isHasKey("checkUpdate")) {
                String value = mFirebaseRemoteConfig.getString("checkUpdate");
                Logger.i("updateFlags=>"+value);
                String[] values = value.split("_");
                int flag = Integer.parseInt(values[0]);//1 可选 2 强制
                int code = Integer.parseInt(values[1]);
                int curCode = Utils.getVersionCode(GlobalHelper.getmCurrentActivity());
                if(curCode>=code){
                    return;
                }
                // The dialog has to be built on the UI thread, while checkUpdate itself may be
                // called from any thread.
                GlobalHelper.runOnUIThread(()->{
                    showUpdateDialog(flag==2);
                });

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog from resource strings. A JSON value in updateMsg with keys title, message,
     * btnConfirm and btnCancel can override each string one by one; missing keys keep the resource
     * text. Malformed JSON leaves all four strings unchanged.
     */
    public static void showUpdateDialog(boolean forceUpdate){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        if(isUpdatingShowing.get()){
            return;
        }
        Context context = GlobalHelper.getmCurrentActivity();
        String strTitle = Res.getString(context,"lab_update_tips");
        String strContent = Res.getString(context,"lab_update_content_gp");
        String strOK = Res.getString(context,"lab_update_msg");
        String strCancel = Res.getString(context,"lab_cancel");
        try {
            String updateMsg = getString("updateMsg","");
            if(!TextUtils.isEmpty(updateMsg)){
                JSONObject json = new JSONObject(updateMsg);
                strTitle = json.optString("title",strTitle);
                strContent = json.optString("message",strContent);
                strOK = json.optString("btnConfirm",strOK);
                strCancel = json.optString("btnCancel",strCancel);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The flag is set only after the early returns, so a skipped dialog never leaves it stuck
        // true.
        isUpdatingShowing.set(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setTitle(strTitle);
        builder.setMessage(strContent);
        builder.setPositiveButton(strOK, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isUpdatingShowing.set(false);
                Utils.jumpToGPAppDetailPage();
                if(forceUpdate) {
                    // A forced update ends the process after opening the store page, so the
                    // outdated build cannot continue.
                    System.exit(0);
                }
            }
        });
        builder.setNegativeButton(strCancel, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isUpdatingShowing.set(false);
                if(forceUpdate) {
                    System.exit(0);
                }
            }
        });

        Dialog dl = builder.create();
        dl.setCanceledOnTouchOutside(false);
        // Back and outside taps cannot close the dialog, so the two buttons are the only path that
        // clears isUpdatingShowing.
        dl.setCancelable(false);
        dl.show();
    }

    /**
     * A key counts as present only when its string value is non-empty. A key set remotely to an
     * empty string is therefore treated like a missing key, and every typed getter returns its
     * default.
     */
    public static boolean isHasKey(String key){
        try {
            if(mFirebaseRemoteConfig==null){
                return false;
            }
            return !TextUtils.isEmpty(mFirebaseRemoteConfig.getString(key));
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean getBoolean(String key,boolean defaultValue){
        if(!isHasKey(key)){
            return defaultValue;
        }
        if(mFirebaseRemoteConfig==null){
            return defaultValue;
        }
        return mFirebaseRemoteConfig.getBoolean(key);
    }

    public static String getString(String key,String defaultValue){
        if(!isHasKey(key)){
            return defaultValue;
        }
        if(mFirebaseRemoteConfig==null){
            return defaultValue;
        }
        return mFirebaseRemoteConfig.getString(key);
    }


    public static long getLong(String key,long defaultValue){
        if(!isHasKey(key)){
            return defaultValue;
        }
        if(mFirebaseRemoteConfig==null){
            return defaultValue;
        }
        return mFirebaseRemoteConfig.getLong(key);
    }

    public static double getDouble(String key,double defaultValue){
        if(!isHasKey(key)){
            return defaultValue;
        }
        if(mFirebaseRemoteConfig==null){
            return defaultValue;
        }
        return mFirebaseRemoteConfig.getDouble(key);
    }

    /**
     * Delivers the current FCM token, or an empty string if the task failed or returned nothing. A
     * null callback is skipped.
     */
    public static void getToken( Action<String> callback){
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        String msg;
                        if (task.isSuccessful()) {
                             msg = task.getResult();
                        } else {
                            msg = "";
                        }
                        if(TextUtils.isEmpty(msg)){
                            if(callback!=null){
                                callback.onResult("");
                            }
                        }else{
                            if(callback!=null){
                                callback.onResult(msg);
                            }
                        }
                    }
                });
    }

}
