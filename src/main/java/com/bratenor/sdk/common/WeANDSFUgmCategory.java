package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The venue category a user gave a network (UGM), and where the category came from.
 */
public class WeANDSFUgmCategory implements Parcelable {
	private UgmSourceType m_srcType;
	/** the venue JSON item or category name */
	private String m_category;

	public WeANDSFUgmCategory() {
	}

	public UgmSourceType getSrcType() {
		return m_srcType;
	}

	public String getCategory() {
		return m_category;
	}

	public void setSrcType(UgmSourceType srcType) {
		m_srcType = srcType;
	}

	public void setCategory(String category) {
		m_category = category;
	}

	protected WeANDSFUgmCategory(Parcel in) {
		int srcTypeOrd = in.readInt();
		m_srcType = srcTypeOrd < 0 ? null : UgmSourceType.values()[srcTypeOrd];
		m_category = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_srcType == null ? -1 : m_srcType.ordinal());
		dest.writeString(m_category);
	}

	public static final Parcelable.Creator<WeANDSFUgmCategory> CREATOR = new Parcelable.Creator<WeANDSFUgmCategory>() {
		public WeANDSFUgmCategory createFromParcel(Parcel in) {
			return new WeANDSFUgmCategory(in);
		}

		public WeANDSFUgmCategory[] newArray(int size) {
			return new WeANDSFUgmCategory[size];
		}
	};
}
