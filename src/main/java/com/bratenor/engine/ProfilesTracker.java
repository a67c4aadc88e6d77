/*
 * Tracks the set of saved Wi-Fi configurations between calls and reports which profiles appeared
 * or disappeared, tagging each with a change kind, a creator and, for removals, who removed it.
 * init loads the last persisted set from a versioned snapshot file or takes the current
 * configurations. On the first run ever, init reports every current profile once as pre-existing.
 * After that, getChangedProfiles diffs each new configuration list against m_latestProfs and
 * merges the result back. onProfileAddedByWeFi and onProfileRemovedByWeFi record this app's own
 * edits so the next diff can attribute them, and init must run before getChangedProfiles returns
 * anything.
 */
package com.bratenor.engine;

import android.net.wifi.WifiConfiguration;

import com.bratenor.base.BaseUtil;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.TextUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.Logger;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.sdk.common.GsonConvert;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiProfileChange;
import com.bratenor.sdk.common.WeFiProfileCreator;
import com.bratenor.types.Ssid;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ProfilesTracker
{
	protected static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Engine);
	/**
	 * Header that the snapshot file's first line must start with; a file with any other header is
	 * ignored and the tracker falls back to the live configurations.
	 */
	private static final String m_profilesCacheVerStr = "V3";
	private File m_profSnapshot;
	/**
	 * Last known profile set, null until loadProfilesSnapshot runs; removals are returned as the
	 * objects held here, so markers set on them, such as removed by WeFi, carry into the next
	 * diff.
	 */
	private HashSet<WeFiApProfile> m_latestProfs = null;
	/**
	 * Profiles announced by onProfileAddedByWeFi, matched against the next batch of detected
	 * creations and cleared after that batch.
	 */
	private HashSet<WeFiApProfile> m_AddedProfs = new HashSet<WeFiApProfile>();
	private boolean m_initDone = false;
	private WiFiCommands m_wifiCmds;
	/**
	 * Persisted through EnginePrefs, so the one-time pre-existing report is not repeated after a
	 * restart.
	 */
	private boolean m_preExistingCheckDone;

	public ProfilesTracker(WiFiCommands wifiCmds)
	{
		m_wifiCmds = wifiCmds;
		m_profSnapshot = new File(SingleWeFiApp.getInstance().getHomeDir(), "profilesSnapshot.txt");
		m_preExistingCheckDone = EnginePrefs.getInstance().getPreExistingProfilesCheckDone();
		LOG.d("ProfilesTracker pre existing check ", m_preExistingCheckDone);
	}
	
	/**
	 * The snapshot is loaded before m_initDone is set because getChangedProfiles returns null
	 * until then. If the pre-existing report yields nothing, a normal diff against the snapshot is
	 * returned instead. In what init returns, USER removals are reset to null while OS and WEFI
	 * removals keep their marker.
	 */
	public WeFiApProfile[] init(List<WifiConfiguration> wifiConfList)
	{
		loadProfilesSnapshot(wifiConfList);
		WeFiApProfile[] initialProfs = getPreExistingProfiles(convertToWeFiApProfile(wifiConfList));
		m_initDone = true;
		if (initialProfs == null)
			initialProfs = getChangedProfiles(wifiConfList);
		if (initialProfs != null)
		{
			for (WeFiApProfile p: initialProfs)
			{
				if (WeFiApProfile.ERemovedBy.USER.equals(p.getRemovedBy()))
				{
					p.setRemovedBy(null);
				}
			}
		}
		return initialProfs;
	}
	
	/**
	 * Returns every current profile tagged as created and pre-existing, but only while the
	 * persisted check is pending. The check is marked done even for zero profiles (returning
	 * null), but not when currentProfs is null, e.g. Wi-Fi off, so it is tried again later.
	 */
	private WeFiApProfile[] getPreExistingProfiles(HashSet<WeFiApProfile> currentProfs)
	{
		WeFiApProfile[] initialProfs = null;
		if (!m_preExistingCheckDone && currentProfs != null)
		{
			int numOfProfiles  = currentProfs.size();
			if (numOfProfiles > 0)
			{
				LOG.d("ProfilesTracker found ", numOfProfiles, " pre-existing profiles");
				initialProfs = new WeFiApProfile[currentProfs.size()];
				int count = 0;
				for (WeFiApProfile p: currentProfs)
				{
					p.setChange(WeFiProfileChange.PROFILE_CREATED);
					p.setCreator(WeFiProfileCreator.PROFILE_PRE_EXISTING);
					initialProfs[count] = p;
					count++;
				}
			}
			EnginePrefs.getInstance().setPreExistingProfilesCheckDone();
			m_preExistingCheckDone = true;
		}
		return initialProfs;
	}

	/**
	 * Returns null before init, while Wi-Fi is off, or when nothing changed; otherwise creations
	 * come first, then removals. getDiffs stamps the change kind on the objects themselves: taken
	 * from currProfs for creations and from m_latestProfs for removals.
	 */
	public WeFiApProfile[] getChangedProfiles(List<WifiConfiguration> wifiConfList)
	{
		WeFiApProfile[] profs = null;
		if (m_initDone && m_wifiCmds.isOn())
		{
			HashSet<WeFiApProfile> currProfs = convertToWeFiApProfile(wifiConfList);
			ArrayList<WeFiApProfile> addedProfs = null;
			ArrayList<WeFiApProfile> removedProfs = null;
			if (currProfs != null)
			{
				addedProfs = getDiffs(currProfs, m_latestProfs, WeFiProfileChange.PROFILE_CREATED);
				removedProfs = getDiffs(m_latestProfs, currProfs, WeFiProfileChange.PROFILE_REMOVED);
				// Removed profiles are classified against the priorities still present in
				// currProfs.
				markProfilesErasedByOS(removedProfs, currProfs);
				markProfilesAsCreatedByWeFi(addedProfs);
				if (addedProfs.size() + removedProfs.size() > 0)
				{
					profs = new WeFiApProfile[addedProfs.size() + removedProfs.size()];
					int count = 0;
					if (addedProfs.size() > 0)
						LOG.d("ProfilesTracker detected creation ", addedProfs);
					for (WeFiApProfile p: addedProfs)
					{
						profs[count] = p;
						count++;
					}
					if (removedProfs.size() > 0)
						LOG.d("ProfilesTracker detected removal ", removedProfs);
					for (WeFiApProfile p: removedProfs)
					{
						profs[count] = p;
						count++;
					}
					// The snapshot is rewritten only when a difference was found, and it holds the
					// full current set rather than just the changes.
					saveProfilesSnapshot(currProfs);
				}
			}			
			logProfiles("ProfilesTracker currProfs ", currProfs);
			logProfiles("ProfilesTracker m_latestProfs ", m_latestProfs);
			// With no previous set, e.g. Wi-Fi was off during init, getDiffs found nothing, so the
			// one-time pre-existing report is tried on the current set instead.
			if (m_latestProfs == null)
				profs = getPreExistingProfiles(currProfs);
			
			// Also runs when currProfs is null; both lists are then null, so an existing
			// m_latestProfs is left unchanged.
			MergeProfiles(currProfs, addedProfs, removedProfs);
		}
		return profs;
	}

	/**
	 * Credits a detected creation to WeFi when onProfileAddedByWeFi announced an equal profile.
	 * The pending set is cleared only when at least one creation was detected, so announcements
	 * survive diffs that found none.
	 */
	private void markProfilesAsCreatedByWeFi(ArrayList<WeFiApProfile> addedProfs)
	{
		if ((addedProfs == null) || (addedProfs.size() == 0))
			return;
		for (WeFiApProfile p: addedProfs)
		{
			if (m_AddedProfs.contains(p))
				p.setCreator(WeFiProfileCreator.WEFI_PUBLIC);
		}
		m_AddedProfs.clear();
	}

	/**
	 * Example: current priorities 5, 8 and 12 give a floor of 5, so a removed profile of priority
	 * 3 is marked OS and one of priority 7 USER. With no profiles left the floor is
	 * Integer.MAX_VALUE, so any removal not made by WeFi with a lower priority is marked OS.
	 */
	private void markProfilesErasedByOS(ArrayList<WeFiApProfile> removedProfs, HashSet<WeFiApProfile> currProfs)
	{
		if ((removedProfs == null) || (removedProfs.size() == 0))
			return;
		int lowestPriorityProfile = findLowestPriorityProfile(currProfs);
		for (WeFiApProfile p: removedProfs)
		{
			// We ignore profiles that were removed by WeFi.
			if (WeFiApProfile.ERemovedBy.WEFI.equals(p.getRemovedBy()))
				continue;
			// we will treat a removed profile as erased by the OS, if its priority is lower than the lowest priority of all current profiles
			if (p.getPriority() < lowestPriorityProfile)
			{
				LOG.d("ProfilesTracker found profile deleted by OS ", p);
				p.setRemovedBy(WeFiApProfile.ERemovedBy.OS);
			}
			else
			{
				p.setRemovedBy(WeFiApProfile.ERemovedBy.USER);
			}
		}
	}

	/**
	 * Plain minimum over all priorities, zero and negative values included; a null or empty set
	 * gives Integer.MAX_VALUE.
	 */
	private int findLowestPriorityProfile(HashSet<WeFiApProfile> currProfs)
	{
		int lowestPositivePriority = Integer.MAX_VALUE;
		if (currProfs != null)
		{
			for (WeFiApProfile p: currProfs)
			{
				int currPriority = p.getPriority();
				if (currPriority < lowestPositivePriority)
				{
					lowestPositivePriority = currPriority;
				}
			}
		}
		return lowestPositivePriority;
	}

	/**
	 * Runs only when level 2 is allowed for the Engine section. Output is split into one log call
	 * per 10 profiles, and the header with the count goes into the first call.
	 */
	private void logProfiles(String prefix, HashSet<WeFiApProfile> profiles)
	{
		if (Logger.isLevelAllowed(LogSection.Engine, 2) && profiles != null)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(prefix).append(profiles.size()).append("\n");
			int count = 0;
			for (WeFiApProfile apProfile : profiles)
			{
				sb.append(apProfile).append("\n");
				count++;
				if (count % 10 == 0)
				{
					LOG.v(sb);
					sb = new StringBuilder();
				}
			}
			if (sb.length() > 0)
				LOG.v(sb);
		}
	}

	/**
	 * On the first call m_latestProfs becomes the current set object itself. Later calls edit it
	 * in place, and HashSet.add keeps an already present equal object, so markers set on tracked
	 * objects survive.
	 */
	private void MergeProfiles(HashSet<WeFiApProfile> allNewlyReadProfs, ArrayList<WeFiApProfile> addedProfs, ArrayList<WeFiApProfile> removedProfs)
	{
		// Have to merge allNewlyReadProfs with m_latestProfs and with all added profiles.
		if (m_latestProfs == null)
			m_latestProfs = allNewlyReadProfs;
		else
		{
			if (removedProfs != null)
			{
				for (WeFiApProfile p: removedProfs)
					m_latestProfs.remove(p);
			}
			if (addedProfs != null)
			{
				for (WeFiApProfile p: addedProfs)
					m_latestProfs.add(p);
			}
		}
	}

	/**
	 * The file holds the version header, then one JSON profile per line. Any failure while
	 * reading, or a missing or mismatched header, leaves profileSnapLoaded false, so a partly
	 * filled set is replaced by the live configurations.
	 */
	private void loadProfilesSnapshot(List<WifiConfiguration> wifiConfList)
	{
		boolean profileSnapLoaded = false;
		if (m_profSnapshot.exists())
		{
			try
			{
				FileInputStream fis = new FileInputStream(m_profSnapshot);
				BufferedReader buffReader = new BufferedReader(new InputStreamReader(fis));
				try
				{
					String line = buffReader.readLine();
					if (line != null && line.startsWith(m_profilesCacheVerStr))
					{
						m_latestProfs = new HashSet<WeFiApProfile>();
						while ((line = buffReader.readLine()) != null)
						{
							String trimmedLine = line.trim();
							WeFiApProfile prof = new WeFiApProfile();
							GsonConvert.readFromJson(trimmedLine, prof);
							LOG.v("ProfilesTracker loading snapshot ", prof);
							m_latestProfs.add(prof);
						}
						profileSnapLoaded = true;
					}
				}
				finally
				{
					buffReader.close();
					fis.close();
				}
			}
			catch (Exception e)
			{
				LOG.e("ProfilesTracker error reading profile snapshot ", e);
			}
		}
		if (!profileSnapLoaded)
			m_latestProfs = convertToWeFiApProfile(wifiConfList);
	}

	/**
	 * Overwrites the whole file. Only IOException is caught here, so any other exception
	 * propagates to getChangedProfiles.
	 */
	private void saveProfilesSnapshot(HashSet<WeFiApProfile> currProfs)
	{
		try
		{
			FileOutputStream fos = new FileOutputStream(m_profSnapshot);
			OutputStreamWriter profsSnapshotWriter = new OutputStreamWriter(fos);
			try
			{
				profsSnapshotWriter.append(m_profilesCacheVerStr).append("\n");
				for (WeFiApProfile prof: currProfs)
				{
					String profJson = BaseUtil.buildStr(GsonConvert.writeToJson(prof), "\n");
					profsSnapshotWriter.append(profJson);
					LOG.v("ProfilesTracker adding profile to snapshot ", prof);
				}
				profsSnapshotWriter.flush();
			}
			finally
			{
				profsSnapshotWriter.close();
				fos.close();
			}
		}
		catch (IOException e)
		{
			LOG.e("ProfilesTracker error writing to wefi profile snapshot ", e);
		}
	}

	/**
	 * Returns the members of base absent from toComp, stamping each with the change kind; a null
	 * on either side yields an empty list, never null.
	 */
	private ArrayList<WeFiApProfile> getDiffs(HashSet<WeFiApProfile> base, HashSet<WeFiApProfile> toComp, WeFiProfileChange change)
	{
		ArrayList<WeFiApProfile> changedProfs = new ArrayList<WeFiApProfile>();
		if (base != null && toComp != null)
		{
			for (WeFiApProfile prof: base)
			{
				if (!toComp.contains(prof))
				{
					prof.setChange(change);
					changedProfs.add(prof);
				}
			}
		}
		return changedProfs;
	}

	/**
	 * Returns null rather than an empty set when the list is null or Wi-Fi is off, and
	 * getChangedProfiles then skips the diff. Configurations that yield no profile are skipped.
	 */
	private HashSet<WeFiApProfile> convertToWeFiApProfile(List<WifiConfiguration> wifiConfList)
	{
		HashSet<WeFiApProfile> currProfs = null;
		if (wifiConfList != null && m_wifiCmds.isOn())
		{
			currProfs = new HashSet<>();
			for (WifiConfiguration wConf: wifiConfList)
			{
				WeFiApProfile prof = createProfileFromWiFiConf(wConf);
				if (prof != null)
					currProfs.add(prof);
			}
		}
		return currProfs;
	}

	/**
	 * Configurations without an SSID yield null.
	 */
	private WeFiApProfile createProfileFromWiFiConf(WifiConfiguration wConf)
	{
		WeFiApProfile retVal;
		if (wConf.SSID == null)
		{
			LOG.w("ProfilesTracker Cannot create ApProfile: ", wConf);
			retVal = null;
		} else
		{
			retVal = null;
			try
			{
				retVal = new WeFiApProfile();
				// Android keeps such SSIDs wrapped in double quotes, which are stripped here.
				retVal.setSsid(TextUtil.removeDoubleQuotes(wConf.SSID));
				TEncMode encMode = m_wifiCmds.getWifiConfigurationEncMode(wConf);
				retVal.setEncType(CrossConversion.fromTEncMode(encMode));
				WeFiProfileCreator profCreator;
				TProfileStatus profStat =  m_wifiCmds.getProfileStatus(wConf);
				// The three statuses that do not name a creator all map to UNKNOWN; an unlisted
				// status throws, and the catch below reports it.
				switch (profStat)
				{
					case PFS_HAS_PROFILE_CREATED_BY_WEFI:
						profCreator = WeFiProfileCreator.WEFI_PUBLIC;
						break;
					case PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI:
						profCreator = WeFiProfileCreator.FOREIGN;
						break;
					case PFS_HAS_PROFILE_UNKNOWN_IF_CREATED_BY_WEFI_OR_NOT:
						profCreator = WeFiProfileCreator.UNKNOWN;
						break;
					case PFS_NO_PROFILE:
						profCreator = WeFiProfileCreator.UNKNOWN;
						break;
					case PFS_UNKNOWN:
						profCreator = WeFiProfileCreator.UNKNOWN;
						break;
					default:
						throw new UnsupportedOperationException("Unknwon profile status: " + profStat);
				}
				retVal.setCreator(profCreator);
				retVal.setPriority(wConf.priority);
				LOG.v("ProfilesTracker WiFiConfiguration ", wConf, " -> WeFiApProfile ", retVal);
			} catch (Throwable e)
			{
				ErrorReportsMngr.errorReport(e);
			}
		}
		return retVal;
	}

	/**
	 * Marks the tracked profile matching the given SSID and encryption type as removed by WeFi.
	 */
	public boolean onProfileRemovedByWeFi(Ssid ssid, WeANDSFEncryptionType encType)
	{
		// The lookup relies on WeFiApProfile.equals matching a probe that holds only SSID and
		// encryption type. The found object is removed, changed and re-added, which keeps the
		// HashSet consistent if removedBy takes part in hashCode, and the break right after stops
		// iterating the modified set. Returns false when nothing matches or m_latestProfs is null.
		WeFiApProfile apProfileRemoved = new WeFiApProfile();
		apProfileRemoved.setSsid(ssid.toString());
		apProfileRemoved.setEncType(encType);
		boolean updateSucessful = false;
		if (m_latestProfs != null)
		for(WeFiApProfile profile :m_latestProfs)
		{
			if(profile.equals(apProfileRemoved))
			{
				apProfileRemoved = profile;
				updateSucessful = m_latestProfs.remove(profile);
				if(updateSucessful)
				{
					// the rest of the fields of the tracked profile are kept as they are
					apProfileRemoved.setRemovedBy(WeFiApProfile.ERemovedBy.WEFI);
					updateSucessful = m_latestProfs.add(apProfileRemoved);
				}
				break;
			}
		}
		if(updateSucessful)
			LOG.d("ProfilesTracker marking profile as removed by wefi: ", apProfileRemoved);
		else
			LOG.e("ProfilesTracker cannot mark profile as removed by wefi ", apProfileRemoved);
		return updateSucessful;
	}

	/**
	 * Remembers a profile added by WeFi, so that its creation is attributed to WeFi when detected.
	 */
	public boolean onProfileAddedByWeFi(Ssid ssid, TEncMode encType)
	{
		// The entry waits in m_AddedProfs until the next diff that finds creations; returns false
		// when an equal profile is already pending.
		WeFiApProfile apProfileAdded = new WeFiApProfile();
		apProfileAdded.setSsid(ssid.toString());
		apProfileAdded.setEncType(CrossConversion.fromTEncMode(encType));
		boolean updateSucessful = m_AddedProfs.add(apProfileAdded);
		if(updateSucessful)
			LOG.d("ProfilesTracker marking profile as added by wefi: ", apProfileAdded);
		else
			LOG.e("ProfilesTracker cannot mark profile as added by wefi ", apProfileAdded);
		return updateSucessful;
	}
}
