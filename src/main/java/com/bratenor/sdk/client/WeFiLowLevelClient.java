package com.bratenor.sdk.client;

import android.content.Context;
import android.os.RemoteException;

import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.IWeFiCallback;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWifiConfiguration;

import java.util.List;

/**
 * The client of the WeFi engine service that an app uses: init with the app's key and an
 * observer, the basic commands (connect, scan, Wi-Fi and auto mode on/off, server talk, quit,
 * unregister), and the engine's callbacks handed to the observer. The callbacks arrive on a binder
 * thread and reach the observer on the main looper through the notifyOn* methods. The callbacks
 * that WeFiCallbackBitFlags name come only if LowLevelCallbackFlags asks for them; this level asks
 * for none of them and leaves their notifyOn* empty, the test level asks for them and forwards.
 */
public class WeFiLowLevelClient extends WeFiBaseClient
{
	/** The WeFiCallbackBitFlags bits of the callbacks that the clients of this process want. */
	protected static Long LowLevelCallbackFlags = initFlags();

	protected IWeFiLowLevelObserver m_lowObsrvr = null;
	protected IWefiSettingChanger m_clientSettingChanger = null;
	/** The same object as m_clientSettingChanger: the copy of the engine settings it keeps. */
	private final ClientSettingChanger m_settings = new ClientSettingChanger(this);

	/**
	 * The low-level set: none of the flagged callbacks. The ones without a flag (init reply, mode
	 * and Wi-Fi state, settings, request errors) always come.
	 */
	protected static Long initFlags()
	{
		return 0L;
	}

	public WeFiLowLevelClient()
	{
		m_callback = new CallbackStub();
		m_clientSettingChanger = m_settings;
	}

	/**
	 * Binds the engine service and registers this client with it; the answer comes to the
	 * observer's onInitReply. The key goes to the service as it is.
	 */
	public void init(Context ctx, String key, IWeFiLowLevelObserver obsrvr)
	{
		m_lowObsrvr = obsrvr;
		initClient(ctx, key);
	}

	public IWefiSettingChanger settingChanger()
	{
		return m_clientSettingChanger;
	}

	@Override
	protected long callbackFlags()
	{
		return LowLevelCallbackFlags;
	}

