package com.bratenor.behave;

import com.bratenor.behave.notif.ApplicationChange;
import com.bratenor.behave.notif.Bandwidth;
import com.bratenor.behave.notif.BaseNotif;
import com.bratenor.behave.notif.ConnectedPeersNotif;
import com.bratenor.behave.notif.ForegroundApplication;
import com.bratenor.behave.notif.Latency;
import com.bratenor.behave.notif.ServerTalkStatus;
import com.bratenor.behave.notif.SimpleEvent;
import com.bratenor.behave.notif.TCode;
import com.bratenor.behave.notif.WeFiStart;
import com.bratenor.behave.notif.WeFiVersionUpdate;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TConnType;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One event of the behaviour report as the report file keeps it: the event's code (TCode), its local time, and its
 * values as numbers and texts, in the order each event kind sets them (see FromNotif).
 */
class BehaveRecord implements StorageItemItf
{
	private TCode mCode;
	private long mTime;
	private long[] mValues;
	private String[] mTexts;

	private BehaveRecord()
	{
	}

	static BehaveRecord CreateEmpty()
	{
		return new BehaveRecord();
	}

	/**
	 * The record of a behaviour event.
	 */
	static BehaveRecord FromNotif(BaseNotif notif)
	{
		BehaveRecord self = new BehaveRecord();
		self.mCode = notif.Code();
		self.mTime = notif.Time();
		long[] values;
		String[] texts = new String[0];
		switch (notif.Code())
		{
		case EBandwidth:
		{
			Bandwidth bw = (Bandwidth) notif;
			values = new long[] { ConnTypeInt(bw.ConnType()), bw.GetBandwidthType().ordinal(), bw.BitsPerSecond() };
			break;
		}
		case ESimpleEvent:
		{
			SimpleEvent ev = (SimpleEvent) notif;
			values = new long[] { ev.RecType().FromEnumToInt(), ev.IntParam1(), ev.FailReason() };
			break;
		}
		case EApplicationChange:
		{
			ApplicationChange ac = (ApplicationChange) notif;
			values = new long[] { ac.AppChange().ordinal() };
			texts = new String[] { ac.Name() };
			break;
		}
		case EForegroundApplication:
			values = new long[0];
			texts = new String[] { ((ForegroundApplication) notif).Name() };
			break;
		case EWeFiStart:
		{
			WeFiStart st = (WeFiStart) notif;
			values = new long[] { st.WiFiState().ordinal(), st.WiFiConnectedCnr(), st.InitialMode().FromEnumToInt(),
					st.CellAlreadyConnected() ? 1 : 0, st.WimaxAlreadyConnected() ? 1 : 0,
					st.WiFiTraffic().mRx, st.WiFiTraffic().mTx, st.CellTraffic().mRx, st.CellTraffic().mTx,
					st.WimaxTraffic().mRx, st.WimaxTraffic().mTx, st.GetProfileStatus().FromEnumToInt() };
			texts = new String[] { ToText(st.WiFiConnectedBssid()), ToText(st.WiFiConnectedSsid()) };
			break;
		}
		case EServerTalkStatus:
			values = new long[] { ((ServerTalkStatus) notif).Status().FromEnumToInt() };
			break;
		case EWeFiVersionUpdate:
			values = new long[] { ((WeFiVersionUpdate) notif).Version() };
			break;
		case ELatency:
		{
			Latency lt = (Latency) notif;
			values = new long[] { ConnTypeInt(lt.ConnType()), lt.Duration() };
			break;
		}
		case EConnectedPeers:
		{
			ConnectedPeersNotif cp = (ConnectedPeersNotif) notif;
			ArrayList<Bssid> peers = cp.Peers();
			int count = (cp.IsError() || peers == null) ? -1 : peers.size();
			values = new long[] { cp.IsError() ? 1 : 0, count };
			if (count > 0)
			{
				texts = new String[count];
				for (int i = 0; i < count; i++)
					texts[i] = peers.get(i).toString();
			}
			break;
		}
		default:
			values = new long[0];
			break;
		}
		self.mValues = values;
		self.mTexts = texts;
		return self;
	}

	TCode Code()
	{
		return mCode;
	}

	long Time()
	{
		return mTime;
	}

	long[] Values()
	{
		return mValues;
	}

	String[] Texts()
	{
		return mTexts;
	}

	@Override
	public void ToFile(WfBinFileWriter out) throws IOException
	{
		out.WriteInt32(mCode.ordinal());
		out.WriteInt64(mTime);
		out.WriteInt32(mValues.length);
		for (long value : mValues)
			out.WriteInt64(value);
		out.WriteInt32(mTexts.length);
		for (String text : mTexts)
			out.WriteUTF8(text);
	}

	/**
	 * Events keep local times only, so localMinusServer is not used.
	 */
	@Override
	public void FromFile(WfBinFileReader in, long localMinusServer) throws IOException
	{
		int code = in.ReadInt32();
		TCode[] codes = TCode.values();
		if (code < 0 || code >= codes.length)
			throw new IOException("Bad event code in behaviour file: " + code);
		mCode = codes[code];
		mTime = in.ReadInt64();
		int count = in.ReadInt32();
		if (count < 0)
			throw new IOException("Bad value count in behaviour file: " + count);
		mValues = new long[count];
		for (int i = 0; i < count; i++)
			mValues[i] = in.ReadInt64();
		count = in.ReadInt32();
		if (count < 0)
			throw new IOException("Bad text count in behaviour file: " + count);
		mTexts = new String[count];
		for (int i = 0; i < count; i++)
			mTexts[i] = in.ReadUTF8();
	}

	private static long ConnTypeInt(TConnType connType)
	{
		return (connType == null) ? TConnType.CNT_NONE.FromEnumToInt() : connType.FromEnumToInt();
	}

	private static String ToText(Object obj)
	{
		return (obj == null) ? null : obj.toString();
	}
}
