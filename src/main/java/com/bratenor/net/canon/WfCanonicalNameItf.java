package com.bratenor.net.canon;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.Bssid;
import com.bratenor.types.Ssid;

/**
 * A parsed canonical network name (see WfCanonicalName for the syntax). A field given as "*" is a
 * wildcard and comes back null; so does every field when GetError is not null.
 */
public interface WfCanonicalNameItf extends WfUnknownItf {
	/** null when the name is valid, else why it is not. */
	public String GetError();
	/** null when even the kind of network could not be read. */
	public TCanonicalType GetType();
	public Ssid GetSsid();
	public Bssid GetBssid();
	public Integer GetGsmPlmn();
	public Integer GetGsmLac();
	public Integer GetGsmCid();
	public Integer GetCdmaSid();
	public Integer GetCdmaNid();
	public Integer GetCdmaBsid();
}
