package com.bratenor.core;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;

/**
 * The platform's observer of the AP manager (the engine's connection mode).
 */
public interface ApMgrObserverItf extends WfUnknownItf
{
	/**
	 * A scan was taken in. nextConn is the network the picker proposes, or null when there is
	 * nothing to change (not in automatic mode, no allowed network, or already on the best one).
	 */
	void ApMgr_OnChange(ConnPickerItemItf nextConn);

	/** Platform data to keep with a network (SSID, encryption) seen for the first time. */
	WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType beaconType, Ssid ssid, TEncMode encMode,
			WfUnknownItf platformSpecificData);

	/** Platform data to keep with an access point (BSSID) seen for the first time. */
	WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid, WfUnknownItf platformSpecificData);

	/** The connected access point is no longer allowed (the user blacklisted it) in automatic mode. */
	void ApMgr_ShouldDisconnectFromSpot();

	/** The service detection started on the connected access point (null when none is known). */
	void ApMgr_OnServiceDetectionStarted(AccessPointItf connectedAp);

	/**
	 * The service detection on the connected access point ended; connectedAp holds its result
	 * (GetLastServiceDetectorResult, IsCaptive).
	 */
	void ApMgr_OnServiceDetectionResult(AccessPointItf connectedAp);
}
