package com.bratenor.sdk.common;

/**
 * The notification that was tapped, for the click statistics; its int value is the id of the
 * matching core type com.bratenor.types.hes.TNotifClickType and travels as an intent extra.
 */
public enum WeFiNotifClickType {
	NCT_OPEN_WIFI_AVAILABLE_WHILE_CELL_CONNECTED(2),
	NCT_CAPTIVE_AVAILABLE_WHILE_CELL_CONNECTED(3),
	NCT_OPN_AVAILABLE_WHILE_CELL_CONNECTED(4),
	NCT_WRONG_CREDENTIALS_WHILE_CELL_CONNECTED(5),
	NCT_SPOC_WHILE_CELL_CONNECTED(6),
	NCT_UGM(7),
	NCT_WIFI_WAKEUP_IS_OFF_WHILE_WIFI_CONNECTED(8),
	NCT_CONNECTED_TO_CELLULAR(9),
	NCT_CONNECTED_TO_WIFI_WITH_INTERNET(10),
	NCT_NOT_CONNECTED(12),
	NCT_WIFI_WAKEUP_IS_OFF_WHILE_NO_INTERNET(13),
	NCT_MANUALLY_CONNECTED_TO_CAPTIVE_NO_INTERNET(19),
	NCT_MANUALLY_CONNECTED_TO_OPEN_SPOT_NO_INTERNET(20),
	NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WITHOUT_CREDENTIALS(21),
	NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_WRONG_CREDENTIALS(22),
	NCT_MANUALLY_CONNECTED_TO_WISPR_OPN_AND_HAS_CREDENTIALS_BUT_WISPR_STILL_FAILED(23),
	NCT_AUTO_UPDATE(24),
	NCT_ACCEPT_TERMS_AVAILABLE_WHILE_CELL_CONNECTED(25),
	NCT_CONNECTING_TO_WIFI_WHILE_CELL_CONNECTED(28),
	NCT_CONNECTING_TO_WIFI_WHILE_NOT_CONNECTED(29),
	NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_CELL_CONNECTED(30),
	NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_NOT_CONNECTED(31),
	NCT_SPOC_POPUP_DISPLAYED(32),
	NCT_SAVE_WISPR_CREDENTIALS(33),
	NCT_CHECKING_INTERNET(34);

	private final int m_value;

	private WeFiNotifClickType(int value) {
		m_value = value;
	}

	/** @return the int this constant is stored and sent as */
	public int getValue() {
		return m_value;
	}

	/** @return the constant stored as val; null for an unknown value */
	public static WeFiNotifClickType fromIntToEnum(int val) {
		for (WeFiNotifClickType c : values()) {
			if (c.m_value == val) {
				return c;
			}
		}
		return null;
	}
}
