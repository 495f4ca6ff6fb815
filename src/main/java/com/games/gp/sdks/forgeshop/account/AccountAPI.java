/*
 * Drives account login for a Unity caller. A platform sign-in through ServicesHelper yields a
 * player id, and doAccountLoginLogic falls back to the device Android ID when that id is empty. It
 * stores the chosen id, and doGamePlatLogin posts it to the account server on the thread pool. The
 * server reply first feeds onLoginResult for register/login reporting, then is parsed to fill the
 * AccUserLoginData singleton and tagged with is_play_games_account before it goes back to the
 * named Unity object and method. accountLogin and bindPlayGames share one debounce timestamp, so a
 * call to either within a second of the last accepted call to either is dropped.
 */
package com.games.gp.sdks.forgeshop.account;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.logoff.LogOffAPI;
import com.games.gp.sdks.service.ServicesHelper;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONObject;

/**
 * 平台-帐号管理
 */
public class AccountAPI {
    /**
     * Time in milliseconds of the last accepted accountLogin or bindPlayGames call; the initial -1
     * lets the first call through.
     */
    private static long lastPlatLoginTime = -1;

    public static void accountLogin(final String ext, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("accountLogin ," + callbackObjectName+","+callbackmethodName);
        long curTime=System.currentTimeMillis();
        // A call 1000 ms or less after the previous accepted one returns without any Unity
        // callback, e.g. calls at t=5000 and t=5800 leave only the first running; the timestamp
        // moves only when a call passes.
        if (curTime-lastPlatLoginTime<=1000){
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastPlatLoginTime=curTime;
        ServicesHelper.loginGames(new Action<String>() {
            @Override
            public void onResult(String id) {
                // An empty id is passed on unchanged, so doAccountLoginLogic logs in with the
                // Android ID instead.
                doAccountLoginLogic(ext, id, new Action<String>() {
                    @Override
                    public void onResult(String value) {
                        UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, value);
                    }
                });
            }
        });
    }

    public static void bindTransAccount(final String ext, final String uid_source, final String uid_target, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("bindTransAccount ," + uid_source+","+uid_target);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs the request off the caller's thread; the raw server string goes to Unity
                // unchanged.
                String ret = AccountNet.bindTransAccount(ext,uid_source, uid_target);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }
        });
    }

    public static void bindPlayGames(final String ext, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("accountLogin ," + callbackObjectName+","+callbackmethodName);
        long curTime=System.currentTimeMillis();
        if (curTime-lastPlatLoginTime<=1000){
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastPlatLoginTime=curTime;
        ServicesHelper.loginGames(new Action<String>() {
            @Override
            public void onResult(String id) {
                // Unlike accountLogin, an empty platform id ends the bind with status -40001
                // instead of falling back to the device id.
                if(TextUtils.isEmpty(id)){
                    UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, statusJson(-40001,"绑定失败"));
                }else {
                    doAccountLoginLogic(ext, id, new Action<String>() {
                        @Override
                        public void onResult(String value) {
                            UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, value);
                        }
                    });
                }
            }
        });
    }


    /**
     * Resolves the login id, stores it under account_id before the request, and hands callback the
     * server reply, augmented when it parses as JSON; callback runs on the pool thread that made
     * the request. If neither the platform id nor the Android ID is available, callback gets
     * status 0 and no request is made.
     */
    private static void doAccountLoginLogic(final String ext,final String playerId, final Action<String> callback) {
        Logger.i("账号登录");
        Logger.i("账号登录返回唯一platID："+playerId);
        // Captured before the fallback so the reply tells whether a platform id rather than the
        // device id was used.
        final boolean isBindPlayGames= !TextUtils.isEmpty(playerId);
        String id=playerId;
        if (TextUtils.isEmpty(playerId)){
            id = Sysgetter.getAndroidId(GlobalHelper.getmCurrentActivity());
        }
        if (TextUtils.isEmpty(id)){
            callback.onResult(statusJson(0,"账号登录失败"));
            return;
        }
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(),"account_id",id);
        doGamePlatLogin(ext, id, new Action<String>() {
            @Override
            public void onResult(String ret) {
                try {
                    JSONObject json = new JSONObject(ret);
                    int status = json.optInt("status", 0);
                    // Only status 1 updates the stored user data and the account_loginsuc flag;
                    // other replies are still forwarded to callback.
                    if (status == 1) {
                        String username=json.optString("username","");
                        if (!TextUtils.isEmpty(username)){
                            AccUserLoginData.Instance().setPlatUserName(username);
                        }
                        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(),"account_loginsuc",1);
                        String uid=json.optString("uid","");
                        AccUserLoginData.Instance().setGuid(uid);
                        String nickname=json.optString("nickname","");
                        AccUserLoginData.Instance().setNickname(nickname);
                        long regTime=json.optLong("regTime",0);
                        AccUserLoginData.Instance().setRegTime(regTime);
                    }
                    // Runs for every reply; the reply's own uid names the account, else the stored guid.
                    LogOffAPI.handleLogoffInfo(ret, json.optString("uid", AccUserLoginData.Instance().getGuid()));
                    // If the reply is not valid JSON the catch skips this tagging and the original
                    // string is returned as is.
                    json.put("is_play_games_account",isBindPlayGames?1:0);
                    ret=json.toString();
                }catch (Exception e){
                    e.printStackTrace();
                }
                callback.onResult(ret);
            }
        });
    }

    /**
     * 主动退出可以调用这个接口
     */
    public static void quitGameLogin() {
        LoginAPI.QuitLogin();
    }

    /**
     * The request and onLoginResult run before callback in the same pool task, so the login
     * outcome is reported before the Unity reply is sent.
     */
    private static void doGamePlatLogin(final String ext, final String username, final Action<String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = AccountNet.doLogin(ext, username);
                onLoginResult(ret);
                if (callback != null) {
                    callback.onResult(ret);
                }
            }
        });
    }

    // 一些平台上报
    private static void onLoginResult(String data) {
        // Anything but status 1, including text that fails to parse, counts as a failed login;
        // status 1 with _real_reg_ 1 reports a registration and then a login.
        try {
            JSONObject json = new JSONObject(data);
            int status = json.optInt("status", 0);
            if (status != 1) {
                GlobalHelper.getConnectImpl().onLoginResult(false);
            } else {
                // _real_reg_ 1注册,0登录
                int rr = json.optInt("_real_reg_", 0);
                if (rr == 1) {
                    Logger.i("注册 1111");
                    GlobalHelper.getConnectImpl().onRegResult(true);
                }
                Logger.i("登录 1111");
                GlobalHelper.getConnectImpl().onLoginResult(true);
            }
        } catch (Exception e) {
            GlobalHelper.getConnectImpl().onLoginResult(false);
        }
    }

    /**
     * Builds a JSON string with status and msg, e.g. statusJson(-40001, info) gives status -40001
     * with that message; returns an empty string if building fails.
     */
    private static String statusJson(int result, String info) {
        String text = "";
        try {
            JSONObject json = new JSONObject();
            json.put("status", result);
            json.put("msg", info);
            text = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }


}
