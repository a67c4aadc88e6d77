package com.bratenor.core.net;

import com.bratenor.behave.BehaviorFileUploadProviderItf;
import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.util.WfNetUtils;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

/**
 * Uploads behaviour files with the platform HTTP client's UploadFile (floodgated on the given connection type) to
 * the upload server whose address the server gave, kept in config /wefi/runtime/uxt {host, port, path}: the file
 * goes to http://host[:port]/path/subUrl. The outcome goes to the upload's status callback.
 */
public class WfFileUpload implements BehaviorFileUploadProviderItf
{
	private static final String mModule = "FileUpload";
	private static final String UPLOAD_CONFIG_PATH = "/wefi/runtime/uxt";
	private static final int UPLOAD_TIMEOUT_SEC = 60;

	public static WfFileUpload Create()
	{
		WfFileUpload self = new WfFileUpload();
		return self;
	}

	private WfFileUpload()
	{
	}

	@Override
	public void BehaviorFileUploadProvider_UploadFile(String filePath, String subUrl, TConnType connType,
			BehaviorFileUploadStatusItf statusCallback)
	{
		WfConfigItf config = WfConfig.GetInstance();
		String host = config.GetString(UPLOAD_CONFIG_PATH, "host", null);
		if (host == null || host.length() == 0)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn(mModule, "No upload server address, not uploading " + filePath);
			statusCallback.BehaviorFileUploadStatus_OnComplete(filePath, false);
			return;
		}
		String url = BuildUrl(host, config.GetInt32(UPLOAD_CONFIG_PATH, "port", 0),
				config.GetString(UPLOAD_CONFIG_PATH, "path", null), subUrl);

		Upload upload = new Upload(filePath, statusCallback);
		WfHttpClientItf client = WfNetGlobals.AllocateHttpClient(connType, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT);
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Uploading " + filePath + " to " + url);
		try
		{
			client.UploadFile(filePath, url, UPLOAD_TIMEOUT_SEC, upload);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 1)
				WfLog.Err(mModule, "Failed to upload " + filePath + ": " + e.toString());
			statusCallback.BehaviorFileUploadStatus_OnComplete(filePath, false);
		}
	}

	private static String BuildUrl(String host, int port, String path, String subUrl)
	{
		StringBuilder sb = new StringBuilder("http://").append(host);
		if (port > 0 && port <= 65535 && port != 80)
			sb.append(':').append(port);
		if (path != null && path.length() > 0)
		{
			if (path.charAt(0) != '/')
				sb.append('/');
			sb.append(path);
		}
		if (subUrl != null && subUrl.length() > 0)
		{
			if (sb.charAt(sb.length() - 1) != '/' && subUrl.charAt(0) != '/')
				sb.append('/');
			sb.append(subUrl);
		}
		return sb.toString();
	}

	/**
	 * One upload: keeps the return code and tells the status callback once the request completes.
	 */
	private static class Upload implements WfHttpDataReceiverItf
	{
		private final String mFilePath;
		private final BehaviorFileUploadStatusItf mStatusCallback;
		private volatile int mReturnCode;

		Upload(String filePath, BehaviorFileUploadStatusItf statusCallback)
		{
			mFilePath = filePath;
			mStatusCallback = statusCallback;
		}

		public void HttpDataReceiver_OnFollowingRedirection(String location, WfUnknownItf context)
		{
		}

		public THttpProgressDecision HttpDataReceiver_OnReturnCode(int returnCode, String actualUrl,
				WfUnknownItf context)
		{
			mReturnCode = returnCode;
			return THttpProgressDecision.HPD_CONTINUE;
		}

		public THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf context)
		{
			return THttpProgressDecision.HPD_CONTINUE;
		}

		public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int length, boolean isLast,
				WfUnknownItf context)
		{
			return THttpProgressDecision.HPD_CONTINUE;
		}

		public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context)
		{
			boolean success = (result == TWfHttpResult.WF_HTTP_OK && WfNetUtils.isHttpOk(mReturnCode));
			if (!success && WfLog.mLevel >= 2)
				WfLog.Warn(mModule, "Upload of " + mFilePath + " failed: result=" + result + ", code=" + mReturnCode);
			mStatusCallback.BehaviorFileUploadStatus_OnComplete(mFilePath, success);
		}
	}
}
