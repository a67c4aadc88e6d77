package com.bratenor.dtct;

import com.bratenor.dtct.wispr.TWisprProxyValues;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TCaptiveLoginType;

/**
 * What an internet tester reports to the service detector, each call carrying the tester's id.
 */
public interface WfInternetTesterObserverItf extends WfUnknownItf
{
	void InternetTester_OnResults(TInternalServiceDetectorResult result, int testerId,
			WfOpnConnectNotificationParamsItf opnConnectNotifParams, boolean isCaptive);

	void InternetTester_MeasuredCaptiveDetails(TCaptiveLoginType loginType, String redirectLinkDomain,
			String redirectLinkParam, int testerId);

	void InternetTester_MeasuredWisprDetails(String networkId, String locName, String loginUrl,
			String abortLoginUrl, TWisprProxyValues proxy, String logOffUrl, int testerId);

	/** Asked on each response: true when this tester is (still) the one that should go on. */
	boolean InternetTester_OnConnectionOkCheckIfShouldRemainActive(int testerId);

	/** A request of this tester timed out or its host did not resolve. */
	void InternetTester_OnConnectionTimeout(int testerId);
}
