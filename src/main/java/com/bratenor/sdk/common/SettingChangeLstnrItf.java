package com.bratenor.sdk.common;

/**
 * A listener to changes of the engine settings, registered on an IWefiSettingChanger.
 */
public interface SettingChangeLstnrItf {
}
