package com.bratenor.ui.spotslist.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.spotlist.R;

/**
 * One access point of the spots list: Connect, asking what the network needs (the account of a
 * hotspot realm, or the password of a secured network without a profile), and Forget for a
 * network with a profile.
 */
public class ApPrefDialog extends AlertDialog {
	private final WeFiAPInfo m_apInfo;
	private final EditText m_userName;
	private final EditText m_password;

	public ApPrefDialog(Activity activity, WeFiAPInfo apInfo) throws IllegalArgumentException {
		super(activity);
		if (activity == null || apInfo == null) {
			throw new IllegalArgumentException();
		}
		m_apInfo = apInfo;
		setTitle(apInfo.getSSID());

		View view = getLayoutInflater().inflate(R.layout.ap_pref_dialog, null);
		setView(view);
		m_userName = (EditText) view.findViewById(R.id.ap_pref_user_name);
		m_password = (EditText) view.findViewById(R.id.ap_pref_password);

		TextView error = (TextView) view.findViewById(R.id.ap_pref_error_message);
		if (WeANDSFInternetStatus.WF_WISPR_WRONG_CREDENTIALS.equals(apInfo.getLastInternetResult())) {
			error.setText(R.string.ap_list_status_wrong_credentials);
		} else if (apInfo.getIsCaptivePortal()) {
			error.setText(R.string.ap_list_status_web_login_required);
		} else {
			error.setVisibility(View.GONE);
		}

		WeFiOpnRealmInfo realm = realmOf(apInfo);
		if (realm != null) {
			// a hotspot realm: its account
			if (realm.getUserName() != null) {
				m_userName.setText(realm.getUserName());
			}
			if (realm.getPassword() != null) {
				m_password.setText(realm.getPassword());
			}
		} else {
			view.findViewById(R.id.ap_pref_user_name_title).setVisibility(View.GONE);
			m_userName.setVisibility(View.GONE);
			if (!needsPassword(apInfo)) {
				m_password.setVisibility(View.GONE);
				view.findViewById(R.id.ap_pref_show_password).setVisibility(View.GONE);
			}
		}

		((CheckBox) view.findViewById(R.id.ap_pref_show_password)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_password.setInputType(InputType.TYPE_CLASS_TEXT
						| (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
			}
		});

		setButton(BUTTON_POSITIVE, activity.getString(R.string.APInfoViewConnectBtn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				connect();
			}
		});
		if (apInfo.getHasProfile()) {
			setButton(BUTTON_NEUTRAL, activity.getString(R.string.APInfoViewForgetBtn), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					GuiSingleWefiApp.getInstance().cmds().forgetAP(m_apInfo);
				}
			});
		}
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.dialogCancel), (DialogInterface.OnClickListener) null);
	}

	/** The realm of a hotspot (OPN) network that logs in with an account; null for any other. */
	private static WeFiOpnRealmInfo realmOf(WeFiAPInfo apInfo) {
		if (apInfo.getIsOpn() && !apInfo.getIsAcceptTermsOpn() && apInfo.getOpnInfo() != null) {
			return apInfo.getOpnInfo().getRealmInfo();
		}
		return null;
	}

	/** A secured network that the device has no profile for. */
	private static boolean needsPassword(WeFiAPInfo apInfo) {
		return !apInfo.isUnencrypted() && !apInfo.getHasProfile();
	}

	/**
	 * A realm's account is saved first and the engine logs in with it; a new secured network gets
	 * the typed password.
	 */
	private void connect() {
		WeFiOpnRealmInfo realm = realmOf(m_apInfo);
		String password = null;
		if (realm != null) {
			GuiSingleWefiApp.getInstance().cmds().saveRealmCredentials(realm.getRealmId(),
					m_userName.getText().toString(), m_password.getText().toString(), realm.autoLogin());
		} else if (needsPassword(m_apInfo)) {
			password = m_password.getText().toString();
		}
		GuiSingleWefiApp.getInstance().cmds().connect(m_apInfo, password, true);
	}
}
