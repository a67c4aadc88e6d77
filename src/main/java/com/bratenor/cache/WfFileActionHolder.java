package com.bratenor.cache;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TFileStatus;

/**
 * What the server said of a cache file it lets the client keep: whether its content is up to date.
 */
public class WfFileActionHolder implements WfUnknownItf
{
	public TFileStatus mFileStatus;

	public static WfFileActionHolder Create(TFileStatus fileStatus)
	{
		return new WfFileActionHolder(fileStatus);
	}

	private WfFileActionHolder(TFileStatus fileStatus)
	{
		mFileStatus = fileStatus;
	}
}
