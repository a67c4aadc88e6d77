package com.bratenor.engine.statistics;

import android.net.TrafficStats;
import android.os.Process;
import android.text.TextUtils;

import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.TrafficMeasurement;
import com.bratenor.sdk.common.WeFiDataConnectionType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the byte counters of the Wi-Fi and mobile interfaces and of the host app. An interface's
 * counters come from /sys/class/net/&lt;name&gt;/statistics, with the name NetworkInterfaceFinder
 * finds; when they can't be read, from TrafficStats (mobile, and Wi-Fi as total less mobile).
 */
public class TrafficCounter {

	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.TRAFFIC_COUNTER);
	private static final String SYS_NET_DIR = "/sys/class/net/";

	private TrafficCounter() {
	}

	public static TrafficMeasurement readInterfaceTraffic(WeFiDataConnectionType type) {
		TrafficMeasurement res = null;
		String ifaceName = NetworkInterfaceFinder.getInterfaceName(type);
		if (!TextUtils.isEmpty(ifaceName)) {
			try {
				long rx = readCounter(ifaceName, "rx_bytes");
				long tx = readCounter(ifaceName, "tx_bytes");
				res = new TrafficMeasurement(rx, tx);
			} catch (IOException e) {
				LOG.d("readInterfaceTraffic: cannot read counters of ", ifaceName, ": ", e);
			} catch (NumberFormatException e) {
				LOG.d("readInterfaceTraffic: bad counters of ", ifaceName, ": ", e);
			}
		}
		if (res == null) {
			long mobileRx = known(TrafficStats.getMobileRxBytes());
			long mobileTx = known(TrafficStats.getMobileTxBytes());
			if (type == WeFiDataConnectionType.MOBILE) {
				res = new TrafficMeasurement(mobileRx, mobileTx);
			} else {
				long totalRx = known(TrafficStats.getTotalRxBytes());
				long totalTx = known(TrafficStats.getTotalTxBytes());
				res = new TrafficMeasurement(Math.max(0, totalRx - mobileRx), Math.max(0, totalTx - mobileTx));
			}
		}
		LOG.d("readInterfaceTraffic: ", type, " iface=", ifaceName, " rx=", res.getRxBytes(), " tx=", res.getTxBytes());
		return res;
	}

	/**
	 * The traffic of this app's uid, on all interfaces.
	 */
	public static TrafficMeasurement readHostAppTraffic() {
		return readUidTraffic(Process.myUid());
	}

	/**
	 * The traffic of the uid, on all interfaces.
	 */
	public static TrafficMeasurement readUidTraffic(int uid) {
		return new TrafficMeasurement(known(TrafficStats.getUidRxBytes(uid)), known(TrafficStats.getUidTxBytes(uid)));
	}

	private static long readCounter(String ifaceName, String counter) throws IOException {
		File file = new File(SYS_NET_DIR + ifaceName + "/statistics/" + counter);
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line = reader.readLine();
			if (line == null) {
				throw new IOException(file + " is empty");
			}
			return Long.parseLong(line.trim());
		} finally {
			reader.close();
		}
	}

	/**
	 * TrafficStats.UNSUPPORTED (-1) counts as 0.
	 */
	private static long known(long bytes) {
		return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
	}
}
