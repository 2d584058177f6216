package com.Bravivel;

import android.app.Activity;

import com.adobe.adms.measurement.ADMS_Measurement;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Lazily created singleton over the shared measurement instance. Every tracking call returns false
 * and sends nothing until Init has succeeded.
 */
public class ADMS
{
	private static Activity ms_ParentActivity = null;
	private static ADMS ms_Instance = null;

	private boolean mb_Initiated;
	private String m_CurrentPageName = "";

	public static ADMS GetInstance()
	{
		if (ms_Instance == null)
		{
			ms_Instance = new ADMS();
		}
		
		return ms_Instance;
	}

	/* Example how to fill in general evars */
	void ADMS_SetBaseVariables(String ao_Screen)
	{
		if (mb_Initiated)
		{
			ADMS_Measurement metrics = ADMS_Measurement.sharedInstance(ms_ParentActivity);

			/* Turning on c1 to c5, 16) using evar
				using the numeric value of variable
				using it as prop
				D=c1 indicates that the value of the prop can also be
				mapped directly to the Evar defined in Adobe SiteCatalyst Admin
				tool.
			*/

			metrics.setEvar(1, "D=c1");
			metrics.setEvar(2, "D=c2");
			metrics.setEvar(3, "D=c3");
			metrics.setEvar(4, "D=c4");
			metrics.setEvar(5, "D=c5");
			metrics.setEvar(16, "D=c16");

			metrics.setProp(1, "napp:pfsnacks");
			metrics.setProp(2, "napp:pfsnacks:goldfishfun");
			metrics.setProp(3, "napp");
			metrics.setProp(4, "napp:pfsnacks:goldfishfun:season7");
			metrics.setProp(5, "napp:pfsnacks:goldfishfun:season7:finnsspacedream");
			metrics.setProp(16, "nonuser");


			// A null screen name throws here. Only the sixth colon-separated segment becomes
			// prop6, so "a:b:c:d:e:f" sets prop6 to "f"; shorter names leave prop6 unset.
			if (ao_Screen.length() > 0)
			{
				String[] loPageNameParts = ao_Screen.split(":");
				if (loPageNameParts.length >= 6)
				{
					// using evar6 to map value of props6 directly
					metrics.setEvar(6, "D=c6");
					metrics.setProp(6, loPageNameParts[5]);
				}
				
			}
		}
	}

	/*
	init:
	- ao_ReportSuiteID: ID of the report suite
	- ao_TrackingServer: Tracking server, also known as Trak
	- ao_AppName: Name of the application
	*/
	boolean Init(String ao_ReportSuiteID, String ao_TrackingServer, String ao_AppName, boolean ab_SSL, boolean ab_Debug)
	{
		boolean lb_Success;
		
		// A second call changes no configuration and returns false. mb_Initiated is never reset,
		// not even by OnStopActivity.
		if (!mb_Initiated)
		{
			// ms_ParentActivity must already be set by OnStartActivity, because the shared
			// instance is built with it here.
			ADMS_Measurement metrics = ADMS_Measurement.sharedInstance (ms_ParentActivity);

			metrics.configureMeasurement(ao_ReportSuiteID, ao_TrackingServer);
			metrics.setSSL(ab_SSL);
			metrics.setDebugLogging(ab_Debug);
			metrics.startActivity(ms_ParentActivity);
			metrics.setOnline();
			metrics.setOfflineTrackingEnabled(false);

			mb_Initiated = true;

			lb_Success = true;
		}
		else
		{
			lb_Success = false;
		}
		
		return lb_Success;
	}

	boolean TrackAppState(String ao_ViewName)
	{
		boolean lb_Success;

		if (mb_Initiated)
		{
			// Initialize the context data object to push with the page view call.
			// context data is useful for deeper details about the user's processing and is a non-persistent value.
			Hashtable<String, Object> loContextData = new Hashtable<String, Object>();
			loContextData.put("contextKey", "value");

			// The base variables must be set before trackAppState. clearVars afterwards wipes
			// them, so they are set again on every call.
			ADMS_SetBaseVariables(ao_ViewName);
			
			// Save current page name
			m_CurrentPageName = ao_ViewName;

			ADMS_Measurement metrics = ADMS_Measurement.sharedInstance ();
			metrics.trackAppState(ao_ViewName, loContextData);

			// Clear variables for next metric tag cycle
			metrics.clearVars();

			lb_Success = true;
		}
		else
		{
			lb_Success = false;
		}

		return lb_Success;
	}

