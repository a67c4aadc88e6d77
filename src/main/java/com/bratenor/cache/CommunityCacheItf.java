package com.bratenor.cache;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;

/**
 * The community cache as the server talker and the network tests see it.
 */
public interface CommunityCacheItf extends WfUnknownItf
{
	/**
	 * True while cache files download or load.
	 */
	public boolean IsUpdating();

	/**
	 * The TOPOLOGY answer's cache files (download URLs; a file's name is the last part of its URL):
	 * they are downloaded over connType into the cache, which then reloads.
	 */
	public void OnTopologyFiles(TConnType connType, String[] fileUrls);
}
