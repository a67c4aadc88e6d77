package com.bratenor.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Path and whole-file helpers over FileGlobals' platform factory.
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

	/**
	 * Reads the whole file at path through the platform's file manager.
	 */
	public static byte[] ReadFileBytes(String path) throws IOException
	{
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		ReadFileItf in = null;
		try
		{
			fileMgr.Open();
			in = fileMgr.AllocateReadFile();
			in.Open(path);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.Read(buf, 0, buf.length)) >= 0)
				bytes.write(buf, 0, n);
			return bytes.toByteArray();
		}
		finally
		{
			if (in != null)
				in.Close();
			fileMgr.Close();
			FileGlobals.GetFactory().ReleaseFileMgr(fileMgr);
		}
	}
}
