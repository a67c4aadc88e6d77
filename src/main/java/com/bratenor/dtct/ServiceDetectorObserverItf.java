package com.bratenor.dtct;

import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TCaptiveLoginType;

/**
 * Receives the outcome of service detection: a start, then one result per run, and the captive
 * and WISPr details measured on the way.
 */
public interface ServiceDetectorObserverItf extends WfUnknownItf
{
	void ServiceDetector_OnDetectionStarted();

	/** failCounter counts consecutive non-internet results on the same AP and credentials. */
	void ServiceDetector_OnResult(TServiceDetectorResult result, boolean isCaptive, int failCounter,
			WfOpnConnectNotificationParamsItf opnConnectNotifParams);

	void ServiceDetector_MeasuredCaptiveDetails(TCaptiveLoginType loginType, String redirectLinkDomain,
			String redirectLinkParam);

	void ServiceDetector_MeasuredWisprDetails(String networkId, String locName, String loginUrl,
			String abortLoginUrl, TWisprProxyValues proxy, String logOffUrl);
}
