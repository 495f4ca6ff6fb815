// Stand-in for the Unity engine's player view: holds the current activity and prints each message
// the SDK sends to the game's scripts as one line "UnitySendMessage <object> <method> <text>".
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String obj, String method, String text) {
        System.out.println("UnitySendMessage " + obj + " " + method + " " + text);
    }
}
