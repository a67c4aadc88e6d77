package com.bratenor.ui.base.dialog;

import com.bratenor.ui.base.dialog.listener.OnSkipListener;

/**
 * A UGM dialog the user can skip; the listener is told when it is skipped.
 */
public interface SkippableDialog {
	void setOnSkipListener(OnSkipListener skipListener);
}
