package com.bratenor.behave;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

import wefi.cl.OsInfoV10;

/**
 * The behaviour manager as the core factory sets it up: its providers, its settings (from config
 * /wefi/preferences/behavior), its observers and its activation.
 */
public interface BehaviorMgrInternalItf extends BehaviorMgrItf
{
	public void SetObserver(BehaviorMgrObserverItf observer);

	public void SetApProvider(BehaviorApProviderItf apProvider);
	public void SetEngineStateProvider(BehaviorEngineStateProviderItf engineStateProvider);
	public void SetCellDataSupplier(WfCellDataSupplierItf cellDataSupplier);
	public void SetWimaxDataSupplier(WfWimaxDataSupplierItf wimaxDataSupplier);
	public void SetCacheDataProvider(BehaviorCacheDataProviderItf cacheDataProvider);
	public void SetWiFiCardState(TWiFiCardState wifiCardState);
	public void SetLocationMgr(WfLocationMgrItf locationMgr);
	public void SetWeFiVersion(long wefiVersion);
	public void SetOsInfo(OsInfoV10 osInfo);
	public void SetMetaDataSuppliers(WfDeviceAndOsItf deviceAndOs, WfPackageSupplierItf packageSupplier);
	public void SetFileUploadProvider(BehaviorFileUploadProviderItf fileUploadProvider);
	public void SetCurrentConnectionsStatus(WfCurrentConnectionsStatusItf currentConnectionsStatus);
	public void SetSystemStateMgr(WfSystemStateMgrItf systemStateMgr);

	public boolean IsEnabledLocally();
	public void SetEnabledLocally(boolean enabledLocally);
	public int GetMaxItems();
	public void SetMaxItems(int maxItems) throws WfException;
	public int GetAlmostFullPercent();
	public void SetAlmostFullPercent(int almostFullPercent) throws WfException;
	public int GetMaxSessionDurationMinutes();
	public void SetMaxSessionDurationMinutes(int minutes) throws WfException;

	/**
	 * Called once every provider and observer is set: from now on observers hear of added items.
	 */
	public void Activate();

	/**
	 * Average received throughput (bytes per second) of an application of the OPA list, null when unknown.
	 */
	public Long GetOpaAppThrpt(String appId);

	/**
	 * The applications whose throughput the OPA rules need.
	 */
	public void InformsOpaAppList(ArrayList<WfStringAdapter> appList);

	/**
	 * Average received rate (bits per second) of the current connection, -1 when none is known.
	 */
	public long GetAverageRxBps();
}
