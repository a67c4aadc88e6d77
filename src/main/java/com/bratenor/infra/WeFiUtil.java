/*
 * Gathers static helpers for hex WEP key checks, ids built from string hashes, external storage
 * space, stack-trace text, conversion from NetworkInfo.DetailedState to SupplicantState, recursive
 * file erasing and the app's directory layout. The storage size methods call isExternalMemPresent
 * before building a StatFs, so an unmounted card yields 0. Internal paths come from text
 * replacement on the context's cache directory, and getWeFiFtpCacheDir and the subfolder helpers
 * built on it run mkdirs on every call. The stack helpers skip a fixed number of leading trace
 * entries, so their output depends on how deep they sit below the caller.
 */
package com.bratenor.infra;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.os.Environment;
import android.os.StatFs;

import com.bratenor.base.BaseUtil;
import com.bratenor.base.WeFiTimeType;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.io.File;
import java.util.Locale;
import java.util.Map;

public class WeFiUtil {

	/**
	 * Accepts only 10, 26 or 58 characters, all hex digits: "0123456789" passes, "012345678G"
	 * fails on the G, and a 13-character key fails on length before any character is checked.
	 */
	public static boolean isHexWepKey(String wepKey) 
	{
        if (wepKey == null || wepKey.equals ("")) 
        {
            return false;
        }
        final int len = wepKey.length();

        // WEP-40, WEP-104, and some vendors using 256-bit WEP (WEP-232?)
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }

