package com.bratenor.behave;

/**
 * Throughput of a traffic source from successive counter samples: the time-weighted average and the maximum
 * rate, received and sent, in bytes per second. Times are in milliseconds.
 */
public class ThroughputCalculator
{
	private long mTotalRx;
	private long mTotalTx;
	private long mTotalTimeMs;
	private long mMaxRx;
	private long mMaxTx;

	public static ThroughputCalculator Create()
	{
		ThroughputCalculator self = new ThroughputCalculator();
		return self;
	}

	/**
	 * Adds the interval from the previous sample to the current one. An interval without elapsed time is
	 * ignored.
	 */
	public void SetThroughput(long currTime, long currRx, long currTx, long prevTime, long prevRx, long prevTx)
	{
		long elapsedMs = currTime - prevTime;
		if (elapsedMs <= 0)
			return;

		long rx = currRx - prevRx;
		long tx = currTx - prevTx;
		mTotalRx += rx;
		mTotalTx += tx;
		mTotalTimeMs += elapsedMs;

		long rxRate = rx * 1000 / elapsedMs;
		long txRate = tx * 1000 / elapsedMs;
		if (rxRate > mMaxRx)
			mMaxRx = rxRate;
		if (txRate > mMaxTx)
			mMaxTx = txRate;
	}

	public void Copy(ThroughputCalculator other)
	{
		mTotalRx = other.mTotalRx;
		mTotalTx = other.mTotalTx;
		mTotalTimeMs = other.mTotalTimeMs;
		mMaxRx = other.mMaxRx;
		mMaxTx = other.mMaxTx;
	}

	/**
	 * Time-weighted average of the received rate (bytes per second), 0 before any interval.
	 */
	public long WAvgRxThrpt()
	{
		return WAvg(mTotalRx);
	}

	/**
	 * Time-weighted average of the sent rate (bytes per second), 0 before any interval.
	 */
	public long WAvgTxThrpt()
	{
		return WAvg(mTotalTx);
	}

	public long MaxRxThrpt()
	{
		return mMaxRx;
	}

	public long MaxTxThrpt()
	{
		return mMaxTx;
	}

	private long WAvg(long totalBytes)
	{
		if (mTotalTimeMs == 0)
			return 0;
		return totalBytes * 1000 / mTotalTimeMs;
	}
}
