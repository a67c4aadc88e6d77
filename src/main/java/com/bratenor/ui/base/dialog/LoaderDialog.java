/*
 * Borderless, titleless dialog that shows a rotating loader image, plus static helpers that keep
 * one waiting dialog on screen at a time. showWaitingDialog dismisses any current dialog before
 * creating and showing a new one for the given activity, and dismissWaitingDialog closes it. Both
 * helpers are static synchronized, so they lock on the class and update the shared s_waitingDialog
 * reference one caller at a time.
 */
package com.bratenor.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.ui.base.R;

public class LoaderDialog extends Dialog {

	/**
	 * The waiting dialog shared by the static helpers; null until one is shown and again after a
	 * successful dismiss.
	 */
	private static Dialog 			s_waitingDialog = null;
	
	private Context 				m_context = null;
	
	protected LoaderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}
	
	public LoaderDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public LoaderDialog(Context context) {
		super(context);
		init(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		View loaderView = getLayoutInflater().inflate(R.layout.loader_dialog_layout, null);
		setContentView(loaderView);

		ImageView loader = (ImageView) findViewById(R.id.loaderImageView);
		Animation rotateAnimation = AnimationUtils.loadAnimation(m_context, R.anim.clockwise_rotate_anim);  
		loader.startAnimation(rotateAnimation); 
	} 

	/**
	 * Called from every constructor, so the no-title feature is requested before onCreate sets the
	 * content view.
	 */
	private void init(Context context) {
		m_context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	public synchronized static void showWaitingDialog(Activity context) {
		// For a finishing activity nothing is shown, and any existing dialog is left as it is.
		if(!context.isFinishing()) {
			dismissWaitingDialog();
			
			try {
				s_waitingDialog = new LoaderDialog(context);
				s_waitingDialog.setCanceledOnTouchOutside(false);
				s_waitingDialog.show();
			} catch (IllegalArgumentException e) {
				ErrorReportsMngr.errorReport(e);
			}
		}
	}

	public synchronized static void dismissWaitingDialog() {
		// A dialog that is no longer showing is neither dismissed nor cleared from the field.
		if (s_waitingDialog != null && s_waitingDialog.isShowing()) {
			try {
				s_waitingDialog.dismiss();
				s_waitingDialog = null;
			} catch (IllegalArgumentException e) {
				ErrorReportsMngr.errorReport(e);
			}
		}
	}
}
