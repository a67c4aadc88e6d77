package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/**
 * Radio sub-technology of the serving cell. The ids follow the Android TelephonyManager
 * NETWORK_TYPE_* numbers, so the engine can convert with FromIntToEnum.
 */
public enum TCellSubTech {
	CST_UNKNOWN(0),
	CST_GPRS(1),
	CST_EDGE(2),
	CST_UMTS(3),
	CST_CDMA(4),
	CST_EVDO_0(5),
	CST_EVDO_A(6),
	CST_TYPE_1xRTT(7),
	CST_HSDPA(8),
	CST_HSUPA(9),
	CST_HSPA(10),
	CST_IDEN(11),
	CST_EVDO_B(12),
	CST_LTE(13),
	CST_EHRPD(14),
	CST_HSPAP(15);
    private int mId;
	public static TCellSubTech FromIntToEnum(int value) throws WfException {
		for (TCellSubTech c : TCellSubTech.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TCellSubTech: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TCellSubTech(int id) {mId = id;}
}
