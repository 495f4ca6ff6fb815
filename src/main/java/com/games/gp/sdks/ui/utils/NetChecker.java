/*
 * Reports the success or failure of ad-config loading, registration and login as named analytics
 * events through FirebaseEventsHelper, each sent with an empty second argument.
 */
package com.games.gp.sdks.ui.utils;

import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;

public class NetChecker {


    public static void SendAdConfigResult(boolean isSuccess) {
        if (isSuccess) {
            FirebaseEventsHelper.SendEvent("AdConfig_Success", "");
        } else {
            FirebaseEventsHelper.SendEvent("AdConfig_Fail", "");
        }

    }

    public static void SendRegResult(boolean isSuccess){
        if (isSuccess) {
            FirebaseEventsHelper.SendEvent("Reg_Success", "");
        } else {
            FirebaseEventsHelper.SendEvent("Reg_Fail", "");
        }
        // A registration outcome is also reported as a login outcome, so one successful
        // registration emits both Reg_Success and Login_Success.
        SendLoginResult(isSuccess);
    }


    public static void SendLoginResult(boolean isSuccess){
        if (isSuccess) {
            FirebaseEventsHelper.SendEvent("Login_Success", "");
        } else {
            FirebaseEventsHelper.SendEvent("Login_Fail", "");
        }
    }


}
