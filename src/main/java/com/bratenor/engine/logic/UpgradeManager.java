/*
 * Singleton that detects a first run after install or upgrade by comparing the running engine
 * version with the version saved in EnginePrefs. The constructor loads the saved and current
 * versions and EULA versions, then runs checkVersionUpdate once. On a mismatch it stores install
 * and upgrade times, reports an analytics event and saves the new version, so later checks do
 * nothing until the version changes again.
 */
package com.bratenor.engine.logic;

import android.text.TextUtils;

import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

public class UpgradeManager  {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UpgradeMan); 

	private static UpgradeManager INSTANCE = null;
	/**
	 * Kept in memory only, so it is true for the rest of the process that detected the version
	 * change.
	 */
	private boolean m_versionUpdated = false;
	private EnginePrefsItf  m_enginePrefs;
	private String m_lastInstalledVersion;
	private String m_currentVersion;
	private int m_lastApprovedEulaVersion;
	private int m_currentEulaVersion;
	
	private UpgradeManager ()
	{
		m_enginePrefs = EnginePrefs.getInstance();
		m_lastInstalledVersion = m_enginePrefs.savedWeFiVer();
		m_currentVersion = WeFiVersionManager.weFiVer();
		m_lastApprovedEulaVersion = m_enginePrefs.EulaVersion();
		m_currentEulaVersion = WeFiVersionManager.getEULAVersion();

		//Check for version update
		checkVersionUpdate();
		
		LOG.i("Finished creating UpgradeManager");
	}
	
	public static UpgradeManager getInstance () {
        if(INSTANCE==null) {
            INSTANCE = new UpgradeManager();
        }
        return INSTANCE;
	}
	
	public boolean isFirstRunAfterInstallOrUpgrade() {
		return m_versionUpdated;
	}
	
	public boolean isFirstInstall(){
		// Install and upgrade times are written with the same value on a fresh install. A later
		// upgrade rewrites only upgradeTime, which makes this false. For example, an install at T
		// gives T == T, and an upgrade at T2 gives T != T2.
		return (EnginePrefs.getInstance().installTime() == EnginePrefs.getInstance().upgradeTime());
		
	}

	/**
	 * @return whether a new EULA version exists for this application
	 */
	public boolean newEulaVersionExists() {
		
		// Any difference counts, including a current EULA version lower than the approved one.
		return (m_lastApprovedEulaVersion != m_currentEulaVersion);
	}

	private void updateWeFiVersion() { 
		m_enginePrefs.savedWeFiVer(m_currentVersion);
		m_lastInstalledVersion = m_currentVersion;
	}
	
	
	public void checkVersionUpdate()
	{
		if (!m_currentVersion.equals(m_lastInstalledVersion))
		{
			LOG.i("Running version upgrade flow");
			m_versionUpdated = true;
			
			// An empty saved version is treated as a fresh install rather than an upgrade.
			if (TextUtils.isEmpty(m_lastInstalledVersion)) {
				long installTime = System.currentTimeMillis();
				EnginePrefs.getInstance().installTime(installTime);
				EnginePrefs.getInstance().upgradeTime(installTime);
				AnalyticsManager.getInstance().trackInstallEvent();
			} else {
				EnginePrefs.getInstance().upgradeTime(System.currentTimeMillis());
				AnalyticsManager.getInstance().trackUpgradeEvent();
			}

			// Saving the current version makes repeated calls no-ops, including the second call
			// made from MultipleInstancesHelper.
			updateWeFiVersion();
		}
	}
	
	/**
	 * Updates both the in-memory field and the preference, so newEulaVersionExists returns false
	 * from now on and after a restart.
	 */
	public void acceptEula() {
		AnalyticsManager.getInstance().trackEventEulaAccept();
		m_lastApprovedEulaVersion = m_currentEulaVersion;
		m_enginePrefs.EulaVersion(m_currentEulaVersion);
	}
	
}
