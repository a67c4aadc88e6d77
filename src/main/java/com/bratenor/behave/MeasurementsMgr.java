package com.bratenor.behave;

import com.bratenor.behave.meta.WfBehaveMeta;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.logger.WfLog;
import com.bratenor.types.core.AccessPointItf;
import com.bratenor.types.loc.TLocationSource;
import com.bratenor.types.loc.WfLocationMgrObserverItf;

import java.io.IOException;
import java.util.ArrayList;

import wefi.cl.BaseSession;
import wefi.cl.CnrScan;
import wefi.cl.LocationAndAccuracy;

/**
 * The measurements module: the sessions of the behaviour report. A Wi-Fi session runs from a successful DHCP result
 * to the disconnect, a no-connection measurement between Wi-Fi sessions; either ends at the maximal session
 * duration too, and the next of its kind starts then. A measurement left open when the engine stopped ends at its
 * last sample, and a "no running" measurement covers the time until the engine ran again. Finished measurements are
 * kept in the report file (StorageItemItf) until a report that carries them is sent. BehaviorMgr calls it under its
 * lock, and fills new measurements (FillStart) outside it, since the providers take the core's locks.
 */
public class MeasurementsMgr implements WfLocationMgrObserverItf
{
	private static final String mModule = "BehaviorMgr";
	private static final byte TYPE_NONE = 0;
	private static final byte TYPE_CONN = 1;
	private static final byte TYPE_NO_CONN = 2;
	private static final byte TYPE_NO_RUNNING = 3;

	private ArrayList<MsrBase> mDone = new ArrayList<MsrBase>();
	private MsrBase mOpen;
	// True when mOpen was read back from the file: the engine stopped while it ran.
	private boolean mOpenRestored;
	// Number of leading finished measurements in the report now being sent.
	private int mSendingCount;
	private long mLastId;
	private volatile LocationAndAccuracy mLocation;

	public static MeasurementsMgr Create()
	{
		return new MeasurementsMgr();
	}

	private MeasurementsMgr()
	{
	}

	/**
	 * Fills the starting values of a new measurement: the scanned candidates, location, battery, mode and groups.
	 */
	public void FillStart(MsrBase msr, long now, long wefiVersion)
	{
		msr.crTmLcl = now;
		msr.crTmSrvr = now; // local minus server time unknown: taken as 0, as the report file's load does
		msr.duration = 0;
		msr.wefiVersion = wefiVersion;
		msr.SetSessionTypeByConnMode(WfBehaveMeta.GetConnMode_CALLSBACK(), WfBehaveMeta.GetConnModeReason_CALLSBACK());
		msr.groups = WfBehaveMeta.Groups_CALLSBACK();
		msr.connFilter = WfBehaveMeta.GetConnFilter_CALLSBACK();
		msr.apList = new ArrayList<CnrScan>();
		for (AccessPointItf ap : WfBehaveMeta.GetAccesPointList_CALLSBACK())
		{
			CnrScan scan = new CnrScan();
			scan.setCnr(ap.GetCnr());
			scan.setRssi(ap.GetRssi_dBm());
			msr.apList.add(scan);
		}
		msr.candidatesWiFi = (byte) Math.min(Byte.MAX_VALUE, msr.apList.size());
		msr.location = BehaveUtils.CopyLocation(mLocation);
		msr.batteryPercentBegin = (byte) WfBehaveMeta.GetBatteryChargePercent_CALLSBACK();
		msr.batteryPercentEnd = msr.batteryPercentBegin;
		msr.UpdateBatteryCharge(WfBehaveMeta.GetBatteryCharge_CALLSBACK());
	}

