package com.bratenor.ui.spotslist.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratenor.sdk.common.WeFiCellInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.spotlist.R;
import com.bratenor.ui.spotslist.view.CellImageView;

/**
 * The cellular row's disclaimer: the carrier of the active cell and the note on staying on the
 * cellular network.
 */
public class CellConnectDialog extends AlertDialog {

	public CellConnectDialog(Activity activity) {
		super(activity);
		setTitle(R.string.CellularNetwork);
		View view = getLayoutInflater().inflate(R.layout.cell_connect_dialog, null);
		setView(view);

		WeFiExtendedState state = GuiSingleWefiApp.getInstance().getGuiEventsHandler().getWefiState();
		WeFiCellInfo cell = (state != null) ? state.getActiveCell() : null;
		String carrier = (cell != null) ? cell.getHomeNetworkOperatorName() : null;
		if (TextUtils.isEmpty(carrier)) {
			carrier = activity.getString(R.string.spot_list_no_cellular_carrier);
		}
		((TextView) view.findViewById(R.id.cell_operator_name)).setText(carrier);
		((CellImageView) view.findViewById(R.id.cell_image)).setCellImage(cell);

		setButton(BUTTON_POSITIVE, activity.getString(R.string.dialogOK), (OnClickListener) null);
	}
}
