/*
 * Acts as a static hub between the behaviour code and the rest of the program: each collaborator
 * is injected once through its Set method, and the _CALLSBACK and observer methods forward to it.
 * State is shared only through these static fields, so every caller in the process sees the same
 * providers. ActivePackageGroup_CALLSBACK, Groups_CALLSBACK and GetCacheFiles_CALLSBACK fall back
 * to a fixed value when their provider is null. Every other method dereferences its field
 * directly, so the matching setter must run before the first call or a NullPointerException
 * follows. UploadFile is the one method that combines two providers.
 */
package com.bratenor.behave.meta;

import com.bratenor.behave.BehaviorApProviderDataItf;
import com.bratenor.behave.BehaviorApProviderItf;
import com.bratenor.behave.BehaviorCacheDataProviderItf;
import com.bratenor.behave.BehaviorCacheFileDataItf;
import com.bratenor.behave.BehaviorEngineStateProviderItf;
import com.bratenor.behave.BehaviorFileUploadProviderItf;
import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.WfCellDataSupplierItf;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.WfWimaxDataSupplierItf;
import com.bratenor.types.WfWimaxItf;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TOsCode;
import com.bratenor.types.loc.WfLocationMgrItf;
import com.bratenor.types.loc.WfLocationMgrObserverItf;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.WfDeviceAndOsItf;
import com.bratenor.types.sys.WfSystemStateMgrItf;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;

import java.util.ArrayList;

public class WfBehaveMeta
{
    /**
     * Each of these fields starts as null and changes only when its setter is called; a setter may
     * replace an instance at any time.
     */
    private static BehaviorEngineStateProviderItf mEngineStateProvider;
    private static BehaviorApProviderItf mAccessPointsProvider;
    private static WfCellDataSupplierItf mCellDataSupplier;
    private static WfWimaxDataSupplierItf mWimaxDataSupplier;
    private static BehaviorCacheDataProviderItf mCacheDataProvider;
    private static WfSystemStateMgrItf mSystemStateMgr;
    private static WfDeviceAndOsItf mDeviceAndOsProvider;
    private static WfPackageSupplierItf mPackageSupplier;
    private static WfLocationMgrItf mLocationMgr;
    private static BehaviorFileUploadProviderItf mFileUploadProvider;
    private static WfCurrentConnectionsStatusItf mConnectionStatus;
    /**
     * Public and mutable, starting as an empty string; nothing in this class reads or writes it
     * after initialisation.
     */
    public static String mServerHostname = "";


    /**
     * Returns the cache provider's group id, or -1 when no cache provider has been set.
     */
    public static int ActivePackageGroup_CALLSBACK()
    {
        if(mCacheDataProvider != null)
        {
            return mCacheDataProvider.BehaviorCacheDataProvider_GetGroupId();
        }
        else
        {
            return -1;
        }
    }

    /**
     * Returns WfStringUtils.NullString() instead of throwing when the engine state provider is
     * missing.
     */
    public static String Groups_CALLSBACK()
    {
        if(mEngineStateProvider == null)
        {
            return WfStringUtils.NullString();
        }
        return mEngineStateProvider.BehaviorEngineStateProvider_GetGroups();
    }

    /**
     * Gives null when no cache provider is set, so callers must handle null; otherwise requestId
     * is passed through unchanged.
     */
    public static ArrayList<BehaviorCacheFileDataItf> GetCacheFiles_CALLSBACK(String requestId)
    {
        return mCacheDataProvider == null ? null : mCacheDataProvider.BehaviorCacheDataProvider_GetCacheFiles(requestId);
    }

    /**
     * This method and the other system-state getters below have no null check and require
     * SetSystemStateMgr to have been called first.
     */
    public static int GetBatteryChargePercent_CALLSBACK()
    {
        return mSystemStateMgr.GetBatteryChargePercent();
    }

    public static TBatteryChargingState GetBatteryCharge_CALLSBACK()
    {
        return mSystemStateMgr.GetBatteryCharge();
    }

    public static TMobileHotspotState GetMobileHotspotState_CALLSBACK()
    {
        return mSystemStateMgr.GetMobileHotspotState();
    }

    public static TScreenLock GetScreenLock_CALLSBACK()
    {
        return mSystemStateMgr.GetScreenLock();
    }

    public static TScreenState GetScreenState_CALLSBACK()
    {
        return mSystemStateMgr.GetScreenState();
    }

    /**
     * Observers are registered on the current manager instance itself; if SetSystemStateMgr later
     * installs a different manager, already registered observers stay with the old one.
     */
    public static void AddSystemStateObserver(WfSystemStateMgrObserverItf observer)
    {
        mSystemStateMgr.AddObserver(observer);
    }

    public static void RemoveSystemStateObserver(WfSystemStateMgrObserverItf observer)
    {
        mSystemStateMgr.RemoveObserver(observer);
    }

    /**
     * The device and OS getters all need SetDeviceAndOsProvider first, and they return whatever
     * the provider returns.
     */
    public static String GetHomeCarrier_CALLSBACK()
    {
        return mDeviceAndOsProvider.GetHomeCarrier();
    }

    public static String GetManufacturer_CALLSBACK()
    {
        return mDeviceAndOsProvider.GetManufacturer();
    }

    public static String GetModel_CALLSBACK()
    {
        return mDeviceAndOsProvider.GetModel();
    }

    public static TOsCode GetOsCode_CALLSBACK()
    {
        return mDeviceAndOsProvider.GetOsCode();
    }

    public static String GetOsVersionString_CALLSBACK()
    {
        return mDeviceAndOsProvider.GetOsVersionString();
    }

    public static String GetUeid_CALLSBACK()
    {
        return mDeviceAndOsProvider.GetUeid();
    }

