package wefi.cl;

import java.io.Serializable;

/**
 * Cellular network data of a session, sent with the behaviour report and the connect request.
 */
public class CellData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int tech;
	private int subTech;
	private int networkType;
	private int rssi;
	private int plmn;
	private int lac;
	private int cid;
	private int sid;
	private int nid;
	private int bsid;

	public int getTech()
	{
		return this.tech;
	}

	public void setTech(int tech)
	{
		this.tech = tech;
	}

	public int getSubTech()
	{
		return this.subTech;
	}

	public void setSubTech(int subTech)
	{
		this.subTech = subTech;
	}

	public int getNetworkType()
	{
		return this.networkType;
	}

	public void setNetworkType(int networkType)
	{
		this.networkType = networkType;
	}

	public int getRssi()
	{
		return this.rssi;
	}

	public void setRssi(int rssi)
	{
		this.rssi = rssi;
	}

	public int getPlmn()
	{
		return this.plmn;
	}

	public void setPlmn(int plmn)
	{
		this.plmn = plmn;
	}

	public int getLac()
	{
		return this.lac;
	}

	public void setLac(int lac)
	{
		this.lac = lac;
	}

	public int getCid()
	{
		return this.cid;
	}

	public void setCid(int cid)
	{
		this.cid = cid;
	}

	public int getSid()
	{
		return this.sid;
	}

	public void setSid(int sid)
	{
		this.sid = sid;
	}

	public int getNid()
	{
		return this.nid;
	}

	public void setNid(int nid)
	{
		this.nid = nid;
	}

	public int getBsid()
	{
		return this.bsid;
	}

	public void setBsid(int bsid)
	{
		this.bsid = bsid;
	}
}
