/*
 * Hosts two fragments from the layout, connection status and find Wi-Fi, kept in m_fragments at
 * fixed indices. The callbacks for Wi-Fi, scan, server, settings, connection-mode and UGM changes
 * call super and then updateHomeScreen, which refreshes both fragments. init first runs
 * onCreateLogic, which can launch the tutorial, then calls initFragment on each fragment before
 * the first refresh. Search results and search errors go only to the find Wi-Fi fragment. The
 * options menu is rebuilt from prefs, location and Wi-Fi state, and the quit dialog's open state
 * is saved across recreation so onCreate can reopen it.
 */
package com.bratenor.ui.main.homescreen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.WeFiThreadPool;
import com.bratenor.infra.WeFiTimerTask;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiActionBarActivity;
import com.bratenor.ui.base.WeFiActivity;
import com.bratenor.ui.base.dialog.BlacklistDialogActivity;
import com.bratenor.ui.main.R;
import com.bratenor.ui.main.WeFiTutorialActivity;
import com.bratenor.ui.main.settings.SettingsActivity;

import java.util.List;

public class HomeScreenActivity extends WeFiActionBarActivity
{
	/**
	 * Bundle key written in onSaveInstanceState and read in onCreate.
	 */
	private static final String QUIT_DIALOG_OPEN_KEY = "quitDialogOpen";

	/**
	 * Indices into m_fragments. The casts in the menu and callback code depend on which fragment
	 * class sits at each index.
	 */
	private static final short CONNECTION_STATUS_FRAGMENT_INDEX = 0;
	private static final short FIND_WIFI_FRAGMENT_INDEX = 1;
	private static final short FRAGMENTS_NUM = 2;

	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

	private HomeScreenFragment[] m_fragments;
	/**
	 * Stays null until the quit dialog is first opened, and each opening replaces it with a new
	 * dialog.
	 */
	private Dialog m_quitDialog = null;

	//-------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			// super.onCreate is inside the try, so failures in the base class are reported as
			// well.
			super.onCreate(savedInstanceState);

			setContentView(R.layout.home_screen_layout);

			// Must run before any callback or menu code indexes m_fragments.
			setFragments();
			setActionBar();

