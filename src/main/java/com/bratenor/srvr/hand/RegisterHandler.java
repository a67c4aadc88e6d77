/*
 * Builds the Register request from values that the data supplier writes into a fresh RegisterData,
 * adds app entries for the packages that share the current package's server id, and checks the
 * Register response. Two identifiers are chosen for each request: the register keys held in
 * volatile params are preferred, and hashes of the raw values in RegisterData are used only when a
 * key is null or empty. InitSpecificRequest must follow AllocateSpecificRequest and come before
 * HandleResponse, which reports the identifiers picked during the last InitSpecificRequest.
 * Package2AppInfo is static and is also used by AccessHandler.
 */
package com.bratenor.srvr.hand;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.WfVolatileParamsItf;
import com.bratenor.hessian.WfHesLog;
import com.bratenor.hessian.WfPacketFieldHash;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;
import com.bratenor.srvr.DataSetterRegisterAndConnectItf;
import com.bratenor.srvr.DataSetterRegisterItf;
import com.bratenor.srvr.ServerTalkerDataSupplierItf;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.types.WfVersion;
import com.bratenor.types.hes.TFeature;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.types.pkg.WfPackageSupplierItf;
import com.bratenor.util.WfBox;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

import wefi.cl.AppInfo;
import wefi.cl.ReqRegisterV10;
import wefi.cl.ResRegisterV10;
import wefi.cl.WeFiHesConv;

/**
 * Handles 'Register' server communication.<br/>
 * Register data is fetched from the {@link ServerTalkerDataSupplierItf}.
 */
public class RegisterHandler extends RegisterAndConnect
{
	private static final String mModule = "ServerTalker";
	private static int CURRENT_IS_FIRST = 1;

	private ServerTalkerDataSupplierItf mDataSupplier;
	private RegisterHandlerClientItf mClient;
	private WfPackageSupplierItf mPackageSupplier;
	private BehaviorMgrItf mBehaviorMgr;
	private ReqRegisterV10 mRequest;
	private ResRegisterV10 mResponse;
	/**
	 * Identifier sent as the subscriber id. GetUniqueId sets it during InitSpecificRequest, and it
	 * is reported to the client on a good response.
	 */
	private String mUniqueId;
	/**
	 * Identifier sent in the unique id hash field. GetMobileEquipmentId sets it, and it is
	 * reported to the client in the same way.
	 */
	private String mMobileEquipmentId;

	public static RegisterHandler Create(
			ServerTalkerDataSupplierItf dataSupplier,
			WfPackageSupplierItf packageSupplier,
			RegisterHandlerClientItf client, BehaviorMgrItf behaviorMgr)
	{
		RegisterHandler self = new RegisterHandler(dataSupplier,
				packageSupplier, client, behaviorMgr);
		self.Construct();
		return self;
	}

	/*******************************************************************
	 * 
	 * P r i v a t e s
	 * 
	 ********************************************************************/
	private RegisterHandler(ServerTalkerDataSupplierItf dataSupplier,
			WfPackageSupplierItf packageSupplier,
			RegisterHandlerClientItf client, BehaviorMgrItf behaviorMgr)
	{
		mDataSupplier = dataSupplier;
		mPackageSupplier = packageSupplier;
		mClient = client;
		mBehaviorMgr = behaviorMgr;

		mRequest = null;
		mResponse = null;
	}

	private void Construct()
	{
	}

	@Override
	public void AllocateSpecificRequest()
	{
		mRequest = new ReqRegisterV10();
	}

