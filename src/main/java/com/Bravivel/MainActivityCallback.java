/*
 * Declares the hooks MainActivity calls on every registered listener; each registered object
 * receives every forwarded event once, in lifecycle order.
 */
package com.Bravivel;

import android.content.Intent;

/**
 * Lifecycle events that MainActivity forwards. The game's other plug-ins implement it and hand it
 * in through MainActivity.RegisterCallback.
 */
public interface MainActivityCallback
{
	public void OnStart();

	public void OnRestart();

	public void OnResume();

	public void OnPause();

	public void OnStop();

	public void OnDestroy();

	public void OnActivityResult(int ai_RequestCode, int ai_ResultCode, Intent ao_Data);
}
