/*
 * Holds the fields of a connect response on top of ResponseV10: a status byte and description,
 * size and time values, URLs and a host name, and nested objects for networks, logging, updates,
 * address, location and more. Each value is a plain field behind a getter and setter, so filling
 * the response and reading it back do not depend on call order. Members left unset stay zero or
 * null.
 */
package wefi.cl;

public class ResConnectV10 extends ResponseV10
{

	private static final long serialVersionUID = 1L;

	/**
	 * This cnr is a field of the response only; nothing in this class links it to the cnr in
	 * ReqConnectV10 or in WifiSession.
	 */
	private long cnr;

	private byte status;

	private String description;

	private int maxPartSize;

	private PcNetwork pcNetwork;

	private MobileNetwork mobileNetwork;

	/**
	 * setVerSite keeps the caller's VerSite array reference, so later changes to its elements are
	 * visible through getVerSite.
	 */
	private VerSite[] verSite;

	private Log log;

	private Update update;

	private String apUrl;

	/**
	 * forceOpenUrl is a byte rather than a boolean, so any value from −128 to 127 can be stored;
	 * no method here maps it to true or false.
	 */
	private byte forceOpenUrl;


	private AddressRes addr;

	private PublicInfoRes pub;

	private LocationRes loc;

	private String bwUrl;

	private Uxt uxt;

	private String latencyHost;

	private long dormantSuspensionTime;

	/**
	 * This is a separate String from BaseSession's groups field, and neither class reads the
	 * other's.
	 */
	private String groups;
	
	private Floodgate floodgate;

	public long getCnr()
	{
		return cnr;
	}

	public void setCnr(long cnr)
	{
		this.cnr = cnr;
	}

	public byte getStatus()
	{
		return status;
	}

	public void setStatus(byte status)
	{
		this.status = status;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public int getMaxPartSize()
	{
		return maxPartSize;
	}

	public void setMaxPartSize(int maxPartSize)
	{
		this.maxPartSize = maxPartSize;
	}

	public PcNetwork getPcNetwork()
	{
		return this.pcNetwork;
	}

	public void setPcNetwork(PcNetwork pcNetwork)
	{
		this.pcNetwork = pcNetwork;
	}

	public MobileNetwork getMobileNetwork()
	{
		return this.mobileNetwork;
	}

	public void setMobileNetwork(MobileNetwork mobileNetwork)
	{
		this.mobileNetwork = mobileNetwork;
	}

	public VerSite[] getVerSite()
	{
		return this.verSite;
	}

	public void setVerSite(VerSite[] verSite)
	{
		this.verSite = verSite;
	}

	public Log getLog()
	{
		return log;
	}

	public void setLog(Log log)
	{
		this.log = log;
	}

	public Update getUpdate()
	{
		return update;
	}

	public void setUpdate(Update update)
	{
		this.update = update;
	}

	public String getApUrl()
	{
		return apUrl;
	}

	public void setApUrl(String apUrl)
	{
		this.apUrl = apUrl;
	}

	public byte getForceOpenUrl()
	{
		return forceOpenUrl;
	}

	public void setForceOpenUrl(byte forceOpenUrl)
	{
		this.forceOpenUrl = forceOpenUrl;
	}

	public AddressRes getAddr()
	{
		return addr;
	}

	public void setAddr(AddressRes addr)
	{
		this.addr = addr;
	}

	public PublicInfoRes getPub()
	{
		return pub;
	}

	public void setPub(PublicInfoRes pub)
	{
		this.pub = pub;
	}

	public LocationRes getLoc()
	{
		return loc;
	}

	public void setLoc(LocationRes loc)
	{
		this.loc = loc;
	}

	public String getBwUrl()
	{
		return bwUrl;
	}

	public void setBwUrl(String bwUrl)
	{
		this.bwUrl = bwUrl;
	}

	public String getLatencyHost()
	{
		return this.latencyHost;
	}

	public void setLatencyHost(String latencyHost)
	{
		this.latencyHost = latencyHost;
	}

	public long getDormantSuspensionTime()
	{
		return this.dormantSuspensionTime;
	}

	public void setDormantSuspensionTime(long dormantSuspensionTime)
	{
		this.dormantSuspensionTime = dormantSuspensionTime;
	}

	public Uxt getUxt()
	{
		return this.uxt;
	}

	public void setUxt(Uxt uxt)
	{
		this.uxt = uxt;
	}

	public String getGroups()
	{
		return groups;
	}

	public void setGroups(String groups)
	{
		this.groups = groups;
	}

	public Floodgate getFloodgate() {
		return floodgate;
	}

	public void setFloodgate(Floodgate f) {
		this.floodgate = f;
	}
}
