package com.bratenor.sdk.common;

/**
 * How the engine shows its status-bar notification.
 */
public enum NotificationPref {
	SHOW_RECOMMENDED_OR_REQUIRED,
	NEVER_SHOW;
}
