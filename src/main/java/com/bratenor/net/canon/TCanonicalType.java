package com.bratenor.net.canon;

/**
 * The kind of network a canonical name names: a Wi-Fi network, a GSM (3GPP) cell or a CDMA (3GPP2)
 * cell.
 */
public enum TCanonicalType {
	CANON_WIFI,
	CANON_3GPP_GSM,
	CANON_3GPP2_CDMA
}
