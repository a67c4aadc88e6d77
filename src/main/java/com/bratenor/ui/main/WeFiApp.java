package com.bratenor.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiPackageInfoUtil;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiActivity;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.ui.main.dialogs.WeFiSplashScreen;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;
import com.bratenor.ui.main.settings.SettingsActivity;

/**
 * Entry screen: shows a splash or loader until init, then starts the primary activity and finishes
 * itself.
 */
public class WeFiApp extends WeFiActivity
{
	// a dialog to display while waiting for the wefi state to be ready 
	private Dialog m_waitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
	
			// if a eula window has been opened - return
			if (openEulaIfRequired(true) == true)
			{
				// No waiting dialog is created on this path, so m_waitingDialog stays null, which
				// is why every later use checks it.
				return;
			}

			if ( GuiPrefs.getInstance().getShowSplashScreen() ) {
				// set and display the splash screen
				m_waitingDialog = new WeFiSplashScreen(WeFiApp.this);
				LOG.d("WeFiApp.onCreate - show splash screen");
			} else {
				// set and display the waiting dialog layout
				m_waitingDialog = new LoaderDialog(WeFiApp.this);
				LOG.d("WeFiApp.onCreate - show loader dialog");
			}

			m_waitingDialog.show();
		}
		catch (Exception e)
		{
	       ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onDestroy()
	{
		// Cancels a dialog that is still showing, so its window does not outlive the activity.
		if (m_waitingDialog != null && m_waitingDialog.isShowing() == true)
		{
			m_waitingDialog.cancel();
		}

		super.onDestroy();
	}

	@Override
	public void init(WeFiExtendedState wefiState)
	{
		LOG.d("WeFiApp.init, state=", wefiState);

		try
		{
			//###### WARNING: Backward compatibility code - call setQuitButtonWasPressed only if the engine version is higher than 1.9.6.170 ######
			String wefiVersion = GuiSingleWefiApp.settingChanger().getWefiVersion(); 
	
			String minimumVersionForQuitString = "1.9.6.170";
			
			int compareVersions = WeFiPackageInfoUtil.compareEngineVersions(wefiVersion, minimumVersionForQuitString); 
			if ((compareVersions == 1 /* wefiVersion > minimumVersionForQuitString */))
			{
				GuiSingleWefiApp.settingChanger().setQuitButtonWasPressed(false);
			}
			else
			{
				LOG.w("not calling to setQuitButtonWasPressed since client is connected to 1.3 engine - quit will not work");
			}
			//##### END OF WARNING #####
	
			Intent intentToStart = null;
	
			int primaryActivity = GuiPrefs.getInstance().getPrimaryActivity();
	
			switch (primaryActivity)
			{
			// Only value 3 selects settings; every other value, unknown ones included, opens the
			// home screen.
			case 3:
				{
					// settings is the primary activity
					intentToStart = new Intent(this, SettingsActivity.class);
					break;
				}
			default:
				{
					intentToStart = new Intent(this, HomeScreenActivity.class);
					break;
				}
			}
	
			// start the proper activity
			if (null != intentToStart)
			{
				startActivity(intentToStart);
			}
	
			if (m_waitingDialog != null)
			{
				// remove the waiting dialog
				m_waitingDialog.dismiss();
			}
			
			// Finishing after the hand-off keeps this screen out of the back stack.
			finish();
		}
		catch (Exception e)
		{
	       ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription)
	{
		LOG.d("WeFiApp.initFailed");
		
		// remove the waiting dialog
		if (m_waitingDialog != null)
		{
			m_waitingDialog.dismiss();
		}

		// The dialog is removed before the base class handles the failure.
		super.initFailed(failedReason, failedDescription);
	}
	
	@Override
	public WeFiActivityType getActivityType()
	{
		return null;
	}
}
