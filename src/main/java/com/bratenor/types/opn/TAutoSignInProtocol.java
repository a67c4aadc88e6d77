package com.bratenor.types.opn;

import com.bratenor.xcpt.WfException;

/**
 * Protocol by which the engine signs in to an operator's captive network. The id is a byte of
 * the OPN file records; SIP_WISPR is 0, the default.
 */
public enum TAutoSignInProtocol {
	SIP_WISPR(0),
	SIP_NNU(1);
    private int mId;
	public static TAutoSignInProtocol FromIntToEnum(int value) throws WfException {
		for (TAutoSignInProtocol c : TAutoSignInProtocol.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TAutoSignInProtocol: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TAutoSignInProtocol(int id) {mId = id;}
}
