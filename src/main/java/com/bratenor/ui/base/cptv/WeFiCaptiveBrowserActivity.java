package com.bratenor.ui.base.cptv;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.R;
import com.bratenor.ui.base.WeFiBaseActivity;

/**
 * The in-app browser for a captive portal's login: a WebView that opens the redirect page, which
 * the portal answers with its own page, and keeps the portal's pages in the app. The header names
 * the network to sign in to; Close ends it.
 */
public class WeFiCaptiveBrowserActivity extends WeFiBaseActivity {
	/** The page the portal intercepts (the same page the external browser is sent to). */
	public static final String CAPTIVE_REDIRECT_URL = "http://cdn-test.vendor.example/redirect.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.captive_browser_activity_layout);
			findViewById(R.id.captiveBrowserCloseButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			showNetwork(getCurrentState());

			WebView webView = (WebView) findViewById(R.id.captiveWebView);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(CAPTIVE_REDIRECT_URL);
		} catch (Throwable e) {
			ErrorReportsMngr.errorReport(e);
		}
	}

	@Override
	public void init(WeFiExtendedState wefiState) {
		super.init(wefiState);
		showNetwork(wefiState);
	}

	@Override
	public void onBackPressed() {
		WebView webView = (WebView) findViewById(R.id.captiveWebView);
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	private void showNetwork(WeFiExtendedState state) {
		WeFiAPInfo ap = (state != null) ? state.getActiveAP() : null;
		if (ap != null) {
			((TextView) findViewById(R.id.captiveBrowserHeaderTextView))
					.setText(BaseUtil.buildStr(getString(R.string.captiveSigninTo), " ", ap.getSSID()));
		}
	}

	@Override
	public WeFiActivityType getActivityType() {
		return null;
	}
}
