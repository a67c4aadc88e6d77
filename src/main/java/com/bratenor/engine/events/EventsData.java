package com.bratenor.engine.events;

import com.bratenor.cache.type.TCommCacheDownloadResult;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiDataConnectionType;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;
import com.bratenor.sdk.common.WeFiUpdateImportance;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

import java.util.ArrayList;

/**
 * Holds data carried by events
 *
 */
class EventsData {
	
	/**
	 * The other fields start at Java's defaults (false, 0 or null). A getter for a field whose
	 * setter was never called returns that default, so callers must handle null for object fields.
	 */
	private boolean m_srvrConnectSuccess;
	private WeFiDataConnectionType m_measuredInterface;
	/**
	 * This is the only field with an explicit initial value, so the getter returns NO_FAIL_REASON
	 * rather than null until the setter is called. The setter takes any value, including null, so
	 * that default is not guaranteed afterwards.
	 */
	private WeFiEventsInitFailedReason m_initFailReason = WeFiEventsInitFailedReason.NO_FAIL_REASON;
	private TCommCacheDownloadResult m_cacheRes;
	private String m_versionUpdateFullPath;
	private long m_versionUpdateNumber;
	private String m_versionUpdateTitle;
	private String m_versionUpdateDescription;
	private int m_versionUpdateSize;
	private WeFiUpdateImportance m_updateImportance;
	private Ssid m_foreignSsid;
	private Bssid m_foreignBssid;
	private WeFiApProfile[] m_changedProfiles;
	private WeFiNotifClickType m_notifClicked;
	private SettingsProperties m_settingProperty;
	private WeFiSettingsData m_settingData;
	private WeFiApAffinity m_newAffinity;
	private WeFiStatEventsITF m_statisticEvent;
	private String m_commCacheFileName;
	private String m_commCacheFullPath;
	private String m_commCacheHttpResult;
	private ArrayList<WeFiOpnRealmInfo> m_wefiOpnRealmList;
	private ArrayList<WeFiSpotPreference> m_wefiPrefList;
	private boolean m_ugmSuccessfully;
	private WeFiAppChange m_appAction;
	private String m_appChangeName;
	
	/**
	 * Get if server connect succeeded
	 * @return
	 */
	public boolean isSrvrConnectSuccess() {
		return m_srvrConnectSuccess;
	}
	
	/**
	 * Set is server successfully reached
	 * @param srvrConnectSuccess
	 */
	public void setSrvrConnectSuccess(boolean srvrConnectSuccess) {
		this.m_srvrConnectSuccess = srvrConnectSuccess;
	}
	
	/**
	 * Get the measured data connection interface
	 * @return
	 */
	public WeFiDataConnectionType getMeasuredInterface() {
		return m_measuredInterface;
	}
	
	/** Set measured interface */
	public void setMeasuredInterface(WeFiDataConnectionType measuredInterface) {
		this.m_measuredInterface = measuredInterface;
	}
	
	/** Check why initialization failed */
	public WeFiEventsInitFailedReason getInitFailReason() {
		return m_initFailReason;
	}
	
	/** Set initialization fail reason */
	public void setInitFailReason(WeFiEventsInitFailedReason initFailReason) {
		this.m_initFailReason = initFailReason;
	}
	
	/** Get version update file full path */
	public String getVersionUpdateFullPath() {
		return m_versionUpdateFullPath;
	}
	
	/** Set version update file full path */
	public void setVersionUpdateFullPath(String versionUpdateFullPath) {
		this.m_versionUpdateFullPath = versionUpdateFullPath;
	}
	
	/** Get version update version number */
	public long getVersionUpdateNumber() {
		return m_versionUpdateNumber;
	}
	
	/** Set version update version number */
	public void setVersionUpdateNumber(long versionUpdateNumber) {
		this.m_versionUpdateNumber = versionUpdateNumber;
	}
	
	/** Get version update title */
	public String getVersionUpdateTitle() {
		return m_versionUpdateTitle;
	}
	
	/** Set version update title */
	public void setVersionUpdateTitle(String versionUpdateTitle) {
		this.m_versionUpdateTitle = versionUpdateTitle;
	}
	
	/** Get description of the update */
	public String getVersionUpdateDescription() {
		return m_versionUpdateDescription;
	}
	
	/** Set description of the update */
	public void setVersionUpdateDescription(String versionUpdateDescription) {
		this.m_versionUpdateDescription = versionUpdateDescription;
	}
	
