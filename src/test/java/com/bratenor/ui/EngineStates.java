package com.bratenor.ui;

import android.os.Parcel;

import com.bratenor.sdk.common.BatteryOptimizationStatus;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.TurnWiFiOnPref;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiOpnRealmType;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiUgmStatus;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiAvailability;
import com.bratenor.sdk.common.WeFiWiFiState;

/**
 * The engine states that the tests' engine sends, built the way they cross the binder: written to a
 * Parcel in the order the classes read it.
 */
public final class EngineStates {
	private EngineStates() {
	}

	private static int ord(Enum<?> e) {
		return e == null ? -1 : e.ordinal();
	}

	public static WeFiAPInfo ap(String ssid, long weFiApId, WeFiUgmStatus ugm, WeFiApAffinity affinity,
			WeANDSFApCategories category, WeANDSFInternetStatus inet) {
		return ap(ssid, weFiApId, ugm, affinity, category, inet, null);
	}

	/** An AP with its hotspot (OPN) data. */
	public static WeFiAPInfo ap(String ssid, long weFiApId, WeFiUgmStatus ugm, WeFiApAffinity affinity,
			WeANDSFApCategories category, WeANDSFInternetStatus inet, WeFiOpnInfo opn) {
		Parcel p = Parcel.obtain();
		p.writeString(ssid);
		p.writeByteArray(new byte[] {0, 17, 34, 51, 68, 85});
		p.writeInt(-1);               // encryption
		p.writeInt(-60);              // rssi
		p.writeInt(80);               // quality
		p.writeParcelable(null, 0);   // eap config
		p.writeInt(1);                // connected
		p.writeInt(1);                // has profile
		p.writeInt(-1);               // profile status
		p.writeInt(0);                // captive portal
		p.writeInt(0);                // open captive
		p.writeInt(ord(inet));        // last internet result
		p.writeInt(ord(inet));        // internet status
		p.writeInt(opn == null ? 0 : 1);                           // opn
		p.writeInt(opn != null && opn.getIsAcceptTerms() ? 1 : 0); // accept terms opn
		p.writeInt(0);                // wispr
		p.writeParcelable(opn, 0);    // opn info
		p.writeInt(ord(category));
		p.writeInt(ord(affinity));
		p.writeInt(ord(ugm));
		p.writeInt(-1);               // user preference
		p.writeLong(weFiApId);
		p.writeInt(0);
		p.setDataPosition(0);
		WeFiAPInfo ap = WeFiAPInfo.CREATOR.createFromParcel(p);
		p.recycle();
		return ap;
	}

	/** The OPN data of a hotspot whose realm only asks for its terms to be accepted, without auto-login. */
	public static WeFiOpnInfo acceptTerms(String realmId) {
		Parcel p = Parcel.obtain();
		p.writeInt(1);
		p.writeParcelable(new WeFiOpnRealmInfo(realmId, realmId, WeFiOpnRealmType.ACCEPT_TERMS, null, null, false, false), 0);
		p.setDataPosition(0);
		WeFiOpnInfo opn = WeFiOpnInfo.CREATOR.createFromParcel(p);
		p.recycle();
		return opn;
	}

	/** The Wi-Fi availability that the engine's state carries: the most important kind and the AP it recommends. */
	public static WeFiWiFiAvailability availability(WeFiWiFiAvailabilities mostImportant, WeFiAPInfo recommended) {
		Parcel p = Parcel.obtain();
		p.writeInt(ord(mostImportant));
		p.writeParcelable(recommended, 0);
		p.setDataPosition(0);
		WeFiWiFiAvailability a = WeFiWiFiAvailability.CREATOR.createFromParcel(p);
		p.recycle();
		return a;
	}

