/*
 * Shows a yes/no prompt about the terms-acceptance network that is currently active, acts on the
 * answer, then finishes. Both button listeners read the active access point from the GUI events
 * handler's current state, not from the launching intent. Yes saves credentials for that access
 * point's realm, passing null for the two middle arguments and true for the last. No, when the
 * checkbox is ticked, appends the access point's SSID to the ignore file kept by
 * AcceptTermsPopupMan, so the popup manager skips that SSID afterwards.
 */
package com.bratenor.ui.base.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.bratenor.infra.WeFiCmds;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.R;
import com.bratenor.ui.base.event.GuiEventsHandler;

public class AcceptTermSaveOpnDialogActivity extends DisplayDialogActivity {
	
	@Override
	public WeFiActivityType getActivityType() {
		return null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) throws IllegalArgumentException {
		// Any failure during creation, such as a missing layout view, is reported and swallowed,
		// which can leave the activity open without wired buttons.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.accept_term_save_opn_dialog_layout);
			setButtons();
        } catch (Throwable e) {
            ErrorReportsMngr.errorReport(e);
        }
	}

	private void setButtons() {
		YesButtonListener yesButtonList = new YesButtonListener();
		findViewById(R.id.save_accept_terms_yes_button).setOnClickListener(yesButtonList);
		
		NoButtonListener noButtonList = new NoButtonListener();
		findViewById(R.id.save_accept_terms_no_button).setOnClickListener(noButtonList);
	}
	
	/**
	 * Returns null when there is no events handler, no state or no active access point; callers
	 * treat null as nothing to do except finish.
	 */
	private WeFiAPInfo getActiveAP() {
		WeFiAPInfo ans = null;
		GuiSingleWefiApp guiSingleWefiApp = GuiSingleWefiApp.getInstance();
		GuiEventsHandler guiEventsHandler = guiSingleWefiApp.getGuiEventsHandler();
		if(guiEventsHandler != null){
			WeFiExtendedState state = guiEventsHandler.getWefiState(); 
			if(state != null){
				ans = state.getActiveAP();
			}
		}
		return ans;
	}
	
	private final class YesButtonListener implements android.view.View.OnClickListener {
		
		public void onClick(View arg0) {
			
			// Any null link in the access point, OPN info and realm chain skips the save, but the
			// dialog still closes.
			WeFiAPInfo currentAp = getActiveAP();
			if(currentAp != null){
				WeFiOpnInfo opnDetails = currentAp.getOpnInfo();
				if(opnDetails != null){
					WeFiOpnRealmInfo realmInfo = opnDetails.getRealmInfo();
					if(realmInfo != null){
						GuiSingleWefiApp guiSingleWefiApp = GuiSingleWefiApp.getInstance();
						WeFiCmds cmds = guiSingleWefiApp.cmds();
						if(cmds != null){
							cmds.saveRealmCredentials(realmInfo.getRealmId(), null, null, true);
						}
					}
				}
			}

			finish();
			
		}
	}
	
	private final class NoButtonListener implements android.view.View.OnClickListener {

		public void onClick(View arg0) {
			
			CheckBox dontAsk = (CheckBox)findViewById(R.id.save_accept_terms_dont_ask);
			
			// With the box unticked nothing is remembered, so the prompt can appear again once the
			// popup manager sees a different SSID or no access point.
			boolean isChecked = dontAsk.isChecked();
			if(isChecked){
				WeFiAPInfo currentAp = getActiveAP();
				if(currentAp != null){
					String ssid = currentAp.getSSID();
					AcceptTermsPopupMan.addToIgnoredList(ssid);
				}
			}
			finish();
		}
	}
}
