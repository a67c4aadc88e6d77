/*
 * Base screen for preference-style activities that mirrors the fragment base activity, but with no
 * EULA check and no singleton setup of its own. On every resume it starts display tracking with
 * the subclass's getActivityType and registers with the GUI events handler. On every pause it
 * stops tracking and unregisters, which means GuiSingleWefiApp must already have been initialized
 * elsewhere. Lifecycle overrides report any Throwable through ErrorReportsMngr instead of letting
 * it propagate. All GuiListener callbacks only write debug logs, except quit, which finishes the
 * activity, and initFailed, which does nothing.
 */
package com.bratenor.ui.base;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.ui.base.event.GuiListener;
import com.bratenor.ui.base.tracker.ActivityTracker;

import java.util.List;

public abstract class WeFiBasePreferenceActivity extends PreferenceActivity implements GuiListener
{
	/**
	 * A single static logger in the Gui section is shared by every subclass, while
	 * DynamicClassName tells their log lines apart.
	 */
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
	
	/** dynamic class name for logging, to get the current class name even in child classes */
	protected final String DynamicClassName = getClass().getName();
	
	/**
	 * Bound to this instance, so the start and stop calls in onResume and onPause are paired on
	 * the same tracker.
	 */
	private ActivityTracker m_tracker = new ActivityTracker(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Catching Throwable keeps framework or subclass failures from ending the process; they
		// are reported instead.
		try{
		super.onCreate(savedInstanceState);
		LOG.i(DynamicClassName, " in TrackedActivity.onCreate");
		}
		catch(Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
	}
	
	@Override
	protected void onStart()
	{
		try{
		super.onStart();						
		LOG.i(DynamicClassName, " in TrackedActivity.onStart");
		}
		catch(Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
	}
	
	@Override
	protected void onRestart()
	{
		try{
		super.onRestart();
		LOG.i(DynamicClassName, " in TrackedActivity.onRestart");
		}
		catch(Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
	}	
	
	@Override
	protected void onResume()
	{
		try{
		super.onResume();
		LOG.i(DynamicClassName, " in TrackedActivity.onResume");
		
		// Unlike the fragment base activity, nothing is gated on EULA approval. If getInstance
		// fails because the singleton is missing, the exception is caught below and reported.
		m_tracker.trackStartDisplaying(getActivityType());
		GuiSingleWefiApp.getInstance().getGuiEventsHandler().registerActivity(this);
		}
		catch(Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
	}
	
	@Override
	protected void onPause()
	{
		try{
		LOG.i(DynamicClassName, " in TrackedActivity.onPause");
		// Teardown runs before super.onPause, the reverse of onResume, so the handler drops this
		// activity before the framework pauses it.
		m_tracker.trackStopDisplaying();
		GuiSingleWefiApp.getInstance().getGuiEventsHandler().unregisterActivity(this);
		super.onPause();
		}
		catch(Throwable t)
		{
		    // Only onPause also writes the full stack trace to the log, besides reporting it.
		    LOG.e("Exception!!! " + Log.getStackTraceString(t));
			ErrorReportsMngr.errorReport(t);
		}
	}
	
	@Override
	protected void onStop()
	{
		try{
		LOG.i(DynamicClassName, " in TrackedActivity.onStop");
		super.onStop();
		}
		catch(Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		try{
		LOG.i(DynamicClassName, " in TrackedActivity.onDestroy");
		super.onDestroy();
		}
		catch(Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
	}

	@Override
	public void init(WeFiExtendedState wefiState)
	{
		// Unlike the fragment base activity, the state is only logged and is not forwarded to the
		// error reports listener.
		LOG.d(DynamicClassName, ".init");
	}

	/**
	 * Ignores failures entirely, with no log line.
	 */
	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription)
	{
	}

	@Override
	public void connectionModeChanged(WeFiExtendedState wefiState)
	{
		LOG.d(DynamicClassName, ".connectionModeChanged");
	}

	@Override
	public void wifiStateChanged(WeFiExtendedState wefiState)
	{
		// Only logged here; the error reports listener is not notified.
		LOG.d(DynamicClassName, ".wifiStateChanged");
	}

	@Override
	public void serverStateChanged(WeFiExtendedState wefiState)
	{
		LOG.d(DynamicClassName, ".serverStateChanged");
	}

	@Override
	public void scanUpdated(WeFiExtendedState wefiState)
	{
		LOG.d(DynamicClassName, ".scanUpdated");
	}

	@Override
    public void quit()
	{
	    // A quit request from the events handler simply finishes this activity.
	    finish();
	}

	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults error)
	{
		LOG.d(DynamicClassName, ".onRequestError");
	}

	@Override
	public void onSettingsChange(WeFiExtendedState wefiState, SettingsProperties property, WeFiSettingsData data)
	{
		LOG.d(DynamicClassName, ".onSettingsChange");
	}

	@Override
	public void onUGMUpdateFinished(WeFiExtendedState wefiState)
	{
		LOG.d(DynamicClassName, ".onUGMUpdateFinished");
	}

	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> wefiOpnRealmList)
	{
		LOG.d(DynamicClassName, ".onRealmListUpdate");
	}

	@Override
	public void onPreferncesListUpdate(List<WeFiSpotPreference> wefiPrefList)
	{
		LOG.d(DynamicClassName, ".onPreferncesListUpdate");			
	}

	@Override
    public void onSearchResponse(List<WeANDSFSearchResponse> networks)
    {
        LOG.d(DynamicClassName, ".onSearchResponse");
    }
	
	@Override
    public void onGetWeFiTechState(String weFiTechState)
    {
        LOG.d(DynamicClassName, ".onGetWeFiTechState");
    }
    
    @Override
    public void onGetSessionsList(String sessions)
    {
        LOG.d(DynamicClassName, ".onGetSessionsList");
    }   
    
    @Override
    public void onGetFileList(List<String> fileList)
    {
        LOG.d(DynamicClassName, ".onGetFileList");
    } 
    
    @Override
    public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles)
    {
        LOG.d(DynamicClassName, ".onGetProfilesList");
    }
	
    /**
     * Each subclass names its screen type, which onResume passes to the tracker.
     */
    public abstract WeFiActivityType getActivityType ();
	
}
