/*
 * Turns a stream of timestamped receive and transmit counter samples into calls on a
 * ThroughputCalculator. OnTraffic, under the instance lock, keeps the first sample only as a
 * baseline. It then passes each later sample, with the previous one, to the calculator and makes
 * it the new baseline.
 */
package com.bratenor.opa.traffic;

import com.bratenor.behave.ThroughputCalculator;
import com.bratenor.lang.WfUnknownItf;

public class WfOpaApp implements WfUnknownItf
{

	// ===================== Static Methods =========================

	public static WfOpaApp Create()
	{
		WfOpaApp self = new WfOpaApp();
		self.Construct();
		return self;
	}

	// ============================================================

	private WfOpaApp()
	{

	}

	private void Construct()
	{
		mThroughput = ThroughputCalculator.Create();
	}

	public void OnTraffic(long currTime, long currRx, long currTx)
	{
		synchronized (this)
		{
			// No earlier sample exists on the first call, so the calculator is first fed on the
			// second call.
			if (!mPrevSample)
			{
				SetPrevValus(currRx, currTx, currTime);
				mPrevSample = true;
			}
			else
			{
				mThroughput.SetThroughput(currTime, currRx, currTx, mPrevTime, mPrevRx, mPrevTx);
				SetPrevValus(currRx, currTx, currTime);
			}
		}
	}

	private void SetPrevValus(long currRx, long currTx, long currTime)
	{
		mPrevRx = currRx;
		mPrevTx = currTx;
		mPrevTime = currTime;
	}

	public final ThroughputCalculator GetThroughput()
	{
		return mThroughput;
	}

	private ThroughputCalculator mThroughput;
	private boolean mPrevSample = false;
	private long mPrevRx, mPrevTx, mPrevTime;
}
