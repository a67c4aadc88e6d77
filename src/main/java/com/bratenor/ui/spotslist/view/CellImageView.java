package com.bratenor.ui.spotslist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiCellServiceState;
import com.bratenor.ui.spotlist.R;

/**
 * The icon of the cellular row: the generation of the active cell (2G/3G/4G), roaming when the
 * current operator is not the home one, no signal when the cell is off or has no data.
 */
public class CellImageView extends ImageView {

	public CellImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCellImage(WeFiCellInfo cellInfo) {
		int image;
		if (cellInfo == null || cellInfo.getCellServiceState() == null
				|| WeFiCellServiceState.POWER_OFF.equals(cellInfo.getCellServiceState()) || !cellInfo.isDataAvailable()) {
			image = R.drawable.ic_list_cell_no_signal_icon;
		} else if (cellInfo.getCurrentNetworkOperatorName() != null && cellInfo.getHomeNetworkOperatorName() != null
				&& !cellInfo.getCurrentNetworkOperatorName().equals(cellInfo.getHomeNetworkOperatorName())) {
			image = R.drawable.ic_list_cell_roaming_icon_01;
		} else {
			String generation = (cellInfo.getCellType() != null) ? cellInfo.getCellType().getCellGType() : null;
			if ("4G".equals(generation)) {
				image = R.drawable.ic_list_cell_4g_icon;
			} else if ("3G".equals(generation)) {
				image = R.drawable.ic_list_cell_3g_icon;
			} else {
				image = R.drawable.ic_list_cell_2g_icon;
			}
		}
		setImageResource(image);
	}
}
