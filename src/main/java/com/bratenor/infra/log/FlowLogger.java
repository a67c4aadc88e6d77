package com.bratenor.infra.log;

/**
 * Log of the application's main flow (start, init results, mode changes), written to the APP_FLOW
 * section so that the flow can be followed apart from the detailed sections.
 */
public final class FlowLogger {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.APP_FLOW);

	private FlowLogger() {
	}

	public static void i(Object... args) {
		LOG.i(args);
	}

	public static void e(Object... args) {
		LOG.e(args);
	}
}
