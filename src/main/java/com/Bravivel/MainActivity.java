/*
 * A Unity player activity that keeps a static handle to the live instance and passes each
 * lifecycle event and activity result to registered callbacks. It sends messages into Unity
 * through a reflectively resolved static method and wraps Android logging behind an on/off switch.
 * onCreate publishes the instance and resolves the method. onDestroy notifies the callbacks, drops
 * the list and clears the instance, so GetInstance returns null before creation and after
 * destruction. Callbacks run in registration order: after the superclass call for start, restart
 * and resume, and before it for pause, stop, destroy and results.
 */
package com.Bravivel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class MainActivity extends UnityPlayerActivity
{
	static final String LOGNAME = "MainActivity";

	private static MainActivity mso_Instance = null;

	/**
	 * Stays null when the lookup in onCreate fails, and SendUnityMessage then does nothing.
	 */
	private Method m_UnitySendMessage;
	private boolean m_EnableLog = true;

	/**
	 * Filled through RegisterCallback, which refuses an entry that equals one already present, so
	 * each callback is notified once per event.
	 */
	private ArrayList<MainActivityCallback> m_CallbackList = new ArrayList<MainActivityCallback>();


	public static MainActivity GetInstance()
	{
		return mso_Instance;
	}

	@Override
	protected void onNewIntent(Intent ao_Intent)
	{
		super.onNewIntent(ao_Intent);
		// Replaces the stored intent so later getIntent calls see the newest intent instead of the
		// one that first launched the activity.
		setIntent(ao_Intent);
	}

	public void EnableLogging(boolean ab_Flag)
	{
		m_EnableLog = ab_Flag;
	}

	public boolean IsLoggingEnabled()
	{
		return m_EnableLog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mso_Instance = this;

		try
		{
			// The class is loaded by name and the static three-String method is resolved once
			// here. A failure is only logged, which is silent when logging is off.
			Class<?> loClass = Class.forName("com.unity3d.player.UnityPlayer");
			m_UnitySendMessage = loClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
		}
		catch (ClassNotFoundException e)
		{
			LogError(LOGNAME, "Could not find the unity player class");
		}
		catch (Exception e)
		{
			LogError(LOGNAME, "Unknown exception: " + e.getMessage());
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		for (int liCmpt = 0; liCmpt < m_CallbackList.size(); liCmpt++)
		{
			m_CallbackList.get(liCmpt).OnStart();
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		for (int liCmpt = 0; liCmpt < m_CallbackList.size(); liCmpt++)
		{
			m_CallbackList.get(liCmpt).OnRestart();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		for (int liCmpt = 0; liCmpt < m_CallbackList.size(); liCmpt++)
		{
			m_CallbackList.get(liCmpt).OnResume();
		}
	}

	@Override
	protected void onPause()
	{
		for (int liCmpt = 0; liCmpt < m_CallbackList.size(); liCmpt++)
		{
			m_CallbackList.get(liCmpt).OnPause();
		}

		super.onPause();
	}

	@Override
	protected void onStop()
	{
		for (int liCmpt = 0; liCmpt < m_CallbackList.size(); liCmpt++)
		{
			m_CallbackList.get(liCmpt).OnStop();
		}

		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		for (int liCmpt = 0; liCmpt < m_CallbackList.size(); liCmpt++)
		{
			m_CallbackList.get(liCmpt).OnDestroy();
		}

		m_CallbackList.clear();
		m_CallbackList = null;

		mso_Instance = null;

		super.onDestroy();
	}

	@Override
	public void onActivityResult(int ai_RequestCode, int ai_ResultCode, Intent ao_Data)
	{
		for (int liCmpt = 0; liCmpt < m_CallbackList.size(); liCmpt++)
		{
			m_CallbackList.get(liCmpt).OnActivityResult(ai_RequestCode, ai_ResultCode, ao_Data);
		}

		super.onActivityResult(ai_RequestCode, ai_ResultCode, ao_Data);
	}

	public void SendUnityMessage(String ao_GameObject, String ao_Message, String ao_Param)
	{
		if (m_UnitySendMessage != null)
		{
			try
			{
				// The receiver is null because the resolved method is static.
				m_UnitySendMessage.invoke(null, ao_GameObject, ao_Message, ao_Param);
			}
			catch (IllegalArgumentException e)
			{
				LogError(LOGNAME, "UnitySendMessage: IllegalArgumentException: " + e.getMessage());
			}
			catch (IllegalAccessException e)
			{
				LogError(LOGNAME, "UnitySendMessage: IllegalAccessException: " + e.getMessage());
			}
			catch (InvocationTargetException e)
			{
				LogError(LOGNAME, "UnitySendMessage: InvocationTargetException: " + e.getMessage());
			}
		}
	}

	/**
	 * The tag keeps its name when it already starts with LOGNAME, else it gets that prefix:
	 * "Store" becomes "MainActivity:Store", while "MainActivity.Ads" stays as is. LogWarning and
	 * LogError follow the same rule.
	 */
	public void Log(String ao_LoggerName, String ao_Message)
	{
		if (m_EnableLog)
		{
			if (ao_LoggerName.startsWith(LOGNAME))
			{
				Log.v(ao_LoggerName, ao_Message);
			}
			else
			{
				Log.v(LOGNAME + ":" + ao_LoggerName, ao_Message);
			}
		}
	}

	public void LogWarning(String ao_LoggerName, String ao_Message)
	{
		if (m_EnableLog)
		{
			if (ao_LoggerName.startsWith(LOGNAME))
			{
				Log.w(ao_LoggerName, ao_Message);
			}
			else
			{
				Log.w(LOGNAME + ":" + ao_LoggerName, ao_Message);
			}
		}
	}

	public void LogError(String ao_LoggerName, String ao_Message)
	{
		if (m_EnableLog)
		{
			if (ao_LoggerName.startsWith(LOGNAME))
			{
				Log.e(ao_LoggerName, ao_Message);
			}
			else
			{
				Log.e(LOGNAME + ":" + ao_LoggerName, ao_Message);
			}
		}
	}

	/**
	 * Returns false for a callback already in the list, which contains checks with equals, and
	 * true when it is appended.
	 */
	public boolean RegisterCallback(MainActivityCallback ao_Callback)
	{
		boolean lb_Success;

		if (m_CallbackList.contains(ao_Callback))
		{
			lb_Success = false;
		}
		else
		{
			m_CallbackList.add(ao_Callback);
			lb_Success = true;
		}

		return lb_Success;
	}

	/**
	 * Returns false when the callback was not registered, so repeated calls are harmless.
	 */
	public boolean UnregisterCallback(MainActivityCallback ao_Callback)
	{
		boolean lb_Success;

		if (m_CallbackList.contains(ao_Callback))
		{
			m_CallbackList.remove(ao_Callback);
			lb_Success = true;
		}
		else
		{
			lb_Success = false;
		}

		return lb_Success;
	}

	public boolean IsCallbackRegistered(MainActivityCallback ao_Callback)
	{
		return m_CallbackList.contains(ao_Callback);
	}

	public String GetApplicationTitle()
	{
		return getString(getApplicationInfo().labelRes);
	}

	public String GetApplicationPackageName()
	{
		return getPackageName();
	}

	/**
	 * Looks the name up in this app's own package; Resources.getIdentifier yields 0 when no such
	 * resource exists.
	 */
	public int GetResourceID(String ao_ResourceName, String ao_Type)
	{
		return getResources().getIdentifier(ao_ResourceName, ao_Type, getPackageName());
	}
}
