/*
 * Maintains a writable SQLite copy of Find Wi-Fi place data built from downloaded server files,
 * and answers place searches from it together with a separate TWC global file. A caller opens it
 * with OpenForUpdate; IntegrateFiles then deletes rows of PIDs no longer handled, refreshes the
 * pids rows of kept files, and inserts each new file's records into the place table plus one
 * status row into the pids table, recording failed downloads as not updated. The TWC global file
 * is not inserted: it is copied aside and reloaded as a separate reader in mTwcGlobalFile.
 * SearchRecords queries the database through the inherited reader search, merges in the TWC
 * results, drops duplicates, sorts and trims to the result cap, while pids status and timestamps
 * decide whether results count as updated. Static helpers also replace the TWC file from an
 * upgrade package when its server timestamp is newer.
 */
package com.bratenor.cache.findwifi;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfActionsHolder;
import com.bratenor.cache.WfFileActionHolder;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.find.TFindWifiResultType;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.sqlite.WfSqliteCursorItf;
import com.bratenor.sqlite.WfSqliteDbItf;
import com.bratenor.sqlite.WfSqliteFactoryItf;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.sqlite.WfSqliteValue;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TFileStatus;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends the file reader so searches and PID state lookups run through the inherited reader code,
 * while this class owns the SQLite handle used for writing; the plain Open is refused and
 * OpenForUpdate must be used instead.
 */
public class WfFindWifiDb extends WfFindWifiFileReader
{
	/**
	 * Log tag shared by most messages here, though some calls pass the same text as a literal.
	 */
	private static final String module = "FindWifi";
	/**
	 * Relative name that marks a server file as the TWC global file in IntegrateFiles, and also
	 * the file name UpgradeTwcFile writes under the PIDs directory.
	 */
	private static final String FW_TWC_DOT_BIN = "FW_TWC.bin";
	/**
	 * Upper bound on returned results, used when there is no search and when a search asks for
	 * zero, a negative count or more than this.
	 */
	private static final int HARD_RESULT_LIMIT = 300;
	/**
	 * Null until DoOpenForUpdate succeeds and again after Close; the update methods refuse to run
	 * unless it is open.
	 */
	private WfSqliteDbItf mDb;
	/**
	 * Reader over the local TWC copy; reset to null at the start of each full integration and set
	 * again only when HandleTwcGlobalFile reaches its reload step, so it stays null if the TWC
	 * file is absent from the list or its replacement fails.
	 */
	private WfFindWifiFileReader mTwcGlobalFile;
	/**
	 * Becomes true only after DoOpenForUpdate has assigned mDb.
	 */
	private boolean mDataExists;
	/**
	 * Destination path of the TWC copy, built by Create as dir plus "twc.bin".
	 */
	private String mTwcFilename;
	/**
	 * When true, the first open of an existing central file checks it for the create time column;
	 * cleared after that open so the check runs at most once per object.
	 */
	private boolean mFirstRun;

