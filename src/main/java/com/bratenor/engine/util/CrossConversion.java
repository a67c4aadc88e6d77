package com.bratenor.engine.util;

import com.bratenor.behave.Traffic;
import com.bratenor.conf.wrap.WfSpotPreferenceItf;
import com.bratenor.core.CoreFactory;
import com.bratenor.core.opn.TOpnRealmType;
import com.bratenor.core.opn.WfOpnRealmCredsItf;
import com.bratenor.core.opn.WfOpnRealmItf;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiOpnRealmType;
import com.bratenor.sdk.common.WeFiProfileStatus;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiUgmStatus;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.srvr.TServerTalkerProgress;
import com.bratenor.types.Bssid;
import com.bratenor.types.TAffinity;
import com.bratenor.types.WfVersion;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.core.TUserPreference;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TFeature;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.opn.WfOpnWifiItf;
import com.bratenor.types.pkg.WfPackageItf;
import com.bratenor.util.WfBox;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Converts between the SDK's types (sdk.common) and the cross-platform core's types.
 */
public class CrossConversion {

	private CrossConversion() {
	}

	/**
	 * null gives ENC_UNKNOWN.
	 */
	public static TEncMode fromWeANDSFEncryptionType(WeANDSFEncryptionType encType) {
		if (encType == null) {
			return TEncMode.ENC_UNKNOWN;
		}
		switch (encType) {
			case NOT_ENCRYPTED:
				return TEncMode.ENC_NONE;
			case WEP_ENCRYPTED:
				return TEncMode.ENC_WEP;
			case WPA_ENCRYPTED:
				return TEncMode.ENC_WPA;
			case WPA2_ENCRYPTED:
				return TEncMode.ENC_WPA2;
			case WPA2_ENTERPRISE_ENCRYPTED:
				return TEncMode.ENC_WPA2_ENTERPRISE;
			default:
				return TEncMode.ENC_UNKNOWN;
		}
	}

	/**
	 * ENC_UNKNOWN and null give null: the SDK has no unknown encryption.
	 */
	public static WeANDSFEncryptionType fromTEncMode(TEncMode encMode) {
		if (encMode == null) {
			return null;
		}
		switch (encMode) {
			case ENC_NONE:
				return WeANDSFEncryptionType.NOT_ENCRYPTED;
			case ENC_WEP:
				return WeANDSFEncryptionType.WEP_ENCRYPTED;
			case ENC_WPA:
				return WeANDSFEncryptionType.WPA_ENCRYPTED;
			case ENC_WPA2:
				return WeANDSFEncryptionType.WPA2_ENCRYPTED;
			case ENC_WPA2_ENTERPRISE:
				return WeANDSFEncryptionType.WPA2_ENTERPRISE_ENCRYPTED;
			default:
				return null;
		}
	}

	/**
	 * null gives APA_NONE.
	 */
	public static TAffinity fromWeFiApAffinity(WeFiApAffinity affinity) {
		if (affinity == null) {
			return TAffinity.APA_NONE;
		}
		switch (affinity) {
			case APA_HOME_OR_FRIEND:
				return TAffinity.APA_HOME_OR_FRIEND;
			case APA_WORKPLACE:
				return TAffinity.APA_WORKPLACE;
			case APA_MOBILE_HOTSPOT:
				return TAffinity.APA_MY_MOBILE_HOTSPOT;
			case APA_OTHER_LOCAL:
				return TAffinity.APA_LOCAL_OTHER;
			default:
				return TAffinity.APA_NONE;
		}
	}

	/**
	 * null gives APA_NONE.
	 */
	public static WeFiApAffinity fromTAffinity(TAffinity affinity) {
		if (affinity == null) {
			return WeFiApAffinity.APA_NONE;
		}
		switch (affinity) {
			case APA_HOME_OR_FRIEND:
				return WeFiApAffinity.APA_HOME_OR_FRIEND;
			case APA_WORKPLACE:
				return WeFiApAffinity.APA_WORKPLACE;
			case APA_MY_MOBILE_HOTSPOT:
				return WeFiApAffinity.APA_MOBILE_HOTSPOT;
			case APA_LOCAL_OTHER:
				return WeFiApAffinity.APA_OTHER_LOCAL;
			default:
				return WeFiApAffinity.APA_NONE;
		}
	}

