package com.bratenor.ui.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bratenor.ui.base.R;
import com.bratenor.ui.base.dialog.listener.OnSkipListener;

/**
 * The UGM error message (e.g. no location for the venues list) with Refresh, which tries again,
 * and Skip.
 */
public class UgmErrorDialog extends AlertDialog implements SkippableDialog {

	/**
	 * Told when the user asks to try again.
	 */
	public interface OnRefreshClickedListener {
		void onRefreshClicked();
	}

	private OnSkipListener m_skipListener;
	private OnRefreshClickedListener m_refreshListener;

	public UgmErrorDialog(Activity activity) {
		super(activity);
		setCancelable(false);
		setButton(BUTTON_POSITIVE, activity.getString(R.string.refreshMenuStr), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (m_refreshListener != null) {
					m_refreshListener.onRefreshClicked();
				}
			}
		});
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.ugmDialogSkip), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (m_skipListener != null) {
					m_skipListener.onSkip();
				}
			}
		});
	}

	@Override
	public void setOnSkipListener(OnSkipListener skipListener) {
		m_skipListener = skipListener;
	}

	public void setOnRefreshClickedListener(OnRefreshClickedListener refreshListener) {
		m_refreshListener = refreshListener;
	}
}
