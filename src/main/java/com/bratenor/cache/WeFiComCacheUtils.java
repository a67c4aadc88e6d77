package com.bratenor.cache;

import com.bratenor.cache.opn.WfOpnFileCreator;
import com.bratenor.cache.type.TPidFileType;

/**
 * Naming of the community cache files: a find-Wi-Fi file is named FW_&lt;pid&gt;.bin, an OPN file
 * starts with WfOpnFileCreator's prefix, an OPA file with OPA_.
 */
public class WeFiComCacheUtils
{
	private static final String FIND_WIFI_PREFIX = "FW_";
	private static final String OPA_PREFIX = "OPA_";

	/**
	 * File name prefix of a type; empty for a type without one.
	 */
	public static String GetPrefix(TPidFileType type)
	{
		String prefix;
		switch (type)
		{
		case PFT_FIND_WIFI:
			prefix = FIND_WIFI_PREFIX;
			break;
		case PFT_OPN:
			prefix = WfOpnFileCreator.FilePrefix();
			break;
		case PFT_OPA:
			prefix = OPA_PREFIX;
			break;
		default:
			prefix = "";
			break;
		}
		return prefix;
	}

	/**
	 * Type of a cache file by the prefix of its name (a directory part is ignored).
	 */
	public static TPidFileType GetPidType(String fullFileName)
	{
		String name = FileName(fullFileName);
		if (name.startsWith(FIND_WIFI_PREFIX))
			return TPidFileType.PFT_FIND_WIFI;
		if (name.startsWith(WfOpnFileCreator.FilePrefix()))
			return TPidFileType.PFT_OPN;
		if (name.startsWith(OPA_PREFIX))
			return TPidFileType.PFT_OPA;
		return TPidFileType.PFT_UNKNOWN;
	}

	/**
	 * The pid part of a find-Wi-Fi file name: "FW_123.bin" gives "123".
	 */
	public static String GetPidFromFwFile(String fileName)
	{
		String name = FileName(fileName);
		if (name.startsWith(FIND_WIFI_PREFIX))
			name = name.substring(FIND_WIFI_PREFIX.length());
		int dot = name.lastIndexOf('.');
		if (dot >= 0)
			name = name.substring(0, dot);
		return name;
	}

	private static String FileName(String path)
	{
		int slash = path.lastIndexOf('/');
		return path.substring(slash + 1);
	}
}