	/**
	 * NONE, NOT_SUPPORTED and null give CTG_NONE.
	 */
	public static TCategory fromWeANDSFApCategories(WeANDSFApCategories category) {
		if (category == null) {
			return TCategory.CTG_NONE;
		}
		switch (category) {
			case AIRPORT:
				return TCategory.CTG_AIRPORT;
			case BIZ_CENTER:
				return TCategory.CTG_BIZ_CENTER;
			case COFFEESHOP:
				return TCategory.CTG_CAFE;
			case EDUCATION:
				return TCategory.CTG_EDUCATION;
			case ENTERTAINMENT:
				return TCategory.CTG_LEISURE;
			case HOTEL:
				return TCategory.CTG_HOTEL;
			case LIBRARY:
				return TCategory.CTG_LIBRARY;
			case MEDICAL:
				return TCategory.CTG_MEDICAL;
			case MUNICIPAL:
				return TCategory.CTG_MUNICIPAL;
			case ONBOARD:
				return TCategory.CTG_ONBOARD;
			case OTHER:
				return TCategory.CTG_OTHER;
			case PORTABLE:
				return TCategory.CTG_PORTABLE;
			case RESIDENTIAL_SHARED:
				return TCategory.CTG_RESIDENTIAL_SHARED;
			case RESTAURANT:
				return TCategory.CTG_RESTAURANT;
			case SHOP:
				return TCategory.CTG_SHOP;
			case TOURIST:
				return TCategory.CTG_TOURIST;
			case TRANSPORTATION:
				return TCategory.CTG_TRANSPORTATION;
			case WEFI_PREMIUM:
				return TCategory.CTG_WEFI_PREMIUM;
			case WORKPLACE_SHARED:
				return TCategory.CTG_WORKPLACE_SHARED;
			default:
				return TCategory.CTG_NONE;
		}
	}

	/**
	 * null gives NONE.
	 */
	public static WeANDSFApCategories fromTCategory(TCategory category) {
		if (category == null) {
			return WeANDSFApCategories.NONE;
		}
		switch (category) {
			case CTG_NONE:
				return WeANDSFApCategories.NONE;
			case CTG_AIRPORT:
				return WeANDSFApCategories.AIRPORT;
			case CTG_BIZ_CENTER:
				return WeANDSFApCategories.BIZ_CENTER;
			case CTG_CAFE:
				return WeANDSFApCategories.COFFEESHOP;
			case CTG_EDUCATION:
				return WeANDSFApCategories.EDUCATION;
			case CTG_LEISURE:
				return WeANDSFApCategories.ENTERTAINMENT;
			case CTG_HOTEL:
				return WeANDSFApCategories.HOTEL;
			case CTG_LIBRARY:
				return WeANDSFApCategories.LIBRARY;
			case CTG_MEDICAL:
				return WeANDSFApCategories.MEDICAL;
			case CTG_MUNICIPAL:
				return WeANDSFApCategories.MUNICIPAL;
			case CTG_ONBOARD:
				return WeANDSFApCategories.ONBOARD;
			case CTG_OTHER:
				return WeANDSFApCategories.OTHER;
			case CTG_PORTABLE:
				return WeANDSFApCategories.PORTABLE;
			case CTG_RESIDENTIAL_SHARED:
				return WeANDSFApCategories.RESIDENTIAL_SHARED;
			case CTG_RESTAURANT:
				return WeANDSFApCategories.RESTAURANT;
			case CTG_SHOP:
				return WeANDSFApCategories.SHOP;
			case CTG_TOURIST:
				return WeANDSFApCategories.TOURIST;
			case CTG_TRANSPORTATION:
				return WeANDSFApCategories.TRANSPORTATION;
			case CTG_WEFI_PREMIUM:
				return WeANDSFApCategories.WEFI_PREMIUM;
			case CTG_WORKPLACE_SHARED:
				return WeANDSFApCategories.WORKPLACE_SHARED;
			default:
				return WeANDSFApCategories.NOT_SUPPORTED;
		}
	}

