/*
 * Activity that shows a confirm dialog naming the active access point's SSID. OK tells the GUI app
 * to forget that access point, and Cancel just closes. The activity finishes on either button, and
 * also whenever it stops, so it does not stay in the background.
 */
package com.bratenor.ui.base.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.R;

public class BlacklistDialogActivity extends DisplayDialogActivity {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

	@Override
	public WeFiActivityType getActivityType() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// create and display dialog
		buildDialog();
	}

	@Override
	protected void onStop() {
		// Finishing on stop means that leaving the screen counts as dismissing the question; the
		// dialog is not shown again on return.
		super.onStop();
		
		finish();
	}

	private void buildDialog() {
		try {
		  // An empty SSID is used when the state, the active access point or its SSID is missing,
		  // so the message still formats.
		  String ssid = "";
			if(getCurrentState() != null &&
			   getCurrentState().getActiveAP() != null &&
			   getCurrentState().getActiveAP().getSSID() != null)
			{
				ssid = getCurrentState().getActiveAP().getSSID();
			}
			
			// setCancelable(false) ignores back and outside touches, so only the two buttons close
			// the dialog and finish the activity.
			new AlertDialog.Builder(this)
			.setMessage(String.format(getResources().getString(R.string.blacklistDialogMessage), ssid))
			.setNegativeButton(getString(R.string.dialogCancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			})
			.setPositiveButton(getString(R.string.dialogOK), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						//  forget the active AP
						WeFiExtendedState state = GuiSingleWefiApp.getInstance().getGuiEventsHandler().getWefiState();
						if(state != null && state.getActiveAP() != null) {
							LOG.d("BlacklistDialogActivity.buildDialog - on click OK - forget active AP");
							GuiSingleWefiApp.getInstance().forgetAP(state.getActiveAP());
						} else {
						  LOG.e("BlacklistDialogActivity.buildDialog - onClick OK - state is null or active AP is null");
						}
					} catch (Exception e) {
						// Errors while forgetting are reported, but the dialog still dismisses and
						// the activity still finishes.
						ErrorReportsMngr.errorReport(e);
					}
						
					dialog.dismiss();
					finish();
				}
			})
			.setCancelable(false)
			.create()
			.show();
		}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
	}
}
