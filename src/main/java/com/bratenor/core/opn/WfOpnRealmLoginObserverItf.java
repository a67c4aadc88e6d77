package com.bratenor.core.opn;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.xcpt.WfException;

/**
 * Told of the outcome of a login with a realm's credentials (the OPN realm manager implements it).
 */
public interface WfOpnRealmLoginObserverItf extends WfUnknownItf
{
	/**
	 * @throws WfException when no realm has this id
	 */
	void OpnRealmLogin_OnWrongCredentials(String realmId, boolean wrongCredentials) throws WfException;
}
