package com.bratenor.behave;

import com.bratenor.file.WfBinFileReader;
import com.bratenor.file.WfBinFileWriter;
import com.bratenor.lang.WfStringUtils;
import com.bratenor.logger.TCrashReportType;
import com.bratenor.logger.WfLog;
import com.bratenor.types.TConnMode;
import com.bratenor.types.TConnModeReason;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TConnFilter;
import com.bratenor.types.hes.TCrashState;
import com.bratenor.types.hes.TSessType;
import com.bratenor.types.hes.TWiFiAroundType;
import com.bratenor.types.hes.TWiFiStateType;
import com.bratenor.types.util.WfEnumToString;
import com.bratenor.xcpt.WfException;

import java.io.IOException;
import java.util.ArrayList;

import wefi.cl.BaseSession;
import wefi.cl.CellData;
import wefi.cl.CnrScan;
import wefi.cl.LocationAndAccuracy;
import wefi.cl.OsVersion;
import wefi.cl.WeFiHesConv;
import wefi.cl.WifiData;
import wefi.cl.WimaxData;

/**
 * Base class of the measurements
 */
public abstract class MsrBase implements StorageItemItf {

	protected MsrBase() {

	}

	/**
	 * Assign data members to initial values; for a virtual session the
	 * session-wide parameters are kept
	 */
	protected void Initialize(TVirtualSession isVirtualSession) {
		// A virtual session keeps the session-wide fields (parent id, version, session type, mode,
		// provider, groups, WiFi state); only a non-virtual session resets them.
		if (isVirtualSession == TVirtualSession.VS_NON_VIRTUAL_SESSION) {
			this.parentConnId = -1;
			this.wefiVersion = -1;
			this.sessType = TSessType.TST_NOT_DECIDED_BY_WEFI;
			this.connMode = TConnMode.WCM_MONITOR_MODE;
			this.provId = -1;
			this.group = -1;
			this.groups = WfStringUtils.NullString();
			this.wifiAround = TWiFiAroundType.WAT_UNKNOWN;
			this.wifiState = TWiFiStateType.WST_UNKNOWN;
		}
		// -1 marks "not set": InMeasurement() is false while connectionId is -1, and FromFile
		// treats crTmSrvr <= 0 as missing.
		this.connectionId = -1;
		this.crTmSrvr = -1;
		this.crTmLcl = -1;
		this.duration = -1;
		this.connFilter = TConnFilter.CFR_WESPOT;
		this.candidatesWiFi = -1;
		this.cellData = null;
		this.wimaxData = null;
		this.batteryPercentBegin = -1;
		this.batteryPercentEnd = -1;
		this.batteryCharge = TBatteryChargingState.BCH_UNKNOWN;
		// Overrides the CRS_UNKNOWN field initializer, so an initialized measurement starts as "no
		// crash".
		this.crashState = TCrashState.CRS_NO_CRASH;
		this.apList = null;
		this.location = null;
		this.distance = -1;
	}

	/**
	 * Copy all data members from given source object
	 */
	protected void Copy(MsrBase other) {
		this.connectionId = other.connectionId;
		this.parentConnId = other.parentConnId;
		this.crTmSrvr = other.crTmSrvr;
		this.crTmLcl = other.crTmLcl;
		this.duration = other.duration;
		this.wefiVersion = other.wefiVersion;
		this.connFilter = other.connFilter;
		this.candidatesWiFi = other.candidatesWiFi;

		this.wifiAround = other.wifiAround;
		this.wifiState = other.wifiState;

		// Nested objects go through BehaveUtils copy helpers; groups and osVersion are assigned by
		// reference.
		this.cellData = BehaveUtils.CopyCellData(other.cellData);
		this.wimaxData = BehaveUtils.CopyWimaxData(other.wimaxData);
		this.sessType = other.sessType;
		this.connMode = other.connMode;

		this.provId = other.provId;
		this.group = other.group;
		this.groups = other.groups;

		this.batteryPercentBegin = other.batteryPercentBegin;
		this.batteryPercentEnd = other.batteryPercentEnd;
		this.batteryCharge = other.batteryCharge;

		this.crashState = other.crashState;

		this.apList = BehaveUtils.CopyCnrScanList(other.apList);
		this.location = BehaveUtils.CopyLocation(other.location);
		this.distance = other.distance;
		this.osVersion = other.osVersion;
	}

