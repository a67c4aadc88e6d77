package com.bratenor.behave;

/**
 * Byte counters of one interface: bytes received (mRx) and sent (mTx).
 */
public class Traffic
{
	public long mRx;
	public long mTx;

	public Traffic()
	{
	}

	public Traffic(Traffic other)
	{
		SafeCopy(other);
	}

	/**
	 * Takes the other's counters; a null other leaves both counters at zero.
	 */
	public void SafeCopy(Traffic other)
	{
		if (other == null)
		{
			mRx = 0;
			mTx = 0;
		}
		else
		{
			mRx = other.mRx;
			mTx = other.mTx;
		}
	}
}