	/**
	 * The internet status a service detection's result gives: a test not run yet is in progress;
	 * a cancelled one gives null.
	 */
	public static WeANDSFInternetStatus fromTServiceDetectorResult(TServiceDetectorResult result) {
		switch (result) {
			case WF_SERVICE_NOT_TESTED:
				return WeANDSFInternetStatus.WF_CHECK_IN_PROGRESS;
			case WF_SERVICE_INTERNET:
				return WeANDSFInternetStatus.WF_INTERNET_VERIFIED;
			case WF_SERVICE_NO_INTERNET:
				return WeANDSFInternetStatus.WF_NO_INTERNET;
			case WF_SERVICE_CAPTIVE:
				return WeANDSFInternetStatus.WF_CAPTIVE;
			case WF_SERVICE_WISPR_SERVER_ERROR:
				return WeANDSFInternetStatus.WF_WISPR_FAILED_LOGIN;
			case WF_SERVICE_WISPR_NEED_CREDENTIALS:
				return WeANDSFInternetStatus.WF_WISPR_NO_CREDENTIALS;
			case WF_SERVICE_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN:
				return WeANDSFInternetStatus.WF_WISPR_NEEDS_USER_APPORVAL_FOR_LOGIN;
			case WF_SERVICE_WISPR_LOGIN_REJECTED:
				return WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS;
			default:
				return null;
		}
	}

	public static Traffic fromTrafficMeasurement(TrafficMeasurement measurement) {
		Traffic traffic = new Traffic();
		traffic.mRx = measurement.getRxBytes();
		traffic.mTx = measurement.getTxBytes();
		return traffic;
	}

	/**
	 * The package record the core takes for an app that embeds the engine; its features follow
	 * the app's flags.
	 */
	public static WfPackageItf fromWeFiEngineAppInfo(final WeFiEngineAppInfo appInfo) {
		final ArrayList<WfBox<TFeature>> features = new ArrayList<WfBox<TFeature>>();
		if (appInfo.isConnectionManager()) {
			features.add(WfBox.Create(TFeature.FTR_CONN_MGR));
		}
		if (appInfo.isFindWifiByLocation()) {
			features.add(WfBox.Create(TFeature.FTR_OFFLINE_FIND_WIFI_PER_LOCATION));
		}
		if (appInfo.isFindWifiByProvider()) {
			features.add(WfBox.Create(TFeature.FTR_OFFLINE_FIND_WIFI_PER_PROVIDER));
		}
		if (appInfo.isMeasurer()) {
			features.add(WfBox.Create(TFeature.FTR_MEASUREMENTS));
		}
		if (appInfo.isUxtEnable()) {
			features.add(WfBox.Create(TFeature.FTR_UXT));
		}
		if (appInfo.isFullMeasurements()) {
			features.add(WfBox.Create(TFeature.FTR_MEASUREMENTS_FULL));
		}
		final WfVersion appVer = WfVersion.Create(appInfo.getAppVersionName());
		final WfVersion engineVer = WfVersion.Create(appInfo.getServiceVersion());
		final WfVersion cpVer = WfVersion.Create(appInfo.getCpVer());
		return new WfPackageItf() {
			@Override
			public String Domain() {
				return appInfo.getDomainId();
			}

			@Override
			public String Name() {
				return appInfo.getPackageName();
			}

			@Override
			public String InstallationTag() {
				return appInfo.getInstallationTag();
			}

			@Override
			public String ServerId() {
				return appInfo.getServerId();
			}

			@Override
			public WfVersion ApplicationVersion() {
				return appVer;
			}

			@Override
			public WfVersion WeFiEngineVersion() {
				return engineVer;
			}

			@Override
			public WfVersion CrossPlatformVersion() {
				return cpVer;
			}

			@Override
			public ArrayList<WfBox<TFeature>> Features() {
				return features;
			}

			@Override
			public String toString() {
				return appInfo.toString();
			}
		};
	}

