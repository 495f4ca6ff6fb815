/*
 * Sends the SDK's JSON POST requests, and for calls that pass a keyWord can answer from remote
 * config instead. Every URL first goes through toSandboxUrl, which in sandbox mode inserts "test"
 * into the part before the first dot. With a keyWord, postString and postFile try remote config
 * keyed by the URL's last path segment, then the server, and finally wait on a one-shot latch for
 * setRemoteConfigComplete before reading remote config again. A server reply with status -400 or
 * is_black 1 opens a dialog that exits the app. postLog skips the remote config steps and the
 * status checks.
 */
package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.Support;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class GPHttp {

    /**
     * Count of one, released by the first setRemoteConfigComplete; after that, await returns at
     * once and the getCount guards skip further countDown calls.
     */
    private final static  CountDownLatch mLock = new CountDownLatch(1);
    /**
     * True only when completion was reported as successful; it gates the early remote config
     * lookup before any network call.
     */
    private static boolean isRemoteConfigLoaded=false;
    /**
     * Set on any completion report, successful or not, so requests stop waiting on the latch.
     */
    private static boolean isRemoteConfigComplete=false;
    private static Support mSupport = new Support();
    /**
     * The sandbox decision is made once by toSandboxUrl; isSandboxDecided keeps Utils.isSanBox and
     * the toast from running again.
     */
    private static AtomicBoolean isSanbox=new AtomicBoolean(false);
    private static boolean isSandboxDecided= false;
    /**
     * Sets the completion flag before releasing the latch, so a caller that passes the wait reads
     * isRemoteConfigComplete as true.
     */
    public static void setRemoteConfigComplete(boolean ret) {
        isRemoteConfigComplete=true;
        // Passing false still completes the wait, but later requests skip the early remote config
        // lookup and go to the server first.
        isRemoteConfigLoaded=ret;
        try{
            if(mLock.getCount()> 0){
                mLock.countDown();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private static Support getSupport() {
        // mSupport is created at class load; this check only rebuilds it if the field has been set
        // to null.
        if (mSupport == null){
            mSupport = new Support();
        }
        return mSupport;
    }

    /**
     * @param json 需要请求的json值
     */
    public static String postString(String url, JSONObject json) {
        // An empty keyWord turns off every remote config step, so the result is just the server
        // reply.
        return postString(url, "", json);
    }

    /**
     * The first call decides sandbox mode from Utils.isSanBox(), and the finally block sets
     * isSandboxDecided so every later call reuses the stored isSanbox flag without the toast.
     */
    public static String toSandboxUrl(String url){
        try{
            Logger.i("isSanbox="+isSanbox);
            Logger.i("isSandboxDecided="+isSandboxDecided);
            if(isSandboxDecided){
                if(isSanbox.get()){
                    String surl = url.split("\\.")[0];
                    if(!surl.contains("test")&&!url.contains("uidAssignTime")){
                        url = url.replace(surl, surl+"test");
                    }
                }
                return  url;
            }
            // If Utils.isSanBox throws, the finally block still marks the decision as made, with
            // isSanbox left false, so every later URL is left unchanged.
            if(Utils.isSanBox()){
                Logger.i("1111");
                isSanbox.set(true);
                GlobalHelper.showToast("当前是沙箱测试模式");
                String surl = url.split("\\.")[0];
                if(!surl.contains("test")&&!url.contains("uidAssignTime")){
                    url = url.replace(surl, surl+"test");
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }finally {
            isSandboxDecided=true;
        }
        return url;
    }

    /**
     * @param url       需要请求的url
     * @param keyWord   需要获取的字段名,keyWord为空则不从RemoteConfig获取
     * @param json      需要请求的json值
     */
    public static String postFile(String url, String keyWord,String data, JSONObject json) {
        url=toSandboxUrl(url);

        String ret = "";
        boolean isGetFromRemoteConfig = !TextUtils.isEmpty(keyWord);
        String jsonObjKey = "";
        try {
            if (isGetFromRemoteConfig) {
                // The remote config key is everything after the last slash, so a URL ending
                // "/api/getConfig" uses the key "getConfig".
                jsonObjKey = url.substring(url.lastIndexOf("/") + 1);
                // An empty remote value here is not final; the request falls through to the
                // network.
                if (isRemoteConfigLoaded) {
                    ret = GlobalHelper.getConnectImpl().getRemoteStringParam(jsonObjKey, "");
                }
                if (!TextUtils.isEmpty(ret)) {
                    Logger.e(url + " 从RemoteConfig获取到数据(已初始化成功)>>" + ret);
                    return ret;
                }
            }
            if(json==null){
                json=new JSONObject();
            }
            try {
                // If post3 throws, the method returns the empty ret at once and never consults
                // remote config.
                ret=getSupport().post3(url,data, json);
                if(!TextUtils.isEmpty(ret)){
                    Logger.e(url+" 从服务器获取到数据>>"+ret);
                    try {
                        JSONObject jsonObject = new JSONObject(ret);

                        int status=jsonObject.optInt("status",0);
                        boolean isBlack=jsonObject.optInt("is_black",0)==1;
                        // A status of -400 gives "error: 40001"; otherwise is_black gives "40002".
                        // The dialog does not stop this method, which goes on to the keyword
                        // check.
                        if(status ==-400||isBlack){
                            String msg="error: ";
                            if(status==-400) {
                                msg += "40001";
                            }else{
                                msg += "40002";
                            }
                            Utils.showConfirmDialog(GlobalHelper.getmCurrentActivity(), "Tips", msg,
                                    "Confirm", "", new Action<Boolean>() {
                                        @Override
                                        public void onResult(Boolean value) {
                                            System.exit(0);
                                        }
                                    });
                        }

                        // The server reply wins only when status is non-zero and its keyWord field
                        // is non-empty and not "[]" or "{}". For example, status 1 with an empty
                        // array under keyWord falls through to remote config.
                        if(status !=0){
                            String value = jsonObject.optString(keyWord, "");
                            if(!TextUtils.isEmpty(value)&&!value.equals("[]")&&!value.equals("{}")){
                                return ret;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                return ret;
            }
            // Without a keyWord, the raw server reply is returned whatever its status, including
            // "" when nothing came back.
            if (!isGetFromRemoteConfig) {
                return ret;
            }
            // The wait happens only while completion is unreported and DataCenter.isFcm is true.
            // The await has no timeout, so it blocks the calling thread until
            // setRemoteConfigComplete runs.
            if (!isRemoteConfigComplete && DataCenter.isFcm(GlobalHelper.getmCurrentActivity())) {
                Logger.e(url+" 尝试等待RemoteConfig初始化完成");
                if (mLock.getCount() > 0) {
                    mLock.await();
                }
            }
            Logger.e(url + " RemoteConfig已经初始化完成了:" + isRemoteConfigLoaded);
            // From here the server reply is discarded and the remote config value is returned in
            // its place.
            String remoteValue = GlobalHelper.getConnectImpl().getRemoteStringParam(jsonObjKey, "");
            Logger.e(url + " 从RemoteConfig获取到数据>>" + remoteValue);
            // RemoteConfig为空时返回空结果
            return remoteValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception above; ret holds whatever the server sent.
        return ret;
    }

    /**
     * The same flow as postFile, except that the request goes through post2 with only the JSON
     * body.
     */
    public static String postString(String url, String keyWord, JSONObject json) {
        url=toSandboxUrl(url);
        String ret = "";
        boolean isGetFromRemoteConfig = !TextUtils.isEmpty(keyWord);
        String jsonObjKey = "";
        try {
            if (isGetFromRemoteConfig) {
                jsonObjKey = url.substring(url.lastIndexOf("/") + 1);
                if (isRemoteConfigLoaded) {
                    ret = GlobalHelper.getConnectImpl().getRemoteStringParam(jsonObjKey, "");
                }
                if (!TextUtils.isEmpty(ret)) {
                    Logger.e(url + " 从RemoteConfig获取到数据(已初始化成功)>>" + ret);
                    return ret;
                }
            }
            if(json==null){
                json=new JSONObject();
            }
            try {
                // As in postFile, an exception from post2 returns the empty ret without any remote
                // config fallback.
                ret= getSupport().post2(url, json);
                if(!TextUtils.isEmpty(ret)){
                    Logger.e(url+" 从服务器获取到数据>>"+ret);
                    try {
                        JSONObject jsonObject = new JSONObject(ret);

                        int status=jsonObject.optInt("status",0);
                        boolean isBlack=jsonObject.optInt("is_black",0)==1;
                        if(status ==-400||isBlack){
                            String msg="error: ";
                            if(status==-400) {
                                msg += "40001";
                            }else{
                                msg += "40002";
                            }
                            Utils.showConfirmDialog(GlobalHelper.getmCurrentActivity(), "Tips", msg,
                                    "Confirm", "", new Action<Boolean>() {
                                        @Override
                                        public void onResult(Boolean value) {
                                            System.exit(0);
                                        }
                                    });
                        }

                        if(status !=0){
                            String value = jsonObject.optString(keyWord, "");
                            if(!TextUtils.isEmpty(value)&&!value.equals("[]")&&!value.equals("{}")){
                                return ret;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                return ret;
            }
            if (!isGetFromRemoteConfig) {
                return ret;
            }
            if (!isRemoteConfigComplete && DataCenter.isFcm(GlobalHelper.getmCurrentActivity())) {
                Logger.e(url+" 尝试等待RemoteConfig初始化完成");
                if (mLock.getCount() > 0) {
                    mLock.await();
                }
            }
            Logger.e(url + " RemoteConfig已经初始化完成了:" + isRemoteConfigLoaded);
            String remoteValue = GlobalHelper.getConnectImpl().getRemoteStringParam(jsonObjKey, "");
            Logger.e(url + " 从RemoteConfig获取到数据>>" + remoteValue);
            // RemoteConfig为空时返回空结果
            return remoteValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Only rewrites the URL and posts. A failure anywhere, including in toSandboxUrl, returns "".
     */
    public static String postLog(String url,JSONObject json){
        String ret = "";
        try {
            if(json==null){
                json=new JSONObject();
            }
            url=toSandboxUrl(url);
            ret= getSupport().post2(url, json);
            Logger.e(url+" 从服务器获取到数据>>"+ret);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }
}