	/** Get version update size */
	public int getVersionUpdateSize() {
		return m_versionUpdateSize;
	}
	
	/** Set version update size */
	public void setVersionUpdateSize(int versionUpdateSize) {
		this.m_versionUpdateSize = versionUpdateSize;
	}
	
	/**
	 * Get update importance
	 */
	public WeFiUpdateImportance getUpdateImportance() {
		return m_updateImportance;
	}
	
	/** Set the update importance */
	public void setUpdateImportance(WeFiUpdateImportance updateImportance) {
		this.m_updateImportance = updateImportance;
	}
	
	/** Get foreign SSID */
	public Ssid getForeignSsid() {
		return m_foreignSsid;
	}
	
	/** Set foreign SSID */
	public void setForeignSsid(Ssid foreignSsid) {
		this.m_foreignSsid = foreignSsid;
	}
	
	/** Get foreign BSSID */
	public Bssid getForeignBssid() {
		return m_foreignBssid;
	}
	
	/** Set foreign BSSID */
	public void setForeignBssid(Bssid foreignBssid) {
		this.m_foreignBssid = foreignBssid;
	}
	
	/** Get changed profiles */
	public WeFiApProfile[] getChangedProfiles() {
		// Returns the held array itself, not a copy. A caller that writes into it changes this
		// instance and any shallow clone made from it.
		return m_changedProfiles;
	}
	
	/** Set changed profiles */
	public void setChangedProfiles(WeFiApProfile[] changedProfiles) {
		// Stores the caller's array without copying it. Later changes the caller makes to that
		// array are seen here.
		this.m_changedProfiles = changedProfiles;
	}
	
	/** Get clicked notification type */
	public WeFiNotifClickType getNotifClicked() {
		return m_notifClicked;
	}
	
	/** Set clicked notification type */
	public void setNotifClicked(WeFiNotifClickType notifClicked) {
		this.m_notifClicked = notifClicked;
	}
	
	/** Get the property of changed setting */
	public SettingsProperties getSettingProperty() {
		return m_settingProperty;
	}
	
	/** Set changed setting */
	public void setSettingProperty(SettingsProperties settingProperty) {
		this.m_settingProperty = settingProperty;
	}
	
	/** Get settings data */
	public WeFiSettingsData getSettingData() {
		return m_settingData;
	}
	
	/** Set settings data */
	public void setSettingData(WeFiSettingsData settingData) {
		this.m_settingData = settingData;
	}
	
	/** Get new affinity */
	public WeFiApAffinity getNewAffinity() {
		return m_newAffinity;
	}
	
	/** Set new affinity */
	public void setNewAffinity(WeFiApAffinity newAffinity) {
		this.m_newAffinity = newAffinity;
	}
	
	/** Get statistic event */
	public WeFiStatEventsITF getStatisticEvent() {
		return m_statisticEvent;
	}
	
	/** Set statistic event */
	public void setStatisticEvent(WeFiStatEventsITF statisticEvent) {
		this.m_statisticEvent = statisticEvent;
	}
	
	/** Get communication cache file name */
	public String getCommCacheFileName() {
		return m_commCacheFileName;
	}
	
	/** Set communication cache file name */
	public void setCommCacheFileName(String commCacheFileName) {
		this.m_commCacheFileName = commCacheFileName;
	}
	
	/** Get communication cache file full path */
	public String getCommCacheFullPath() {
		return m_commCacheFullPath;
	}
	
	/** Set communication cache file full path */
	public void setCommCacheFullPath(String commCacheFullPath) {
		this.m_commCacheFullPath = commCacheFullPath;
	}
	
	/** Get communication cache HTTP result */
	public String getCommCacheHttpResult() {
		return m_commCacheHttpResult;
	}
	
	/** Set communication cache HTTP result */
	public void setCommCacheHttpResult(String commCacheHttpResult) {
		this.m_commCacheHttpResult = commCacheHttpResult;
	}
	
	/** Get OPN realm list */
	public ArrayList<WeFiOpnRealmInfo> getWefiOpnRealmList() {
		// Returns the held list itself. Changes a caller makes through it reach this instance and
		// every clone that shares the list.
		return m_wefiOpnRealmList;
	}
	
	/** Set OPN realm list */
	public void setWefiOpnRealmList(ArrayList<WeFiOpnRealmInfo> wefiOpnRealmList) {
		// Keeps the caller's list by reference. A null argument is stored as is, and the getter
		// then returns null.
		this.m_wefiOpnRealmList = wefiOpnRealmList;
	}
	
