package com.bratenor.engine;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.notif.TNotifType;
import com.bratenor.notif.WfNotif;
import com.bratenor.notif.WfNotifDisplayerItf;
import com.bratenor.sdk.common.WeFiOpaNotifData;

/**
 * The core's notification area on Android: the notification the core shows last is put into the
 * engine's state, and each change reaches the engine's listeners (NotifMan shows it in the status
 * bar).
 */
public class OpaNotifDisplayer implements WfNotifDisplayerItf {

	private final EngineState m_engineState;
	/** The core's id of the notification in the state; -1 while none is. */
	private int m_shownId = -1;

	public OpaNotifDisplayer(EngineState engineState) {
		m_engineState = engineState;
	}

	@Override
	public void DisplayNotification(int id, WfNotif notif) {
		synchronized (this) {
			m_shownId = id;
			m_engineState.setOpaNotif(new WeFiOpaNotifData(notif.GetText(), notif.GetTitle(),
					notif.GetType() == TNotifType.NTP_CLEARABLE));
		}
		SingleServiceContext.getInstance().engineEvntsLstnr().onOpaNotificationChanged(EngineContext.extendedState());
	}

	/**
	 * Only the notification in the state is taken out of it.
	 */
	@Override
	public void RemoveNotification(int id) {
		synchronized (this) {
			if (id != m_shownId) {
				return;
			}
			m_shownId = -1;
			m_engineState.setOpaNotif(null);
		}
		SingleServiceContext.getInstance().engineEvntsLstnr().onOpaNotificationChanged(EngineContext.extendedState());
	}
}
