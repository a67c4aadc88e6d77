package com.bratenor.core.sys;

import android.content.Context;

import com.bratenor.behave.BehaviorMgr;
import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfig;
import com.bratenor.core.ApMgrObserverItf;
import com.bratenor.core.ConnPickerItemItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.ScannerItf;
import com.bratenor.core.WfSystemRequestProviderItf;
import com.bratenor.core.net.tests.WfNetworkTestObserverItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.dtct.WfServiceDetectionNotifierItf;
import com.bratenor.engine.platform.AndroidHesFactory;
import com.bratenor.engine.platform.PlatformFactories;
import com.bratenor.hessian.WfHesGlobals;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.util.TBandwidthFailure;
import com.bratenor.notif.WfNotif;
import com.bratenor.notif.WfNotifDisplayerItf;
import com.bratenor.srvr.DataSetterConnectItf;
import com.bratenor.srvr.DataSetterRegisterItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.srvr.TServerTalkerResult;
import com.bratenor.stubs.portal.CaptivePortalServer;
import com.bratenor.stubs.server.HessianServerStandIn;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WfVersion;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TBeaconType;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TFeature;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.hes.TUpdateImportance;
import com.bratenor.types.loc.WfLocationPollItf;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.util.WfBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * The engine's part in the core tests: it sets the platform factories and the config as the engine
 * does, starts the core with CoreFactory.Create, and plays the platform side the core calls back
 * (observers, scanner, suppliers, notification display). The default server points at a closed
 * local port, so no server talk gets anywhere, unless the test gives its Hessian stand-in.
 */
