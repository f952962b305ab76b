// Stand-in for the Unity engine's UnityPlayer, which the game brings; only what the plug-in reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
