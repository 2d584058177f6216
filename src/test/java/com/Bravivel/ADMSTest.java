/*
 * Robolectric tests of the ADMS tracking wrapper that read its output back from the Android log.
 * Each hit is logged as "hit: " followed by its URL, and each session change as "session start: "
 * or "session stop: " followed by the activity. setUp clears both singletons, builds a fresh
 * MainActivity, starts the ADMS session on it and empties the log, so each test sees only what its
 * own calls print. Init applies one fixed configuration, whose hits come out over https to suite1
 * at metrics.test.
 */
package com.Bravivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adobe.adms.measurement.ADMS_Measurement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ADMSTest
{
	private MainActivity m_Activity;
	private ADMS m_ADMS;

	@Before
	public void setUp() throws Exception
	{
		// The singletons live as long as the class loader, which Robolectric keeps between tests.
		for (Field loField : new Field[] { ADMS.class.getDeclaredField("ms_Instance"), ADMS_Measurement.class.getDeclaredField("mso_Instance") })
		{
			loField.setAccessible(true);
			// A static field takes null as its target. Without this reset, an earlier test's
			// configured instance would survive, and the next test's assertTrue on Init would fail
			// because a second Init returns false.
			loField.set(null, null);
		}
		m_Activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ADMS.OnStartActivity(m_Activity);
		m_ADMS = ADMS.GetInstance();
		// Cleared last, so the log holds nothing from launching the activity or starting the
		// session.
		ShadowLog.clear();
	}

	private void Init()
	{
		assertTrue(m_ADMS.Init("suite1", "metrics.test", "Game", true, true));
	}

	private static List<String> Hits()
	{
		// Keeps only measurement-tag lines that begin with "hit: " and strips those five
		// characters, leaving the bare hit URL.
		List<String> loHits = new ArrayList<String>();
		for (ShadowLog.LogItem loItem : ShadowLog.getLogsForTag("ADMS_Measurement"))
		{
			if (loItem.msg.startsWith("hit: "))
			{
				loHits.add(loItem.msg.substring(5));
			}
		}
		return loHits;
	}

	private static String LastHit()
	{
		List<String> loHits = Hits();
		// Throws IndexOutOfBoundsException when no hit was logged, so it is only called after a
		// call that is expected to send one.
		return loHits.get(loHits.size() - 1);
	}

	@Test
	public void sessionFollowsTheActivity()
	{
		Init();
		ADMS.OnStopActivity();
		ADMS.OnStartActivity(m_Activity);
		List<ShadowLog.LogItem> loLogs = ShadowLog.getLogsForTag("ADMS_Measurement");
		// Exactly three lines: the test expects Init to log the first session start for the
		// activity given in setUp, then one more line for each stop and start.
		assertEquals(3, loLogs.size());
		assertEquals("session start: " + m_Activity, loLogs.get(0).msg);
		assertEquals("session stop: " + m_Activity, loLogs.get(1).msg);
		assertEquals("session start: " + m_Activity, loLogs.get(2).msg);
	}

	@Test
	public void initConfiguresOnce()
	{
		Init();
		// The second Init is refused and changes nothing: the next hit still goes to suite1 on
		// metrics.test over https.
		assertFalse(m_ADMS.Init("suite2", "other.test", "Game", false, true));
		m_ADMS.TrackEvent(1, "");
		assertEquals("https://metrics.test/suite1?events=event1", LastHit());
	}

	@Test
	public void trackingBeforeInitSendsNothing()
	{
		// Each tracking call returns false before Init, and none of them leaves a hit, even once
		// Init has run.
		assertFalse(m_ADMS.TrackAppState("menu"));
		assertFalse(m_ADMS.TrackEvent(3, "prop2=x"));
		assertFalse(m_ADMS.TrackTimedTouch(60, "", "tap"));
		Init();
		assertTrue(Hits().isEmpty());
	}

	@Test
	public void trackAppStateSendsThePageWithTheBaseVariables()
	{
		Init();
		assertTrue(m_ADMS.TrackAppState("a:b:c:d:e:f"));
		String loHit = LastHit();
		// The expected hit carries fixed values in c1 and c16, the sixth colon-separated part, f,
		// as c6, and for each prop cN an evar vN whose value is "D=cN", URL-encoded.
		assertTrue(loHit, loHit.startsWith("https://metrics.test/suite1?pageName=a%3Ab%3Ac%3Ad%3Ae%3Af&c1=napp%3Apfsnacks&"));
		assertTrue(loHit, loHit.contains("&c6=f&c16=nonuser&v1=D%3Dc1&"));
		assertTrue(loHit, loHit.endsWith("&v6=D%3Dc6&v16=D%3Dc16&c.contextKey=value"));

		// A page with only five parts has no sixth segment, so neither c6 nor its mirror v6 is
		// sent.
		m_ADMS.TrackAppState("a:b:c:d:e");
		assertFalse(LastHit().contains("c6="));
		assertFalse(LastHit().contains("v6="));
	}

	@Test
	public void trackEventSetsVariablesFromItsOptions()
	{
		Init();
		// Options are key=value pairs separated by bars, single or double. prop2 becomes c2, v7
		// stays an evar, and any other key becomes context data prefixed "c.".
		assertTrue(m_ADMS.TrackEvent(12, "prop2=winkio||v7=blue|level=3"));
		assertEquals("https://metrics.test/suite1?events=event12&c2=winkio&v7=blue&c.level=3", LastHit());
		// Empty options give a bare event, which shows that the previous call's variables are not
		// carried over.
		m_ADMS.TrackEvent(13, "");
		assertEquals("https://metrics.test/suite1?events=event13", LastHit());
	}

	@Test
	public void event40IsALinkWithTheLastPageOnlyWithContextData()
	{
		Init();
		m_ADMS.TrackAppState("menu");
		// For event 40, the pev1 value becomes both link URL and link name with type o, the last
		// tracked page is attached as pageName, and button becomes context data.
		m_ADMS.TrackEvent(40, "pev1=store/play||button=play");
		assertEquals("https://metrics.test/suite1?linkURL=store%2Fplay&linkType=o&linkName=store%2Fplay&events=event40&pageName=menu&c.button=play", LastHit());
		// With no options, event 40 is sent as a plain event, with neither link fields nor a page
		// name.
		m_ADMS.TrackEvent(40, "");
		assertEquals("https://metrics.test/suite1?events=event40", LastHit());
	}

	@Test
	public void timedTouchPicksTheEventByDuration()
	{
		Init();
		// Four seconds is below the shortest band, so the call returns false and sends nothing.
		assertFalse(m_ADMS.TrackTimedTouch(4, "", "tap"));
		assertTrue(Hits().isEmpty());
		// Band edges: 5 and 14 map to event35, 15 to event36, 30 to event37, 45 and 50 to event38,
		// and 60 to event39.
		int[] laSeconds = { 5, 14, 15, 30, 45, 50, 60 };
		for (int liSeconds : laSeconds)
		{
			assertTrue(m_ADMS.TrackTimedTouch(liSeconds, "", "tap"));
		}
		List<String> loEvents = new ArrayList<String>();
		for (String loHit : Hits())
		{
			// Takes everything after the "=" of "events=". This equals the event name only because
			// empty options add nothing after it.
			loEvents.add(loHit.substring(loHit.indexOf("=event") + 1));
		}
		assertEquals(List.of("event35", "event35", "event36", "event37", "event38", "event38", "event39"), loEvents);
	}
}
