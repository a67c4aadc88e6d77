/*
 * Declares the commands the engine offers beyond those inherited from WeFiCmds. They cover state
 * and measurements as JSON strings, file access, settings and custom counter updates, network
 * prioritization, Wi-Fi search and info lookup, app change events and the saved Wi-Fi
 * configurations.
 */
package com.bratenor.engine;

import android.net.wifi.WifiConfiguration;

import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.infra.WeFiCmds;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFCounterOperation;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiSettingsData;

import java.util.List;

public interface ServiceCmds extends WeFiCmds
{

	public void notifyConnectionModeStatus();

	public String getWeFiTechStateAsJson();

	public String getMeasurementsAsJson();

	public void openFile(String fileName, boolean copyOnly);

	public List<String> getFileList();

	public long getLastCacheUpdateTime();

	public void setProperty(SettingsProperties property, WeFiSettingsData newValue);

	public long updateCustomCounter(String counterName, String key, WeANDSFCounterOperation operation, long value);

	/**
	 * Accepts a list of networks and returns a prioritized list of the networks.
	 */
	public List<WeANDSFNetworkInfo> prioritizeNetworks(List<WeANDSFNetworkInfo> newNetworksList);

	public void setMockCellLocation(WeFiLocation wfLocation);

	/**
	 * Declared void and throwing Exception, so callers must handle any checked failure an
	 * implementation raises.
	 */
	public void findWifi(WeANDSFSearchFilter wantedWifiCriteria, SdkClient sdkClient, boolean mustKeepSorted) throws Exception;

	public void onAppChangeAction(WeFiAppChange type, String packageName);

	public WeANDSFSearchResponse retrieveNetworkInfo(WeANDSFWifiInfoRequest apRequest);

	/**
	 * Returns platform WifiConfiguration objects, the input type that ProfilesTracker.init and
	 * getChangedProfiles consume.
	 */
	public List<WifiConfiguration> getProfilesList();

}
