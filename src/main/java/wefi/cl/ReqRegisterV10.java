/*
 * Holds the values a registration request sends on top of RequestV10: manufacturer and model
 * strings, resolution, timing, flags, hashed identifiers, OS and campaign objects, and an array of
 * AppInfo entries. All members are plain fields with getters and setters and no checks.
 */
package wefi.cl;

public class ReqRegisterV10 extends RequestV10
{
	private static final long serialVersionUID = 1L;

	private long cnc;
	private String manuf;
	private String model;

	private int secSinceInst;

	private int resX;

	private int resY;

	private long flags;

	/**
	 * osInfo and campaign are public, so code can read or replace them directly as well as through
	 * getOsInfo, setOsInfo, getCampaign and setCampaign; both paths touch the same field.
	 */
	public OsInfoV10 osInfo;

	public Cmpgn campaign;

	/**
	 * The int and String forms of the unique-id hash are independent fields; setting one does not
	 * fill in or update the other.
	 */
	private int uniqueIdHashInt;

	private String uniqueIdHash;

	private String imeiHash;

	private String subscriberId;

	private int appsOrder;

	/**
	 * setApps keeps the caller's array reference, so the array and its order are shared with the
	 * caller. appsOrder is a separate int that nothing here compares with the array.
	 */
	private AppInfo[] apps;

	public long getCnc()
	{
		return this.cnc;
	}

	public void setCnc(long cnc)
	{
		this.cnc = cnc;
	}

	public String getManuf()
	{
		return this.manuf;
	}

	public void setManuf(String manuf)
	{
		this.manuf = manuf;
	}

	public String getModel()
	{
		return this.model;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public int getSecSinceInst()
	{
		return this.secSinceInst;
	}

	public void setSecSinceInst(int secSinceInst)
	{
		this.secSinceInst = secSinceInst;
	}

	public int getResX()
	{
		return this.resX;
	}

	public void setResX(int resX)
	{
		this.resX = resX;
	}

	public int getResY()
	{
		return this.resY;
	}

	public void setResY(int resY)
	{
		this.resY = resY;
	}

	public long getFlags()
	{
		return this.flags;
	}

	public void setFlags(long flags)
	{
		this.flags = flags;
	}

	public OsInfoV10 getOsInfo()
	{
		return osInfo;
	}

	public void setOsInfo(OsInfoV10 osInfo)
	{
		this.osInfo = osInfo;
	}

	public Cmpgn getCampaign()
	{
		return campaign;
	}

	public void setCampaign(Cmpgn campaign)
	{
		this.campaign = campaign;
	}

	public String getUniqueIdHash()
	{
		return uniqueIdHash;
	}

	public void setUniqueIdHash(String uniqueIdHash)
	{
		this.uniqueIdHash = uniqueIdHash;
	}

	public int getUniqueIdHashInt()
	{
		return this.uniqueIdHashInt;
	}

	public void setUniqueIdHashInt(int uniqueIdHashInt)
	{
		this.uniqueIdHashInt = uniqueIdHashInt;
	}

	public String getImeiHash()
	{
		return imeiHash;
	}

	public void setImeiHash(String imeiHash)
	{
		this.imeiHash = imeiHash;
	}

	public String getSubscriberId()
	{
		return this.subscriberId;
	}

	public void setSubscriberId(String subscriberId)
	{
		this.subscriberId = subscriberId;
	}

	public int getAppsOrder()
	{
		return this.appsOrder;
	}

	public void setAppsOrder(int appsOrder)
	{
		this.appsOrder = appsOrder;
	}

	public AppInfo[] getApps()
	{
		return apps;
	}

	public void setApps(AppInfo[] apps)
	{
		this.apps = apps;
	}

}
