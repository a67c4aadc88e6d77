package com.bratenor.types.opn;

import com.bratenor.lang.WfUnknownItf;

/**
 * Operator (OPN) details of a Wi-Fi network: whose network it is and which realm signs in to it.
 */
public interface WfOpnWifiItf extends WfUnknownItf
{
	TOpnOperatorType GetOperatorType();

	//* Id of the realm whose credentials sign in to the network.
	String GetRealmId();
}
