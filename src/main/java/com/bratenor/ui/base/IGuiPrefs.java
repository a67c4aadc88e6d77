/*
 * Declares the GUI settings that callers read, plus a few setters, and two enums that turn the
 * ints stored in preferences into values and back. GuiPrefs implements it, storing each enum
 * through getValue() and restoring it through the enum's static lookup.
 */
package com.bratenor.ui.base;

public interface IGuiPrefs {

	enum DistanceUnits {
		US(0),
		METRIC(1);

		public int getValue() {
			return m_value;
		}

		/**
		 * Inverse of getValue(): 0 gives US, 1 gives METRIC, and any other int throws
		 * IllegalArgumentException, so a stored value outside this range fails on read.
		 */
		static public DistanceUnits getDistanceUnits(int value) {
			switch (value) {
				case 0:
					return US;
				case 1:
					return METRIC;
			}
			throw new IllegalArgumentException();
		}

		private DistanceUnits(int value) {
			m_value = value;
		}

		private int m_value;
	}

	;
	enum ShowManagedConnection {
		SHOW_ALWAYS(0),
		SHOW_DEPEND_SERVER(1),
		NOT_SHOW(2);

		public int getValue() {
			return m_value;
		}

		ShowManagedConnection(int value) {
			m_value = value;
		}

		/**
		 * Inverse of getValue() for the three codes 0, 1 and 2; any other int, e.g. 3, throws
		 * IllegalArgumentException.
		 */
		public static ShowManagedConnection getShoeManagedConnection(int value) {
			switch (value) {
				case 0:
					return SHOW_ALWAYS;
				case 1:
					return SHOW_DEPEND_SERVER;
				case 2:
					return NOT_SHOW;
			}
			throw new IllegalArgumentException();
		}

		private int m_value;
	}

	;

	public boolean getShowDiagnosticSettings();

	public boolean getShowDiagnosticForeverDuration();

	public boolean getShowSoundCheckbox();

	public boolean getShowWiFiOnStartupSettings();

	public boolean getShowWiFiSleepPolicySettings();

	public boolean getEnableFeedbackMenu();

	public boolean getEULAExtendedAgreement();

	public boolean getShowNotificationPref();

	public boolean getShowOpenNetworksPref();

	public boolean getEnableBlacklist();

	public boolean getEnableSpotsList();

	public int getPrimaryActivity();

	public int getHomeNextActivity();

	public int getFindWifiNextActivity();

	public int getSpotsNextActivity();

	/**
	 * Unlike a plain getter, the implementation also records the current tutorial version, so it
	 * returns true at most once per version increase.
	 */
	public boolean needShowTutorialVersion();

	public void setTutorialHasBeenShown(boolean isShown);

	public boolean getTutorialHasBeenShown();

	public boolean getShowWefiOnStartup();

	public boolean getShowAutomaticWiFi();

	public boolean getShowBlacklistedNetworks();

	public boolean getShowNotificationsSettings();

	public boolean getShowScoreboard();

	public boolean getShowDistanceUnits();

	public boolean getShowSuspendBatteryOptimization();

	public boolean getShowSplashScreen();

	public boolean getShowSpotsList();

	public boolean getHideOptimizeBatteryToast();

	public void setHideOptimizeBatteryToast(boolean show);

	/**
	 * Not persisted by GuiPrefs; it returns only what setCrashServerUrl last stored on the same
	 * instance.
	 */
	public String getCrashServerUrl();

	public void setCrashServerUrl(String crashServer);

	public void setLastUnSeccessfullCrashTry(long lastTry);

	public long getLastUnSeccessfullCrashTry();

	public DistanceUnits getDistanceUnits();

	public void setDistanceUnits(DistanceUnits units);

	public void setFindWiFiServerUrl(String url);

	public ShowManagedConnection getShowManagedConnections();

	public void setShowManagedConnections(ShowManagedConnection connection);

	public boolean getUseCaptiveBrowserActivity();
}
