// Replacement for Adobe's measurement library, which no registry serves: it keeps the
// configuration and variables and composes each hit, but Adobe's tracking server is not rebuilt,
// so a hit is written to the Android log (with debug logging on) instead of being sent.
package com.adobe.adms.measurement;

import android.app.Activity;
import android.util.Log;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

public class ADMS_Measurement
{
	static final String LOGNAME = "ADMS_Measurement";

	private static ADMS_Measurement mso_Instance = null;

	private String m_ReportSuiteID;
	private String m_TrackingServer;
	private boolean mb_SSL;
	private boolean mb_Debug;
	private boolean mb_Online;
	private boolean mb_OfflineTracking;
	private Activity m_Activity;
	private TreeMap<Integer, String> m_Props = new TreeMap<Integer, String>();
	private TreeMap<Integer, String> m_Evars = new TreeMap<Integer, String>();

	public static ADMS_Measurement sharedInstance(Activity ao_Activity)
	{
		if (mso_Instance == null)
		{
			mso_Instance = new ADMS_Measurement();
			mso_Instance.m_Activity = ao_Activity;
		}

		return mso_Instance;
	}

	public static ADMS_Measurement sharedInstance()
	{
		return sharedInstance(null);
	}

	public void configureMeasurement(String ao_ReportSuiteID, String ao_TrackingServer)
	{
		m_ReportSuiteID = ao_ReportSuiteID;
		m_TrackingServer = ao_TrackingServer;
	}

	public void setSSL(boolean ab_SSL)
	{
		mb_SSL = ab_SSL;
	}

	public void setDebugLogging(boolean ab_Debug)
	{
		mb_Debug = ab_Debug;
	}

	public void setOnline()
	{
		mb_Online = true;
	}

	public void setOfflineTrackingEnabled(boolean ab_Enabled)
	{
		mb_OfflineTracking = ab_Enabled;
	}

	public void startActivity(Activity ao_Activity)
	{
		m_Activity = ao_Activity;
		Debug("session start: " + ao_Activity);
	}

	public void stopActivity()
	{
		Debug("session stop: " + m_Activity);
		m_Activity = null;
	}

	public void setProp(int ai_Index, String ao_Value)
	{
		m_Props.put(ai_Index, ao_Value);
	}

	public void setEvar(int ai_Index, String ao_Value)
	{
		m_Evars.put(ai_Index, ao_Value);
	}

	public void clearVars()
	{
		m_Props.clear();
		m_Evars.clear();
	}

	public void trackAppState(String ao_PageName, Hashtable<String, Object> ao_ContextData)
	{
		Send("pageName=" + Encode(ao_PageName), ao_ContextData);
	}

	public void trackEvents(String ao_Events)
	{
		trackEvents(ao_Events, null);
	}

	public void trackEvents(String ao_Events, Hashtable<String, Object> ao_ContextData)
	{
		Send("events=" + Encode(ao_Events), ao_ContextData);
	}

	public void trackLink(String ao_URL, String ao_Type, String ao_Name, Hashtable<String, Object> ao_ContextData, Hashtable<String, Object> ao_Variables)
	{
		StringBuilder loQuery = new StringBuilder("linkURL=" + Encode(ao_URL) + "&linkType=" + Encode(ao_Type) + "&linkName=" + Encode(ao_Name));
		Append(loQuery, "", ao_Variables);
		Send(loQuery.toString(), ao_ContextData);
	}

	// Composes the hit from the configuration, the props and evars and the call's own part. With
	// no connection and offline tracking off, the hit is dropped as the library would drop it.
	private void Send(String ao_Query, Hashtable<String, Object> ao_ContextData)
	{
		// With offline tracking on, Adobe's library holds hits made without a connection and sends
		// them once it is back online; this stub keeps no queue, so such a hit is only written to
		// the log like any other.
		if (!mb_Online && !mb_OfflineTracking)
		{
			return;
		}

		StringBuilder loHit = new StringBuilder(mb_SSL ? "https://" : "http://");
		loHit.append(m_TrackingServer).append('/').append(m_ReportSuiteID).append('?').append(ao_Query);
		Append(loHit, "c", m_Props);
		Append(loHit, "v", m_Evars);
		Append(loHit, "c.", ao_ContextData);
		Debug("hit: " + loHit);
	}

	private static void Append(StringBuilder ao_Hit, String ao_Prefix, Map<?, ?> ao_Values)
	{
		if (ao_Values != null)
		{
			for (Map.Entry<?, ?> loEntry : new TreeMap<Object, Object>(ao_Values).entrySet())
			{
				ao_Hit.append('&').append(ao_Prefix).append(Encode(String.valueOf(loEntry.getKey())))
					.append('=').append(Encode(String.valueOf(loEntry.getValue())));
			}
		}
	}

	private static String Encode(String ao_Value)
	{
		return ao_Value == null ? "" : URLEncoder.encode(ao_Value, StandardCharsets.UTF_8);
	}

	private void Debug(String ao_Message)
	{
		if (mb_Debug)
		{
			Log.d(LOGNAME, ao_Message);
		}
	}
}
