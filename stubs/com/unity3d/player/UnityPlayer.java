/*
 * Stand-in for Unity's UnityPlayer: with no Unity scene to receive them, each message is written
 * to the log under the tag "UnityPlayer" as "object.method(message)", where the start example and
 * the tests read what the game would receive.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // The message is logged at once on the caller's thread, unlike Unity, which queues it and
        // calls the named object's method later on the engine's own thread.
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
