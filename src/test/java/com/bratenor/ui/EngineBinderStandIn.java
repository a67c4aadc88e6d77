package com.bratenor.ui;

import android.os.Bundle;
import android.os.RemoteException;

import com.bratenor.sdk.client.SendStatisticsEventCallable;
import com.bratenor.sdk.common.IWeFiCallback;
import com.bratenor.sdk.common.IWeFiSdkService;
import com.bratenor.sdk.common.NotificationClickedEvent;
import com.bratenor.sdk.common.RemoveProfilesType;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchFilter;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiInternalCmds;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the engine process for UI-process tests: the binder that the UI's WeFiTestLevelClient
 * binds to. It records each call by name (with its main argument where it has one) and sends the
 * callbacks a test gives it to the client that registered through init.
 */
public class EngineBinderStandIn extends IWeFiSdkService.Stub {
	public final List<String> calls = new CopyOnWriteArrayList<String>();
	private IWeFiCallback m_callback;

	/** The client's callback, once it has called init. */
	public IWeFiCallback callback() {
		return m_callback;
	}

	public boolean got(String call) {
		return calls.contains(call);
	}

	/** Sends the engine's settings snapshot, as the engine does before it answers an init with OK. */
	public void sendSettings(WeFiExtendedState state, WeFiSettingsData settings) throws RemoteException {
		m_callback.onSettingsChanged(state, SettingsProperties.ALL_SETTINGS, settings);
	}

	/** Answers the client's init, as the engine does once it is ready. */
	public void sendInitReply(WeANDSFResults result, WeFiExtendedState state, String desc) throws RemoteException {
		m_callback.onInitReply(result, state, desc);
	}

	@Override public void init(IWeFiCallback callback, WeFiSdkClientIdentity id, String key, long flags) {
		m_callback = callback;
		calls.add("init");
	}
	@Override public void unregister(IWeFiCallback callback, WeFiSdkClientIdentity id) { calls.add("unregister"); }
	@Override public void connect(IWeFiCallback c, WeFiSdkClientIdentity id, WeFiAPInfo ap) { calls.add("connect"); }
	@Override public void connectWithPassword(IWeFiCallback c, WeFiSdkClientIdentity id, WeFiAPInfo ap, String pw) { calls.add("connectWithPassword"); }
	@Override public void scanRefresh(IWeFiCallback c, WeFiSdkClientIdentity id) { calls.add("scanRefresh"); }
	@Override public void turnWiFiOn(IWeFiCallback c, WeFiSdkClientIdentity id) { calls.add("turnWiFiOn"); }
	@Override public void turnWiFiOff(IWeFiCallback c, WeFiSdkClientIdentity id) { calls.add("turnWiFiOff"); }
	@Override public void turnAutoModeOn(IWeFiCallback c, WeFiSdkClientIdentity id) { calls.add("turnAutoModeOn"); }
	@Override public void turnAutoModeOff(IWeFiCallback c, WeFiSdkClientIdentity id) { calls.add("turnAutoModeOff"); }
	@Override public void forceServerTalk(IWeFiCallback c, WeFiSdkClientIdentity id) { calls.add("forceServerTalk"); }
	@Override public void quitWeFi(IWeFiCallback c, WeFiSdkClientIdentity id) { calls.add("quitWeFi"); }
	@Override public void removeProfiles(IWeFiCallback c, WeFiSdkClientIdentity id, RemoveProfilesType t) { calls.add("removeProfiles"); }
	@Override public void forgetAp(IWeFiCallback c, WeFiSdkClientIdentity id, WeFiAPInfo ap) { calls.add("forgetAp"); }
	@Override public void killWeFiProcess(IWeFiCallback c, WeFiSdkClientIdentity id) { calls.add("killWeFiProcess"); }
	@Override public void filterScanList(IWeFiCallback c, WeFiSdkClientIdentity id, List<WeFiAPInfo> aps) { calls.add("filterScanList"); }
	@Override public void resetCache(IWeFiCallback c, WeFiSdkClientIdentity id, boolean quit) { calls.add("resetCache"); }
	@Override public void saveRealmCredentials(IWeFiCallback c, WeFiSdkClientIdentity id, String r, String u, String p, boolean a) { calls.add("saveRealmCredentials"); }
	@Override public void sendLogMail(IWeFiCallback c, WeFiSdkClientIdentity id) { calls.add("sendLogMail"); }
	@Override public void ugmVenueWebUpdate(IWeFiCallback c, WeFiSdkClientIdentity id, WeANDSFWifiInfoRequest r, WeFiApAffinity a, WeANDSFUgmCategory u, int t) { calls.add("ugmVenueWebUpdate"); }
	@Override public void sendAllErrors(IWeFiCallback c, WeFiSdkClientIdentity id) { calls.add("sendAllErrors"); }
	@Override public void setMockCellLocation(IWeFiCallback c, WeFiSdkClientIdentity id, WeFiLocation l) { calls.add("setMockCellLocation"); }
	@Override public void searchNetworksInVicinity(IWeFiCallback c, WeFiSdkClientIdentity id, WeANDSFSearchFilter f, boolean count) { calls.add("searchNetworksInVicinity"); }
	@Override public void sendStatisticsEvent(IWeFiCallback c, WeFiSdkClientIdentity id, Bundle b) {
		calls.add("sendStatisticsEvent");
		Object event = b.getParcelable(SendStatisticsEventCallable.STAT_EVENT_KEY);
		if (event instanceof NotificationClickedEvent) {
			calls.add("sendStatisticsEvent " + ((NotificationClickedEvent) event).getNotifType());
		}
	}
	@Override public void sendInternalCmds(IWeFiCallback c, WeFiSdkClientIdentity id, WeFiInternalCmds cmd) { calls.add("sendInternalCmds " + cmd); }
	@Override public void openFile(IWeFiCallback c, WeFiSdkClientIdentity id, String f, boolean copy) { calls.add("openFile"); }
	@Override public void setUserPreference(IWeFiCallback c, WeFiSdkClientIdentity id, WeFiSpotPreference p) { calls.add("setUserPreference"); }
	@Override public void setProperty(IWeFiCallback c, WeFiSdkClientIdentity id, SettingsProperties p, WeFiSettingsData d) { calls.add("setProperty " + p); }
}
