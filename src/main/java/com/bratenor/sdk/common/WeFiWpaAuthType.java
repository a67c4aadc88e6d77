package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratenor.base.WeLog;

/**
 * An Enum of supported wpa authentication types.
 */
public enum WeFiWpaAuthType implements Parcelable {

	/**
	 * Indicates Wifi manager not to connect with this credentials 
	 * since authentication support is unknown for this type
	 */
	WPA_AUTH_DONT_CONNECT(0),

	/**
	 * The authentication protocol is PEAP version 0 with authentication type
	 * EAP-MS-CHAP v2
	 */
	WPA_AUTH_PEAPv0_EAP_MSCHAPv2(1),

	/**
	 * The authentication type EAP-TTLS (Tunneled TLS)
	 */
	WPA_AUTH_EAP_TTLS(2),

	/**
	 * The authentication type EAP-SIM.
	 */
	WPA_AUTH_EAP_SIM(3),

	/**
	 * Not supported enum
	 */
	NOT_SUPPORTED(0x8000);

	/**
	 * Parcels are read through readInt, not fromInt, so an unknown int yields NOT_SUPPORTED
	 * without logging. Writing NOT_SUPPORTED stores 0x8000, which reads back as NOT_SUPPORTED.
	 */
	public static final Parcelable.Creator<WeFiWpaAuthType> CREATOR = new Parcelable.Creator<WeFiWpaAuthType>() {
		public WeFiWpaAuthType createFromParcel(Parcel in) {
			final int val = in.readInt();
			return readInt(val);
		}

		public WeFiWpaAuthType[] newArray(int size) {
			return new WeFiWpaAuthType[size];
		}
	};

	/**
	 * Get Enum object from int value; unknown values map to
	 * WPA_AUTH_DONT_CONNECT
	 */
	public static WeFiWpaAuthType fromInt(int val) {
		WeFiWpaAuthType retVal = readInt(val);
		// NOT_SUPPORTED is only readInt's sentinel; fromInt never returns it. For example,
		// fromInt(7) returns WPA_AUTH_DONT_CONNECT and logs 7.
		if (retVal == NOT_SUPPORTED) {
			retVal = WPA_AUTH_DONT_CONNECT;
			final Throwable thr = new Exception("WeFiWpaAuthType unknown value");
			WeLog.ex(thr, "Value=", val);
		}

		return retVal;
	}

	private static WeFiWpaAuthType readInt(int val) {
		// Any value outside 0..3, including 0x8000, falls through to NOT_SUPPORTED.
		WeFiWpaAuthType retVal = NOT_SUPPORTED;
		switch (val) {
		case 0:
			retVal = WPA_AUTH_DONT_CONNECT;
			break;
		case 1:
			retVal = WPA_AUTH_PEAPv0_EAP_MSCHAPv2;
			break;
		case 2:
			retVal = WPA_AUTH_EAP_TTLS;
			break;
		case 3:
			retVal = WPA_AUTH_EAP_SIM;
			break;
		}
		return retVal;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.m_Value);
	}

	private final int m_Value;

	/**
	 * private constructor for enum
	 * 
	 * @param value
	 */
	private WeFiWpaAuthType(int value) {
		this.m_Value = value;
	}

}