	/**
	 * Decides whether the upgrade copy should overwrite the existing TWC file. Cases: both exist
	 * and the new server timestamp is strictly greater gives true, equal or older gives false;
	 * only the old exists gives false; only the new exists gives true; neither exists gives false.
	 */
	private static boolean NewFileIsMoreRecent(FileMgrItf fileMgr,
			                                   String oldFilePath, 
			                                   String newFilePath) throws WfException, IOException
	{
		boolean result = true;
		boolean oldExists = fileMgr.FileExists(oldFilePath);
		boolean newExists = fileMgr.FileExists(newFilePath);
		if(oldExists)
		{
			if(newExists)
			{
				// Both timestamps come from fully loading each file through a reader, so an
				// unreadable file surfaces here rather than during the copy.
				long oldTime = ServerTimestamp(fileMgr, oldFilePath);
				long newTime = ServerTimestamp(fileMgr, newFilePath);
				if(newTime > oldTime)
				{
					if(WfLog.mLevel >= 3)
					{
						WfLog.Info(module, "TWC file from upgrade package is more recent than existing one");
					}
				}
				else
				{
					if(WfLog.mLevel >= 3)
					{
						WfLog.Info(module, "TWC file from upgrade package is NOT more recent than existing one");
					}
					result = false;
				}
			}
			else
			{
				result = false;
			}
		}
		else
		{
			if(newExists)
			{
				if(WfLog.mLevel >= 3)
				{
					WfLog.Info(module, "There was no TWC file before. Using the one from installation package");
				}
			}
			else
			{
				if(WfLog.mLevel >= 2)
				{
					WfLog.Warn(module, "There was no TWC file before. But package does not contain a new file.");
				}
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Loads the file with the inherited CreateLoadAndClose helper and returns the server timestamp
	 * stored in it.
	 */
	private static long ServerTimestamp(FileMgrItf fileMgr, String fullPath)
	{
		WfFindWifiFileReader reader = CreateLoadAndClose(fileMgr, fullPath);
	    return(reader.GetServerTimeStamp());
	}
	
	/**
	 * Null-tolerant close so finally blocks can call it whatever happened before.
	 */
	private static void Close(FileMgrItf fileMgr)
	{
		if(fileMgr != null)
		{
			fileMgr.Close();
		}
	}
	
	/**
	 * Installs a TWC file from an upgrade package as pidsDir plus "FW_TWC.bin". A null newFilePath
	 * does nothing; pidsDir is concatenated directly, so it needs its trailing separator.
	 * IOException is rewrapped as WfException, and the file manager is closed in every case.
	 */
	public static void UpgradeTwcFile(String pidsDir, String newFilePath) throws WfException
	{
		if(newFilePath != null)
		{
			StringBuilder sb = new StringBuilder(pidsDir);
			sb.append(FW_TWC_DOT_BIN);
			String oldFilePath = sb.toString();
			FileFactoryItf fileFactory = FileGlobals.GetFactory();
			FileMgrItf fileMgr = fileFactory.CreateFileMgr();


			try
			{
				// The manager is opened before the existence and timestamp checks, which all go
				// through it.
				fileMgr.Open();
				if(NewFileIsMoreRecent(fileMgr, oldFilePath, newFilePath))
				{
					// The target folder is created only when a copy will happen, so a rejected
					// upgrade leaves the file system untouched.
					if(!fileMgr.FolderExists(pidsDir))
					{
						fileMgr.MkDir(pidsDir);
					}
					fileMgr.CopyFile(newFilePath, oldFilePath);
				}
			}
			catch (IOException ex)
			{
				throw new WfException(ex.toString());
			} 
			finally
			{
				Close(fileMgr);
			}
		}
	}
	
	
	/**
	 * Builds both paths by appending names directly to dir; for example dir "/data/" gives
	 * "/data/fwcentral.bin" for the database and "/data/twc.bin" for the TWC copy.
	 */
	public static WfFindWifiDb Create(String dir, boolean firstRun)
	{
		StringBuilder central = new StringBuilder(dir);
		central.append("fwcentral.bin");
		StringBuilder twc = new StringBuilder(dir);
		twc.append("twc.bin");
		WfFindWifiDb self = new WfFindWifiDb(
				central.toString(), 
				twc.toString(),
				firstRun);
		return(self);
	}

	private WfFindWifiDb(String centralDbFilename, String twcFilename, boolean firstRun)
	{
		super(centralDbFilename, false);
		mTwcFilename = twcFilename;
		mFirstRun = firstRun;
	}
	
	public boolean DataExists()
	{
		return(mDataExists);
	}
	
	/**
	 * Refuses a second open, then passes on whether the database file existed beforehand, because
	 * DoOpenForUpdate creates the tables only for a new file or one rebuilt after a failed
	 * compatibility check.
	 */
	public void OpenForUpdate(FileMgrItf fileMgr) throws IOException, Exception
	{
		if(IsOpen())
		{
			throw(new IllegalStateException("File already open"));
		}
		boolean fileExist = fileMgr.FileExists(mFullPath);
		DoOpenForUpdate(fileMgr, fileExist);
	}
	
	/**
	 * Any exception from the handle's own IsOpen is treated as closed instead of being thrown.
	 */
	public boolean IsOpen()
	{
		boolean ret = false;
		try
		{
			if((mDb != null) &&
				(mDb.IsOpen()))
			{
				ret = true;
			}
		}
		catch(Exception ex)
		{
		}
		return(ret);
	}
	
	/**
	 * With onlyTimeUpdate only the PID cleanup and keep-time refresh run and the TWC reader is
	 * left as it is. Otherwise the order matters: stale rows are deleted first, kept PIDs
	 * refreshed next, then each file is added, with the TWC file handled separately, and finally
	 * any download requests still pending are recorded as not updated.
	 */
	public void IntegrateFiles(ArrayList<WfFindWifiFileReader> files, boolean onlyTimeUpdate, WfActionsHolder actionsHolder) throws Exception
	{
		if(WfLog.mLevel >= 4)
		{
			WfLog.Debug("FindWifi", new StringBuilder("Integrating ").append(files.size()).append(" files"));
		}
		if(onlyTimeUpdate)
		{
			DeleteEntriesOfRemovedPids(files, actionsHolder);
			UpdatePidsKeepTime(files, actionsHolder);
		}
		else
		{
			// Cleared so a full integration without a TWC file in the list leaves searches on the
			// local database only.
			mTwcGlobalFile = null;
			DeleteEntriesOfRemovedPids(files, actionsHolder);
			UpdatePidsKeepTime(files, actionsHolder);
			HashMap<WfStringAdapter,WfStringAdapter> downloadRequests = GetDownloadRequestsOrNull(actionsHolder); 
			int size = files.size();
			for(int i = 0; i < size; ++i)
			{
				WfFindWifiFileReader file = files.get(i);
				if(IsTwcGlobalFile(file))
				{
					HandleTwcGlobalFile(file);
					// A TWC file is removed from the pending requests even when its copy failed,
					// so it is never recorded as a failed download.
					RemoveFileFromDownloadRequests(file, downloadRequests); 
				}
				else
				{	
					try
					{
						AddServerFile(file, downloadRequests);
					}
					catch(Exception ex)
					{
						// A file that fails to load or insert is reported and skipped; it stays in
						// the pending requests, so HandleLeftDownloadRequests marks its PID as not
						// updated.
						WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "FindWifi", ex, ": Failed to add Find Wi-Fi file " + file.GetRelativeName());
					}
				}	
			}
			HandleLeftDownloadRequests(downloadRequests);
		}
	}

	/**
	 * A null actions holder yields a null map, which every downstream request helper treats as
	 * nothing to track.
	 */
	private HashMap<WfStringAdapter,WfStringAdapter> GetDownloadRequestsOrNull(WfActionsHolder actionsHolder)
	{
		HashMap<WfStringAdapter,WfStringAdapter> downloadRequests = null;
		if(actionsHolder != null)
		{
			downloadRequests = actionsHolder.GetDownloadRequests(); 
		}
		return(downloadRequests);
	}

	/**
	 * Whatever requests remain after integration were not added, so each gets a pids row with
	 * FST_FILE_NOT_UPDATED and a shared timestamp, all inside one transaction. The PID comes from
	 * the file name through GetFileId, so a name with no numeric PID is stored as PID 0.
	 */
	private void HandleLeftDownloadRequests(HashMap<WfStringAdapter,WfStringAdapter> downloadRequests) throws Exception
	{
		if(downloadRequests != null)
		{
			WfHashMapIterator<WfStringAdapter,WfStringAdapter> iter = new WfHashMapIterator<WfStringAdapter,WfStringAdapter>(downloadRequests);
		    long lastUpdate = GmtTime();
			mDb.BeginTransaction();
			try
			{
				if(WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, new StringBuilder("Inserting an un sussecfull files download request: ").append(downloadRequests.size()));
				}
				while(iter.hasNext())
				{
					Map.Entry<WfStringAdapter,WfStringAdapter> entry = iter.next();
					WfStringAdapter fileName = entry.getKey();
					int pid = GetFileId(fileName);
					HashMap<WfStringAdapter,WfSqliteValue> pidVal = CreatePidRow(pid, lastUpdate, TFileStatus.FST_FILE_NOT_UPDATED);
					mDb.Insert("pids", pidVal);
					if(WfLog.mLevel >= 4)
					{
						WfLog.Debug(module, new StringBuilder("Inserting file pid ").append(pid).append(" as not updated to pids table since download failed"));
					}
				}
				// Reached only when every insert succeeded; if one throws, EndTransaction still
				// runs but without this success mark.
				mDb.SetTransactionSuccessful();
			}
			finally
			{
				mDb.EndTransaction();
			}
		}
	}

	/**
	 * The request map is keyed by relative file name, so the key is rebuilt from the reader's
	 * relative name.
	 */
	private void RemoveFileFromDownloadRequests(WfFindWifiFileReader file, HashMap<WfStringAdapter,WfStringAdapter> downloadRequests)
	{
		if(downloadRequests != null)
		{
			downloadRequests.remove(WfStringAdapter.Create(file.GetRelativeName())); 
		}
	}

	private static boolean IsTwcGlobalFile(WfFindWifiFileReader file)
	{
		// Exact, case-sensitive match on the relative name only.
		return(file.GetRelativeName().equals(FW_TWC_DOT_BIN));
	}

	/**
	 * Runs only when an actions holder is given. The condition excludes every PID of a file
	 * already marked handled, so rows of all other PIDs are deleted from both tables; place goes
	 * before pids. Failures are reported per table and do not stop integration.
	 */
	private void DeleteEntriesOfRemovedPids(ArrayList<WfFindWifiFileReader> files, WfActionsHolder actionsHolder) throws Exception
	{
		if((mDb == null) || (!mDb.IsOpen()))
	    {
	    	throw(new IllegalStateException("WfFindWifiDb: Cannot add server file because database is closed"));
	    }
		if(actionsHolder != null)
		{
			String whereClause = BuildRemoveIrrelevant(files);
			if(WfLog.mLevel >= 4)
			{
				WfLog.Debug("FindWifi", new StringBuilder("Removing entries of non-existing PIDS: whereClause=").append(whereClause));
			}
			RemoveOldEntriesFromTable("place", whereClause);
			RemoveOldEntriesFromTable("pids", whereClause);
		}
	}

	private void RemoveOldEntriesFromTable(String table, String whereClause)
	{
		try
		{
			mDb.Delete(table, whereClause);
		}
		catch(Exception ex)
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "FindWifi", ex, "Failed to remove old entries from Find Wi-Fi DB table " + table + ",whereClause=" + whereClause);
		}
	}
	
	/**
	 * For each file whose keep flag is set, rewrites its pids row with the current time and the
	 * status from its keep action, inside one transaction. A missing keep map skips both the
	 * updates and the empty-file inserts that follow.
	 */
	private void UpdatePidsKeepTime(ArrayList<WfFindWifiFileReader> files, WfActionsHolder actionsHolder) throws Exception
	{
		if((mDb == null) || (!mDb.IsOpen()))
	    {
	    	throw(new IllegalStateException("WfFindWifiDb: Cannot update pids table because database is closed"));
	    }
		if(actionsHolder != null)
		{
			int size = files.size();
			HashMap<WfStringAdapter,WfFileActionHolder> keepActions = actionsHolder.GetKeepActions();
            if(keepActions == null)
            {
            	if(WfLog.mLevel >= 4)
            	{
            		WfLog.Debug(module, "Exiting UpdatePidsKeepTime - no keep actions");
            	}
            }
            else
            {
				mDb.BeginTransaction();
				try
				{
					for(int i = 0; i < size; ++i)
					{
						WfFindWifiFileReader file = files.get(i);
						if(file.GetKeepFlag())
						{
							// Bound as "pid=?" with the file id as the single argument, so the id
							// is passed as a parameter instead of being spliced into the SQL.
							String whereClause = CreatePidSingleWhereClause();
							ArrayList<WfStringAdapter> whereArgs = CreateSingleWhereArgs(file);
							if(WfLog.mLevel >= 4)
							{
								WfLog.Debug(module, new StringBuilder("Updating PIDS entries last update time and updated value: whereClause=").append(whereClause)); 
							}
							if(whereClause != null)
							{
								HashMap<WfStringAdapter,WfSqliteValue> values = GetPidUpdateValue(keepActions, file.GetRelativeName());
								try
								{
									int numUpdated = mDb.DoUpdate("pids", values, whereClause, whereArgs);
									if(WfLog.mLevel >= 4)
									{
										WfLog.Debug(module, new StringBuilder("Number of updated PIDs:").append(numUpdated)); 
									}
								}
								catch(Exception ex)
								{
									// A failed update for one file is reported and the loop goes
									// on, so the transaction is still marked successful for the
									// others.
									WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "FindWifi", ex, ": Failed to update pids last update time and value");
								}
							}
						}
					}
					mDb.SetTransactionSuccessful();
				}
				finally
				{
					mDb.EndTransaction();
				}
				// Empty files are inserted after the keep transaction has ended, in a transaction
				// of their own.
				if(actionsHolder.HasEmptyFiles())
				{
					InsertEmptyPids(actionsHolder);
				}
            }
		}
	}

	/**
	 * Files listed as empty get a pids row with FST_FILE_UPDATED and no place rows, so their PIDs
	 * count as updated while contributing no results.
	 */
	private void InsertEmptyPids(WfActionsHolder actionsHolder) throws Exception
	{
		ArrayList<WfStringAdapter> emptyList = actionsHolder.GetEmptyActions();
		if(emptyList != null)
		{
			int emptySize = emptyList.size();
			long lastUpdate = GmtTime();
			try
			{
				mDb.BeginTransaction();
				for(int i = 0; i < emptySize; ++i)
				{
					WfStringAdapter fileName = emptyList.get(i);
					int pid = GetFileId(fileName);
					HashMap<WfStringAdapter,WfSqliteValue> pidVal = CreatePidRow(pid, lastUpdate, TFileStatus.FST_FILE_UPDATED);
					mDb.Insert("pids", pidVal);
				}
				mDb.SetTransactionSuccessful();
			}
			finally
			{
				mDb.EndTransaction();
			}
		}
	}

	/**
	 * Extracts the PID text from a Find Wi-Fi file name and parses it; a null or non-numeric
	 * result makes Integer.parseInt throw NumberFormatException, which is swallowed so the method
	 * returns 0.
	 */
	private int GetFileId(WfStringAdapter fileName)
	{
		String name = fileName.GetValue();
		String pid = WeFiComCacheUtils.GetPidFromFwFile(name);
		int pidVal = 0;
		try
		{
			pidVal = Integer.parseInt(pid);
		}
		catch(NumberFormatException ex)
		{
		}
		return(pidVal);
	}
	
	private static String CreatePidSingleWhereClause()
	{
		StringBuilder whereClause = new StringBuilder("");
		whereClause.append("pid").append("=?");
		return(whereClause.toString());
	}

	/**
	 * The single argument is the file id as decimal text, matching the one placeholder built by
	 * CreatePidSingleWhereClause.
	 */
	private ArrayList<WfStringAdapter> CreateSingleWhereArgs(WfFindWifiFileReader file)
	{
		ArrayList<WfStringAdapter> whereArgs = new ArrayList<WfStringAdapter>(0);
		WfStringAdapter adapter = WfStringAdapter.Create("" + file.GetFileId());
		whereArgs.add(adapter);
		return(whereArgs);
	}

	/**
	 * Only last_update and updated are set, so the pid key of the existing row is left as it is.
	 */
	private HashMap<WfStringAdapter, WfSqliteValue> GetPidUpdateValue(HashMap<WfStringAdapter, WfFileActionHolder> keepActions, String fileName)
	{
		HashMap<WfStringAdapter, WfSqliteValue> values = new HashMap<WfStringAdapter, WfSqliteValue>();
		int updatedValue = GetUpdatedValue(keepActions, fileName);
		long timeValue = GmtTime();
		SetValue(values, "last_update", timeValue);
		SetValue(values, "updated", updatedValue);
		return values;
	}

	/**
	 * Looks the file up by relative name in the keep actions and converts its status to its stored
	 * integer; a file with no keep action yields 0.
	 */
	private static int GetUpdatedValue(HashMap<WfStringAdapter, WfFileActionHolder> keepActions, String fileName)
	{
		WfStringAdapter adapter = WfStringAdapter.Create(fileName);
		WfFileActionHolder holder = keepActions.get(adapter);
		int updatedValue = 0;
		if(holder != null)
		{
			updatedValue = holder.mFileStatus.FromEnumToInt();
		}
		return(updatedValue); 
	}

	/**
	 * Skips files already handled. Otherwise all records of the file, fetched with a null search,
	 * go into place tagged with the file's PID, followed by one FST_FILE_UPDATED pids row, in one
	 * transaction. Any exception propagates after EndTransaction, so the file is then neither
	 * marked handled nor removed from the pending requests.
	 */
	private void AddServerFile(WfFindWifiFileReader serverFile, HashMap<WfStringAdapter,WfStringAdapter> downloadRequests) throws Exception
	{
	    if((mDb == null) || (!mDb.IsOpen()))
	    {
	    	throw(new IllegalStateException("WfFindWifiDb: Cannot add server file because database is closed"));
	    }
	    if(serverFile.IsHandled())
	    {
	    	if(WfLog.mLevel >= 4)
	    	{
	    		WfLog.Debug("FindWifi", new StringBuilder("File ").append(serverFile.GetRelativeName()).append(" already handled before"));
	    	}
	    }
	    else
	    {
			ArrayList<WfWifiPlaceRecord> allRecords = serverFile.SearchRecords(null);
			int pid = serverFile.GetFileId();
			// Taken before the inserts, so the pids timestamp marks when integration of this file
			// began.
			long lastUpdate = GmtTime();
		    int size = allRecords.size();
		    if(WfLog.mLevel >= 4)
			{
				WfLog.Debug("FindWifi", new StringBuilder("Adding records from ").append(serverFile.GetRelativeName()).append(": num=").append(size));
			}
	
		    mDb.BeginTransaction();
			boolean success;
			try
			{
			    for(int i = 0; i < size; ++i)
			    {
			    	WfWifiPlaceRecord record = allRecords.get(i);
					HashMap<WfStringAdapter,WfSqliteValue> values = RecordToValues(record, pid);
					mDb.Insert("place", values);
			    }
				HashMap<WfStringAdapter,WfSqliteValue> pidVal = CreatePidRow(pid, lastUpdate, TFileStatus.FST_FILE_UPDATED);
				mDb.Insert("pids", pidVal);
			    mDb.SetTransactionSuccessful();
				success = true;
			}
			finally
			{
				mDb.EndTransaction();
			}
		    // Only reachable after the try block ran to its end, since any exception leaves the
		    // method from the finally block.
		    if(success)
		    {
		    	RemoveFileFromDownloadRequests(serverFile, downloadRequests);
		    	MarkServerFileAsHandled(serverFile);
		    }
	    }
	}
	
	/**
	 * Builds a row for the pids table, whose three columns are exactly pid, last_update and
	 * updated.
	 */
	private HashMap<WfStringAdapter,WfSqliteValue> CreatePidRow(int pid, long lastUpdate, TFileStatus updated)
	{
		HashMap<WfStringAdapter,WfSqliteValue> values = new HashMap<WfStringAdapter, WfSqliteValue>();
		SetValue(values, "pid", pid);
		SetValue(values, "last_update", lastUpdate);
		SetValue(values, "updated", updated.FromEnumToInt());
		return(values);
	}

	private void HandleTwcGlobalFile(WfFindWifiFileReader serverFile)
	{
		if(serverFile.IsHandled())
	    {
	    	if(WfLog.mLevel >= 4)
	    	{
	    		WfLog.Debug("FindWifi", new StringBuilder("File ").append(serverFile.GetRelativeName()).append(" already handled before"));
	    	}
	    }
	    else
	    {
	    	mTwcGlobalFile = null;
		    try
		    {
		    	CopyTwcFile(serverFile);
				long lastUpdate = GmtTime();
				HashMap<WfStringAdapter,WfSqliteValue> pidVal = CreatePidRow(serverFile.GetFileId(), lastUpdate, TFileStatus.FST_FILE_UPDATED);
				mDb.Insert("pids", pidVal);
		    }
		    catch(Throwable t)
		    {
		    	WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "Failed to replace TWC global file", t, "");
		    	return;
		    }
		    MarkServerFileAsHandled(serverFile);
	    }
		// Reload the local TWC copy whether or not it was just replaced
		mTwcGlobalFile = CreateSimpleReader(mTwcFilename);
	}

	/**
	 * Current GMT time from the time factory; every last_update value and every freshness check
	 * uses this clock.
	 */
	private static long GmtTime()
	{
		TimeFactoryItf timeFactory = TimeGlobals.GetFactory();
		return timeFactory.GmtTime();
	}

	/**
	 * Copies with a new file manager and closes it in every case, so a failed copy still releases
	 * it.
	 */
	private void CopyTwcFile(WfFindWifiFileReader serverFile) throws IOException
	{
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();
		try
		{
			String serverFileFullPath = serverFile.GetFullPath();
			fileMgr.CopyFile(serverFileFullPath, mTwcFilename);
		}
		finally
		{
			Close(fileMgr);
		}
	}

	/**
	 * A failure to mark is reported instead of thrown, leaving the file unhandled so a later
	 * integration processes it again.
	 */
	private static void MarkServerFileAsHandled(WfFindWifiFileReader serverFile)
	{
		try
    	{
			serverFile.MarkHandled();
		}
		catch (Exception ex)
		{
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "FindWifi", ex, ": Mark file as handled failed: " + serverFile.GetFullPath());
		}
	}

	/**
	 * Joins a "pid<>id" test for each handled file with AND; for handled ids 3 and 7 the result is
	 * "pid<>3 AND pid<>7". With no handled file the result is WfStringUtils.NullString() instead
	 * of a clause.
	 */
	private static String BuildRemoveIrrelevant(ArrayList<WfFindWifiFileReader> files)
	{
		StringBuilder sb = new StringBuilder("");
	    int size = files.size();
	    for(int i = 0; i < size; ++i)
	    {
	    	WfFindWifiFileReader file = files.get(i);
	    	if(file.IsHandled())
	    	{
	    		if(sb.length() > 0)
	    		{
	    			sb.append(" AND ");
	    		}
	    		sb.append("pid");
	    		sb.append("<>");
	    		sb.append(file.GetFileId());
	    	}
	    }
	    return((sb.length() == 0) ? WfStringUtils.NullString() : sb.toString());
	}

	/**
	 * Maps one record onto the place columns; the id column is left out, so SQLite assigns it
	 * through the INTEGER PRIMARY KEY, and the file's PID links the row to the pids table.
	 */
	private static HashMap<WfStringAdapter,WfSqliteValue> RecordToValues(WfWifiPlaceRecord record, int pid)
	{
		HashMap<WfStringAdapter,WfSqliteValue> values = new HashMap<WfStringAdapter, WfSqliteValue>();
		WfVenueRecord venue = record.GetVenue();
		SetValue(values, "ssid", record.GetSsid());
		SetValue(values, "enc", record.GetEncMode().FromEnumToInt());
		SetValue(values, "category", record.GetCategory().FromEnumToInt());
		SetValue(values, "captive", record.GetIsCaptive());
		SetValue(values, "name", venue.GetName());
		SetValue(values, "lat", venue.GetLatitude());
		SetValue(values, "lon", venue.GetLongitude());
		SetValue(values, "loctype", venue.GetLocationType().FromEnumToInt());
		SetValue(values, "country", venue.GetCountry());
		SetValue(values, "state", venue.GetState());
		SetValue(values, "city", venue.GetCity());
		SetValue(values, "street", venue.GetStreet());
		SetValue(values, "zipcode", venue.GetZipCode());
		SetValue(values, "pid", pid);
		SetValue(values, "gmt_create_time", record.GetCreateTime());
		return(values);
	}

	/**
	 * Each SetValue overload keys the value by column name: long and int become SQLite integers,
	 * double a real, boolean the integer 1 or 0, and String text.
	 */
	private static void SetValue(HashMap<WfStringAdapter,WfSqliteValue> values, String column, long value)
	{
		WfStringAdapter key = WfStringAdapter.Create(column);
		WfSqliteValue valueObj = WfSqliteValue.CreateInteger(value);
		values.put(key, valueObj);
	}
	
	private static void SetValue(HashMap<WfStringAdapter,WfSqliteValue> values, String column, int value)
	{
		WfStringAdapter key = WfStringAdapter.Create(column);
		WfSqliteValue valueObj = WfSqliteValue.CreateInteger(value);
		values.put(key, valueObj);
	}
	
	
	private static void SetValue(HashMap<WfStringAdapter,WfSqliteValue> values, String column, double value)
	{
		WfStringAdapter key = WfStringAdapter.Create(column);
		WfSqliteValue valueObj = WfSqliteValue.CreateReal(value);
		values.put(key, valueObj);
	}

	private static void SetValue(HashMap<WfStringAdapter,WfSqliteValue> values, String column, boolean value)
	{
		SetValue(values, column, value ? 1 : 0);
	}

	private static void SetValue(HashMap<WfStringAdapter,WfSqliteValue> values, String column, String value)
	{
		WfStringAdapter key = WfStringAdapter.Create(column);
		WfSqliteValue valueObj = WfSqliteValue.CreateText(value);
		values.put(key, valueObj);
	}
	
	/**
	 * Three cases: a new file gets both tables created; an existing file on the first run is kept
	 * only if it has the create time column, else it is closed, deleted, recreated and given new
	 * tables; an existing file on a later run is used as is. mDb is assigned only after these
	 * steps, so a throw leaves the object closed.
	 */
	private void DoOpenForUpdate(FileMgrItf fileMgr, boolean fileExistedBefore) throws Exception
	{
		WfSqliteFactoryItf factory = WfSqliteGlobals.GetFactory();
		if(WfLog.mLevel >= 4)
	    {
	        WfLog.Debug("FindWifi", new StringBuilder("opening central DB. fileExistedBefore=").append(fileExistedBefore).append(", firstRun=").append(mFirstRun));
	    }
		if(factory == null)
		{
			throw(new IllegalStateException("WfFindWifiDb: SQLite factory was not set"));
		}
		WfSqliteDbItf db = factory.OpenOrCreateWriteable(mFullPath);
		if(fileExistedBefore)
		{
			if(mFirstRun)
			{
				boolean compatibleCentralFile = CompatibleCentralFile(db);
				if(WfLog.mLevel >= 4)
				{
					WfLog.Debug(module, new StringBuilder("DbOpenForUpdate: compatibleCentralFile=").append(compatibleCentralFile));
				}
				if(!compatibleCentralFile)
				{
					if(WfLog.mLevel >= 4)
					{
						WfLog.Debug(module, "DbOpenForUpdate: delete out dated central file and createing a new one");
					}
					// The handle is closed before the delete so the file is not removed while
					// still open.
					Close(db);
					fileMgr.DeleteFile(mFullPath);
					db = factory.OpenOrCreateWriteable(mFullPath);
					CreateAllTabelsOrThrow(db, fileMgr);
				}
			}	
		}
		else
		{
			CreateAllTabelsOrThrow(db, fileMgr);
		}
		mDb = db;
		mDataExists = true;
		mFirstRun = false;
	}

	/**
	 * On any failure the new file is closed and deleted before reporting and rethrowing, so the
	 * next open finds no file and takes the create path again.
	 */
	private void CreateAllTabelsOrThrow(WfSqliteDbItf db, FileMgrItf fileMgr) throws WfException, Exception 
	{
		try
		{
			CreateAllTables(db);
		}
		catch(Throwable t)
		{
			Close(db);
			fileMgr.DeleteFile(mFullPath);
			WfLog.CreateCrashReport(TCrashReportType.CRT_EXCEPTION, "FindWifi", t, ": DoOpenForUpdate");
			throw(new WfException("WfFindWifiDb: Failed to create table: " + t.toString()));
		}
	}

	// An older central file lacks the create time column, so querying it fails
	private boolean CompatibleCentralFile(WfSqliteDbItf db)
	{
		// Probes by querying only gmt_create_time from place; any exception from the query counts
		// as incompatible, and the cursor is closed quietly either way.
		String table = "place";
		String nullString = WfStringUtils.NullString(); 
		ArrayList<WfStringAdapter> columns = CreateTimeColumn();
		
		WfSqliteCursorItf cursor = null;
		boolean compatible = true;
		String groupBy = nullString;
		String having = nullString;
		try
		{
			cursor = db.Query(table, 
							  columns, 
							  nullString, 
							  nullString, 
							  groupBy, 
							  having);
			if(WfLog.mLevel >= 4)
		    {
		        WfLog.Debug("FindWifi", "Create time column exists in central db");
		    }
		}
		catch(Exception ex)
		{
			compatible = false;
			if(WfLog.mLevel >= 4)
		    {
		        WfLog.Debug("FindWifi", "Create time column dosn't exists in central db");
		    }
		}
		finally
		{
			if(cursor != null)
			{
				try
				{
					cursor.Close();
				} 
				catch (Exception ex)
				{
				}
			}
		}
		return(compatible);
	}

	private ArrayList<WfStringAdapter> CreateTimeColumn()
	{
		ArrayList<WfStringAdapter> cols = new ArrayList<WfStringAdapter>();
		WfStringAdapter adapter = WfStringAdapter.Create("gmt_create_time");
		cols.add(adapter);
		return(cols);
	}

	/**
	 * Creates place first and then pids; if the second statement fails, CreateAllTabelsOrThrow
	 * deletes the whole file.
	 */
	private void CreateAllTables(WfSqliteDbItf db) throws Exception
	{
		String sql = CreateTableSql();
		String sqlPids = CreatePidsTableSql();
		db.ExecSql(sql);	
		db.ExecSql(sqlPids);
	}

	/**
	 * The delimiter starts empty and becomes a comma after the first column, giving "CREATE TABLE
	 * place ( <id> INTEGER PRIMARY KEY,ssid TEXT NOT NULL,...,gmt_create_time INTEGER NOT NULL);".
	 * Column names must stay in step with RecordToValues and the create time check.
	 */
	private static String CreateTableSql()
	{
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append("place");
		sql.append(" ( ");
		String delim = "";
		sql.append(delim).append(WfFindWifiCommon.IdColumn("place")).append(" INTEGER PRIMARY KEY");	delim = ",";
		sql.append(delim).append("ssid").append(" TEXT NOT NULL");						delim = ",";
		sql.append(delim).append("enc").append(" INTEGER NOT NULL");					delim = ",";
		sql.append(delim).append("category").append(" INTEGER NOT NULL");				delim = ",";
		sql.append(delim).append("captive").append(" INTEGER NOT NULL");				delim = ",";
		sql.append(delim).append("name").append(" TEXT NOT NULL");						delim = ",";
		sql.append(delim).append("lat").append(" REAL NOT NULL");						delim = ",";
		sql.append(delim).append("lon").append(" REAL NOT NULL");						delim = ",";
		sql.append(delim).append("loctype").append(" INTEGER NOT NULL");				delim = ",";
		sql.append(delim).append("country").append(" TEXT");							delim = ",";
		sql.append(delim).append("state").append(" TEXT");								delim = ",";
		sql.append(delim).append("city").append(" TEXT");								delim = ",";
		sql.append(delim).append("street").append(" TEXT");								delim = ",";
		sql.append(delim).append("zipcode").append(" TEXT");							delim = ",";
		sql.append(delim).append("pid").append(" INTEGER NOT NULL");					delim = ",";
		sql.append(delim).append("gmt_create_time").append(" INTEGER NOT NULL");
		sql.append(");");
		return(sql.toString());
	}
	
	/**
	 * One row per PID: pid is the primary key, last_update holds GMT time from GmtTime, and
	 * updated holds a TFileStatus as an integer.
	 */
	private static String CreatePidsTableSql()
	{
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append("pids");
		sql.append(" ( ");
		String delim = "";
		sql.append(delim).append("pid").append(" INTEGER PRIMARY KEY");			delim = ",";
		sql.append(delim).append("last_update").append(" INTEGER NOT NULL");	delim = ",";
		sql.append(delim).append("updated").append(" INTEGER NOT NULL");
		sql.append(");");
		return(sql.toString());
	}
	
	@Override
	public void Open(FileMgrItf fileMgr) throws WfException
	{
		throw(new WfException("WfFindWifiDb: Open not supported. Use either OpenForUpdate or Search"));
	}

	@Override
	public void Close()
	{
		Close(mDb);
		mDb = null;
	}
	
	/**
	 * Exceptions while closing are swallowed so Close never throws.
	 */
	private static void Close(WfSqliteDbItf db)
	{
		try
     	{
   			if((db != null) &&
   			   (db.IsOpen()))
   			{
   				db.Close();
   			}
     	}
     	catch(Exception ex)
     	{
     	}
	}

	/**
	 * Uses the TWC reader only when it exists and reports no error. The local query runs unless
	 * the search is long range and TWC is usable; both lists are merged and trimmed to the
	 * original search's cap. For a long range search whose type is WRT_OFFLINE_NOT_UPDATED, the
	 * type is raised to WRT_OFFLINE_UPDATED when the global file state passes the freshness check.
	 */
	public WfFindWifiResultsHolder SearchRecords(WfPlaceSearch search, TFindWifiResultType resultType, int fileAgeLimit) throws WfFindWifiException, Exception
	{
		ArrayList<WfWifiPlaceRecord> fromLocal = null;
		ArrayList<WfWifiPlaceRecord> fromGlobal = null;
		boolean hasGlobal = (mTwcGlobalFile  != null) && !mTwcGlobalFile.HasError();
		boolean isLongRange = WfPlaceSearch.IsLongRange(search);
		// Searches run with a copy whose result cap is clamped, or a worldwide search when none is
		// given.
		WfPlaceSearch modifiedSearch = ModifiedSearch(search);
		if(WfLog.mLevel >= 4)
	    {
	    	WfLog.Debug("FindWifi", new StringBuilder("Search: longRange=").append(isLongRange).append(",global=").append(hasGlobal));
	    }
		// Long range searches use only the TWC global file when it is usable
		if(!hasGlobal || !isLongRange)
		{
			fromLocal = super.SearchRecords(modifiedSearch);
		}
		if(hasGlobal)
		{
			fromGlobal = mTwcGlobalFile.SearchRecords(modifiedSearch);
		}
		ArrayList<WfWifiPlaceRecord> entries = Unify(search, fromLocal, fromGlobal);
		WfFindWifiResultsHolder reaultsHolder = WfFindWifiResultsHolder.Create(entries, resultType);
		
		if(isLongRange && resultType == TFindWifiResultType.WRT_OFFLINE_NOT_UPDATED)
		{
			Integer providerId = new Integer(0);
			boolean globalUpdated = IsGlobalFileUpdated(providerId, fileAgeLimit);
			if(globalUpdated)
			{
				reaultsHolder.SetFindWifiResultType(TFindWifiResultType.WRT_OFFLINE_UPDATED);
			}
		}
		if(WfLog.mLevel >= 4)
	    {
	    	WfLog.Debug("FindWifi", new StringBuilder("Returning ").append(ListSize(entries)).append(" results"));
	    }
		LogList(entries);
		return(reaultsHolder);
	}

	/**
	 * A failure to read the global file state returns false instead of throwing; the pid argument
	 * is only used in log messages.
	 */
	private boolean IsGlobalFileUpdated(Integer pid, int fileAgeLimit)
	{
		boolean globalUpdated = false;
		WfPidState globalState;
		try
		{
			globalState = super.GetGlobalFileState();
		}
		catch (Exception ex)
		{
			if(WfLog.mLevel >= 4)
		    {
		        WfLog.Debug("FindWifi", "Failed to extract global file update state, returning updated false");
		    }
			return(globalUpdated);
		}
		long gmtTime = GmtTime();
		globalUpdated = IsPidUpdated(globalState, pid, fileAgeLimit, gmtTime);
		return(globalUpdated);
	}

	@Override
	public Long GetPidLastUpdate(int pid) throws Exception
	{
		if(WfLog.mLevel >= 4)
	    {
	    	WfLog.Debug("FindWifi", new StringBuilder("Get last update: PID=").append(pid));
	    }
		Long lastUpdate = super.GetPidLastUpdate(pid);
		if(lastUpdate != null)
		{
			if(WfLog.mLevel >= 4)
		    {
		    	WfLog.Debug("FindWifi", new StringBuilder("Returning last update: ").append("PID=").append(pid).append(", ").append("lastUpdate=").append(lastUpdate.longValue()));
		    }
		}
		return(lastUpdate);
	}

	/**
	 * True only if every PID in the grid has a pids row that IsPidUpdated accepts; the loop stops
	 * at the first one that fails. An empty grid gives true when the state map exists, and a null
	 * state map gives false.
	 */
	public boolean IsPidSearchGridUpdated(ArrayList<Integer> gridList, int fileAgeLimit) throws Exception
	{
		if(WfLog.mLevel >= 4)
	    {
	    	WfLog.Debug("FindWifi", "Checking if search grid is updated");
	    }
		HashMap<Integer, WfPidState> foundPids = super.GetPidsState();
		if(foundPids != null)
		{
		    int size = gridList.size();
		    long gmtTime = GmtTime();
		    boolean gridUpdated = true;
		    for(int i = 0; i < size; ++i)
		    {
		    	Integer pid = gridList.get(i);
		    	WfPidState pidState = foundPids.get(pid);
		    	gridUpdated = IsPidUpdated(pidState, pid, fileAgeLimit, gmtTime);
		    	if(!gridUpdated)
		    	{
		    		break;
		    	}
		    }
			return(gridUpdated);
		}
		if(WfLog.mLevel >= 4)
	    {
	    	WfLog.Debug("FindWifi", "No pids found in pids table");
	    }
		return(false);
	}

	/**
	 * Missing row or FST_FILE_NOT_UPDATED gives false; FST_FILE_UPDATED gives true only when
	 * fresh; any other status gives true without a freshness check.
	 */
	private boolean IsPidUpdated(WfPidState pidState, Integer pid, int fileAgeLimit, long gmtTime)
	{
		boolean updated;
    	if(pidState == null)
    	{
    		if(WfLog.mLevel >= 4)
    	    {
    	    	WfLog.Debug("FindWifi", new StringBuilder("Pid: ").append(pid.intValue()).append(", was not found in pids table"));
    	    }
    		updated = false;
    	}
    	else if(pidState.mFileStatus == TFileStatus.FST_FILE_NOT_UPDATED)
    	{
    		if(WfLog.mLevel >= 4)
    	    {
    	    	WfLog.Debug("FindWifi", new StringBuilder("Pid: ").append(pid.intValue()).append(", is not updated"));
    	    }
    		updated = false;
    	}
    	else if((pidState.mFileStatus == TFileStatus.FST_FILE_UPDATED) &&
    			(!IsFileFresh(fileAgeLimit, pidState.mLastUpdate, gmtTime)))
    	{
    		if(WfLog.mLevel >= 4)
    	    {
    	    	WfLog.Debug("FindWifi", new StringBuilder("Pid: ").append(pid.intValue()).append(", is updated but not fresh"));
    	    }
    		updated = false;
    	}
    	else
    	{
    		updated = true;
    	}
    	return(updated);
	}
	
	// fileAgeLimit in minutes
	private boolean IsFileFresh(int fileAgeLimit, long lastUpdateVal, long gmtTime)
	{
		// The 60L makes the multiplication long, so large limits do not overflow int. Example: a
		// 60 minute limit is 3,600,000 ms; last update 1,000,000 and now 4,000,000 differ by
		// 3,000,000, which is fresh; a difference of exactly 3,600,000 is not.
		long fileAgeLimitMilli = fileAgeLimit * 60L * 1000; 
		boolean fresh = ((gmtTime - lastUpdateVal) < fileAgeLimitMilli);
		if (WfLog.mLevel == 4)
		{

			TimeFactoryItf factory = TimeGlobals.GetFactory();
			String gmtTimeStr = factory.TimeString(gmtTime);
			String lastUpdateValStr = factory.TimeString(lastUpdateVal);
			if(WfLog.mLevel >= 4)
		    {
		    	WfLog.Debug("FindWifi", new StringBuilder("Check if PID is updated: ").append("gmtTime=").append(gmtTimeStr).append(" ").append(
		    			"fileLastUpdate=").append(lastUpdateValStr).append(" ").append("fileAgeLimitMin=").append(fileAgeLimit));
		    }
		}
		return(fresh);
	}
	
	/**
	 * Writes every result record, only at log level 5 or above.
	 */
	private static void LogList(ArrayList<WfWifiPlaceRecord> entries)
	{
		if(WfLog.mLevel >= 5)
		{
			int size = SafeSize(entries);
			for(int i = 0; i < size; ++i)
			{
				WfWifiPlaceRecord rec = entries.get(i);
				if(WfLog.mLevel >= 5)
				{
					WfLog.Noise("FindWifi", rec.toString());
				}
			}
		}
	}

	/**
	 * A null search becomes a worldwide search with the hard limit. A non-null search is copied
	 * field by field, changing only the result cap to SearchLimit, so 0 or 500 becomes 300 and 50
	 * stays 50.
	 */
	private WfPlaceSearch ModifiedSearch(WfPlaceSearch search)
	{
		WfPlaceSearch search1;
		if(search == null) 
		{
			// Without a search, look at the whole world and return up to HARD_RESULT_LIMIT results
			ArrayList<WfStringAdapter> nullSsidMatch = null;
			WfVicinity nullVicinity = null;
			Long nullTime = null;
			String nullString = WfStringUtils.NullString();
			search1 = WfPlaceSearch.Create(nullString, nullString, nullString, nullString, nullString , 
												  TCategory.CTG_NONE, false, TLocationType.LCT_INDOOR, false, nullVicinity, 
												  HARD_RESULT_LIMIT, true, true, nullSsidMatch, 
												  TOrderBy.ORB_PROXIMITY, nullTime, nullTime);
		} 
		else
		{
			search1 = WfPlaceSearch.Create( search.GetCountry(), search.GetState(), 
										          search.GetCity(), search.GetStreet(), search.GetZipCode() , 
										          search.GetCategory(), search.IsCategoryRelevant(), search.GetLocationType(), search.IsLocationTypeRelevant(), 
										          search.GetVicinity(), 
										          SearchLimit(search), 
										          search.IsIncludeSecure(), search.IsIncludeCaptive(), search.GetSsidMatch(), 
										          search.GetOrderBy(), search.GetFromTime(), search.GetToTime());
		}
		return search1;
	}
	
	/**
	 * Returns null only when both lists are null; an empty list counts as a result. Records are
	 * de-duplicated by their own equality, local first and global second, so for equal records the
	 * value kept in the map is the global one. The merged list is then sorted and trimmed.
	 */
	private ArrayList<WfWifiPlaceRecord> Unify(WfPlaceSearch search, ArrayList<WfWifiPlaceRecord> local, ArrayList<WfWifiPlaceRecord> global)
	{
		if(WfLog.mLevel >= 4)
	    {
	    	WfLog.Debug("FindWifi", new StringBuilder("Unifying local results (").append(ListSize(local)).append(") and global results (").append(ListSize(global)).append(")"));
	    }
		ArrayList<WfWifiPlaceRecord> unifiedList;
		if((local == null) &&
		   (global == null))
		{
			unifiedList = null;
		}
		else
		{
			HashMap<WfWifiPlaceRecord,WfWifiPlaceRecord> distinctValues = CreateDistinctRecordMap();
			FromListToMap(local, distinctValues);
			FromListToMap(global, distinctValues);
			unifiedList = FromMapToList(distinctValues);
			if(WfLog.mLevel >= 4)
		    {
		    	WfLog.Debug("FindWifi", new StringBuilder("Unified list size: (").append(ListSize(unifiedList)).append(")"));
		    }
			RemoveExtraResults(unifiedList, search);
		}
		return(unifiedList);
	}

	private static String ListSize(ArrayList<WfWifiPlaceRecord> lst)
	{
		return((lst == null) ? "Null" : "" + lst.size());
	}

	/**
	 * put replaces the value of an equal key, so a later list's record supersedes an earlier equal
	 * one.
	 */
	private static void FromListToMap(ArrayList<WfWifiPlaceRecord> lst, HashMap<WfWifiPlaceRecord,WfWifiPlaceRecord> map)
	{
		int size = SafeSize(lst);
		for(int i = 0; i < size; ++i)
		{
			WfWifiPlaceRecord record = lst.get(i);
			map.put(record, record);
		}
	}
	
	/**
	 * Numbers the records 0, 1, 2 and so on in the map's iteration order and stores that number on
	 * each record through SetPseudoRandom before collecting them.
	 */
	private static ArrayList<WfWifiPlaceRecord> FromMapToList(HashMap<WfWifiPlaceRecord,WfWifiPlaceRecord> map)
	{
		ArrayList<WfWifiPlaceRecord> lst = CreateRecordList();
		WfHashMapIterator<WfWifiPlaceRecord,WfWifiPlaceRecord> iter = CreateHashIterator(map);
		int serial = 0;
		while(iter.hasNext())
		{
			Map.Entry<WfWifiPlaceRecord,WfWifiPlaceRecord> entry = iter.next();
			WfWifiPlaceRecord record = entry.getValue();
			record.SetPseudoRandom(serial++);
			lst.add(record);
		}
		return(lst);
	}

	/**
	 * Sorts first and then trims from the end, so the records kept are the first maxSize under the
	 * chosen order. The cap is the clamped SearchLimit, which is HARD_RESULT_LIMIT for a null
	 * search.
	 */
	private static void RemoveExtraResults(ArrayList<WfWifiPlaceRecord> lst, WfPlaceSearch search)
	{
		Comparator<WfWifiPlaceRecord> comp;
		if(WfPlaceSearch.GetOrderBy(search) == TPlaceSearchOrderBy.PSO_BY_DISTANCE)
		{
			comp = WfWifiPlaceRecordByDistance.Create();
		}
		else
		{
			// Any order other than distance uses the random comparator.
			comp = WfWifiPlaceRecordByRandom.Create();
		}
		Collections.sort(lst, comp);
		int maxSize = SearchLimit(search);
		int size = lst.size();
		while(size > maxSize)
		{
			// Removing from the end keeps the front of the sorted list; for 350 records and a cap
			// of 300, the last 50 go.
			lst.remove(--size);
		}
	}

	private static int SafeSize(ArrayList<WfWifiPlaceRecord> lst)
	{
		return((lst == null) ? 0 : lst.size());
	}
	
	private static HashMap<WfWifiPlaceRecord,WfWifiPlaceRecord> CreateDistinctRecordMap()
	{
		HashMap<WfWifiPlaceRecord,WfWifiPlaceRecord> distinctValues = new HashMap<WfWifiPlaceRecord,WfWifiPlaceRecord>();
		return(distinctValues);
	}

	private static ArrayList<WfWifiPlaceRecord> CreateRecordList()
	{
		ArrayList<WfWifiPlaceRecord> lst = new ArrayList<WfWifiPlaceRecord>();
		return(lst);
	}
	
	private static WfHashMapIterator<WfWifiPlaceRecord,WfWifiPlaceRecord> CreateHashIterator(HashMap<WfWifiPlaceRecord,WfWifiPlaceRecord> map)
	{
		WfHashMapIterator<WfWifiPlaceRecord,WfWifiPlaceRecord> iter = new WfHashMapIterator<WfWifiPlaceRecord,WfWifiPlaceRecord>(map);
		return(iter);
	}
	
	/**
	 * A null search and any cap of zero, below zero or above HARD_RESULT_LIMIT all yield
	 * HARD_RESULT_LIMIT; other values pass through unchanged.
	 */
	private static int SearchLimit(WfPlaceSearch search)
	{
		int maxResults;
		if(search == null)
		{
			maxResults = HARD_RESULT_LIMIT;
		}
		else
		{
			maxResults = search.GetMaxResults();
			if((maxResults <= 0) ||
			   (maxResults > HARD_RESULT_LIMIT))
			{
				maxResults = HARD_RESULT_LIMIT;
			}
		}
		return(maxResults);
	}

	/**
	 * True only after HandleTwcGlobalFile reached its reload in the last full integration, and it
	 * stays true after Close.
	 */
	public boolean IsTwcFileFound()
	{
		return(mTwcGlobalFile != null);
	}
}
