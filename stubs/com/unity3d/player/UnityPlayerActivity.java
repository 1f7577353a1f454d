package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity: a plain Activity, so that the game's
 * MainActivity runs without the engine. It renders nothing.
 */
public class UnityPlayerActivity extends Activity {
}
