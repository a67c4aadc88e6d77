package com.bratenor.infra;

import android.content.Context;

import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeFiConnModeReason;
import com.bratenor.sdk.common.WeFiDataConnectionType;

import java.sql.Timestamp;

/**
 * Shared Engine preferences
 * */
public interface EnginePrefsItf extends IAnalyticsPrefs 
{
	/**
	 * Needs an Android Context, so preferences load only where one is at hand. The interface
	 * extends IAnalyticsPrefs, so implementations must also supply the analytics values.
	 */
	void loadPrefs(Context context);
	
	void resetApplicationSettings();
	
	/**
	 * This interface declares no getter for the dormant end time.
	 */
	void setDormantEndTime(long time); 
	
	/**
	 * Setter and getter share the name savedWeFiVer and differ only by the argument. EulaVersion,
	 * installTime and upgradeTime follow the same pattern.
	 */
	void savedWeFiVer(String val);
	String savedWeFiVer();
	
	int getWfPolicyId();
	
	String getWfGroupIds();
	
	/**
	 * The UXT flag takes a boolean but the behavior flag takes an int, so a value for one cannot
	 * be passed to the other unchanged.
	 */
	boolean setWfUxtEnabledLocally(boolean val);
	boolean setWfBehaviorEnabledLocally(int val);

	/**
	 * This pair is separate from setWfShowOpnNetworkNotif below, and the names differ only in Open
	 * versus Opn. Check which one a caller means.
	 */
	boolean setWfShowOpenNetworkNotif(int val);
	int getWfShowOpenNetworkNotif();
	
	boolean setWfShowOpnNetworkNotif(int val);
	int getWfShowOpnNetworkNotif();
	
	boolean setWfShowCaptiveNetworkNotif(int val);
	int getWfShowCaptiveNetworkNotif();
	
	boolean setWfShowConnectedWiFiNotif(int val);
	int getWfShowConnectedWiFiNotif();
	
	boolean setWfUserApprovalForAcceptTerms(int val);
	int getWfUserApprovalForAcceptTerms();
	
	boolean setWfConfidentialCnc(int val);
	
	boolean setWfFindWiFiSearchType(String val);
	String getWfFindWiFiSearchType();


	/**
	 * Returns the savedConnectivitySettingString
	 */
	public abstract String getWfConnectivitySettings();

	public abstract boolean getWfCarrierAutomaticWiFiOnEnabled();
	
	public abstract boolean getWfApproveOpenNetworksEnabled();
	
	public abstract long getWfAutomaticWiFiOnSuspendTime();
	
	public abstract boolean getWfUxtEnabledLocally();
	
	/**
	 * return isStayInDormant flag
	 */
	boolean isStayInDormant();

	/**
	 * Returns whether the quit button was pressed
	 */
	public abstract boolean isQuitButtonWasPressed();

	/**
	 * Return the current inet notification
	 */
	String getCurInetNotif();

	public abstract boolean getServerUxtEnabled();

	public abstract WeFiConnModeReason getConnModeReason();

	public abstract boolean getWiMaxWasConnected();

	public abstract void setWiMaxWasConnected(boolean wiMaxWasConnected);

	/**
	 * Returns the cpUseExternalStorage
	 */
	public abstract boolean getCpUseExternalStorage();

	
	public boolean getMeasurer();
	
	public boolean setMeasurer(boolean measurer);
	
	/**
	 * Get the hideToastBlackList
	 */
	public abstract boolean getHideToastsBlacklist();
	
	
	/**
	 * Set the hideToastBlackList
	 */
	public abstract void setHideToastsBlacklist(boolean hideToastsBlacklist);
	
	
	/**
	 * Returns the first run after install
	 */
	public abstract boolean getFirstRunAfterInstall();
	
	/**
	 * Set the first run after install
	 */
	public abstract void setFirstRunAfterInstall(boolean firstRunAfterInstall);


	
	/**
	 * Return the current eula version
	 */
	int EulaVersion();
	/**
	 * Set the current eula version
	 */
	void EulaVersion(int eulaVersion);
	
	public int getUserId();
	public void setUserId(int userId);
	
