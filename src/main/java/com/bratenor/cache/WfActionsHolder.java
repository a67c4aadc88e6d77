package com.bratenor.cache;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The server's answer to a cache update, by file name: the files to download, the files to keep
 * (with their state) and the pids that have no file because they hold nothing.
 */
public class WfActionsHolder implements WfUnknownItf
{
	private HashMap<WfStringAdapter, WfStringAdapter> mDownloadRequests;
	private HashMap<WfStringAdapter, WfFileActionHolder> mKeepActions;
	private ArrayList<WfStringAdapter> mEmptyActions;

	/**
	 * downloadRequests maps a file's name to its download URL.
	 */
	public static WfActionsHolder Create(HashMap<WfStringAdapter, WfStringAdapter> downloadRequests,
			HashMap<WfStringAdapter, WfFileActionHolder> keepActions, ArrayList<WfStringAdapter> emptyActions)
	{
		return new WfActionsHolder(downloadRequests, keepActions, emptyActions);
	}

	private WfActionsHolder(HashMap<WfStringAdapter, WfStringAdapter> downloadRequests,
			HashMap<WfStringAdapter, WfFileActionHolder> keepActions, ArrayList<WfStringAdapter> emptyActions)
	{
		mDownloadRequests = downloadRequests;
		mKeepActions = keepActions;
		mEmptyActions = emptyActions;
	}

	public HashMap<WfStringAdapter, WfStringAdapter> GetDownloadRequests()
	{
		return mDownloadRequests;
	}

	public HashMap<WfStringAdapter, WfFileActionHolder> GetKeepActions()
	{
		return mKeepActions;
	}

	public ArrayList<WfStringAdapter> GetEmptyActions()
	{
		return mEmptyActions;
	}

	public boolean HasEmptyFiles()
	{
		return mEmptyActions != null && mEmptyActions.size() > 0;
	}
}