	@Override
	public void InitSpecificRequest() throws WfException
	{
		RegisterData data = new RegisterData(mDataSupplier);
		DataSetterRegisterItf dataItf = data;
		// The supplier fills data through the setter interface; fields it never sets keep their
		// defaults, such as a null campaign or zero resolution.
		mDataSupplier.GetRegisterData(dataItf);
		// This check comes before anything is written to mRequest, so missing OS info leaves the
		// allocated request unfilled.
		if (data.mOsInfo == null)
		{
			throw new WfException("Register: Os info was not set, or not supported for this platform");
		}

		DataSetterRegisterAndConnectItf commonItf = dataItf;
		// AddKnownSetupFlags receives the same RegisterData, and it runs before data.mFlags is
		// copied into the request.
		AddKnownSetupFlags(commonItf);

		mRequest.setCampaign(data.mCampaign);
		mRequest.setFlags(data.mFlags);
		// The unique ID hash field carries the mobile equipment ID hash
		mRequest.setUniqueIdHash(GetMobileEquipmentId(data));

		mRequest.setUniqueIdHashInt(mBehaviorMgr.GetUeidHash());
		mRequest.setSubscriberId(GetUniqueId(data));

		mRequest.setAppsOrder(CURRENT_IS_FIRST);
		mRequest.setApps(GetAppsInfo(data));
		// Hashing failures here are logged and swallowed, so the request goes out without an IMEI
		// hash instead of failing.
		SetImei(data);
		mRequest.setManuf(data.mManuf);
		mRequest.setModel(data.mModel);
		mRequest.setOsInfo(data.mOsInfo);
		mRequest.setResX(data.mResX);
		mRequest.setResY(data.mResY);
		mRequest.setSecSinceInst(data.mSecSinceInst);

		WfHesLog.DoLog(mRequest);
	}

	private AppInfo[] GetAppsInfo(RegisterData data)
	{

		ArrayList<AppInfo> lst = DoGetAppsInfo();
		return WeFiHesConv.FromList(lst, AllocArray(lst));
	}

	private static AppInfo[] AllocArray(ArrayList<AppInfo> lst)
	{
		// A null list maps to a null array, so no apps array is allocated when DoGetAppsInfo found
		// no current package or no package list.
		return (lst == null) ? null : new AppInfo[lst.size()];
	}

	private String GetUniqueId(RegisterData data) throws WfException
	{
		WfVolatileParamsItf volatileParams = CoreFactory.GetVolatileParams();
		mUniqueId = volatileParams.GetServerRegisterKey();

		// A stored key wins. Only when it is null or empty is the raw unique id hashed, and a
		// hashing failure on this path propagates out of InitSpecificRequest.
		if (mUniqueId == null || mUniqueId.length() == 0)
		{
			mUniqueId = GetHashedUniqueId(data);
		}
		else if (WfLog.mLevel >= 2)
		{
			// A stored key is kept; only warn when it differs from a fresh hash
			String updatedUniqueId = WfStringUtils.NullString();
			try
			{
				// At log level 2 or above, the fresh hash is computed only for comparison. A
				// failure here is swallowed and ends in the warning, and the stored key is
				// returned either way.
				updatedUniqueId = GetHashedUniqueId(data);
			}
			catch (WfException e)
			{
				updatedUniqueId = WfStringUtils.NullString();
			}

			if (updatedUniqueId == null || updatedUniqueId.compareTo(mUniqueId) != 0)
			{
				if (WfLog.mLevel >= 2)
				{
					WfLog.Warn(mModule, "Got different registration unique ID than used before. Using old one.");
				}
			}
		}

		return mUniqueId;
	}

	private ArrayList<AppInfo> DoGetAppsInfo()
	{
		ArrayList<AppInfo> lst = null;

		WfPackageItf currentPkg = mPackageSupplier.GetCurrentPackage();
		if (currentPkg != null)
		{
			ArrayList<WfPackageItf> pkgs = mPackageSupplier.GetPackages();
			if (pkgs != null)
			{
				lst = new ArrayList<AppInfo>();

				String currentPkgServerId = currentPkg.ServerId();
				int size = pkgs.size();
				for (int i = 0; i < size; ++i)
				{
					WfPackageItf pkg = pkgs.get(i);
					if (pkg != null)
					{
						String pkgServerId = pkg.ServerId();
						// Only packages whose server id equals the current package's server id are
						// included, null entries are skipped, and a null current server id yields
						// an empty list because equals(null) is false.
						if (pkgServerId != null && pkgServerId.equals(currentPkgServerId))
						{
							AppInfo appInfo = Package2AppInfo(pkg);
							lst.add(appInfo);
						}
					}
				}
			}
		}
		return lst;
	}

	public static AppInfo Package2AppInfo(WfPackageItf pkg)
	{
		AppInfo appInfo = new AppInfo();

		// pkg and its three versions must be non-null, because they are dereferenced without
		// checks.
		WfVersion appVer = pkg.ApplicationVersion();
		WfVersion wefiVer = pkg.WeFiEngineVersion();
		WfVersion cpVer = pkg.CrossPlatformVersion();
		ArrayList<WfBox<TFeature>> features = pkg.Features();

		String featuresString = FeatureString(features);

		appInfo.setDomain(pkg.Domain());
		appInfo.setPkg(pkg.Name());
		appInfo.setTag(pkg.InstallationTag());
		appInfo.setAppVer(appVer.GetVersion());
		appInfo.setWefiVer(wefiVer.GetVersion());
		appInfo.setCpVer(cpVer.GetVersion());

		appInfo.setFeatures(featuresString);

		return appInfo;
	}

