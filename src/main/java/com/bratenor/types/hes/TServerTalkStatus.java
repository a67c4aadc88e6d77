package com.bratenor.types.hes;

import com.bratenor.xcpt.WfException;

/*
 * Real server talk status ("farest" it went)
 */
public enum TServerTalkStatus {
	/**
	 * Ids rise with the stage reached. STS_UNKNOWN has the highest id, 8, so a plain numeric
	 * maximum over ids would pick it over any real stage.
	 */
	STS_NOT_STARTED_YET(1), 	// WeFi is not up yet
	STS_STARTED_NO_RESPONSE_YET(2), // No response from server at all
	STS_ACCESS_RECEIVED(3), 
	STS_REGISTRATION_RECEIVED(4), 
	STS_CONNECT_RECEIVED(5), 
	STS_BEHAVIOR_RECEIVED(6), 
	STS_TOPLOGY_RECEIVED(7), 
	STS_UNKNOWN(8);
    private int mId;
	public static TServerTalkStatus FromIntToEnum(int value) throws WfException {
		for (TServerTalkStatus c : TServerTalkStatus.values()) {if(c.mId == value) {return c;}}
		throw new WfException("Illegal TServerTalkStatus: " + value);
	}
	public int FromEnumToInt() { return mId; }
    TServerTalkStatus(int id) {mId = id;}
}
