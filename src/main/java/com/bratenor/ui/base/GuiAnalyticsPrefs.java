/*
 * Supplies analytics settings: the install and upgrade flags always report true and their setters
 * discard the value, so both events always read as already sent; every other value is read
 * straight from WeFiPrefsDefaults.
 */
package com.bratenor.ui.base;

import com.bratenor.infra.IAnalyticsPrefs;
import com.bratenor.infra.WeFiPrefsDefaults;

public class GuiAnalyticsPrefs implements IAnalyticsPrefs
{
	public GuiAnalyticsPrefs()
	{
	}

	@Override
	public boolean getInstallEventSent() 
	{
	    boolean install = true;
	    return install;
	}

	@Override
	public void setInstallEventSent(boolean sent) 
	{
	}

	@Override
	public boolean getUpgradeEventSent() 
	{
	    boolean upgrade = true;
	    return upgrade;
	}

	@Override
	public void setUpgradeEventSent(boolean sent) 
	{
	}

	@Override
	public boolean useGoogleAnalytics() 
	{
	    boolean ret = WeFiPrefsDefaults.getInstance().engine_getUseGoogleAnalytics();
	    return ret;
	}

	@Override
	public String getWfServerId() 
	{
	    String  ret = WeFiPrefsDefaults.getInstance().engine_getWfServerId();
	    return ret;
	}

	@Override
	public String getInstallationTag() 
	{
	    String  ret = WeFiPrefsDefaults.getInstance().engine_getInstallationTag();
	    return ret;
	}

	@Override
	public String getDomainId() 
	{
	    String ret = WeFiPrefsDefaults.getInstance().engine_getDomainId();
	    return ret;
	}
}
