package com.bratenor.srvr.hand;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.conf.wrap.WfVerificationSite;
import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.core.ApMgrItf;
import com.bratenor.core.ver.WfVersionUpdater;
import com.bratenor.dtct.ServiceDetectorItf;
import com.bratenor.hessian.WfHesLog;
import com.bratenor.logger.WfLog;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.ServerTalkerObserverItf;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.xcpt.WfException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import wefi.cl.PcNetwork;
import wefi.cl.ReqConnectV10;
import wefi.cl.ResConnectV10;
import wefi.cl.VerSite;

/**
 * Handles 'Connect' server communication: tells the server the device's CNC, connection and OS,
 * and passes on what the answer gives (the session id, the CNR, the network settings, the traffic
 * reduction limits, the address of the connected spot, the verification sites, the bandwidth URL
 * and the dormant suspension time).
 */
public class ConnectHandler extends RegisterAndConnect
{
	private static final String mModule = "ServerTalker";

	private ServerTalkerDataSupplierItf mDataSupplier;
	private WfPackageSupplierItf mPackageSupplier;
	private ServerTalkerObserverItf mObserver;
	private ApMgrItf mApMgr;
	private ConnectHandlerClientItf mClient;
	private ServiceDetectorItf mServiceDetector;
	private WfConfigItf mConfig;
	private long mCnc;
	private TConnType mConnType;
	private ReqConnectV10 mRequest;
	private ResConnectV10 mResponse;

	/**
	 * The behaviour manager is not used by the connect packet.
	 */
	public static ConnectHandler Create(ServerTalkerDataSupplierItf dataSupplier,
			WfPackageSupplierItf packageSupplier, ServerTalkerObserverItf observer, ApMgrItf apMgr,
			ConnectHandlerClientItf client, ServiceDetectorItf serviceDetector, WfConfigItf config,
			BehaviorMgrItf behaviorMgr, long cnc)
	{
		ConnectHandler self = new ConnectHandler(dataSupplier, packageSupplier, observer, apMgr, client, cnc);
		self.mServiceDetector = serviceDetector;
		self.mConfig = config;
		return self;
	}

	private ConnectHandler(ServerTalkerDataSupplierItf dataSupplier, WfPackageSupplierItf packageSupplier,
			ServerTalkerObserverItf observer, ApMgrItf apMgr, ConnectHandlerClientItf client, long cnc)
	{
		mDataSupplier = dataSupplier;
		mPackageSupplier = packageSupplier;
		mObserver = observer;
		mApMgr = apMgr;
		mClient = client;
		mCnc = cnc;
		mRequest = null;
		mResponse = null;
	}

	@Override
	public void AllocateSpecificRequest()
	{
		mRequest = new ReqConnectV10();
	}

	@Override
	public void InitSpecificRequest() throws WfException
	{
		ConnectData data = ConnectData.Create(mDataSupplier);
		mDataSupplier.GetConnectData(data);
		if (data.mOsInfo == null)
		{
			throw new WfException("Connect: Os info was not set, or not supported for this platform");
		}
		AddKnownSetupFlags(data);

		mConnType = mDataSupplier.GetConnectionType();
		mRequest.setCnc(mCnc);
		mRequest.setConnType(mConnType.FromEnumToInt());
		AccessPointItf ap = mApMgr.GetConnectedAccessPoint();
		if (ap != null)
		{
			mRequest.setBssid(Arrays.copyOf(ap.GetBssid().Value(), ap.GetBssid().Length()));
			mRequest.setSsid(Arrays.copyOf(ap.GetSsid().Value(), ap.GetSsid().Length()));
		}
		mRequest.setFlags(data.mFlags);
		mRequest.setOsInfo(data.mOsInfo);
		WfPackageItf pkg = mPackageSupplier.GetCurrentPackage();
		if (pkg != null)
			mRequest.setAppInfo(RegisterHandler.Package2AppInfo(pkg));

		WfHesLog.DoLog(mRequest);
	}

