/*
 * Static facade that forwards each analytics call, with its arguments unchanged, to
 * FirebaseEventsHelper, so game code depends only on this class.
 */
package com.games.gp.sdks.analysis;

import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;

public class Analystics {

    public static void Send(String category,String action,String label)
    {
        FirebaseEventsHelper.Send(category,action,label);
    }

    public static void SendEvent(String name,String param)
    {
        FirebaseEventsHelper.SendEvent(name,param);
    }

    /**
     * The stream, JSON-stream and charge methods add no logic here; each passes its arguments
     * through as received.
     */
    public static  void sendStreamEvent(String name,String value,int count){
        FirebaseEventsHelper.sendStreamEvent(name,value,count);
    }

    public static  void sendStreamEventJson(String name,String value, int count){
        FirebaseEventsHelper.sendStreamEventJson(name,value,count);
    }

    public static  void sendViewCharges(String sid,String proid){
        FirebaseEventsHelper.sendViewCharges(sid,proid);
    }

    public static  void sendCallCharge(String sid, String proid){
        FirebaseEventsHelper.sendCallCharge(sid,proid);
    }

    public static  void sendChargeSuccess(String sid, String proid){
        FirebaseEventsHelper.sendChargeSuccess(sid,proid);
    }
}
