/*
 * Operations the UI calls to list realms, look one up, and set a realm's credentials or auto-login
 * flag by realm id.
 */
package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

import java.util.ArrayList;

public interface WfOpnRealmMgrItf extends WfUnknownItf  {
	ArrayList<WfOpnRealmItf> GetRealms();
	void SetRealmCredentials(String realmId, String username, String password) throws WfException;
	public WfOpnRealmItf GetRealm (String realmId);
	public void SetIsAutoLogin(String realmId, boolean isAutoLogin) throws WfException;
}
