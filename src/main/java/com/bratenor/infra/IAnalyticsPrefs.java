/*
 * Supplies the identifiers, installation tag and install and upgrade sent flags that analytics
 * reporting reads, and whether Google Analytics is used.
 */
package com.bratenor.infra;

public interface IAnalyticsPrefs {
	public String getDomainId();
	public String getWfServerId();
	

	/**Install event section**/
	public boolean getInstallEventSent();
	public void setInstallEventSent(boolean installEventStatus);
	
	/**Upgrade event section**/
	public boolean getUpgradeEventSent();
	public void setUpgradeEventSent(boolean upgradeEventStatus);

	/**Installation tag section**/
	public String getInstallationTag();
	
	public boolean useGoogleAnalytics();
	
	
}
