package com.bratenor.infra;

import android.app.Notification;

import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiStatEventsITF;

import java.util.List;

/**
 * The commands a process gives the engine, through SingleWeFiApp.cmds(): in the engine process
 * they run there (ServiceCmds), in the UI process GuiSingleWefiApp sends them to the engine over
 * its client.
 */
public interface WeFiCmds {
	public boolean isInitialized();

	public void quitWeFi();

	public void ForceServerTalk();

	public void ForceWisprLogin();

	public void connect(WeFiAPInfo info, String password, boolean isByUser);

	public void forgetAP(WeFiAPInfo info);

	public void disconnect();

	public IWefiSettingChanger getSettingChanger();

	public void killWeFiProcess();

	public void notifyNotificationCleared();

	public void notifySpocDisplayed();

	public void onOpaNotifRemoved();

	public void refreshScan();

	public void removeProfiles(RemoveProfilesType type);

	public void saveRealmCredentials(String realmId, String userName, String password, boolean autoLogin);

	public void sendLogMail();

	public void sendStatisticsEvent(WeFiStatEventsITF event);

	public void setAutoMode(boolean onOff);

	public void setFilterScanList(List<WeFiAPInfo> apList);

	public void setWiFi(boolean onOff);

	public void requestRealmsList();

	public void getPreferncesList();

	public void startForegroundService(Notification userNotification);

	public void stopForegroundService();

	public void setDefaultNotifSettings();

	public void ugmVenueWebUpdate(WeANDSFWifiInfoRequest request, WeFiApAffinity affinity,
			WeANDSFUgmCategory category, UgmDialogType dialogType);

	public void requestLocation();

	public void doInternetTest();

	public void setUserPreference(WeFiSpotPreference prefs);
}
