/*
 * Picks which notification to show when Wi-Fi is connected with verified internet and the wakeup
 * setting is on; this class only decides and is never shown itself. Callers pass the skip and
 * save-credentials flags through setParams, then call getRealTimeNotif, which returns one of three
 * notifications: the shared save-credentials notification, a fresh UGM notification or a fresh
 * non-UGM one. The returned object is the one whose processBeforeShow and text getters are used,
 * since this class's own processBeforeShow throws. setArrayKey ties the class to every INTERNET
 * state that has wakeup ON.
 */
package com.bratenor.notifications.states;

import android.text.TextUtils;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.notifications.NotifManStatesKey;
import com.bratenor.notifications.NotificationExecuter;
import com.bratenor.notifications.actions.NotificationAction;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiUgmStatus;
import com.bratenor.sdk.common.WeFiWakeUpWiFi;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;

import java.util.ArrayList;

public class WiFiConnectedInternetVerified extends NotificationExecuter
{
	/**
	 * Created on first use by getSaveCredentialsNotif and then reused, so repeated calls on this
	 * object return the same save-credentials notification.
	 */
	private SaveCredentialsToWisprOpn m_saveCred;
	protected boolean	m_PopUpHasBeenShown 		= false;
	/**
	 * Both flags are written only by setParams and keep their values until the next call;
	 * m_ToShowSaveCredNotif starts false.
	 */
	private boolean		m_isUgmSkipped 				= false;
	private boolean		m_ToShowSaveCredNotif;
	
	@Override
	public void setPopUpHasBeenShown(boolean toSet)
	{
		this.m_PopUpHasBeenShown = toSet;
	}

	@Override
	public void processBeforeShow(WeFiExtendedState state)
	{
		// Callers must first resolve this dispatcher through getRealTimeNotif; the UGM and non-UGM
		// subclasses override this method.
		throw new UnsupportedOperationException("processBeforeShow method should never be called in WiFiConnectedInternetVerified");
	}
	
	@Override
	protected void setArrayKey()
	{				
		m_statesKey = new ArrayList<NotifManStatesKey>();
		
		// Adds one key for each availability and cell-data pair, all with INTERNET and wakeup ON,
		// so the key count is the product of the two enum sizes.
		for ( WeFiWiFiAvailabilities avl : WeFiWiFiAvailabilities.values())
		{
			for( WeFiCellDataState cell : WeFiCellDataState.values())
			{
				m_statesKey.add(new NotifManStatesKey(WeFiWiFiState.INTERNET, cell, 
													  WeFiWakeUpWiFi.ON, avl));
			}
		}		
	}	
	
	@Override
	public  NotificationExecuter getRealTimeNotif(WeFiExtendedState state)
	{
	
		boolean isUGM 				= false;  
		boolean cnrNotZero			= false;
		boolean ssidExist 			= false;
		WeFiAPInfo ap				= null;
		WeFiApAffinity aff			= null;
		WeANDSFApCategories cat 	= null;
		WiFiConnectedInternetVerified notif = null;
		
		// check what is earliest in the flow - Save Credential notification if needed or Ugm or simple notification
		if (m_ToShowSaveCredNotif)
		{
			notif = getSaveCredentialsNotif();
		}
		else
		{
			// Any setting value divisible by 10 turns UGM off, for example 0 or 20; a value of 11
			// gives 11 % 10 = 1 and goes on to the checks.
			if (SingleWeFiApp.settingChanger().getWfShowUgmNotif()%10 == 0)
			{
				LOG.d("WiFiConnectedInternetVerified.getRealTimeNotif, SingleWeFiApp.settingChanger().getWfShowUgmNotif() % 10 = 0");
				isUGM = false;
			}  
			else
			{
				ap = state.getActiveAP();
				// With no active AP, isUGM stays false and the non-UGM notification is chosen.
				if (ap != null)
				{
					// Check that we have proper data for showing UGM: cnr, ssid, category and affinity.
					if (ap.getWeFiApId() != 0)
					{
						cnrNotZero = true;
					}
					
					if (!TextUtils.isEmpty(ap.getSSID()))
					{
						ssidExist = true;
					}
					
					aff = ap.getAffinity();
					cat = ap.getCategory();
	
					
					// Decide whether to show the UGM notification or not
					if ((aff == WeFiApAffinity.APA_NONE) && 
						(cat == WeANDSFApCategories.NONE) &&
						(!m_isUgmSkipped) &&
						cnrNotZero && areWeAfterSendConnect(state) &&
						!ap.getIsOpn() && ssidExist &&
						ap.getUgmStatus().equals(WeFiUgmStatus.UGMS_ALLOWED))
							isUGM = true;
					else
					{
						isUGM = false;
					}
					
					LOG.d("WiFiConnectedInternetVerified.show: isUGM:",Boolean.toString(isUGM),",cnrNotZero:",Boolean.toString(cnrNotZero),",ssidExist:",Boolean.toString(ssidExist),",Affinity:", aff,",Category:",cat);
				}
			}
			// getUgm and getNonUgm build a new object on each call, so no display state carries
			// over between calls.
			notif = (isUGM == true)?getUgm():getNonUgm();
		}
		return notif;
	}
	