	/**
	 * Set fields in given hessianObj
	 */
	protected void ToHessian(BaseSession hessianObj) {
		WifiData wifiData = BehaveUtils.CreateWifiData(wifiAround, wifiState,
				candidatesWiFi);
		hessianObj.setConnectionId(connectionId);
		hessianObj.setParentConnId(parentConnId);
		hessianObj.setCrTmSrvr(crTmSrvr);
		hessianObj.setCrTmLcl(crTmLcl);
		hessianObj.setDuration(duration);
		hessianObj.setWefiVersion(wefiVersion);
		// The filter is sent in the ConnectionMode slot; connMode itself is not sent here and
		// reaches the server only through sessType.
		hessianObj.setConnectionMode(connFilter.FromEnumToInt());
		hessianObj.setWifiData(wifiData);
		hessianObj.setCellData(cellData);
		hessianObj.setWimaxData(wimaxData);
		hessianObj.setSessType(sessType.FromEnumToInt());
		hessianObj.setProvId(provId);
		hessianObj.setGroup(group);
		hessianObj.setGroups(groups);
		hessianObj.setBatteryPercentBegin(batteryPercentBegin);
		hessianObj.setBatteryPercentEnd(batteryPercentEnd);
		hessianObj.setBatteryCharge((byte) batteryCharge.FromEnumToInt());
		hessianObj.setCrashState((byte) crashState.FromEnumToInt());
		// AllocArray only supplies a target array sized to apList; a null list gives a null array.
		hessianObj.setCnrList(WeFiHesConv.FromList(apList, AllocArray(apList)));
		hessianObj.setLocation(BehaveUtils.CopyLocation(location));
		hessianObj.setDistance(distance);
		hessianObj.setOsVersion(osVersion);
	}

	/**
	 * Store data members to given file writer
	 */
	@Override
	public void ToFile(WfBinFileWriter out) throws IOException {
		// The field order and widths here must match FromFile exactly; reordering, resizing or
		// inserting a field makes existing files unreadable. Subclasses append their own fields
		// after this block.
		out.WriteInt64(connectionId);
		out.WriteInt64(parentConnId);
		out.WriteInt64(crTmSrvr);
		out.WriteInt64(crTmLcl);
		out.WriteInt64(duration);
		out.WriteInt64(wefiVersion);
		// Enums are stored as one byte each, so their int values must fit in a byte.
		out.WriteInt8((byte) connFilter.FromEnumToInt());
		out.WriteInt8(candidatesWiFi);
		out.WriteInt8((byte) wifiAround.FromEnumToInt());
		out.WriteInt8((byte) wifiState.FromEnumToInt());
		BehaveUtils.WriteCellData(out, cellData);
		BehaveUtils.WriteWimaxData(out, wimaxData);
		out.WriteInt8((byte) sessType.FromEnumToInt());
		out.WriteInt8((byte) connMode.FromEnumToInt());
		out.WriteInt32(provId);
		out.WriteInt32(group);
		out.WriteUTF8(groups);
		out.WriteInt8(batteryPercentBegin);
		out.WriteInt8(batteryPercentEnd);
		out.WriteInt8((byte) batteryCharge.FromEnumToInt());
		out.WriteInt8((byte) crashState.FromEnumToInt());
		BehaveUtils.WriteCnrList(out, apList);
		BehaveUtils.WriteLocation(out, location);
		out.WriteInt32(distance);
		BehaveUtils.WriteOsVersion(out, osVersion);
	}

