package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;

import java.io.IOException;

import wefi.cl.ConnSession;
import wefi.cl.WifiSession;

/**
 * Measurement of a session on a connection; the base of the "no running" measurement. A Wi-Fi session keeps its
 * access point (BSSID, and the CNR the server gave it); its traffic is what the interface's byte counters grew by
 * from the session's start to its latest sample.
 */
public class ConnMeasurement extends MsrBase
{
	protected ConnMeasurement()
	{
		mMeasurementName = "conn";
	}

	/**
	 * Create a new empty object and return its self pointer
	 */
	public static ConnMeasurement Create()
	{
		ConnMeasurement self = new ConnMeasurement();
		self.Initialize(TVirtualSession.VS_NON_VIRTUAL_SESSION);
		return self;
	}

	@Override
	protected void Initialize(TVirtualSession isVirtualSession)
	{
		super.Initialize(isVirtualSession);
		startTraffic = new Traffic();
		lastTraffic = new Traffic();
		bssid = null;
		cnr = 0;
	}

	/**
	 * A WifiSession for a session on an access point, else a ConnSession.
	 */
	public ConnSession ToHessian()
	{
		ConnSession hessianObj = (bssid == null) ? new ConnSession() : new WifiSession();
		super.ToHessian(hessianObj);
		hessianObj.setRx(Math.max(0, lastTraffic.mRx - startTraffic.mRx));
		hessianObj.setTx(Math.max(0, lastTraffic.mTx - startTraffic.mTx));
		if (bssid != null)
		{
			((WifiSession) hessianObj).setBssid(bssid);
			((WifiSession) hessianObj).setCnr(cnr);
		}
		return hessianObj;
	}

	@Override
	public void ToFile(WfBinFileWriter out) throws IOException
	{
		super.ToFile(out);
		out.WriteInt64(startTraffic.mRx);
		out.WriteInt64(startTraffic.mTx);
		out.WriteInt64(lastTraffic.mRx);
		out.WriteInt64(lastTraffic.mTx);
		out.WriteInt64(cnr);
		out.WriteInt32(bssid == null ? -1 : bssid.length);
		for (int i = 0; bssid != null && i < bssid.length; i++)
			out.WriteInt8(bssid[i]);
	}

	@Override
	public void FromFile(WfBinFileReader in, long localMinusServer) throws IOException
	{
		super.FromFile(in, localMinusServer);
		startTraffic.mRx = in.ReadInt64();
		startTraffic.mTx = in.ReadInt64();
		lastTraffic.mRx = in.ReadInt64();
		lastTraffic.mTx = in.ReadInt64();
		cnr = in.ReadInt64();
		int length = in.ReadInt32();
		bssid = (length < 0) ? null : new byte[length];
		for (int i = 0; i < length; i++)
			bssid[i] = in.ReadInt8();
	}

	public Traffic startTraffic = new Traffic(); // the interface's counters at the start
	public Traffic lastTraffic = new Traffic(); // the interface's counters at the latest sample
	public byte[] bssid;
	public long cnr;
}