	/** Get WeFi spot preference list */
	public ArrayList<WeFiSpotPreference> getWefiPrefList() {
		// Returns the held list itself, so changes made through it are shared the same way as the
		// realm list.
		return m_wefiPrefList;
	}
	
	/** Set WeFi spot preference list */
	public void setWefiPrefList(ArrayList<WeFiSpotPreference> wefiPrefList) {
		this.m_wefiPrefList = wefiPrefList;
	}
	
	/** Get cache result */
	public TCommCacheDownloadResult getCacheRes() {
		return m_cacheRes;
	}
	
	/** Set cache result */
	public void setCacheRes(TCommCacheDownloadResult cacheRes) {
		this.m_cacheRes = cacheRes;
	}
	
	/** Set status of WeFi tagging */
	public void setUgmSuccess(boolean tagSuccessfully) {
		this.m_ugmSuccessfully = tagSuccessfully;
	}
	
	/** Get WeFi tagging status */
	public boolean isUgmSuccess() {
		return m_ugmSuccessfully;
	}
	
	/** Get app action */
	public WeFiAppChange getAppAction() {
		return m_appAction;
	}
	
	/** Set app action */
	public void setAppAction(WeFiAppChange appAction) {
		this.m_appAction = appAction;
	}
	
	/** Get app change name */
	public String getAppChangeName() {
		return m_appChangeName;
	}
	
	/** Set app change name */
	public void setAppChangeName(String appChangeName) {
		this.m_appChangeName = appChangeName;
	}

	/**
	 * Builds a new instance holding the same values as this one. Only the references are copied,
	 * so arrays, lists and other objects reached through the clone are the same ones held by this
	 * instance.
	 */
	public EventsData shallowClone() {
		EventsData eventsDataClone = new EventsData();

		// Every field of the class must be copied here. A field added to the class but left out of
		// this list comes back in the clone at its initial value (false, 0, null, or
		// NO_FAIL_REASON for the init fail reason), and no error shows it.
		eventsDataClone.m_srvrConnectSuccess = this.m_srvrConnectSuccess;
		eventsDataClone.m_ugmSuccessfully = this.m_ugmSuccessfully;
		eventsDataClone.m_measuredInterface = this.m_measuredInterface;
		// This overwrites the NO_FAIL_REASON default the new instance got from its field
		// initializer, so a null set on the source is also carried into the clone.
		eventsDataClone.m_initFailReason = this.m_initFailReason;
		eventsDataClone.m_cacheRes = this.m_cacheRes;
		eventsDataClone.m_versionUpdateFullPath = this.m_versionUpdateFullPath;
		eventsDataClone.m_versionUpdateNumber = this.m_versionUpdateNumber;
		eventsDataClone.m_versionUpdateTitle = this.m_versionUpdateTitle;
		eventsDataClone.m_versionUpdateDescription = this.m_versionUpdateDescription;
		eventsDataClone.m_versionUpdateSize = this.m_versionUpdateSize;
		eventsDataClone.m_updateImportance = this.m_updateImportance;
		eventsDataClone.m_foreignSsid = this.m_foreignSsid;
		eventsDataClone.m_foreignBssid = this.m_foreignBssid;
		// The clone shares this array. Writing an element through either instance changes what the
		// other one sees.
		eventsDataClone.m_changedProfiles = this.m_changedProfiles;
		eventsDataClone.m_notifClicked = this.m_notifClicked;
		eventsDataClone.m_settingProperty = this.m_settingProperty;
		eventsDataClone.m_settingData = this.m_settingData;
		eventsDataClone.m_newAffinity = this.m_newAffinity;
		eventsDataClone.m_statisticEvent = this.m_statisticEvent;
		eventsDataClone.m_commCacheFileName = this.m_commCacheFileName;
		eventsDataClone.m_commCacheFullPath = this.m_commCacheFullPath;
		eventsDataClone.m_commCacheHttpResult = this.m_commCacheHttpResult;
		// Both lists are shared, not copied. Adding, removing or replacing entries through one
		// instance also changes the other.
		eventsDataClone.m_wefiOpnRealmList = this.m_wefiOpnRealmList;
		eventsDataClone.m_wefiPrefList = this.m_wefiPrefList;
		eventsDataClone.m_appAction = this.m_appAction;
		eventsDataClone.m_appChangeName = this.m_appChangeName;

		return eventsDataClone;
	}	
}
