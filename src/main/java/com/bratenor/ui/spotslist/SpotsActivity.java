/*
 * Shows the visible access points for the current state and reacts to state callbacks from the
 * base activity. The activity hosts an action-bar fragment and the nested list fragment: init,
 * scanUpdated and wifiStateChanged push each new state into them, while the list fragment pulls
 * the host's state itself once its activity is created. A static read-only flag, read from the
 * launching intent, hides the action bar and makes list clicks do nothing. Intents carrying
 * notification-click extras can start a connection to the recommended access point, and static
 * scan counters feed the window title.
 */
package com.bratenor.ui.spotslist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.WeFiActivity;
import com.bratenor.ui.spotlist.R;
import com.bratenor.ui.spotslist.dialog.ApPrefDialog;
import com.bratenor.ui.spotslist.dialog.CellConnectDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpotsActivity extends WeFiActivity {

	/**
	 * Intent extra key read in onCreate; when the extra is absent the list is treated as
	 * read-only, because the default there is true.
	 */
	public static final String READ_ONLY_SPOTS_LIST = "readOnlySpotsList";
	/**
	 * Static, so the count keeps growing across activity instances for the life of the process; it
	 * increases once per scanUpdated call.
	 */
	private static int s_scanCount;
	/**
	 * Zero means no scan has been recorded yet, which scanUpdated uses to report a first duration
	 * of 0.
	 */
	private static long s_lastScanTime;
	/**
	 * Static so the nested fragment can read it directly in onListItemClick without going through
	 * the host instance.
	 */
	private static boolean s_readOnly;

	// parts
	private ActionBarFragment m_actionBar;
	private VisibleSpotsFragment m_spotsList;

	public static class VisibleSpotsFragment extends ListFragment {

		//
		// Data fields
		//
		private int mCurCheckPosition = 0;
		/**
		 * Set in onAttach and later used in onActivityCreated to pull the state, so it must be
		 * attached to a SpotsActivity.
		 */
		private SpotsActivity m_hostSpotsActivity;
		private VisibleSpotsAdapter m_spotsAdapter;

		//
		// WeFi methods
		//
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			try {
				m_hostSpotsActivity = (SpotsActivity) activity;
			} catch (ClassCastException e) {
				// Rethrows with a message naming the offending activity, so a wrong host fails at
				// attach time instead of later.
				throw new ClassCastException(activity.toString() + " must be SpotsActivity");
			}

		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// updateSpotsList feeds this adapter, so list updates only work once this line has
			// run.
			m_spotsAdapter = new VisibleSpotsAdapter(getActivity());
			setListAdapter(m_spotsAdapter);

			if (savedInstanceState != null) {
				// Restore last state for checked position.
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}

			// Pulls the host's current state here because the host may already have received its
			// state before this fragment's adapter existed.
			if (m_hostSpotsActivity.getState() != null) {
				updateSpotsList(m_hostSpotsActivity.getState());
			} else {
				LOG.e("VisibleSpotsFragment.onActivityCreated: getstate() is null");
			}
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}

		@Override
		public void onListItemClick(ListView listView, View v, int position, long id) {

			// In read-only mode every click is ignored, including the row-check done by
			// showDetails.
			if (!s_readOnly) {
				// get specific item info
				VisibleSpotsData.Item originalListItem = (VisibleSpotsData.Item) listView.getItemAtPosition(position);
				int type = originalListItem.getType();

				switch (type) {

				// Only access point and cell rows react to clicks; all other types are ignored.
				case VisibleSpotsData.TYPE_AP:
					// access point item
					showDetails(position);
					// The cast relies on rows of TYPE_AP being ApItem instances; an
					// IllegalArgumentException while building or showing the dialog is swallowed,
					// leaving only the checked row.
					WeFiAPInfo apInfo = ((VisibleSpotsData.ApItem) originalListItem).getApInfo();
					try {
						ApPrefDialog apPreferencesDialog = new ApPrefDialog(getActivity(), apInfo);
						apPreferencesDialog.show();
					} catch (IllegalArgumentException ex) {
						// dialog could not be shown - ignore
					}
					break;

				case VisibleSpotsData.TYPE_CELL:
					// show cell disclaimer
					new CellConnectDialog(getActivity()).show();
					break;

				default:
					break;
				}
			}
		}

		/**
		 * Stores the position that onSaveInstanceState saves under "curChoice" and
		 * onActivityCreated restores.
		 */
		void showDetails(int index) {
			mCurCheckPosition = index;
			getListView().setItemChecked(index, true);
		}

		//
		// API Methods
		//
		/**
		 * Update list based on a wefi state.
		 * 
		 * @param wefiState
		 */
		public void updateSpotsList(WeFiExtendedState wefiState) {
			// A null state or a null visible list leaves the adapter's current content unchanged.
			if (wefiState != null && wefiState.getVisibleAPList() != null) {

				WeFiAPInfo[] apsArray = wefiState.getVisibleAPList();
				// Copies the array into a resizable list before handing it to the adapter.
				ArrayList<WeFiAPInfo> visibleAps = new ArrayList<WeFiAPInfo>(Arrays.asList(apsArray));
				m_spotsAdapter.scanUpdated(visibleAps);
			}
		}

	}

	// WeFi methods
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spots_layout);

		FragmentManager fm = getSupportFragmentManager();
		m_actionBar = (ActionBarFragment) fm.findFragmentById(R.id.action_bar);
		m_spotsList = (VisibleSpotsFragment) fm.findFragmentById(R.id.spots_list);

		// Defaults to true, so the list becomes editable only when the launching intent explicitly
		// passes false.
		s_readOnly = getIntent().getBooleanExtra(READ_ONLY_SPOTS_LIST, true);

		if (s_readOnly) {
			// hide the action bar in read only mode
			m_actionBar.getView().setVisibility(View.GONE);
		}

		// Runs the launch intent through the same notification handling as an intent delivered
		// later to a running instance.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent recievedIntent) {
		super.onNewIntent(recievedIntent);

		boolean opnNotifClicked = recievedIntent.getBooleanExtra("opnCandidateClicked", false);
		boolean captiveNotifClicked = recievedIntent.getBooleanExtra("captiveCandidateClicked", false);

		if (opnNotifClicked || captiveNotifClicked) {
			WeFiAPInfo recommendedAp = getCurrentState().getWiFiAvailability().RecommendedAccessPoint();

			if (recommendedAp == null) {
				LOG.i("SpotsActivity got message - apToConnect is null - ignoring");
			} else {
				boolean recommendedApOpn = recommendedAp.getIsOpn();
				// A connection is only attempted when the recommended access point matches the
				// kind of notification clicked, e.g. an OPN click with an access point that is
				// only a captive portal falls to the log below.
				if ((recommendedApOpn && opnNotifClicked) || (recommendedAp.getIsCaptivePortal() && captiveNotifClicked)) {
					boolean tryToConnect = true;
					if (recommendedApOpn) {
						recommendedAp.getOpnInfo();
					}

					if (tryToConnect) {
						LOG.i("SpotsActivity got message - connect to: ", recommendedAp.getSSID());
						GuiSingleWefiApp.getInstance().cmds().connect(recommendedAp, null, true);
					} else {
						LOG.i("SpotsActivity got message - open connection dialog : ", recommendedAp.getSSID());
						ApPrefDialog dialog = new ApPrefDialog(SpotsActivity.this, recommendedAp);
						dialog.show();
					}
				} else {
					LOG.i("SpotsActivity got message - connect to other spot during the try to connect to OPN, so not connect to the OPN");
				}
			}
		}
	}

	// env
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.wefi_spots_list_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// Items are handled here only when the superclass handled the selection and returned
			// true.
			if (!super.onOptionsItemSelected(item)) {
				return false;
			}
			int id = item.getItemId();
			FlowLogger.i(DynamicClassName, " onOptionsItemSelected ", id);
			if (id == R.id.wefiFeedbackMenuItem) {
				GuiSingleWefiApp.getInstance().cmds().sendLogMail();
			}

			if (id == R.id.nativeWiFiMenuItem) {
				// call Native Connection UI
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		} catch (Exception ex) {
			// Any failure is reported and the selection is reported as not handled.
			ErrorReportsMngr.errorReport(ex);
			return false;
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// core info state update
	@Override
	public void scanUpdated(WeFiExtendedState wefiState) {
		// update scan counter + time stamp
		s_scanCount++;
		// The duration is the time since the previous call; for example calls at 10000 and 15000
		// ms give 5000 for the second.
		long lastScanDuration = System.currentTimeMillis() - s_lastScanTime;
		// On the very first call the previous time is 0, so the difference would be the whole
		// clock value; it is reported as 0 instead.
		if (s_lastScanTime == 0) {
			lastScanDuration = 0;
		}
		s_lastScanTime = System.currentTimeMillis();
		String lat = String.valueOf(wefiState.getWeFiLocation().getLatitude());
		// Latitude text is cut to at most 8 characters and longitude below to 9, e.g. "32.0853012"
		// becomes "32.08530"; shorter strings are kept whole.
		lat = lat.substring(0, Math.min(8, lat.length()));
		String lng = String.valueOf(wefiState.getWeFiLocation().getLongitude());
		lng = lng.substring(0, Math.min(9, lng.length()));
		String acc = String.valueOf(wefiState.getWeFiLocation().getAccuracy());
		// The title reads as count, duration, local time, coordinates, location provider and
		// accuracy.
		String title = BaseUtil.buildStr("Spots List (", s_scanCount, " [", lastScanDuration, "]", " ", WeFiTimeType.TIME.localTimeStr(), ") ", lat, ",",
				lng, " ", wefiState.getWeFiLocation().getLocationProvider(), " ", acc);
		setTitle(title);

		m_spotsList.updateSpotsList(wefiState);
	}

	@Override
	public void init(WeFiExtendedState wefiState) {
		super.init(wefiState);
		// update action bar
		m_actionBar.updateState(wefiState);
		// update spots list
		scanUpdated(wefiState);
	}

	@Override
	public void wifiStateChanged(WeFiExtendedState wefiState) {
		super.wifiStateChanged(wefiState);
		// update action bar
		m_actionBar.updateState(wefiState);
		m_spotsList.updateSpotsList(wefiState);

		// when WiFi is off and this state notification has been received we,
		// update the spots list after we show it with no spots ..
		if (wefiState.getWiFiState() == WeFiWiFiState.DISABLED) {
			scanUpdated(wefiState);
		}

		boolean isAutoOnScrnOnMode = wefiState.getConnectionMode() == WeFiConnectionModeType.AUTO_ON_SCRN_ON;
		boolean isNoInternet = WeFiWiFiState.NO_INTERNET.equals(wefiState.getWiFiState());

		// Outside AUTO_ON_SCRN_ON mode, a NO_INTERNET state with one of the three WISPr statuses
		// below opens the preference dialog for the active access point.
		if (!isAutoOnScrnOnMode && isNoInternet) {
			// Show dialog for WISPr GW.
			WeANDSFInternetStatus inetStatus = wefiState.getInetRes();
			LOG.d("Manual mode - wifiStateChanged: NO_INTERNET and WeFiInternetStatus = ", inetStatus);
			if (WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS.equals(inetStatus)
					|| WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS.equals(inetStatus)
					|| WeANDSFInternetStatus.WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN.equals(inetStatus)) {
				ApPrefDialog dialog = new ApPrefDialog(SpotsActivity.this, wefiState.getActiveAP());
				dialog.show();
			}
		}

	}

	@Override
	public void onRealmListUpdate(List<WeFiOpnRealmInfo> wefiOpnRealmList) {
		// noop
	}

	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles) {
		// noop
	}

	// ------------------------------------------
	// Implementation
	// ------------------------------------------
	@Override
	public WeFiActivityType getActivityType() {
		// Identifies this screen as the spots list to the base activity.
		return WeFiActivityType.SPOTS_LIST_ACTIVITY;
	}

	@Override
	public boolean isRefreshMenuNeeded() {
		// This activity displays the Refresh menu item
		return true;
	}

	/**
	 * Lets the nested fragment read the host's current state from onActivityCreated.
	 */
	public WeFiExtendedState getState() {
		return getCurrentState();
	}

}
