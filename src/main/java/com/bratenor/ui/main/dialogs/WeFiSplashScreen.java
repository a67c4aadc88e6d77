/*
 * Shows a splash dialog with a transparent window background that cannot be cancelled by the user.
 * When the dialog is created, its loading view starts the splash_screen_loading animation. The
 * constructor keeps the given context so that onCreate can load this animation.
 */
package com.bratenor.ui.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bratenor.ui.main.R;

public class WeFiSplashScreen extends Dialog
{
	private Context m_context;

	//------------------------------------------------------------------------
	public WeFiSplashScreen(Context context)
	{
		super(context, android.R.style.Theme_Dialog);

		m_context = context;
	}

	//-------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		View splashScreenView = getLayoutInflater().inflate(R.layout.splash_screen_layout, null);
		setContentView(splashScreenView);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Back presses do not close it, so whoever shows it must call dismiss.
		setCancelable(false);

		View splashLoading = findViewById(R.id.splashLoading);
		Animation splashLoadingAnimation = AnimationUtils.loadAnimation(m_context, R.anim.splash_screen_loading);
		splashLoading.startAnimation(splashLoadingAnimation);
	}
}