	//------------------------------------------------------ commands
	public void connect(final WeFiAPInfo apInfo) throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		executeRemoteRequest(new LowLevelCallable(this, "connect")
		{
			@Override
			protected void innerCall() throws RemoteException
			{
				m_clnt.m_serviceProxy.connect(m_clnt.m_callback, m_clnt.m_id, apInfo);
			}
		});
	}

	public void connectWithPassword(final WeFiAPInfo apInfo, final String password)
			throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		executeRemoteRequest(new LowLevelCallable(this, "connectWithPassword")
		{
			@Override
			protected void innerCall() throws RemoteException
			{
				m_clnt.m_serviceProxy.connectWithPassword(m_clnt.m_callback, m_clnt.m_id, apInfo, password);
			}
		});
	}

	public void scanRefresh() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		executeRemoteRequest(new LowLevelCallable(this, "scanRefresh")
		{
			@Override
			protected void innerCall() throws RemoteException
			{
				m_clnt.m_serviceProxy.scanRefresh(m_clnt.m_callback, m_clnt.m_id);
			}
		});
	}

	public void turnWiFiOn() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		executeRemoteRequest(new LowLevelCallable(this, "turnWiFiOn")
		{
			@Override
			protected void innerCall() throws RemoteException
			{
				m_clnt.m_serviceProxy.turnWiFiOn(m_clnt.m_callback, m_clnt.m_id);
			}
		});
	}

	public void turnWiFiOff() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		executeRemoteRequest(new LowLevelCallable(this, "turnWiFiOff")
		{
			@Override
			protected void innerCall() throws RemoteException
			{
				m_clnt.m_serviceProxy.turnWiFiOff(m_clnt.m_callback, m_clnt.m_id);
			}
		});
	}

	public void turnAutoModeOn() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		executeRemoteRequest(new LowLevelCallable(this, "turnAutoModeOn")
		{
			@Override
			protected void innerCall() throws RemoteException
			{
				m_clnt.m_serviceProxy.turnAutoModeOn(m_clnt.m_callback, m_clnt.m_id);
			}
		});
	}

	public void turnAutoModeOff() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		executeRemoteRequest(new LowLevelCallable(this, "turnAutoModeOff")
		{
			@Override
			protected void innerCall() throws RemoteException
			{
				m_clnt.m_serviceProxy.turnAutoModeOff(m_clnt.m_callback, m_clnt.m_id);
			}
		});
	}

	public void ForceServerTalk() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		executeRemoteRequest(new LowLevelCallable(this, "ForceServerTalk")
		{
			@Override
			protected void innerCall() throws RemoteException
			{
				m_clnt.m_serviceProxy.forceServerTalk(m_clnt.m_callback, m_clnt.m_id);
			}
		});
	}

	public void QuitWeFi() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		executeRemoteRequest(new LowLevelCallable(this, "QuitWeFi")
		{
			@Override
			protected void innerCall() throws RemoteException
			{
				m_clnt.m_serviceProxy.quitWeFi(m_clnt.m_callback, m_clnt.m_id);
			}
		});
	}

	/**
	 * Asks the engine to drop this client; on its answer (onUnregister) the service is unbound.
	 */
	public void Unregister() throws WeFiNotInitializedException, WeFiInvalidClientException
	{
		executeRemoteRequest(new LowLevelCallable(this, "Unregister")
		{
			@Override
			protected void innerCall() throws RemoteException
			{
				m_clnt.m_serviceProxy.unregister(m_clnt.m_callback, m_clnt.m_id);
			}
		});
	}

	//------------------------------------------------------ notifications to the observer
	@Override
	protected void notifyOnInitReply(final WeANDSFResults initResult, final WeFiBasicState currState,
			final String initFailDesc)
	{ m_lowObsrvr.onInitReply( initResult, currState, initFailDesc ); }

	protected void notifyOnWeFiAutoModeChanged(final WeFiBasicState currState)
	{ m_lowObsrvr.onWeFiAutoModeChanged( currState ); }

	protected void notifyOnWiFiStateChanged(final WeFiBasicState currState)
	{ m_lowObsrvr.onWiFiStateChanged( currState ); }

	@Override
	protected void notifyOnServiceDisconnected()
	{ m_lowObsrvr.onServiceDisconnected(); }

	@Override
	protected void notifyOnRequestError(final WeFiRequests request, final WeANDSFResults error)
	{ m_lowObsrvr.onRequestError( request, error ); }

	protected void notifyOnSettingsChanged(final WeFiExtendedState newState, final SettingsProperties property,
			final WeFiSettingsData data)
	{ m_lowObsrvr.OnSettingsChanged( newState, property, data ); }

	protected void notifyOnUnregister()
	{ m_lowObsrvr.onUnregister(); }

	// The flagged callbacks and the answers to the test-level requests: a low-level client does
	// not ask for them, so they are not handled here; WeFiTestLevelClient forwards them.
	protected void notifyOnServerStateChanged(final WeFiExtendedState newState) {}

	protected void notifyOnCommCacheStateChanged(final CommCacheState state) {}

	protected void notifyOnCommCacheFileDownloaded(final String fileName, final String fullPath,
			final String httpResult) {}

	protected void notifyOnRealmListUpdate(final List<WeFiOpnRealmInfo> realmList) {}

	protected void notifyOnPrefListUpdate(final List<WeFiSpotPreference> prefList) {}

	protected void notifyOnExtendedStateChanged(final WeFiExtendedState currState,
			final WeFiSdkStateChangedEvents eventType) {}

	protected void notifyOnWeANDSFSearchResponse(final List<WeANDSFSearchResponse> searchResponseList,
			final boolean isUpdated) {}

	protected void notifyOnGetWeFiTechStateResponse(final String weFiTechState) {}

	protected void notifyOnGetSessionsResponse(final String sessions) {}

	protected void notifyOnGetFileListResponse(final List<String> fileList) {}

	protected void notifyOnGetProfileListResponse(final WeFiWifiConfiguration profileList) {}

	/**
	 * A basic command: allowed in every state, needs init; it has no request type for the
	 * observer, so its status is logged.
	 */
	private static abstract class LowLevelCallable extends WeFiClientCallable
	{
		private final String m_name;

		LowLevelCallable(WeFiBaseClient clnt, String name)
		{
			super(clnt);
			m_name = name;
		}

		@Override
		public boolean validateInitialization()
		{
			return true;
		}

		@Override
		protected void sendStatusOnService(WeANDSFResults status)
		{
			LOG.d("WeFiLowLevelClient - ", m_name, " status ", status);
		}

		@Override
		protected boolean checkActionByState(WeFiBasicState StateIn)
		{
			return true;
		}
	}

	/**
	 * The callback binder the engine answers on. Each call is handed to the main looper, where
	 * the state is kept and the matching notifyOn* runs.
	 */
	private class CallbackStub extends IWeFiCallback.Stub
	{
		@Override
		public void onInitReply(final WeANDSFResults initResult, final WeFiExtendedState state,
				final String initFailDesc)
		{
			m_handler.post(new Runnable() { public void run() {
				onInitEnded(initResult, state, initFailDesc);
			}});
		}

		@Override
		public void onWeFiAutoModeChanged(final WeFiExtendedState state)
		{
			m_handler.post(new Runnable() { public void run() {
				setCurrState(state);
				notifyOnWeFiAutoModeChanged(state);
			}});
		}

		@Override
		public void onWiFiStateChanged(final WeFiExtendedState state)
		{
			m_handler.post(new Runnable() { public void run() {
				setCurrState(state);
				notifyOnWiFiStateChanged(state);
			}});
		}

		@Override
		public void onServerStateChanged(final WeFiExtendedState state)
		{
			m_handler.post(new Runnable() { public void run() {
				setCurrState(state);
				notifyOnServerStateChanged(state);
			}});
		}

		@Override
		public void onExtendedStateChanged(final WeFiExtendedState state, final WeFiSdkStateChangedEvents eventType)
		{
			m_handler.post(new Runnable() { public void run() {
				setCurrState(state);
				notifyOnExtendedStateChanged(state, eventType);
			}});
		}

		@Override
		public void onSettingsChanged(final WeFiExtendedState state, final SettingsProperties property,
				final WeFiSettingsData data)
		{
			m_handler.post(new Runnable() { public void run() {
				m_settings.onSettingsChanged(property, data);
				notifyOnSettingsChanged(state, property, data);
			}});
		}

		@Override
		public void onCommCacheStateChanged(final CommCacheState state)
		{
			m_handler.post(new Runnable() { public void run() {
				notifyOnCommCacheStateChanged(state);
			}});
		}

		@Override
		public void onCommCacheFileDownloaded(final String fileName, final String fullPath, final String httpResult)
		{
			m_handler.post(new Runnable() { public void run() {
				notifyOnCommCacheFileDownloaded(fileName, fullPath, httpResult);
			}});
		}

		@Override
		public void onRealmListUpdate(final List<WeFiOpnRealmInfo> realmList)
		{
			m_handler.post(new Runnable() { public void run() {
				notifyOnRealmListUpdate(realmList);
			}});
		}

		@Override
		public void onPrefListUpdate(final List<WeFiSpotPreference> prefList)
		{
			m_handler.post(new Runnable() { public void run() {
				notifyOnPrefListUpdate(prefList);
			}});
		}

		@Override
		public void onWeANDSFSearchResponse(final List<WeANDSFSearchResponse> searchResponseList,
				final boolean isUpdated)
		{
			m_handler.post(new Runnable() { public void run() {
				notifyOnWeANDSFSearchResponse(searchResponseList, isUpdated);
			}});
		}

		@Override
		public void onWeANDSFCountResponse(int totalCount, boolean isUpdated)
		{
			// No observer of this SDK takes a count.
			LOG.d("WeFiLowLevelClient - count response: ", totalCount, " updated=", isUpdated);
		}

		@Override
		public void onGetWeFiTechStateResponse(final String weFiTechState)
		{
			m_handler.post(new Runnable() { public void run() {
				notifyOnGetWeFiTechStateResponse(weFiTechState);
			}});
		}

		@Override
		public void onGetSessionsResponse(final String sessions)
		{
			m_handler.post(new Runnable() { public void run() {
				notifyOnGetSessionsResponse(sessions);
			}});
		}

		@Override
		public void onGetFileListResponse(final List<String> fileList)
		{
			m_handler.post(new Runnable() { public void run() {
				notifyOnGetFileListResponse(fileList);
			}});
		}

		@Override
		public void onGetProfileListResponse(final WeFiWifiConfiguration profileList)
		{
			m_handler.post(new Runnable() { public void run() {
				notifyOnGetProfileListResponse(profileList);
			}});
		}

		@Override
		public void onGetOperationModeResponse(WeANDSFOperationModeResponse response)
		{
			// No observer of this SDK takes the operation mode.
			LOG.d("WeFiLowLevelClient - operation mode response: ", response);
		}

		@Override
		public void onRequestError(final WeFiRequests request, final WeANDSFResults error)
		{
			m_handler.post(new Runnable() { public void run() {
				notifyOnRequestError(request, error);
			}});
		}

		@Override
		public void onUnregister()
		{
			m_handler.post(new Runnable() { public void run() {
				onUnregistered();
				notifyOnUnregister();
			}});
		}
	}
}
