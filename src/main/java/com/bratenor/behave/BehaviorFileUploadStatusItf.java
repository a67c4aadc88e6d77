package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;

/**
 * Told once how the upload of a behaviour file ended.
 */
public interface BehaviorFileUploadStatusItf extends WfUnknownItf
{
	public void BehaviorFileUploadStatus_OnComplete(String filePath, boolean success);
}
