package com.bratenor.sdk.common;

/**
 * What a custom-counter update does with its value; sent as an int intent extra.
 */
public enum WeANDSFCounterOperation {
	;

	private final int m_value;

	private WeANDSFCounterOperation(int value) {
		m_value = value;
	}

	/** @return the int this constant is stored and sent as */
	public int value() {
		return m_value;
	}
}