	private static String FeatureString(ArrayList<WfBox<TFeature>> features)
	{
		String s;
		if (features == null)
		{
			s = WfStringUtils.NullString();
		}
		else
		{
			StringBuilder sb = new StringBuilder("");
			int size = features.size();
			// Joins the integer feature codes with commas, so codes 2, 5 and 7 give "2,5,7". An
			// empty list gives an empty string, and each box must hold a non-null feature.
			for (int i = 0; i < size; ++i)
			{
				if (i > 0)
				{
					sb.append(',');
				}
				WfBox<TFeature> box = features.get(i);
				TFeature feature = box.Get();
				sb.append(feature.FromEnumToInt());
			}
			s = sb.toString();
		}

		return s;
	}

	private String GetMobileEquipmentId(RegisterData data) throws WfException
	{
		WfVolatileParamsItf volatileParams = CoreFactory.GetVolatileParams();
		// Uses the same selection as GetUniqueId, with the mobile register key and the hashed raw
		// mobile equipment id.
		mMobileEquipmentId = volatileParams.GetServerMobileRegisterKey();

		if (mMobileEquipmentId == null || mMobileEquipmentId.length() == 0)
		{
			mMobileEquipmentId = GetHashedMobileEquipmentId(data);
		}
		else if (WfLog.mLevel >= 2)
		{
			String updatedMobileEquipmentId = WfStringUtils.NullString();
			try
			{
				updatedMobileEquipmentId = GetHashedMobileEquipmentId(data);
			}
			catch (WfException e)
			{
				updatedMobileEquipmentId = WfStringUtils.NullString();
			}

			if (updatedMobileEquipmentId == null || updatedMobileEquipmentId.compareTo(mMobileEquipmentId) != 0)
			{
				if (WfLog.mLevel >= 2)
				{
					WfLog.Warn(mModule, "Got different registration Mobile Equipment Id than used before. Using old one.");
				}
			}
		}
		return mMobileEquipmentId;
	}

	private static String GetHashedUniqueId(RegisterData data)
			throws WfException
	{
		return WfPacketFieldHash.ClientUniqueIdHash(data.mUniqIdStr);
	}

	private static String GetHashedMobileEquipmentId(RegisterData data)
			throws WfException
	{
		return WfPacketFieldHash.ClientUniqueIdHash(data.mMobileEquipmentId);
	}

	private void SetImei(RegisterData data)
	{
		try
		{
			// The raw mobile equipment id is also the input for the IMEI hash.
			String imeiHash = WfPacketFieldHash.ImeiHash(data.mMobileEquipmentId);
			mRequest.setImeiHash(imeiHash);
		}
		catch (Exception e)
		{
			if (WfLog.mLevel >= 2)
			{
				WfLog.Warn(mModule,
						new StringBuilder("Failed to hash IMEI:").append(e.toString()));
			}
		}
	}

	public void HandleResponse(Object response) throws WfException
	{
		mResponse = (ResRegisterV10) response;

		WfHesLog.DoLog(mResponse);

		// Status must be 0 and cnc must be non-zero, or a WfException is thrown before the client
		// is called; status 3, for example, gives "Registration failed: status = 3".
		int status = mResponse.getStatus();
		if (status != 0)
		{
			throw new WfException("Registration failed: status = " + status);
		}

		int cnc = mResponse.getCnc();
		if (cnc == 0)
		{
			throw new WfException("Corrupted registration response: CNC is 0");
		}
		
		String serverId = mResponse.getServerId();

		// The identifiers are those chosen by the last InitSpecificRequest. They keep earlier
		// values, or null, if that call never ran or threw before choosing them.
		mClient.RegisterHandler_OnResults(cnc, mUniqueId, mMobileEquipmentId,serverId);

		if (WfLog.mLevel >= 3)
		{
			WfLog.Info(mModule, "Register succeeded");
		}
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
		return TServerTalkerProgress.STP_SEND_REGISTER;
	}
}
