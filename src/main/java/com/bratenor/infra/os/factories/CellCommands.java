package com.bratenor.infra.os.factories;

/**
 * The telephony (cell) data the engine reads.
 */
public interface CellCommands {
	/**
	 * The SIM's operator name, as TelephonyManager gives it.
	 */
	public String getSimOperatorName();
}
