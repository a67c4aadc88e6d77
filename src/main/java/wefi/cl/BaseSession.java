/*
 * Holds the measurements and identifiers recorded for one session as plain mutable state. Each
 * field is read and written only through its matching getter and setter, with no checks, defaults
 * or derived values. Because the class implements Serializable, every field below, including the
 * nested objects and the CnrScan array, travels with the object when it is written through Java
 * serialization. ConnSession and WifiSession add their own fields on top of these. Fields left
 * unset keep Java defaults: zero for numbers and null for objects and arrays.
 */
package wefi.cl;

import java.io.Serializable;

public class BaseSession implements Serializable
{

	/**
	 * Java serialization compares this value with the one stored in a stream, so changing it makes
	 * BaseSession data written earlier fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private long duration;
	private int provId;
	private long wefiVersion;

	private int connectionMode;

	private int sessType;

	/**
	 * A byte field holds only −128 to 127, so a caller that casts an int such as 200 into it
	 * stores −56; the same holds for the three battery fields below and for every setter here that
	 * takes a byte.
	 */
	private byte crashState;

	private long connectionId;


	private long parentConnId;

	/**
	 * group and groups are separate fields that the setters never keep in step; setting one leaves
	 * the other unchanged.
	 */
	private int group;

	private String groups;

	private CellData cellData;

	private SessionRect rect;

	/**
	 * crTmSrvr and crTmLcl are stored independently; nothing here converts one into the other or
	 * checks that both are set.
	 */
	private long crTmSrvr;

	private long crTmLcl;

	private WifiData wifiData;

	private byte batteryPercentBegin;
	private byte batteryPercentEnd;
	private byte batteryCharge;

	/**
	 * setCnrList stores the caller's array reference itself, so later changes to that array's
	 * elements show through getCnrList and in any serialized copy made afterwards.
	 */
	private CnrScan[] cnrList;
	
	private WimaxData wimaxData;

	private LocationAndAccuracy location;
	
	private int distance;
	
	private OsVersion osVersion;

	public long getDuration()
	{
		return this.duration;
	}

	public void setDuration(long duration)
	{
		this.duration = duration;
	}

	public int getProvId()
	{
		return this.provId;
	}

	public void setProvId(int provId)
	{
		this.provId = provId;
	}

	public long getWefiVersion()
	{
		return wefiVersion;
	}

	public void setWefiVersion(long wefiVersion)
	{
		this.wefiVersion = wefiVersion;
	}

	public int getConnectionMode()
	{
		return this.connectionMode;
	}

	public void setConnectionMode(int connectionMode)
	{
		this.connectionMode = connectionMode;
	}

	public int getSessType()
	{
		return this.sessType;
	}

	public void setSessType(int sessType)
	{
		this.sessType = sessType;
	}

	public byte getCrashState()
	{
		return this.crashState;
	}

	public void setCrashState(byte crashState)
	{
		this.crashState = crashState;
	}

	public long getConnectionId()
	{
		return this.connectionId;
	}

	public void setConnectionId(long connectionId)
	{
		this.connectionId = connectionId;
	}

	public long getParentConnId()
	{
		return this.parentConnId;
	}

	public void setParentConnId(long parentConnId)
	{
		this.parentConnId = parentConnId;
	}

	public int getGroup()
	{
		return this.group;
	}

	public void setGroup(int group)
	{
		this.group = group;
	}

	public String getGroups()
	{
		return this.groups;
	}

	public void setGroups(String groups)
	{
		this.groups = groups;
	}

	public CellData getCellData()
	{
		return this.cellData;
	}

	public void setCellData(CellData cellData)
	{
		this.cellData = cellData;
	}

	public SessionRect getRect()
	{
		return this.rect;
	}

	public void setRect(SessionRect rect)
	{
		this.rect = rect;
	}

	public long getCrTmSrvr()
	{
		return this.crTmSrvr;
	}

	public void setCrTmSrvr(long crTmSrvr)
	{
		this.crTmSrvr = crTmSrvr;
	}

	public long getCrTmLcl()
	{
		return this.crTmLcl;
	}

	public void setCrTmLcl(long crTmLcl)
	{
		this.crTmLcl = crTmLcl;
	}

	public WifiData getWifiData()
	{
		return this.wifiData;
	}

	public void setWifiData(WifiData wifiData)
	{
		this.wifiData = wifiData;
	}

	public byte getBatteryPercentBegin()
	{
		return this.batteryPercentBegin;
	}

	public void setBatteryPercentBegin(byte batteryPercentBegin)
	{
		this.batteryPercentBegin = batteryPercentBegin;
	}

	public byte getBatteryPercentEnd()
	{
		return this.batteryPercentEnd;
	}

	public void setBatteryPercentEnd(byte batteryPercentEnd)
	{
		this.batteryPercentEnd = batteryPercentEnd;
	}

	public byte getBatteryCharge()
	{
		return this.batteryCharge;
	}

	public void setBatteryCharge(byte batteryCharge)
	{
		this.batteryCharge = batteryCharge;
	}

	public CnrScan[] getCnrList()
	{
		return this.cnrList;
	}

	public void setCnrList(CnrScan[] cnrList)
	{
		this.cnrList = cnrList;
	}

	public WimaxData getWimaxData(){
		return this.wimaxData;
	}
	
	public void setWimaxData(WimaxData wimaxData){
		this.wimaxData = wimaxData;
	}

	public LocationAndAccuracy getLocation() {
		return location;
	}

	public void setLocation(LocationAndAccuracy location) {
		this.location = location;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public OsVersion getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(OsVersion osVersion) {
		this.osVersion = osVersion;
	}
}
