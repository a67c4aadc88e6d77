package com.bratenor.types;

import com.bratenor.lang.WfUnknownItf;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.opn.WfOpnCellItf;

/**
 * The serving cell as the cell manager reports it. The GSM getters (PLMN, LAC, CID) apply when
 * GetTech is CTC_GSM, the CDMA getters (SID, NID, BSID) when it is CTC_CDMA.
 */
public interface WfCellItf extends WfUnknownItf
{
	TCellTech GetTech();

	TCellSubTech GetSubTech();

	//* Home network or not.
	TCellNetworkType GetNetworkType();

	//* Signal strength in dBm.
	int GetRssi_dBm();

	int GetGsmPlmn();

	int GetGsmLac();

	int GetGsmCid();

	int GetCdmaSid();

	int GetCdmaNid();

	int GetCdmaBsid();

	//* The operator details of the cell, or null when it has none.
	WfOpnCellItf GetOpn();
}
