package com.bratenor.srvr.hand;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.cache.CommunityCacheItf;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.ApMgrItf;
import com.bratenor.hessian.WfHesLog;
import com.bratenor.logger.WfLog;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

import java.util.Arrays;

import wefi.cl.LocationReq;
import wefi.cl.ReqTopologyV10;
import wefi.cl.ResTopologyV10;
import wefi.cl.TopologySpot;

/**
 * Handles 'Topology' server communication: sends where the device is (its last location, the
 * connected access point) and gives the cache files the answer names to the community cache,
 * which downloads them over the connection the packet went on.
 */
public class TopologyHandler extends HandlerBase
{
	private static final String mModule = "ServerTalker";

	private ServerTalkerDataSupplierItf mDataSupplier;
	private ApMgrItf mApMgr;
	private CommunityCacheItf mCommunityCache;
	private boolean mForce;
	private TConnType mConnType;
	private LocationReq mLocation;
	private ReqTopologyV10 mRequest;
	private ResTopologyV10 mResponse;

	/**
	 * The behaviour manager, client and config are not used by the topology packet.
	 * @param location null when no recent location is known
	 */
	public static TopologyHandler Create(ServerTalkerDataSupplierItf dataSupplier, ApMgrItf apMgr,
			BehaviorMgrItf behaviorMgr, TopologyHandlerClientItf client, CommunityCacheItf communityCache,
			WfConfigItf config, boolean force, LocationReq location)
	{
		TopologyHandler self = new TopologyHandler(dataSupplier, apMgr, communityCache, force, location);
		return self;
	}

	private TopologyHandler(ServerTalkerDataSupplierItf dataSupplier, ApMgrItf apMgr,
			CommunityCacheItf communityCache, boolean force, LocationReq location)
	{
		mDataSupplier = dataSupplier;
		mApMgr = apMgr;
		mCommunityCache = communityCache;
		mForce = force;
		mLocation = location;
		mRequest = null;
		mResponse = null;
	}

	@Override
	public void AllocateSpecificRequest()
	{
		mRequest = new ReqTopologyV10();
	}

	@Override
	public void InitSpecificRequest() throws WfException
	{
		mConnType = mDataSupplier.GetConnectionType();
		mRequest.setConnType(mConnType.FromEnumToInt());
		AccessPointItf ap = mApMgr.GetConnectedAccessPoint();
		if (ap != null)
			mRequest.setBssid(Arrays.copyOf(ap.GetBssid().Value(), ap.GetBssid().Length()));
		mRequest.setLoc(mLocation);
		mRequest.setForce((byte) (mForce ? 1 : 0));
		WfHesLog.DoLog(mRequest);
	}

	@Override
	public void HandleResponse(Object response) throws WfException
	{
		mResponse = (ResTopologyV10) response;
		WfHesLog.DoLog(mResponse);
		CheckStatus("Topology", mResponse.getStatus());

		TopologySpot[] spots = mResponse.getSpots();
		String[] files = mResponse.getFiles();
		if (files == null)
			files = new String[0];
		if (mCommunityCache != null)
			mCommunityCache.OnTopologyFiles(mConnType, files);
		if (WfLog.mLevel >= WfLog.TRC_INFO)
			WfLog.Info(mModule, "Topology succeeded: spots=" + (spots == null ? 0 : spots.length) + " files="
					+ files.length);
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
		return TServerTalkerProgress.STP_SEND_TOPOLOGY;
	}
}
