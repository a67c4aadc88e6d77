package com.bratenor.net.util;

import java.net.URI;
import java.net.URISyntaxException;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.logger.WfLog;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

/**
 * Measures the download bandwidth of a connection: downloads the probe URL through the platform
 * HTTP client (floodgated), starts the clock at the first body part and counts the bytes that come
 * after it. Once the measurement duration is over the download is stopped and the rate reported in
 * bits per second. A body that ends sooner is a BWF_NOT_ENOUGH_DATA failure. One measurement per
 * object: a second Start throws.
 */
public class WfBandwidthFinder implements WfHttpDataReceiverItf {
	private static final String mModule = "BandwidthFinder";
	// Time allowed to resolve, connect and get the first bytes, on top of the measurement duration
	private static final int CONNECT_TIMEOUT_MILLI = 20000;

	private WfBandwidthFinderObserverItf	mObserver;
	private TBfState						mState;
	private WfHttpClientItf					mHttpClient;
	private String							mUrl;
	private long							mDurationMilli;
	private TConnType						mConnType;
	private WfCurrentConnectionsStatusItf	mConnections;
	private WfUnknownItf					mPlatformData;
	private WfUnknownItf					mContext;
	private long							mStartTime;
	private long							mMeasuredBytes;

	public static WfBandwidthFinder Create(WfBandwidthFinderObserverItf observer)
	{
		WfBandwidthFinder self = new WfBandwidthFinder(observer);
		return self;
	}

	private WfBandwidthFinder(WfBandwidthFinderObserverItf observer)
	{
		mObserver = observer;
		mState = TBfState.BFS_IDLE;
	}

	/**
	 * Starts the download and returns; the outcome goes to the observer. A bad URL or a main
	 * connection other than connType is reported as a failure before anything is sent. connections
	 * may be null, then the connection type is not checked. Throws when the request can't be issued,
	 * e.g. WfFloodgateException when the floodgate of connType is closed.
	 */
	public void Start(String url, long durationMilli, TConnType connType, WfCurrentConnectionsStatusItf connections,
			WfUnknownItf platformData, WfUnknownItf context) throws WfException
	{
		synchronized (this)
		{
			if (mState != TBfState.BFS_IDLE)
				throw new WfException("Bandwidth finder started when state is " + mState);
			mUrl = url;
			mDurationMilli = durationMilli;
			mConnType = connType;
			mConnections = connections;
			mPlatformData = platformData;
			mContext = context;
			mState = TBfState.BFS_CONNECTING;
		}

		if (!IsValidUrl(url))
		{
			Fail(TBandwidthFailure.BWF_BAD_URL);
			return;
		}
		if (!IsOnConnType())
		{
			Fail(TBandwidthFailure.BWF_WRONG_CONN_TYPE);
			return;
		}

		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Connecting to " + url + " on " + connType + " for " + durationMilli + " ms");
		mObserver.BandwidthFinder_OnConnecting(url, connType, platformData, context);

		WfHttpClientItf client = WfNetGlobals.AllocateHttpClient(connType, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT);
		client.FollowRedirection(true);
		synchronized (this)
		{
			// Cancelled meanwhile: nothing to issue.
			if (mState != TBfState.BFS_CONNECTING)
				return;
			mHttpClient = client;
		}
		try
		{
			client.IssueHttpGetEx(url, this, (int)(durationMilli + CONNECT_TIMEOUT_MILLI), connType, platformData, context);
		}
		catch (WfException e)
		{
			synchronized (this)
			{
				mState = TBfState.BFS_DONE;
				mHttpClient = null;
			}
			throw e;
		}
	}

	/**
	 * Stops the measurement; the observer hears nothing more from it.
	 */
	public void Cancel()
	{
		WfHttpClientItf client;
		synchronized (this)
		{
			client = mHttpClient;
			mHttpClient = null;
			mState = TBfState.BFS_DONE;
		}
		if (client != null)
			client.Cancel();
	}

	public void HttpDataReceiver_OnFollowingRedirection(String location, WfUnknownItf context)
	{
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Following redirection to " + location);
	}

	public THttpProgressDecision HttpDataReceiver_OnReturnCode(int returnCode, String actualUrl, WfUnknownItf context)
	{
		if (!IsActive())
			return THttpProgressDecision.HPD_CANCEL;
		if (WfNetUtils.isHttpOk(returnCode) || WfNetUtils.IsHttpAutoRedirection(returnCode))
			return THttpProgressDecision.HPD_CONTINUE;

		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Return code " + returnCode + " from " + actualUrl);
		Fail(TBandwidthFailure.BWF_URL_UNAVAILABLE);
		return THttpProgressDecision.HPD_CANCEL;
	}

