/*
 * Shows a dialog-style activity that offers to save credentials for the access point passed in the
 * "activeAP" intent extra. It closes at once when the setting changer is missing or its
 * show-credentials flag is off. Save opens the accounts screen for that access point. Cancel
 * writes the inverse of the "don't show again" checkbox back to the show-credentials setting and
 * closes the dialog. Any Throwable during setup goes to the error report manager.
 */
package com.bratenor.notifications.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.notifications.R;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiDetailedWiFiConf;
import com.bratenor.ui.base.AccountsActivity;
import com.bratenor.ui.base.dialog.DisplayDialogActivity;

import java.util.List;

public class SaveCredentialsDialog extends DisplayDialogActivity{

	private static final LoggerWrapper LOG 
	= LoggerWrapper.getLogger(LogSection.Gui);

	boolean m_isCheckBoxChecked = false;
	/**
	 * Read from the intent in onCreate and may stay null. The Save button passes it on as it is.
	 */
	WeFiAPInfo m_ap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		try 
		{
			// finish() only schedules the activity to close and does not return from onCreate, so
			// the layout and buttons below are still set up on a skipped dialog.
			if (SingleWeFiApp.settingChanger() == null || !SingleWeFiApp.settingChanger().getShowCredentialsDialog())
			{
				LOG.d("SaveCredentialsDialog.onCreate: dialog skipped, client pref = false");
				finish();
			}
			super.onCreate(savedInstanceState);
			m_ap = (WeFiAPInfo) getIntent().getParcelableExtra("activeAP");

			setContentView(R.layout.credentials_layout);

			TextView credentialsTitle = (TextView) findViewById(R.id.SaveCredentialsTitleText);
			// The unknown-SSID text is a default. It is replaced below only when an access point
			// came with the intent.
			credentialsTitle.setText(SingleWeFiApp.getInstance().App().getString(R.string.unknownSsid));

			LOG.d("Opening SaveCredentialsDialog");
			if (m_ap != null) {
				credentialsTitle.setText(m_ap.getSSID());
			}

			Button saveCred = (Button) this.findViewById(R.id.save_credentials_dialog_save);
			saveCred.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) 
				{
					AccountsActivity.showSaveAccountCred(SingleWeFiApp.getInstance().App(),m_ap);
				}
			});
			setButtonClickIndentation(saveCred);

			//cancel pop up and don't show again if check box is marked 
			Button cancelPopUp = (Button) this.findViewById(R.id.save_credentials_dialog_cancel);
			cancelPopUp.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) 
				{
					// Checking if Don't show again was checked
					CheckBox checkBox = (CheckBox) SaveCredentialsDialog.this.findViewById(R.id.save_credentials_dialog_checkbox);
					boolean isDontShowChecked = checkBox.isChecked();
					LOG.d("closing SaveCredentialsDialog, neverShow set to ", Boolean.toString(isDontShowChecked));
					// A checked box stores false, so the next onCreate finishes at once. An
					// unchecked box stores true and keeps the dialog enabled.
					SingleWeFiApp.settingChanger().setShowCredentialsDialog(!isDontShowChecked);
					SaveCredentialsDialog.this.finish();

				}
			});
			setButtonClickIndentation(cancelPopUp);

		} catch (Throwable t) {
			ErrorReportsMngr.errorReport(t);
		}
	}

	@Override
	public void onGetProfilesList(List<WeFiDetailedWiFiConf> profiles) 
	{
		// This dialog does not use WeFiDetailedWiFiConf, can return empty implementation
	}

	@Override
	public WeFiActivityType getActivityType() {
		// This dialog has no activity type
		return null;
	}

}
