/*
 * Keeps the find-Wi-Fi binary cache files and a central database built from them, and answers
 * place searches, pid update times and grid freshness queries against that database. Create builds
 * the manager and loads the file age limit from configuration, and ReloadAndOpen creates the
 * central database before the base class reloads files. StartLoading then hands work to another
 * thread when there are candidate files or a time-only update; StartLongOperation loads the files,
 * folds them into the central database under the object lock and notifies the observer. The query
 * and setter methods lock the same instance, so they wait while an integration runs. The age limit
 * is a static field shared by every instance and is written back to configuration when changed.
 */
package com.bratenor.cache.findwifi;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfActionsHolder;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.cache.WfCacheFileMgrObserverItf;
import com.bratenor.cache.WfSimpleCacheFilesMgr;
import com.bratenor.cache.type.TCacheLoadMode;
import com.bratenor.cache.type.TPidFileType;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.core.type.TInitMode;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.find.TFindWifiResultType;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.thrd.ThreadsFactoryItf;
import com.bratenor.thrd.ThreadsGlobals;
import com.bratenor.thrd.WfAsyncItf;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class WfFindWifiFileMgr extends WfSimpleCacheFilesMgr implements WfAsyncItf {

	private static final String module = "FindWifi";
	/**
	 * Used by Create when the caller passes zero or a negative count, so Create(0, ...) yields a
	 * limit of 19 simultaneous files.
	 */
	private static final int MAX_FILES_DEFAULT = 19;

	private WfFindWifiDb mCentralDb;
	/**
	 * True only for INM_FIRST_RUN_AFTER_INSTALL; it is passed once to WfFindWifiDb.Create when the
	 * central database is first built.
	 */
	private boolean mFirstRun;
	/**
	 * When true, StartLoading launches the async operation even with no candidate files, and
	 * StartLongOperation skips file loading and asks the database for a time-only integration.
	 */
	private boolean mOnlyTimeUpdate = false;
	/**
	 * Consumed by a single IntegrateFiles call and cleared in UpdateCentralDb's finally block, so
	 * a holder set here is used by at most one successful database update.
	 */
	private WfActionsHolder mActionsHolder;
	private WfConfigItf mConfig;

	// default file age limit: one week in minutes.
	private static int mFileAgeLimit = 7 * 24 * 60;

	/**
	 * Static delegation to WfFindWifiDb, so an upgrade can run before any manager instance exists.
	 */
	public static void UpgradeTwcFile(String mPidsDir, String twcFilename) throws WfException {
        WfFindWifiDb.UpgradeTwcFile(mPidsDir,twcFilename);
	}

	/**
	 * Construct must follow the constructor because it runs the base construction and then reads
	 * the age limit through mConfig, which the constructor has just stored.
	 */
	public static WfFindWifiFileMgr Create(int maxSimultaneousFiles, WfCacheFileMgrObserverItf observer, TInitMode initMode, WfConfigItf config) throws WfException {
		if (maxSimultaneousFiles <= 0) {
			maxSimultaneousFiles = MAX_FILES_DEFAULT;
		}
		WfFindWifiFileMgr self = new WfFindWifiFileMgr(maxSimultaneousFiles, observer, initMode, config);
		self.Construct();
		return self;
	}

	@Override
	public TCacheLoadMode ReloadAndOpen(FileMgrItf fileMgr, String dirName, HashMap<WfStringAdapter, WfStringAdapter> legalFilesMap) throws WfException {
		// The database is built once, from the directory of the first reload; later reloads reuse
		// it even if they pass a different dirName.
		if (mCentralDb == null) {
			mCentralDb = WfFindWifiDb.Create(dirName, mFirstRun);
		}
		return super.ReloadAndOpen(fileMgr, dirName,legalFilesMap);
	}

	/**
	 * Fails with FWR_NO_FILES when there is no database or it holds no data, and also when the pid
	 * of the search centre matches no loaded file and the database reports no twc file. A search
	 * without a centre yields a null pid, which IsSearchPidInFiles treats as matching, so only the
	 * data check applies to it.
	 */
	public WfFindWifiResultsHolder SearchRecords(WfPlaceSearch search, TFindWifiResultType resultType) throws WfFindWifiException, Exception {
		WfFindWifiResultsHolder resultHolder;
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Find Wi-Fi file mgr: Search requested, obtaining lock...");
		}
		synchronized (this) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Find Wi-Fi file mgr: Lock obtained");
			}
			if (mCentralDb == null || mCentralDb.DataExists() == false) {
				throw new WfFindWifiException(TFindWifiExceptionReason.FWR_NO_FILES, "Search engine not ready: No data available");
			}
			Integer pid = WfPlaceSearch.GetSearchPid(search);
			boolean searchPidInFiles = IsSearchPidInFiles(pid);
			if (!searchPidInFiles && mCentralDb.IsTwcFileFound() == false) {
				throw new WfFindWifiException(TFindWifiExceptionReason.FWR_NO_FILES, "Search engine not ready: Files exist but not relevant to search");
			}
			// The shared age limit is read under the same lock that SetFileAgeLimit uses, so the
			// search sees one consistent value.
			resultHolder = mCentralDb.SearchRecords(search, resultType, mFileAgeLimit);
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Find Wi-Fi file mgr: Returning results and releasing lock");
			}
		}
		return resultHolder;
	}

	/*
	 * returns false if search_pid doesn't equals to either of candidate pids.
	 * returns true otherwise.
	 */
	public boolean IsSearchPidInFiles(Integer searchPid) {
		// A null or -1 pid counts as present, so searches without a usable pid are never rejected
		// by the relevance check.
		if (searchPid == null || searchPid == -1)
			return true;

		// Java monitors are reentrant, so SearchRecords can call this while already holding the
		// lock.
		synchronized (this) {
			ArrayList<WfFindWifiFileReader> allFiles = GetAllFiles();
			return IsPidInFiles(allFiles, searchPid);
		}
	}

	/**
	 * Linear scan comparing each file id with the pid; an empty file list returns false.
	 */
	private boolean IsPidInFiles(ArrayList<WfFindWifiFileReader> allFiles, int search_pid) {
		int i, size = allFiles.size();
		for (i = 0; i < size; i++) {
			WfFindWifiFileReader currentFile = allFiles.get(i);
			if (currentFile.GetFileId() == search_pid) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The in-memory value is set under the lock, then persisted outside it; a configuration write
	 * failure is only logged, so the new limit stays in effect for this process even if it was not
	 * saved.
	 */
	public void SetFileAgeLimit(int fileAgeLimit) {
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "SetFileAgeLimit(" + fileAgeLimit + "): obtaining lock...");
		synchronized (this) {
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "SetFileAgeLimit : Lock obtained");

			mFileAgeLimit = fileAgeLimit;

			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "SetFileAgeLimit : Releasing lock");
		}
		SetFileAgeLimitConf(fileAgeLimit);
	}

	public int GetFileAgeLimit() {

		int ret = -1;

		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "GetFileAgeLimit: obtaining lock...");

		synchronized (this) {
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "GetFileAgeLimit: Lock obtained.");
			ret = mFileAgeLimit;
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "GetFileAgeLimit : Releasing lock");
		}

		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, "returned FileAgeLimit: " + ret);

		return ret;
	}

	private int GetFileAgeLimtFromConf() throws WfException {
		String findWifiConfigPath = FindWifiConfigPath();
		// The current static limit is the default when the key is missing, so a first Construct
		// with no stored value keeps the one-week default of 10080 minutes.
		int ret = mConfig.GetInt32(findWifiConfigPath, "file_age_Limit", mFileAgeLimit);
		return ret;
	}

	private void SetFileAgeLimitConf(int fileAgeLimit) {
		String findWifiConfigPath = FindWifiConfigPath();
		try {
			mConfig.SetInt32(findWifiConfigPath, "file_age_Limit", fileAgeLimit);
		} catch (WfException e) {
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, "Failed to set file age limit in to conf file: " + e.getMessage());
		}

	}

	/**
	 * Builds "/wefi/runtime/findwifi", the section used for both reading and writing the
	 * "file_age_Limit" key.
	 */
	private static String FindWifiConfigPath() {
		StringBuilder configPath = new StringBuilder("/wefi/runtime");
		configPath.append('/');
		configPath.append("findwifi");
		return configPath.toString();
	}

	/**
	 * Applies the same readiness check as SearchRecords but no pid relevance check, since the pid
	 * is given directly.
	 */
	public Long GetPidLastUpdate(int pid) throws WfFindWifiException,Exception {
		Long lastUpdate;
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Find Wi-Fi file mgr: Get pid last update time, obtaining lock...");
		}
		synchronized (this) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Find Wi-Fi file mgr: Get pid last update time: Obtained lock");
			}
			if (mCentralDb == null || mCentralDb.DataExists() == false) {
				throw new WfFindWifiException(TFindWifiExceptionReason.FWR_NO_FILES, "Search engine not ready: No data available");
			}
			lastUpdate = mCentralDb.GetPidLastUpdate(pid);
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Find Wi-Fi file mgr: Returning pid last update and releasing lock");
			}
		}
		return lastUpdate;
	}
	
	public boolean IsPidSearchGridUpdated(ArrayList<Integer> pids) throws WfFindWifiException,Exception {
		boolean found;
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Find Wi-Fi file mgr: is pid search grid is updated, obtaining lock...");
		}
		synchronized (this) {
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Find Wi-Fi file mgr: is pid search grid is updated: Obtained lock");
			}
			if (mCentralDb == null || mCentralDb.DataExists() == false) {
				throw new WfFindWifiException(TFindWifiExceptionReason.FWR_NO_FILES, "Search engine not ready: No data available");
			}
			// The age limit is passed along so the database can judge freshness against the
			// currently configured value.
			found = mCentralDb.IsPidSearchGridUpdated(pids,mFileAgeLimit);
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Find Wi-Fi file mgr: Returning grid update status and releasing lock");
			}
		}
		return found;
	}

	//Override
	@Override
	public TCacheLoadMode StartLoading() throws WfException {
		// Implementation continues here as this object implements WfAsyncItf
		TCacheLoadMode loadMode;
		// Loading is asynchronous only when there are candidate files or a time-only update;
		// otherwise nothing is launched, so StartLongOperation and the observer callback do not
		// run from this call.
		ThreadsFactoryItf threadFactory = ThreadsGlobals.GetFactory();

		// Ask for asynchronous loading only when we have cache files or a time update.

		if (NumCandidates() != 0 || mOnlyTimeUpdate) {
			// This is asynchronous loading !
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Launching Find Wi-Fi file reloading in another thread");
			}
			// The launched operation calls back into StartLongOperation on this object.
			threadFactory.LaunchAsyncOperation(this);
			loadMode = TCacheLoadMode.CLM_ASYNCHRONIC;
		} else {
			loadMode = TCacheLoadMode.CLM_SYNCHRONIC;
		}

		return loadMode;
	}
	
	public void SetOnlyTimeUpdate(boolean onlyTimeUpdate) {
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "SetOnlyTimeUpdate(" + onlyTimeUpdate + ")");
		}
		// Not locked, and read by StartLoading and StartLongOperation, so it must be set before
		// StartLoading for the choice to take effect.
		mOnlyTimeUpdate = onlyTimeUpdate;
	}
	
	//Override
	@Override
	public int StartLongOperation() {
		// File loading runs outside the lock so searches keep using the existing database; only
		// the integration step holds it. Any Throwable, including the RuntimeException from
		// UpdateCentralDb, becomes a crash report and success false, and the observer is notified
		// either way.
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module, "Start reloading Find Wi-Fi files");
		}
		boolean success = true;
		try {
			//in case only time update was requested, it is done in UpdateCentralDb.
			if (!mOnlyTimeUpdate) {
				super.LoadSynchronously();
			}
			// Only synchronize when updating central database.
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Updating central database, obtaining lock...");
			}
			synchronized (this) {
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, "Updating central database: Lock obtained");
				}
				UpdateCentralDb(mOnlyTimeUpdate);
				if (WfLog.mLevel >= 4) {
					WfLog.Debug(module, "Updating central database done, releasing lock.");
				}
			}
		} catch (Throwable e) {
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to load Find Wi-Fi file mgr", e, "");
			success = false;
		}
		WfCacheFileMgrObserverItf observer = GetObserver();
		if (observer != null) {
			observer.CacheFileMgr_OnAsyncLoadComplete(this, success);
		}
		// Zero tells the async framework there is no follow-up operation.
		return 0; // We have only one operation. If we had more than one, we would return next operation id.
	}

	//Override
	@Override
	public boolean CaresAboutFile(String fullFileName) {
		//
		// This filter is quite laxed. It does not check the
		// identifier of the file.
		//
		boolean cares = false;
		// Accepts a name only when its pid type is find-Wi-Fi and it ends in ".bin"; the suffix
		// comparison is case-sensitive, so "a.BIN" fails it.
		TPidFileType type = WeFiComCacheUtils.GetPidType(fullFileName);
		if (type == TPidFileType.PFT_FIND_WIFI) {
			//
			// Binary files only.
			//
			String binExt = ".bin";
			int suffixLen = binExt.length();
			int len = fullFileName.length();
			// The length guard keeps substring from getting a negative start for names shorter
			// than the suffix.
			if (len >= suffixLen) {
				if (fullFileName.substring(len - suffixLen, len).compareTo(binExt) == 0) {
					cares = true;
				}
			}
		}
		return cares;
	}

	//Override
	@Override
	public WfCacheFileItf CreateAndOpenFile(FileMgrItf fileMgr, int familyID, String fullFileName) throws WfException {
		// The reader is loaded and closed during creation; familyID plays no part in it.
		WfFindWifiFileReader file = WfFindWifiFileReader.CreateLoadAndClose(fileMgr, fullFileName);
		return file;
	}

	//Override
	@Override
	public boolean PostLoadValidity(WfCacheFileItf file, int familyID) {
		// No additional checks.
		return true;
	}

	//Override
	@Override
	public String PrefixForDebug() {
		return WeFiComCacheUtils.GetPrefix(TPidFileType.PFT_FIND_WIFI);
	}

	//=======================================================================================================================
	// End of WfSimpleCacheFilesMgr overrides
	//=======================================================================================================================

	private WfFindWifiFileMgr(int maxFilesSimultaneous, WfCacheFileMgrObserverItf observer, TInitMode initMode, WfConfigItf config) {
		super(maxFilesSimultaneous, observer);
		mFirstRun = initMode == TInitMode.INM_FIRST_RUN_AFTER_INSTALL;
		mConfig = config;
	}

	@Override
	protected void Construct() throws WfException {
		super.Construct();
		// Overwrites the shared static limit, so every instance sees the value from the
		// configuration most recently read.
		mFileAgeLimit = GetFileAgeLimtFromConf();
	}

	/**
	 * Callers must hold the object lock. It does nothing while no central database exists. If the
	 * file manager cannot be opened, it logs and returns early, leaving the actions holder in
	 * place for a later run. Integration failures are logged and rethrown as RuntimeException, and
	 * the finally block closes the database and file manager and clears the holder on both
	 * outcomes.
	 */
	private void UpdateCentralDb(boolean onlyTimeUpdate) {
		if (mCentralDb != null) {
			ArrayList<WfFindWifiFileReader> allFiles = GetAllFiles();
			FileFactoryItf fileFactory = FileGlobals.GetFactory();
			FileMgrItf fileMgr = fileFactory.CreateFileMgr();
			try {
				fileMgr.Open();
			} catch (IOException e) {
				if (WfLog.mLevel >= 1) {
					WfLog.Err(module, "Cannot update Find Wi-Fi DB: cannot open file manager: " + e.toString());
				}
				return;
			}
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Updating central database");
			}
			try {
				mCentralDb.OpenForUpdate(fileMgr);
				mCentralDb.IntegrateFiles(allFiles, onlyTimeUpdate, mActionsHolder);
			} catch (Exception e) {
				if (WfLog.mLevel >= 1) {
					WfLog.Err(module, "Failed to update Find Wi-Fi DB: " + e.toString());
				}
				throw new RuntimeException(e);
			}
			finally {
				mCentralDb.Close();
				fileMgr.Close();
				mActionsHolder = null;
			}
			if (WfLog.mLevel >= 4) {
				WfLog.Debug(module, "Updating central database done");
			}
		}
	}

	/**
	 * Returns a new list in the base class order, with each cache file cast to the reader type
	 * through UpCast.
	 */
	private ArrayList<WfFindWifiFileReader> GetAllFiles() {
		ArrayList<WfCacheFileItf> baseFiles = GetFiles();
		int i, size = baseFiles.size();
		ArrayList<WfFindWifiFileReader> files = new ArrayList<WfFindWifiFileReader>(size);
		for (i = 0; i < size; i++) {
			WfCacheFileItf baseFile = baseFiles.get(i);
			WfFindWifiFileReader file = WfFindWifiFileReader.UpCast(baseFile);
			files.add(file);
		}
		return files;
	}

	/**
	 * Locked so the holder cannot be swapped while UpdateCentralDb is integrating and clearing it.
	 */
	public void SetActionsHolder(WfActionsHolder actionsHolder) {
		synchronized(this) {
			mActionsHolder = actionsHolder;
		}
	}
}