	public THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf context)
	{
		return IsActive() ? THttpProgressDecision.HPD_CONTINUE : THttpProgressDecision.HPD_CANCEL;
	}

	public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int length, boolean isLast, WfUnknownItf context)
	{
		long now = LocalTime();
		boolean started = false;
		long bps = -1;
		synchronized (this)
		{
			if (mState == TBfState.BFS_CONNECTING)
			{
				// The clock starts now: the bytes of this first part came before it and don't count.
				mState = TBfState.BFS_MEASURING;
				mStartTime = now;
				mMeasuredBytes = 0;
				started = true;
			}
			else if (mState == TBfState.BFS_MEASURING)
			{
				mMeasuredBytes += length;
				long elapsed = now - mStartTime;
				if (elapsed >= mDurationMilli && elapsed > 0)
					bps = (mMeasuredBytes * 8 * 1000) / elapsed;
			}
			else
			{
				return THttpProgressDecision.HPD_CANCEL;
			}
		}

		if (started)
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug(mModule, "Start measuring");
			mObserver.BandwidthFinder_OnStartMeasuring(mUrl, mConnType, mPlatformData, mContext);
			return THttpProgressDecision.HPD_CONTINUE;
		}
		if (bps < 0)
			return THttpProgressDecision.HPD_CONTINUE;

		// The duration is over: stop the download and report.
		if (!IsOnConnType())
			Fail(TBandwidthFailure.BWF_WRONG_CONN_TYPE);
		else if (MoveToDone())
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug(mModule, "Measured " + bps + " bits/sec");
			mObserver.BandwidthFinder_OnSuccess(bps, mConnType, mPlatformData, mContext);
		}
		return THttpProgressDecision.HPD_CANCEL;
	}

	public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context)
	{
		// Reached while still active only when the download ended before the measurement did.
		TBandwidthFailure failure;
		switch (result)
		{
		case WF_HTTP_OK:
			failure = TBandwidthFailure.BWF_NOT_ENOUGH_DATA;
			break;
		case WF_HTTP_TIMEOUT:
			failure = TBandwidthFailure.BWF_TIMEOUT;
			break;
		case WF_HTTP_UNRESOLVED_HOST:
			failure = TBandwidthFailure.BWF_CANNOT_RESOLVE_HOST;
			break;
		case WF_HTTP_CONNECTION_REFUSED:
			failure = TBandwidthFailure.BWF_CONNECTION_REFUSED;
			break;
		case WF_HTTP_CONNECTION_CLOSED_BY_PEER:
			failure = TBandwidthFailure.BWF_CONNECTION_CLOSED_BY_PEER;
			break;
		default:
			failure = TBandwidthFailure.BWF_UNKNOWN_ERROR;
			break;
		}
		Fail(failure);
	}

	/**
	 * Reports failure unless the measurement has already ended.
	 */
	private void Fail(TBandwidthFailure failure)
	{
		if (MoveToDone())
		{
			if (WfLog.mLevel >= 4)
				WfLog.Debug(mModule, "Failed: " + failure);
			mObserver.BandwidthFinder_OnFailure(failure, mConnType, mPlatformData, mContext);
		}
	}

	/**
	 * Ends an active measurement; true for the one caller that did, who then reports.
	 */
	private synchronized boolean MoveToDone()
	{
		if (!IsActive())
			return false;
		mState = TBfState.BFS_DONE;
		mHttpClient = null;
		return true;
	}

	private synchronized boolean IsActive()
	{
		return (mState == TBfState.BFS_CONNECTING || mState == TBfState.BFS_MEASURING);
	}

	private boolean IsOnConnType()
	{
		return (mConnections == null || mConnections.GetMainConnection() == mConnType);
	}

	private static boolean IsValidUrl(String url)
	{
		boolean valid = false;
		if (url != null)
		{
			try
			{
				URI uri = new URI(url);
				String scheme = uri.getScheme();
				valid = (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
						&& uri.getHost() != null);
			}
			catch (URISyntaxException e)
			{
				valid = false;
			}
		}
		return valid;
	}

	private static long LocalTime()
	{
		return TimeGlobals.GetFactory().LocalTime();
	}

	private enum TBfState
	{
		BFS_IDLE,
		BFS_CONNECTING,
		BFS_MEASURING,
		BFS_DONE
	}
}
