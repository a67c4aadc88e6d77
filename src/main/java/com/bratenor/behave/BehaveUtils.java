package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.types.hes.TWiFiAroundType;
import com.bratenor.types.hes.TWiFiStateType;

import java.io.IOException;
import java.util.ArrayList;

import wefi.cl.CellData;
import wefi.cl.CnrScan;
import wefi.cl.LocationAndAccuracy;
import wefi.cl.OsVersion;
import wefi.cl.WifiData;
import wefi.cl.WimaxData;

/**
 * Copies, builds, writes and reads the wefi.cl data objects that the measurements hold. In the file, each object
 * is a presence byte (0 for null) followed by its fields; a list is a count (-1 for null) followed by its items.
 */
public class BehaveUtils
{
	private BehaveUtils()
	{
	}

	public static CellData CopyCellData(CellData other)
	{
		if (other == null)
			return null;
		CellData res = new CellData();
		res.setTech(other.getTech());
		res.setSubTech(other.getSubTech());
		res.setNetworkType(other.getNetworkType());
		res.setRssi(other.getRssi());
		res.setPlmn(other.getPlmn());
		res.setLac(other.getLac());
		res.setCid(other.getCid());
		res.setSid(other.getSid());
		res.setNid(other.getNid());
		res.setBsid(other.getBsid());
		return res;
	}

	public static WimaxData CopyWimaxData(WimaxData other)
	{
		if (other == null)
			return null;
		WimaxData res = new WimaxData();
		res.setRssi(other.getRssi());
		return res;
	}

	public static WifiData CreateWifiData(TWiFiAroundType wifiAround, TWiFiStateType wifiState, byte candidatesWiFi)
	{
		WifiData res = new WifiData();
		res.setWifiAround((byte) wifiAround.FromEnumToInt());
		res.setWifiState((byte) wifiState.FromEnumToInt());
		res.setCandidates(candidatesWiFi);
		return res;
	}

	public static ArrayList<CnrScan> CopyCnrScanList(ArrayList<CnrScan> other)
	{
		if (other == null)
			return null;
		ArrayList<CnrScan> res = new ArrayList<CnrScan>(other.size());
		for (CnrScan scan : other)
		{
			CnrScan copy = new CnrScan();
			copy.setCnr(scan.getCnr());
			copy.setRssi(scan.getRssi());
			res.add(copy);
		}
		return res;
	}

	public static LocationAndAccuracy CopyLocation(LocationAndAccuracy other)
	{
		if (other == null)
			return null;
		LocationAndAccuracy res = new LocationAndAccuracy();
		res.setLat(other.getLat());
		res.setLongt(other.getLongt());
		res.setAccuracy(other.getAccuracy());
		return res;
	}

	public static void WriteCellData(WfBinFileWriter out, CellData data) throws IOException
	{
		if (!WritePresence(out, data))
			return;
		out.WriteInt32(data.getTech());
		out.WriteInt32(data.getSubTech());
		out.WriteInt32(data.getNetworkType());
		out.WriteInt32(data.getRssi());
		out.WriteInt32(data.getPlmn());
		out.WriteInt32(data.getLac());
		out.WriteInt32(data.getCid());
		out.WriteInt32(data.getSid());
		out.WriteInt32(data.getNid());
		out.WriteInt32(data.getBsid());
	}

	public static CellData ReadCellData(WfBinFileReader in) throws IOException
	{
		if (!ReadPresence(in))
			return null;
		CellData data = new CellData();
		data.setTech(in.ReadInt32());
		data.setSubTech(in.ReadInt32());
		data.setNetworkType(in.ReadInt32());
		data.setRssi(in.ReadInt32());
		data.setPlmn(in.ReadInt32());
		data.setLac(in.ReadInt32());
		data.setCid(in.ReadInt32());
		data.setSid(in.ReadInt32());
		data.setNid(in.ReadInt32());
		data.setBsid(in.ReadInt32());
		return data;
	}

	public static void WriteWimaxData(WfBinFileWriter out, WimaxData data) throws IOException
	{
		if (!WritePresence(out, data))
			return;
		out.WriteInt32(data.getRssi());
	}

	public static WimaxData ReadWimaxData(WfBinFileReader in) throws IOException
	{
		if (!ReadPresence(in))
			return null;
		WimaxData data = new WimaxData();
		data.setRssi(in.ReadInt32());
		return data;
	}

	public static void WriteCnrList(WfBinFileWriter out, ArrayList<CnrScan> list) throws IOException
	{
		if (list == null)
		{
			out.WriteInt32(-1);
			return;
		}
		out.WriteInt32(list.size());
		for (CnrScan scan : list)
		{
			out.WriteInt64(scan.getCnr());
			out.WriteInt32(scan.getRssi());
		}
	}

	public static ArrayList<CnrScan> ReadCnrScanList(WfBinFileReader in) throws IOException
	{
		int count = in.ReadInt32();
		if (count < 0)
			return null;
		ArrayList<CnrScan> list = new ArrayList<CnrScan>(count);
		for (int i = 0; i < count; i++)
		{
			CnrScan scan = new CnrScan();
			scan.setCnr(in.ReadInt64());
			scan.setRssi(in.ReadInt32());
			list.add(scan);
		}
		return list;
	}

	public static void WriteLocation(WfBinFileWriter out, LocationAndAccuracy location) throws IOException
	{
		if (!WritePresence(out, location))
			return;
		out.WriteInt64(Double.doubleToLongBits(location.getLat()));
		out.WriteInt64(Double.doubleToLongBits(location.getLongt()));
		out.WriteInt32(location.getAccuracy());
	}

	public static LocationAndAccuracy ReadLocation(WfBinFileReader in) throws IOException
	{
		if (!ReadPresence(in))
			return null;
		LocationAndAccuracy location = new LocationAndAccuracy();
		location.setLat(Double.longBitsToDouble(in.ReadInt64()));
		location.setLongt(Double.longBitsToDouble(in.ReadInt64()));
		location.setAccuracy(in.ReadInt32());
		return location;
	}

	public static void WriteOsVersion(WfBinFileWriter out, OsVersion osVersion) throws IOException
	{
		if (!WritePresence(out, osVersion))
			return;
		out.WriteInt32(osVersion.getOsCode());
		out.WriteUTF8(osVersion.getVersion());
	}

	public static OsVersion ReadOsVersion(WfBinFileReader in) throws IOException
	{
		if (!ReadPresence(in))
			return null;
		OsVersion osVersion = new OsVersion();
		osVersion.setOsCode(in.ReadInt32());
		osVersion.setVersion(in.ReadUTF8());
		return osVersion;
	}

	private static boolean WritePresence(WfBinFileWriter out, Object obj) throws IOException
	{
		out.WriteInt8((byte) (obj == null ? 0 : 1));
		return obj != null;
	}

	private static boolean ReadPresence(WfBinFileReader in) throws IOException
	{
		return in.ReadInt8() != 0;
	}
}
