package com.bratenor.ui.base.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.bratenor.infra.ers.ErrorReportsMngr;

/**
 * A spinner with a message (such as "Turning Wi-Fi on") shown while a change the user asked for
 * is under way. Show and dismiss run on the handler's thread, the screen's main thread, so the
 * engine's callbacks may call them from anywhere. One popup at a time: a new one replaces the
 * last.
 */
public class WaitProgressDlg {
	private final Activity m_activity;
	private final Handler m_handler;
	private ProgressDialog m_dialog;

	public WaitProgressDlg(Activity activity, Handler handler) {
		m_activity = activity;
		m_handler = handler;
	}

	public void showPopup(final int messageResId) {
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					dismiss();
					if (!m_activity.isFinishing()) {
						m_dialog = new ProgressDialog(m_activity);
						m_dialog.setIndeterminate(true);
						m_dialog.setCancelable(false);
						m_dialog.setMessage(m_activity.getString(messageResId));
						m_dialog.show();
					}
				} catch (Throwable t) {
					ErrorReportsMngr.errorReport(t);
				}
			}
		});
	}

	/** Closes the popup if one is showing; otherwise does nothing. */
	public void dismissPopup() {
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					dismiss();
				} catch (Throwable t) {
					ErrorReportsMngr.errorReport(t);
				}
			}
		});
	}

	private void dismiss() {
		if (m_dialog != null) {
			if (m_dialog.isShowing()) {
				m_dialog.dismiss();
			}
			m_dialog = null;
		}
	}
}
