package com.bratenor.sdk.common;

/**
 * The encryption of a Wi-Fi network as the SDK reports it.
 */
public enum WeANDSFEncryptionType {
	NOT_ENCRYPTED,
	WEP_ENCRYPTED,
	WPA_ENCRYPTED,
	WPA2_ENCRYPTED,
	WPA2_ENTERPRISE_ENCRYPTED;
}
