package com.bratenor.engine.events;

import com.bratenor.engine.EngineEventsLstnr;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.event.WeFiEventsInitFailedReason;
import com.bratenor.infra.event.WeFiEventsLstnr;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.WeFiAppChange;
import com.bratenor.sdk.common.WeFiExtendedState;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * EngineEventsLstnr of the engine process: it keeps the registered listeners and calls each of
 * them, in the order they were added, on the thread that raises the event.
 */
public class EventsHandler implements EngineEventsLstnr {

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.EVNTS_HNDLR);

	private final CopyOnWriteArrayList<WeFiEventsLstnr> m_lstnrs = new CopyOnWriteArrayList<WeFiEventsLstnr>();

	@Override
	public void add(WeFiEventsLstnr lstnr) {
		// A listener added twice is still called once.
		if (lstnr != null && m_lstnrs.addIfAbsent(lstnr)) {
			LOG.d("add: ", lstnr.getType());
		}
	}

	/**
	 * Each listener gets the reason with the description SingleServiceContext gives for it. A
	 * listener that throws is reported and the others are still called.
	 */
	@Override
	public void onWeFiInitFailed(WeFiEventsInitFailedReason reason) {
		String description = SingleServiceContext.getInstance().getInitFailDescription(reason);
		LOG.i("onWeFiInitFailed: ", reason, ", description=", description);
		for (WeFiEventsLstnr lstnr : m_lstnrs) {
			try {
				lstnr.initFailed(reason, description);
			} catch (Throwable t) {
				ErrorReportsMngr.errorReport(t);
			}
		}
	}

	/**
	 * Each listener is told of the installed, removed or upgraded app.
	 */
	@Override
	public void onAppChangeAction(final WeFiAppChange type, final String packageName) {
		LOG.i("onAppChangeAction: ", type, " ", packageName);
		fanOut(lstnr -> lstnr.onAppChangeAction(type, packageName));
	}

	/** The engine started: each listener gets its state. */
	@Override
	public void init(WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.init(state));
	}

	@Override
	public void onWiFiStateChanged(WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onWiFiStateChanged(state));
	}

	@Override
	public void onScanReceived(WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onScanReceived(state));
	}

	@Override
	public void onConnectionModeChanged(WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onConnectionModeChanged(state));
	}

	@Override
	public void onQuit(WeFiExtendedState state) {
		fanOut(lstnr -> lstnr.onQuit(state));
	}

	/** One event, as one listener gets it. */
	private interface Event {
		void sendTo(WeFiEventsLstnr lstnr);
	}

	/**
	 * Each listener gets the event; a listener that throws is reported and the others are still
	 * called.
	 */
	private void fanOut(Event event) {
		for (WeFiEventsLstnr lstnr : m_lstnrs) {
			try {
				event.sendTo(lstnr);
			} catch (Throwable t) {
				ErrorReportsMngr.errorReport(t);
			}
		}
	}
}
