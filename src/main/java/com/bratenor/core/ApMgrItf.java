package com.bratenor.core;

import com.bratenor.behave.Traffic;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TProfileStatus;

import java.util.ArrayList;

/**
 * The access point manager as the platform sees it: it takes in the scans and the connection
 * steps, keeps what is known of each access point, and answers for them.
 */
public interface ApMgrItf extends WfUnknownItf
{
	/** A scan's results: the access points seen now. */
	void OnScanResults(ArrayList<BeaconItf> beacons);

	/** The platform's connection mode from now on; the picker proposes networks only in WCM_AUTOMATIC. */
	void SetConnectionMode(TConnMode connMode, TConnModeReason reason);

	/** The access points of the last scan (copies). */
	ArrayList<AccessPointItf> GetAccessPoints();

	/** A copy of the access point known by this BSSID, or null. */
	AccessPointItf GetAccessPointByBssid(Bssid bssid);

	/** A copy of the access point Wi-Fi is connected (or connecting) to, or null. */
	AccessPointItf GetConnectedAccessPoint();

	void SetProfileStatus(Bssid bssid, TProfileStatus status);

	/** False when the BSSID is unknown. */
	boolean SetUserPreference(Bssid bssid, TUserPreference preference);

	/** False when the BSSID is unknown. */
	boolean SetAffinity(Bssid bssid, TAffinity affinity);

	/** False when the BSSID is unknown. */
	boolean SetUgmCategory(Bssid bssid, TCategory category);

	/** False when the BSSID is unknown. */
	boolean SetNonPublicDisclaimerResponse(Bssid bssid, boolean isAccepted);

	/** False when the BSSID is unknown. */
	boolean SetPremiumDisclaimerResponse(Bssid bssid, boolean isAccepted);

	/** Keeps the user's account at a premium provider; false when a value is missing. */
	boolean SetPremiumCredentials(String providerName, String userName, String password);

	/** How many RSSI readings in a row, or for how long, a reading may be invalid before it counts. */
	void SetInvalidRssiParams(int maxConsRetries, int maxConsTimeMSecs);

	/** The platform starts connecting to this network. */
	void InitiatingWifiConnection(BeaconItf ap);

	void SetAssociateResult(AccessPointItf ap, boolean success);

	/** DHCP ended: on success Wi-Fi has an IP connection. */
	void SetDhcpResult(AccessPointItf ap, boolean success, Traffic wifiTraffic, Traffic wefiTraffic);

	void SetWiFiDisconnected();
}
