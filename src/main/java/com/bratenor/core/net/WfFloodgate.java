package com.bratenor.core.net;

import com.bratenor.behave.BehaviorMgrItf;
import com.bratenor.behave.notif.SimpleEvent;
import com.bratenor.behave.notif.TSimpleEventType;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.logger.WfLog;
import com.bratenor.net.fgate.WfFloodgateItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.types.hes.TConnType;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * The traffic floodgate: counts the bytes downloaded and uploaded on each connection type against the limits that
 * the server sets in config /wefi/runtime/floodgate/&lt;wifi|cell|wimax|lan&gt; {download_limit_bytes,
 * upload_limit_bytes (int64, 0 or less: no limit), clear_minutes (the counting period, default one day)}.
 * A direction is closed once its count passes its limit, until the period ends and the counts are cleared. The
 * behaviour manager hears once a period when a count reaches 90% of its limit. The counts are kept in
 * floodgate.bin in the root folder (saved at most once a minute, and whenever a direction closes or a period
 * starts), so a restart does not reopen a closed floodgate.
 */
public class WfFloodgate implements WfFloodgateItf
{
	private static final String mModule = "Floodgate";
	public static final String CONFIG_PATH = "/wefi/runtime/floodgate";
	public static final String DOWNLOAD_LIMIT = "download_limit_bytes";
	public static final String UPLOAD_LIMIT = "upload_limit_bytes";
	public static final String CLEAR_MINUTES = "clear_minutes";
	private static final String FILE_NAME = "floodgate.bin";
	private static final int FILE_VERSION = 1;
	private static final int DEFAULT_CLEAR_MINUTES = 24 * 60;
	private static final long SAVE_INTERVAL_MS = 60 * 1000L;
	private static final int APPROACH_PERCENT = 90;

	/**
	 * Counts of one connection type in the current period.
	 */
	private static class Meter
	{
		long mPeriodStart;
		long mDown;
		long mUp;
		boolean mApproachReported;
	}

	private String mFileName;
	private WfConfigItf mConfig;
	private BehaviorMgrItf mBehaviorMgr;
	private EnumMap<TConnType, Meter> mMeters = new EnumMap<TConnType, Meter>(TConnType.class);
	private long mLastSave;

	public static WfFloodgate Create(String rootDir, WfConfigItf config, BehaviorMgrItf behaviorMgr)
			throws WfException
	{
		WfFloodgate self = new WfFloodgate();
		self.Construct(rootDir, config, behaviorMgr);
		return self;
	}

	private WfFloodgate()
	{
	}

	private void Construct(String rootDir, WfConfigItf config, BehaviorMgrItf behaviorMgr) throws WfException
	{
		if (config == null)
			throw new WfException("Floodgate needs the config");
		mFileName = WeFiFileUtils.NormalizeDir(rootDir) + FILE_NAME;
		mConfig = config;
		mBehaviorMgr = behaviorMgr;
		Load();
	}

	@Override
	public void OnDownloadedBytes(TConnType connType, long bytes)
	{
		OnBytes(connType, bytes, true);
	}

	@Override
	public void OnUploadedBytes(TConnType connType, long bytes)
	{
		OnBytes(connType, bytes, false);
	}

	@Override
	public boolean IsDownloadClosed(TConnType connType)
	{
		return IsClosed(connType, true);
	}

	@Override
	public boolean IsUploadClosed(TConnType connType)
	{
		return IsClosed(connType, false);
	}

	@Override
	public synchronized String GetDebugString()
	{
		StringBuilder sb = new StringBuilder("Floodgate:");
		for (Map.Entry<TConnType, Meter> entry : mMeters.entrySet())
		{
			TConnType connType = entry.getKey();
			Meter meter = entry.getValue();
			sb.append(' ').append(TypeName(connType)).append(" down=").append(meter.mDown).append('/')
					.append(Limit(connType, DOWNLOAD_LIMIT)).append(" up=").append(meter.mUp).append('/')
					.append(Limit(connType, UPLOAD_LIMIT)).append(';');
		}
		return sb.toString();
	}

	// Privates

	private void OnBytes(TConnType connType, long bytes, boolean download)
	{
		if (connType == null || connType == TConnType.CNT_NONE || bytes <= 0)
			return;
		boolean approached = false;
		long now = TimeGlobals.GetFactory().LocalTime();
		synchronized (this)
		{
			Meter meter = CurrentMeter(connType, now);
			String limitName = download ? DOWNLOAD_LIMIT : UPLOAD_LIMIT;
			long limit = Limit(connType, limitName);
			long before = download ? meter.mDown : meter.mUp;
			long after = before + bytes;
			if (download)
				meter.mDown = after;
			else
				meter.mUp = after;

			boolean closedNow = limit > 0 && before <= limit && after > limit;
			if (limit > 0 && !meter.mApproachReported && after * 100 >= limit * APPROACH_PERCENT)
			{
				meter.mApproachReported = true;
				approached = true;
			}
			if (closedNow && WfLog.mLevel >= 2)
				WfLog.Warn(mModule, (download ? "Download" : "Upload") + " closed on " + TypeName(connType)
						+ ": " + after + " bytes, limit " + limit);
			if (closedNow || approached || now - mLastSave >= SAVE_INTERVAL_MS)
				Save(now);
		}
		if (approached && mBehaviorMgr != null)
		{
			SimpleEvent event = new SimpleEvent(now, TSimpleEventType.SET_FLOODGATE_LIMIT_APPROACHED);
			event.SetIntParam1(connType.FromEnumToInt());
			mBehaviorMgr.Notify(event);
		}
	}

