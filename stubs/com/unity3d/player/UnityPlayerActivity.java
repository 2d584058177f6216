// Stand-in for Unity's player activity: Unity, the engine and host, is not rebuilt here.
package com.unity3d.player;

import android.app.Activity;

/**
 * The body is empty, so subclasses get plain Activity behaviour; Unity's version creates the
 * player view and forwards lifecycle events to it.
 */
public class UnityPlayerActivity extends Activity
{
}
