/*
 * Posts JSON to the server and, when a keyWord is given, prefers a remote config value keyed by
 * the URL's last path segment. It uses the same three steps as GPHttp: an early remote config
 * read, then the server, then a latch wait before a final remote config read. Its sandbox rewrite
 * also switches the scheme from https to http. A reply with status -400 or is_black 1 opens an
 * exit dialog. postString without a keyWord and postFile differ only in whether remote config is
 * consulted and whether the raw data is sent through post3.
 */
package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;
import com.games.gp.sdks.Support;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Works like GPHttp but has its own Support instance, latch and sandbox state, so
 * each class needs its own setRemoteConfigComplete call.
 */
public class JoymHttp {

    /**
     * Released once by setRemoteConfigComplete in this class; requests here wait on this latch,
     * not GPHttp's.
     */
    private final static  CountDownLatch mLock = new CountDownLatch(1);
    /**
     * Gates the first remote config lookup and is set only by a successful completion report.
     */
    private static boolean isRemoteConfigLoaded=false;
    /**
     * Any completion report sets this, so later requests read remote config without waiting.
     */
    private static boolean isRemoteConfigComplete=false;
    private static Support mSupport = new Support();
    /**
     * Decided once, on the first URL passed through toSandboxUrl; the toast shows only then.
     */
    private static AtomicBoolean isSanbox=new AtomicBoolean(false);
    private static boolean isSandboxDecided= false;
    /**
     * The flags are written before countDown, so a thread released from await sees them set.
     * Passing false still releases waiters.
     */
    public static void setRemoteConfigComplete(boolean ret) {
        isRemoteConfigComplete=true;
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
        if (mSupport == null){
            mSupport = new Support();
        }
        return mSupport;
    }

    /**
     * The empty keyWord means the server reply is returned as is.
     */
    public static String postString(String url, JSONObject json) {
        return postString(url, "", json);
    }

    private static String toSandboxUrl(String url){
        try{
            Logger.i("isSanbox="+isSanbox);
            Logger.i("isSandboxDecided="+isSandboxDecided);
            if(isSandboxDecided){
                if(isSanbox.get()){
                    // The prefix is the text before the first dot, scheme included. If it already
                    // contains "test", or the URL contains "uidAssignTime", neither the host nor
                    // the scheme is changed.
                    String surl = url.split("\\.")[0];
                    if(!surl.contains("test")&&!url.contains("uidAssignTime")){
                        url = url.replace(surl, surl+"test");
                        // Every "https:" in the URL is replaced, not just the leading one.
                        url = url.replace("https:", "http:");
                    }
                }
                return  url;
            }
            // Runs only on the first call; after that, the stored flag decides.
            if(Utils.isSanBox()){
                Logger.i("1111");
                isSanbox.set(true);
                GlobalHelper.showToast("当前是沙箱测试模式");
                String surl = url.split("\\.")[0];
                if(!surl.contains("test")&&!url.contains("uidAssignTime")){
                    url = url.replace(surl, surl+"test");
                    url = url.replace("https:", "http:");
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }finally {
            // Set even when the check threw, which leaves isSanbox false for the life of the
            // process.
            isSandboxDecided=true;
        }
        return url;
    }

    public static String postString(String url, String keyWord, JSONObject json) {
        url=toSandboxUrl(url);

        String ret = "";
        boolean isGetFromRemoteConfig = !TextUtils.isEmpty(keyWord);
        String jsonObjKey = "";
        try {
            if (isGetFromRemoteConfig) {
                // The key is the text after the last slash, including any query string that
                // follows it.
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
                // A failure here returns "" immediately, skipping the remote config fallback.
                ret=getSupport().post2(url, json);
                if(!TextUtils.isEmpty(ret)){
                    Logger.e(url+" 从服务器获取到数据>>"+ret);
                    try {
                        JSONObject jsonObject = new JSONObject(ret);

                        int status=jsonObject.optInt("status",0);
                        boolean isBlack=jsonObject.optInt("is_black",0)==1;
                        // The exit dialog only queues a System.exit on confirm; this method still
                        // goes on and may return the reply below.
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

                        // Status 0 or a blank keyWord field ("", "[]" or "{}") falls through to
                        // remote config when a keyWord was given.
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
            // With no keyWord, the server's text is the answer even when it is empty.
            if (!isGetFromRemoteConfig) {
                return ret;
            }
            // Blocks with no timeout while isFcm is true and setRemoteConfigComplete has not run
            // in this class.
            if (!isRemoteConfigComplete && DataCenter.isFcm(GlobalHelper.getmCurrentActivity())) {
                Logger.e(url+" 尝试等待RemoteConfig初始化完成");
                if (mLock.getCount() > 0) {
                    mLock.await();
                }
            }
            Logger.e(url + " RemoteConfig已经初始化完成了:" + isRemoteConfigLoaded);
            // The final answer comes from remote config even if it is empty, replacing any server
            // reply.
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
     * The same flow as postString, but the request is sent with post3 along with the extra data
     * string.
     */
    public static String postFile(String url, String keyWord,String data, JSONObject json) {
        url=toSandboxUrl(url);


        Logger.e(" data>>" + data);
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
                // On an exception the method returns "" at once.
                ret=getSupport().post3(url,data, json);
                if(!TextUtils.isEmpty(ret)){
                    Logger.e(url+" 从服务器获取到数据>>"+ret);
                    try {
                        JSONObject jsonObject = new JSONObject(ret);

                        int status=jsonObject.optInt("status",0);
                        boolean isBlack=jsonObject.optInt("is_black",0)==1;
                        // -400 takes precedence over is_black when choosing the error code shown.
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
            // Only reached with a keyWord after the server reply was rejected; it waits for remote
            // config when needed.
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

}
