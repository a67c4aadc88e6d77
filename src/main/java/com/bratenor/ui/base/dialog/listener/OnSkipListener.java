package com.bratenor.ui.base.dialog.listener;

/**
 * Told when the user skips a UGM dialog (its close or skip button).
 */
public interface OnSkipListener {
	void onSkip();
}
