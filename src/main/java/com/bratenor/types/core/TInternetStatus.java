package com.bratenor.types.core;

/**
 * What is known of an access point's internet service (see AccessPointItf.InternetStatus).
 */
public enum TInternetStatus
{
	WF_NO_INTERNET;
}
