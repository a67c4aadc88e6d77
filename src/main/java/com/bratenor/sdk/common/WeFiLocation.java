package com.bratenor.sdk.common;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.Locale;

/**
 * A location fix handed from the engine's location detector to its listeners and clients: the
 * Android fix, and the time the engine handed it on (WeFi time).
 */
public class WeFiLocation implements Parcelable {
	private double m_latitude;
	private double m_longitude;
	/** in metres */
	private float m_accuracy;
	/** the time of the fix, ms */
	private long m_originalTime;
	/** the time the engine handed the fix on, ms */
	private long m_weFiTime;
	private WeFiLocationProvider m_locationProvider;

	/** Copies an Android fix; a provider other than gps, network or passive is kept as null */
	public WeFiLocation(Location loc) {
		m_latitude = loc.getLatitude();
		m_longitude = loc.getLongitude();
		m_accuracy = loc.getAccuracy();
		m_originalTime = loc.getTime();
		String provider = loc.getProvider();
		for (WeFiLocationProvider p : WeFiLocationProvider.values()) {
			if (p.getName().equals(provider)) {
				m_locationProvider = p;
			}
		}
	}

	public double getLatitude() {
		return m_latitude;
	}

	public double getLongitude() {
		return m_longitude;
	}

	public float getAccuracy() {
		return m_accuracy;
	}

	public long getOriginalTime() {
		return m_originalTime;
	}

	public WeFiLocationProvider getLocationProvider() {
		return m_locationProvider;
	}

	public void setLatitude(double latitude) {
		m_latitude = latitude;
	}

	public void setLongitude(double longitude) {
		m_longitude = longitude;
	}

	public void setWeFiTime(long weFiTime) {
		m_weFiTime = weFiTime;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "WeFiLocation[%f,%f acc=%.0f %s t=%d]", m_latitude, m_longitude, m_accuracy, m_locationProvider, m_originalTime);
	}

	protected WeFiLocation(Parcel in) {
		m_latitude = in.readDouble();
		m_longitude = in.readDouble();
		m_accuracy = in.readFloat();
		m_originalTime = in.readLong();
		m_weFiTime = in.readLong();
		int locationProviderOrd = in.readInt();
		m_locationProvider = locationProviderOrd < 0 ? null : WeFiLocationProvider.values()[locationProviderOrd];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(m_latitude);
		dest.writeDouble(m_longitude);
		dest.writeFloat(m_accuracy);
		dest.writeLong(m_originalTime);
		dest.writeLong(m_weFiTime);
		dest.writeInt(m_locationProvider == null ? -1 : m_locationProvider.ordinal());
	}

	public static final Parcelable.Creator<WeFiLocation> CREATOR = new Parcelable.Creator<WeFiLocation>() {
		public WeFiLocation createFromParcel(Parcel in) {
			return new WeFiLocation(in);
		}

		public WeFiLocation[] newArray(int size) {
			return new WeFiLocation[size];
		}
	};
}