	/**
	 * The AP as the clients get it: its identity, signal, connection, profile and its status,
	 * category, affinity, an operator's network's realm, whether the user may tag it, and whether
	 * its detection found a captive portal. An AP with a category (a validated public one) is not
	 * the user's to tag.
	 */
	public static WeFiAPInfo fromAccessPointItf(AccessPointItf ap) {
		Bssid bssid = ap.GetBssid();
		byte[] bssidBytes = Arrays.copyOf(bssid.Value(), bssid.Length());
		WeFiAPInfo info = new WeFiAPInfo(ap.GetSsid().toString(), bssidBytes, fromTEncMode(ap.GetEncMode()), ap.GetRssi_dBm(),
				ap.GetWiFiQuality(), ap.IsConnected(), ap.HasProfile(), fromTCategory(ap.GetCategory()),
				fromTAffinity(ap.GetAffinity()));
		// an operator's network carries its realm, as the core's realm manager holds it
		WfOpnWifiItf opn = ap.GetOpnDetails();
		if (opn != null) {
			WfOpnRealmItf realm = opn.GetRealmId() == null ? null : CoreFactory.GetOpnRealmMgr().GetRealm(opn.GetRealmId());
			boolean acceptTerms = realm != null && realm.GetType() == TOpnRealmType.ORT_ACCEPT_TERMS;
			info.setOpnInfo(new WeFiOpnInfo(acceptTerms, realm == null ? null : fromWfOpnRealmItf(realm)));
		}
		info.setProfileStatus(fromTProfileStatus(ap.GetProfileStatus()));
		info.setUgmStatus(info.getCategory() == WeANDSFApCategories.NONE ? WeFiUgmStatus.UGMS_ALLOWED
				: WeFiUgmStatus.UGMS_NOT_ALLOWED);
		info.setCaptive(ap.IsCaptive(), ap.IsOpenCaptive());
		return info;
	}

	public static WeFiOpnRealmInfo fromWfOpnRealmItf(WfOpnRealmItf realm) {
		WfOpnRealmCredsItf creds = realm.GetCredentials();
		WeFiOpnRealmType type = realm.GetType() == TOpnRealmType.ORT_ACCEPT_TERMS ? WeFiOpnRealmType.ACCEPT_TERMS
				: WeFiOpnRealmType.CREDENTIALS;
		return new WeFiOpnRealmInfo(realm.GetId(), realm.GetDisplayName(), type, creds == null ? null : creds.Username(),
				creds == null ? null : creds.Password(), realm.IsAutoLogin(), realm.HasCredentials() && !realm.IsWrongCredentials());
	}

	/**
	 * The SDK names a profile the user made (not WeFi) only; the other statuses give null.
	 */
	public static WeFiProfileStatus fromTProfileStatus(TProfileStatus status) {
		return status == TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI
				? WeFiProfileStatus.HAS_PROFILE_NOT_CREATED_BY_WEFI : null;
	}

	/**
	 * The server state after a step of the server talk: the topology or behaviour packet sent, the
	 * talk succeeded or its last packet failed; NONE before the connect packet got its answer.
	 */
	public static WeFiServerState fromTServerTalkerProgress(TServerTalkerProgress progress) {
		switch (progress) {
			case STP_SEND_TOPOLOGY:
				return WeFiServerState.SEND_TOPOLOGY;
			case STP_SEND_BEHAVIOR:
				return WeFiServerState.SEND_BEHAVIOR;
			case STP_CONVERSATION_SUCCEEDED:
				return WeFiServerState.CONVERSATION_SUCCEEDED;
			case STP_LAST_PACKET_FAILED:
				return WeFiServerState.LAST_PACKET_FAILED;
			default:
				return WeFiServerState.NONE;
		}
	}

	public static TUserPreference fromWeFiUserPreference(WeFiUserPreference pref) {
		return pref == WeFiUserPreference.UPRF_BLACKLIST ? TUserPreference.UPRF_BLACKLIST : TUserPreference.UPRF_NONE;
	}

	public static WeFiSpotPreference fromWfSpotPreferenceItf(WfSpotPreferenceItf pref) {
		WeFiUserPreference userPref = pref.GetUserPreference() == TUserPreference.UPRF_BLACKLIST
				? WeFiUserPreference.UPRF_BLACKLIST : WeFiUserPreference.UPRF_NONE;
		return new WeFiSpotPreference(pref.GetSsid().toString(), userPref);
	}
}