public class EngineFeed implements ApMgrObserverItf, ServerTalkerObserverItf, ServerTalkerDataSupplierItf,
		WfPackageSupplierItf, WfPackageItf, WfDeviceAndOsItf, WfLocationPollItf, ScannerItf,
		WfServiceDetectionNotifierItf, WfNetworkTestObserverItf, WfNotifDisplayerItf, WfSystemRequestProviderItf
{
	/** The notifications on display, by id. */
	public final LinkedHashMap<Integer, WfNotif> mShown = new LinkedHashMap<Integer, WfNotif>();
	public int mScans = 0;
	/** The latency results reported, in order. */
	public final ArrayList<Long> mLatencies = new ArrayList<Long>();
	/** ServerTalker's progress reports and final results, in order. */
	public final ArrayList<TServerTalkerProgress> mProgress = new ArrayList<TServerTalkerProgress>();
	public final ArrayList<TServerTalkerResult> mResults = new ArrayList<TServerTalkerResult>();
	/** The behaviour manager the core was created with, which the engine notifies of behaviour events. */
	public BehaviorMgr mBehaviorMgr;

	/**
	 * Starts the core in rootDir (which holds its files, config included), as a normal start.
	 */
	public static EngineFeed Start(Context ctx, String rootDir) throws Exception
	{
		return Start(ctx, rootDir, null);
	}

	/**
	 * Starts the core as Start does, with verificationUrl (when not null) as the runtime config's
	 * verification site, which the service detector gets at Create; its page answers with
	 * CaptivePortalServer.EXPECTED_BODY.
	 */
	public static EngineFeed Start(Context ctx, String rootDir, String verificationUrl) throws Exception
	{
		return Start(ctx, rootDir, verificationUrl, null);
	}

	/**
	 * Starts the core as Start does, with server (when not null) as the default server. It is in the
	 * config before CoreFactory.Create, so ServerTalker talks to it from its first talk: a change
	 * made later reaches ServerTalker from a timer, and a talk started before then goes to the old
	 * server or is cancelled.
	 */
	public static EngineFeed Start(Context ctx, String rootDir, String verificationUrl, HessianServerStandIn server)
			throws Exception
	{
		PlatformFactories.setCoreFactories(ctx);
		WfHesGlobals.SetFactory(new AndroidHesFactory());
		CoreFactory.CreateWfConfig(rootDir, null);
		String serverPath = WfConfStr.mGeneralPath + "/" + WfConfStr.default_server;
		WfConfig.GetInstance().SetString(serverPath, WfConfStr.host, server != null ? server.GetHost() : "127.0.0.1");
		WfConfig.GetInstance().SetInt32(serverPath, WfConfStr.port, server != null ? server.GetPort() : 9);
		if (verificationUrl != null)
		{
			String site = WfConfStr.mRuntimePath + "/" + WfConfStr.sites + "/0";
			WfConfig.GetInstance().SetString(site, WfConfStr.name, "stand-in");
			WfConfig.GetInstance().SetString(site, WfConfStr.url, verificationUrl);
			WfConfig.GetInstance().SetString(site, WfConfStr.body, CaptivePortalServer.EXPECTED_BODY);
		}
		EngineFeed feed = new EngineFeed();
		feed.mBehaviorMgr = BehaviorMgr.Create(rootDir);
		CoreFactory.Create(rootDir, WfVersion.Create("1.0.0.1"), feed, feed, feed, feed, feed, feed, feed, feed,
				rootDir, feed.mBehaviorMgr, null, feed, TInitMode.INM_NORMAL,
				null, null, TScreenState.SST_SCREEN_ON, TScreenLock.SLK_SCREEN_UNLOCKED, null, null,
				TConnMode.WCM_AUTOMATIC, TConnModeReason.CMR_BY_BUILD, TBatteryChargingState.BCH_UNKNOWN, 80,
				feed, feed);
		return feed;
	}

	public static void Stop()
	{
		CoreFactory.Destroy();
	}

	// WfNotifDisplayerItf
	public synchronized void DisplayNotification(int id, WfNotif notif) { mShown.put(id, notif); notifyAll(); }
	public synchronized void RemoveNotification(int id) { mShown.remove(id); notifyAll(); }

	/**
	 * Waits up to timeoutMs for the number of notifications on display to become count.
	 */
	public synchronized boolean WaitShown(int count, long timeoutMs) throws InterruptedException
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (mShown.size() != count && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
		return mShown.size() == count;
	}

	/**
	 * Waits up to timeoutMs for list (mProgress or mResults) to hold item count times; true if it does.
	 */
	public synchronized boolean WaitCount(ArrayList<?> list, Object item, int count, long timeoutMs)
			throws InterruptedException
	{
		long end = System.currentTimeMillis() + timeoutMs;
		while (Collections.frequency(list, item) < count && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
		return Collections.frequency(list, item) >= count;
	}

	// ScannerItf
	public synchronized void Scan() { mScans++; }

	// WfLocationPollItf: counts the core's asks; the tests give their fixes to the location manager
	public int mLocationPolls = 0;
	public synchronized void PollLocation() { mLocationPolls++; }

	// ApMgrObserverItf
	public void ApMgr_OnChange(ConnPickerItemItf nextConn) { }
	public WfUnknownItf ApMgr_CreateSharedOpaque(TBeaconType beaconType, Ssid ssid, TEncMode encMode,
			WfUnknownItf platformSpecificData) { return new WfUnknownItf() { }; }
	public WfUnknownItf ApMgr_CreateBssidSpecificOpaque(Bssid bssid, WfUnknownItf platformSpecificData) { return new WfUnknownItf() { }; }
	public void ApMgr_ShouldDisconnectFromSpot() { }
	public void ApMgr_OnServiceDetectionStarted(com.bratenor.types.core.AccessPointItf connectedAp) { }
	public void ApMgr_OnServiceDetectionResult(com.bratenor.types.core.AccessPointItf connectedAp) { }

	// ServerTalkerObserverItf
	public synchronized void ServerTalker_OnFinalResult(TServerTalkerResult result) { mResults.add(result); notifyAll(); }
	public synchronized void ServerTalker_OnProgress(TServerTalkerProgress progress) { mProgress.add(progress); notifyAll(); }
	public void ServerTalker_OnScanInterval(int seconds) { }
	public void ServerTalker_OnLatencyHost(String host) { }
	public void ServerTalker_OnConnectResult(boolean ok, long sessTime, long graceTime) { }
	public void ServerTalker_OnCommercialRequest(String downloadURL, boolean retrieve) { }
	public void ServerTalker_OnBandwidthUrl(String url) { }
	public void ServerTalker_OnLogConfig(int level, long mask) { }
	public boolean ServerTalker_IsInfoAvailable() { return true; }
	public void ServerTalker_OnNewSessionId(String sessionId) { }
	public void ServerTalker_OnBackgroundScanInterval(int seconds) { }
	public void ServerTalker_OnNewVersionAvailable(String version, long builtinDownloadExpectedSize,
			TUpdateImportance importance, String md5, String url, int endOfRollingOut) { }
	public void ServerTalker_OnVersionDownloadProgress(int percentage) { }
	public void ServerTalker_OnVersionDownloadStart() { }
	public void ServerTalker_OnVersionDownloadSizeFound(int sizeFound) { }
	public void ServerTalker_OnVersionDownloadCompleted(boolean succeeded) { }
	public void ServerTalker_OnDownloadedVersionNoLongerAvailable() { }

	// ServerTalkerDataSupplierItf
	public TConnType GetConnectionType() { return TConnType.CNT_WIFI; }
	public TOsCode GetOsCode() { return TOsCode.OSC_ANDROID; }
	public void GetRegisterData(DataSetterRegisterItf setter)
	{
		setter.SetUniqueId("test-device");
		setter.SetMobileEquipmentId("test-device");
		setter.SetOsInfo(15, 0, (short) 0, 35, 0, "test", 0);
	}
	public void GetConnectData(DataSetterConnectItf setter) { setter.SetOsInfo(15, 0, (short) 0, 35, 0, "test", 0); }

	// WfPackageSupplierItf, WfPackageItf
	public WfPackageItf GetCurrentPackage() { return this; }
	public ArrayList<WfPackageItf> GetPackages() { ArrayList<WfPackageItf> l = new ArrayList<WfPackageItf>(); l.add(this); return l; }
	public String Domain() { return "bratenor"; }
	public String Name() { return "com.bratenor.cricket.pro"; }
	public String InstallationTag() { return "test"; }
	public String ServerId() { return "1"; }
	public WfVersion ApplicationVersion() { return WfVersion.Create("1.0.0.1"); }
	public WfVersion WeFiEngineVersion() { return WfVersion.Create("1.0.0.1"); }
	public WfVersion CrossPlatformVersion() { return WfVersion.Create("1.0.0.1"); }
	public ArrayList<WfBox<TFeature>> Features() { return null; }

	// WfDeviceAndOsItf
	public String GetUeid() { return "test-device"; }
	public String GetManufacturer() { return "robolectric"; }
	public String GetModel() { return "robolectric"; }
	public String GetOsVersionString() { return "15"; }
	public String GetHomeCarrier() { return "test carrier"; }

	// WfNetworkTestObserverItf
	public void NetworkTester_BandwidthOnConnecting(String url, TConnType connType, WfUnknownItf platformData) { }
	public void NetworkTester_BandwidthOnStartMeasuring(String url, TConnType connType, WfUnknownItf platformData) { }
	public void NetworkTester_BandwidthOnSuccess(long bps, TConnType connType, WfUnknownItf platformData) { }
	public void NetworkTester_BandwidthOnFailure(TBandwidthFailure failure, TConnType connType, WfUnknownItf platformData) { }
	public synchronized void NetworkTester_OnLatencyResults(long latencyMilli, TConnType connType) { mLatencies.add(latencyMilli); notifyAll(); }
	public void NetworkTester_OnConnectedPeersResults(int numOfPeers) { }
}
