// Start program (stand-in for the Unity game): runs GameSession in Robolectric, which hosts Android.
package com.unity3d.player;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class GameStart {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(GameSession.class);
        for (Failure f : result.getFailures()) {
            System.out.println("error: " + f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
