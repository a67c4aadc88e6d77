package com.bratenor.sdk.client;

import android.os.RemoteException;

import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.NotificationPref;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.SettingChangeLstnrItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiSettingsData;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine settings as a client sees them (the client's IWefiSettingChanger): a copy of the
 * settings that the engine sends (onSettingsChanged, a full WeFiSettingsData), read by the getters
 * and handed on to the registered listeners.
 * A setter changes the copy and sends it to the engine (IWeFiSdkService.setProperty) with the
 * property it changed; the engine takes that property's value.
 */
public class ClientSettingChanger implements IWefiSettingChanger
{
	private final WeFiBaseClient m_clnt;
	private final CopyOnWriteArrayList<SettingChangeLstnrItf> m_lstnrs = new CopyOnWriteArrayList<SettingChangeLstnrItf>();
	private volatile WeFiSettingsData m_data = new WeFiSettingsData();
	private volatile boolean m_ready = false;

	ClientSettingChanger(WeFiBaseClient clnt)
	{
		m_clnt = clnt;
	}

	/**
	 * The engine's settings arrived (on the main looper): they replace the copy, and the listeners
	 * are told.
	 */
	void onSettingsChanged(SettingsProperties property, WeFiSettingsData data)
	{
		if (data != null)
		{
			m_data = data;
			m_ready = true;
			for (SettingChangeLstnrItf lstnr : m_lstnrs)
			{
				lstnr.onSettingsChanged(property, data);
			}
		}
	}

	/**
	 * Sends the copy to the engine for the given property.
	 *
	 * @return false if the request could not be sent (client not initialised or invalid)
	 */
	private boolean send(final SettingsProperties property)
	{
		final WeFiSettingsData data = m_data;
		try
		{
			m_clnt.executeRemoteRequest(new WeFiClientCallable(m_clnt)
			{
				@Override
				protected void innerCall() throws RemoteException
				{
					m_clnt.m_serviceProxy.setProperty(m_clnt.m_callback, m_clnt.m_id, property, data);
				}

				@Override
				public boolean validateInitialization()
				{
					return true;
				}

				@Override
				protected void sendStatusOnService(WeANDSFResults status)
				{
					LOG.d("ClientSettingChanger - setProperty ", property, " status ", status);
				}

				@Override
				protected boolean checkActionByState(WeFiBasicState StateIn)
				{
					return true;
				}
			});
			return true;
		}
		catch (WeFiNotInitializedException e)
		{
			WeFiBaseClient.LOG.e("ClientSettingChanger - setProperty ", property, " failed: not initialized");
		}
		catch (WeFiInvalidClientException e)
		{
			WeFiBaseClient.LOG.e("ClientSettingChanger - setProperty ", property, " failed: invalid client");
		}
		return false;
	}

	/** True once the engine has sent its settings. */
	@Override
	public boolean isReady()
	{
		return m_ready;
	}

	@Override
	public void addSettingChangeLstnrItf(SettingChangeLstnrItf settingChangeLstnrItf)
	{
		m_lstnrs.addIfAbsent(settingChangeLstnrItf);
	}

	@Override
	public void removeSettingChangeLstnrItf(SettingChangeLstnrItf settingChangeLstnrItf)
	{
		m_lstnrs.remove(settingChangeLstnrItf);
	}

	/** Takes newData as the copy and sends it for pro. */
	@Override
	public boolean setProperty(SettingsProperties pro, WeFiSettingsData newData)
	{
		m_data = newData;
		return send(pro);
	}

	/** The engine has no property for it, so the change stays in this copy. */
	@Override
	public void setWatchDogAlarmEnable(boolean newVal)
	{
		m_data.setWatchDogAlarmEnabled(newVal);
		WeFiBaseClient.LOG.d("ClientSettingChanger - the watchdog alarm is not set from a client");
	}

	/** As the engine reads it: the status-bar notification is hidden when the inet notification setting is "0". */
	@Override
	public NotificationPref getNotifPref()
	{
		return "0".equals(getCurInetNotif()) ? NotificationPref.NEVER_SHOW : NotificationPref.SHOW_RECOMMENDED_OR_REQUIRED;
	}

	@Override public ProvisionClientMode monitorMode() { return m_data.getClientMode(); }
	@Override public void setMonitorMode(ProvisionClientMode monMode) { m_data.setClientMode(monMode); send(SettingsProperties.CLIENT_MODE); }
	@Override public boolean getWfApproveOpenNetworksEnabled() { return m_data.isApproveOpenNetwrorks(); }
	@Override public boolean setWfApproveOpenNetworksEnabled(boolean newValue) { m_data.setApproveOpenNetwrorks(newValue); return send(SettingsProperties.CROSS_WfApproveOpenNetworksEnabled); }
	@Override public boolean getWatchDogEnabled() { return m_data.isWatchdogEnable(); }
	@Override public void setWatchDogEnable(boolean newVal) { m_data.setWatchdogEnable(newVal); send(SettingsProperties.WATCHDOG_ENABLED); }
	@Override public boolean getWatchDogAlarmEnabled() { return m_data.getWatchDogAlarmEnabled(); }
	@Override public int getMinLogLevel() { return m_data.getLogLevel(); }
	@Override public void setMinLogLevel(int newMinLevel) { m_data.setLogLevel(newMinLevel); send(SettingsProperties.LOG_LEVEL); }
	@Override public int getRealTimeCrossLogLevel() { return m_data.getCrossLogLevel(); }
	@Override public void setCrossLogLevel(int newMinLevel) { m_data.setCrossLogLevel(newMinLevel); send(SettingsProperties.CROSS_LOG_LEVEL); }
	@Override public boolean getCpUseExternalStorage() { return m_data.isCpUseExternalStorage(); }
	@Override public void setCpUseExternalStorage(boolean useExternal) { m_data.setCpUseExternalStorage(useExternal); send(SettingsProperties.CP_USE_EXTERNAL_STORAGE); }
	@Override public int getMaxProfiles() { return m_data.getMaxProfiles(); }
	@Override public void setMaxProfiles(int maxProfiles) { m_data.setMaxProfiles(maxProfiles); send(SettingsProperties.MAX_PROFILES); }
	@Override public boolean getUseZipedFileLogger() { return m_data.isUseZipedFileLogger(); }
	@Override public void setUseZipedFileLogger(boolean useZip) { m_data.setUseZipedFileLogger(useZip); send(SettingsProperties.USE_ZIPPED_FILE_LOGGER); }
	@Override public TurnWiFiOnPref getTurnWiFiOnStartup() { return m_data.getTurnWifiOn(); }
	@Override public boolean setWfTurnWiFiOnStartup(TurnWiFiOnPref newSetting) { m_data.setTurnWifiOn(newSetting); return send(SettingsProperties.TURN_WIFI_ON_STARTUP); }
	@Override public String getConnectivityServerUrl() { return m_data.getConnectivityServerUrl(); }
	@Override public void setConnectivityServerUrl(String connectivyServerUrl) { m_data.setConnectivityServerUrl(connectivyServerUrl); send(SettingsProperties.CONNECTIVITY_SERVER_URL); }
	@Override public String getSocialServerUrl() { return m_data.getSocialServerUrl(); }
	@Override public void setSocialServerUrl(String socialServerUrl) { m_data.setSocialServerUrl(socialServerUrl); send(SettingsProperties.SOCIAL_SERVER_URL); }
	@Override public String getCrashServerUrl() { return m_data.getCrashServerUrl(); }
	@Override public void setCrashServerUrl(String url) { m_data.setCrashServerUrl(url); send(SettingsProperties.CRASH_SERVER_URL); }
	@Override public String getFindWifiServerUrl() { return m_data.getFindWifiServerUrl(); }
	@Override public void setFindWifiServerUrl(String url) { m_data.setFindWifiServerUrl(url); send(SettingsProperties.FIND_WIFI_SERVER_URL); }
	@Override public boolean getToastsEnabled() { return m_data.isEnableToast(); }
	@Override public void enableToasts(boolean enabled) { m_data.setEnableToast(enabled); send(SettingsProperties.ENABLE_TOAST); }
	@Override public boolean getDiagnosticMode() { return m_data.isDiagnosticModeEnable(); }
	@Override public void setDiagnosticMode(boolean set) { m_data.setDiagnosticModeEnable(set); send(SettingsProperties.DIAGNOSTIC_MODE_ENABLE); }
	@Override public String getDiagnosticDurationInMinutes() { return m_data.getDiagnosticDurationInMinutes(); }
	@Override public void setDiagnosticDurationInMinutes(String duration) { m_data.setDiagnosticDurationInMinutes(duration); send(SettingsProperties.DIAGNOSTIC_DURATION_IN_MINUTES); }
	@Override public void setCurInetNotif(String curInetNotif) { m_data.setCurInetNotif(curInetNotif); send(SettingsProperties.CUR_INET_NOTIF); }
	@Override public String getCurInetNotif() { return m_data.getCurInetNotif(); }
	@Override public boolean getWeFiOnStartup() { return m_data.getWeFiOnStartup(); }
	@Override public boolean setWeFiOnStartup(boolean on) { m_data.setWeFiOnStartup(on); return send(SettingsProperties.WEFI_ON_STARTUP); }
	@Override public boolean playSound() { return m_data.getPlaySound(); }
	@Override public boolean setPlaySound(boolean newState) { m_data.setPlaySound(newState); return send(SettingsProperties.PLAY_SOUND); }
	@Override public boolean isQuitButtonWasPressed() { return m_data.isQuitButtonWasPressed(); }
	@Override public void setQuitButtonWasPressed(boolean quitButtonWasPressed) { m_data.setQuitButtonWasPressed(quitButtonWasPressed); send(SettingsProperties.QUIT_BUTTON_WAS_PRESSED); }
	@Override public ProvisionClientMode getLastClientModeRequestedByApi() { return m_data.getLastClientModeRequestedByApi(); }
	@Override public void setLastClientModeRequestedByApi(ProvisionClientMode lastClientModeRequestedByApi) { m_data.setLastClientModeRequestedByApi(lastClientModeRequestedByApi); send(SettingsProperties.LAST_CLIENT_MODE_REQUESTED_BY_API); }
	@Override public BatteryOptimizationStatus getLastBatteryOptRequestedByApi() { return m_data.getLastBatteryOptRequestedByApi(); }
	@Override public void setLastBatteryOptRequestedByApi(BatteryOptimizationStatus lastBatteryOptRequestedByApi) { m_data.setLastBatteryOptRequestedByApi(lastBatteryOptRequestedByApi); send(SettingsProperties.LAST_OPTIMIZE_BATTERY_REQUESTED_BY_API); }
	@Override public boolean getWfAutomaticWiFiOnEnabled() { return m_data.getWfAutomaticWiFiOnEnabled(); }
	@Override public boolean setWfAutomaticWiFiOnEnabled(boolean enabled) { m_data.setWfAutomaticWiFiOnEnabled(enabled); return send(SettingsProperties.CROSS_WfAutomaticWiFiOnEnabled); }
	@Override public boolean getWfSwitchWiFiFavoriteLocation() { return m_data.getWfSwitchWiFiFavoriteLocation(); }
	@Override public boolean setWfSwitchWiFiFavoriteLocation(boolean val) { m_data.setWfSwitchWiFiFavoriteLocation(val); return send(SettingsProperties.CROSS_WfSwitchWiFiFavoriteLocation); }
	@Override public boolean getWfSwitchWiFiPluggedIn() { return m_data.getWfSwitchWiFiPluggedIn(); }
	@Override public boolean setWfSwitchWiFiPluggedIn(boolean val) { m_data.setWfSwitchWiFiPluggedIn(val); return send(SettingsProperties.CROSS_WfSwitchWiFiPluggedIn); }
	@Override public int getWfSwitchWiFiSuspendMinutes() { return m_data.getWfSwitchWiFiSuspendMinutes(); }
	@Override public boolean setWfSwitchWiFiSuspendMinutes(int val) { m_data.setWfSwitchWiFiSuspendMinutes(val); return send(SettingsProperties.CROSS_WfSwitchWiFiSuspendMinutes); }
	@Override public int getWfSwitchWiFiOnSuspendMinutesAuto() { return m_data.getWfSwitchWiFiOnSuspendMinutesAuto(); }
	@Override public boolean setWfSwitchWiFiOnSuspendMinutesAuto(int val) { m_data.setWfSwitchWiFiOnSuspendMinutesAuto(val); return send(SettingsProperties.CROSS_WfSwitchWiFiOnSuspendMinutesAuto); }
	@Override public boolean getWfSPOCSettingEnabled() { return m_data.getWfSPOCSettingEnabled(); }
	@Override public void setWfSPOCSettingEnabled(boolean suggestOffload) { m_data.setWfSPOCSettingEnabled(suggestOffload); send(SettingsProperties.CROSS_WfSPOCSettingEnabled); }
	@Override public int getWfBehaviorFileMaxItems() { return m_data.getWfBehaviorFileMaxItems(); }
	@Override public boolean setWfBehaviorFileMaxItems(int val) { m_data.setWfBehaviorFileMaxItems(val); return send(SettingsProperties.CROSS_WfBehaviorFileMaxItems); }
	@Override public int getWfBehaviorFileAlmostFullPercent() { return m_data.getWfBehaviorFileAlmostFullPercent(); }
	@Override public boolean setWfBehaviorFileAlmostFullPercent(int val) { m_data.setWfBehaviorFileAlmostFullPercent(val); return send(SettingsProperties.CROSS_WfBehaviorFileAlmostFullPercent); }
	@Override public int getWfSwitchWiFiOffSuspendMinutesAuto() { return m_data.getWfSwitchWiFiOffSuspendMinutesAuto(); }
	@Override public boolean setWfSwitchWiFiOffSuspendMinutesAuto(int val) { m_data.setWfSwitchWiFiOffSuspendMinutesAuto(val); return send(SettingsProperties.CROSS_WfSwitchWiFiOffSuspendMinutesAuto); }
	@Override public int getWfWifiNotMovingSeconds() { return m_data.getWfWifiNotMovingSeconds(); }
	@Override public boolean setWfWifiNotMovingSeconds(int val) { m_data.setWfWifiNotMovingSeconds(val); return send(SettingsProperties.CROSS_WfWifiNotMovingSeconds); }
	@Override public int getWfWifiNotMovingMeters() { return m_data.getWfWifiNotMovingMeters(); }
	@Override public boolean setWfWifiNotMovingMeters(int val) { m_data.setWfWifiNotMovingMeters(val); return send(SettingsProperties.CROSS_WfWifiNotMovingMeters); }
	@Override public int getWfWifiSecondsAfterExhausted() { return m_data.getWfWifiSecondsAfterExhausted(); }
	@Override public boolean setWfWifiSecondsAfterExhausted(int val) { m_data.setWfWifiSecondsAfterExhausted(val); return send(SettingsProperties.CROSS_WfWifiSecondsAfterExhausted); }
	@Override public int getWfWifiMinBatteryWhileCharging() { return m_data.getWfWifiMinBatteryWhileCharging(); }
	@Override public boolean setWfWifiMinBatteryWhileCharging(int val) { m_data.setWfWifiMinBatteryWhileCharging(val); return send(SettingsProperties.CROSS_WfWifiMinBatteryWhileCharging); }
	@Override public int getWfWifiMinBatteryWhileNotCharging() { return m_data.getWfWifiMinBatteryWhileNotCharging(); }
	@Override public boolean setWfWifiMinBatteryWhileNotCharging(int val) { m_data.setWfWifiMinBatteryWhileNotCharging(val); return send(SettingsProperties.CROSS_WfWifiMinBatteryWhileNotCharging); }
	@Override public int getWfWifiMetersFromAutoOff() { return m_data.getWfWifiMetersFromAutoOff(); }
	@Override public boolean setWfWifiMetersFromAutoOff(int val) { m_data.setWfWifiMetersFromAutoOff(val); return send(SettingsProperties.CROSS_WfWifiMetersFromAutoOff); }
	@Override public int getWfShowOpenNetworkNotif() { return m_data.getWfShowOpenNetworkNotif(); }
	@Override public boolean setWfShowOpenNetworkNotif(int toShow) { m_data.setWfShowOpenNetworkNotif(toShow); return send(SettingsProperties.SHOW_OPEN_NETWORK_NOTIF); }
	@Override public int getWfShowOpnNetworkNotif() { return m_data.getWfShowOpnNetworkNotif(); }
	@Override public boolean setWfShowOpnNetworkNotif(int toShow) { m_data.setWfShowOpnNetworkNotif(toShow); return send(SettingsProperties.SHOW_OPN_NETWORK_NOTIF); }
	@Override public int getWfShowCaptiveNetworkNotif() { return m_data.getWfShowCaptiveNetworkNotif(); }
	@Override public boolean setWfShowCaptiveNetworkNotif(int toShow) { m_data.setWfShowCaptiveNetworkNotif(toShow); return send(SettingsProperties.SHOW_CAPTIVE_NETWORK_NOTIF); }
	@Override public int getWfShowConnectedWiFiNotif() { return m_data.getWfShowConnectedWiFiNotif(); }
	@Override public boolean setWfShowConnectedWiFiNotif(int toShow) { m_data.setWfShowConnectedWiFiNotif(toShow); return send(SettingsProperties.SHOW_CONNECTED_WIFI_NOTIF); }
	@Override public int getWfShowUgmNotif() { return m_data.getWfShowUgmNotif(); }
	@Override public boolean setWfShowUgmNotif(int toShow) { m_data.setWfShowUgmNotif(toShow); return send(SettingsProperties.SHOW_UGM_NOTIF); }
	@Override public boolean getShowUGMDialogForUserProfiles() { return m_data.getShowUGMDialogForUserProfiles(); }
	@Override public int getWfUxtCreationInterval() { return m_data.getWfUxtCreationInterval(); }
	@Override public boolean setWfUxtCreationInterval(int minutes) { m_data.setWfUxtCreationInterval(minutes); return send(SettingsProperties.UXT_CREATION_INTERVAL); }
	@Override public int getWfClearNotificationInterval() { return m_data.getWfClearNotificationInterval(); }
	@Override public boolean setWfClearNotificationInterval(int minutes) { m_data.setWfClearNotificationInterval(minutes); return send(SettingsProperties.CLEAR_NOTIFICATION_INTERVAL); }
	@Override public int getWfServerTalkAlwaysTalk() { return m_data.getWfServerTalkAlwaysTalk(); }
	@Override public boolean setWfServerTalkAlwaysTalk(int serverTalkAlwaysTalk) { m_data.setWfServerTalkAlwaysTalk(serverTalkAlwaysTalk); return send(SettingsProperties.CROSS_WfServerTalkAlwaysTalk); }
	@Override public int getWfServerTalkOnLocationChange() { return m_data.getWfServerTalkOnLocationChange(); }
	@Override public boolean setWfServerTalkOnLocationChange(int serverTalkOnLocationChange) { m_data.setWfServerTalkOnLocationChange(serverTalkOnLocationChange); return send(SettingsProperties.CROSS_WfServerTalkOnLocationChange); }
	@Override public int getWfServerTalkOnFirstLocation() { return m_data.getWfServerTalkOnFirstLocation(); }
	@Override public boolean setWfServerTalkOnFirstLocation(int serverTalkOnFirstLocation) { m_data.setWfServerTalkOnFirstLocation(serverTalkOnFirstLocation); return send(SettingsProperties.CROSS_WfServerTalkOnFirstLocation); }
	@Override public int getWfBehaviorMaxSeesionMinutes() { return m_data.getWfBehaviorMaxSeesionMinutes(); }
	@Override public boolean setWfBehaviorMaxSeesionMinutes(int wfBehaviorMaxSeesionMinutes) { m_data.setWfBehaviorMaxSeesionMinutes(wfBehaviorMaxSeesionMinutes); return send(SettingsProperties.CROSS_WfBehaviorMaxSeesionMinutes); }
	@Override public boolean getWfServiceDetactionExtraLogs() { return m_data.isWfServiceDetactionExtraLogs(); }
	@Override public boolean setWfServiceDetactionExtraLogs(boolean newValue) { m_data.setWfServiceDetactionExtraLogs(newValue); return send(SettingsProperties.CROSS_WfServiceDetactionExtraLogs); }
	@Override public boolean getShowCredentialsDialog() { return m_data.getShowCredentialsDialog(); }
	@Override public void setShowCredentialsDialog(boolean toShow) { m_data.setShowCredentialsDialog(toShow); send(SettingsProperties.SHOW_CREDENTIALS_DIALOG); }
	@Override public boolean getEnableQuitMenu() { return m_data.getEnableQuitMenu(); }
	@Override public void setEnableQuitMenu(boolean newVal) { m_data.setEnableQuitMenu(newVal); send(SettingsProperties.ENABLE_QUIT_MENU); }
	@Override public boolean getShowWakeupWifiDisabledNotif() { return m_data.getShowWakeupWifiDisabledNotif(); }
	@Override public void setshowWakeupWifiDisabledNotif(boolean toShow) { m_data.setShowWakeupWifiDisabledNotif(toShow); send(SettingsProperties.SHOW_WAKEUP_WIFI_DISABLED_NOTIF); }
	@Override public int getTrafficMeasureTimeoutScreenOn() { return m_data.getTrafficMeasureTimeoutScreenOn(); }
	@Override public boolean setTrafficMeasureTimeoutScreenOn(int timeout) { m_data.setTrafficMeasureTimeoutScreenOn(timeout); return send(SettingsProperties.TRAFFIC_MEASURE_TIMEOUT_SCREEN_ON); }
	@Override public int getTrafficMeasureTimeoutScreenOff() { return m_data.getTrafficMeasureTimeoutScreenOff(); }
	@Override public boolean setTrafficMeasureTimeoutScreenOff(int timeout) { m_data.setTrafficMeasureTimeoutScreenOff(timeout); return send(SettingsProperties.TRAFFIC_MEASURE_TIMEOUT_SCREEN_OFF); }
	@Override public boolean getSendCrossInternalLogs() { return m_data.getSendCrossInternalLogs(); }
	@Override public boolean setSendCrossInternalLogs(boolean sendCrossInternalLogs) { m_data.setSendCrossInternalLogs(sendCrossInternalLogs); return send(SettingsProperties.SEND_CROSS_INTERNAL_LOGS); }
	@Override public String getWefiVersion() { return m_data.getWefiVersion(); }
	@Override public String getCrossVersion() { return m_data.getCrossVersion(); }
	@Override public ProvisionClientMode getServerProvisionClientMode() { return m_data.getServerProvisionClientMode(); }
	@Override public boolean getWfCarrierAutomaticWiFiOnEnabled() { return m_data.getWfCarrierAutomaticWiFiOnEnabled(); }
}
