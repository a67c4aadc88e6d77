package com.bratenor.behave;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TConnType;

/**
 * Uploads a behaviour file to the upload server, under subUrl, over the given connection type; the outcome goes
 * to the status callback.
 */
public interface BehaviorFileUploadProviderItf extends WfUnknownItf
{
	public void BehaviorFileUploadProvider_UploadFile(String filePath, String subUrl, TConnType connType,
			BehaviorFileUploadStatusItf statusCallback);
}
