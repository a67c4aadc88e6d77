package com.bratenor.file;

import java.io.File;

/**
 * Path helpers.
 */
public class WeFiFileUtils {

	/**
	 * Returns dir ending with the path separator, so file names can be appended to it.
	 */
	public static String NormalizeDir(String dir)
	{
		if (dir.endsWith(File.separator)){
			return dir;
		}
		return dir + File.separator;
	}
}
