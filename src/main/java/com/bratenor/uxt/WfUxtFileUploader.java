package com.bratenor.uxt;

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
 * Sends a saved UXT file to the UXT server whose address (host, port, path) the server gave in its access
 * response, kept in config /wefi/runtime/uxt. The outcome is logged.
 */
public class WfUxtFileUploader implements WfHttpDataReceiverItf
{
	private static final String module = "UXT";
	private static final String UXT_CONFIG_PATH = "/wefi/runtime/uxt";
	private static final int UPLOAD_TIMEOUT_SEC = 60;

	private WfConfigItf mConfig;
	private TConnType mConnType;
	private WfHttpClientItf mHttpClient;
	private String mFileName;
	private int mReturnCode;

	public static WfUxtFileUploader Create(WfConfigItf config, TConnType connType)
	{
		WfUxtFileUploader self = new WfUxtFileUploader(config, connType);
		return self;
	}

	private WfUxtFileUploader(WfConfigItf config, TConnType connType)
	{
		mConfig = config;
		mConnType = connType;
	}

	/**
	 * Starts the upload of the file; the HTTP client reports its end to this object.
	 */
	public void UploadFile(String fileName)
	{
		String host = mConfig.GetString(UXT_CONFIG_PATH, "host", null);
		int port = mConfig.GetInt32(UXT_CONFIG_PATH, "port", 0);
		String path = mConfig.GetString(UXT_CONFIG_PATH, "path", null);
		if (host == null || host.length() == 0)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn(module, new StringBuilder("No UXT server address, not uploading ").append(fileName));
			return;
		}
		String url = BuildUrl(host, port, path);

		synchronized (this)
		{
			mFileName = fileName;
			mReturnCode = 0;
			mHttpClient = WfNetGlobals.AllocateHttpClient(mConnType, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT);
		}
		if (WfLog.mLevel >= 4)
			WfLog.Debug(module, new StringBuilder("Uploading UXT file ").append(fileName).append(" to ").append(url));
		try
		{
			mHttpClient.UploadFile(fileName, url, UPLOAD_TIMEOUT_SEC, this);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 1)
				WfLog.Err(module, new StringBuilder("Failed to upload UXT file ").append(fileName).append(": ").append(e.toString()));
		}
	}

	private static String BuildUrl(String host, int port, String path)
	{
		StringBuilder sb = new StringBuilder("http://");
		sb.append(host);
		if (port > 0 && port <= 65535 && port != 80)
			sb.append(':').append(port);
		if (path != null && path.length() > 0)
		{
			if (path.charAt(0) != '/')
				sb.append('/');
			sb.append(path);
		}
		return sb.toString();
	}

	// WfHttpDataReceiverItf implementation

	public void HttpDataReceiver_OnFollowingRedirection(String location, WfUnknownItf context)
	{
	}

	public THttpProgressDecision HttpDataReceiver_OnReturnCode(int returnCode, String actualUrl, WfUnknownItf context)
	{
		synchronized (this)
		{
			mReturnCode = returnCode;
		}
		return THttpProgressDecision.HPD_CONTINUE;
	}

	public THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf context)
	{
		return THttpProgressDecision.HPD_CONTINUE;
	}

	public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int length, boolean isLast, WfUnknownItf context)
	{
		return THttpProgressDecision.HPD_CONTINUE;
	}

	public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context)
	{
		String fileName;
		int returnCode;
		synchronized (this)
		{
			fileName = mFileName;
			returnCode = mReturnCode;
		}
		if (result == TWfHttpResult.WF_HTTP_OK && WfNetUtils.isHttpOk(returnCode))
		{
			if (WfLog.mLevel >= 3)
				WfLog.Info(module, new StringBuilder("UXT file uploaded: ").append(fileName));
		}
		else if (WfLog.mLevel >= 1)
		{
			WfLog.Err(module, new StringBuilder("UXT file upload failed: ").append(fileName).append(", result=")
					.append(result).append(", code=").append(returnCode));
		}
	}
}
