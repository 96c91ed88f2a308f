// Stand-in for Unity: the engine's activity, which GPGSActivity extends.
package com.unity3d.player;

import android.app.Activity;

/**
 * This stub is empty, unlike Unity's activity, which creates and shows the player view.
 */
public class UnityPlayerActivity extends Activity {
}
