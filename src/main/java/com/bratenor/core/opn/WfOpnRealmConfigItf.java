package com.bratenor.core.opn;

import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

import java.util.HashMap;

/**
 * The realm settings kept in the config: which realms' credentials were refused.
 */
public interface WfOpnRealmConfigItf extends WfUnknownItf
{
	void SetWrongCredentials(String realmId, boolean wrongCredentials) throws WfException;

	/**
	 * The ids of the realms whose credentials were refused, as the keys of a new map.
	 */
	HashMap<WfStringAdapter, WfUnknownItf> GetWrongCredentialsRealmsList();
}