	@Override
	public void HandleResponse(Object response) throws WfException
	{
		mResponse = (ResConnectV10) response;

		WfHesLog.DoLog(mResponse);

		CheckStatus("Connect", mResponse.getStatus());
		String sessionId = mResponse.getSessionId();
		if (sessionId == null || sessionId.length() == 0)
		{
			throw new WfException("Corrupted connect response: no session id");
		}
		mClient.HandlerBase_OnNewSessionId(sessionId);

		PcNetwork network = mResponse.getPcNetwork();
		if (network != null)
		{
			mClient.ConnectHandler_OnNetworkConfig(network.getMaxTopologySpots(), network.getMaxPacketRetries(),
					network.getSinglePacketTimeout(), network.getWholeTransactionTimeout(), network.getWifiLimit());
			if (network.getTopologyInterval() > 0)
				mClient.ConnectHandler_OnTopologyInterval(network.getTopologyInterval());
		}
		if (mResponse.getMobileNetwork() != null)
			mClient.ConnectHandler_OnTrafficReductionParameters(mResponse.getMobileNetwork());
		if (mObserver != null)
		{
			if (mResponse.getLatencyHost() != null)
				mObserver.ServerTalker_OnLatencyHost(mResponse.getLatencyHost());
			if (mResponse.getBwUrl() != null)
				mObserver.ServerTalker_OnBandwidthUrl(mResponse.getBwUrl());
		}
		if (mResponse.getVerSite() != null && mResponse.getVerSite().length > 0)
			TakeVerificationSites(mResponse.getVerSite());
		if (mResponse.getBwUrl() != null)
			mConfig.SetString(WfConfStr.mRuntimePath + "/" + WfConfStr.bandwidth, WfConfStr.bandwidth_url,
					mResponse.getBwUrl());
		if (mResponse.getDormantSuspensionTime() > 0)
		{
			// the end (unix seconds) first: the engine quits when is_dormant turns 1
			String dormantPath = WfConfStr.mRuntimePath + "/" + WfConfStr.dormant;
			long until = (TimeGlobals.GetFactory().GmtTime() + mResponse.getDormantSuspensionTime()) / 1000;
			mConfig.SetInt64(dormantPath, WfConfStr.until, until);
			mConfig.SetInt32(dormantPath, WfConfStr.is_dormant, 1);
		}

		mClient.ConnectHandler_OnSuccessfulConnect(mConnType, mResponse.getCnr(), mResponse.getAddr(),
				mResponse.getPub(), mResponse.getLoc(), mResponse.getGroups());

		if (WfLog.mLevel >= WfLog.TRC_INFO)
			WfLog.Info(mModule, "Connect succeeded: cnr=" + mResponse.getCnr());

		WfVersionUpdater updater = WfVersionUpdater.GetInstance();
		if (mResponse.getUpdate() != null && updater != null)
			updater.OnOffer(mResponse.getUpdate());
	}

	/**
	 * The sites go to /wefi/runtime/sites/0, 1, ... (name, url, body), where the core reads them at
	 * start, and to the service detector now.
	 */
	private void TakeVerificationSites(VerSite[] sites) throws WfException
	{
		ArrayList<WfVerificationSiteItf> list = new ArrayList<WfVerificationSiteItf>();
		for (int i = 0; i < sites.length; i++)
		{
			String path = WfConfStr.mRuntimePath + "/" + WfConfStr.sites + "/" + i;
			String body = sites[i].getBody() != null ? sites[i].getBody() : "";
			mConfig.SetString(path, WfConfStr.name, sites[i].getName());
			mConfig.SetString(path, WfConfStr.url, sites[i].getUrl());
			mConfig.SetString(path, WfConfStr.body, body);
			byte[] bodyBytes = body.getBytes(StandardCharsets.UTF_8);
			list.add(WfVerificationSite.CreateHome(sites[i].getName(), sites[i].getUrl(), bodyBytes, bodyBytes.length));
		}
		if (mServiceDetector != null)
			mServiceDetector.OnConfigurationChange(list);
	}

	public Object GetGenericRequest()
	{
		return mRequest;
	}

	@Override
	public Object GetGenericResponse()
	{
		return mResponse;
	}

	public TServerTalkerProgress ProgressReportCode()
	{
		return TServerTalkerProgress.STP_SEND_CONNECT;
	}
}
