/*
 * Extends BaseSession with per-connection counters, grades, status bytes and cost figures, all
 * kept as fields reachable only through plain getters and setters. A ConnSession written with Java
 * serialization carries both its own fields and those of BaseSession, and WifiSession builds on
 * this class in turn. No method computes anything from another field; the three rx/tx pairs, for
 * example, are filled and read independently.
 */
package wefi.cl;

public class ConnSession extends BaseSession
{
	/**
	 * This identifier is checked separately from BaseSession's, and changing either one breaks
	 * reading streams written before the change.
	 */
	private static final long serialVersionUID = 1L;
	private long rx;
	private long tx;

	private byte inetState;

	private NetQuality quality;

	private long wefiRx;

	private long wefiTx;

	private long wefiEngRx;

	private long wefiEngTx;
	
	/**
	 * A single CnrScan held by reference, apart from the inherited cnrList array; the setter does
	 * not check that it is one of that array's entries.
	 */
	private CnrScan bestCandidateGradeCnr;
	
	private byte bestCandidateType;
	
	/**
	 * Byte fields here, such as disconnectReason and serverTalkStatus, wrap when a wider value
	 * outside −128 to 127 is cast in; for example, 130 becomes −126.
	 */
	private byte disconnectReason;
	
	private int connectedGrade;
	
	private byte serverTalkStatus;
	/**
	 * Both cost figures are doubles, so they can hold fractions as well as NaN or infinity;
	 * neither setter rejects such values.
	 */
	private double capexTrafficCost;

	private double opexTrafficCost;

	private int opnNetworkId;

	public long getRx()
	{
		return this.rx;
	}

	public void setRx(long rx)
	{
		this.rx = rx;
	}

	public long getTx()
	{
		return this.tx;
	}

	public void setTx(long tx)
	{
		this.tx = tx;
	}

	public byte getInetState()
	{
		return this.inetState;
	}

	public void setInetState(byte inetState)
	{
		this.inetState = inetState;
	}

	public NetQuality getQuality()
	{
		return this.quality;
	}

	public void setQuality(NetQuality quality)
	{
		this.quality = quality;
	}

	public long getWefiRx()
	{
		return this.wefiRx;
	}

	public void setWefiRx(long wefiRx)
	{
		this.wefiRx = wefiRx;
	}

	public long getWefiTx()
	{
		return this.wefiTx;
	}

	public void setWefiTx(long wefiTx)
	{
		this.wefiTx = wefiTx;
	}

	public long getWefiEngRx()
	{
		return this.wefiEngRx;
	}

	public void setWefiEngRx(long wefiEngRx)
	{
		this.wefiEngRx = wefiEngRx;
	}

	public long getWefiEngTx()
	{
		return this.wefiEngTx;
	}

	public void setWefiEngTx(long wefiEngTx)
	{
		this.wefiEngTx = wefiEngTx;
	}
	
	public CnrScan getBestCandidateGradeCnr() {
		return bestCandidateGradeCnr;
	}

	public void setBestCandidateGradeCnr(CnrScan bestCandidateGradeCnr) {
		this.bestCandidateGradeCnr = bestCandidateGradeCnr;
	}

	public byte getBestCandidateType() {
		return bestCandidateType;
	}

	public void setBestCandidateType(byte bestCandidateType) {
		this.bestCandidateType = bestCandidateType;
	}

	public byte getDisconnectReason()
	{
		return this.disconnectReason;
	}

	public void setDisconnectReason(byte disconnectReason)
	{
		this.disconnectReason = disconnectReason;
	}

	public int getConnectedGrade()
	{
		return this.connectedGrade;
	}

	public void setConnectedGrade(int connectedGrade)
	{
		this.connectedGrade = connectedGrade;
	}

	public byte getServerTalkStatus()
	{
		return this.serverTalkStatus;
	}

	public void setServerTalkStatus(byte serverTalkStatus)
	{
		this.serverTalkStatus = serverTalkStatus;
	}

	public double getCapexTrafficCost()
	{
		return capexTrafficCost;
	}

	public void setCapexTrafficCost(double capexTrafficCost)
	{
		this.capexTrafficCost = capexTrafficCost;
	}

	public double getOpexTrafficCost()
	{
		return opexTrafficCost;
	}

	public void setOpexTrafficCost(double opexTrafficCost)
	{
		this.opexTrafficCost = opexTrafficCost;
	}

	public int getOpnNetworkId()
	{
		return opnNetworkId;
	}

	public void setOpnNetworkId(int opnNetworkId)
	{
		this.opnNetworkId = opnNetworkId;
	}

}
