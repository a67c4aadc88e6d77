package com.bratenor.cache.findwifi;

import com.bratenor.cache.WeFiComCacheUtils;
import com.bratenor.cache.WfCacheFileItf;
import com.bratenor.file.FileFactoryItf;
import com.bratenor.file.FileGlobals;
import com.bratenor.file.FileMgrItf;
import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.WfLog;
import com.bratenor.sqlite.WfSqliteCursorItf;
import com.bratenor.sqlite.WfSqliteDbItf;
import com.bratenor.sqlite.WfSqliteFactoryItf;
import com.bratenor.sqlite.WfSqliteGlobals;
import com.bratenor.types.hes.TCategory;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TFileStatus;
import com.bratenor.types.loc.WfCoordinates;
import com.bratenor.types.loc.WfEarthUtils;
import com.bratenor.types.loc.WfVicinity;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Reads a find-Wi-Fi cache file and searches its places.
 * <p>
 * A server file (FW_&lt;pid&gt;.bin, and the world file FW_TWC.bin) is read whole into memory.
 * Its format, big-endian as WfBinFileReader reads it: int8 handled flag (1 once the file's places
 * are in the central database), int64 server timestamp (GMT ms), int32 number of places, then per
 * place: UTF8 ssid, int32 encType, int32 category, int8 captive, UTF8 name, int64 latitude and
 * int64 longitude (bits of the doubles), int32 locationType, UTF8 country, state, city, street,
 * zipCode, int64 create time (GMT ms). A UTF8 string is an int32 byte length (-1 for none) and
 * the bytes.
 * <p>
 * The central database (WfFindWifiDb) is the other kind: a SQLite file with the tables place and
 * pids, read on every call.
 */
public class WfFindWifiFileReader implements WfCacheFileItf
{
	private static final String mModule = "FindWifi";
	/**
	 * Id of the world file FW_TWC.bin, whose name holds no number.
	 */
	private static final int GLOBAL_FILE_ID = 0;
	private static final String[] PLACE_COLUMNS = { "ssid", "enc", "category", "captive", "name", "lat", "lon",
			"loctype", "country", "state", "city", "street", "zipcode", "gmt_create_time" };

	protected String mFullPath;
	private boolean mIsServerFile;
	private boolean mHasError;
	private boolean mHandled;
	private boolean mKeep;
	private long mServerTimeStamp;
	private ArrayList<WfWifiPlaceRecord> mRecords = new ArrayList<WfWifiPlaceRecord>();

	/**
	 * isServerFile: true for a server file read into memory, false for the central SQLite
	 * database.
	 */
	protected WfFindWifiFileReader(String fullPath, boolean isServerFile)
	{
		mFullPath = fullPath;
		mIsServerFile = isServerFile;
	}

	/**
	 * Reads the server file whole with an open file manager. A file that cannot be read gives a
	 * reader with HasError and no places.
	 */
	public static WfFindWifiFileReader CreateLoadAndClose(FileMgrItf fileMgr, String fullPath)
	{
		WfFindWifiFileReader self = new WfFindWifiFileReader(fullPath, true);
		try
		{
			self.Open(fileMgr);
		}
		catch (WfException e)
		{
			if (WfLog.mLevel >= 2)
				WfLog.Warn(mModule, "Cannot read " + fullPath + ": " + e.getMessage());
		}
		self.Close();
		return self;
	}

	/**
	 * As CreateLoadAndClose, with a file manager of its own.
	 */
	public static WfFindWifiFileReader CreateSimpleReader(String fullPath)
	{
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();
		try
		{
			fileMgr.Open();
			return CreateLoadAndClose(fileMgr, fullPath);
		}
		catch (IOException e)
		{
			WfFindWifiFileReader self = new WfFindWifiFileReader(fullPath, true);
			self.mHasError = true;
			return self;
		}
		finally
		{
			fileMgr.Close();
		}
	}

	public static WfFindWifiFileReader UpCast(WfCacheFileItf file)
	{
		return (WfFindWifiFileReader) file;
	}

