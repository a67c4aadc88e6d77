package com.bratenor.engine.sdk.callback;

import android.os.RemoteException;

import com.bratenor.engine.ServiceCmds;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.MultipleInstancesHelper;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.sdk.SdkClient;
import com.bratenor.engine.sdk.SdkClientsSmartCollection;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeFiCallbackBitFlags;
import com.bratenor.sdk.common.WeFiEngineAppInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiSdkClientIdentity;

import java.util.HashMap;

/**
 * Action runnable for sending WEANDSF get operation mode response to engine clients
 */
public class GetOperationModeResponseAction extends BroadcastRunnable {

	WeFiExtendedState m_state; 
		
	/**
	 * The state may be null; activate then reports 0 for both the device id and the policy id.
	 */
	public GetOperationModeResponseAction(SdkClientsSmartCollection clntsColl, WeFiExtendedState state) {
		super(clntsColl);
		m_state = state;
	}

	/**
	 * Send to client 'WEANDSF get operation mode response'
	 *
	 * @param clnt The engine client to send callback to
	 * @param clntId The engine client's id
	 */
	@Override
	public void activate(SdkClient clnt, WeFiSdkClientIdentity clntId) throws RemoteException {
		// Every value is re-read each time activate runs, so each client gets the engine state as
		// it is at its own turn.
		WeFiEngineAppInfo currApp = MultipleInstancesHelper.getCurrentEngineAppInfo(SingleServiceContext.getInstance().App());
		ProvisionClientMode  clientMode = SingleServiceContext.settingChanger().getLastClientModeRequestedByApi();
		String domainId = currApp.getDomainId();
		boolean isCM = currApp.isConnectionManager();
		String groupIds = EnginePrefs.getInstance().getWfGroupIds();
		boolean autoWiFiEnabled = SingleServiceContext.settingChanger().getWfAutomaticWiFiOnEnabled();
		
		long updateCacheTime = ((ServiceCmds) SingleServiceContext.getInstance().cmds()).getLastCacheUpdateTime();
		
		long cnc = 0;
		int policyId = 0;
		// Without a state, cnc and policyId keep their 0 defaults.
		if (m_state != null){
			cnc = m_state.getWeFiDeviceId();
			policyId = m_state.getPolicyId();
		}
		
		// find the connection manager app, if any
		String cmDomainId = null;
		String cmVersion = null;
		// Picks the first connection-manager app met in HashMap order. With several such apps,
		// which one is reported is not defined. With none, or no app map, cmDomainId and cmVersion
		// stay null.
		HashMap<String, WeFiEngineAppInfo> apps = SingleServiceContext.getInstance().getAppInfLst();
		if (apps != null) {
			for (WeFiEngineAppInfo appInf : apps.values()){
				if (appInf != null && appInf.isConnectionManager()) {
					cmDomainId = appInf.getDomainId();
					cmVersion = appInf.getServiceVersion();
					break;
				}
			}
		}
		
		String clientVer = null;
        // clientVer stays null when the client's version is unknown.
        if (clnt.otherPartyVer() != null){
            clientVer = clnt.otherPartyVer().name();
        }
		
		WeANDSFOperationModeResponse resp = new WeANDSFOperationModeResponse(clientMode,
				currApp.getServiceVersion(),
				updateCacheTime,
				cnc,
				policyId,
				groupIds,
				autoWiFiEnabled,
				domainId,
				clientVer,
				cmDomainId,
				cmVersion,
				isCM);

		SdkService.LOG.d("GetOperationModeResponseAction -response: " + resp);
		clnt.callback().onGetOperationModeResponse(resp);
	}

	/**
	 * Indicate to callback helper whether the runnable allowed to run w/o given callback. 
	 * @return true if allowed when the callback is null. 
	 */
	@Override
	public boolean nullCallbackAllowed() {
		// This response is meaningless without a callback, so clients without one are skipped.
		return false; 
	}

	/**
	 * Retrieve the callback that this runnable need to run
	 * @return The event specific callback
	 */
	@Override
	protected WeFiCallbackBitFlags matchingCallback() {
		return WeFiCallbackBitFlags.onOperationModeResponse; 
	}
}
