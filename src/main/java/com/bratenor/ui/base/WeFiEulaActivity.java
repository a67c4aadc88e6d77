/*
 * Shows the license in a WebView, with a waiting dialog until the page finishes loading, and
 * returns the user's decision to the calling activity as its result code. Two boolean intent
 * extras control the screen, and both default to false: the accept-required extra wires up Accept
 * and Close, and the extended extra shows two agreement checkboxes that must both be ticked.
 * Accepting initializes SingleWeFiApp with a new GuiSingleWefiApp, creates the EULA file and
 * returns RESULT_OK. Close returns RESULT_CANCELED in accept mode and CLOSE_EULA in view-only
 * mode.
 */
package com.bratenor.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.ui.base.dialog.LoaderDialog;

import java.io.File;

public class WeFiEulaActivity extends Activity {
	/**
	 * Read once from the intent in onCreate; when true, the screen offers Accept and Close instead
	 * of just Close.
	 */
	private boolean m_acceptRequired;
	/**
	 * Read once from the intent in onCreate; when true, the agreement checkbox layout stays
	 * visible.
	 */
	private boolean m_showExtendedEULA;
	public static final String SHOW_EXTENDED_EULA_KEY = "showExtendedEula";
	public static final String ACCEPT_REQUIRED_EXTRA_KEY = "acceptRequiredExtraKey";
	/**
	 * A custom result code that differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller
	 * can tell a view-only close apart from a decline.
	 */
	private static final int CLOSE_EULA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate sits outside the try, so only the screen setup below is caught and
		// reported.
		super.onCreate(savedInstanceState);

