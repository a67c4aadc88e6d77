/*
 * Converts a cell connection description into the layer-two fields inherited from WfUxtLayerTwo:
 * the connected flag, last RSSI, a four-part network id and the network property bytes.
 * SetCellData is the only entry point. A non-null cell fills the network id according to radio
 * technology (CDMA system, network and base-station ids; GSM PLMN, LAC and cell id; or zeros) and
 * stores network type, sub-technology and operator type as bytes. Null only clears the connected
 * flag and leaves the earlier values in place. Create runs ConstructId after construction, which
 * the protected constructor alone does not do.
 */
package com.bratenor.uxt;

import com.bratenor.logger.WfLog;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TCellNetworkType;
import com.bratenor.types.hes.TCellSubTech;
import com.bratenor.types.hes.TCellTech;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnCellItf;
import com.bratenor.types.uxt.TUxtConnType;

public class WfUxtCell extends WfUxtLayerTwo {

	/**
	 * Module tag attached to the warnings logged here.
	 */
	private static final String module = "UXT";
	private WfCellItf mCellData;

	public static WfUxtCell Create() {
		WfUxtCell self = new WfUxtCell();
		self.ConstructId();
		return self;
	}

	protected WfUxtCell() {
		super(TConnType.CNT_CELL);
	}

	public void SetCellData(WfCellItf cellData) {
		this.mCellData = cellData;
		this.mIsConnected = (cellData != null) ? true : false;
		if (mIsConnected) {
			// The dBm reading is narrowed to a byte.
			this.mLastRssi = (byte) cellData.GetRssi_dBm();

			TCellTech tech = mCellData.GetTech();
			switch (tech) {
			case CTC_CDMA:
				// Slot 0 holds the connection-type code and slots 1 to 3 hold the technology's
				// identity triple.
				mNetId.mNetId0 = (byte) TUxtConnType.UCT_3GPP2.FromEnumToInt();
				mNetId.mNetId1 = mCellData.GetCdmaSid();
				mNetId.mNetId2 = mCellData.GetCdmaNid();
				mNetId.mNetId3 = mCellData.GetCdmaBsid();
				break;
			case CTC_GSM:
				mNetId.mNetId0 = (byte) TUxtConnType.UCT_3GPP.FromEnumToInt();
				mNetId.mNetId1 = mCellData.GetGsmPlmn();
				mNetId.mNetId2 = mCellData.GetGsmLac();
				mNetId.mNetId3 = mCellData.GetGsmCid();

				break;
			case CTC_UNKNOWN:
				mNetId.mNetId0 = (byte) TUxtConnType.UCT_UNKNOWN_CELL
						.FromEnumToInt();
				mNetId.mNetId1 = 0;
				mNetId.mNetId2 = 0;
				mNetId.mNetId3 = 0;
				break;
			// Covers technology values not listed above. The warning text is built only when the
			// log level is at least 2. The id is zeroed like CTC_UNKNOWN, except that slot 0
			// becomes 0 instead of the unknown-cell code.
			default:
				
				if (WfLog.mLevel >= 2) {
					StringBuilder msgBuilder = new StringBuilder();
					msgBuilder.append("Unknown cell technology: ");
					msgBuilder.append(tech);
					WfLog.Warn(module, msgBuilder);
				}
				mNetId.mNetId0 = 0;
				mNetId.mNetId1 = mNetId.mNetId2 = mNetId.mNetId3 = 0;
				break;
			}

			TCellNetworkType cellNetworkType = cellData.GetNetworkType();
			TCellSubTech cellSubTech = cellData.GetSubTech();
			WfOpnCellItf opn = cellData.GetOpn();
			// OPN_NONE is kept when the cell carries no operator information.
			TOpnOperatorType opnType = TOpnOperatorType.OPN_NONE;
			if (opn != null) {
				opnType = opn.GetOperatorType();
			}

			mNetProp4 = (byte) cellNetworkType.FromEnumToInt();
			mNetProp5 = (byte) UxtCellSubTech(cellSubTech);
			// Properties 6 and 8 are set to 0 for every cell.
			mNetProp6 = 0;
			mNetProp7 = (byte) opnType.FromEnumToInt();
			mNetProp8 = 0;
		}
	}

	/**
	 * Maps sub-technologies to fixed codes spaced by 5, from CDMA 5 up to HSPAP 70, with LTE at
	 * 80. CST_UNKNOWN gives 0 silently, and any unlisted value gives 0 with a warning.
	 */
	private int UxtCellSubTech(TCellSubTech cellSubTech) {
		int value = 0;
		switch (cellSubTech) {
		case CST_UNKNOWN:
			break;
		case CST_CDMA:
			value = 5;
			break;
		case CST_TYPE_1xRTT:
			value = 10;
			break;
		case CST_IDEN:
			value = 15;
			break;
		case CST_GPRS:
			value = 20;
			break;
		case CST_EDGE:
			value = 25;
			break;
		case CST_EVDO_0:
			value = 30;
			break;
		case CST_EVDO_A:
			value = 35;
			break;
		case CST_EVDO_B:
			value = 40;
			break;
		case CST_EHRPD:
			value = 45;
			break;
		case CST_UMTS:
			value = 50;
			break;
		case CST_HSDPA:
			value = 55;
			break;
		case CST_HSUPA:
			value = 60;
			break;
		case CST_HSPA:
			value = 65;
			break;
		case CST_HSPAP:
			value = 70;
			break;
		case CST_LTE:
			value = 80;
			break;
		default:
			if (WfLog.mLevel >= 2) {
				StringBuilder msgBuilder = new StringBuilder();
				msgBuilder.append("Unknown cell sub technology: ");
				msgBuilder.append(cellSubTech);
				WfLog.Warn(module, msgBuilder);
			}
			break;
		}

		return value;
	}
}
