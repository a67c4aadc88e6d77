/*
 * Keeps the stored username and password for each realm id in a map, loaded from an encrypted file
 * when created and written back in full after each SetCredentials(). Writing is guarded by a
 * backup copy and a progress indicator file: Sync() copies the current file to ".bak", creates
 * ".ind", rewrites the file and deletes ".ind". If ".ind" is still there at the next Load(), the
 * rewrite did not finish, so the main file is replaced from the backup before reading. The
 * wrong-credentials flag is not written to the file; it is kept in the realm config and reapplied
 * on load.
 */
package com.bratenor.core.opn;

import com.bratenor.core.CoreFactory;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfTextFileReader;
import com.bratenor.file.WfTextFileWriter;
import com.bratenor.file.WriteFileItf;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.util.WfHashMapIterator;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WfOpnRealmCredsMgr implements WfUnknownItf {
	private static final String module = "OPN";
	private static final String FILE_NAME = "realms.bin";
	private HashMap<WfStringAdapter,WfOpnRealmCreds> mAllCreds;
	/**
	 * True while a Sync() is writing; set and cleared only under this object's monitor.
	 */
	private boolean mWriting;
	private WfOpnRealmConfigItf mOpnRealmConfig = WfOpnRealmConfig.GetInstance();
	
	public static WfOpnRealmCredsMgr Create() {
		WfOpnRealmCredsMgr self = new WfOpnRealmCredsMgr();
		self.Construct();
		return self;
	}

	private WfOpnRealmCredsMgr() {
	}

	private void Construct() {
		mAllCreds = new HashMap<WfStringAdapter,WfOpnRealmCreds>();
		Load();
	}

	public void SetCredentials(String realmId, String username, String password) {
		boolean exists = false;
		WfOpnRealmCredsItf oldCreds = GetCreds(realmId); 
		WfStringAdapter key = WfStringAdapter.Create(realmId);

		if (oldCreds!=null)
			exists = true;
		
		// a realm without stored creds always gets an entry, even with empty values
		if (!NullOrEmpty(username) && !NullOrEmpty(password) || !exists){
			WfOpnRealmCreds creds = WfOpnRealmCreds.Create(username, password,realmId,true);
			mAllCreds.put(key, creds);
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "creds for realm " + realmId + (exists ? " changed" : " created"));
		} else {
			mAllCreds.remove(key);
			if (WfLog.mLevel >= 4)
				WfLog.Debug(module, "Removed creds for realm " + realmId);
		}
		
		// The whole map is rewritten, not just this realm's entry.
		Sync();
		
		try {
			// New or removed credentials always start out as not wrong.
			mOpnRealmConfig.SetWrongCredentials(realmId, false);
		} catch (WfException err) {
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, "SetCredentials: cfg.SetWrongCredentials(" + realmId + ",false) failed");
		} 
	}

	public WfOpnRealmCredsItf GetCreds(String realmId) {
		WfStringAdapter key = WfStringAdapter.Create(realmId);
		WfOpnRealmCreds realmCreds = mAllCreds.get(key);
		// Callers get a clone, so changing it does not alter the stored entry.
		return realmCreds == null ? null : realmCreds.Clone();
	}
	
	/**
	 * Does nothing for a realm with no stored creds, so the config flag is not changed either.
	 */
	public void SetWrongCreds(String realmId, boolean isWrongCredentials) {
		WfStringAdapter key = WfStringAdapter.Create(realmId);
		WfOpnRealmCreds realmCreds = mAllCreds.get(key);
		if (realmCreds != null) {
			realmCreds.SetWrongCredentials(isWrongCredentials);
			try {
				mOpnRealmConfig.SetWrongCredentials(realmId, isWrongCredentials);
			} catch (WfException err) {
				if (WfLog.mLevel >= 1)
					WfLog.Err(module, "SetWrongCreds: cfg.SetWrongCredentials(" + realmId + "," + isWrongCredentials + ") failed");
			} 
		}
	}

	private static boolean NullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
	
	private void Sync(){
		// A Sync() started while another is writing returns at once, so its changes reach disk
		// only with a later Sync().
		if (!LockWriting())
			return;
		
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();
		WfTextFileWriter writer = null;
		try{
			fileMgr.Open();
			// On the first write there is no old file, so no backup or indicator is made.
			if ( fileMgr.FileExists(FileName())) {
				// copy the old file to backup
				fileMgr.CopyFile(FileName(), BackupFileName());
					
				// write an empty progress indicator file
				WriteFileItf indicatorFile = fileMgr.AllocateWriteFile();
				indicatorFile.Replace(ProgressIndicator());
				indicatorFile.Close();
			}
			
			writer = WfTextFileWriter.CreateEncrypted(fileMgr);
			writer.Replace(FileName());
			// If this throws, the indicator stays behind and the next Load() restores the backup.
			DumpToFile(writer);
			
			//remove the progress indicator
			fileMgr.DeleteFile(ProgressIndicator());
		}catch (Throwable err){
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, "Failed to sync realm creds: " + err.toString());
		}finally{
			CloseAndUnlockWriting(fileMgr, writer);
		}
	}
	
	
	private void Load() {
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();
		WfTextFileReader reader = null;
		try {
			fileMgr.Open();
			// An indicator left behind means the last write did not finish; it is removed first so
			// a restore is done only once.
			if (fileMgr.FileExists(ProgressIndicator())) {
				
				fileMgr.DeleteFile(ProgressIndicator());
				RestoreFromBackup(fileMgr);
			}
			if (fileMgr.FileExists(FileName())) {
				reader = WfTextFileReader.CreateEncrypted(fileMgr);
				reader.Open(FileName());
				ReadFromFile(reader);
			}
		} catch (Throwable err) {
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, "Failed to load realm creds: " + err.toString());
			// Any read error, including a bad count, leaves the manager with no creds at all
			// rather than a partial set.
			mAllCreds.clear();
		} finally {
			Close(fileMgr,reader);
		}
	}

	/**
	 * Format is a count line followed by three lines per realm (id, username, password), so two
	 * realms give seven lines.
	 */
	private void DumpToFile(WfTextFileWriter writer) throws IOException {
		writer.WriteLine(""+mAllCreds.size());
		WfHashMapIterator<WfStringAdapter,WfOpnRealmCreds> holeCreds = CreateIterator();
		
		while (holeCreds.hasNext()) {
			Map.Entry<WfStringAdapter,WfOpnRealmCreds> anEntry = holeCreds.next();
			WfStringAdapter key = anEntry.getKey();
			String realmId = key.GetValue();
			WfOpnRealmCreds creds = anEntry.getValue();
			writer.WriteLine(realmId);
			writer.WriteLine(creds.Username());
			writer.WriteLine(creds.Password());
		}
	}

	private void ReadFromFile(WfTextFileReader reader) throws IOException {
		String sNumRecords = reader.ReadLine();
		// An empty file has no header and is treated as a load failure.
		if (sNumRecords == null)
			throw new IOException("Realm file does not contain header");
		
		// find which realms' creds are considered wrong
		HashMap<WfStringAdapter, WfUnknownItf> wrongCredsMap = mOpnRealmConfig.GetWrongCredentialsRealmsList();
		
		// A non-numeric header throws NumberFormatException, which Load() also catches.
		int num = Integer.parseInt(sNumRecords);
		while (num-- > 0) {
			String realmId = reader.ReadLine();
			String username = reader.ReadLine();
			String password = reader.ReadLine();
			// Only the last line of each triple is checked, because a null password means the file
			// ended early.
			if (password == null)
				throw new IOException("Realm file is corrupted");
			
			WfOpnRealmCreds creds = WfOpnRealmCreds.Create(username, password,realmId,true);
			WfStringAdapter key = WfStringAdapter.Create(realmId);
			if (wrongCredsMap != null && wrongCredsMap.containsKey(key))
				creds.SetWrongCredentials(true);
			
			mAllCreds.put(key, creds);
			
			}
	}
	private void RestoreFromBackup(FileMgrItf fileMgr) throws IOException{
		// Without a backup the main file is just deleted and loading starts empty.
		fileMgr.DeleteFile(FileName());
		if(fileMgr.FileExists(BackupFileName()))
			fileMgr.CopyFile(BackupFileName(), FileName());
	}
	
	private WfHashMapIterator<WfStringAdapter, WfOpnRealmCreds> CreateIterator() {
		WfHashMapIterator<WfStringAdapter, WfOpnRealmCreds> ret = new WfHashMapIterator<WfStringAdapter, WfOpnRealmCreds>(
				mAllCreds);
		return ret;
	}
	private static String FileName() {
		return CoreFactory.GetWeFiRootDir() + FILE_NAME;
	}
	private static String BackupFileName() {
		return CoreFactory.GetWeFiRootDir() + FILE_NAME + ".bak";
	}
	private static String ProgressIndicator(){
		return CoreFactory.GetWeFiRootDir() +  FILE_NAME + ".ind";
	}
	/**
	 * Returns true only to the caller that set the flag, and that caller must clear it through
	 * CloseAndUnlockWriting().
	 */
	private synchronized boolean LockWriting(){
		boolean writing = true;
		if (mWriting){
			writing = false;
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, "Got sync request while synching. Some data may not be synched.");
		}else{
			mWriting = true;
		}
		return writing;
	}
	
	private void CloseAndUnlockWriting(FileMgrItf fileMgr, WfTextFileWriter writer){
		if (writer != null){
			try{
				writer.Close();	
			}catch (IOException err){}
		}
			
		Close(fileMgr);
		// Unlocked last, after the files are closed, so the next Sync() cannot open the file while
		// it is still open.
		synchronized(this){
			mWriting = false;
		}
 	}
	private static void Close(FileMgrItf fileMgr, WfTextFileReader reader) {
		if (reader != null){
			try{
				reader.Close();	
			}catch (IOException err){}
		}
		Close(fileMgr);
 	}
	private static void Close(FileMgrItf fileMgr) {
		if (fileMgr != null)
			fileMgr.Close();
	}
}