	/**
	 * Ends the open measurement at now (the next one's start) and opens next.
	 */
	public void Begin(long now, MsrBase next)
	{
		End(now, next.batteryPercentBegin);
		mLastId = Math.max(now, mLastId + 1);
		next.SetConnectionId(mLastId, TVirtualSession.VS_NON_VIRTUAL_SESSION);
		mOpen = next;
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, "Measurement started: " + next.MeasurementName());
	}

	/**
	 * Ends the open Wi-Fi session at the disconnect, with the CNR its access point had by then.
	 */
	public void EndWiFiSession(long now, long cnr, byte battery)
	{
		if (mOpen instanceof ConnMeasurement && !mOpenRestored)
			((ConnMeasurement) mOpen).cnr = cnr;
		End(now, battery);
	}

	/**
	 * Takes a sample of the Wi-Fi counters (null while Wi-Fi is not connected). Returns the measurement to begin
	 * now, not yet filled: the follow-up of one that reached maxMs, or the no-connection measurement when none is
	 * open without Wi-Fi; else null.
	 */
	public MsrBase OnSample(long now, Traffic traffic, long maxMs)
	{
		if (mOpenRestored)
			End(now, (byte) -1);
		if (mOpen == null)
			return (traffic == null) ? NoConnMeasurement.Create() : null;
		mOpen.duration = now - mOpen.crTmLcl;
		if (mOpen instanceof NoConnMeasurement)
			((NoConnMeasurement) mOpen).lastTimestamp = now;
		else if (traffic != null)
			((ConnMeasurement) mOpen).lastTraffic.SafeCopy(traffic);
		if (mOpen.duration < maxMs)
			return null;
		if (mOpen instanceof NoConnMeasurement)
			return NoConnMeasurement.Create();
		ConnMeasurement open = (ConnMeasurement) mOpen;
		ConnMeasurement next = ConnMeasurement.Create();
		next.bssid = open.bssid;
		next.cnr = open.cnr;
		next.startTraffic.SafeCopy(open.lastTraffic);
		next.lastTraffic.SafeCopy(open.lastTraffic);
		return next;
	}

	/**
	 * The measurement OnSample returned is still due: nothing else began meanwhile.
	 */
	public boolean IsOpen(MsrBase msr)
	{
		return mOpen == msr && !mOpenRestored;
	}

	public MsrBase Open()
	{
		return mOpen;
	}

	public boolean HasFinished()
	{
		return !mDone.isEmpty();
	}

	/**
	 * The finished measurements as the BEHAVIOR packet's sessions; they are being sent until SendDone.
	 */
	public BaseSession[] StartSending()
	{
		mSendingCount = mDone.size();
		BaseSession[] sessions = new BaseSession[mSendingCount];
		for (int i = 0; i < mSendingCount; i++)
		{
			MsrBase msr = mDone.get(i);
			sessions[i] = (msr instanceof NoConnMeasurement) ? ((NoConnMeasurement) msr).ToHessian()
					: ((ConnMeasurement) msr).ToHessian();
		}
		return sessions;
	}

	/**
	 * On success the measurements sent leave the report.
	 */
	public void SendDone(boolean success)
	{
		if (success)
			mDone.subList(0, mSendingCount).clear();
		mSendingCount = 0;
	}

	/**
	 * Drops the oldest finished measurements beyond maxItems.
	 */
	public void Trim(int maxItems)
	{
		while (mDone.size() > maxItems)
		{
			mDone.remove(0);
			if (mSendingCount > 0)
				mSendingCount--;
		}
	}

	/**
	 * Layout: the finished count, each finished measurement (type, fields), then the open one's type (TYPE_NONE
	 * when none) and fields.
	 */
	public void ToFile(WfBinFileWriter out) throws IOException
	{
		out.WriteInt32(mDone.size());
		for (MsrBase msr : mDone)
			WriteItem(out, msr);
		if (mOpen == null)
			out.WriteInt8(TYPE_NONE);
		else
			WriteItem(out, mOpen);
	}

	public void FromFile(WfBinFileReader in, long localMinusServer) throws IOException
	{
		ArrayList<MsrBase> done = new ArrayList<MsrBase>();
		int count = in.ReadInt32();
		for (int i = 0; i < count; i++)
			done.add(ReadItem(in, in.ReadInt8(), localMinusServer));
		byte openType = in.ReadInt8();
		mOpen = (openType == TYPE_NONE) ? null : ReadItem(in, openType, localMinusServer);
		mOpenRestored = mOpen != null;
		mDone = done;
		for (MsrBase msr : mDone)
			mLastId = Math.max(mLastId, msr.connectionId);
		if (mOpen != null)
			mLastId = Math.max(mLastId, mOpen.connectionId);
	}

	// WfLocationMgrObserverItf

	@Override
	public void LocationMgr_OnLocationReportReceived(long timestamp, double latitude, double longitude,
			int accuracyMeters, TLocationSource source, boolean speedAvailable, float speed, float bearing)
	{
		LocationAndAccuracy location = new LocationAndAccuracy();
		location.setLat(latitude);
		location.setLongt(longitude);
		location.setAccuracy(accuracyMeters);
		mLocation = location;
	}

	// Privates

	/**
	 * Ends the open measurement at now. One read back from the file ended at its last sample instead, and a
	 * "no running" measurement covers the time from then until now.
	 */
	private void End(long now, byte battery)
	{
		if (mOpen == null)
			return;
		MsrBase open = mOpen;
		mOpen = null;
		if (!mOpenRestored)
		{
			open.duration = now - open.crTmLcl;
			open.batteryPercentEnd = battery;
			Finish(open);
			return;
		}
		mOpenRestored = false;
		Finish(open);
		long end = open.crTmLcl + open.duration;
		NoRunningMeasurement noRunning = NoRunningMeasurement.Create();
		mLastId = Math.max(end, mLastId + 1);
		noRunning.SetConnectionId(mLastId, TVirtualSession.VS_NON_VIRTUAL_SESSION);
		noRunning.crTmLcl = end;
		noRunning.crTmSrvr = end;
		noRunning.duration = now - end;
		noRunning.wefiVersion = open.wefiVersion;
		Finish(noRunning);
	}

	private void Finish(MsrBase msr)
	{
		mDone.add(msr);
		if (WfLog.mLevel >= 3)
			WfLog.Info(mModule, "Measurement ended: " + msr.MeasurementName() + ", duration " + msr.duration + " ms");
	}

	private static void WriteItem(WfBinFileWriter out, MsrBase msr) throws IOException
	{
		if (msr instanceof NoRunningMeasurement)
			out.WriteInt8(TYPE_NO_RUNNING);
		else if (msr instanceof ConnMeasurement)
			out.WriteInt8(TYPE_CONN);
		else
			out.WriteInt8(TYPE_NO_CONN);
		msr.ToFile(out);
	}

	private static MsrBase ReadItem(WfBinFileReader in, byte type, long localMinusServer) throws IOException
	{
		MsrBase msr;
		switch (type)
		{
		case TYPE_CONN:
			msr = ConnMeasurement.Create();
			break;
		case TYPE_NO_CONN:
			msr = NoConnMeasurement.Create();
			break;
		case TYPE_NO_RUNNING:
			msr = NoRunningMeasurement.Create();
			break;
		default:
			throw new IOException("Unknown measurement type: " + type);
		}
		msr.FromFile(in, localMinusServer);
		return msr;
	}
}
