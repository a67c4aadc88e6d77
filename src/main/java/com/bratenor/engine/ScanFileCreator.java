package com.bratenor.engine;

import android.net.wifi.ScanResult;

import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes one scan (ScanDetails) as a text file in the scans folder of the FTP cache
 * (home/WeFiCache/ftp/Scans), from where the FTP upload sends it. The file is named after the scan
 * time; its first line is the location ("loc,latitude,longitude,accuracy,fix time"), its second
 * the scan time ("time,ms"), then one line per scan result: "BSSID,level,frequency,capabilities,SSID"
 * (the SSID last, since it may hold commas).
 */
public class ScanFileCreator extends WeFiRunnable {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.ApListMan);
	private static final String FILE_PREFIX = "scan_";
	private static final String FILE_SUFFIX = ".txt";

	private final ScanDetails m_scanDetails;

	public ScanFileCreator(ScanDetails scanDetails) {
		super(PoolExecutor.LOW_PRIORITY, "ScanFileCreator");
		m_scanDetails = scanDetails;
	}

	@Override
	public void onRun() throws Exception {
		File dir = WeFiUtil.getScansDir(SingleWeFiApp.getInstance().App());
		File file = new File(dir, FILE_PREFIX + m_scanDetails.m_systemTime + FILE_SUFFIX);
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		try {
			out.println("loc," + m_scanDetails.m_loc.getLatitude() + "," + m_scanDetails.m_loc.getLongitude() + ","
					+ m_scanDetails.m_loc.getAccuracy() + "," + m_scanDetails.m_loc.getOriginalTime());
			out.println("time," + m_scanDetails.m_systemTime);
			for (ScanResult res : m_scanDetails.m_apLst) {
				out.println(res.BSSID + "," + res.level + "," + res.frequency + "," + res.capabilities + ","
						+ res.SSID);
			}
		} finally {
			out.close();
		}
		LOG.d("ScanFileCreator: wrote ", m_scanDetails.m_apLst.size(), " results to ", file);
	}
}
