package com.bratenor.conf.wrap;

import com.bratenor.xcpt.WfException;

/**
 * The view of /wefi/confidential (kept in wefi_params.bin).
 */
public interface WfConfidentialConfigItf
{
	void Open() throws WfException;

	void Close();

	/**
	 * The client number the server gave at register; 0 makes the next talk register again.
	 */
	void SetCnc(long cnc) throws WfException;
}