        return isHex(wepKey);
    }
	
	/**
	 * Scans from the last character down and returns false at the first one outside 0-9, A-F and
	 * a-f, so a prefix such as "0x1F" fails on the x; null or empty gives false.
	 */
	public static boolean isHex(String key) 
	{
        if (key == null || key.equals ("")) 
        {
            return false;
        }
        for (int i = key.length() - 1; i >= 0; i--) 
        {
            final char c = key.charAt(i);
            if (!(c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a' && c <= 'f')) 
            {
                return false;
            }
        }

        return true;
    }

    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UTILS);
    final public static String LINE_SEPERATOR = "\r\n";

    private static final String EXTERNAL_STORAGE_FOLDER_NAME = "WeFi";
    
    private static final String CROSS_PLATFORM_FOLDER_NAME = "CrossPlatform";
    
    public static final String HOME_FOLDER_NAME = "WeANDSF";
    private static final String GUI_PREFS_FILE_NAME = "gui_prefs_file";
    public static final String CROSS_PLATFORM_SERVER_CONFIG_FILE = "general.ini"; 

    private static final String SCANS_FTP_DIR = "Scans";
    private static final String CAPTIVE_LOGS_FTP_DIR = "CaptiveBrowser";
    private static final String CROSS_LOGS_FTP_DIR = "CrossLogs";
    
    /**
     * Packs String.hashCode into the high 32 bits and createSimpleHash into the low 32: for "A"
     * they are 65 and 4225, giving 65 * 2^32 + 4225 = 279172878465. A null txt throws
     * NullPointerException.
     */
    public static Long createUniqueId(String txt) //TODO: REVIEW - Do we need this?
    {
        return fuse(txt.hashCode(), createSimpleHash(txt));
    }

    public static Long fuse(int high, int low) //TODO: REVIEW - Do we need this?
    {
      // Masking with 0xffffffffL stops sign extension: without it fuse(0, -1) would widen -1 to
      // all ones and wipe the high half in the OR; with it the result is 4294967295.
      long highl = high & 0xffffffffL;
      long lowl = low & 0xffffffffL;
      long res = (highl << 32) | lowl;
      return res;
    }
    
    /**
     * Adds the squared char codes in int arithmetic, which wraps on overflow; order is ignored, so
     * "ab" and "ba" both give 97*97 + 98*98 = 19013, and the empty string gives 0.
     */
    public static int createSimpleHash (String txt)   //TODO: REVIEW - Do we need this?
    {
        int result = 0;
        for (int i = 0; i < txt.length(); i++) 
        {
            result += (txt.charAt(i) * txt.charAt(i));
        }
        
        return result;
    }
    
 
    /**
     * Returns true only when the free share is strictly below perecent. It returns false when no
     * external storage is mounted, since the total is then 0. For example, 30 MB free of 200 MB is
     * 15%, so perecent 10 gives false and 20 gives true.
     */
    public static boolean isSdPercentSpaceLeftLowerThen(int perecent)
    {
        boolean res = false;

        double mbAvl = getMegabytesAvailableOnSd();
        double totalMB = getTotalMegabytesOnSd();

        if (totalMB != 0)
        {
            // The division is done in double, so 30 of 200 gives 15.0 rather than the 0 an integer
            // division would give.
            double percentOnSd = (mbAvl / totalMB) * 100.0;
            if (percentOnSd < perecent) 
            {
                res = true;
            }
        }

        return res;
    }

    public static long getTotalMegabytesOnSd()
    {
        long ret = 0;
        if (isExternalMemPresent())
        {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory ().getPath ());
            // The cast to long comes before the multiply so large cards do not overflow int:
            // 4096-byte blocks times 1,000,000 blocks is 4,096,000,000 bytes, which divides down
            // to 3906 MB with the fraction dropped.
            ret = (((long) stat.getBlockSize() * stat.getBlockCount()) / (1024L * 1024L));
        }

        return ret;
    }
    
    public static long getMegabytesAvailableOnSd()
    {
    	long ret = 0;
        if (isExternalMemPresent())
        {
        	StatFs stat = new StatFs(Environment.getExternalStorageDirectory ().getPath ());
        	ret = (((long) stat.getBlockSize() * stat.getAvailableBlocks()) / (1024L*1024L));
	    }

        return ret;
    }
    
    public static boolean isExternalMemPresent()
    {
        String state = null;
        // Any Throwable from reading the state is logged and turned into false, so callers never
        // see it.
        try {
            state = Environment.getExternalStorageState();
        } catch (Throwable e) {
            LOG.e("isExternalMemPresent cant read external storage state");

            return false;
        }

        return ((state != null) && (state.equals (Environment.MEDIA_MOUNTED)));
    }
    
    public static String getStackTraceStr (int offsetMethod)
    {
        return getStackTraceStr(9, offsetMethod, Thread.currentThread().getStackTrace());
    }
    public static String getStackTraceStr ()
    {
         return getStackTraceStr(9, 1, Thread.currentThread().getStackTrace());
    }
    
    /**
     * Skips the first three trace entries, then returns the first frame whose class name does not
     * contain errorReportClassname as a substring, formatted as Class.method(File line); if every
     * frame matches or the trace has three or fewer entries, the result is an empty string.
     */
    public static String getStackTraceExceptionCallingMethodStr(String errorReportClassname)
    {
    	StackTraceElement []trcElms = Thread.currentThread().getStackTrace();
    	StringBuilder res = new StringBuilder ();   
    	if(trcElms.length>3)
    	{
    		for(int i=3;i<trcElms.length; i++)
    		{
    			StackTraceElement traceElem = trcElms[i];
    			if (!traceElem.getClassName().contains(errorReportClassname))
    			{
    				res.append (traceElem.getClassName()).append (".").
                    	append (traceElem.getMethodName()).append ("(").
                    	append(traceElem.getFileName()).append (" ").
                    	append(traceElem.getLineNumber()).append (")");
    				break;
    			}
    		}
    	}
    	return res.toString ();
    }

    /**
     * Reads indices from offsetMethod + 3 up to, but not including, numOfMethodsBack plus that
     * start, clamped to the array length: offset 1 with 9 frames reads indices 4 to 12. Each frame
     * becomes SimpleName.method(line<, for example Foo.run(42<, and a start past the end gives an
     * empty string.
     */
    public static String getStackTraceStr (int numOfMethodsBack, int offsetMethod, StackTraceElement [] trcElms)
    {
        int offset = offsetMethod + 3; //Just to add number of calls from this function up to the calling method 
        StringBuilder res = new StringBuilder ();   
        int lastIdx = numOfMethodsBack + offset;

        if (lastIdx > trcElms.length)
        {
            lastIdx = trcElms.length;
        }

        for (int i = offset; i < lastIdx; i++) //TODO: REVIEW
        {
        	String classSimpleName = trcElms[i].getClassName();
        	int dotIdx = classSimpleName.lastIndexOf(".");
        	classSimpleName = classSimpleName.substring(dotIdx + 1);
        	
            res.append (classSimpleName).append (".").
            	append(trcElms[i].getMethodName()).append ("(").
            	append(trcElms[i].getLineNumber()).append ("<");
        } 
        return res.toString ();
    }

    public static String getStackForCurrentThreadForErrorReport()
    {
    	return getStackForCurrentThread(15,4);
    }
    
    /**
     * Unlike the three-argument getStackTraceStr, each frame is written with
     * StackTraceElement.toString on its own "at" line, with a tab only before the first.
     */
    public static String getStackForCurrentThread(int numOfMethodsBack, int offsetMethod)
    {
    	StackTraceElement[] trcElms = Thread.currentThread().getStackTrace();
	    
	    int offset = offsetMethod + 3; //Just to add number of calls from this function up to the calling method from upper class  
	    StringBuilder res = new StringBuilder ();   
	    int lastIdx = numOfMethodsBack + offset;
	    
	    if (lastIdx > trcElms.length)
	    {
	        lastIdx = trcElms.length;
	    }
	
	    for (int i = offset; i < lastIdx; i++) //TODO: REVIEW
	    {
	    	if(i==offset)
	    	{
	    		res.append("\t");
	    	}
	        res.append ("at ").append (trcElms[i]).append("\n");
	    } 
	    return res.toString ();
    }
    
    
    /**
     * Snapshots every live thread and writes one line per thread: name, id, then at most 18 frames
     * from the top of its stack joined by ->; threads appear in the map's iteration order, which
     * is not sorted here.
     */
    public static String allThreadsStack() {
    	Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
    	StringBuilder retVal = new StringBuilder("Threads stack at ");
    	
    	retVal.append(WeFiTimeType.DAY_MONTH_Y_TIME_MS.localTimeStr()).append("\n");
    	for (Thread trd : map.keySet())
    	{
    		StackTraceElement[] stk = map.get(trd);
    		retVal.append(trd.getName()).append("(").append(trd.getId()).append("): ");
    		if (stk != null)
    		{
    			int length = 18;
    			if (stk.length < length)
    				length = stk.length;
    			
    			for(int i = 0; i < length; i++)
    			{
    				String className = stk[i].getClassName();
    				String method = stk[i].getMethodName();
    				int line = stk[i].getLineNumber();
    				retVal.append(className).append(".").append(method).append("(").append(line).append(")->");
    			}
    		}
    		retVal.append("\n");
    	}
    	return retVal.toString(); 
    }
    
    /**
     * Picks the first thread, in map iteration order, whose name contains threadName as a
     * substring, hashes nine frames of its trace from index 4 with createUniqueId, and returns -1
     * when no name matches.
     */
    public static long hashThreadStackTrace(String threadName) {
    	Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
    	long stackHash = -1l;
    	for (Thread trd : map.keySet())
    	{
    		if (trd.getName().contains(threadName)) {
	    		String thrdStack = getStackTraceStr(9, 1, trd.getStackTrace());
	    		stackHash = createUniqueId(thrdStack);
	    		break;
    		}
    	}
    	return stackHash;
    }
    
    
    /**
     * AUTHENTICATING, CONNECTING and OBTAINING_IPADDR all map to COMPLETED just like CONNECTED, so
     * callers cannot tell them apart afterwards; any state not listed falls to INVALID with a
     * warning, and a null state throws NullPointerException from the switch.
     */
    public static SupplicantState convertFrom(NetworkInfo.DetailedState state)
    {
    	SupplicantState supplicantState;
        switch(state)
        {
         case AUTHENTICATING:
         case CONNECTING:
         case OBTAINING_IPADDR:
         case CONNECTED:
                	  supplicantState = SupplicantState.COMPLETED;
	                  break;
	          
	              case DISCONNECTING: 
	              case DISCONNECTED:
	              case FAILED:
	            	  supplicantState = SupplicantState.DISCONNECTED;
	                  break;
	          
	              case IDLE:
	            	  supplicantState = SupplicantState.INACTIVE;
	                  break;
	          
	              case SCANNING:
	            	  supplicantState = SupplicantState.SCANNING;
	                  break;
	                  
	              case SUSPENDED:
	            	  supplicantState = SupplicantState.DORMANT;
	                  break;
	          
	              default:	// this can be enum value from future platform releases
	                  LOG.w("Can't convert from unknown state: ", state, " returning INVALID");
	                  supplicantState = SupplicantState.INVALID;
	                
        }
		return supplicantState;
    }
    
    /**
     * Deletes files under dir recursively but never removes directories, so subfolders are left
     * empty. If dir is not a readable directory, listFiles gives null, the for loop throws
     * NullPointerException and the outer catch logs it, so nothing is deleted.
     */
    public static void eraseAllFiles(File dir)
    {
        try
        {
        	File [] objects = dir.listFiles();
        	LOG.i("eraseAllFiles: exploring ", dir.getPath(), ", objects=", objects == null ? "null" : String.valueOf(objects.length));
        	// Rebuilt on each recursive call; matching is by file name only, so general.ini is
        	// kept at any depth, not only at the top.
        	String [] exceptionsList =	getFilesExceptions();
        	for (File f : objects)
        	{
        		try
        		{
	        		// Entries that are neither files nor directories are left alone, and a failure
	        		// on one entry is caught for that entry, so the loop goes on with the rest.
	        		if (f.isFile() && isInList(f, exceptionsList) == false)
	        		{
	        			try
	        			{
		        			boolean success = f.delete();
		        			LOG.i("eraseAllFiles: ", f.getName(), " removed: ", success);
	        			}
	        			catch(Exception e1)
	        			{
	        				LOG.w("Could not erase file ", f.getPath(), ", err=", e1.toString());
	        			}
	        		} else if (f.isDirectory())
	        		{
	        			eraseAllFiles(f);
	        		}
        		}
        		catch(Exception e2)
        		{
        			LOG.e("ERROR in eraseAllFiles: ", e2.toString());
        		}
            }
        } catch (Exception e)
        {
             LOG.e("ERROR in eraseAllFiles: ", e.toString());
        }
    }

    /**
     * Compares names case-insensitively under Locale.US, so "GENERAL.INI" matches general.ini
     * whatever the device locale; a null list gives false.
     */
    private static boolean isInList(File f, String[] list) {
    	boolean found = false;
    	if (list != null)
    	{
	    	for(String str: list)
	    	{
	    		if (f.getName().toLowerCase(Locale.US).equals(str.toLowerCase(Locale.US))) return true;
	    	}
    	}
		return found;
	}

    /**
     * @return names of the files that eraseAllFiles keeps, including the
     * env-changed file whose name contains the engine version
     */
	private static String[] getFilesExceptions() {
    	String fileName = getCurrentEnvChangedFileName();
    	String [] exceptions = {CROSS_PLATFORM_SERVER_CONFIG_FILE, "libwefiJni.so", fileName};
		return exceptions;
	}

    public static String getCurrentEnvChangedFileName()
    {
    	return BaseUtil.buildStr("EnvChanged.", WeFiPrefsDefaults.engine_getEngineVersion()); 
    }

    /**
     * String.replace swaps every occurrence of "/cache" in the path, not only the final folder,
     * and the home folder is not created here.
     */
    public static String getHomeDir(Context ctx)
	{
		String homePath = ctx.getCacheDir().getAbsolutePath().replace("/cache", "/" + HOME_FOLDER_NAME);
		//e.g. homePath = "data/data/com.bratenor.wefi/WeANDSF";
		return homePath;
	}
	
	public static String getDataDir(Context ctx)
	{
		String rootPath = ctx.getCacheDir().getAbsolutePath().replace("/cache", "");
		//e.g. "data/data/com.bratenor.wefi";
		return rootPath;
	}
	
	/**
	 * The return value of mkdirs is ignored, so the path is returned whether or not the folder
	 * exists.
	 */
	public static String getInternalCrossPlatformStorageLocation(Context ctx)
	{
		String cpPath = getHomeDir(ctx) + "/app_" + CROSS_PLATFORM_FOLDER_NAME;
		File cpDir = new File(cpPath);
		cpDir.mkdirs();
		
		return cpPath;
	}
	
	/** Null, as getExternalStorage, unless the external storage is mounted read-write. */
	public static String getExternalCrossPlatformStorageLocation()
	{
		String externalStorage = getExternalStorage();
		return (externalStorage == null) ? null : externalStorage + "/" + CROSS_PLATFORM_FOLDER_NAME;
	}
	
	/**
	 * Returns the absolute path of the WeFi folder on external storage when the state is
	 * MEDIA_MOUNTED, creating it on each call, and null otherwise; unlike isExternalMemPresent, a
	 * Throwable from getExternalStorageState is not caught here.
	 */
	public static String getExternalStorage()
	{
		String targetDir = null;

		String externalStorageState = Environment.getExternalStorageState();
		boolean externalStorageReady = Environment.MEDIA_MOUNTED.equals(externalStorageState);
	

		if (externalStorageReady) {
			File external = Environment.getExternalStorageDirectory();
			File downloadDir = new File(external, EXTERNAL_STORAGE_FOLDER_NAME);
			downloadDir.mkdirs();
			targetDir = downloadDir.getAbsolutePath();
		}
		return targetDir;
	}
	

	public static String getPrefsDir(Context ctx)
	{
		String prefsPath = ctx.getCacheDir().getAbsolutePath().replace("/cache", "/shared_prefs");
		return prefsPath;
	}
	
	/**
	 * Creates home/WeFiCache/ftp on every call, which also creates the home folder if it was
	 * missing.
	 */
	public static File getWeFiFtpCacheDir(Context ctx)
	{	
		File dir = new File(getHomeDir(ctx), "WeFiCache");
		dir.mkdirs();
		File ftpDir = new File(dir, "ftp");
		ftpDir.mkdirs();
		
		return ftpDir;
	}
	
	public static File getCaptiveFilesDir(Context ctx)
	{	
		File wefiCacheDir = getWeFiFtpCacheDir(ctx);
		File dir = new File(wefiCacheDir, CAPTIVE_LOGS_FTP_DIR);
		dir.mkdirs();
		
		return dir;
	}
	
	public static File getCrossInternalLogsDir(Context ctx)
	{	
		File wefiCacheDir = getWeFiFtpCacheDir(ctx);
		File dir = new File(wefiCacheDir, CROSS_LOGS_FTP_DIR);
		dir.mkdirs();
		
		return dir;
	}
	
	public static File getScansDir(Context ctx)
	{	
		File wefiCacheDir = getWeFiFtpCacheDir(ctx);
		File dir = new File(wefiCacheDir, SCANS_FTP_DIR);
		dir.mkdirs();
		
		return dir;
	}
	
	public static String getGuiPrefsFileName()
	{
		return GUI_PREFS_FILE_NAME;
	}
}