	/**
	 * Must run before getRealTimeNotif, whose choice depends on both flags.
	 */
	@Override
	public void setParams(boolean isSkipped, boolean ToOpenSaveCredDialog)
	{
		m_isUgmSkipped 			= isSkipped;
		m_ToShowSaveCredNotif 	= ToOpenSaveCredDialog;
	}

	/**
	 * Placeholder values for the dispatcher; the UGM and non-UGM subclasses override the type,
	 * action, text and icon getters.
	 */
	@Override
	public int getNotifTypeValue()
	{	
		return -1;
	}

	@Override
	public int getNotifActionValue()
	{
		return -1;
	}

	@Override
	public String getTickerText(WeFiExtendedState state)
	{
		return null;
	}

	@Override
	public String getContent(WeFiExtendedState state)
	{
		return null;
	}

	@Override
	public String getTitleText(WeFiExtendedState state)
	{
		return null;
	}

	@Override
	public int getIconId()
	{
		return 0;
	}

	@Override
	public NotificationAction[] getNotificationActions()
	{
		return null;
	}
	
	@Override
	public boolean getIsUserActionRequired()
	{
		return false;
	}
	
	/**
	 * Both subclasses inherit true from here, so they are still identified as the
	 * internet-verified state.
	 */
	@Override
	public boolean getIsWiFiConnectedInternetVerified()
	{
		return true;
	}
	
	protected WiFiConnectedInternetVerifiedUgm getUgm()
	{
		return new WiFiConnectedInternetVerifiedUgm();
	}
	
	protected WiFiConnectedInternetVerifiedNonUgm getNonUgm()
	{
		return new WiFiConnectedInternetVerifiedNonUgm();
	}
	
	/**
	 * Lazy creation means one SaveCredentialsToWisprOpn per dispatcher instance.
	 */
	protected SaveCredentialsToWisprOpn getSaveCredentialsNotif()
	{
		if (m_saveCred == null)
		{
			m_saveCred = new SaveCredentialsToWisprOpn();
		}
		return m_saveCred;
	}
	
	/**
	 * True only for SEND_TOPOLOGY, SEND_BEHAVIOR or CONVERSATION_SUCCEEDED; every other server
	 * state, null included, blocks UGM.
	 */
	private boolean areWeAfterSendConnect(WeFiExtendedState state)
	{
		boolean retVal = false;
		WeFiServerState serverState = state.getServerState();
		
		if (serverState == WeFiServerState.SEND_TOPOLOGY ||
			serverState == WeFiServerState.SEND_BEHAVIOR ||
			serverState == WeFiServerState.CONVERSATION_SUCCEEDED )
		{
			retVal = true;
		}
		return retVal;
	}

	
}
