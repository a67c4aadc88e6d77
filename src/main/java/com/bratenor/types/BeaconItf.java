package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;

/**
 * The network interface
 *
 * @see WfNetworkItf
 */
public interface BeaconItf extends WfNetworkItf
{
	/**
	 * gets the AP type
	 * @see TBeaconType
	 * @return TBeaconType
	 */
	TBeaconType GetType();

	/**
	 * gets the BSSID
	 * @return Bssid
	 */
	Bssid GetBssid();

	/**
	 * gets the SSID
	 * @return Ssid
	 */
	Ssid GetSsid();

	/**
	 * get the encryption mode of the beacon
	 * @return  TEncMode
	 */
	TEncMode GetEncMode();
	/**
	 * @return the RSSI
	 */
	int GetRssi_dBm();

	/**
	 * indicates if that beacon has associated profile (i.e.)
	 * user information such as password,
	 * @return true if it has profile, false otherwise
	 */
	boolean HasProfile();

	/**
	 * Beacon returns whatever SetPlatformSpecificData stored, and null by default.
	 */
	WfUnknownItf GetPlatformSpecificData();
	BeaconItf CloneBeacon();

}
