/*
 * Robolectric tests of the services MainActivity offers plug-ins: its static instance, callback
 * registration with lifecycle forwarding, the Unity message bridge, tagged logging with an on/off
 * switch, and application and resource lookups. setUp launches the activity through the launcher
 * intent, runs it to the resumed state and then empties the log. LastLog pairs a line's numeric
 * priority with its message, so each expected value is built from a Log constant and the text.
 */
package com.Bravivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private ActivityController<MainActivity> m_Controller;
	private MainActivity m_Activity;

	/** Records the events MainActivity forwards, as a game plug-in would hear them. */
	static class Recorder implements MainActivityCallback
	{
		final List<String> m_Events = new ArrayList<String>();

		public void OnStart() { m_Events.add("start"); }
		public void OnRestart() { m_Events.add("restart"); }
		public void OnResume() { m_Events.add("resume"); }
		public void OnPause() { m_Events.add("pause"); }
		public void OnStop() { m_Events.add("stop"); }
		public void OnDestroy() { m_Events.add("destroy"); }
		public void OnActivityResult(int ai_RequestCode, int ai_ResultCode, Intent ao_Data) { m_Events.add("result " + ai_RequestCode + " " + ai_ResultCode); }
	}

	@Before
	public void setUp()
	{
		// setup() runs create, start, postCreate, resume and visible, so the activity is already
		// resumed when each test begins.
		m_Controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		m_Activity = m_Controller.get();
		ShadowLog.clear();
	}

	private static String LastLog(String ao_Tag)
	{
		List<ShadowLog.LogItem> loLogs = ShadowLog.getLogsForTag(ao_Tag);
		// Returns null when nothing was logged under the tag; otherwise returns the last line's
		// priority number, a space and its message.
		return loLogs.isEmpty() ? null : loLogs.get(loLogs.size() - 1).type + " " + loLogs.get(loLogs.size() - 1).msg;
	}

	@Test
	public void startPublishesTheInstanceUntilDestroy()
	{
		assertSame(m_Activity, MainActivity.GetInstance());
		// GetInstance stays set through pause and stop, and becomes null only after destroy.
		m_Controller.pause().stop().destroy();
		assertNull(MainActivity.GetInstance());
	}

	@Test
	public void callbacksHearEachLifecycleEventOnce()
	{
		Recorder loRecorder = new Recorder();
		Recorder loOther = new Recorder();
		assertTrue(m_Activity.RegisterCallback(loRecorder));
		// A second registration of the same object is refused, which is why the list below holds
		// each event only once.
		assertFalse(m_Activity.RegisterCallback(loRecorder));
		assertTrue(m_Activity.IsCallbackRegistered(loRecorder));
		assertFalse(m_Activity.IsCallbackRegistered(loOther));
		// Removing a callback that was never registered reports false.
		assertFalse(m_Activity.UnregisterCallback(loOther));

		// Called directly rather than through the controller; the activity passes the codes on
		// immediately.
		m_Activity.onActivityResult(7, 1, new Intent());
		m_Controller.pause().stop().restart().resume().pause().stop().destroy();
		// After restart the activity goes through start and resume again, so one restart yields
		// restart, start and resume in that order.
		assertEquals(List.of("result 7 1", "pause", "stop", "restart", "start", "resume", "pause", "stop", "destroy"), loRecorder.m_Events);
	}

	@Test
	public void unregisteredCallbackHearsNothing()
	{
		Recorder loRecorder = new Recorder();
		m_Activity.RegisterCallback(loRecorder);
		assertTrue(m_Activity.UnregisterCallback(loRecorder));
		assertFalse(m_Activity.IsCallbackRegistered(loRecorder));
		// Once unregistered, the recorder hears nothing when the activity pauses.
		m_Controller.pause();
		assertTrue(loRecorder.m_Events.isEmpty());
	}

	@Test
	public void sendUnityMessageReachesUnity()
	{
		m_Activity.SendUnityMessage("Player", "OnScore", "12");
		// The expected line is what the Unity player writes under the tag Unity, so the three
		// arguments reach UnitySendMessage unchanged.
		assertEquals(Log.INFO + " UnitySendMessage Player.OnScore(12)", LastLog("Unity"));
	}

	@Test
	public void logTagsAndSwitch()
	{
		m_Activity.Log("ADMS", "one");
		// A plain tag such as ADMS is expected to gain the prefix "MainActivity:", while
		// "MainActivity.Ads" below is kept as given. Log, LogWarning and LogError write at
		// verbose, warn and error priority.
		assertEquals(Log.VERBOSE + " one", LastLog("MainActivity:ADMS"));
		m_Activity.LogWarning("MainActivity.Ads", "two");
		assertEquals(Log.WARN + " two", LastLog("MainActivity.Ads"));
		m_Activity.LogError("ADMS", "three");
		assertEquals(Log.ERROR + " three", LastLog("MainActivity:ADMS"));

		// Logging starts enabled; once switched off, none of the three methods writes anything.
		assertTrue(m_Activity.IsLoggingEnabled());
		m_Activity.EnableLogging(false);
		assertFalse(m_Activity.IsLoggingEnabled());
		ShadowLog.clear();
		m_Activity.Log("ADMS", "a");
		m_Activity.LogWarning("ADMS", "b");
		m_Activity.LogError("ADMS", "c");
		assertTrue(ShadowLog.getLogs().isEmpty());
	}

	@Test
	public void applicationTitlePackageAndResources()
	{
		assertEquals("Bravivel", m_Activity.GetApplicationTitle());
		assertEquals("com.Bravivel", m_Activity.GetApplicationPackageName());
		assertEquals("Bravivel", m_Activity.getString(m_Activity.GetResourceID("app_name", "string")));
		// An unknown name yields 0, the value Android uses to mean no such resource.
		assertEquals(0, m_Activity.GetResourceID("no_such_name", "string"));
	}

	@Test
	public void getIntentReturnsTheNewestIntent()
	{
		Intent loIntent = new Intent("com.Bravivel.OPEN");
		// Activity.getIntent keeps returning the launch intent unless it is replaced, so this
		// passes only if MainActivity stores each new intent it receives.
		m_Controller.newIntent(loIntent);
		assertSame(loIntent, m_Activity.getIntent());
	}
}