			//Restore a popup message after an orientation change if necessary
			if (savedInstanceState != null && savedInstanceState.getBoolean(QUIT_DIALOG_OPEN_KEY))
			{
				// Reopens a new dialog, so the radio choice made before recreation is not
				// restored.
				openQuitWefiDialog();
			}
		}
		catch (Exception e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	//-------------------------------------------------------------------------------
	@Override
	public void onResume()
	{
		super.onResume();

		// Update the wifi connection state when the home screen resumes.
		GuiSingleWefiApp.getInstance().doInternetTest();
	}

	//-------------------------------------------------------------------------------
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		//Save if the quit dialog is open in order to restore it after deviceRotation
		outState.putBoolean(QUIT_DIALOG_OPEN_KEY, m_quitDialog != null && m_quitDialog.isShowing());
	}

	//-------------------------------------------------------------------------------
	@Override
	public void onDestroy()
	{
		// Dismisses a showing dialog before destruction so its window is not left attached to a
		// destroyed activity.
		if (m_quitDialog != null && m_quitDialog.isShowing())
		{
			m_quitDialog.dismiss();
		}

		super.onDestroy();
	}

	//-------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	LOG.d("In onCreateOptionsMenu");

        //Menu content is set here after clearing to allow changes of the menu at run time
    	initialOptionsMenuCreation(menu);
		return super.onCreateOptionsMenu(menu);
    }
    
	//-------------------------------------------------------------------------------
	private void initialOptionsMenuCreation(Menu menu)
	{
		try
		{
	    	LOG.d("In initialOptionsMenuCreation");

	    	// Clearing first keeps items from being duplicated when the menu is built again.
	    	menu.clear();
	    	getMenuInflater().inflate(R.menu.wefi_main_menu, menu);
	    	
	    	//Remove blacklist if it is disabled in the GUI prefs
	    	if (!GuiPrefs.getInstance().getEnableBlacklist())
	    	{
				// With the blacklist disabled the item is removed, which is why
				// onPrepareOptionsMenu checks it for null.
				menu.removeItem(R.id.wefiBlacklistMenuItem);
	        }
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	//-------------------------------------------------------------------------------
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	LOG.d("In onPrepareOptionsMenu");
    	
    	try
    	{
    		// Show/hide the Find Wi-Fi menu according to location.
        	boolean hasLocation = ((HomeScreenFindWifiFragment)m_fragments[FIND_WIFI_FRAGMENT_INDEX]).existLocation();
        	MenuItem findMenuItem = menu.findItem(R.id.wefiFindWiFiMenuItem);
    		findMenuItem.setVisible(hasLocation);

    		// Show/hide the Blacklist menu according to wi-fi state.
        	MenuItem blacklistItem = menu.findItem(R.id.wefiBlacklistMenuItem);
        	if (blacklistItem != null && GuiPrefs.getInstance().getEnableBlacklist())
        	{
        		// The blacklist item is visible only while Wi-Fi is connected.
        		blacklistItem.setVisible(getCurrentState().isWiFiConnected());
        	}
            
        	IWefiSettingChanger settingChanger =  GuiSingleWefiApp.getInstance().cmds().getSettingChanger();
        	MenuItem feedbackMenuItem = menu.findItem(R.id.wefiFeedbackMenuItem);
        	// Diagnostic mode wins: the title becomes send logs even if the feedback menu is
        	// enabled. If neither applies, the inflated title stays.
        	if (feedbackMenuItem != null)
        	{
	        	//Change Feedback menu item title to Send logs if Diagnostics mode is on
	        	if (settingChanger.getDiagnosticMode())
	        	{
	        		feedbackMenuItem.setTitle(R.string.sendLogsMenuStr);
	        	}
	        	else if (GuiPrefs.getInstance().getEnableFeedbackMenu())
        		{
	            	feedbackMenuItem.setTitle(R.string.feedbackMenuStr);
	        	}
        	}
        	// Show/hide the Quit menu according to the settings.
        	boolean enableQuitMenu = settingChanger.getEnableQuitMenu();

        	MenuItem quitMenuItem = menu.findItem(R.id.wefiQuitMenuItem);
        	// Any failure in this method is reported, and super.onPrepareOptionsMenu still runs.
        	quitMenuItem.setVisible(enableQuitMenu);
    	}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}

    	return super.onPrepareOptionsMenu(menu);
    }
	
	//-------------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Goes on only when the base handler returns true. A false from it is returned unchanged.
		if (!super.onOptionsItemSelected(item))
			return false;
		
		final int itemId = item.getItemId();
		
		FlowLogger.i(DynamicClassName, " onOptionsItemSelected ", itemId);
		
		try
		{
	    	if (itemId == R.id.wefiSettingsMenuItem)
	    	{
	    		startActivity(new Intent(this, SettingsActivity.class));
	    	}
	    	else if (itemId == R.id.wefiNetworksMenuItem)
	        {
	    		GuiSingleWefiApp.getInstance().showSpotsList();
	        }
	    	else if (itemId == R.id.wefiFindWiFiMenuItem)
	        {
	    		((HomeScreenFindWifiFragment)m_fragments[FIND_WIFI_FRAGMENT_INDEX]).openAvailableNetworksActivity();
	        }
	    	else if (itemId == R.id.wefiBlacklistMenuItem)
    		{
    			startActivity(new Intent(this, BlacklistDialogActivity.class));
    		}
	    	else if (itemId == R.id.wefiFeedbackMenuItem)
		    {
				GuiSingleWefiApp.getInstance().cmds().sendLogMail();
		    }
	    	else if (itemId == R.id.wefiTutorialMenuItem)
	    	{
	    		// The tutorial is launched with showToast false, so skipping it shows no toast.
	    		Intent intent = new Intent(this, WeFiTutorialActivity.class);
	    		intent.putExtra("showToast", false);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       		    // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, which is
       		    // added above.
       		    getApplicationContext().startActivity(intent);
	    	}
			else if (itemId == R.id.wefiQuitMenuItem)
			{
				FlowLogger.i("Quit pressed");

				openQuitWefiDialog();
			}
	    	else
	    	{
				// Unknown items return false. An item that throws is reported and still returns
				// true.
				return false;
			}
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
		
		return true;
	}

	//-------------------------------------------------------------------------------
	@Override
	public void init(WeFiExtendedState state)
	{
		try
		{
			super.init(state);

			// Runs before the fragments are initialised, so the tutorial launch is decided first.
			onCreateLogic();

			if (GuiSingleWefiApp.getInstance().isInitialized())
			{
				GuiSingleWefiApp.getInstance().cmds().setDefaultNotifSettings();
			}

			// Every fragment gets initFragment before the first updateHomeScreen call.
			for (HomeScreenFragment fragment: m_fragments)
			{
				fragment.initFragment(state);
			}

			updateHomeScreen(state);
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}

	//-------------------------------------------------------------------------------
	/**
	 * Update the home screen GUI according to the new Wefi state.
	 */
	@Override
	public void wifiStateChanged(WeFiExtendedState state)
	{
		super.wifiStateChanged(state);

        // In this case there is no issue to update all app GUI in every event.
		updateHomeScreen(state);
	}
	
	//-------------------------------------------------------------------------------
    /**
    * WeFiExtendedState Implementation methods.
    */
    @Override
	public void scanUpdated(WeFiExtendedState state)
    {
		super.scanUpdated(state);

		updateHomeScreen(state);	
    }

    //-------------------------------------------------------------------------------
    /**
     * Overriding the WeFiExtendedState Implementation. Called from WeFi.
     */
	@Override
	public void serverStateChanged(WeFiExtendedState state)
	{
		super.serverStateChanged(state);

		updateHomeScreen(state);
	}

   //-------------------------------------------------------------------------------
	/**
	 * Overriding the WeFiExtendedState Implementation. Called from WeFi.
	 */
	@Override
	public void onSettingsChange(WeFiExtendedState state, SettingsProperties property, WeFiSettingsData data)
	{
		super.onSettingsChange(state, property, data);
		
		updateHomeScreen(state);
	}
	
    //-------------------------------------------------------------------------------
    /**
    * Overriding the WeFiExtendedState Implementation. Called from WeFi.
    */
	@Override
	public void connectionModeChanged(WeFiExtendedState state)
	{
		super.connectionModeChanged(state);

		// In this case there is no issue to update all app GUI in every event.
		updateHomeScreen(state);
	}
	
    //-------------------------------------------------------------------------------
    /**
    * Overriding the WeFiExtendedState Implementation. Called from WeFi.
    */
	@Override
	public void onUGMUpdateFinished(final WeFiExtendedState state)
	{
		super.onUGMUpdateFinished(state);

		// Catches only ClassCastException and prints it without reporting. The full update below
		// runs either way.
		try
		{
			((HomeScreenConnectionStatusFragment)m_fragments[CONNECTION_STATUS_FRAGMENT_INDEX]).onUGMUpdateFinished(state);
		}
		catch (ClassCastException e)
		{
			e.printStackTrace();
		}
		
		// In this case there is no issue to update all app GUI in every event.
		updateHomeScreen(state);
	}

    //-------------------------------------------------------------------------------
    /**
    * Overriding the WeFiExtendedState Implementation. Called from WeFi.
    */
	@Override
	public void onSearchResponse(List<WeANDSFSearchResponse> resList)
	{
		super.onSearchResponse(resList);
		
		((HomeScreenFindWifiFragment)m_fragments[FIND_WIFI_FRAGMENT_INDEX]).onSearchResponse(resList);
	}

	//-------------------------------------------------------------------------------
    /**
    * Overriding extended state interface implementation.
    */
	@Override
	public void onRequestError(WeFiRequests reqType, WeANDSFResults wefiResults)
	{
		super.onRequestError(reqType, wefiResults);
		
		switch (reqType)
		{
		// A failed vicinity search reaches the fragment as a null result list, so responses and
		// failures take the same path.
		case SEARCH_NETWORKS_IN_VICINITY:
			// on SEARCH_NETWORKS_IN_VICINITY, null list should be delivered.
			((HomeScreenFindWifiFragment)m_fragments[FIND_WIFI_FRAGMENT_INDEX]).onSearchResponse(null);
			break;
		
		default:
			break;
		}
	}

	//-------------------------------------------------------------------------------
	@Override
	public WeFiActivityType getActivityType()
	{
		return WeFiActivityType.HOME_SCREEN_ACTIVITY;
	}

	WeFiExtendedState getState()
	{
		return getCurrentState();
	}
	
	//-------------------------------------------------------------------------------
	@Override
	protected void onCreateLogic()
	{
		LOG.d("HomeScreenActivity.onCreateLogic - tutorial has been shown = ", GuiPrefs.getInstance().getTutorialHasBeenShown());

		// Launches the tutorial when prefs ask for the tutorial version or it has never been
		// shown. The flag is saved before starting it, and super.onCreateLogic runs only in this
		// case.
		if (GuiPrefs.getInstance().needShowTutorialVersion() || !GuiPrefs.getInstance().getTutorialHasBeenShown())
		{
			super.onCreateLogic();
			
			GuiPrefs.getInstance().setTutorialHasBeenShown(true);
			startActivity(new Intent(this, WeFiTutorialActivity.class));
		}
	}

	//-------------------------------------------------------------------------------
	private void setFragments()
	{
		m_fragments = new HomeScreenFragment[FRAGMENTS_NUM];

		m_fragments[CONNECTION_STATUS_FRAGMENT_INDEX] =	(HomeScreenFragment)getSupportFragmentManager().findFragmentById(R.id.connectionStatusFragment);
		m_fragments[FIND_WIFI_FRAGMENT_INDEX] = (HomeScreenFragment)getSupportFragmentManager().findFragmentById(R.id.findWifiFragment);
	}
	
	//-------------------------------------------------------------------------------
	/*
	 * Hides the title in the action bar.
	 */
	private void setActionBar()
	{
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	//-------------------------------------------------------------------------------
	private void openQuitWefiDialog()
	{
		// Each call builds a new dialog and replaces the earlier reference.
		m_quitDialog = new Dialog(this, R.style.WeFiCustomDialogThemeNoTitle);

		//Load dialog layout
		m_quitDialog.setContentView(R.layout.quit_dialog_layout);

		//Set click listener for cancel button
		Button cancelQuitBtn = (Button)m_quitDialog.findViewById(R.id.quitDialogCancelButton);
		cancelQuitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				LOG.d("WeFiActivity.openQuitWefiDialog - cancel quit");
				m_quitDialog.dismiss();
			}
		});

		//Set click listener for ok button
		Button okQuitBtn = (Button)m_quitDialog.findViewById(R.id.quitDialogOkButton);
		okQuitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				RadioGroup quitRadioGroup = (RadioGroup)m_quitDialog.findViewById(R.id.quitRadioGroup);
				// If no radio button is checked this is -1, and no branch matches. Analytics and
				// finishing below still run.
				int quitOption = quitRadioGroup.getCheckedRadioButtonId();

				LOG.d("WeFiActivity.openQuitWefiDialog - quit option = ", String.valueOf(quitOption));

				if (quitOption == R.id.keepRunningRadio)
				{
					// Both keep-running choices only change the notification setting, passed as a
					// string code, before the common finish below.
					GuiSingleWefiApp.getInstance().cmds().getSettingChanger().setCurInetNotif("2");
				}
				else if (quitOption == R.id.keepRunningAndNotifyRadio)
				{
					GuiSingleWefiApp.getInstance().cmds().getSettingChanger().setCurInetNotif("1");
				}
				else if (quitOption == R.id.notKeepRunningRadio)
				{
					// After quitApp, a one-shot task kills the app's own process 5000 ms later.
					quitApp();

					final long wefiProcessStopDelay = 5000L;

					WeFiThreadPool.scheduleOneTimeTask(new WeFiTimerTask("QuitWeFiStopService") {

						@Override
						public void onTimerRun()
						{
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}, wefiProcessStopDelay);
				}

				// Tracked and sent at once for every choice. Then the stopped activities are
				// finished, followed by this one.
				AnalyticsManager.getInstance().trackEventQuitApp();
				AnalyticsManager.getInstance().sendEventsNow();

				WeFiActivity.finishStoppedActivities();
				finish();
			}
		});

		m_quitDialog.show();
	}
	
	//-------------------------------------------------------------------------------
	/**
	 * Update the GUI in all home screen fragments according to the new Wefi state.
	 */
	private void updateHomeScreen(WeFiExtendedState state)
	{
		// The try wraps the whole loop, so a fragment that throws is reported and the fragments
		// after it are not updated in that pass.
		try
		{
			// In this case there is no issue to update all app GUI in every event.
			for (HomeScreenFragment fragment: m_fragments)
			{
				fragment.updateFragment(state);
			}
		}
		catch (Throwable e)
		{
			ErrorReportsMngr.errorReport(e);
		}
	}
}
