package com.bratenor.file;

import com.bratenor.lang.WfUnknownItf;

/**
 * Platform factory of file managers. Each CreateFileMgr is matched by a ReleaseFileMgr once the
 * manager is closed.
 */
public interface FileFactoryItf extends WfUnknownItf
{
	public FileMgrItf CreateFileMgr();
	public void ReleaseFileMgr(FileMgrItf fileMgr);
}