	/**
	 * Get the ShowUGMDialogForProfiles flag
	 */
	public abstract boolean getShowUGMDialogForUserProfiles();
	
	
	/**
	 * Set the ShowUGMDialogForProfiles flag
	 */
	public abstract void setShowUGMDialogForUserProfiles(boolean showUGMDialogForUserProfiles);
	
	/**
	 * Get the PreExistingProfilesCheck
	 */
	public abstract boolean getPreExistingProfilesCheckDone();
	
	
	/**
	 * Set the PreExistingProfilesCheck
	 */
	public abstract void setPreExistingProfilesCheckDone();
	
	/**
	 * Get the TechApplicationActive flag
	 */
	public abstract boolean getIsTechApplicationActive();
	
	/**
	 * Set the TechApplicationActive flag
	 */
	public abstract void setIsTechApplicationActive(boolean isTechApplicationActive);
	
	public abstract ProvisionClientMode getLastClientModeRequestedByApi();
	
	/**
	 * Get the provision client mode
	 */
	public abstract ProvisionClientMode getServerProvisionClientMode();
	
	/**
	 * Set the provision client mode
	 */
	public abstract void setServerProvisionClientMode(ProvisionClientMode serverProvisionClientMode);
	
	public abstract ProvisionClientMode monitorMode();
	
	/**
	 * Return a default home/installation carrier name
	 */
	public abstract String getDefaultHomeCarrierName();
	
	/**
	 * Return the installation carrier name
	 */
	public abstract String getInstallationCarrier();
	
	/**
	 * Set the installation carrier name
	 */
	public abstract void setInstallationCarrier(String carrier);
	/**
	 * Return the campaign id for marketing reporting
	 */
	public abstract int getCampaignID();
	
	/**
	 * Set the campaign id for marketing reporting
	 */
	public abstract void setCampaginID(int campaginID);

	/**
	 * Return analytics channel id
	 */
	public abstract int getChannelID();
	
	/**
	 * Set analytics channel
	 */
	public abstract void setChannelID(int channelID);
	
	public abstract String getMarketReferenceUrl();
	
	/**
	 * Get target carrier aliases
	 */
	public abstract String getTargetCarrierAliases();
	
	/**
	 * Set target carrier aliases
	 */
	public abstract void setTargetCarrierAliases(String aliases);
	/**
	 * The matching getInstallationTag is declared in IAnalyticsPrefs, so code holding only that
	 * interface can read the tag but not set it.
	 */
	public abstract void setInstallationTag(String ch);
		
	/**
	 * Get connection manager flag
	 */
	public abstract boolean getConnectionManager();
	/**
	 * Set connection manager flag
	 */
	public abstract boolean setConnectionManager(boolean useConnectionManager);
	
	public String getExternalCmList();
	
	public long getLastUnSeccessfullCrashTry();
	
	public void setLastUnSeccessfullCrashTry(long lastUnSeccessfullTry);
	
	public  boolean getShowEulaAcceptRequiredNotif();
	
	public abstract void setShowEulaAcceptRequiredNotif(boolean showEulaAcceptRequiredNotif);
	
	/**
	 * Return the network interface name for a given connection type
	 */
	public String getNetworkInterfaceName(WeFiDataConnectionType connectionType);
	
	/**
	 * Set the network interface name for a given connection type
	 */
	public void setNetworkInterfaceName(WeFiDataConnectionType connectionType, String networkInterfaceName);
	
	/**
	 * Return WeFi quit status 
	 */
	public abstract boolean getQuitInProgress();

	/**
	 * Set WeFi quit status
	 */
	public abstract void setQuitInProgress(boolean quitInProgress);
	
	public int getMinLogLevel();
	
    public boolean isForegroundServiceEnabled();
	
	/**
	 * installTime() reads and installTime(long) writes. The interface does not fix the time unit,
	 * and upgradeTime works the same way.
	 */
	public abstract long installTime();
	
	public abstract void installTime(long installTime);
	
	public abstract long upgradeTime();

	public abstract void upgradeTime(long upgradeTime);
	
	public abstract boolean getCrashIndicator();

	public abstract void setCrashIndicator(boolean crashIndicator);
	
	public abstract String getCrashServerUrl();
	
	/**
	 * Returned as java.sql.Timestamp, unlike the long values of installTime and upgradeTime.
	 */
	public abstract Timestamp getDiagnosticActivateTime();
	
}
