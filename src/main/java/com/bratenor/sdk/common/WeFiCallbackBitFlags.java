package com.bratenor.sdk.common;

/**
 * The callbacks a client asks the engine for; each constant is one bit of the client's flags.
 */
public enum WeFiCallbackBitFlags {
	onExtendedStateChanged(1),
	onServerStateChanged(2),
	onFilterScanList(4),
	onCommCacheStateChanged(8),
	onCommCacheFileDownloaded(16),
	onRealmListUpdate(32),
	onGetProfileListResponse(64),
	onWeANDSFSearchResponse(128),
	onGetFileListResponse(256),
	onOperationModeResponse(512);

	private final int m_value;

	private WeFiCallbackBitFlags(int value) {
		m_value = value;
	}

	/** @return the int this constant is stored and sent as */
	public int getValue() {
		return m_value;
	}
}
