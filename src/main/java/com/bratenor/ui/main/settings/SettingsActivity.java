package com.bratenor.ui.main.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.Toast;

import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.ui.base.AccountsActivity;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.IGuiPrefs;
import com.bratenor.ui.base.WeFiActivity;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.ui.main.BlacklistedNetworksActivity;
import com.bratenor.ui.main.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsActivity extends WeFiActivity {

	/* Changed Setting Item Last View. */
	private SettingsListItem.Type m_changedItemViewType;
	private View m_changedItemView;
	private boolean m_changedItemShowWaitingDialog = true;
	/* A reference to the Setting Changer. */
	private IWefiSettingChanger m_wefiSettingChanger;

	private ListView m_settingsListView;
	private SettingsListAdapter m_settingsListViewAdapter;
	private SettingsListItem m_optimizeBatteryItem;
    private SettingsListItem m_sendLogItem;


	//----------------------------------------------//
	//			Life Cycle users functions.			//
	//----------------------------------------------//

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
    	try {
	        super.onCreate(savedInstanceState);

	        /* Init and create the Settings List View. */
			m_settingsListView = new ListView(this);
			// The click listener is attached before any adapter exists; init sets the adapter
			// later.
			setOnClickSettingsItem();

			/* Set the Settings content view. */
			addContentView(m_settingsListView, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

			/*Show Waiting dialog*/
			LoaderDialog.showWaitingDialog(this);
		} catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
	} /* onCreate() */

    @Override
    public void onResume() {
        try {
            super.onResume();
            //Remove the Activity from the stopped Activities pool.
            removeWeFiStoppedActivity(this);
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
    }

	@Override
	protected void onStop()
	{
		//Add the Activity to the stopped Activities pool.
		addWeFiStoppedActivity(this);
		// The activity is added to the stopped pool before super.onStop(). onResume and onDestroy
		// both remove it, so it stays in the pool only from stop until the next resume or destroy.
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		//Remove the Activity from the stopped Activities pool.
		removeWeFiStoppedActivity(this);
		super.onDestroy();
	}


	//---------------------------------------------//
	//			WeFi events callback functions.		   //
	//---------------------------------------------//

	@Override
	public void init(WeFiExtendedState state) {
		/*Dismiss waiting dialog*/
		LoaderDialog.dismissWaitingDialog();

		// The waiting dialog opened in onCreate is dismissed before the try, so it closes even if
		// building the list throws. initFailed closes it as well.
		try {
			// m_wefiSettingChanger must be assigned before prepareAndGetSettings runs, since
			// nearly every item reads it.
			super.init(state);

			/* Get the Device Setting Changer. */
			m_wefiSettingChanger = GuiSingleWefiApp.getInstance().cmds().getSettingChanger();

			/* Set the Settings List Adapter. */
			m_settingsListViewAdapter = new SettingsListAdapter(this, 0, prepareAndGetSettings());
			m_settingsListView.setAdapter(m_settingsListViewAdapter);

		} catch (Exception e) {
			/*Report Error*/
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public void initFailed(WeFiEventsInitFailedReason failedReason, String failedDescription) {
		/*Dismiss waiting dialog*/
		LoaderDialog.dismissWaitingDialog();

		super.initFailed(failedReason, failedDescription);
	}


	@Override
	public void wifiStateChanged(WeFiExtendedState state) {
		super.wifiStateChanged(state);
		refreshSettingsItem(null, null);
	}


	@Override
	public void scanUpdated(WeFiExtendedState wefiState) {
		super.scanUpdated(wefiState);
		refreshSettingsItem(null, null);
	}

	@Override
	public void serverStateChanged(WeFiExtendedState wefiState) {
		super.serverStateChanged(wefiState);
		refreshSettingsItem(null, null);
	}

	@Override
	public void connectionModeChanged(WeFiExtendedState wefiState) {
		super.connectionModeChanged(wefiState);
		refreshSettingsItem(null, null);
	}

	/**
	 * The check mark of the last clicked check box is toggled only here, once the change is
	 * reported, and not at click time. A cancelled confirmation dialog therefore leaves the box as
	 * it was. The waiting dialog shown after the click is closed here too.
	 */
	@Override
	public void onSettingsChange(WeFiExtendedState wefiState, SettingsProperties property, WeFiSettingsData value) {
		super.onSettingsChange(wefiState, property, value);
		LOG.d("SettingsActivity.onSettingsChange, property: ", property);

		/* Refresh the changed setting item state. */
		refreshSettingsItem(m_changedItemViewType, m_changedItemView);

		/*Dismiss waiting dialog*/
		LoaderDialog.dismissWaitingDialog();
	}


	@Override
	public WeFiActivityType getActivityType() {
		return WeFiActivityType.SETTINGS_ACTIVITY;
	}


	//----------------------------------------//
	//			Private sub routines.		  //
	//----------------------------------------//


	/**
	 * Prepare the Settings list, and  return it.
	 */
	private List<SettingsListItem> prepareAndGetSettings() {
		// Items appear in the order they are added here, and About is always last.
		List<SettingsListItem> settingsItems = new ArrayList<SettingsListItem>();

		/* Check if show the Automatic Connectivity Check box. */
		boolean showAutomaticConnectivity;
		boolean isServerModeDontCare = GuiSingleWefiApp.settingChanger().getServerProvisionClientMode().equals(ProvisionClientMode.DONT_CARE);
		IGuiPrefs.ShowManagedConnection showManage = GuiPrefs.getInstance().getShowManagedConnections();
		// Automatic connectivity is offered when the pref is SHOW_ALWAYS, or when it is
		// SHOW_DEPEND_SERVER and the server's provision mode is DONT_CARE.
		if (showManage.equals(IGuiPrefs.ShowManagedConnection.SHOW_ALWAYS) ||
				(showManage.equals(IGuiPrefs.ShowManagedConnection.SHOW_DEPEND_SERVER) && isServerModeDontCare)) {
			showAutomaticConnectivity = true;
		} else {
			showAutomaticConnectivity = false;
		}
		LOG.d("SettingsActivity.prepareAndGetSettings - showManagedConnection=", showManage, ",isServerModeDontCare=", isServerModeDontCare, ",showAutomaticConnectivity=", showAutomaticConnectivity);
		if (showAutomaticConnectivity) {
			/* Automatic Connectivity Check Box. */
			settingsItems.add(automaticConnectivityItem());
		}

        /* Prompt before connecting to open networks Check Box. */
        if (GuiPrefs.getInstance().getShowOpenNetworksPref()) {
            settingsItems.add(approveAnyNetworkItem());
        }

		/* Manage Accounts Item. */
		if ((getCurrentState() != null) && getCurrentState().getRealmListSize() != 0) {
			// Accounts are listed only when a state exists and it has at least one realm.
			settingsItems.add(accountsItem());
		}

		/* Blacklisted Networks Item. */
		if (GuiPrefs.getInstance().getEnableBlacklist() && GuiPrefs.getInstance().getShowBlacklistedNetworks()) {
			settingsItems.add(blacklistedNetworksItem());
		}

		/* Turn WeFi on device startup Check Box. */
		if (GuiPrefs.getInstance().getShowWefiOnStartup()) {
			settingsItems.add(wefiOnStartupItem());
		}

		/* Play Sound Check Box. */
		if (GuiPrefs.getInstance().getShowSoundCheckbox()) {
			settingsItems.add(soundItem());
		}

		/* Notifications settings Item. */
		if (GuiPrefs.getInstance().getShowNotificationsSettings()) {
			settingsItems.add(notificationsItem());
		}

		/* Distance units Item. */
		if (GuiPrefs.getInstance().getShowDistanceUnits()) {
			settingsItems.add(distanceUnitsItem());
		}

		/* Automatic WiFi Check Box Item.
		 * The initial value is according to the Battery Optimizations setting object.
		 */
		if (m_wefiSettingChanger.getWfCarrierAutomaticWiFiOnEnabled() && GuiPrefs.getInstance().getShowAutomaticWiFi()) {
			// Both the carrier setting and the GUI pref must allow it.
			settingsItems.add(automaticWiFiItem());
		}

		/* Battery Life Optimization Item. */
		if (GuiPrefs.getInstance().getShowSuspendBatteryOptimization()) {
			// Exactly one Optimize Battery item is always built, either inside the battery group
			// or on its own, so m_optimizeBatteryItem is set once this method returns.
			settingsItems.add(batteryLifeOptimizationItem());
		} else {
			settingsItems.add(optimizeBatteryItem());
		}

		/* Diagnostic Mode Item. */
		if (GuiPrefs.getInstance().getShowDiagnosticSettings()) {
			settingsItems.add(diagnosticModeItem());
		}

		/* WiFi on stand by item. */
		if (GuiPrefs.getInstance().getShowWiFiSleepPolicySettings()) {
			settingsItems.add(wifiOnStandbyItem());
		}

		/* WiFi on startup item. */
		if (GuiPrefs.getInstance().getShowWiFiOnStartupSettings()) {
			settingsItems.add(wifiOnStartupItem());
		}

		/* About Item. */
		settingsItems.add(aboutItem());

		return settingsItems;
	} /* prepareAndGetSettings() */


	/**
	 * Set on click listener on setting item.<br>
	 */
	private void setOnClickSettingsItem(){
		m_settingsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						try {
							SettingsListItem item = (SettingsListItem)m_settingsListView.getItemAtPosition(position);

							/* Set the changed item view type and View. */
							m_changedItemViewType = item.type;
							m_changedItemView = view;

							// m_changedItemViewType must be set before this call, because both
							// pre- and post-change read that field rather than item.type. For a
							// check box the value is flipped here, so every action receives the
							// new state, not the old one.
							preChangeSettings(item);

							/* Execute the specific action. */
							if( item.action != null ){
								item.action.onClick(item.value);
							}
							// Actions that open their own dialog or screen clear this flag to skip
							// the shared waiting dialog. The flag works once: the else branch sets
							// it back to true, so the next click shows the dialog again unless its
							// action clears the flag.
							if (m_changedItemShowWaitingDialog) {
                                /*Show waiting dialog*/
                                LoaderDialog.showWaitingDialog(SettingsActivity.this);
                            }
                            else {
                                m_changedItemShowWaitingDialog = true;
                            }
							postChangeSettings(item);
						} catch (Exception e) {
							ErrorReportsMngr.errorReport(e);
						}
					}
				});
	} /* setOnClickSettingsItem() */

	private void preChangeSettings(SettingsListItem item){
		if(m_changedItemViewType.equals(SettingsListItem.Type.CHECK_BOX)){
			item.value = !(Boolean)item.value;
		}
	}

	private void postChangeSettings(SettingsListItem item){
		if(m_changedItemViewType.equals(SettingsListItem.Type.EXTENDED)){
			m_settingsListViewAdapter.extendedItemClicked(item);
		}
	}



	//------------------------------------------------------//
	//			Setting items generate functions.			//
	//------------------------------------------------------//


	/**
	 * Generate the Automatic Connectivity setting (Check Box) item.
	 * @return Automatic Connectivity setting (Check Box) item.
	 */
	private SettingsListItem automaticConnectivityItem() {
		/* Set the initial Automatic Connectivity status in the device from the settings object. */
		boolean automaticConnectivity = true;
		// Checked when the API last asked for ACTIVE_MODE, or asked for DONT_CARE while the
		// monitor mode is active. Any other mode shows unchecked.
		if (m_wefiSettingChanger.getLastClientModeRequestedByApi().equals(ProvisionClientMode.ACTIVE_MODE)) {
			automaticConnectivity = true;
		} else if (m_wefiSettingChanger.getLastClientModeRequestedByApi().equals(ProvisionClientMode.DONT_CARE) &&
				m_wefiSettingChanger.monitorMode().equals(ProvisionClientMode.ACTIVE_MODE)) {
			automaticConnectivity = true;
		} else {
			automaticConnectivity = false;
		}

		final boolean automaticConnectivityStatus = automaticConnectivity;
		SettingsListItem automaticConnectivityItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.automaticConnectivityTitle);
				summary = getString(R.string.automaticConnectivitySummary);
				type = Type.CHECK_BOX;
				value = automaticConnectivityStatus;
				action = new Action() {
					@Override
					public void onClick(Object value) {

						// Unchecking stores MONITOR_MODE, so after any click the requested mode is
						// never DONT_CARE.
						if ((Boolean)value) {
							m_wefiSettingChanger.setLastClientModeRequestedByApi(ProvisionClientMode.ACTIVE_MODE);
						} else {
							m_wefiSettingChanger.setLastClientModeRequestedByApi(ProvisionClientMode.MONITOR_MODE);
						}
					}
				};
			}
		};

		return automaticConnectivityItem;
	} /* automaticConnectivityItem() */


	/**
	 * Generate the Approve Open Networks setting (Check Box) item.
	 * @return Approve Open Networks setting (Check Box) item.
	 */
	private SettingsListItem approveAnyNetworkItem() {
		/* Set the initial Approve Open Networks status in the device from the settings object. */
		final boolean aprrove = m_wefiSettingChanger.getWfApproveOpenNetworksEnabled();
		final SettingsListItem aproveAntNetworkItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.approveOpenNetworksTitle);
				summary = getString(R.string.approveOpenNetworksSummary);
				type = Type.CHECK_BOX;
				value = aprrove;
			}
		};
		aproveAntNetworkItem.action = new SettingsListItem.Action() {
			@Override
			public void onClick(Object value) {
				// Enabling goes through a confirmation dialog, so the shared waiting dialog is
				// suppressed here and shown only after the user makes a choice.
				m_changedItemShowWaitingDialog = false;

				// The decision reads the stored setting, not the flipped item value. The click had
				// already flipped the value to true, so it is reset to false until OK is pressed.
				// Cancel keeps it false and sends no change.
				if (!m_wefiSettingChanger.getWfApproveOpenNetworksEnabled()) {
					//Show the aprroveOpenNetworksDialog confirmation.
					aproveAntNetworkItem.value = false;
					new AlertDialog.Builder(SettingsActivity.this)
							.setMessage(R.string.aprroveOpenNetworksDialogMessage)
							.setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									/* Dialog Yes pressed - Approve Open Network enabled. */
									m_wefiSettingChanger.setWfApproveOpenNetworksEnabled(true);
									dialog.dismiss();
									aproveAntNetworkItem.value = true;

									/*Show waiting dialog*/
									LoaderDialog.showWaitingDialog(SettingsActivity.this);
									LOG.d("SettingsActivity.approveAnyNetworkItem, aprrove dialog click OK ");
								}
							})
							.setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									/* Dialog No pressed - Keep the Approve Open Networks disabled. */
									dialog.dismiss();
								}
							})
							.setCancelable(false)
							.show();
				} else {
					m_wefiSettingChanger.setWfApproveOpenNetworksEnabled(false);
					/*Show waiting dialog*/
					LoaderDialog.showWaitingDialog(SettingsActivity.this);
				}
			}
		};

		return aproveAntNetworkItem;
	} /* approveAnyNetworkItem() */



	/**
	 * Generate the Manage Accounts setting item.
	 * @return Manage Accounts setting item.
	 */
	private SettingsListItem accountsItem() {
		SettingsListItem accountsItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.settingsAcountsTitle);
				summary = getString(R.string.settingsAcountsSummary);
				type = Type.SIMPLE;
				action = new Action() {
					@Override
					public void onClick(Object value) {
						m_changedItemShowWaitingDialog = false;
						/* Display the Accounts Activity. */
						startActivity(new Intent(SettingsActivity.this, AccountsActivity.class));
					}
				};
			}
		};

		return accountsItem;
	} /* accountsItem() */

	/**
	 * Generate the Blacklisted Networks setting item.
	 * @return Blacklisted Networks setting item.
	 */
	private SettingsListItem blacklistedNetworksItem() {
		SettingsListItem blacklisetedNetworkItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.settingsBlacklistedNetworksTitle);
				summary = getString(R.string.settingsBlacklistedNetworksSummary);
				type = Type.SIMPLE;
				action = new Action() {
					@Override
					public void onClick(Object value) {
						m_changedItemShowWaitingDialog = false;
						/* Display the Blacklisted Networks Activity. */
						startActivity(new Intent(SettingsActivity.this, BlacklistedNetworksActivity.class));
					}
				};
			}
		};

		return blacklisetedNetworkItem;
	} /* blacklistedNetworksItem() */

	/**
	 *  Generate the Turn WeFi on device startup setting (Check Box) item.
	 * @return Turn WeFi on device startup setting (Check Box) item.
	 */
	private SettingsListItem wefiOnStartupItem() {
		SettingsListItem startupItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.wefiOnStartTitle);
				summary = getString(R.string.wefiOnStartSummary);
				type = Type.CHECK_BOX;
				/* Set the initial Turn WeFi on startup status in the device from the settings object. */
				value = m_wefiSettingChanger.getWeFiOnStartup();
				action = new Action() {
					@Override
					public void onClick(Object value) {
						// This toggles the stored setting instead of using the flipped item value,
						// so the item and the setting stay in step only while they start equal.
						m_wefiSettingChanger.setWeFiOnStartup(!m_wefiSettingChanger.getWeFiOnStartup());
					}
				};
			}
		};

		return startupItem;
	} /* wefiOnStartupItem() */

	/**
	 *  Generate the Play Sound setting (Check Box) item.
	 * @return Play Sound setting (Check Box) item.
	 */
	private SettingsListItem soundItem() {
		SettingsListItem soundItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.soundTitle);
				summary = getString(R.string.soundSummary);
				type = Type.CHECK_BOX;
				/* Set the initial Play Sound status in the device from the settings object. */
				value = m_wefiSettingChanger.playSound();
				action = new Action() {
					@Override
					public void onClick(Object value) {
						// Like the startup item, this toggles the stored setting and ignores the
						// flipped item value.
						m_wefiSettingChanger.setPlaySound(!m_wefiSettingChanger.playSound());
					}
				};
			}
		};

		return soundItem;
	} /* soundItem() */

	private SettingsListItem notificationsItem() {
		List<SettingsListItem> extendedList = new ArrayList<>();

		// The Show Notifications row is optional; the five per-type rows are always present.
		if (GuiPrefs.getInstance().getShowNotificationPref()) {
			extendedList.add(showNotificationsItem());
		}
		extendedList.add(openNetworkNotificationItem());
		extendedList.add(captivePortalsNotificationItem());
		extendedList.add(provisionedNetworksNotificationItem());
		extendedList.add(frequentlySeenNetworksNotificationItem());
		extendedList.add(connectedWiFiNotificationItem());

		SettingsListItem notificationsItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.notificationsSettingsTitle);
				summary = getString(R.string.notificationsSettingsSummary);
				type = Type.EXTENDED;
				value = false;
				extendedItems = extendedList;
				action = new Action() {
					@Override
					public void onClick(Object value) {
						// Expanding a group changes no setting, so no waiting dialog is shown.
						// postChangeSettings passes the click on to the adapter.
						m_changedItemShowWaitingDialog = false;
					}

				};
			}
		};

		return notificationsItem;
	}

	private SettingsListItem showNotificationsItem() {
		SettingsListItem showNotificationsItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.notifPrefTitle);
				summary = getString(R.string.notifPrefSummary);
				type = Type.SIMPLE;
				value = m_wefiSettingChanger.getCurInetNotif();
				action = new Action() {
					@Override
					public void onClick(Object value) {
						m_changedItemShowWaitingDialog = false;
						// The stored string is parsed as the preselected index into
						// settingNotifStr, and the chosen index is stored back as a string. A
						// non-numeric value makes parseInt throw; the click handler catches it.
						showChoiceDialog(R.string.notifPrefTitle, R.array.settingNotifStr,
								Integer.parseInt(m_wefiSettingChanger.getCurInetNotif()),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										m_wefiSettingChanger.setCurInetNotif(String.valueOf(which));
										/*Show waiting dialog*/
										LoaderDialog.showWaitingDialog(SettingsActivity.this);
										dialog.dismiss();
									}
								});
					}
				};
			}
		};
		return showNotificationsItem;
	}


	private SettingsListItem openNetworkNotificationItem() {
		SettingsListItem openNotificationItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.open_networks_notification_title);
				summary = getString(R.string.open_networks_notification_summary);
				type = Type.CHECK_BOX;
				// While notifications are off, the item is shown unchecked and disabled, whatever
				// the stored value. Values are read only once, when the list is built.
				value = getSettingEnabled(m_wefiSettingChanger.getWfShowOpenNetworkNotif()) && isNotificationEnabled();
				enabled = isNotificationEnabled();
				action = new Action() {
					@Override
					public void onClick(Object value) {
						m_wefiSettingChanger.setWfShowOpenNetworkNotif(getUserSettingValue((Boolean) value));
					}
				};
			}
		};

		return openNotificationItem;
	} /* openNetworkNotificationItem() */

	private SettingsListItem captivePortalsNotificationItem() {
		SettingsListItem captiveNotificationItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.captive_portals_notification_title);
				summary = getString(R.string.captive_portals_notification_summary);
				type = Type.CHECK_BOX;
				value = getSettingEnabled(m_wefiSettingChanger.getWfShowCaptiveNetworkNotif()) && isNotificationEnabled();
				enabled = isNotificationEnabled();
				action = new Action() {
					@Override
					public void onClick(Object value) {
						m_wefiSettingChanger.setWfShowCaptiveNetworkNotif(getUserSettingValue((Boolean) value));
					}
				};
			}
		};

		return captiveNotificationItem;
	} /* captivePortalsNotificationItem() */

	private SettingsListItem provisionedNetworksNotificationItem() {
		SettingsListItem provisionedNotificationItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.provisioned_networks_notification_title);
				summary = getString(R.string.provisioned_networks_notification_summary);
				type = Type.CHECK_BOX;
				value = getSettingEnabled(m_wefiSettingChanger.getWfShowOpnNetworkNotif()) && isNotificationEnabled();
				enabled = isNotificationEnabled();
				action = new Action() {
					@Override
					public void onClick(Object value) {
						m_wefiSettingChanger.setWfShowOpnNetworkNotif(getUserSettingValue((Boolean) value));
					}
				};
			}
		};

		return provisionedNotificationItem;
	} /* provisionedNetworksNotificationItem() */

	private SettingsListItem frequentlySeenNetworksNotificationItem() {
		SettingsListItem spotsNotificationItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.suggest_spots_settings_title);
				summary = getString(R.string.suggest_spots_settings_summary);
				type = Type.CHECK_BOX;
				// This setting is stored as a plain boolean, not in the 10/11 encoding used by the
				// sibling items.
				value = m_wefiSettingChanger.getWfSPOCSettingEnabled() && isNotificationEnabled();
				enabled = isNotificationEnabled();
				action = new Action() {
					@Override
					public void onClick(Object value) {
						m_wefiSettingChanger.setWfSPOCSettingEnabled((Boolean) value);
					}
				};
			}
		};

		return spotsNotificationItem;
	} /* frequentlySeenNetworksNotificationItem() */

	private SettingsListItem connectedWiFiNotificationItem() {
		SettingsListItem connectedNotificationItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.connected_wifi_notification_title);
				summary = getString(R.string.connected_wifi_notification_summary);
				type = Type.CHECK_BOX;
				value = getSettingEnabled(m_wefiSettingChanger.getWfShowConnectedWiFiNotif()) && isNotificationEnabled();
				enabled = isNotificationEnabled();
				action = new Action() {
					@Override
					public void onClick(Object value) {
						m_wefiSettingChanger.setWfShowConnectedWiFiNotif(getUserSettingValue((Boolean) value));
					}
				};
			}
		};

		return connectedNotificationItem;
	} /* connectedWiFiNotificationItem() */

	private SettingsListItem distanceUnitsItem() {
		final IGuiPrefs.DistanceUnits units = GuiPrefs.getInstance().getDistanceUnits();
		final SettingsListItem distanceUnitsItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.distnaceUnitsTitle);
				summary = getString(units == IGuiPrefs.DistanceUnits.US ?
						R.string.settingDistaceUnitsUS :
						R.string.settingDistaceUnitsMetric);
				type = Type.SIMPLE;
				value = units;
			}
		};
		distanceUnitsItem.action = new SettingsListItem.Action() {
			@Override
			public void onClick(Object value) {
				m_changedItemShowWaitingDialog = false;

				// getValue is used as the dialog index and getDistanceUnits maps the choice back,
				// so distanceUnitsStr must follow that order. The summary and value are updated
				// and the list is redrawn right here, with no waiting dialog.
				showChoiceDialog(R.string.distnaceUnitsTitle, R.array.distanceUnitsStr,
            			((IGuiPrefs.DistanceUnits) value).getValue(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								IGuiPrefs.DistanceUnits units = IGuiPrefs.DistanceUnits.getDistanceUnits(which);

								GuiPrefs.getInstance().setDistanceUnits(units);
								distanceUnitsItem.summary = getString(units == IGuiPrefs.DistanceUnits.US ?
										R.string.settingDistaceUnitsUS :
										R.string.settingDistaceUnitsMetric);
								distanceUnitsItem.value = units;
								m_settingsListViewAdapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
			}
		};

		return distanceUnitsItem;
	} /* distanceUnitsItem() */


	/**
	 * Generate the Automatic WiFi setting (Check Box) item.
	 * @return Automatic WiFi setting (Check Box) item.
	 */
	private SettingsListItem automaticWiFiItem() {
		/* Set the initial Automatic WiFi status in the device from the settings object. */
		BatteryOptimizationStatus batStatus = m_wefiSettingChanger.getLastBatteryOptRequestedByApi();
		// Same rule as the Optimize Battery item: DISABLE means off, DONT_CARE follows the
		// automatic WiFi flag, and anything else means on.
		boolean newVal = true;
		if (batStatus == BatteryOptimizationStatus.DISABLE) {
			newVal = false;
		} else if ((batStatus == BatteryOptimizationStatus.DONT_CARE) &&
				(!m_wefiSettingChanger.getWfAutomaticWiFiOnEnabled())) {
			newVal = false;
		}

		final boolean automaticWiFiStatus = newVal;

		SettingsListItem automaticWifi = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.automaticWifiOnTitle);
				summary = getString(R.string.automaticWifiOnSummary);
				type = Type.CHECK_BOX;
				value = automaticWiFiStatus;
				action = new Action() {
					@Override
					public void onClick(Object value) {
						//Enable or disable Automatic WiFi.
						boolean autoWifiOn = (Boolean)value;
						// The check box only ever stores ENABLE or DISABLE; it never sets the
						// status back to DONT_CARE.
						BatteryOptimizationStatus batStatus = BatteryOptimizationStatus.DISABLE;
						if (autoWifiOn) {
							batStatus = BatteryOptimizationStatus.ENABLE;
						}
						m_wefiSettingChanger.setLastBatteryOptRequestedByApi(batStatus);
					}
				};
			}
		};

		return automaticWifi;
	} /* automaticWiFiItem() */


	/**
	 * Generate the Battery Life Optimization setting (Extended list) item.
	 * @return Battery Life Optimization setting (Extended list) item.
	 */
	private SettingsListItem batteryLifeOptimizationItem() {
		List<SettingsListItem> extendedList = new ArrayList<SettingsListItem>();
		extendedList.add(optimizeBatteryItem());
		extendedList.add(suspendBatteryOptimizationItem());

		SettingsListItem batteryLifeOptimization = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.batteryLifeOptimizationTitle);
				summary = getString(R.string.batteryLifeOptimizationSummary);
				type = Type.EXTENDED;
				value = false;
				extendedItems = extendedList;
				action = new Action() {
					@Override
					public void onClick(Object value) {
						// Like the other groups, expanding it sends no setting change, so the
						// waiting dialog is skipped.
						m_changedItemShowWaitingDialog = false;
					}

				};

			}
		};

		return batteryLifeOptimization;
	} /* batteryLifeOptimizationItem() */



	/**
	 * Generate the Optimize Battery setting (Check Box) item.
	 * @return Optimize Battery setting (Check Box) item.
	 */
	private SettingsListItem optimizeBatteryItem() {
		// The remaining suspend time is read first; getCurrentState() must not be null here, or
		// the call throws.
		String suspend = getOptimizeBatterySuspendTime(getCurrentState());
		/* Set the initial Optimize Battery status in the device from the settings object. */
		BatteryOptimizationStatus batStatus = m_wefiSettingChanger.getLastBatteryOptRequestedByApi();
		// DISABLE means off, DONT_CARE follows the automatic WiFi flag, and ENABLE or any other
		// status means on.
		boolean newVal = true;
		if (batStatus == BatteryOptimizationStatus.DISABLE) {
			newVal = false;
		} else if ((batStatus == BatteryOptimizationStatus.DONT_CARE) &&
				(!m_wefiSettingChanger.getWfAutomaticWiFiOnEnabled())) {
			newVal = false;
		}

		final boolean	automaticWifiOn = newVal;

		// The field keeps the last built item so that refreshSettingsItem can update its summary.
		m_optimizeBatteryItem = new SettingsListItem() {
			/* Create the setting item. */
			{
				title = getString(R.string.optimizeBatteryTitle);
				summary = (suspend == null) || automaticWifiOn ?
						getString(R.string.optimizeBatterySummary) :
						getString(R.string.optimizeBatterySummary) + getString(R.string.suspendBatteryOptimizationTimerPrefix) + suspend;
				type = Type.CHECK_BOX;
				value = automaticWifiOn;
				action = new Action() {
					@Override
					public void onClick(Object value) {

						//Enable or disable Battery Optimization according to the new check box value.
						boolean autoWifiOn = (Boolean)value;
						BatteryOptimizationStatus batStatus = BatteryOptimizationStatus.DISABLE;
						if (autoWifiOn) {
							batStatus = BatteryOptimizationStatus.ENABLE;
						}

						String suspend = getOptimizeBatterySuspendTime(getCurrentState());
						GuiSingleWefiApp.getInstance().cmds().getSettingChanger().setLastBatteryOptRequestedByApi(batStatus);
						// The summary carries the suspend timer only while optimization is off and
						// time remains.
						m_optimizeBatteryItem.summary = (suspend == null) || autoWifiOn ?
								getString(R.string.optimizeBatterySummary) :
								getString(R.string.optimizeBatterySummary) + getString(R.string.suspendBatteryOptimizationTimerPrefix) + suspend;
						if (!autoWifiOn && !GuiPrefs.getInstance().getHideOptimizeBatteryToast()) {
							// "Switching WiFi Off Suspended For (Hours)" setting.
							int suspendMinuts = GuiSingleWefiApp.getInstance().cmds().getSettingChanger().getWfSwitchWiFiSuspendMinutes();
							String suspendedToast;
							// Nonzero minutes are turned into whole hours by integer division, so
							// 90 shows 1 hour and 150 shows 2.
							if (suspendMinuts == 0) {
								// 0 is "Manually"
								suspendedToast = getResources().getString(R.string.settingsOptimizeBatterySuspendedToastManually);
							} else {
								// Convert minutes to hours.
								suspendedToast = getResources().getQuantityString(R.plurals.settingsOptimizeBatterySuspendedToast, suspendMinuts / 60, suspendMinuts / 60);
							}
							//Show a toast with the time for battery optimization suspension.
							Toast.makeText(SettingsActivity.this,
									suspendedToast,
									Toast.LENGTH_LONG).show();
						}
					}
				};
			}
		};

		return m_optimizeBatteryItem;
	} /* optimizeBatteryItem() */

	/**
	 * Generate the Suspend Battery Optimization setting (Simple list) item.
	 * @return Suspend Battery Optimization setting (Simple list) item.
	 */
	private SettingsListItem suspendBatteryOptimizationItem() {

		int suspendMinutes = m_wefiSettingChanger.getWfSwitchWiFiSuspendMinutes();
		List<String> suspendsTimeList = Arrays.asList(getResources().getStringArray(R.array.suspend_period_minutes_val));
		// This is the index of the stored minutes in suspend_period_minutes_val, or -1 if they are
		// absent. suspend_period_str must list its labels in the same order, since the dialog
		// index is used to read the minutes back.
		int suspendIndex = suspendsTimeList.indexOf(String.valueOf(suspendMinutes));

		final SettingsListItem suspendOptimizationItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.suspendBatteryOptimizationTitle);
				summary = getString(R.string.suspendBatteryOptimizationSummary);
				type = Type.SIMPLE;
				value = suspendIndex;
			}
		};
		suspendOptimizationItem.action = new SettingsListItem.Action() {
			@Override
			public void onClick(Object value) {
				m_changedItemShowWaitingDialog = false;
				showChoiceDialog(R.string.suspendBatteryOptimizationTitle, R.array.suspend_period_str, (Integer)value,
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Get time minutes from resources according to the right locale.
								m_wefiSettingChanger.setWfSwitchWiFiSuspendMinutes(
										Integer.valueOf(
												getResources().getStringArray(R.array.suspend_period_minutes_val)[which]));
								suspendOptimizationItem.value = which;
								/*Show waiting dialog*/
								LoaderDialog.showWaitingDialog(SettingsActivity.this);
								dialog.dismiss();
								// We show the minutes in a log only, do not need to translate it.
								LOG.i("SettingActivity.suspendBatteryOptimizationItem - onClick - set suspend period of Automatic WiFi to ",
										getResources().getStringArray(R.array.suspend_period_minutes_val)[which], " minutes." );
							}
						});
			}
		};

		return suspendOptimizationItem;
	} /* suspendBatteryOptimizationItem() */


	/**
	 * Generate the Diagnostic Mode setting (Extended list) item.
	 * @return Diagnostic Mode setting (Extended list) item.
	 */
	private SettingsListItem diagnosticModeItem() {
		List<SettingsListItem> extendedList = new ArrayList<SettingsListItem>();
		extendedList.add(enableDiagnosticModeItem());
		extendedList.add(diagnosticModeDurationItem());
		// sendLogItem also stores its item in m_sendLogItem, so the diagnostic toggle can enable
		// or disable it later.
		if (GuiPrefs.getInstance().getPrimaryActivity() == 3) {
			extendedList.add(sendLogItem());
		}

		SettingsListItem diagnosticModeItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.diagnosticModeTitle);
				summary = getString(R.string.diagnosticModeSummary);
				type = Type.EXTENDED;
				value = false;
				extendedItems = extendedList;
				action = new Action() {
					@Override
					public void onClick(Object value) {
						m_changedItemShowWaitingDialog = false;
					}

				};
			}
		};

		return diagnosticModeItem;
	} /* diagnosticModeItem() */

	/**
	 * Generate the Enable Diagnostic Mode setting (Check Box) item.
	 * @return Enable Diagnostic Mode setting (Check Box) item.
	 */
	private SettingsListItem enableDiagnosticModeItem() {
		SettingsListItem enableDiagnosticModeItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.diagnosticModeEnableTitle);
				summary = getString(R.string.diagnosticModeEnableSummary);
				type = Type.CHECK_BOX;
				value = m_wefiSettingChanger.getDiagnosticMode();
				action = new Action() {
					@Override
					public void onClick(Object value) {
						m_changedItemShowWaitingDialog = false;

						boolean diagnosticMode = (Boolean)value;

						// Turning on needs confirmation in a non-cancelable dialog with only an OK
						// button; turning off applies at once. The isFinishing check keeps a
						// dialog from being shown on an activity that is going away, which Android
						// rejects.
						if (diagnosticMode) {
							//If diagnostic mode is being turned on, then show a dialog to ask the user.
							if (!isFinishing()) {
								new AlertDialog.Builder(SettingsActivity.this)
										.setMessage(R.string.diagnostic_mode_change_message)
										.setPositiveButton(R.string.dialogOK, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												m_wefiSettingChanger.setDiagnosticMode(true);

												// m_sendLogItem exists only when the primary
												// activity is 3, so it may be null.
												if (m_sendLogItem != null) {
													m_sendLogItem.enabled = true;
												}

												dialog.dismiss();
												/*Show waiting dialog*/
												LoaderDialog.showWaitingDialog(SettingsActivity.this);
											}
										})
										.setCancelable(false)
										.show();
							}
						} else {
							//Turn off the diagnostic mode.
							m_wefiSettingChanger.setDiagnosticMode(false);

							if (m_sendLogItem != null) {
								m_sendLogItem.enabled = false;
							}

							/*Show waiting dialog*/
							LoaderDialog.showWaitingDialog(SettingsActivity.this);
						}
					}

				};

			}
		};

		return enableDiagnosticModeItem;
	} /* enableDiagnosticModeItem() */

	/**
	 * Generate the Dignostic Mode Duration setting (Simple list) item.
	 * @return Dignostic Mode Duration setting (Simple list) item.
	 */
	private SettingsListItem diagnosticModeDurationItem() {

		String durationMinutes = m_wefiSettingChanger.getDiagnosticDurationInMinutes();
		List<String> durationList = Arrays.asList(getResources().getStringArray(R.array.settingDiagnosticDurationVal));
		// This is -1 when the stored duration is not in the value array; the choice dialog then
		// opens with no item checked.
		int durationIndex = durationList.indexOf(durationMinutes);

		final SettingsListItem diagnosticDurationItem = new SettingsListItem() {
			/* Create the setting item. */
			{
				title = getString(R.string.diagnosticDurationTitle);
				summary = getString(R.string.diagnosticDurationSummary);
				type = Type.SIMPLE;
				value = durationIndex;
			}
		};
		diagnosticDurationItem.action = new SettingsListItem.Action() {
			private DialogInterface.OnClickListener m_diagnosticDurationChangedListener = new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Get time minutes from resources according to the right locale.
					m_wefiSettingChanger.setDiagnosticDurationInMinutes(
							getResources().getStringArray(
									R.array.settingDiagnosticDurationVal)[which]);
					// The chosen index is kept as the item's value, so the next dialog opens with
					// it preselected.
					diagnosticDurationItem.value = which;
					/*Show waiting dialog*/
					LoaderDialog.showWaitingDialog(SettingsActivity.this);
					dialog.dismiss();
					// We show the minutes in a log only, do not need to translate it.
					LOG.i("SettingActivity.diagnosticModeDurationItem - onClick - set diagnostic mode duration to",
							getResources().getStringArray(R.array.settingDiagnosticDurationStr)[which] );

				}
			};

			@Override
			public void onClick(Object value) {
				m_changedItemShowWaitingDialog = false;

				// The last duration entry is hidden only when it is the "forever" string and the
				// pref does not allow it. Dropping only the last entry keeps every other index the
				// same, so which still maps into settingDiagnosticDurationVal. That array must
				// stay parallel to settingDiagnosticDurationStr. An empty string array makes
				// listSize-1 negative, and the lookup throws.
				String foreverStr = getResources().getString(R.string.settingDiagnosticDurationForever);
				CharSequence[] listItems = getResources().getStringArray(R.array.settingDiagnosticDurationStr);
				int listSize = listItems.length;
				//Remove the 'forever' item from the list in case of this option is disable
				if (!(foreverStr.equals(listItems[listSize-1])) || GuiPrefs.getInstance().getShowDiagnosticForeverDuration()) {
					showChoiceDialog(R.string.diagnosticDurationTitle, R.array.settingDiagnosticDurationStr, (Integer)value, m_diagnosticDurationChangedListener);
				}
				else {
					CharSequence[] newListItems = new CharSequence[listSize-1];
					for (int i = 0; i < listSize-1; i++) {
						newListItems[i] = listItems[i];
					}
					showChoiceDialog(R.string.diagnosticDurationTitle, newListItems, (Integer)value, m_diagnosticDurationChangedListener);
				}

			}
		};

		return diagnosticDurationItem;
	} /* diagnosticModeDurationItem() */


	/**
	 * Generate the Send Log Mail setting (Simple list) item.
	 * @return Send Log Mail setting (Simple list) item.
	 */
	private SettingsListItem sendLogItem() {
		m_sendLogItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.sendLogsTitle);
				summary = getString(R.string.sendLogsSummary);
				type = Type.SIMPLE;
				// Enabled only if diagnostic mode is on when the list is built; the diagnostic
				// toggle changes it afterwards.
				enabled = m_wefiSettingChanger.getDiagnosticMode();
				action = new Action() {
					@Override
					public void onClick(Object value) {
						m_changedItemShowWaitingDialog = false;
						GuiSingleWefiApp.getInstance().cmds().sendLogMail();
					}

				};

			}
		};

		return m_sendLogItem;
	} /* sendLogItem() */


	/**
	 * Generate the WiFi on Standby setting (Simple list) item.
	 * @return WiFi on Standby setting (Simple list) item.
	 */
	private SettingsListItem wifiOnStandbyItem() {
		SettingsListItem wifiOnStandbyItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.standbyTitle);
				summary = getString(R.string.standbySummary);
				type = Type.SIMPLE;
				action = new Action() {
					@Override
					public void onClick(Object value) {
						m_changedItemShowWaitingDialog = false;
						// Tries the most specific system screen first and falls back to broader
						// ones. An attempt fails only if startActivity throws, for example when no
						// activity handles the intent.
						if (!openSettings(Settings.ACTION_WIFI_IP_SETTINGS,
								R.string.wifiOnStandby_IP_SETTINGS_ToastText)) {
							if (!openSettings(Settings.ACTION_WIFI_SETTINGS,
									R.string.wifiOnStandby_WIFI_SETTINGS_ToastText)) {
								openSettings(Settings.ACTION_WIRELESS_SETTINGS,
										R.string.wifiOnStandby_WIRELESS_SETTINGS_ToastText);
							}
						}
					}

					private boolean openSettings(String action, int msg) {
						boolean opened = true;
						try {
							// The toast is shown only after the screen has started.
							startActivity(new Intent(action));

							//Open settings and show toast.
							Toast toast = Toast.makeText(SettingsActivity.this, msg, Toast.LENGTH_LONG);
							toast.show();
						} catch (Exception e) {
							ErrorReportsMngr.errorReport(e);
							opened = false;
						}
						return opened;
					}
				};

			}
		};

		return wifiOnStandbyItem;
	} /* wifiOnStandbyItem() */

	/**
	 * Generate the WiFi on Startup setting (Simple list) item.
	 * @return WiFi on Startup setting (Simple list) item.
	 */
	private SettingsListItem wifiOnStartupItem() {

		final SettingsListItem wifiOnStatupItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.startupTitle);
				summary = getString(R.string.startupSummary);
				type = Type.SIMPLE;
				value = m_wefiSettingChanger.getTurnWiFiOnStartup();
			}
		};
		wifiOnStatupItem.action = new SettingsListItem.Action() {
			@Override
			public void onClick(Object value) {
				m_changedItemShowWaitingDialog = false;
				// The enum's int value is the preselected index, and fromInt maps the chosen index
				// back. settingWifiOnStartupStr must therefore follow the TurnWiFiOnPref order.
				showChoiceDialog(R.string.startupTitle,
						R.array.settingWifiOnStartupStr,
						((TurnWiFiOnPref)value).value(),
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								TurnWiFiOnPref val = TurnWiFiOnPref.fromInt(which);
								m_wefiSettingChanger.setWfTurnWiFiOnStartup(val);
								wifiOnStatupItem.value = val;
								/*Show waiting dialog*/
								LoaderDialog.showWaitingDialog(SettingsActivity.this);
								dialog.dismiss();
								LOG.i("SettingActivity.wifiOnStartupItem - onClick - set WiFi on startup to ",
										getResources().getStringArray(R.array.settingWifiOnStartupStr)[which] );


							}
						});
			}
		};

		return wifiOnStatupItem;
	} /* wifiOnStartupItem() */



	/**
	 * Generate the About setting (Simple list) item.
	 * @return About setting (Simple list) item.
	 */
	private SettingsListItem aboutItem() {

		final String appName = getString(getApplicationInfo().labelRes);

		SettingsListItem aboutItem = new SettingsListItem() {
			/* Create the setting item. */ {
				title = getString(R.string.settingsAboutTitle);
				// settingsAboutSummary must contain one format slot, which receives the
				// application label.
				summary = String.format(getString(R.string.settingsAboutSummary), appName);
				type = Type.SIMPLE;
				action = new Action() {
					@Override
					public void onClick(Object value) {
						m_changedItemShowWaitingDialog = false;
						showAboutDialog();
					}
				};
			}
		};

		return aboutItem;
	} /* aboutItem() */


	/**
	 * Refresh the settings items form the Settings object.<br>
	 */
	private void refreshSettingsItem(final SettingsListItem.Type itemType, final View itemView) {
		// If this runs before init has set the changer, the adapter and the battery item, the null
		// access throws and is reported here.
		try {
			LOG.d("SettingsActivity.refreshSettingsItem - itemType=", itemType);

			/* Get check box views. */
			if(itemType != null && itemType.equals(SettingsListItem.Type.CHECK_BOX)){
				// itemView must be the row of the clicked item and must hold a CheckedTextView
				// with id text1. Otherwise the cast or the call throws, and the exception is
				// reported below.
				CheckedTextView checkedText = (CheckedTextView)itemView.findViewById(android.R.id.text1);
				boolean newChecked = checkedText.isChecked();
				newChecked = !newChecked;
				checkedText.setChecked(newChecked);
			}


			/* Set the initial Optimize Battery status in the device from the settings object. */
			BatteryOptimizationStatus batStatus = m_wefiSettingChanger.getLastBatteryOptRequestedByApi();
			// Same rule as in optimizeBatteryItem: DISABLE gives false, DONT_CARE follows the
			// automatic WiFi flag, and any other status gives true.
			boolean newVal = true;
			if (batStatus == BatteryOptimizationStatus.DISABLE) {
				newVal = false;
			} else if ((batStatus == BatteryOptimizationStatus.DONT_CARE) &&
					(!m_wefiSettingChanger.getWfAutomaticWiFiOnEnabled())) {
				newVal = false;
			}

			// Only the "off" case rebuilds the summary; when optimization is on, the click action
			// has already set the plain summary. Rebuilding on every event keeps the remaining
			// suspend time current.
			if(!newVal){
				String suspend = getOptimizeBatterySuspendTime(getCurrentState());
				m_optimizeBatteryItem.summary = getString(R.string.optimizeBatterySummary) + (suspend == null ?
						"" : getString(R.string.suspendBatteryOptimizationTimerPrefix) + suspend);
			}

			m_settingsListViewAdapter.notifyDataSetChanged();
		} catch(Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
	} /* refreshSettingsItem() */


	/**
	 * Show a dialog for choices with options set by resource id.
	 * @param titleId The dialog title string id.
	 * @param optionsId The dialog options list string array id.
	 * @param chosenOption The default chosen option.
	 * @param choiceListener The DialogInterface.OnClickListener that will firing when an option chosen.
	 * @return A reference to the choice dialog.
	 */
	private AlertDialog showChoiceDialog(int titleId, int optionsId, int chosenOption, DialogInterface.OnClickListener choiceListener) {

		// Picking an option does not close the dialog by itself, so each choice listener calls
		// dismiss. Cancel only dismisses and changes nothing. A chosenOption of -1 opens the
		// dialog with nothing checked.
		return new AlertDialog.Builder(this)
				.setTitle(titleId)
				.setSingleChoiceItems(optionsId, chosenOption, choiceListener)
				.setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}


	/**
	 * Show a dialog for choices with options set by CharSequence[].
	 * @param titleId The dialog title string id.
	 * @param options The dialog options list as array of CharSequence.
	 * @param chosenOption The default chosen option.
	 * @param choiceListener The DialogInterface.OnClickListener that will firing when an option chosen.
	 * @return A reference to the choice dialog.
	 */
	private AlertDialog showChoiceDialog(int titleId, CharSequence[] options, int chosenOption, DialogInterface.OnClickListener choiceListener) {
		return new AlertDialog.Builder(this)
				.setTitle(titleId)
				.setSingleChoiceItems(options, chosenOption, choiceListener)
				.setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * Returns the time left as "<H>h<M>m", or null once no time is left (zero or below). The due
	 * time is the last suspend time plus the configured suspend minutes. state must not be null,
	 * or the call throws.
	 */
	private String getOptimizeBatterySuspendTime(WeFiExtendedState state){
		// "Switching WiFi Off Suspended For (Hours)" setting.
		int suspendInMinutes = GuiSingleWefiApp.getInstance().cmds().getSettingChanger().getWfSwitchWiFiSuspendMinutes();
		// Suspended time left in milliseconds.
		long dueTimeMillis = suspendInMinutes*60*1000 + state.getLastSuspendTime();
		long timeLeftMillis = dueTimeMillis - WeFiTimeType.localTimeInMillis();
		String suspendTime = null;

		LOG.d("SettingsActivity.getOptimizeBatterySuspendTime - timeLeftMillis = ", timeLeftMillis);
		if (timeLeftMillis > 0) {
			// Suspended time left in the format: "<H>h<M>m" - Hours and Minutes.
			StringBuilder timerStr = new StringBuilder();
			// Adding 1 rounds up to whole minutes. 5,400,000 ms (90 min) gives 91 minutes, shown
			// as "1h31m". 3,540,000 ms gives 60, shown as "1h" with no minutes part. 1 ms gives
			// "1m".
			long timerInMinutes = (timeLeftMillis/(60*1000))+1;
			long timerHours = timerInMinutes/60;
			if (timerHours > 0) {
				timerStr.append(timerHours).append("h");
			}
			long timerMinutes = timerInMinutes - timerHours*60;
			if (timerMinutes > 0) {
				timerStr.append(timerMinutes).append("m");
			}
			suspendTime = timerStr.toString();
		}
		return suspendTime;
	}

	/**
	 * getCurInetNotif holds a choice index stored as a string (see showNotificationsItem). Index
	 * "2" turns off the individual notification items.
	 */
	private boolean isNotificationEnabled() {
		return (!m_wefiSettingChanger.getCurInetNotif().equals("2"));
	}

	/**
	 * A stored config value counts as enabled when its last decimal digit is 1, so 11 and 21 are
	 * on and 10 and 0 are off. Negative values never match, because Java's % keeps the sign of the
	 * dividend.
	 */
	private boolean getSettingEnabled(int configValue) {
		if (configValue%10 == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Writes back in the same encoding that getSettingEnabled reads: 11 for on, 10 for off.
	 */
	private int getUserSettingValue(boolean enabled) {
		if (enabled) {
			return 11;
		}
		return 10;
	}
}
