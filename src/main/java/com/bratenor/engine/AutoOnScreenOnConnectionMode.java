package com.bratenor.engine;

import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.ver.WfVersionUpdater;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.os.events.OSState;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.wifi.WiFiState;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.srvr.TServerTalkerResult;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.WfVersion;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TUpdateImportance;

import wefi.cl.Update;

/**
 * The automatic mode while the screen is on: after each scan the engine connects to the network
 * that the core's picker proposes, and when there is none and Wi-Fi is not connected it stays on
 * the cell connection. A connected network that the user blacklists is left. When the screen goes
 * off the engine moves to AutoOnScreenOffConnectionMode.
 */
public class AutoOnScreenOnConnectionMode extends BaseConnectionMode {

	/** true when the mode starts because the screen turned on: it scans at once. */
	private final boolean m_screenTurnedOn;

	public AutoOnScreenOnConnectionMode(EngineContext engnCtx, boolean screenTurnedOn) {
		super(engnCtx);
		m_screenTurnedOn = screenTurnedOn;
	}

	@Override
	public WeFiConnectionModeType type() {
		return WeFiConnectionModeType.AUTO_ON_SCRN_ON;
	}

	@Override
	protected void doModeSwitch(EngineContext engnCtx) {
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		if (m_screenTurnedOn && wCmds.isOn()) {
			wCmds.scan();
		}
	}

	/**
	 * Connects to the proposed network, unless a connection is under way. With nothing proposed
	 * and Wi-Fi not connected, the engine stays on the cell connection.
	 */
	@Override
	public void onNewScanArrived(ConnPickerItemItf nextConn) {
		WiFiState wState = m_engnCtx.osState().wifiState();
		if (wState == WiFiState.ASSOCIATING || wState == WiFiState.OBTAINING_IPADDR) {
			LOG.d(type(), ".onNewScanArrived: connection under way, state=", wState);
			return;
		}
		if (nextConn == null) {
			if (!OsObjects.factory().wifiCmds().isConnected()) {
				stayConnectedToCell();
			}
			return;
		}
		AccessPointItf ap = nextConn.GetAccessPoint();
		LOG.i(type(), ".onNewScanArrived: connecting to ", ap.GetSsid(), " ", ap.GetBssid());
		m_engnCtx.engineState().setStayingOnCell(false);
		connectToWiFi(ap, null, false, null);
	}

	@Override
	protected void onConnected() {
		super.onConnected();
		m_engnCtx.engineState().setStayingOnCell(false);
		postSuccessConnect(m_engnCtx.apMan().activeAp());
	}

	/**
	 * The user blacklisted the connected network: it is left, and the core proposes another
	 * after the next scan.
	 */
	@Override
	public void ApMgr_ShouldDisconnectFromSpot() {
		LOG.i(type(), ": leaving the connected network");
		OsObjects.factory().wifiCmds().disableNetworkAndDisconnect();
	}

	@Override
	public void onScreenStateChanged(OSState newState) {
		if (!newState.screenIsOn()) {
			m_engnCtx.setNextConnMode(new AutoOnScreenOffConnectionMode(m_engnCtx));
		}
	}

	/**
	 * The user is back at the device: a fresh scan lets the picker propose again.
	 */
	@Override
	public void onUserPresentReceived() {
		WiFiCommands wCmds = OsObjects.factory().wifiCmds();
		if (wCmds.isOn()) {
			wCmds.scan();
		}
	}

	@Override
	public boolean ServerTalker_IsInfoAvailable() {
		return SingleServiceContext.getInstance().isInfoAvailable();
	}

	@Override
	public void sendStatisticsEvent(WeFiStatEventsITF eventId) {
		AnalyticsManager.getInstance().trackEvent("StatEvent", 1L, eventId.getType().name());
	}

	/**
	 * Measurements are taken only on a network with internet.
	 */
	@Override
	protected boolean doMeasurementsWhenNoInternet() {
		return false;
	}

	/**
	 * No opaque data is created for access points in this mode.
	 */
	@Override
	public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType beaconType, Ssid ssid, TEncMode encMode,
			WfUnknownItf platformSpecificData) {
		return null;
	}

	@Override
	public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid, WfUnknownItf platformSpecificData) {
		return null;
	}

	@Override
	public void onSettingsChanged(SettingsProperties property, WeFiSettingsData settingsData) {
	}

	@Override
	public void onCellDataActivityChanged(OSState newState) {
	}

	@Override
	public void onCellTypeChanged(OSState newState) {
	}

	@Override
	public void onCellPhoneTypeChanged(OSState newState) {
	}

	@Override
	public void onCellServiceStateChanged(OSState newState) {
	}

	@Override
	public void ServerTalker_OnNewSessionId(String sessionId) {
	}

	@Override
	public void ServerTalker_OnFinalResult(TServerTalkerResult result) {
	}

	@Override
	public void ServerTalker_OnVersionDownloadStart() {
	}

	@Override
	public void ServerTalker_OnVersionDownloadProgress(int progress) {
	}

	@Override
	public void ServerTalker_OnVersionDownloadSizeFound(int sizeInKb) {
	}

	/**
	 * The file of the version the core downloaded, with its md5 checked, is ready to install.
	 */
	@Override
	public void ServerTalker_OnVersionDownloadCompleted(boolean successfully) {
		WfVersionUpdater updater = WfVersionUpdater.GetInstance();
		LOG.i(type(), ".ServerTalker_OnVersionDownloadCompleted: ", successfully);
		if (successfully && updater != null) {
			Update offer = updater.GetOffer();
			softwareUpdateReady(updater.GetFilePath(), null, offer.getVersion(), offer.getSize());
		}
	}

	/**
	 * A market offer is ready at once, in the store; any other is ready when its download completes.
	 */
	@Override
	public void ServerTalker_OnNewVersionAvailable(String version, long size, TUpdateImportance importance,
			String md5, String url, int endOfRollingOut) {
		LOG.i(type(), ".ServerTalker_OnNewVersionAvailable: ", version, ", ", importance);
		if (importance == TUpdateImportance.UPI_MARKET) {
			softwareUpdateReady(SingleWeFiApp.getInstance().App().getPackageName(), WeFiUpdateImportance.UPI_MARKET,
					version, size);
		}
	}

	private static void softwareUpdateReady(String file, WeFiUpdateImportance importance, String version, long size) {
		SingleServiceContext.getInstance().engineEvntsLstnr().onSoftwareUpdateReady(file, importance,
				WfVersion.Create(version).GetVersion(), version, null, (int) size);
	}

	@Override
	public void ServerTalker_OnDownloadedVersionNoLongerAvailable() {
	}

	@Override
	public void ServerTalker_OnCommercialRequest(String cmrcText, boolean success) {
	}

	@Override
	public void ServerTalker_OnBandwidthUrl(String url) {
	}

	@Override
	public void ServerTalker_OnLatencyHost(String hostname) {
	}

	@Override
	public void ServerTalker_OnScanInterval(int milliseconds) {
	}

	@Override
	public void ServerTalker_OnBackgroundScanInterval(int milliseconds) {
	}

	@Override
	public void ServerTalker_OnLogConfig(int maxDebugFileSize, long debugFileExpirationDate) {
	}
}
