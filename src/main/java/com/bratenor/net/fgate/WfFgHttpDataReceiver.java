package com.bratenor.net.fgate;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.types.hes.TConnType;

/**
 * Receiver wrapper of the floodgate HTTP clients: reports the length of each body part to the
 * floodgate as downloaded bytes under mConnType, then forwards every callback to the caller's
 * receiver and returns its decision.
 */
public class WfFgHttpDataReceiver implements WfHttpDataReceiverItf {
	private WfHttpDataReceiverItf	mActualReceiver;
	private WfFloodgateItf			mFloodgate;
	private TConnType				mConnType;

	public static WfHttpDataReceiverItf Create(WfHttpDataReceiverItf actualReceiver, WfFloodgateItf floodgate, TConnType connType)
	{
		WfFgHttpDataReceiver self = new WfFgHttpDataReceiver(actualReceiver, floodgate, connType);
		WfHttpDataReceiverItf receiverItf = self;
		return receiverItf;
	}

	private WfFgHttpDataReceiver(WfHttpDataReceiverItf actualReceiver, WfFloodgateItf floodgate, TConnType connType)
	{
		mActualReceiver = actualReceiver;
		mFloodgate = floodgate;
		mConnType = connType;
	}

	public void HttpDataReceiver_OnFollowingRedirection(String location, WfUnknownItf context)
	{
		mActualReceiver.HttpDataReceiver_OnFollowingRedirection(location, context);
	}

	public THttpProgressDecision HttpDataReceiver_OnReturnCode(int returnCode, String actualUrl, WfUnknownItf context)
	{
		return mActualReceiver.HttpDataReceiver_OnReturnCode(returnCode, actualUrl, context);
	}

	public THttpProgressDecision HttpDataReceiver_OnHeader(String name, String value, WfUnknownItf context)
	{
		return mActualReceiver.HttpDataReceiver_OnHeader(name, value, context);
	}

	public THttpProgressDecision HttpDataReceiver_OnBodyPart(byte[] data, int length, boolean isLast, WfUnknownItf context)
	{
		// Counted before the receiver sees the data: the bytes have come in whatever it decides.
		if (length > 0)
			mFloodgate.OnDownloadedBytes(mConnType, length);
		return mActualReceiver.HttpDataReceiver_OnBodyPart(data, length, isLast, context);
	}

	public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context)
	{
		mActualReceiver.HttpDataReceiver_OnComplete(result, context);
	}
}
