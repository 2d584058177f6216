/*
 * Runs the plug-in end to end as the game would, printing its output to the log rather than
 * checking it. The activity is only created before the callback is registered, so the callback
 * hears the start and resume that follow. ADMS is then started on the activity, configured once
 * and driven through a page, two events and a timed touch, before the activity is taken down.
 */
package com.Bravivel;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: not a test. Android launches MainActivity from the manifest's launcher entry, then
 * this plays the game's Unity scripts: every line it prints comes from the plug-in and stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample
{
	@Test
	public void run()
	{
		// Only create() runs here; the remaining lifecycle steps come after registration so the
		// anonymous callback hears them.
		ActivityController<MainActivity> loController = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create();
		final MainActivity loActivity = loController.get();

		loActivity.RegisterCallback(new MainActivityCallback()
		{
			public void OnStart() { loActivity.Log("Example", "OnStart"); }
			public void OnRestart() { loActivity.Log("Example", "OnRestart"); }
			public void OnResume() { loActivity.Log("Example", "OnResume"); }
			public void OnPause() { loActivity.Log("Example", "OnPause"); }
			public void OnStop() { loActivity.Log("Example", "OnStop"); }
			public void OnDestroy() { loActivity.Log("Example", "OnDestroy"); }
			public void OnActivityResult(int ai_RequestCode, int ai_ResultCode, Intent ao_Data) { loActivity.Log("Example", "OnActivityResult " + ai_RequestCode); }
		});
		loController.start().postCreate(null).resume().visible();

		loActivity.SendUnityMessage("GameManager", "OnPluginReady", "1");
		loActivity.Log("Example", "a line");
		loActivity.LogWarning("Example", "a warning");
		loActivity.LogError("Example", "an error");
		loActivity.Log("Example", "title " + loActivity.GetApplicationTitle() + ", package " + loActivity.GetApplicationPackageName()
			+ ", app_name id " + loActivity.GetResourceID("app_name", "string"));

		ADMS.OnStartActivity(loActivity);
		ADMS loADMS = ADMS.GetInstance();
		// Configures ADMS once; any later Init would be refused, as ADMSTest shows.
		loADMS.Init("bravivelgame", "metrics.example", "Bravivel", true, true);
		loADMS.TrackAppState("napp:pfsnacks:goldfishfun:season7:finnsspacedream:menu");
		loADMS.TrackEvent(12, "prop2=winkio||v7=blue||level=3");
		loADMS.TrackEvent(40, "pev1=store/play||button=play");
		// 32 seconds falls in the band that begins at 30 and ends below 45, which ADMSTest maps to
		// event37.
		loADMS.TrackTimedTouch(32, "level=3", "tap");

		loController.newIntent(new Intent("com.Bravivel.OPEN"));
		loActivity.Log("Example", "getIntent " + loActivity.getIntent().getAction());
		// The ADMS session is stopped after the activity stops but before it is destroyed,
		// mirroring how it was started.
		loController.pause().stop();
		ADMS.OnStopActivity();
		loController.destroy();
	}
}