	/**
	 * Load data members from given file reader
	 */
	@Override
	public void FromFile(WfBinFileReader in, long localMinusServer)
			throws IOException {
		connectionId = in.ReadInt64();
		parentConnId = in.ReadInt64();
		crTmSrvr = in.ReadInt64();
		crTmLcl = in.ReadInt64();
		duration = in.ReadInt64();
		wefiVersion = in.ReadInt64();
		// Enum values are read as raw ints first and converted only after the whole record is
		// read. A bad value then fails the load without leaving the stream mid-record.
		byte connFilterInt = in.ReadInt8();
		candidatesWiFi = in.ReadInt8();
		int wifiAroundInt = in.ReadInt8();
		int wifiStateInt = in.ReadInt8();
		cellData = BehaveUtils.ReadCellData(in);
		wimaxData = BehaveUtils.ReadWimaxData(in);
		int sessTypeInt = in.ReadInt8();
		int connModeInt = in.ReadInt8();
		provId = in.ReadInt32();
		group = in.ReadInt32();
		groups = in.ReadUTF8();
		batteryPercentBegin = in.ReadInt8();
		batteryPercentEnd = in.ReadInt8();
		byte batteryChargeInt = in.ReadInt8();
		byte crashStateInt = in.ReadInt8();
		apList = BehaveUtils.ReadCnrScanList(in);
		location = BehaveUtils.ReadLocation(in);
		distance = in.ReadInt32();
		osVersion = BehaveUtils.ReadOsVersion(in);
		try {
			connFilter = TConnFilter.FromIntToEnum(connFilterInt);
			sessType = TSessType.FromIntToEnum(sessTypeInt);
			connMode = TConnMode.FromIntToEnum(connModeInt);
			batteryCharge = TBatteryChargingState
					.FromIntToEnum(batteryChargeInt);
			crashState = TCrashState.FromIntToEnum(crashStateInt);
			wifiAround = TWiFiAroundType.FromIntToEnum(wifiAroundInt);
			wifiState = TWiFiStateType.FromIntToEnum(wifiStateInt);
		} catch (WfException e) {
			// Callers only handle IOException, so an enum conversion failure is rethrown as one.
			throw new IOException("Bad value in measurement file: "
					+ e.toString());
		}
		// Example: crTmLcl = 1000 and localMinusServer = 200 give crTmSrvr = 800.
		if (crTmSrvr <= 0 && crTmLcl > 0) {
			// server time missing but local time valid: derive server time from it
			crTmSrvr = crTmLcl - localMinusServer;
		}
	}

	public void UpdateBatteryCharge(TBatteryChargingState val) {
		// BCH_UNKNOWN never overwrites a known state. Once BCH_CHARGING is recorded it sticks for
		// the rest of the measurement, even if a later update reports otherwise.
		if (val != TBatteryChargingState.BCH_UNKNOWN
				&& batteryCharge != TBatteryChargingState.BCH_CHARGING) {
			batteryCharge = val; // once charging, keep the charging state
		}
	}

	/**
	 * Set session type by conn mode (and its reason)
	 */
	public void SetSessionTypeByConnMode(TConnMode connMode,
			TConnModeReason connModeReason) {
		this.connMode = connMode;
		// connMode and sessType are stored together so they stay consistent; TSessType2TConnMode
		// maps back.
		this.sessType = TConnMode2TSessType(connMode, connModeReason);
		if (WfLog.mLevel >= 4) {
			WfLog.Debug(module,
					new StringBuilder("SetSessionTypeByConnMode: mode=")
							.append(WfEnumToString.ConnModeStr(connMode))
							.append(", reason=")
							.append(WfEnumToString.ConnModeReasonStr(connModeReason))
							.append(", sess type=")
							.append(WfEnumToString.SessTypeStr(sessType)));
		}
	}

