package com.bratenor.sdk.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Statistics event: the user chose a tag in the network-tagging (UGM) dialog.
 */
public class UGMClickedEvent implements WeFiStatEventsITF {
	/** why the dialog was open */
	private UgmDialogType m_dialogType;
	/** the tag chosen */
	private WeFiUgmDomain m_domain;

	public UGMClickedEvent(UgmDialogType dialogType, WeFiUgmDomain domain) {
		m_dialogType = dialogType;
		m_domain = domain;
	}

	@Override
	public StatEventType getType() {
		return StatEventType.UGM_CLICKED;
	}

	protected UGMClickedEvent(Parcel in) {
		int dialogTypeOrd = in.readInt();
		m_dialogType = dialogTypeOrd < 0 ? null : UgmDialogType.values()[dialogTypeOrd];
		int domainOrd = in.readInt();
		m_domain = domainOrd < 0 ? null : WeFiUgmDomain.values()[domainOrd];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_dialogType == null ? -1 : m_dialogType.ordinal());
		dest.writeInt(m_domain == null ? -1 : m_domain.ordinal());
	}

	public static final Parcelable.Creator<UGMClickedEvent> CREATOR = new Parcelable.Creator<UGMClickedEvent>() {
		public UGMClickedEvent createFromParcel(Parcel in) {
			return new UGMClickedEvent(in);
		}

		public UGMClickedEvent[] newArray(int size) {
			return new UGMClickedEvent[size];
		}
	};
}
