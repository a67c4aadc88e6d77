package com.bratenor.engine;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.PoolExecutor;
import com.bratenor.infra.WeFiRunnable;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a user's tag of a network (its affinity and venue) to the web server whose address is in
 * the preferences (the social server URL), as a form to UGM_PATH: the device and user ids (cnc,
 * cnu), the network (ssid, bssid, enc), the affinity, the venue and its source, and the dialog
 * that tagged it. It succeeds on an HTTP 200 answer; UgmManager submits it again while it has not
 * succeeded. The observer was told of the tag by UgmManager before the update starts.
 */
public class UgmVenueWebUpdate extends WeFiRunnable {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UGM);
	private static final String UGM_PATH = "/ugm/venue";
	private static final int TIMEOUT_MS = 30000;

	private final WeFiAPInfo m_activeAp;
	private final WeFiApAffinity m_affinity;
	private final UgmDialogType m_ugmType;
	private final WeANDSFUgmCategory m_venue;
	private final String m_cnc;
	private final String m_cnu;
	private volatile boolean m_success = false;
	private volatile boolean m_inProgress = false;

	public UgmVenueWebUpdate(UgmObserverItf ugmObserver, WeFiAPInfo activeAp, WeFiApAffinity affinity,
			UgmDialogType ugmType, WeANDSFUgmCategory venue, String cnc, String cnu) {
		super(PoolExecutor.LOW_PRIORITY, "UgmVenueWebUpdate");
		m_activeAp = activeAp;
		m_affinity = affinity;
		m_ugmType = ugmType;
		m_venue = venue;
		m_cnc = cnc;
		m_cnu = cnu;
	}

	@Override
	public void onRun() throws Exception {
		m_inProgress = true;
		try {
			int code = post();
			if (code == HttpURLConnection.HTTP_OK) {
				m_success = true;
			}
			LOG.d("UgmVenueWebUpdate: ", m_activeAp.getSSID(), " affinity=", m_affinity, " answer=", code);
		} finally {
			m_inProgress = false;
		}
	}

	private int post() throws Exception {
		StringBuilder form = new StringBuilder();
		addParam(form, "cnc", m_cnc);
		addParam(form, "cnu", m_cnu);
		addParam(form, "ssid", m_activeAp.getSSID());
		addParam(form, "bssid", m_activeAp.getBSSIDAsString());
		addParam(form, "enc", String.valueOf(m_activeAp.getEncType()));
		addParam(form, "affinity", String.valueOf(m_affinity));
		addParam(form, "venue", m_venue != null ? m_venue.getCategory() : "");
		addParam(form, "venueSrc", m_venue != null ? String.valueOf(m_venue.getSrcType()) : "");
		addParam(form, "dialog", String.valueOf(m_ugmType));
		byte[] body = form.toString().getBytes("UTF-8");

		URL url = new URL(((EnginePrefs) EnginePrefs.getInstance()).getSocialServerUrl() + UGM_PATH);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
	}

	private static void addParam(StringBuilder form, String name, String value) throws Exception {
		if (form.length() > 0) {
			form.append('&');
		}
		form.append(name).append('=').append(URLEncoder.encode(value != null ? value : "", "UTF-8"));
	}

	/**
	 * Marks the tag as delivered, so it is not sent again.
	 */
	public void setSucceded() {
		m_success = true;
	}

	public boolean isSuccess() {
		return m_success;
	}

	public boolean getIsInProgress() {
		return m_inProgress;
	}

	public WeFiAPInfo getActiveAp() {
		return m_activeAp;
	}
}