	@Override
	public void Open(FileMgrItf fileMgr) throws WfException
	{
		WfBinFileReader reader = WfBinFileReader.Create(fileMgr);
		try
		{
			reader.Open(mFullPath);
			mHandled = reader.ReadInt8() != 0;
			mKeep = mHandled;
			mServerTimeStamp = reader.ReadInt64();
			int count = reader.ReadInt32();
			ArrayList<WfWifiPlaceRecord> records = new ArrayList<WfWifiPlaceRecord>();
			for (int i = 0; i < count; ++i)
			{
				records.add(ReadRecord(reader));
			}
			mRecords = records;
			mHasError = false;
		}
		catch (WfException e)
		{
			mHasError = true;
			throw e;
		}
		catch (IOException e)
		{
			mHasError = true;
			throw new WfException("Bad Find Wi-Fi file " + mFullPath + ": " + e.toString());
		}
		finally
		{
			try
			{
				reader.Close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * A server file keeps nothing open; its places stay in memory.
	 */
	@Override
	public void Close()
	{
	}

	private static WfWifiPlaceRecord ReadRecord(WfBinFileReader reader) throws IOException, WfException
	{
		String ssid = reader.ReadUTF8();
		TEncMode enc = TEncMode.FromIntToEnum(reader.ReadInt32());
		TCategory category = TCategory.FromIntToEnum(reader.ReadInt32());
		boolean captive = reader.ReadInt8() != 0;
		String name = reader.ReadUTF8();
		double lat = Double.longBitsToDouble(reader.ReadInt64());
		double lon = Double.longBitsToDouble(reader.ReadInt64());
		TLocationType locType = TLocationType.FromIntToEnum(reader.ReadInt32());
		String country = reader.ReadUTF8();
		String state = reader.ReadUTF8();
		String city = reader.ReadUTF8();
		String street = reader.ReadUTF8();
		String zipCode = reader.ReadUTF8();
		long createTime = reader.ReadInt64();
		WfVenueRecord venue = WfVenueRecord.Create(name, lat, lon, country, state, city, street, zipCode, locType);
		return WfWifiPlaceRecord.Create(ssid, enc, category, captive, venue, createTime);
	}

	private static void WriteRecord(WfBinFileWriter writer, WfWifiPlaceRecord record) throws IOException
	{
		WfVenueRecord venue = record.GetVenue();
		writer.WriteUTF8(record.GetSsid());
		writer.WriteInt32(record.GetEncMode().FromEnumToInt());
		writer.WriteInt32(record.GetCategory().FromEnumToInt());
		writer.WriteInt8((byte) (record.GetIsCaptive() ? 1 : 0));
		writer.WriteUTF8(venue.GetName());
		writer.WriteInt64(Double.doubleToLongBits(venue.GetLatitude()));
		writer.WriteInt64(Double.doubleToLongBits(venue.GetLongitude()));
		writer.WriteInt32(venue.GetLocationType().FromEnumToInt());
		writer.WriteUTF8(venue.GetCountry());
		writer.WriteUTF8(venue.GetState());
		writer.WriteUTF8(venue.GetCity());
		writer.WriteUTF8(venue.GetStreet());
		writer.WriteUTF8(venue.GetZipCode());
		writer.WriteInt64(record.GetCreateTime());
	}

	/**
	 * The places that match the search, each with its distance from the search center, ordered
	 * as WfPlaceSearch.GetOrderBy says and cut to the search's limit. A null search gives all
	 * places.
	 */
	public ArrayList<WfWifiPlaceRecord> SearchRecords(WfPlaceSearch search) throws Exception
	{
		ArrayList<WfWifiPlaceRecord> all = mIsServerFile ? mRecords : ReadCentralPlaces();
		ArrayList<WfWifiPlaceRecord> found = new ArrayList<WfWifiPlaceRecord>();
		int size = all.size();
		for (int i = 0; i < size; ++i)
		{
			WfWifiPlaceRecord record = Copy(all.get(i));
			if (search == null || Matches(record, search))
				found.add(record);
		}
		if (search != null)
			OrderAndCut(found, search);
		if (WfLog.mLevel >= 4)
			WfLog.Debug(mModule, GetRelativeName() + ": " + found.size() + " of " + size + " places match");
		return found;
	}

	/**
	 * A copy, so a search's distance is not written into the places of the file.
	 */
	private static WfWifiPlaceRecord Copy(WfWifiPlaceRecord r)
	{
		WfVenueRecord v = r.GetVenue();
		WfVenueRecord venue = WfVenueRecord.Create(v.GetName(), v.GetLatitude(), v.GetLongitude(), v.GetCountry(),
				v.GetState(), v.GetCity(), v.GetStreet(), v.GetZipCode(), v.GetLocationType());
		return WfWifiPlaceRecord.Create(r.GetSsid(), r.GetEncMode(), r.GetCategory(), r.GetIsCaptive(), venue,
				r.GetCreateTime());
	}

	private static boolean Matches(WfWifiPlaceRecord record, WfPlaceSearch search)
	{
		WfVenueRecord venue = record.GetVenue();
		WfVicinity vicinity = search.GetVicinity();
		WfCoordinates center = (vicinity == null) ? null : vicinity.GetCenter();
		if (center != null)
		{
			double distance = WfEarthUtils.DistanceInMeters(center.GetLatitude(), center.GetLongitude(),
					venue.GetLatitude(), venue.GetLongitude());
			if (distance > vicinity.GetRadius())
				return false;
			venue.SetDistanceInMeters(distance);
		}
		if (!SameText(search.GetCountry(), venue.GetCountry()) || !SameText(search.GetState(), venue.GetState())
				|| !SameText(search.GetCity(), venue.GetCity()) || !SameText(search.GetStreet(), venue.GetStreet())
				|| !SameText(search.GetZipCode(), venue.GetZipCode()))
			return false;
		if (search.IsCategoryRelevant() && search.GetCategory() != record.GetCategory())
			return false;
		if (search.IsLocationTypeRelevant() && search.GetLocationType() != venue.GetLocationType())
			return false;
		if (!search.IsIncludeSecure() && IsSecure(record.GetEncMode()))
			return false;
		if (!search.IsIncludeCaptive() && record.GetIsCaptive())
			return false;
		if (search.GetSsidMatch() != null && !search.GetSsidMatch().contains(WfStringAdapter.Create(record.GetSsid())))
			return false;
		Long from = search.GetFromTime();
		Long to = search.GetToTime();
		if (from != null && record.GetCreateTime() < from.longValue())
			return false;
		if (to != null && record.GetCreateTime() > to.longValue())
			return false;
		return true;
	}

	/**
	 * A wanted value (null when the search does not ask) must equal the place's, ignoring case.
	 */
	private static boolean SameText(String wanted, String value)
	{
		return wanted == null || (value != null && wanted.equalsIgnoreCase(value));
	}

	private static boolean IsSecure(TEncMode enc)
	{
		return enc != TEncMode.ENC_NONE && enc != TEncMode.ENC_UNKNOWN;
	}

	private static void OrderAndCut(ArrayList<WfWifiPlaceRecord> found, WfPlaceSearch search)
	{
		Comparator<WfWifiPlaceRecord> comp;
		if (WfPlaceSearch.GetOrderBy(search) == TPlaceSearchOrderBy.PSO_BY_DISTANCE)
		{
			comp = WfWifiPlaceRecordByDistance.Create();
		}
		else
		{
			int size = found.size();
			for (int i = 0; i < size; ++i)
				found.get(i).SetPseudoRandom(found.get(i).hashCode());
			comp = WfWifiPlaceRecordByRandom.Create();
		}
		Collections.sort(found, comp);
		int max = search.GetMaxResults();
		int size = found.size();
		while (max > 0 && size > max)
			found.remove(--size);
	}

	private WfSqliteDbItf OpenCentral()
	{
		WfSqliteFactoryItf factory = WfSqliteGlobals.GetFactory();
		if (factory == null)
			throw new IllegalStateException("WfFindWifiFileReader: SQLite factory was not set");
		return factory.OpenOrCreateWriteable(mFullPath);
	}

	private static ArrayList<WfStringAdapter> Columns(String[] names)
	{
		ArrayList<WfStringAdapter> cols = new ArrayList<WfStringAdapter>(names.length);
		for (int i = 0; i < names.length; ++i)
			cols.add(WfStringAdapter.Create(names[i]));
		return cols;
	}

	private ArrayList<WfWifiPlaceRecord> ReadCentralPlaces() throws Exception
	{
		ArrayList<WfWifiPlaceRecord> records = new ArrayList<WfWifiPlaceRecord>();
		String nullString = WfStringUtils.NullString();
		WfSqliteDbItf db = OpenCentral();
		try
		{
			WfSqliteCursorItf c = db.Query("place", Columns(PLACE_COLUMNS), nullString, nullString, nullString, nullString);
			try
			{
				while (c.MoveToNext())
				{
					WfVenueRecord venue = WfVenueRecord.Create(c.GetString(4), c.GetFloat64(5), c.GetFloat64(6),
							c.GetString(8), c.GetString(9), c.GetString(10), c.GetString(11), c.GetString(12),
							TLocationType.FromIntToEnum((int) c.GetInt64(7)));
					records.add(WfWifiPlaceRecord.Create(c.GetString(0), TEncMode.FromIntToEnum((int) c.GetInt64(1)),
							TCategory.FromIntToEnum((int) c.GetInt64(2)), c.GetInt64(3) != 0, venue, c.GetInt64(13)));
				}
			}
			finally
			{
				c.Close();
			}
		}
		finally
		{
			db.Close();
		}
		return records;
	}

	/**
	 * The rows of the central database's pids table, by pid.
	 */
	public HashMap<Integer, WfPidState> GetPidsState() throws Exception
	{
		HashMap<Integer, WfPidState> states = new HashMap<Integer, WfPidState>();
		String nullString = WfStringUtils.NullString();
		String[] names = { "pid", "last_update", "updated" };
		WfSqliteDbItf db = OpenCentral();
		try
		{
			WfSqliteCursorItf c = db.Query("pids", Columns(names), nullString, nullString, nullString, nullString);
			try
			{
				while (c.MoveToNext())
				{
					TFileStatus status = TFileStatus.FromIntToEnum((int) c.GetInt64(2));
					states.put(Integer.valueOf((int) c.GetInt64(0)), WfPidState.Create(status, c.GetInt64(1)));
				}
			}
			finally
			{
				c.Close();
			}
		}
		finally
		{
			db.Close();
		}
		return states;
	}

	/**
	 * The pids row of the world file; null when it has none.
	 */
	public WfPidState GetGlobalFileState() throws Exception
	{
		return GetPidsState().get(Integer.valueOf(GLOBAL_FILE_ID));
	}

	/**
	 * When the pid's row was last set; null when the pid has no row.
	 */
	public Long GetPidLastUpdate(int pid) throws Exception
	{
		WfPidState state = GetPidsState().get(Integer.valueOf(pid));
		return (state == null) ? null : Long.valueOf(state.mLastUpdate);
	}

	public long GetServerTimeStamp()
	{
		return mServerTimeStamp;
	}

	public boolean HasError()
	{
		return mHasError;
	}

	/**
	 * The pid in the file's name, FW_&lt;pid&gt;.bin; 0 (the world file's id) for a name without one.
	 */
	public int GetFileId()
	{
		String pid = WeFiComCacheUtils.GetPidFromFwFile(GetRelativeName());
		try
		{
			return Integer.parseInt(pid);
		}
		catch (NumberFormatException e)
		{
			return GLOBAL_FILE_ID;
		}
	}

	public String GetRelativeName()
	{
		return mFullPath.substring(mFullPath.lastIndexOf('/') + 1);
	}

	@Override
	public String GetFullPath()
	{
		return mFullPath;
	}

	/**
	 * True for a file that was already in the central database when it was read, so its pid row
	 * only needs a new time.
	 */
	public boolean GetKeepFlag()
	{
		return mKeep;
	}

	public boolean IsHandled()
	{
		return mHandled;
	}

	/**
	 * Marks the file as being in the central database by rewriting it with its flag set.
	 */
	public void MarkHandled() throws Exception
	{
		FileFactoryItf fileFactory = FileGlobals.GetFactory();
		FileMgrItf fileMgr = fileFactory.CreateFileMgr();
		fileMgr.Open();
		try
		{
			WfBinFileWriter writer = WfBinFileWriter.Create(fileMgr);
			writer.Replace(mFullPath);
			try
			{
				writer.WriteInt8((byte) 1);
				writer.WriteInt64(mServerTimeStamp);
				int size = mRecords.size();
				writer.WriteInt32(size);
				for (int i = 0; i < size; ++i)
					WriteRecord(writer, mRecords.get(i));
			}
			finally
			{
				writer.Close();
			}
		}
		finally
		{
			fileMgr.Close();
		}
		mHandled = true;
	}
}
