package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;

/**
 * Observer of the OPN realm manager (the AP manager), told when the user changes a realm.
 */
public interface WfOpnRealmMgrObserverItf extends WfUnknownItf
{
	/**
	 * @param realm the changed realm itself, not a copy
	 */
	void OpnRealmMgr_OnOneRealmChange(WfOpnRealmItf realm);
}
