package wefi.cl;

import java.io.Serializable;

/**
 * Wi-Fi data of a session: the Wi-Fi state and the networks around, sent with the behaviour report.
 */
public class WifiData implements Serializable
{
	private static final long serialVersionUID = 1L;
}
