package com.bratenor.sdk.common;

/**
 * Why the network-tagging (UGM) dialog was opened; passed to it as an int intent extra.
 */
public enum UgmDialogType {
	UGM_DIALOG_TAG(0),
	UGM_DIALOG_RETAG(1),
	UGM_DIALOG_TAG_POPUP(2),
	UGM_DIALOG_NOTIFICATION(3);

	private final int m_value;

	private UgmDialogType(int value) {
		m_value = value;
	}

	/** @return the int this constant is stored and sent as */
	public int getValue() {
		return m_value;
	}

	/** @return the constant stored as val; UGM_DIALOG_TAG for an unknown value */
	public static UgmDialogType fromInt(int val) {
		for (UgmDialogType c : values()) {
			if (c.m_value == val) {
				return c;
			}
		}
		return UGM_DIALOG_TAG;
	}
}
