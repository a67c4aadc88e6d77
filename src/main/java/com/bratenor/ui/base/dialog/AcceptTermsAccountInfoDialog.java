/*
 * Dialog, opened from the accounts screen, that shows one realm's display name and text explaining
 * whether it logs in automatically. onCreate inflates the layout, then wires the buttons, fills in
 * the name and picks the info text. The realm's autoLogin flag drives the buttons and the text.
 * For auto-login realms the save button is hidden and cancel reads as close. Otherwise save stores
 * the realm credentials, passing null for the two middle arguments and true for the last, then
 * dismisses.
 */
package com.bratenor.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.ui.base.AccountsActivity;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.R;

public class AcceptTermsAccountInfoDialog extends Dialog {
    private Context 	m_context; 
    private WeFiOpnRealmInfo   	m_accInfo;
    private View 			m_view;
    private Button			m_cancelButton;
    private Button			m_saveButton;

    public AcceptTermsAccountInfoDialog(AccountsActivity context,
                                        WeFiOpnRealmInfo accountInfo) throws IllegalArgumentException {
        super(context);
        // A null context is rejected before being stored, because m_context later supplies the app
        // label and strings in setInfoText.
        if(context == null) {
            throw new IllegalArgumentException();
        }

        m_context = context;
        m_accInfo = accountInfo;
        this.getWindow().setBackgroundDrawableResource(R.color.wefiTransparentBlack);      
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inflated view is kept in m_view because setDialogButtons and setAccountData look up
        // their widgets through it, so it must be assigned before those calls.
        m_view = getLayoutInflater().inflate(R.layout.accept_terms_account_info_dialog, null);
        setContentView(m_view);
        setDialogButtons();
        setAccountData();
        setInfoText();
        super.onCreate(savedInstanceState);
    }
    
    private void setDialogButtons() {
        m_saveButton = (Button)m_view.findViewById(R.id.acc_at_info_save_button);
        m_cancelButton = (Button)m_view.findViewById(R.id.acc_at_info_cancel_button);
        // Auto-login realms need no save action, so only a single close button is left.
        if(m_accInfo.autoLogin()){
        	m_saveButton.setVisibility(View.GONE);
        	m_cancelButton.setText(R.string.dialogClose);
        }else{
        	m_saveButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				GuiSingleWefiApp.getInstance().cmds().saveRealmCredentials(m_accInfo.getRealmId(), null, null, true);
    				dismiss();
    			}
    		});
        }
		m_cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
    }
    
    private void setAccountData() {
    	TextView realmDisplayName = (TextView)m_view.findViewById(R.id.acc_at_realm_display_name);
    	realmDisplayName.setText(m_accInfo.getRealmDisplayName());
    }
    
    private void setInfoText(){
    	// The app name comes from the application's label resource and fills the format
    	// placeholder in whichever info string is chosen below.
    	String appName = m_context.getString(m_context.getApplicationInfo().labelRes);
    	// Default text is for realms without auto-login; it is replaced when autoLogin() returns
    	// true.
    	int infoStringId = R.string.AccAtInfoDialogAutoLogin;
    	TextView infoTextView = (TextView) findViewById(R.id.acc_at_info_auto_login_text);
    	if(m_accInfo.autoLogin()){
    		infoStringId = R.string.AccAtInfoDialogAutoLoginTrue;
    	}
    	infoTextView.setText(String.format(m_context.getString(infoStringId), appName));
    }
}
