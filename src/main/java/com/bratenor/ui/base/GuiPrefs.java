/*
 * Stores GUI display and navigation settings in a preference file. Each value is read with a
 * fallback from WeFiPrefsDefaults and written through the Prefs helpers. Loading the class runs a
 * static block that copies an older preference file into the current one, then reads and rewrites
 * every listed setting, so each one holds either its stored value or its default from then on.
 * Callers go through getInstance(), which hands out one cached IGuiPrefs, and many private setters
 * are called only by that rewrite. The crash server URL lives only in a field, while the last
 * failed crash-send time is persisted.
 */
package com.bratenor.ui.base;

import android.content.Context;
import android.util.Log;

import com.bratenor.infra.Prefs;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

public class GuiPrefs extends Prefs implements IGuiPrefs {

	/**
	 * Instance cached by getInstance(); the object built in the static block is a separate one and
	 * is never stored here.
	 */
	private static IGuiPrefs m_unique;
	private static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);
	/**
	 * Kept only in memory: setCrashServerUrl never writes it to the preference file, so it stays
	 * null until set on this same instance.
	 */
	private String m_crashServerUrl = null;

	static {

		//******************************************************
		// Copy the old preference file to the current file name, then
		// read every value and write it back so the stored values
		// (or the defaults) are persisted in the current file
		//******************************************************
		try {
			// Built with the no-argument constructor, which takes its Context from SingleWeFiApp,
			// so first loading this class already depends on SingleWeFiApp.getInstance() being
			// usable.
			GuiPrefs prfs = new GuiPrefs();

			String guiPrefsFileName = WeFiUtil.getGuiPrefsFileName();
			// The copy runs before any read, so the getters below see values carried over from the
			// old file rather than only defaults.
			SingleWeFiApp.getInstance().copyOldPreferenceToNewFile(guiPrefsFileName + ".xml");
			// Each pair reads a setting (the stored value, or the default when the key is absent)
			// and writes it straight back, which stores the default explicitly for keys that were
			// missing.
			prfs.setEnableFeedbackMenu(prfs.getEnableFeedbackMenu());
			prfs.setShowDiagnosticSettings(prfs.getShowDiagnosticSettings());
			prfs.setShowDiagnosticForeverDuration(prfs.getShowDiagnosticForeverDuration());
			prfs.setShowSoundCheckbox(prfs.getShowSoundCheckbox());
			prfs.setShowWiFiOnStartupSettings(prfs.getShowWiFiOnStartupSettings());
			prfs.setShowWiFiSleepPolicySettings(prfs.getShowWiFiSleepPolicySettings());
			prfs.setEULAExtendedAgreement(prfs.getEULAExtendedAgreement());
			prfs.setShowNotificationPref(prfs.getShowNotificationPref());
			prfs.setShowScoreboard(prfs.getShowScoreboard());
			prfs.setShowOpenNetworksPref(prfs.getShowOpenNetworksPref());
			prfs.setShowWefiOnStartup(prfs.getShowWefiOnStartup());
			prfs.setShowAutomaticWiFi(prfs.getShowAutomaticWiFi());
			prfs.setShowBlacklistedNetworks(prfs.getShowBlacklistedNetworks());
			prfs.setShowNotificationsSettings(prfs.getShowNotificationsSettings());
			prfs.setShowDistanceUnits(prfs.getShowDistanceUnits());
			prfs.setShowSuspendBatteryOptimization(prfs.getShowSuspendBatteryOptimization());
			prfs.setShowSplashScreen(prfs.getShowSplashScreen());
			prfs.setPrimaryActivity(prfs.getPrimaryActivity());
			prfs.setHomeNextActivity(prfs.getHomeNextActivity());
			prfs.setFindWifiNextActivity(prfs.getFindWifiNextActivity());
			prfs.setSpotsNextActivity(prfs.getSpotsNextActivity());
			prfs.setEnableSpotsList(prfs.getEnableSpotsList());
			prfs.setEnableBlacklist(prfs.getEnableBlacklist());
			// Writing the tutorial version here means a fresh file stores the current default, so
			// needShowTutorialVersion() later finds equal versions and returns false.
			prfs.setTutorialVersion(prfs.getTutorialVersion());
			prfs.setShowSpotsList(prfs.getShowSpotsList());
			prfs.setTutorialHasBeenShown(prfs.getTutorialHasBeenShown());
			// getDistanceUnits() throws IllegalArgumentException when the stored int is neither 0
			// nor 1; that exception lands in the catch below and skips every rewrite after it.
			prfs.setDistanceUnits(prfs.getDistanceUnits());
			// Same risk as the line above: a stored int other than 0, 1 or 2 throws here and ends
			// the rewrite.
			prfs.setShowManagedConnections(prfs.getShowManagedConnections());
			prfs.setUseCaptiveBrowserActivity(prfs.getUseCaptiveBrowserActivity());
			prfs.setHideOptimizeBatteryToast(prfs.getHideOptimizeBatteryToast());
		}
		catch(Exception e) {
			// Failures are only logged, so no exception escapes the static initializer, where it
			// would surface as an ExceptionInInitializerError and leave the class unusable.
			LOG.e(Log.getStackTraceString(e));
		}
	}


	/**
	 * Used by both the static block and getInstance(); the Context comes from SingleWeFiApp rather
	 * than from the caller.
	 */
	private GuiPrefs() {
		super(SingleWeFiApp.getInstance().App());
	}

	private GuiPrefs(Context ctx) {
		super(ctx);
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static IGuiPrefs getInstance() {
		if (m_unique == null) {
			m_unique = new GuiPrefs();
			LOG.i("GuiPrefs instance created");
		}
		return m_unique;

	}

    /**
     * Public but not declared in IGuiPrefs, so callers holding only the IGuiPrefs from
     * getInstance() cannot reach it without a cast.
     */
    public void setEnableFeedbackMenu(boolean newVal) {
		setBoolean(WeFiPrefsDefaults.ui_getEnableFeedbackMenuKey(), newVal);
	}

	@Override
	public boolean getEnableFeedbackMenu() {
		// Like the other boolean getters here, returns the stored value for the key, or the
		// WeFiPrefsDefaults default when nothing is stored yet.
		return getBoolean(WeFiPrefsDefaults.ui_getEnableFeedbackMenuKey(), WeFiPrefsDefaults.getInstance().ui_getEnableFeedbackMenu());
	}

	@Override
	public boolean getShowDiagnosticSettings() {
		return getBoolean(WeFiPrefsDefaults.ui_getShowDiagnosticSettingsKey(),
			WeFiPrefsDefaults.getInstance().ui_getShowDiagnosticSettings());
	}

	/**
	 * Private setters like this one are called only from the static block, which writes back the
	 * value it just read.
	 */
	private void setShowDiagnosticSettings(boolean show) {
		setBoolean(WeFiPrefsDefaults.ui_getShowDiagnosticSettingsKey(), show);
	}

	@Override
	public boolean getShowDiagnosticForeverDuration() {
		return getBoolean(WeFiPrefsDefaults.ui_getShowDiagnosticForeverDurationKey(),
			WeFiPrefsDefaults.getInstance().ui_getShowDiagnosticForeverDuration());
	}

	private void setShowDiagnosticForeverDuration(boolean show) {
		setBoolean(WeFiPrefsDefaults.ui_getShowDiagnosticForeverDurationKey(), show);
	}

	@Override
	public boolean getShowSoundCheckbox() {
		return getBoolean(WeFiPrefsDefaults.ui_getShowSoundKey(), WeFiPrefsDefaults.getInstance().ui_getShowSoundCheckbox());
	}

	private void setShowSoundCheckbox(boolean show) {
		setBoolean(WeFiPrefsDefaults.ui_getShowSoundKey(), show);
	}

	@Override
	public boolean getShowWiFiOnStartupSettings() {
		return getBoolean(WeFiPrefsDefaults.ui_getShowWifiOnStartupSettingKey(), WeFiPrefsDefaults.getInstance()
			.ui_getShowWifiOnStartupSetting());
	}

	private void setShowWiFiOnStartupSettings(boolean show) {
		setBoolean(WeFiPrefsDefaults.ui_getShowWifiOnStartupSettingKey(), show);
	}

	@Override
	public boolean getShowWiFiSleepPolicySettings() {
		return getBoolean(WeFiPrefsDefaults.ui_getShowWifiSleepPolicySettingKey(), WeFiPrefsDefaults.getInstance()
			.ui_getShowWifiSleepPolicySetting());
	}

	private void setShowWiFiSleepPolicySettings(boolean show) {
		setBoolean(WeFiPrefsDefaults.ui_getShowWifiSleepPolicySettingKey(), show);
	}

	@Override
	public boolean getEULAExtendedAgreement() {
		return getBoolean(WeFiPrefsDefaults.ui_getExtendedAgreementSettingKey(), WeFiPrefsDefaults.getInstance()
			.ui_getEnableExtendedAgreement());
	}

	private void setEULAExtendedAgreement(boolean extended) {
		setBoolean(WeFiPrefsDefaults.ui_getExtendedAgreementSettingKey(), extended);
	}

	@Override
	public boolean getShowNotificationPref() {
		return getBoolean(WeFiPrefsDefaults.ui_getShowNotificationSettingKey(), WeFiPrefsDefaults.getInstance()
			.ui_getShowNotificationSettings());
	}

	private void setShowNotificationPref(boolean show) {
		setBoolean(WeFiPrefsDefaults.ui_getShowNotificationSettingKey(), show);
	}

	@Override
	public boolean getShowScoreboard() {
		return getBoolean(WeFiPrefsDefaults.ui_getShowHomescreenScoreboardKey(), WeFiPrefsDefaults.getInstance()
			.ui_getShowScoreboard());
	}

	/**
	 * Public but outside IGuiPrefs, like setEnableFeedbackMenu.
	 */
	public void setShowScoreboard(boolean toShow) {
		setBoolean(WeFiPrefsDefaults.ui_getShowHomescreenScoreboardKey(), toShow);
	}

	@Override
	public boolean getShowOpenNetworksPref() {
		return getBoolean(WeFiPrefsDefaults.ui_getShowApproveOpenNetworksKey(), WeFiPrefsDefaults.getInstance()
			.ui_getShowApproveOpenNetworks());
	}

	private void setShowOpenNetworksPref(boolean show) {
		setBoolean(WeFiPrefsDefaults.ui_getShowApproveOpenNetworksKey(), show);
	}

	@Override
	public boolean getShowWefiOnStartup() {
		return getBoolean(WeFiPrefsDefaults.ui_getShowWefiOnStartupKey(), WeFiPrefsDefaults.getInstance()
			.ui_getShowWefiOnStartup());
	}

	private void setShowWefiOnStartup(boolean show) {
		setBoolean(WeFiPrefsDefaults.ui_getShowWefiOnStartupKey(), show);
	}

	@Override
	public boolean getShowAutomaticWiFi() {
		return getBoolean(WeFiPrefsDefaults.ui_getShowAutomaticWifiKey(), WeFiPrefsDefaults.getInstance()
			.ui_getShowAutomaticWifiConfig());
	}

	private void setShowAutomaticWiFi(boolean show) {
		setBoolean(WeFiPrefsDefaults.ui_getShowAutomaticWifiKey(), show);
	}

	@Override
	public boolean getShowBlacklistedNetworks() {
		return getBoolean(WeFiPrefsDefaults.ui_getShowBlacklistedNetworksKey(), WeFiPrefsDefaults.getInstance()
			.ui_getShowBlacklistedNetworks());
	}

	private void setShowBlacklistedNetworks(boolean show) {
		setBoolean(WeFiPrefsDefaults.ui_getShowBlacklistedNetworksKey(), show);
	}

	@Override
	public boolean getShowNotificationsSettings() {
		return getBoolean(WeFiPrefsDefaults.ui_getShowNotificationsSettingsKey(), WeFiPrefsDefaults.getInstance()
			.ui_getNotificationsSettings());
	}

	private void setShowNotificationsSettings(boolean show) {
		setBoolean(WeFiPrefsDefaults.ui_getShowNotificationsSettingsKey(), show);
	}

	@Override
	public boolean getShowDistanceUnits() {
		return getBoolean(WeFiPrefsDefaults.ui_getShowDistanceUnitsKey(),
			WeFiPrefsDefaults.getInstance().ui_getShowDistanceUnits());
	}

	private void setShowDistanceUnits(boolean show) {
		setBoolean(WeFiPrefsDefaults.ui_getShowDistanceUnitsKey(), show);
	}

	@Override
	public boolean getShowSuspendBatteryOptimization() {
		return getBoolean(WeFiPrefsDefaults.ui_getShowSuspendBatteryOptimizationKey(),
			WeFiPrefsDefaults.getInstance().ui_getSuspendBatteryOptimization());
	}


	private void setShowSuspendBatteryOptimization(boolean show) {
		setBoolean(WeFiPrefsDefaults.ui_getShowSuspendBatteryOptimizationKey(), show);
	}

	@Override
	public boolean getShowSplashScreen() {
		return getBoolean(WeFiPrefsDefaults.ui_getShowSplashScreenKey(),
			WeFiPrefsDefaults.getInstance().ui_getShowSplashScreen());
	}

	/**
	 * Package-private, so it can be called from this package as well as from the static block.
	 */
	void setShowSplashScreen(boolean show) {
		setBoolean(WeFiPrefsDefaults.ui_getShowSplashScreenKey(), show);
	}

	@Override
	public int getPrimaryActivity() {
		// Int settings follow the same pattern as the booleans: stored int, or the default when
		// the key is absent.
		return getInt(WeFiPrefsDefaults.ui_getPrimaryActivityKey(), WeFiPrefsDefaults.getInstance()
			.ui_getPrimaryActivity());
	}

	private void setPrimaryActivity(int set) {
		setInt(WeFiPrefsDefaults.ui_getPrimaryActivityKey(), set);
	}

	@Override
	public int getHomeNextActivity() {
		return getInt(WeFiPrefsDefaults.ui_getHomeNextActivityKey(),
			WeFiPrefsDefaults.getInstance().ui_getHomeNextActivity());
	}

	private void setHomeNextActivity(int set) {
		setInt(WeFiPrefsDefaults.ui_getHomeNextActivityKey(), set);
	}

	@Override
	public int getFindWifiNextActivity() {
		// The default comes from ui_getFindWifNextActivity, a method whose name differs from the
		// key method's.
		return getInt(WeFiPrefsDefaults.ui_getFindWifiNextActivityKey(), WeFiPrefsDefaults.getInstance()
			.ui_getFindWifNextActivity());
	}

	private void setFindWifiNextActivity(int set) {
		setInt(WeFiPrefsDefaults.ui_getFindWifiNextActivityKey(), set);
	}

	@Override
	public int getSpotsNextActivity() {
		return getInt(WeFiPrefsDefaults.ui_getSpotsNextActivityKey(), WeFiPrefsDefaults.getInstance()
			.ui_getSpotsNextActivity());
	}

	private void setSpotsNextActivity(int set) {
		setInt(WeFiPrefsDefaults.ui_getSpotsNextActivityKey(), set);
	}

	@Override
	public boolean getEnableSpotsList() {
		return getBoolean(WeFiPrefsDefaults.ui_getEnableSpotsListKey(), WeFiPrefsDefaults.getInstance()
			.ui_getEnableSpotsList());
	}

	private void setEnableSpotsList(boolean enable) {
		setBoolean(WeFiPrefsDefaults.ui_getEnableSpotsListKey(), enable);
	}

	@Override
	public boolean getEnableBlacklist() {
		return getBoolean(WeFiPrefsDefaults.ui_getEnableBlacklistKey(), WeFiPrefsDefaults.getInstance()
			.ui_getEnableBlacklist());
	}

	private void setEnableBlacklist(boolean enable) {
		setBoolean(WeFiPrefsDefaults.ui_getEnableBlacklistKey(), enable);
	}

	/**
	 * Falls back to the current default version when nothing is stored, so in that case
	 * needShowTutorialVersion() sees equal values and returns false.
	 */
	private int getTutorialVersion() {
		return getInt(WeFiPrefsDefaults.ui_getTutorialVersionKey(), WeFiPrefsDefaults.getInstance()
			.ui_getTutorialVersion());
	}

	private void setTutorialVersion(int ver) {
		setInt(WeFiPrefsDefaults.ui_getTutorialVersionKey(), ver);
	}

	@Override
	public boolean needShowTutorialVersion() {
		boolean needShow = false;
		// True only when the stored version is lower than the default, e.g. stored 2 and default
		// 3.
		if (getTutorialVersion() < WeFiPrefsDefaults.getInstance().ui_getTutorialVersion()) {
			needShow = true;
		}
		// Reads the stored version again for the log; this still happens before the write below,
		// so it logs the old value.
		LOG.d("GuiPrefs.needShowTutorialVersion - old version - ", getTutorialVersion(), ", version - ",
			WeFiPrefsDefaults.getInstance().ui_getTutorialVersion(), ", need -", needShow);
		// Always stores the default version, so the check fires once per increase: after stored 2
		// becomes 3, the next call compares 3 < 3 and returns false.
		setTutorialVersion(WeFiPrefsDefaults.getInstance().ui_getTutorialVersion());
		return needShow;
	}

	@Override
	public boolean getShowSpotsList() {
		// The default comes from ui_getShowWefiNetworks, not from a method named after the key.
		return getBoolean(WeFiPrefsDefaults.ui_getShowSpotsListKey(), WeFiPrefsDefaults.getInstance()
			.ui_getShowWefiNetworks());
	}

	private void setShowSpotsList(boolean show) {
		setBoolean(WeFiPrefsDefaults.ui_getShowSpotsListKey(), show);
	}

	@Override
	public void setTutorialHasBeenShown(boolean isShown) {
		setBoolean(WeFiPrefsDefaults.ui_getTutorialHasBeenShownKey(), isShown);
	}

	@Override
	public boolean getTutorialHasBeenShown() {
		return getBoolean(WeFiPrefsDefaults.ui_getTutorialHasBeenShownKey(), WeFiPrefsDefaults.getInstance()
			.ui_getTutorialHasBeenShown());
	}

	@Override
	public boolean getHideOptimizeBatteryToast() {
		return getBoolean(WeFiPrefsDefaults.ui_getHideOptimizeBatteryToastKey(),
			WeFiPrefsDefaults.getInstance().ui_getHideOptimizeBatteryToast());
	}

	@Override
	public void setHideOptimizeBatteryToast(boolean show) {
		setBoolean(WeFiPrefsDefaults.ui_getHideOptimizeBatteryToastKey(), show);
	}

	@Override
	public String getCrashServerUrl() {
		return m_crashServerUrl;
	}

	@Override
	public void setCrashServerUrl(String crashServer) {
		// Only replaces the field; nothing reaches the preference file.
		m_crashServerUrl = crashServer;
	}

	@Override
	public void setLastUnSeccessfullCrashTry(long lastTry) {
		// Persisted as a long under its own key; the static block does not rewrite this one.
		setLong(WeFiPrefsDefaults.ui_getLastUnseccessfullCrashSentKey(), lastTry);
	}

	@Override
	public long getLastUnSeccessfullCrashTry() {
		// The default comes from a static WeFiPrefsDefaults method, unlike the instance defaults
		// used by the other getters.
		return getLong(WeFiPrefsDefaults.ui_getLastUnseccessfullCrashSentKey(), WeFiPrefsDefaults.ui_getLastUnseccessfullCrashSent());
	}

	@Override
	protected String getPrefFileName() {
		// Returns the same base name to which the static block appends ".xml" when copying the old
		// file.
		String guiPrefsFileName = WeFiUtil.getGuiPrefsFileName();
		return guiPrefsFileName;
	}

	@Override
	public DistanceUnits getDistanceUnits() {
		// Stored as an int; DistanceUnits.getDistanceUnits maps 0 to US and 1 to METRIC and throws
		// IllegalArgumentException for anything else, e.g. a stored 2.
		return DistanceUnits.getDistanceUnits(getInt(WeFiPrefsDefaults.ui_getDistanceUnitsKey(), WeFiPrefsDefaults.getInstance().ui_getDistanceUnits()));
	}

	@Override
	public void setDistanceUnits(DistanceUnits units) {
		// Stores the enum's int code; a null argument throws NullPointerException when getValue()
		// is called.
		setInt(WeFiPrefsDefaults.ui_getDistanceUnitsKey(), units.getValue());
	}

	@Override
	public void setFindWiFiServerUrl(String url) {
		LOG.d("EnginePrefs.setCrashServerUrl: ", url);
		// Saved as a string and not rewritten by the static block; no getter in this class reads
		// it back.
		setString(WeFiPrefsDefaults.ui_getFindWiFiServerUrlKey(), url);
	}

	@Override
	public ShowManagedConnection getShowManagedConnections() {
		// Maps stored 0, 1 and 2 to SHOW_ALWAYS, SHOW_DEPEND_SERVER and NOT_SHOW; any other stored
		// int throws IllegalArgumentException.
		return ShowManagedConnection.getShoeManagedConnection(getInt(WeFiPrefsDefaults.ui_getShowManagedConnectionsKey(),
				WeFiPrefsDefaults.getInstance().ui_getShowManageConnections()));
	}

	@Override
	public void setShowManagedConnections(ShowManagedConnection shown) {
		// Stores the enum's int code, the same code getShoeManagedConnection turns back into a
		// value on read.
		setInt(WeFiPrefsDefaults.ui_getShowManagedConnectionsKey(), shown.getValue());
	}

	@Override
	public boolean getUseCaptiveBrowserActivity() {
		return getBoolean(WeFiPrefsDefaults.ui_getUseCaptiveBrowserActivityKey(), WeFiPrefsDefaults.getInstance()
			.ui_getUseCaptiveBrowserActivity());
	}

	/**
	 * Private like most setters, so outside code can read this setting but cannot change it.
	 */
	private void setUseCaptiveBrowserActivity(boolean useCaptiveBrowserActivity) {
		setBoolean(WeFiPrefsDefaults.ui_getUseCaptiveBrowserActivityKey(), useCaptiveBrowserActivity);
	}
}
