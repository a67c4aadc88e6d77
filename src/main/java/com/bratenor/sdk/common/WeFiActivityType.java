package com.bratenor.sdk.common;

/**
 * The screens whose opening is sent to the engine as an ActivityOpenedEvent.
 */
public enum WeFiActivityType {
	HOME_SCREEN_ACTIVITY,
	SETTINGS_ACTIVITY,
	ACCOUNTS_SCREEN_ACTIVITY,
	SPOTS_LIST_ACTIVITY,
	FIND_WIFI_ACTIVITY,
	TUTORIAL_ACTIVITY,
	UGM_DIALOG_ACTIVITY;
}