	/**
	 * The settings snapshot that the engine sends a client before its init reply: the engine's
	 * defaults, with the given version.
	 */
	public static WeFiSettingsData settings(String wefiVersion) {
		WeFiSettingsData d = new WeFiSettingsData();
		d.setWefiVersion(wefiVersion);
		d.setClientMode(ProvisionClientMode.ACTIVE_MODE);
		d.setLastClientModeRequestedByApi(ProvisionClientMode.DONT_CARE);
		d.setServerProvisionClientMode(ProvisionClientMode.DONT_CARE);
		d.setTurnWifiOn(TurnWiFiOnPref.NEVER_TURN_ON);
		d.setLastBatteryOptRequestedByApi(BatteryOptimizationStatus.DONT_CARE);
		d.setCurInetNotif("1");
		d.setDiagnosticDurationInMinutes("0");
		return d;
	}

	public static WeFiCellInfo cell(WeFiCellDataState data, String operator) {
		Parcel p = Parcel.obtain();
		p.writeInt(ord(WeFiCellServiceState.IN_SERVICE));
		p.writeInt(ord(data));
		p.writeInt(1);
		p.writeInt(-80);
		p.writeInt(60);
		p.writeInt(-1);               // cell type
		p.writeString(operator);
		p.writeString(operator);
		p.setDataPosition(0);
		WeFiCellInfo c = WeFiCellInfo.CREATOR.createFromParcel(p);
		p.recycle();
		return c;
	}

	public static WeFiExtendedState state(WeFiWiFiState wifi, WeFiAPInfo activeAp, WeANDSFInternetStatus inet,
			WeFiServerState server, WeFiCellInfo cell, long deviceId, int policyId) {
		Parcel p = Parcel.obtain();
		p.writeInt(ord(wifi));
		p.writeInt(ord(WeFiConnectionModeType.MONITOR));
		p.writeParcelable(activeAp, 0);
		p.writeTypedArray(activeAp == null ? new WeFiAPInfo[0] : new WeFiAPInfo[] {activeAp}, 0);
		p.writeInt(ord(inet));
		p.writeParcelable(availability(WeFiWiFiAvailabilities.NONE, null), 0);
		p.writeInt(ord(server));
		p.writeInt(0);
		p.writeInt(ord(cell == null ? null : cell.getCellDataState()));
		p.writeParcelable(cell, 0);
		p.writeParcelable(null, 0);   // WiMAX
		p.writeParcelable(null, 0);   // location
		p.writeParcelable(null, 0);   // opa notification
		p.writeInt(0);                // ugm success
		p.writeInt(0);                // realm list size
		p.writeLong(0L);              // last suspend time
		p.writeLong(deviceId);
		p.writeInt(policyId);
		p.setDataPosition(0);
		WeFiExtendedState s = WeFiExtendedState.CREATOR.createFromParcel(p);
		p.recycle();
		return s;
	}

	/** Wi-Fi connected with internet to a tagged-as-public network the server knows. */
	public static WeFiExtendedState wifiWithInternet(String ssid) {
		return state(WeFiWiFiState.INTERNET,
				ap(ssid, 4242L, WeFiUgmStatus.UGMS_ALLOWED, WeFiApAffinity.APA_NONE, WeANDSFApCategories.NONE,
						WeANDSFInternetStatus.WF_INTERNET_VERIFIED),
				null, WeFiServerState.CONVERSATION_SUCCEEDED, null, 77L, 5);
	}

	/** Wi-Fi connected to a network without internet. */
	public static WeFiExtendedState wifiNoInternet(String ssid) {
		return state(WeFiWiFiState.NO_INTERNET,
				ap(ssid, 4243L, WeFiUgmStatus.UGMS_ALLOWED, WeFiApAffinity.APA_NONE, WeANDSFApCategories.NONE, WeANDSFInternetStatus.WF_NO_INTERNET),
				null, WeFiServerState.CONVERSATION_SUCCEEDED, null, 77L, 5);
	}

	/** Wi-Fi on but not connected; the cell carries the data. */
	public static WeFiExtendedState cellOnly(String operator) {
		return state(WeFiWiFiState.IDLE, null, null, WeFiServerState.NONE,
				cell(WeFiCellDataState.CONNECTED, operator), 77L, 5);
	}

	/** Wi-Fi off and no cell data. */
	public static WeFiExtendedState noneWifiOff() {
		return state(WeFiWiFiState.DISABLED, null, null, WeFiServerState.NONE, null, 77L, 5);
	}
}
