/*
 * Stand-in for Unity's player (Unity is an engine and is not rebuilt here). It keeps the activity
 * Unity runs in and prints each message sent to the game's scripts on one line, so a run can read
 * what the game receives.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + methodName + " " + message);
    }
}