	private boolean IsClosed(TConnType connType, boolean download)
	{
		if (connType == null || connType == TConnType.CNT_NONE)
			return false;
		long now = TimeGlobals.GetFactory().LocalTime();
		synchronized (this)
		{
			long limit = Limit(connType, download ? DOWNLOAD_LIMIT : UPLOAD_LIMIT);
			if (limit <= 0)
				return false;
			Meter meter = CurrentMeter(connType, now);
			return (download ? meter.mDown : meter.mUp) > limit;
		}
	}

	/**
	 * The meter of the connection type, cleared when its period has ended.
	 */
	private Meter CurrentMeter(TConnType connType, long now)
	{
		Meter meter = mMeters.get(connType);
		if (meter == null)
		{
			meter = new Meter();
			meter.mPeriodStart = now;
			mMeters.put(connType, meter);
		}
		else
		{
			long periodMs = PeriodMinutes(connType) * 60 * 1000L;
			if (now - meter.mPeriodStart >= periodMs || now < meter.mPeriodStart)
			{
				if (WfLog.mLevel >= 4)
					WfLog.Debug(mModule, "New period on " + TypeName(connType));
				meter.mPeriodStart = now;
				meter.mDown = 0;
				meter.mUp = 0;
				meter.mApproachReported = false;
				Save(now);
			}
		}
		return meter;
	}

	private long Limit(TConnType connType, String name)
	{
		return mConfig.GetInt64(ConfigPath(connType), name, 0);
	}

	private int PeriodMinutes(TConnType connType)
	{
		int minutes = mConfig.GetInt32(ConfigPath(connType), CLEAR_MINUTES, DEFAULT_CLEAR_MINUTES);
		return (minutes > 0) ? minutes : DEFAULT_CLEAR_MINUTES;
	}

	private static String ConfigPath(TConnType connType)
	{
		return CONFIG_PATH + '/' + TypeName(connType);
	}

	private static String TypeName(TConnType connType)
	{
		switch (connType)
		{
		case CNT_WIFI:
			return "wifi";
		case CNT_CELL:
			return "cell";
		case CNT_WIMAX:
			return "wimax";
		case CNT_LAN:
			return "lan";
		default:
			return "none";
		}
	}

	/**
	 * File layout: version, meter count, then per meter: connection type, period start, down, up, approach
	 * reported (0/1).
	 */
	private void Save(long now)
	{
		mLastSave = now;
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		try
		{
			fileMgr.Open();
			WfBinFileWriter out = WfBinFileWriter.Create(fileMgr);
			out.Replace(mFileName);
			try
			{
				out.WriteInt32(FILE_VERSION);
				out.WriteInt32(mMeters.size());
				for (Map.Entry<TConnType, Meter> entry : mMeters.entrySet())
				{
					Meter meter = entry.getValue();
					out.WriteInt32(entry.getKey().FromEnumToInt());
					out.WriteInt64(meter.mPeriodStart);
					out.WriteInt64(meter.mDown);
					out.WriteInt64(meter.mUp);
					out.WriteInt8((byte) (meter.mApproachReported ? 1 : 0));
				}
			}
			finally
			{
				out.Close();
			}
		}
		catch (IOException e)
		{
			if (WfLog.mLevel >= 1)
				WfLog.Err(mModule, "Failed to save the floodgate counts: " + e.toString());
		}
		finally
		{
			fileMgr.Close();
			FileGlobals.GetFactory().ReleaseFileMgr(fileMgr);
		}
	}

	/**
	 * Reads back the saved counts; an unreadable file starts the counts from zero.
	 */
	private void Load()
	{
		FileMgrItf fileMgr = FileGlobals.GetFactory().CreateFileMgr();
		try
		{
			fileMgr.Open();
			if (!fileMgr.FileExists(mFileName))
				return;
			WfBinFileReader in = WfBinFileReader.Create(fileMgr);
			in.Open(mFileName);
			try
			{
				int version = in.ReadInt32();
				if (version != FILE_VERSION)
					throw new IOException("Unknown floodgate file version: " + version);
				int count = in.ReadInt32();
				for (int i = 0; i < count; i++)
				{
					int type = in.ReadInt32();
					Meter meter = new Meter();
					meter.mPeriodStart = in.ReadInt64();
					meter.mDown = in.ReadInt64();
					meter.mUp = in.ReadInt64();
					meter.mApproachReported = in.ReadInt8() != 0;
					mMeters.put(TConnType.FromIntToEnum(type), meter);
				}
			}
			finally
			{
				in.Close();
			}
		}
		catch (IOException | WfException e)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn(mModule, "Dropping unreadable floodgate counts: " + e.toString());
			mMeters.clear();
		}
		finally
		{
			fileMgr.Close();
			FileGlobals.GetFactory().ReleaseFileMgr(fileMgr);
		}
	}
}
