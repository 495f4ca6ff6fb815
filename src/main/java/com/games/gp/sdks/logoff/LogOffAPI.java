/*
 * Turns the account-cancellation state found in a login response into a tip dialog, and shows a
 * similar dialog once a cancellation request has been submitted. handleLogoffInfo parses the JSON
 * and picks one of three cases from the status code or the acc_clear_fail field. For the chosen
 * case it fills the "XXX" placeholder in a fixed English template and passes the text to
 * showtipDialog. showtipDialog posts the dialog to the UI thread, and for the cases marked as
 * exiting, pressing the button ends the process.
 */
package com.games.gp.sdks.logoff;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.logoff.ui.CommontipsDialog;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

public class LogOffAPI {

    /**
     * LogoffSuc replaces "XXX" with the game id, so a uid of "12345" reads "(game ID: 12345)".
     */
    private static String successInfo = "Your account (game ID: XXX) has been logged out. Since the app is a stand-alone game, you need to uninstall and reinstall it to clear the game's local data on the device";
    /**
     * LogoffFailed replaces "XXX" with the failure reason text sent by the server.
     */
    private static String failInfo = "Your account cancellation review failed,Failure reason: XXX,You can resubmit the cancellation request, or continue the game.";
    private static String logoffing="Your account is being cancelled for review and cannot enter the game. Please wait patiently for the system review result!";
    private static String submittedInfo="Hello dear players, your account cancellation application has been submitted! Please exit the game and wait patiently for the system review!";

    /**
     * @param  logininfo 登录返回的信息
     * @param  uid 游戏id
     */
    public static void handleLogoffInfo(String logininfo,String uid){
        // A null or non-JSON logininfo throws inside this try and is only printed, so no dialog
        // appears.
        try {
            JSONObject resJson = new JSONObject(logininfo);
            //账号已清理
            int status = resJson.optInt("status", 0);
            // 2006 shows the exit-on-press success dialog and 2007 the exit-on-press review
            // dialog. Any other status, including a missing one that reads as 0, shows the failure
            // dialog only when acc_clear_fail is non-empty.
            if(status==2006){
                LogoffSuc(uid);
            }else if(status==2007){
                Logoffing();
            }else {
                String acc_clear_fail = resJson.optString("acc_clear_fail", "");
                if(!TextUtils.isEmpty(acc_clear_fail)){
                    LogoffFailed(acc_clear_fail);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void LogoffSuc(String uid){
        String info=successInfo.replace("XXX",uid);
        showtipDialog("cancellation", info, "Quit",true);
    }

    private static void LogoffFailed(String failedInfo){
        Logger.i("LogoffFailed ="+failedInfo);
        String info=failInfo.replace("XXX",failedInfo);
        Logger.i("failinfo ="+info);

        // isExit is false here, so the button callback does nothing and the player can go on
        // playing.
        showtipDialog("cancellation", info, "I know",false);
    }

    private static void Logoffing(){
        showtipDialog("cancellation", logoffing, "Quit",true);
    }

    public static void submitInfo(){
        showtipDialog("Submit completed", submittedInfo, "Quit",true);
    }

    /**
     * Posting through GlobalHelper.runOnUIThread lets callers on any thread use this. When isExit
     * is true the callback calls System.exit(0) whatever Boolean it receives.
     */
    private static void showtipDialog(final String title, final String tipsMsg, final String buttontext, final boolean isExit){
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                CommontipsDialog.show(title, tipsMsg, buttontext, false, new Action<Boolean>() {
                    @Override
                    public void onResult(Boolean data) {
                        if(isExit){
                            System.exit(0);
                        }
                    }
                });
            }
        });
    }

}
