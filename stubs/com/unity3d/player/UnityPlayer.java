// Stand-in for Unity's player: Unity, the engine and host, is not rebuilt here. A message that
// would reach the game's scripts is written to the Android log instead.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static void UnitySendMessage(String ao_GameObject, String ao_Method, String ao_Param)
	{
		Log.i("Unity", "UnitySendMessage " + ao_GameObject + "." + ao_Method + "(" + ao_Param + ")");
	}
}