    public static ArrayList<WfPackageItf> GetPackages_CALLSBACK()
    {
        return mPackageSupplier.GetPackages();
    }

    /**
     * Registration goes straight to the location manager, so SetLocationMgr must run before any
     * observer is added or removed.
     */
    public static void AddLocationObserver(WfLocationMgrObserverItf observer)
    {
        mLocationMgr.AddObserver(observer);
    }

    public static void RemoveLocationObserver(WfLocationMgrObserverItf observer)
    {
        mLocationMgr.RemoveObserver(observer);
    }

    /**
     * The age limit is passed through in milliseconds; the location manager alone decides what
     * counts as fresh.
     */
    public static boolean HasFreshLocation(long maxAgeForFreshMs)
    {
        return mLocationMgr.HasFreshLocation(maxAgeForFreshMs);
    }

    /**
     * Unlike Groups_CALLSBACK, this method and GetConnModeReason_CALLSBACK do not check the engine
     * state provider for null.
     */
    public static TConnMode GetConnMode_CALLSBACK()
    {
        return mEngineStateProvider.BehaviorEngineStateProvider_GetConnMode();
    }

    public static TConnModeReason GetConnModeReason_CALLSBACK()
    {
        return mEngineStateProvider.BehaviorEngineStateProvider_GetConnModeReason();
    }

    /**
     * The access-point getters from here down to GetAccesPointList_CALLSBACK all need
     * SetAccessPointProvider first.
     */
    public static TConnFilter GetConnFilter_CALLSBACK()
    {
        return mAccessPointsProvider.BehaviorApProvider_GetConnFilter();
    }

    public static int GetConnectedGrade_CALLSBACK()
    {
        return mAccessPointsProvider.BehaviorApProvider_GetConnectedGrade();
    }

    public static double GetConnectedCapex_CALLSBACK()
    {
        return mAccessPointsProvider.BehaviorApProvider_GetConnectedCapex();
    }

    public static double GetConnectedOpex_CALLSBACK()
    {
        return mAccessPointsProvider.BehaviorApProvider_GetConnectedOpex();
    }

    public static int GetConnectedOpnNetworkId_CALLSBACK()
    {
        return mAccessPointsProvider.BehaviorApProvider_GetConnectedOpnNetworkId();
    }

    /**
     * The reset flag is forwarded unchanged, and the provider decides whether its failure counters
     * are cleared as part of this read.
     */
    public static BehaviorApProviderDataItf GetAccessPointData_CALLSBACK(boolean shouldResetConnectionFailureCounters)
    {
        return mAccessPointsProvider.BehaviorApProvider_GetAllData(shouldResetConnectionFailureCounters);
    }

    public static ArrayList<AccessPointItf> GetAccesPointList_CALLSBACK()
    {
        return mAccessPointsProvider.BehaviorApProvider_GetApList();
    }

    /**
     * Cell data and cell quality both need SetCellDataSupplier first.
     */
    public static WfCellItf GetCellData_CALLSBACK()
    {
        return mCellDataSupplier.GetCellData();
    }

    public static int GetCellQuality_CALLSBACK()
    {
        return mCellDataSupplier.GetCellQuality();
    }
    
    public static WfWimaxItf GetWimaxData_CALLSBACK()
    {
        return mWimaxDataSupplier.GetWimaxData();
    }

    /**
     * The main connection type is read at the moment of the call and passed to the upload
     * provider, so SetCurrentConnectionStatus and SetFileUploadProvider must both have run before
     * this.
     */
    public static void UploadFile(String cacheDir, String subUrl, BehaviorFileUploadStatusItf uploadFileStatus_callback)
    {
        TConnType con_net_type = mConnectionStatus.GetMainConnection();
        mFileUploadProvider.BehaviorFileUploadProvider_UploadFile(cacheDir, subUrl, con_net_type, uploadFileStatus_callback);
    }

    /**
     * Each setter only replaces the reference. Passing null sends the three guarded getters back
     * to their fallback values, while the unguarded methods then throw.
     */
    public static void SetCellDataSupplier(WfCellDataSupplierItf cellDataSupplier)
    {
        mCellDataSupplier = cellDataSupplier;
    }
    
    public static void SetWimaxDataSupplier(WfWimaxDataSupplierItf wimaxDataSupplier)
    {
        mWimaxDataSupplier = wimaxDataSupplier;
    }

    public static void SetAccessPointProvider(BehaviorApProviderItf apProvider)
    {
        mAccessPointsProvider = apProvider;
    }

    public static void SetEngineStateProvider(BehaviorEngineStateProviderItf engineStateProvider)
    {
        mEngineStateProvider = engineStateProvider;
    }

    public static void SetCacheDataProvider(BehaviorCacheDataProviderItf cacheDataProvider)
    {
        mCacheDataProvider = cacheDataProvider;
    }

    public static void SetSystemStateMgr(WfSystemStateMgrItf systemStateMgr)
    {
        mSystemStateMgr = systemStateMgr;
    }

    public static void SetDeviceAndOsProvider(WfDeviceAndOsItf deviceAndOsProvider)
    {
        mDeviceAndOsProvider = deviceAndOsProvider;
    }

    public static void SetPackageSupplier(WfPackageSupplierItf packageSupplier)
    {
        mPackageSupplier = packageSupplier;
    }

    public static void SetLocationMgr(WfLocationMgrItf locationMgr)
    {
        mLocationMgr = locationMgr;
    }
    
    public static void SetFileUploadProvider(BehaviorFileUploadProviderItf fileUploadProvide)
    {
    	mFileUploadProvider = fileUploadProvide;
    }
    
    public static void SetCurrentConnectionStatus(WfCurrentConnectionsStatusItf ConnectionStatus)
    {
    	mConnectionStatus = ConnectionStatus;
    }
}
