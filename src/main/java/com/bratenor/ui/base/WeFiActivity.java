/*
 * Provides a base activity that starts the app only after the EULA is accepted, and reacts to each
 * engine init-failure reason with a dialog or with the EULA screen. It also shows an about dialog
 * and reopens it after the activity is recreated. A shared static list holds the activities that
 * are currently stopped, so quitApp can finish them along with itself. startApp shows a loader
 * dialog, starts the engine service and registers for GUI events. turnWiFiOn and turnWiFiOff show
 * a wait popup that wifiStateChanged closes once the WiFi state stops changing.
 */
package com.bratenor.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.ui.base.dialog.WaitProgressDlg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class WeFiActivity extends WeFiBaseActivity implements AppController {
	/**
	 * Request code passed by openEula to startActivityForResult; onActivityResult uses it to start
	 * the app on RESULT_OK or finish on RESULT_CANCELED.
	 */
	private static final int EULA_ACTIVITY = 1;
	
	
	private final Handler m_handler = new Handler();
	/**
	 * Wait popup opened by turnWiFiOn and turnWiFiOff and closed by wifiStateChanged. It shares
	 * m_handler with this activity.
	 */
	private final WaitProgressDlg m_timeWaster = new WaitProgressDlg(this, m_handler);
	protected AlertDialog.Builder m_alertBuilder;
	private AlertDialog m_aboutDialog;
	/**
	 * Saved-state key: onSaveInstanceState writes whether the about dialog is showing, and
	 * onPostCreate reads it to reopen the dialog.
	 */
	private static final String ABOUT_DIALOG_BUNDLE_KEY = "aboutDialog";
	
	/**
	 * Shared by all instances: an activity is added in onStop and removed in onResume or
	 * onDestroy, so the list holds activities that are stopped and not yet resumed or destroyed.
	 */
	private static List<Activity> s_stoppedWefiActivities = new ArrayList<Activity>();

	static {
		LOG.d("in WeFiActivity static Ctor");
	}

	/**
	 * Calls finish on each listed activity but does not clear the list; entries leave only through
	 * removeWeFiStoppedActivity.
	 */
	public static void finishStoppedActivities() {
		LOG.i("WeFiActivity.finishStoppedActivities");
		for (Activity activity : s_stoppedWefiActivities) {
			activity.finish();
		}
	}

	public static void addWeFiStoppedActivity(Activity activity) {
		s_stoppedWefiActivities.add(activity);
	}

	public static void removeWeFiStoppedActivity(Activity activity) {
		s_stoppedWefiActivities.remove(activity);
	}

	/**
	 * Any throwable from logging or super.onCreate is sent to the error report manager rather than
	 * thrown.
	 */
	protected void onCreate(Bundle savedInstanceState){
		try {
			FlowLogger.i(DynamicClassName, ".onCreate started");
			super.onCreate(savedInstanceState);
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		try {
			super.onPostCreate(savedInstanceState);
			// getBoolean returns false when the key is absent, so the dialog reopens only if it
			// was showing when the state was saved.
			if (savedInstanceState != null && savedInstanceState.getBoolean(ABOUT_DIALOG_BUNDLE_KEY)){
				showAboutDialog();
			}
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public void onResume() {
		try {			
			LOG.d(DynamicClassName, ".onResume started");

			super.onResume();
			// A resumed activity no longer counts as stopped, so finishStoppedActivities will not
			// reach it; quitApp finishes the calling activity through its own finish call.
			removeWeFiStoppedActivity(this);
		}
		catch (Throwable t) {
			ErrorReportsMngr.errorReport(t);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores true only when the dialog exists and is showing. A dialog that was dismissed, or
		// never built, stores false.
		outState.putBoolean(ABOUT_DIALOG_BUNDLE_KEY, (m_aboutDialog!=null) && m_aboutDialog.isShowing());
	}

	@Override
	public void onPause() {
		LOG.d(DynamicClassName, ".onPause started");
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Registers the activity in the stopped list before super.onStop runs.
		addWeFiStoppedActivity(this);

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		FlowLogger.i(DynamicClassName, ".onDestroy started");

		// Closes both dialogs before super.onDestroy so neither is left attached to the destroyed
		// activity.
		if (m_loaderDialog != null && m_loaderDialog.isShowing()) {
			m_loaderDialog.cancel();
		}
		if (m_aboutDialog != null && m_aboutDialog.isShowing()) {
			m_aboutDialog.dismiss();
		}

		// Removes the activity so the static list holds no reference to a destroyed activity.
		removeWeFiStoppedActivity(this);

		super.onDestroy();
	}

	/**
	 * Returns false only when the EULA is approved but GuiSingleWefiApp is not initialized. It
	 * returns true when the EULA is not approved, or when it is approved and the app is
	 * initialized. No menu item is dispatched here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		if (SingleWeFiApp.isEulaAlreadyApproved(this)) {
			if (false == GuiSingleWefiApp.getInstance().isInitialized()) {
				LOG.e(DynamicClassName, " - GuiSingleWefiApp.getInstance() not initialized");
			}
			else {
				handled = true;
			}
		}
		else {
			handled = true;
		}

		return handled;
	}

	@Override
	public void init(WeFiExtendedState wefiState) {
		super.init(wefiState);
	}

	/**
	 * Unlisted reasons fall through the default case and nothing is shown. Most dialogs below are
	 * non-cancelable, and their buttons end in quitApp.
	 */
	@Override
	public void initFailed(final WeFiEventsInitFailedReason failedReason, final String failedDescription) {
		LOG.i("initFailed: failedReason=", failedReason, ", failedDescription=", failedDescription);

		switch (failedReason) {
		case BINDING_FAILED:
			AlertDialog bindingFailedAlert = new AlertDialog.Builder(this)
			.setMessage(R.string.initFailedBindingFailed)
			.setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Only this listener catches and logs throwables from quitApp.
						quitApp();
					}
					catch (Throwable e) {
						LOG.e(e);
					}
				}
			})
			.setCancelable(false)
			.show();
			break;

		case NOT_ACCEPTED_EULA:
			// Here the extended-EULA flag comes from GuiPrefs; openEulaIfRequired instead checks
			// the EULA assets.
			boolean showExtendedEULA = GuiPrefs.getInstance().getEULAExtendedAgreement();
			openEula(true,showExtendedEULA);
			break;

		case NOT_ALLOWED_BY_CARRIER:
			m_alertBuilder = new AlertDialog.Builder(this);
			m_alertBuilder.setTitle(R.string.carrierDialogTitle);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.carrier_dialog, null);

			Button button = (Button) view.findViewById(R.id.carrier_dialog_button);

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// For this reason failedDescription carries a URL. The button opens it in a
					// viewer and then finishes this activity.
					String url = failedDescription;
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);

					finish();
				}
			});
			
			m_alertBuilder.setView(view); 
			m_alertBuilder.setCancelable(true);
			m_alertBuilder.setIcon(android.R.drawable.ic_dialog_info);
			AlertDialog carrierDlg = m_alertBuilder.create(); 
			carrierDlg.show();
			break;

		case STAY_IN_DORMANT_MODE:
			AlertDialog dormantAlert = new AlertDialog.Builder(this)
			.setMessage(R.string.initFailedDormantMode)
			.setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					quitApp();
				}
			})
			.setCancelable(false)
			.show();
			break;

		case WEFI_ALREADY_INSTALLED:
			AlertDialog uninstallAlert = new AlertDialog.Builder(this)
			.setMessage(R.string.anotherWefiAppRunning)
			.setPositiveButton(R.string.dialogUninstallApp, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Here failedDescription is a package name, giving a URI of the form
					// "package:<name>" for ACTION_DELETE. When it is null, the app only quits.
					if(failedDescription != null) {
						Intent intent = new Intent(Intent.ACTION_DELETE);
						intent.setData(Uri.parse("package:" + failedDescription));
						startActivity(intent); 
					}

					quitApp();
				}
			})
			.setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					quitApp();
				}
			})
			.setCancelable(false)
			.show();
			break;

		case INVALID_KEY:
			AlertDialog invalidKeyAlert = new AlertDialog.Builder(this)
			.setMessage(R.string.initFailedInvalidKey)
			.setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					quitApp();
				}
			})
			.setCancelable(false)
			.show();
			break;

		case KEY_EXPIRED:
			AlertDialog keyExpiredAlert = new AlertDialog.Builder(this)
			.setMessage(R.string.initFailedKeyExpired)
			.setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					quitApp();
				}
			})
			.setCancelable(false)
			.show();
			break;

		case KEY_LEVEL_TOO_LOW:
			AlertDialog keyTooLowAlert = new AlertDialog.Builder(this)
			.setMessage(R.string.initFailedKeyLevelTooLow)
			.setPositiveButton(R.string.dialogOK,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					quitApp();
				}
			})
			.setCancelable(false)
			.show();
			break;

		default:
			break;
		}
	}

	@Override
	public void wifiStateChanged(final WeFiExtendedState wefiState) {
		// The popup stays open while the state is DISABLING, ENABLING or UNKNOWN; any other state
		// closes it.
		final WeFiWiFiState connectionState = wefiState.getWiFiState();

		// turn WiFi off or on procedures
		if ((connectionState != WeFiWiFiState.DISABLING) && (connectionState != WeFiWiFiState.ENABLING)&& (connectionState != WeFiWiFiState.UNKNOWN)) { // not during changes
			m_timeWaster.dismissPopup();
		}
	}

	@Override
	public void startApp() {
		// Shows the loader dialog first so it is visible while the engine service starts;
		// dismissLoaderDialog closes it.
		LOG.i("WeFiActivity.startApp started, forcing onResume");
		
		showLoaderDialog();

		SingleWeFiApp.startEngineService(true, getApplicationContext());
		GuiSingleWefiApp.getInstance().getGuiEventsHandler().registerActivity(this);

	}

	@Override
	public void quitApp(){
		try {
			LOG.d("Calling quitWefi");

			// Sets the quit flag before sending the quit command, then finishes the stopped
			// activities and finally this one. Any exception is logged, and the remaining steps
			// are skipped.
			GuiSingleWefiApp.settingChanger().setQuitButtonWasPressed(true);

			GuiSingleWefiApp.getInstance().cmds().quitWeFi(); 
			finishStoppedActivities();
			LOG.i("WeFiActivity quitApp finished - finishing self");

			finish();

		} catch (Exception err) {
			LOG.e("failed to kill process: " + err.getMessage());
		}
	}

	public boolean isRefreshMenuNeeded(){
		return false;
	}

	public void turnWiFiOn(){
		LOG.d(DynamicClassName, ".turnWiFiOn");
		m_timeWaster.showPopup(R.string.turningWiFiOn);
		GuiSingleWefiApp.getInstance().cmds().setWiFi(true);
	}

	public void turnWiFiOff(){
		LOG.d(DynamicClassName, ".turnWiFiOff");
		m_timeWaster.showPopup(R.string.turningWiFiOff);
		LOG.d("############# Popup requested"); 
		GuiSingleWefiApp.getInstance().cmds().setWiFi(false);
	}

	/**
	 * Returns true when the EULA is not yet approved and has been opened, and false when it is
	 * already approved. If an exception is thrown first, result keeps its initial true.
	 */
	protected boolean openEulaIfRequired(boolean acceptRequired) {
		boolean result = true;
		try {
			if (!SingleWeFiApp.isEulaAlreadyApproved(this)) {
				LOG.ds("open Eula");

				boolean showExtendedEULA =  showExtendedEula();				
				openEula(acceptRequired,showExtendedEULA);
			} else { 
				result = false;
			}

		} catch (Exception err) {
			// not critical error - do nothing.
		}

		return result;
	}

	/**
	 * Returns true only if the "Eula" assets folder lists "ExtendedEula.txt". Any failure while
	 * listing is logged and gives false.
	 */
	private boolean showExtendedEula(){
		boolean ans = false;
		try{			
			String[] array = getAssets().list("Eula");
			ans = Arrays.asList(array).contains("ExtendedEula.txt");

		}catch (Throwable e){
			LOG.w("Failed to check showExtendedEula, return false");
		}

		return ans;
	}

	/**
	 * Passes both flags as extras, under "acceptRequiredExtraKey" and "showExtendedEula". If the
	 * EULA activity cannot be started, this activity finishes.
	 */
	private void openEula(boolean acceptReqired, boolean showExtendedEULA){
		try {
			Intent eulaIntent = new Intent(this,WeFiEulaActivity.class);
			eulaIntent.putExtra("acceptRequiredExtraKey", acceptReqired);
			eulaIntent.putExtra("showExtendedEula", showExtendedEULA);

			startActivityForResult(eulaIntent,EULA_ACTIVITY);
		} catch (Throwable t) {
			LOG.i("ERROR! Could not open EULA, finishing. Stack: ", Log.getStackTraceString(t));
			finish();
		}
	}


	/**
	 * Other request codes, and other result codes for the EULA request, are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case EULA_ACTIVITY:
			if (resultCode == RESULT_OK){
				startApp();
 
			}
			else if (resultCode == RESULT_CANCELED){
				finish();
			}
			break;
		}
	}

	/**
	 * Builds the message from the software and engine versions, the device id, the active AP id
	 * ("0" when there is no state or no AP) and the policy id (0 when there is no state). The
	 * dialog is kept in m_aboutDialog so onSaveInstanceState and onDestroy can check it.
	 */
	protected void showAboutDialog()
	{
		LOG.ds(" in showAboutDialog ");
		m_alertBuilder = new AlertDialog.Builder(this);
		m_alertBuilder.setTitle(R.string.aboutMenuStr);
		m_alertBuilder.setPositiveButton(R.string.dialogOK,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				LOG.ds(" in showAboutDialog.onClick ");
				m_alertBuilder = null;
				dialog.dismiss();
			}
		});
		m_alertBuilder.setNeutralButton(R.string.eulaShow,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				// Opens the EULA as read-only with startActivity, so closing it never reaches
				// onActivityResult.
				Intent eulaIntent = new Intent(WeFiActivity.this, WeFiEulaActivity.class);
				eulaIntent.putExtra("acceptRequiredExtraKey", false);
				eulaIntent.putExtra("showExtendedEula", false);
				startActivity(eulaIntent);
				dialog.dismiss();
			}
		});


		m_alertBuilder.setIcon(android.R.drawable.ic_dialog_info);

		StringBuilder aboutMsg = new StringBuilder();
		aboutMsg.append(getString(R.string.aboutSoftwareVersion));
		aboutMsg.append(WeFiVersionManager.weFiVer());
		aboutMsg.append("\r\n");
		aboutMsg.append(getString(R.string.aboutEngineVersion));
		if (SingleWeFiApp.settingChanger() != null){
			aboutMsg.append(SingleWeFiApp.settingChanger().getWefiVersion());
		}
		aboutMsg.append("\r\n");		aboutMsg.append(getString(R.string.aboutCNC));
		if (getCurrentState() != null){
			aboutMsg.append(getCurrentState().getWeFiDeviceId());	
		}
		aboutMsg.append("\r\n");
		aboutMsg.append(getString(R.string.aboutCNR));
		if ((getCurrentState() != null) && (getCurrentState().getActiveAP() != null)){
			aboutMsg.append(getCurrentState().getActiveAP().getWeFiApId());	
		}
		else{
			aboutMsg.append("0");
		}
		aboutMsg.append("\r\n");
		aboutMsg.append(getString(R.string.aboutPID));
		int val = 0;
		if (getCurrentState() != null){
			val = getCurrentState().getPolicyId();
		}
		aboutMsg.append(String.valueOf(val));
		m_alertBuilder.setMessage(aboutMsg.toString());

		m_aboutDialog = m_alertBuilder.create();
		// A touch outside the dialog does not close it; only its buttons do.
		m_aboutDialog.setCanceledOnTouchOutside(false);

		LOG.ds(" in showAboutDialog before show ");
		m_aboutDialog.show();
	}

	/**
	 * Held so that dismissLoaderDialog and onDestroy can close the dialog that showLoaderDialog
	 * opened.
	 */
	private LoaderDialog m_loaderDialog;

	protected void showLoaderDialog() {
		// Each call creates a new dialog and replaces the stored reference.
		m_loaderDialog = new LoaderDialog(this);
		m_loaderDialog.show();
	}

	protected void dismissLoaderDialog() {
		if (m_loaderDialog != null) {
			m_loaderDialog.dismiss();

			// Cleared after dismissing so a later call does nothing.
			m_loaderDialog = null;
		}
	}
}
