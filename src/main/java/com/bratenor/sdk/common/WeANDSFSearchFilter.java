package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a search for networks in the vicinity looks for: where, how far, how many, and which kinds.
 */
public class WeANDSFSearchFilter implements Parcelable {
	private WeANDSFLocation m_focusLocation;
	/** in metres */
	private int m_searchRadius;
	private int m_maxResults;
	private boolean m_includeCaptive;
	private boolean m_includeSecure;

	public WeANDSFSearchFilter() {
	}

	public void setFocusLocation(WeANDSFLocation focusLocation) {
		m_focusLocation = focusLocation;
	}

	public void setSearchRadius(int searchRadius) {
		m_searchRadius = searchRadius;
	}

	public void setMaxResults(int maxResults) {
		m_maxResults = maxResults;
	}

	public void setIncludeCaptive(boolean includeCaptive) {
		m_includeCaptive = includeCaptive;
	}

	public void setIncludeSecure(boolean includeSecure) {
		m_includeSecure = includeSecure;
	}

	public WeANDSFLocation getFocusLocation() {
		return m_focusLocation;
	}

	public int getSearchRadius() {
		return m_searchRadius;
	}

	public int getMaxResults() {
		return m_maxResults;
	}

	public boolean getIncludeCaptive() {
		return m_includeCaptive;
	}

	public boolean getIncludeSecure() {
		return m_includeSecure;
	}

	protected WeANDSFSearchFilter(Parcel in) {
		m_focusLocation = in.readParcelable(WeANDSFLocation.class.getClassLoader());
		m_searchRadius = in.readInt();
		m_maxResults = in.readInt();
		m_includeCaptive = in.readInt() != 0;
		m_includeSecure = in.readInt() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(m_focusLocation, flags);
		dest.writeInt(m_searchRadius);
		dest.writeInt(m_maxResults);
		dest.writeInt(m_includeCaptive ? 1 : 0);
		dest.writeInt(m_includeSecure ? 1 : 0);
	}

	public static final Parcelable.Creator<WeANDSFSearchFilter> CREATOR = new Parcelable.Creator<WeANDSFSearchFilter>() {
		public WeANDSFSearchFilter createFromParcel(Parcel in) {
			return new WeANDSFSearchFilter(in);
		}

		public WeANDSFSearchFilter[] newArray(int size) {
			return new WeANDSFSearchFilter[size];
		}
	};
}
