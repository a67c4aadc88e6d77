/*
 * Abstract base for the dialog-style activities here. After base creation it gives them a
 * transparent black window background, and it forwards button styling to ButtonUtil, with small
 * indentation as the default click indentation. It also defines the intent extra key under which
 * an extended-state object is passed.
 */
package com.bratenor.ui.base.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;

import com.bratenor.ui.base.R;
import com.bratenor.ui.base.WeFiBaseActivity;
import com.bratenor.ui.base.util.ButtonUtil;
import com.bratenor.ui.base.util.CustomImages;

public abstract class DisplayDialogActivity extends WeFiBaseActivity {
	
	protected static final int LARG_INDENTATION_VALUE = 8;
	protected static final int MEDIUM_INDENTATION_VALUE = 5;
	protected static final int SMALL_INDENTATION_VALUE = 3;
	

	/**
	 * Key under which SpocPopupMan puts the extended state into the SPOC popup intent.
	 */
	public static final String WEFI_EXTRA_STRING_WEFI_STATE = "wefiextendedstate";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawableResource(R.color.wefiTransparentBlack);
    }
	
	/**
	 * Thin wrappers so subclasses can style buttons without referring to ButtonUtil directly.
	 */
	protected void setButtonClickIndentation(Button i_Button, ButtonUtil.Indentation indent) {
		ButtonUtil.setButtonClickIndentation(i_Button, indent);
	}
	
	protected void setButtonClickIndentation(Button i_Button) {
		setButtonClickIndentation(i_Button, ButtonUtil.Indentation.SMALL_INDENTATION);
	}
	
	protected Drawable customizeButton (Button i_Button, final CustomImages.Image i_pressedImg,
			final CustomImages.Image i_enabledImg, final CustomImages.Image i_disabledImg) {
		return ButtonUtil.customizeButton(i_Button, i_pressedImg, i_enabledImg, i_disabledImg);
	}
}