	/**
	 * Returns session type as int (as needed for hessian save)
	 */
	protected int HessianSessionType() {
		return sessType.FromEnumToInt();
	}

	/**
	 * Convert given enum pair and return the derived TSessionType
	 */
	private static TSessType TConnMode2TSessType(TConnMode connMode,
			TConnModeReason connModeReason) {
		TSessType res;
		switch (connMode) {
		case WCM_AUTOMATIC:
			// The automatic and monitor modes are refined by their reason; manual ignores the
			// reason.
			res = AutomaticSessionType(connModeReason);
			break;
		case WCM_MONITOR_MODE:
			res = MonitorSessionType(connModeReason);
			break;
		case WCM_MANUAL:
			res = TSessType.TST_MANUAL;
			break;
		default:
			if (WfLog.mLevel >= 2) {
				WfLog.Warn(module,
						new StringBuilder("Unsupported connection mode: ").append(connMode));
			}
			// An unknown mode is only warned about and yields TST_NOT_DECIDED_BY_WEFI, never an
			// exception.
			res = TSessType.TST_NOT_DECIDED_BY_WEFI;
			break;
		}
		return res;
	}

	/**
	 * Derive and return session-type, given automatic conn-mode and its reason
	 */
	private static TSessType AutomaticSessionType(
			TConnModeReason connModeReason) {
		TSessType res;
		switch (connModeReason) {
		case CMR_BY_BUILD:
			res = TSessType.TST_AUTOMATIC;
			break;
		case CMR_DECIDED_BY_USER:
			res = TSessType.TST_AUTOMATIC_DECIDED_BY_USER;
			break;
		case CMR_DECIDED_BY_SERVER:
			res = TSessType.TST_AUTOMATIC_DECIDED_BY_SERVER;
			break;
		default:
			// An unexpected reason files a developer crash report but still returns a session
			// type, so the measurement continues.
			CreateConnModeCrashReport(TConnMode.WCM_AUTOMATIC, connModeReason);
			res = TSessType.TST_AUTOMATIC;
			break;

		}
		return res;
	}

	/**
	 * Derive and return session type, given monitor conn-mode and its reason
	 */
	private static TSessType MonitorSessionType(TConnModeReason connModeReason) {
		TSessType res;
		switch (connModeReason) {
		case CMR_BY_BUILD:
			res = TSessType.TST_MONITOR_MODE;
			break;
		case CMR_DECIDED_BY_USER:
			res = TSessType.TST_MONITOR_DECIDED_BY_USER;
			break;
		case CMR_DECIDED_BY_SERVER:
			res = TSessType.TST_MONITOR_DECIDED_BY_SERVER;
			break;
		case CMR_EXTERNAL_CONN_MGR:
			res = TSessType.TST_MONITOR_EXTERNAL_CONN_MGR;
			break;
		case CMR_MULTIPLE_WEFI_INSTANCES:
			res = TSessType.TST_MONITOR_MULTIPLER_WEFI_INSTANCES;
			break;
		default:
			// An unexpected reason files a developer crash report but still returns a session
			// type.
			CreateConnModeCrashReport(TConnMode.WCM_MONITOR_MODE, connModeReason);
			res = TSessType.TST_MONITOR_MODE;
			break;

		}
		return res;
	}

	private static void CreateConnModeCrashReport(TConnMode connMode,
			TConnModeReason connModeReason) {
		try {
			// Throwing and catching here gives the crash report an exception carrying the stack at
			// this point.
			throw new WfException("Bad conn-mode-reason");
		} catch (Throwable ex) {
			StringBuilder str = new StringBuilder("conn-mode=");
			str.append(WfEnumToString.ConnModeStr(connMode));
			str.append(",reason=");
			str.append(WfEnumToString.ConnModeReasonStr(connModeReason));
			WfLog.CreateCrashReport(TCrashReportType.CRT_DEVELOPER,
					"Inconsistency between conn-mode and conn-mode-reason", ex,
					str.toString());
		}
	}

