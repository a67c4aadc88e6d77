package com.bratenor.notifications.dialog;

import android.content.DialogInterface;

import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.dialog.DisplayDialogActivity;
import com.bratenor.ui.spotslist.dialog.ApPrefDialog;

/**
 * Opened from an OPN notification: the access point dialog of the active network (its hotspot
 * account, Connect), over a dialog-style activity that ends with the dialog.
 */
public class DisplayOpnDialogActivity extends DisplayDialogActivity {
	private ApPrefDialog m_dialog;

	/** Shows the dialog once the engine's state is known; without an active network it ends. */
	@Override
	public void init(WeFiExtendedState wefiState) {
		super.init(wefiState);
		if (m_dialog != null) {
			return;
		}
		if (wefiState == null || wefiState.getActiveAP() == null) {
			LOG.e("DisplayOpnDialogActivity.init: no active AP");
			finish();
			return;
		}
		m_dialog = new ApPrefDialog(this, wefiState.getActiveAP());
		m_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		m_dialog.show();
	}

	@Override
	public WeFiActivityType getActivityType() {
		return null;
	}
}
