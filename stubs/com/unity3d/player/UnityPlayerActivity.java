/*
 * Stand-in for Unity's UnityPlayerActivity: Unity's player can't be had here, so this is a plain
 * Activity for HMLMainActivity to extend; no game scene runs in it.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Unity's class keeps its player in a protected mUnityPlayer field and overrides the lifecycle and
 * input callbacks to forward them to that player, but this one has no such field and overrides
 * nothing.
 */
public class UnityPlayerActivity extends Activity {
}