	/**
	 * Convert given tSessType to tConnMode
	 */
	public static TConnMode TSessType2TConnMode(TSessType sessType) {
		TConnMode res;
		// This is the inverse of TConnMode2TSessType. Types not listed, such as
		// TST_NOT_DECIDED_BY_WEFI and TST_NO_RUNNING, fall back to monitor mode after a warning.
		switch (sessType) {
		case TST_AUTOMATIC:
		case TST_AUTOMATIC_DECIDED_BY_SERVER:
		case TST_AUTOMATIC_DECIDED_BY_USER:
			res = TConnMode.WCM_AUTOMATIC;
			break;
		case TST_MONITOR_MODE:
		case TST_MONITOR_DECIDED_BY_SERVER:
		case TST_MONITOR_DECIDED_BY_USER:
		case TST_MONITOR_EXTERNAL_CONN_MGR:
		case TST_MONITOR_MULTIPLER_WEFI_INSTANCES:
			res = TConnMode.WCM_MONITOR_MODE;
			break;
		case TST_MANUAL:
			res = TConnMode.WCM_MANUAL;
			break;
		default:
			if (WfLog.mLevel >= 2) {
				WfLog.Warn(module,
						new StringBuilder("Unsupported session type: ").append(sessType));
			}
			res = TConnMode.WCM_MONITOR_MODE;
			break;

		}
		return res;
	}

	public void SetConnectionId(long connectionId,
			TVirtualSession isVirtualSession) {
		this.connectionId = connectionId;
		// A non-virtual session is its own parent; a virtual session keeps the parent id set
		// earlier.
		if (isVirtualSession == TVirtualSession.VS_NON_VIRTUAL_SESSION) {
			this.parentConnId = connectionId;
		}
	}

	/**
	 * Returns true if in the middle of measurement
	 */
	public boolean InMeasurement() {
		// Both 0 and the -1 set by Initialize count as "not in measurement".
		return connectionId > 0;
	}

	// Members

	public long wefiVersion = -1, connectionId, parentConnId, duration;

	public long crTmSrvr; // connection time by server clock
	public long crTmLcl; // connection time by local clock


	public TConnFilter connFilter = TConnFilter.CFR_WESPOT;

	public byte candidatesWiFi; // number of WiFis with WeFi assigned rank

	public TWiFiAroundType wifiAround = TWiFiAroundType.WAT_UNKNOWN; // Wifi ranking
	public TWiFiStateType wifiState = TWiFiStateType.WST_UNKNOWN; // WiFi state during session start

	public CellData cellData;

	public WimaxData wimaxData;

	public TSessType sessType = TSessType.TST_NOT_DECIDED_BY_WEFI;

	public TConnMode connMode = TConnMode.WCM_MONITOR_MODE;
	
	public int provId;
	public int group;
	public String groups;
	public byte batteryPercentBegin;
	public byte batteryPercentEnd;
	public TBatteryChargingState batteryCharge = TBatteryChargingState.BCH_UNKNOWN;
	/**
	 * Package-private, unlike the other fields.
	 */
	TCrashState crashState = TCrashState.CRS_UNKNOWN;

	public ArrayList<CnrScan> apList;

	public LocationAndAccuracy location;

	public int distance;
	
	public OsVersion osVersion;
	
	protected String mMeasurementName = "measurement name not assigned"; // for log messages only

	private static CnrScan[] AllocArray(ArrayList<CnrScan> lst) {
		if (lst == null) {
			return null;
		}
		CnrScan[] res = new CnrScan[lst.size()];
		return res;
	}

	/**
	 * Log tag shared by all measurement classes.
	 */
	private static final String module = "BehaviorMgr";

	public String MeasurementName() {
		return mMeasurementName;
	}


}
