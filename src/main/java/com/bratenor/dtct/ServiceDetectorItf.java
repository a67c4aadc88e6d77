package com.bratenor.dtct;

import com.bratenor.conf.wrap.WfVerificationSiteItf;
import com.bratenor.lang.WfUnknownItf;

import java.util.ArrayList;

/**
 * The service detector as the core drives it: configuration, connection mode and requests to
 * detect or to log in.
 */
public interface ServiceDetectorItf extends WfUnknownItf
{
	/** The verification sites that later runs test against. */
	void OnConfigurationChange(ArrayList<WfVerificationSiteItf> lst);

	void OnConnectionMode(boolean automaticMode, boolean internetAlreadyDetected);

	void OnExternalDetectionRequest();

	void OnForceLogin();

	/** Internet was found by other means: an active run ends as internet. */
	void OnInternetExternallyDetected();

	void OnExtraLogging(boolean extraLogging);
}
