package com.bratenor.cache;

import com.bratenor.file.FileMgrItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * One community cache file held by a cache file manager.
 */
public interface WfCacheFileItf extends WfUnknownItf
{
	/**
	 * Reads the file's content.
	 */
	public void Open(FileMgrItf fileMgr) throws WfException;

	public void Close();

	public String GetFullPath();
}
