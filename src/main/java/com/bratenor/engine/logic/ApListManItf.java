package com.bratenor.engine.logic;

import com.bratenor.engine.EngineState;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.infra.wifi.WiFiState;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's access-point list (ApListManImpl): the scan results and the active access point as
 * the core's access-point manager sees them, and what the engine tells that manager.
 */
public interface ApListManItf {
	boolean forgetAP(WeFiAPInfo ap, boolean isUserRequest);

	ArrayList<BeaconItf> readScanResults();

	long cnrId();

	AccessPointItf activeAp();

	void updateActiveAp(OSState osStt, EngineState engnState);

	void onScanChanged();

	ArrayList<AccessPointItf> apList();

	void updateApState(Bssid mac, TUserPreference tPref);

	void SetAssociateResult(AccessPointItf activeAp, boolean success);

	void SetDhcpResult(AccessPointItf activeAp, boolean success);

	void SetDisconnected();

	boolean SetNonPublicDisclaimerResponse(Bssid bssid, boolean isAccepted);

	boolean SetPremiumCredentials(String providerName, String userName, String password);

	boolean SetPremiumDisclaimerResponse(Bssid bssid, boolean isAccepted);

	boolean SetUserPreference(Bssid bssid, TUserPreference preference);

	void SetInvalidRssiParams(int maxConsRetries, int maxConsTimeMSecs);

	void setWifiDisconnected(WiFiState lastKnownState);

	void setAffinity(WeFiAPInfo ap, WeFiApAffinity newAffinity);

	void setUgmCategory(WeFiAPInfo ap, WeANDSFApCategories newCategory);

	void markAsAbandoned(AccessPointItf activeAp);

	void RestartIteration(String reason);

	void setFilterScanList(List<WeFiAPInfo> aps);

	void initiatingWifiConnection(BeaconItf ap);
}
