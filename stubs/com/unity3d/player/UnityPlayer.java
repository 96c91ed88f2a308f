// Stand-in for Unity: a message to a game object is written to the log (tag "Unity") instead.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    /**
     * Unlike Unity, which calls the named method on the named game object, this reaches no scene.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
