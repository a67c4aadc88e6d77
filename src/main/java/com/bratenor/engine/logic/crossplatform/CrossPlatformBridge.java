/*
 * Contract between the Android engine and the platform-independent core. Callers start it with
 * init, passing the engine context, observers and the current device, power, screen, Wi-Fi, cell
 * and connection-mode states, and they end it with stop. In between, the notify* and report*
 * methods push OS events into the core, and query methods return realms, preferences, search
 * results and prioritised network lists. User identity, degraded-service marks, logging level and
 * server exchanges are also driven through this interface.
 */
package com.bratenor.engine.logic.crossplatform;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.cache.WfCacheConfigItf;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ScannerObserverItf;
import com.bratenor.core.WfCellMgrItf;
import com.bratenor.core.WfWiFiAvailabilityItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.core.sys.WfWiFiControllerDataItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.engine.EngineContext;
import com.bratenor.engine.WeFiMeasurementsLstnr;
import com.bratenor.engine.cell.AndroidCellImpl;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.notif.WfNotifDisplayerItf;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiBatteryStatus;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiPowerSupply;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.types.BeaconItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;
import java.util.List;

public interface CrossPlatformBridge {

	/**
	 * Declared to throw Exception, so a caller must handle a failed start. wfDataDir is passed in
	 * rather than resolved by the implementation.
	 */
	void       init(com.bratenor.engine.EngineContext engContext, TInitMode initMode, ApMgrObserverItf apMgrObserver,
			ServerTalkerObserverItf srvrTlkrObserver, WeFiMeasurementsLstnr measurementsListener, 
			TDeviceOperationMode deviceOperationMode, TPowerSupply powerSupply, TScreenState sreenState,
			TWiFiCardState wiFiCardState, TCellCardState cellCardState, TConnMode connMode, 
			WfCacheConfigItf cacheConfig, WfNotifDisplayerItf notifDisplayer, String wfDataDir) throws Exception; 
	
	/**
	 * Registers the scanner observer separately from the observers given to init.
	 */
	void       SetObserver(ScannerObserverItf m_eventPublisher); 
	void       stop();

	WfWiFiControllerDataItf getWiFiControllerData();
	WfWiFiAvailabilityItf getWiFiAvailability();
	
	/**
	 * Takes the requesting SdkClient along with the filter. The boolean flag tells whether this
	 * comes from an SDK scan callback.
	 */
	void findWifi(WeANDSFSearchFilter filter, SdkClient client, boolean isSdkSdcanCallback) throws Exception;
	ArrayList<WfOpnRealmItf> getRealms();
	WeFiOpnRealmInfo getRealmInfo(String name);
	/**
	 * Answers the request directly with a response object rather than through a listener.
	 */
	WeANDSFSearchResponse retrieveNetworkInfo(WeANDSFWifiInfoRequest request);
	WeFiAPInfo getMostAvailableAP();
	String getFloodgateDebugString();
	ArrayList<WfSpotPreferenceItf> GetAllPreferences();
	/**
	 * Returns a list built from the given input networks.
	 */
	List<WeANDSFNetworkInfo> prioritizeNetworks(List<WeANDSFNetworkInfo> input);
	/**
	 * Both upgrade methods take the file content as a string, not a path.
	 */
	void upgradeOpnFile(String opnContent);
	void upgradeTwcFile(String twcContent);
	
	
	void notifyScreenStatus(boolean screen);
	void notifyBatteryCharge(WeFiBatteryStatus status);
	void notifyBatteryChargePercent(int percent);
	void notifyPowerSupply(WeFiPowerSupply weFiPowerSupply);
	void notifyLocationDetected(WeFiLocation location);
	/**
	 * Each enabled-status call carries the change time and the current time together.
	 */
	void notifyWiFiEnabledStatus(boolean status, long changeTime, long currentTime);
	void notifyCellEnabledStatus(boolean status, long changeTime, long currentTime);
	/**
	 * The connected access point data comes with the mode change itself.
	 */
	void notifyConnectionModeStatus(WeFiConnectionModeType connectionMode, AccessPointItf connectedAPData);
	void reportProfileChange(WeFiApProfile profile);
	void ForceWisprLogin();
	void notifyNotificationCleared();
	void SpocDisplayed();
	void SetWimaxConnected();
	void SetWimaxDisconnected();
	void notifyDeviceOperationMode(boolean displayMode);

	void notifyOnInfoInitialized();

	
	//cellular hint
	void notifyCellTechChanged(AndroidCellImpl lastCellInfo);
	void notifyCellRssiChanged(int rssi);
	void notifyApRssiChanged(int rssi);
	void stayingConnectedToCell();

	void notifyUserPresentReceived();
	
	/**
	 * Can fail with WfException, which the caller must handle.
	 */
	void	 ForceServerTalk() throws WfException;

	/**
	 * One scan report bundles the beacon list with the current GSM cell and the torch flag.
	 */
	void reportScan(ArrayList<BeaconItf> beaconList,
			AndroidCellImpl currentGsmCell, boolean torchOn);
	void doInternetTest();

	/**
	 * User identity is either the guest state or an integer id set through setUserId.
	 */
	void setUserAsGuest();
	boolean isUserGuest();
	void setUserId(int newUserId);
	int userId();
	/**
	 * The saveBackend flag is passed with the credentials. Failure is signalled by WfException.
	 */
	void saveRealmCredentials(String realm, String userName, String password, boolean saveBackend) throws WfException;
	void setUserPreference(WeFiSpotPreference preference);
	
	
	int getOs();
	/**
	 * Marks one BSSID with a hybrid flag. ResetDegradedService takes no BSSID.
	 */
	void SetDegradedService(Bssid bssid, boolean useHybrid);
	void ResetDegradedService();
	BehaviorMgrItf behaviorMgr();
	boolean isTrafficFloodgateClosed(TConnType wifi);
	boolean wasHomeAffinityDefined();
	WfCellMgrItf cellMngr();
	
	/**
	 * Returns the last cache update time and the client id as long values.
	 */
	long getLastCacheUpdateTime();
	long clientId();
	void setLoggingLevel(int loggingLevel);
}