		try {
			// The layout must be set first, because every helper below calls findViewById.
			setContentView(R.layout.wefi_eula_layout);
			
			// An empty custom-title resource means the layout's own title is kept.
			String customTitle = getString(R.string.eulaTitleCustom);
		    if (!"".equals(customTitle)) {
			    setEulaTitle(customTitle);
		    }

			// A missing extra gives false, which means view-only mode.
			m_acceptRequired = getIntent().getBooleanExtra(
					ACCEPT_REQUIRED_EXTRA_KEY, false);
			m_showExtendedEULA = getIntent().getBooleanExtra(
					SHOW_EXTENDED_EULA_KEY, false);
			// The flags must be read before these helpers run, since the checkbox and button setup
			// both branch on them.
			setEulaText();
			setAgreementCheckBoxs();
			setButtons();

		} catch (Throwable t) {
			ErrorReportsMngr.errorReport(t);
		}
	}

	private void setEulaTitle(String customTitle) {
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(customTitle);
	}

	/** first run means the GUI shared preferences file does not exist yet */
	private static boolean isFirstRun(Context ctx) {
		boolean ans = true;
		String guiPrefsFileName = BaseUtil.buildStr(WeFiUtil.getGuiPrefsFileName(), ".xml");
		String sharePrefDir = WeFiUtil.getPrefsDir(ctx.getApplicationContext());
				
		File prefsDir = new File(sharePrefDir);
        File guiPrefsFile = new File(prefsDir, guiPrefsFileName);
		
		if (guiPrefsFile.exists()) {
			ans = false;
		}

		return ans;
	}

	private void setEulaText() {
		// The dialog is shown before the load starts and is dismissed in onPageFinished below.
		LoaderDialog.showWaitingDialog(WeFiEulaActivity.this);
		WebView eluaTextView = (WebView) findViewById(R.id.contentWebView);
		// The license markup is built inline, so displaying it needs no file and no network fetch.
		final String htmlString = "<html xmlns:v=\"urn:schemas-microsoft-com:vml\"\n" +
				"xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n" +
				"xmlns:w=\"urn:schemas-microsoft-com:office:word\"\n" +				
				"xmlns:m=\"http://schemas.microsoft.com/office/2004/12/omml\"\n" +
				"xmlns=\"http://www.w3.org/TR/REC-html40\">\n" +
				"\n" +
				"<head>\n" +
				"<meta http-equiv=Content-Type content=\"text/html; charset=windows-1252\">\n" +
				"<link rel=File-List href=\"acme_license_agreement_files/filelist.xml\">\n" +
				"<style>\n" +
				"</style>\n" +
				"<!--[if gte mso 10]>\n" +
				"<style>\n" +
				" /* Style Definitions */\n" +
				" table.MsoNormalTable\n" +
				"\t{mso-style-name:\"Table Normal\";\n" +
				"\tmso-tstyle-rowband-size:0;\n" +
				"\tmso-tstyle-colband-size:0;\n" +
				"\tmso-style-noshow:yes;\n" +
				"\tmso-style-priority:99;\n" +
				"\tmso-style-parent:\"\";\n" +
				"\tmso-padding-alt:0in 5.4pt 0in 5.4pt;\n" +
				"\tmso-para-margin:0in;\n" +
				"\tmso-para-margin-bottom:.0001pt;\n" +
				"\tmso-pagination:widow-orphan;\n" +
				"\tfont-size:10.0pt;\n" +
				"\tfont-family:\"Calibri\",\"sans-serif\";\n" +
				"\tmso-ascii-font-family:Calibri;\n" +
				"\tmso-ascii-theme-font:minor-latin;\n" +
				"\tmso-hansi-font-family:Calibri;\n" +
				"\tmso-hansi-theme-font:minor-latin;}\n" +
				"</style>\n" +
				"<![endif]--><!--[if gte mso 9]><xml>\n" +
				" <o:shapedefaults v:ext=\"edit\" spidmax=\"1026\"/>\n" +
				"</xml><![endif]--><!--[if gte mso 9]><xml>\n" +
				" <o:shapelayout v:ext=\"edit\">\n" +
				"  <o:idmap v:ext=\"edit\" data=\"1\"/>\n" +
				" </o:shapelayout></xml><![endif]-->\n" +
				"</head>\n" +
				"\n" +
				"<body lang=EN-US link=blue vlink=purple style='tab-interval:.5in'>\n" +
				"\n" +
				"<div class=WordSection1>\n" +
				"\n" +
				"<p class=MsoNormal><a name=\"_DV_M0\"></a> End User License Agreement (\"EULA\") </p>\n" +
				"\n" +
				"<p class=MsoNormal><a name=\"_DV_M1\"></a><b>IMPORTANT - PLEASE READ THE TERMS OF\n" +
				"THIS SOFTWARE LICENSE AGREEMENT (&quot;AGREEMENT&quot;) CAREFULLY. BY\n" +
				"INSTALLING OR USING THE ACME SOFTWARE, (1) YOU ACKNOWLEDGE THAT YOU AGREE TO BE\n" +
				"BOUND BY THIS AGREEMENT, AND (2) YOU REPRESENT THAT YOU HAVE THE AUTHORITY TO\n" +
				"ENTER INTO THIS AGREEMENT. IF YOU DO NOT AGREE TO ALL TERMS AND CONDITIONS OF\n" +
				"THIS AGREEMENT YOU SHOULD DISCONTINUE THE DOWNLOAD AND USE OF THE ACME\n" +
				"SOFTWARE.<o:p></o:p></b></p>\n" +
				"\n" +
				"<p class=MsoNormal><a name=\"_DV_M2\"></a>This Agreement is a legal agreement\n" +
				"between you, the end user (&quot;End User&quot; or &quot;you&quot;) and <span\n" +
				"class=SpellE>Acme</span>, Inc., located at <span class=SpellE>Acme</span> 100\n" +
				"Example Street, Suite 1 Springfield, ST 00000 (&quot;<span class=SpellE>Acme</span>&quot;,\n" +
				"&quot;us&quot;, &quot;we&quot; or &quot;our&quot;), for <span class=SpellE>Acme</span>\n" +
				"Software, which includes computer software, including Beta <span class=SpellE>Acme</span>\n" +
				"Software (as defined below) and &quot;online&quot; or electronic documentation\n" +
				"(collectively, the &quot;<span class=SpellE>Acme</span> Software&quot;). By\n" +
				"downloading or using the <span class=SpellE>Acme</span> Software you agree to\n" +
				"be bound by the terms of this Agreement. If you do not agree to the terms and\n" +
				"conditions of this Agreement, do not download or use the <span class=SpellE>Acme</span>\n" +
				"Software.</p>\n" +
				"\n" +
				"<p class=MsoNormal><a name=\"_DV_M3\"></a>WITH RESPECT TO BETA OR OTHER\n" +
				"PRE-PRODUCTION VERSIONS OF THE ACME SOFTWARE (THE &quot;BETA ACME\n" +
				"SOFTWARE&quot;), YOU UNDERSTAND THAT THE BETA ACME SOFTWARE MIGHT HAVE BUGS\n" +
				"AND/OR LIMITED FUNCTIONALITY AND THAT ONE OF THE PURPOSES OF THE PRE-RELEASE\n" +
				"BETA TEST IS TO RECEIVE FEEDBACK FROM END USERS REGARDING THE BETA ACME\n" +
				"SOFTWARE AND LIMITATIONS AND PROBLEMS THEY MAY ENCOUNTER TO HELP US TO FURTHER\n" +
				"DEVELOP THE BETA ACME SOFTWARE AND YOU ARE WILLING TO PARTICIPATE IN THE\n" +
				"PRE-RELEASE BETA TEST OF THE ACME SOFTWARE.</p>\n" +
				"\n" +
				"<p class=MsoNormal><a name=\"_DV_M2\"></a>License - Subject to the terms of this Agreement...</p>\n" +
				"\n" +
				"<p class=MsoNormal><a name=\"_DV_M2\"></a>follow this link for full license agreement: </a><a href=\"http://www.acme.example/eula/\">http://www.acme.example/eula/</a></p>\n" +
				"\n" +
				"</div>\n" +
				"\n" +
				"</body>\n" +
				"\n" +
				"</html>\n";
		
		eluaTextView.loadData(htmlString, "text/html; charset=UTF-8", null);
		
        // This client's only job is to close the waiting dialog once the page has rendered.
        final WebViewClient client = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {

            try {
            	// A failed dismiss is only printed to the console, so it never propagates out of
            	// the WebView callback.
            	LoaderDialog.dismissWaitingDialog();
            }  
            catch (Exception exception) {  
                    exception.printStackTrace();  
            }  
         }
        };

        eluaTextView.setWebViewClient(client); 
	}

	private void setAgreementCheckBoxs() {
		View checkBoxAgreementView = findViewById(R.id.checkBoxAgreeLayout);
		// The activity title is set here every time, whatever customTitle was applied to the title
		// text view.
		setTitle(R.string.eulaTitle);
		// The checkboxes appear only in extended mode; in view-only mode setButtons hides them
		// again.
		if (!(m_showExtendedEULA)) {
			checkBoxAgreementView.setVisibility(View.GONE);
		}
	}

	private void setButtons() {
		Button acceptButton = (Button) findViewById(R.id.acceptButton);
		Button closeButton = (Button) findViewById(R.id.closeButton);

		// Accept mode installs both handlers; the else branch leaves a single Close button.
		if (m_acceptRequired) {

			acceptButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean allowStartApp = true;
					// Extended mode is detected from the layout's visibility at click time. It
					// matches m_showExtendedEULA because visibility is only changed in onCreate
					// from that flag.
					boolean extendedEnabled = (findViewById(R.id.checkBoxAgreeLayout).getVisibility() != View.GONE);
					if (extendedEnabled) {
						CheckBox agreeLicenseCheckBox = (CheckBox) findViewById(R.id.agreeLicenseCheckBox);
						CheckBox agreeLocationCheckBox = (CheckBox) findViewById(R.id.agreeLocationCheckBox);

						boolean licenseChecked = agreeLicenseCheckBox
								.isChecked();
						boolean locationChecked = agreeLocationCheckBox
								.isChecked();

						// Both boxes are required. For example, with license ticked and location
						// unticked, a dialog is shown and nothing is saved, and the screen stays
						// open.
						if (!licenseChecked || !locationChecked) {
							allowStartApp = false;
							AlertDialog.Builder confirmEULADialog = new AlertDialog.Builder(
									WeFiEulaActivity.this);
							confirmEULADialog.setTitle(R.string.eulaTitle)
									.setMessage(R.string.confirmEULA)
									.setPositiveButton(R.string.dialogOK, null)
									.show();
						}
					}
					// Initialization runs before the EULA file is created, and the result is set
					// before finish so the caller receives RESULT_OK.
					if (allowStartApp) {
						SingleWeFiApp.init(v.getContext(), new GuiSingleWefiApp());
						SingleWeFiApp.createEulaFile(v.getContext());
						setResult(RESULT_OK);
						finish();
					}				
				}
			});

			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Declining in accept mode returns RESULT_CANCELED.
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		} else {
			// In view-only mode there is nothing to accept, so both Accept and the checkboxes are
			// hidden.
			acceptButton.setVisibility(Button.GONE);
			findViewById(R.id.checkBoxAgreeLayout).setVisibility(View.GONE);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns CLOSE_EULA, so the caller sees a plain close in view-only mode
					// rather than a decline.
					setResult(CLOSE_EULA);
					finish();
				}
			});
		}

	}
}