	boolean TrackTimedTouch(int ai_SecondCount, String ao_Option, String ao_Action)
	{
		boolean lb_Success;

		// Durations under 5 seconds send nothing and return false. Thresholds are tested from
		// largest down, so 50 seconds sends event38.
		if (mb_Initiated && ai_SecondCount >= 5)
		{
			if (ai_SecondCount >= 60)
			{
				lb_Success = TrackEvent(39, ao_Option);	// eventX	1 minute
			}
			else if (ai_SecondCount >= 45)
			{
				lb_Success = TrackEvent(38, ao_Option);	// eventX	45 seconds
			}
			else if (ai_SecondCount >= 30)
			{
				lb_Success = TrackEvent(37, ao_Option);	// eventX	30 seconds
			}
			else if (ai_SecondCount >= 15)
			{
				lb_Success = TrackEvent(36, ao_Option);	// eventX	15 seconds
			}
			else
			{
				lb_Success = TrackEvent(35, ao_Option);	// eventX	5 seconds
			}
		}
		else
		{
			lb_Success = false;
		}

		return lb_Success;
	}

	/*
	Track Events:
	ao_Options is a list of "key=value" elements separated by "||".
	
	The first element of the option determine what kind of value it is:
	- prop: send the property using setProp (example: prop2=winkio)
	- v: send the value using setEvar
	- else send a context data using the first value as key and the second as value
	
	return true on success, false otherwise
	*/

	boolean TrackEvent(int ai_EventID, String ao_Options)
	{
		boolean lb_Success;
		
		if (mb_Initiated)
		{
			// Each '|' counts as a delimiter and empty tokens are skipped, so "a=1|b=2" splits the
			// same way as "a=1||b=2".
			StringTokenizer loParts = new StringTokenizer(ao_Options,"||");

			ADMS_Measurement metrics = ADMS_Measurement.sharedInstance();	

			Hashtable<String, Object> loContextData = null;
		
			while (loParts.hasMoreTokens())
			{
				String loArg = loParts.nextToken();

				if (loArg.length() != 0)
				{
					// Values are cut at the next '='. An element with no '=' throws
					// NoSuchElementException on the second nextToken.
					StringTokenizer loDataToken = new StringTokenizer(loArg,"=");

					// The "prop" test runs before the "v" test. Any key starting with "v" is
					// treated as an evar, so context keys cannot start with "prop" or "v".
					if (loArg.indexOf("prop") == 0)
					{
						// Set the property
						int liVarIndex;
						// Drops "prop", so "prop2=x" sets prop 2. Integer.decode also accepts "0x"
						// hex and a leading '-'.
						String loVarIndexText = loDataToken.nextToken().substring(4);
						liVarIndex = Integer.decode(loVarIndexText).intValue();
						metrics.setProp(liVarIndex,loDataToken.nextToken());
					}
					else if (loArg.indexOf("v") == 0)
					{
						// Set the evar
						int liVarIndex;
						// Drops "v", so "v7=x" sets evar 7. The rest is decoded as the evar index.
						String loVarIndexText = loDataToken.nextToken().substring(1);
						liVarIndex = Integer.decode( loVarIndexText).intValue();
						metrics.setEvar(liVarIndex,loDataToken.nextToken());
					}
					else
					{
						// Set the context data (and note the need to "clear the data" after
						if (loContextData == null)
						{
							loContextData = new Hashtable<String, Object>();
						}

						// A repeated key keeps the last value.
						loContextData.put(loDataToken.nextToken(), loDataToken.nextToken());
					}
				}
			}

			Hashtable<String, Object> loVariableData = null;
			// Event 40 is reported as a link carrying the page name from the last TrackAppState.
			if (ai_EventID == 40)
			{
				loVariableData = new Hashtable<String, Object>();
				loVariableData.put("pageName", m_CurrentPageName);
			}

			// "Make a String out of a int"
			String loEventName = "event"+Integer.toString(ai_EventID);
			// Event 40 with no context data goes through plain trackEvents, so neither pageName
			// nor a link is sent.
			if (loContextData != null)
			{
				if (ai_EventID == 40)
				{
					// The link URL comes from the "pev1" option and is taken out of the context
					// data. Without it, null is passed.
					String loLinkURL = (String)loContextData.get("pev1");
					loContextData.remove("pev1");

					loVariableData.put("events", loEventName);

					metrics.trackLink(loLinkURL,"o", loLinkURL, loContextData, loVariableData);
				}
				else
				{
					metrics.trackEvents(loEventName,loContextData);
				}
			}
			else
			{
				metrics.trackEvents(loEventName);
			}

			// Clear variables for next metric tag cycle
			metrics.clearVars();

			lb_Success = true;
		}
		else
		{
			lb_Success = false;
		}
			
		return lb_Success;
	}

	public static void OnStartActivity(Activity ao_Activity)
	{
		ms_ParentActivity = ao_Activity;
		ADMS_Measurement metrics = ADMS_Measurement.sharedInstance(ms_ParentActivity);	// only init once and pass the activity
		metrics.startActivity(ms_ParentActivity);
	}

	public static void OnStopActivity()
	{
		// Call the activity to reset for the next session
		ms_ParentActivity = null;

		ADMS_Measurement metrics = ADMS_Measurement.sharedInstance();
		metrics.stopActivity();
	}
}
