package com.bratenor.sdk.common;

/**
 * What a tap on a notification does; travels as an int extra of the notification's intent.
 */
public enum WeFiNotifActionType {
	ACTION_NO_ACTION(0),
	ACTION_HOME_SCREEN(1),
	ACTION_SPOTS_LIST_ACTIVE_AP(2),
	ACTION_SPOTS_LIST_MOST_AVAILABLE_AP(3),
	ACTION_CONNECT_CAPTIVE(4),
	ACTION_CONNECT_ACCEPT_TERMS_OPN(5),
	ACTION_ACCOUNTS_ACTIVITY(6),
	ACTION_ENABLE_AUTO_WIFI_ON_ACTIVE_AP(7),
	ACTION_ENABLE_AUTO_WIFI_ON_MOST_AVAILABLE_AP(8),
	ACTION_OPN_DIALOG(9),
	ACTION_BROWSER_LOGIN(10),
	ACTION_UGM(11),
	ACTION_SAVE_ACCOUNT_CRED(12),
	ACTION_AUTO_UPDATE(13);

	private final int m_value;

	private WeFiNotifActionType(int value) {
		m_value = value;
	}

	/** @return the int this constant is stored and sent as */
	public int getValue() {
		return m_value;
	}

	/** @return the constant stored as val; null for an unknown value */
	public static WeFiNotifActionType fromIntToEnum(int val) {
		for (WeFiNotifActionType c : values()) {
			if (c.m_value == val) {
				return c;
			}
		}
		return null;
	}
}
