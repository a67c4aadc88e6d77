package com.bratenor.sdk.common;

/**
 * A listener to changes of the engine settings, registered on an IWefiSettingChanger.
 */
public interface SettingChangeLstnrItf {
	/** The setting named by property (ALL_SETTINGS for more than one) changed; data holds the settings. */
	void onSettingsChanged(SettingsProperties property, WeFiSettingsData data);
}
