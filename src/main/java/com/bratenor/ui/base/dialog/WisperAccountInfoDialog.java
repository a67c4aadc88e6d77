/*
 * Shows one realm account's user name, password and auto-login flag in a dialog and saves them
 * through the app command interface. onCreate inflates the layout, wires the buttons, fills the
 * fields and then runs validate. Text watchers on both fields rerun validate, so Save is enabled
 * only while neither field is empty. The auto-login checkbox writes straight into the account
 * object. Save sends the realm id, the typed user name and password and that flag to
 * saveRealmCredentials, then closes the dialog; Cancel only closes it.
 */
package com.bratenor.ui.base.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.ui.base.AccountsActivity;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.R;

public class WisperAccountInfoDialog extends Dialog
{
  private WeFiOpnRealmInfo m_accInfo;
  private View m_view;
  private Button m_saveButton;
  private Button m_cancelButton;
  private TextView m_userNameTextView;
  private TextView m_passTextView;

  public WisperAccountInfoDialog(AccountsActivity context, WeFiOpnRealmInfo accountInfo) throws IllegalArgumentException
  {
    super(context);

    // Only the activity is checked here; accountInfo must be non-null because onCreate reads it.
    if (context == null)
    {
      throw new IllegalArgumentException();
    }

    m_accInfo = accountInfo;
    getWindow().setBackgroundDrawableResource(R.color.wefiTransparentBlack);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    m_view = getLayoutInflater().inflate(R.layout.account_info_dialog, null);
    setContentView(m_view);
    m_userNameTextView = (TextView)m_view.findViewById(R.id.acc_info_user_name);
    m_passTextView = (TextView)m_view.findViewById(R.id.acc_info_password);
    // Buttons must be set up before setAccountData, because setting the user name text fires the
    // watcher, and validate then uses m_saveButton, which would otherwise still be null.
    setDialogButtons();    
    setAccountData();

    super.onCreate(savedInstanceState);

    // Covers the case where no watcher fired, such as a null user name, so Save starts in the
    // right state.
    validate();
  }

  private void setAccountData()
  {
    TextView realmDisplayName = (TextView)m_view.findViewById(R.id.acc_realm_display_name);
    realmDisplayName.setText(m_accInfo.getRealmDisplayName());
    m_userNameTextView.addTextChangedListener(new TextWatcher()
    {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {

      }

      @Override
      public void afterTextChanged(Editable s)
      {
        validate();
      }
    });
    
    String accUserName = m_accInfo.getUserName();
    
    // A null user name leaves the field as the layout defines it.
    if (accUserName != null)
    {
      m_userNameTextView.setText(accUserName);
    }
    
    setPasswordFields();
    setAutoLogin();
  }

  private void setAutoLogin()
  {    
    CheckBox autoLogin = (CheckBox)m_view.findViewById(R.id.acc_info_auto_login);
    boolean checked = m_accInfo.autoLogin();
    
    autoLogin.setChecked(checked);
    autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        try
        {
          // The flag changes on the account object at once, even if the dialog is later cancelled;
          // Save reads it back through autoLogin(). Errors are reported, not thrown.
          m_accInfo.setAutoLogin(isChecked);
        }
        catch (Exception e)
        {
          ErrorReportsMngr.errorReport(e);
        }
      }
    });
  }

  private void setPasswordFields()
  {
    CheckBox showPassCB = (CheckBox)m_view.findViewById(R.id.acc_info_show_password);
    
    // The password is filled in only for an account with credentials, and before the watcher below
    // is added, so this setText does not call validate.
    if (m_accInfo.hasCredentials())
    {
      m_passTextView.setText(m_accInfo.getPassword());
    }
    
    m_passTextView.addTextChangedListener(new TextWatcher()
    {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {

      }

      @Override
      public void afterTextChanged(Editable s)
      {
        validate();
      }
      
    });
    showPassCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        try
        {
          // TYPE_CLASS_TEXT with the visible-password variation shows the characters, and with the
          // password variation masks them.
          m_passTextView.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        }
        catch (Exception e)
        {
          ErrorReportsMngr.errorReport(e);
        }
      }
    });
  }

  private void setDialogButtons()
  {
    m_saveButton = (Button)m_view.findViewById(R.id.acc_info_save_button);
    
    m_saveButton.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // The user name and password come from the fields, not from the account object, so edits
        // are saved even though they are never written back to m_accInfo.
        GuiSingleWefiApp.getInstance().cmds().saveRealmCredentials(m_accInfo.getRealmId(), getUserName(), getPassword(), m_accInfo.autoLogin());
        dismiss();
      }
    });
    m_cancelButton = (Button)m_view.findViewById(R.id.acc_info_cancel_button);
    m_cancelButton.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        dismiss();
      }
    });
  }

  private void validate()
  {
    if (!isValid())
    {
      m_saveButton.setEnabled(false);
    }
    else
    {
      m_saveButton.setEnabled(true);
    }
  }

  private boolean isValid()
  {
    boolean valid = true;
    String userName = getUserName();
    String pass = getPassword();
    // Only length zero counts as empty. For example, a user name of "bob" with an empty password
    // gives emptyPswd true, so Save is disabled, while a single space counts as filled.
    boolean emptyUserName = (userName != null) && (userName.length() == 0);
    boolean emptyPswd = (pass != null) && (pass.length() == 0);

    if (emptyUserName || emptyPswd)
    {
      valid = false;
    }

    return valid;
  }

  private String getUserName()
  {
    return m_userNameTextView.getText().toString();
  }

  private String getPassword()
  {
    return m_passTextView.getText().toString();
  }
}
