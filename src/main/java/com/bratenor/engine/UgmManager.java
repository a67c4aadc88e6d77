/*
 * Each tagging request first logs an analytics event and notifies the observer synchronously. It
 * then creates a UgmVenueWebUpdate, submits it to a thread pool and keeps it in m_webUpdate.
 * Later, sendUgmVenueWebUpdateIfRequired resubmits that same update when it has not succeeded and
 * the connected access point shows it did not take effect.
 */
package com.bratenor.engine;

import android.text.TextUtils;

import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.IAnalyticsManager;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.location.WeFiLocationDetector;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.types.TAffinity;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;

import java.util.ArrayList;

/**
 * This class is responsible for sending UGM information to the server.
 */
public class UgmManager
{	
	protected static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UGM);
	
	private EngineContext m_engCtx;
	/**
	 * Only the most recent request; each ugmVenueWebUpdate call replaces it, so only the latest
	 * tagging can be retried.
	 */
	private UgmVenueWebUpdate m_webUpdate;
	
	public UgmManager(EngineContext engCtx)
	{		
		m_engCtx = engCtx;
	}
	
	public void ugmVenueWebUpdate(WeFiAPInfo activeAp, WeFiApAffinity affinity, UgmDialogType ugmType,
								  WeANDSFUgmCategory venue,
								  UgmObserverItf ugmObserver)
	{
		LOG.d("UgmManager.ugmVenueWebUpdate: affinity=", affinity, ",venue=",venue);
		boolean isClear = notifyUgmUpdateFinishedBeforeWebUpdate(activeAp, affinity, venue, ugmObserver);
		String cnc =String.valueOf(m_engCtx.cpBridge().clientId());
		String cnu =String.valueOf(m_engCtx.cpBridge().userId());
		m_webUpdate = new UgmVenueWebUpdate(ugmObserver, activeAp, affinity, ugmType, venue, cnc, cnu);
		m_webUpdate.submitOnThreadPool();
		// Only a clear, APA_NONE affinity with no venue, is marked succeeded right after
		// submission. The retry path acts only while isSuccess() is false.
		if(isClear)
		{
			m_webUpdate.setSucceded();
		}
	}
	
	public void sendUgmVenueWebUpdateIfRequired(AccessPointItf currentAp, UgmObserverItf ugmObserver, ArrayList<AccessPointItf> apList)
	{
		try
		{
			WiFiCommands wifiCmds = OsObjects.factory().wifiCmds();
			// Any failure in the checks below, such as a null apList, is caught and reported
			// rather than thrown.
			if (m_webUpdate != null && !m_webUpdate.isSuccess() && !m_webUpdate.getIsInProgress() && wifiCmds.isConnected() && currentAp != null)
			{
				LOG.d("sendUgmVenueWebUpdateIfRequired: web Update runnable = ",
					m_webUpdate == null ? "NULL" : (m_webUpdate.getIsInProgress() ? "IN PROGRESS" : (m_webUpdate.isSuccess() ? "SUCCEEDED" : "EXISTS")));
				WeFiAPInfo lastActiveAp = m_webUpdate.getActiveAp();
				String s = currentAp.GetSsid() != null ? currentAp.GetSsid().toString() : "";
				TEncMode currentEncMode = currentAp.GetEncMode();
				String prevSsid = lastActiveAp.getSSID();
				TEncMode prevEncMode = CrossConversion.fromWeANDSFEncryptionType(lastActiveAp.getEncType());
				// The retry applies only while connected to the same SSID and encryption mode the
				// stored update was made for.
				if (TextUtils.equals(s, prevSsid) && currentEncMode.equals(prevEncMode))
				{
					boolean isBssidInScan = false;
					String lastBssid = lastActiveAp.getBSSIDAsString();
					for(AccessPointItf ap : apList)
					{
						String bssid = ap.GetBssid().toString();
						if (TextUtils.equals(lastBssid, bssid))
						{
							isBssidInScan = true;
							break;
						}
					}
					if (isBssidInScan)
					{
						TCategory currentCategory = currentAp.GetCategory();
						TAffinity currentAffinity = currentAp.GetAffinity();
						TCategory prevCategory = CrossConversion.fromWeANDSFApCategories(lastActiveAp.getCategory());
						TAffinity prevAffinity = CrossConversion.fromWeFiApAffinity(lastActiveAp.getAffinity());
						// The current category or affinity differing from what was sent is taken
						// as a failed tagging. The same update object is resubmitted with the
						// values captured when it was created.
						if (currentCategory != prevCategory || currentAffinity != prevAffinity)
						{
							LOG.d("sendUgmVenueWebUpdateIfRequired: last tagging failed on ", lastActiveAp, ", send again");
							m_webUpdate.submitOnThreadPool();
						}
					}
				}
			}
		}
		catch(Throwable t)
		{
			ErrorReportsMngr.errorReport(t);
		}
	}
	
	/**
	 * newCat starts as NONE. With APA_NONE affinity and a venue it becomes COFFEESHOP, and with no
	 * venue the call counts as a clear. Any other affinity keeps NONE, and the venue's own value
	 * never affects the category.
	 */
	private boolean notifyUgmUpdateFinishedBeforeWebUpdate(WeFiAPInfo activeAp,
			WeFiApAffinity affinity, WeANDSFUgmCategory venue,
			UgmObserverItf ugmObserver)
	{
		boolean isClear = false;
		WeANDSFApCategories newCat = WeANDSFApCategories.NONE;
		if(affinity.equals(WeFiApAffinity.APA_NONE))
		{			
			if(venue==null)
			{				
				isClear=true;
			}
			else if(newCat==WeANDSFApCategories.NONE ||
					newCat==WeANDSFApCategories.NOT_SUPPORTED)
			{					
					newCat=WeANDSFApCategories.COFFEESHOP;
			}
		}
		IAnalyticsManager anlytcs = AnalyticsManager.getInstance();
		WeFiLocation loc = WeFiLocationDetector.getLastLocation();			
		anlytcs.trackUGMEvent(loc, newCat, affinity, activeAp, 1L);
	    ugmObserver.onUGMUpdateFinished(true, activeAp, newCat, affinity);
		return isClear;
	}


}
