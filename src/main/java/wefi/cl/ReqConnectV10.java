/*
 * Collects the values of a connect request on top of RequestV10: numeric identifiers, raw bssid
 * and ssid bytes, a cell operator string, a mask, flags, and nested OS, cell and app objects.
 * Every member is a plain field with a getter and setter. Nothing is derived, defaulted or
 * validated, so unset fields stay zero or null.
 */
package wefi.cl;

public class ReqConnectV10 extends RequestV10 {
	private static final long serialVersionUID = 1L;

 	private long cnc; 
 	
 	private long cnr;
	
	private long cnu; 
	
	/**
	 * bssid and ssid are kept as raw byte arrays rather than text. Their setters store the
	 * caller's array reference, so edits the caller makes to that array after the call are seen by
	 * this request.
	 */
	private byte[] bssid;
	     
	private byte[] ssid;
      
    private String cellOperator;
    
    /**
     * dataChannelMask and flags are stored as whole values; no method here sets or tests
     * individual bits.
     */
    private int dataChannelMask;
    
    private long flags;
    
    private OsInfoV10 osInfo;
    
    private int  connType;
    
    private CellData cellData;

    private AppInfo appInfo;
 
    public long getCnc() {
		return this.cnc;
	}

	public void setCnc(long cnc) {
		this.cnc = cnc;
	}

	public long getCnr() {
		return this.cnr;
	}

	public void setCnr(long cnr) {
		this.cnr = cnr;
	}

	public long getCnu() {
		return this.cnu;
	}

	public void setCnu(long cnu) {
		this.cnu = cnu;
	}

	public byte[] getBssid() {
		return this.bssid;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

    public void setBssid(byte[] bssid) {
		this.bssid = bssid;
	}


	public byte[] getSsid()
	{
		return this.ssid;
	}

	public void setSsid(byte[] ssid)
	{
		this.ssid = ssid;
	}

	public String getCellOperator() {
		return this.cellOperator;
	}

	public void setCellOperator(String cellOperator) {
		this.cellOperator = cellOperator;
	}

	public int getDataChannelMask() {
		return this.dataChannelMask;
	}

	public void setDataChannelMask(int dataChannelMask) {
		this.dataChannelMask = dataChannelMask;
	}

	public long getFlags() {
		return this.flags;
	}

	public void setFlags(long flags) {
		this.flags = flags;
	}
	
	public OsInfoV10 getOsInfo() {
		return osInfo;
	}

	public void setOsInfo(OsInfoV10 osInfo) {
		this.osInfo = osInfo;
	}

	public int getConnType() {
		return this.connType;
	}

	public void setConnType(int connType) {
		this.connType = connType;
	}


	public CellData getCellData() {
		return cellData;
	}

	public void setCellData(CellData celData) {
		this.cellData = celData;
	}
}
