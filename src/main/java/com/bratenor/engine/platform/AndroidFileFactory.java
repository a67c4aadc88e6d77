package com.bratenor.engine.platform;

import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileMgrItf;

/**
 * The engine's file managers for the core (FileGlobals), on java.io.
 */
public class AndroidFileFactory implements FileFactoryItf
{
	public AndroidFileFactory()
	{
	}

	@Override
	public FileMgrItf CreateFileMgr()
	{
		return new AndroidFileMgr();
	}

	/**
	 * A java.io file manager holds nothing once closed, so there is nothing left to free.
	 */
	@Override
	public void ReleaseFileMgr(FileMgrItf fileMgr)
	{
	}
}
