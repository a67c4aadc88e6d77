/*
 * Decides, on each extended-state update, whether to launch the accept-terms save prompt, and
 * keeps a file of SSIDs the user asked not to be prompted about again. openAcceptTermsIfNeeded
 * requires user approval, a mode other than monitor, an SSID different from the last one seen, an
 * SSID absent from the ignore file, and an OPN realm that needs accepted terms without auto-login.
 * Only then does it start AcceptTermSaveOpnDialogActivity in a new task. The file
 * acceptTermsIgnore.txt in the app's home directory holds one SSID per line; addToIgnoredList
 * appends to it and isIgnored rereads it on every check.
 */
package com.bratenor.ui.base.dialog;

import android.content.Intent;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.ui.base.WeFiActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;

public class AcceptTermsPopupMan{

protected static final LoggerWrapper	LOG = LoggerWrapper.getLogger(LogSection.NotifMan);

/**
 * Last SSID evaluated; it blocks repeated checks while the same network stays active and is
 * cleared when an update has no active access point.
 */
private String							m_lastSsid;
private static final String ACCEPT_TERMS_IGNORED_FILE_NAME		= "acceptTermsIgnore.txt";

	public AcceptTermsPopupMan() {
		m_lastSsid = null;
	}

	public void init(){
	}
	
	public void openAcceptTermsIfNeeded(WeFiExtendedState newState){
		if(newState != null){
			boolean userApprovalForAcceptTerms = newState.getUserApprovalForAcceptTerms();
			// do not bring up on monitor mode
			if(userApprovalForAcceptTerms && newState.getConnectionMode() != WeFiConnectionModeType.MONITOR){
				WeFiAPInfo currentAp = newState.getActiveAP();
				if(currentAp != null){
					String ssid = currentAp.getSSID();
					// enter only once per ssid
					if(ssid != null && !ssid.equals(m_lastSsid)){
						// Recorded before the ignore and realm checks, so an SSID that fails them
						// is not checked again until the SSID changes or the access point drops.
						// Example: SSID "A" with autoLogin true sets m_lastSsid to "A", and later
						// updates for "A" skip everything even if autoLogin becomes false.
						m_lastSsid = ssid;
						boolean isIgnored = isIgnored(ssid);
						if(!isIgnored){
							WeFiOpnInfo opnDetails = currentAp.getOpnInfo();
							if(opnDetails != null){
								boolean isAcceptTerms = opnDetails.getIsAcceptTerms();
								WeFiOpnRealmInfo realmInfo = opnDetails.getRealmInfo();
								if(realmInfo != null) {
									boolean autoLogin = realmInfo.autoLogin();
									if(isAcceptTerms && !autoLogin){
										Intent intent = new Intent(SingleWeFiApp.getInstance().App(), AcceptTermSaveOpnDialogActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										// Stopped activities are finished before the prompt is
										// launched in a new task from the application context.
										WeFiActivity.finishStoppedActivities();
										SingleWeFiApp.getInstance().App().startActivity(intent);
									}
								}
							}
						}

					}
				}else{
					// Clearing the SSID lets the same network prompt again after it reconnects.
					// This happens only for updates that already passed the approval and
					// non-monitor checks.
					m_lastSsid = null;
				}
			}
		}
	}
		
	/**
	 * Re-reads the whole file on every call; a missing file means not ignored. A read error keeps
	 * whatever was loaded before it.
	 */
	private boolean isIgnored(String ssid) {
		// Stays false when the file does not exist, so nothing is ignored until addToIgnoredList
		// has written at least once.
		boolean ans = false;
		
		SingleWeFiApp singleWefiApp = SingleWeFiApp.getInstance();
		String homeDir = singleWefiApp.getHomeDir();
		File acceptTermsIgnoredSsid = new File(homeDir, ACCEPT_TERMS_IGNORED_FILE_NAME);	
		if(acceptTermsIgnoredSsid.exists()){
			HashSet<String> ignoredAcceptTermsSet = new HashSet<String>();

			FileInputStream fstream = null;
			BufferedReader reader = null;
			try{
				String line = null;
				String acceptTermsIgnoredSpott;
				fstream = new FileInputStream(acceptTermsIgnoredSsid);
				reader = new BufferedReader(new InputStreamReader(fstream));

				while ((line = reader.readLine()) != null) {
					acceptTermsIgnoredSpott = line;

					LOG.v("PopupMan loading ignored UGM spot ", acceptTermsIgnoredSpott );
					ignoredAcceptTermsSet.add (acceptTermsIgnoredSpott);
					LOG.d("AcceptTermsPopupMan.isIgnored: add new SSID to list: ", acceptTermsIgnoredSpott );
				}
			}catch(Throwable t){
				LOG.e("AcceptTermsPopupMan error reading acceptTerms ignored SSids ", t);
			}finally{
				try {
				if(reader != null){
					reader.close();
				}
				if(fstream != null){
					fstream.close();
				}
				} catch(IOException e) {
					LOG.e("AcceptTermsPopupMan error closing FileInputStream & BufferedReader", e);
				}
			}
			// Matching is against whole lines and is case-sensitive; duplicate lines collapse into
			// one entry in the set.
			ans = ignoredAcceptTermsSet.contains(ssid);
			LOG.d("AcceptTermsPopupMan.isIgnored: SSID=", ssid, ", isIgnored=", ans);
		}
		return ans;
	}
	
	/**
	 * Static so that the dialog activity can call it without a manager instance. FileWriter opens
	 * in append mode, so choosing the same SSID twice adds a second line, which isIgnored
	 * tolerates. IO errors are only logged, in which case the SSID is not remembered.
	 */
	protected static void addToIgnoredList(String ssid){
		SingleWeFiApp singleWefiApp = SingleWeFiApp.getInstance();
		String homeDir = singleWefiApp.getHomeDir();
		File acceptTermsIgnoredSsid = new File(homeDir, ACCEPT_TERMS_IGNORED_FILE_NAME);	

		BufferedWriter writer = null;
		try { 
			if(!acceptTermsIgnoredSsid.exists()){
				acceptTermsIgnoredSsid.createNewFile();
			}
			writer = new BufferedWriter( new FileWriter(acceptTermsIgnoredSsid, true));
			writer.write(ssid);
			writer.newLine();
			writer.flush();
		} catch (IOException e) {
			LOG.e("AcceptTermsPopupMan error appending ssid to acceptTerms ignored SSids ", e);
	    }finally{
	    	try {
			if(writer != null){
	    			writer.close();
	    		}
			} catch (IOException e) {
				LOG.e("AcceptTermsPopupMan error closing BufferedWriter", e);
			}
	    }
	}
}
