package com.bratenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratenor.engine.sdk.EngineStartTest;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeANDSFVenue;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiCellDataState;
import com.bratenor.sdk.common.WeFiConnectionModeType;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiNotifClickType;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiOpnRealmType;
import com.bratenor.sdk.common.WeFiServerState;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiUgmStatus;
import com.bratenor.sdk.common.WeFiUserPreference;
import com.bratenor.sdk.common.WeFiWiFiAvailabilities;
import com.bratenor.sdk.common.WeFiWiFiState;
import com.bratenor.ui.base.AccountsActivity;
import com.bratenor.ui.base.cptv.WeFiCaptiveBrowserActivity;
import com.bratenor.ui.base.dialog.AcceptTermSaveOpnDialogActivity;
import com.bratenor.ui.base.dialog.AcceptTermsAccountInfoDialog;
import com.bratenor.ui.base.dialog.DisplayDialogActivity;
import com.bratenor.ui.base.dialog.SpocPopupWindowActivity;
import com.bratenor.ui.base.dialog.UgmDialogActivity;
import com.bratenor.ui.base.dialog.VenuesDialog;
import com.bratenor.ui.base.dialog.WisperAccountInfoDialog;
import com.bratenor.ui.main.BlacklistedNetworksActivity;
import com.bratenor.ui.main.WeFiTutorialActivity;
import com.bratenor.ui.spotslist.SpotsActivity;
import com.bratenor.ui.spotslist.dialog.ApPrefDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The screens that open from the home screen, the settings, the notifications and the popups
 * in the UI process: the engine is the test's binder stand-in, the rest is the app's
 * code. Also the client's setting changer: the engine's settings read, a change sent back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiScreensTest {
	private UiProcess m_ui;

	/**
	 * One JVM runs the tests one after the other in one class loader, so the process singleton of
	 * the previous test (bound to its engine stand-in) is dropped: each test is a fresh UI process.
	 */
	private static void freshProcess() throws Exception {
		EngineStartTest.endProcessSingletons();
	}

	@Before
	public void setUp() throws Exception {
		freshProcess();
		m_ui = new UiProcess();
		SingleWeFiApp.createEulaFile(m_ui.app);
	}

	/** Builds the screen and lets the engine answer the client's init with the given state. */
	private <T extends Activity> T open(Class<T> cls, Intent intent, WeFiExtendedState first) throws Exception {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		UiProcess.idle();
		assertTrue("the screen's client registers with the engine", m_ui.engine.got("init"));
		m_ui.engine.sendInitReply(WeANDSFResults.OK, first, null);
		UiProcess.idle();
		return a;
	}

	// ------------------------------------------------------------ accounts

	private static WeFiOpnRealmInfo realm(String id, String name, String user, String password) {
		Parcel p = Parcel.obtain();
		p.writeString(id);
		p.writeString(name);
		p.writeInt(WeFiOpnRealmType.CREDENTIALS.ordinal());
		p.writeString(user);
		p.writeString(password);
		p.writeInt(1);
		p.writeInt(1);
		p.setDataPosition(0);
		WeFiOpnRealmInfo r = WeFiOpnRealmInfo.CREATOR.createFromParcel(p);
		p.recycle();
		return r;
	}

	@Test
	public void accountsShowTheEnginesRealmsAndSaveCredentials() throws Exception {
		AccountsActivity accounts = open(AccountsActivity.class, null, EngineStates.wifiWithInternet("CafeNet"));
		assertTrue("the accounts screen asks for the realms", m_ui.engine.got("sendInternalCmds REQUEST_REALM_LIST"));

		m_ui.engine.callback().onRealmListUpdate(Arrays.asList(realm("r1", "Boingo", "alice", "secret"),
				realm("r2", "Fon", null, null)));
		UiProcess.idle();
		UiProcess.shot(accounts, "screens-accounts");
		ListView list = (ListView) accounts.findViewById(android.R.id.list);
		assertEquals("the add row and the realm with credentials", 2, list.getAdapter().getCount());
		WeFiOpnRealmInfo shown = (WeFiOpnRealmInfo) list.getAdapter().getItem(1);
		assertEquals("Boingo", shown.getRealmDisplayName());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Boingo", ((TextView) row.findViewById(com.bratenor.ui.base.R.id.account_name)).getText().toString());

		list.performItemClick(row, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WisperAccountInfoDialog);
		EditText user = (EditText) dialog.findViewById(com.bratenor.ui.base.R.id.acc_info_user_name);
		View save = dialog.findViewById(com.bratenor.ui.base.R.id.acc_info_save_button);
		assertEquals("alice", user.getText().toString());

		user.setText("");
		assertFalse("an empty user name is refused", save.isEnabled());
		user.setText("bob");
		assertTrue(save.isEnabled());
		save.performClick();
		assertTrue("the credentials go to the engine", m_ui.engine.got("saveRealmCredentials"));
	}

	@Test
	public void accountsOpenedForAHotspotsRealmOpenItsDialog() throws Exception {
		AccountsActivity.showSaveAccountCred(m_ui.app, EngineStates.ap("CityFree", 4244L, WeFiUgmStatus.UGMS_ALLOWED,
				WeFiApAffinity.APA_NONE, WeANDSFApCategories.NONE, WeANDSFInternetStatus.WF_INTERNET_VERIFIED, EngineStates.acceptTerms("r7")));
		open(AccountsActivity.class, shadowOf(m_ui.app).getNextStartedActivity(), EngineStates.wifiWithInternet("CityFree"));

		m_ui.engine.callback().onRealmListUpdate(Arrays.asList(realm("r1", "Boingo", "alice", "secret"),
				new WeFiOpnRealmInfo("r7", "CityFree", WeFiOpnRealmType.ACCEPT_TERMS, null, null, false, false)));
		UiProcess.idle();
		assertTrue("the hotspot's realm opens", ShadowDialog.getLatestDialog() instanceof AcceptTermsAccountInfoDialog);
	}

	// ------------------------------------------------------------ blacklist

	private static WeFiSpotPreference pref(String ssid, WeFiUserPreference p) {
		Parcel parcel = Parcel.obtain();
		parcel.writeString(ssid);
		parcel.writeInt(p.ordinal());
		parcel.setDataPosition(0);
		WeFiSpotPreference pref = WeFiSpotPreference.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return pref;
	}

	private static ListView findList(Activity a) {
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ListView) {
				return (ListView) content.getChildAt(i);
			}
		}
		throw new AssertionError("no list");
	}

	@Test
	public void blacklistShowsTheBlacklistedNetworksAndRemoveSendsThePreference() throws Exception {
		BlacklistedNetworksActivity blacklist = open(BlacklistedNetworksActivity.class, null,
				EngineStates.wifiWithInternet("CafeNet"));
		assertTrue(m_ui.engine.got("sendInternalCmds GET_PREFERENCE_LIST"));

		m_ui.engine.callback().onPrefListUpdate(Arrays.asList(pref("Neighbour", WeFiUserPreference.UPRF_BLACKLIST),
				pref("Office", WeFiUserPreference.UPRF_NONE)));
		UiProcess.idle();
		UiProcess.shot(blacklist, "screens-blacklist");
		ListView list = findList(blacklist);
		assertEquals("only the blacklisted network", 1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Neighbour", ((TextView) row.findViewById(com.bratenor.ui.main.R.id.blacklistedNetworkTextView)).getText().toString());

		row.findViewById(com.bratenor.ui.main.R.id.removeBlaclistedNetrworkButton).performClick();
		UiProcess.idle();
		assertTrue("Remove sends the preference", m_ui.engine.got("setUserPreference"));
	}

	// ------------------------------------------------------------ tutorial

	@Test
	public void tutorialPagesThroughAndDoneFinishes() throws Exception {
		WeFiTutorialActivity tutorial = Robolectric.buildActivity(WeFiTutorialActivity.class).setup().get();
		UiProcess.idle();
		UiProcess.shot(tutorial, "screens-tutorial");
		ViewPager pager = (ViewPager) tutorial.findViewById(com.bratenor.ui.main.R.id.tutorialViewPager);
		int pages = tutorial.getResources().getStringArray(com.bratenor.ui.main.R.array.tutorialTexts).length;
		assertEquals(pages, pager.getAdapter().getCount());
		TextView skip = (TextView) tutorial.findViewById(com.bratenor.ui.main.R.id.skipTextView);
		assertEquals(tutorial.getString(com.bratenor.ui.main.R.string.tutorialSkipString), skip.getText().toString());

		for (int i = 1; i < pages; i++) {
			tutorial.findViewById(com.bratenor.ui.main.R.id.tutorialPageNumberRightArrow).performClick();
			UiProcess.idle();
		}
		assertEquals(pages - 1, pager.getCurrentItem());
		assertEquals(String.format(tutorial.getString(com.bratenor.ui.main.R.string.tutorialPageNumber), pages, pages),
				((TextView) tutorial.findViewById(com.bratenor.ui.main.R.id.tutorialPageNumberTextView)).getText().toString());
		assertEquals(tutorial.getString(com.bratenor.ui.main.R.string.tutorialDoneString), skip.getText().toString());
		skip.performClick();
		assertTrue(tutorial.isFinishing());
	}

	// ------------------------------------------------------------ states with scans, location, availability

	private static WeFiAPInfo ap(String ssid, int rssi, boolean connected, boolean profile, boolean captive) {
		Parcel p = Parcel.obtain();
		p.writeString(ssid);
		p.writeByteArray(new byte[] {0, 17, 34, 51, 68, (byte) ssid.length()});
		p.writeInt(com.bratenor.sdk.common.WeANDSFEncryptionType.NOT_ENCRYPTED.ordinal());
		p.writeInt(rssi);
		p.writeInt(70);
		p.writeParcelable(null, 0);
		p.writeInt(connected ? 1 : 0);
		p.writeInt(profile ? 1 : 0);
		p.writeInt(-1);
		p.writeInt(captive ? 1 : 0);
		p.writeInt(0);
		p.writeInt(WeANDSFInternetStatus.WF_INTERNET_VERIFIED.ordinal());
		p.writeInt(WeANDSFInternetStatus.WF_INTERNET_VERIFIED.ordinal());
		p.writeInt(0);
		p.writeInt(0);
		p.writeInt(0);
		p.writeParcelable(null, 0);
		p.writeInt(WeANDSFApCategories.NONE.ordinal());
		p.writeInt(WeFiApAffinity.APA_NONE.ordinal());
		p.writeInt(WeFiUgmStatus.UGMS_ALLOWED.ordinal());
		p.writeInt(-1);
		p.writeLong(ssid.hashCode());
		p.writeInt(0);
		p.setDataPosition(0);
		WeFiAPInfo ap = WeFiAPInfo.CREATOR.createFromParcel(p);
		p.recycle();
		return ap;
	}

	/** Wi-Fi with internet on the first AP, these APs visible, a known location, the first AP recommended. */
	private static WeFiExtendedState scanState(WeFiAPInfo... aps) {
		Parcel p = Parcel.obtain();
		p.writeInt(WeFiWiFiState.INTERNET.ordinal());
		p.writeInt(WeFiConnectionModeType.MONITOR.ordinal());
		p.writeParcelable(aps[0], 0);
		p.writeTypedArray(aps, 0);
		p.writeInt(WeANDSFInternetStatus.WF_INTERNET_VERIFIED.ordinal());
		Parcel av = Parcel.obtain();
		av.writeInt(WeFiWiFiAvailabilities.values()[0].ordinal());
		av.writeParcelable(aps[aps.length - 1], 0);
		av.setDataPosition(0);
		p.writeParcelable(com.bratenor.sdk.common.WeFiWiFiAvailability.CREATOR.createFromParcel(av), 0);
		av.recycle();
		p.writeInt(WeFiServerState.CONVERSATION_SUCCEEDED.ordinal());
		p.writeInt(0);
		p.writeInt(WeFiCellDataState.CONNECTED.ordinal());
		p.writeParcelable(EngineStates.cell(WeFiCellDataState.CONNECTED, "Carrier One"), 0);
		p.writeParcelable(null, 0);
		Parcel loc = Parcel.obtain();
		loc.writeDouble(32.0853);
		loc.writeDouble(34.7818);
		loc.writeFloat(20f);
		loc.writeLong(1L);
		loc.writeLong(1L);
		loc.writeInt(-1);
		loc.setDataPosition(0);
		p.writeParcelable(com.bratenor.sdk.common.WeFiLocation.CREATOR.createFromParcel(loc), 0);
		loc.recycle();
		p.writeParcelable(null, 0);
		p.writeInt(0);
		p.writeInt(0);
		p.writeLong(0L);
		p.writeLong(77L);
		p.writeInt(5);
		p.setDataPosition(0);
		WeFiExtendedState s = WeFiExtendedState.CREATOR.createFromParcel(p);
		p.recycle();
		return s;
	}

	// ------------------------------------------------------------ spots list

	@Test
	public void spotsListShowsTheScanAndATapOnAnApOpensItsDialog() throws Exception {
		Intent intent = new Intent().putExtra(SpotsActivity.READ_ONLY_SPOTS_LIST, false);
		SpotsActivity spots = open(SpotsActivity.class, intent,
				scanState(ap("Home", -50, true, true, false), ap("Lobby", -70, false, false, true), ap("Street", -80, false, false, false)));
		UiProcess.shot(spots, "screens-spots");
		ListView list = (ListView) spots.findViewById(android.R.id.list);
		// cell, approved + Home, captive + Lobby, other + Street
		assertEquals(7, list.getAdapter().getCount());
		View home = list.getAdapter().getView(2, null, list);
		assertEquals("Home", ((TextView) home.findViewById(com.bratenor.ui.spotlist.R.id.spot_name)).getText().toString());

		int street = 6;
		list.performItemClick(list.getAdapter().getView(street, null, list), street, street);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ApPrefDialog);
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		UiProcess.idle();
		assertTrue("Connect goes to the engine", m_ui.engine.got("connect") || m_ui.engine.got("connectWithPassword"));

		shadowOf(spots).clickMenuItem(com.bratenor.ui.spotlist.R.id.nativeWiFiMenuItem);
		assertEquals("its Wi-Fi settings entry opens the system's", Settings.ACTION_WIFI_SETTINGS,
				shadowOf(spots).getNextStartedActivity().getAction());
	}

	@Test
	public void spotsListWithoutACellShowsItsRowAsNoCarrier() throws Exception {
		Intent intent = new Intent().putExtra(SpotsActivity.READ_ONLY_SPOTS_LIST, false);
		SpotsActivity spots = open(SpotsActivity.class, intent, scanState(ap("Home", -50, true, true, false)));
		m_ui.engine.callback().onWiFiStateChanged(EngineStates.wifiWithInternet("CafeNet"));
		UiProcess.idle();
		ListView list = (ListView) spots.findViewById(android.R.id.list);
		View cell = list.getAdapter().getView(0, null, list);
		assertEquals(spots.getString(com.bratenor.ui.spotlist.R.string.spot_list_no_cellular_carrier),
				((TextView) cell.findViewById(com.bratenor.ui.spotlist.R.id.spot_name)).getText().toString());
		assertFalse(list.getAdapter().isEnabled(0));
	}

	// ------------------------------------------------------------ tagging

	private UgmDialogActivity tagging(WeFiExtendedState state) throws Exception {
		Intent intent = new Intent().putExtra(DisplayDialogActivity.WEFI_EXTRA_STRING_WEFI_STATE, state);
		return open(UgmDialogActivity.class, intent, state);
	}

	@Test
	public void taggingHomeAndWorkSendTheTag() throws Exception {
		UgmDialogActivity ugm = tagging(EngineStates.wifiWithInternet("CafeNet"));
		UiProcess.shot(ugm, "screens-ugm");
		// each label shows whole, on one line
		for (int id : new int[] {com.bratenor.ui.base.R.id.ugmHomeTextView, com.bratenor.ui.base.R.id.ugmWorkTextView,
				com.bratenor.ui.base.R.id.ugmPublicTextView, com.bratenor.ui.base.R.id.ugmMobileHotspotTextView,
				com.bratenor.ui.base.R.id.ugmTransportTextView, com.bratenor.ui.base.R.id.ugmOtherTextView}) {
			TextView label = (TextView) ugm.findViewById(id);
			assertEquals(label.getText().toString(), 1, label.getLineCount());
		}
		ugm.findViewById(com.bratenor.ui.base.R.id.ugmHomeButton).performClick();
		UiProcess.idle();
		assertTrue(m_ui.engine.got("ugmVenueWebUpdate"));
		assertTrue(ugm.isFinishing());

		m_ui.engine.calls.clear();
		UgmDialogActivity work = Robolectric.buildActivity(UgmDialogActivity.class, new Intent().putExtra(
				DisplayDialogActivity.WEFI_EXTRA_STRING_WEFI_STATE, EngineStates.wifiWithInternet("CafeNet"))).setup().get();
		work.findViewById(com.bratenor.ui.base.R.id.ugmWorkButton).performClick();
		UiProcess.idle();
		assertTrue(m_ui.engine.got("ugmVenueWebUpdate"));
	}

	@Test
	public void taggingPublicWithAVenueSendsTheTag() throws Exception {
		WeFiExtendedState state = scanState(ap("CafeNet", -50, true, true, false));
		UgmDialogActivity ugm = tagging(state);
		ugm.findViewById(com.bratenor.ui.base.R.id.ugmPublicButton).performClick();
		UiProcess.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof VenuesDialog);
		assertTrue("the venues come from a search near the location", m_ui.engine.got("searchNetworksInVicinity"));
		assertFalse(m_ui.engine.got("ugmVenueWebUpdate"));

		WeANDSFSearchResponse place = new WeANDSFSearchResponse();
		place.setSSID("Cafe Roma");
		place.setCategory(WeANDSFApCategories.COFFEESHOP);
		place.setVenue(new WeANDSFVenue(32.0854, 34.7819, "Dizengoff 1", "Tel Aviv"));
		place.setDistance(12);
		List<WeANDSFSearchResponse> found = new ArrayList<WeANDSFSearchResponse>();
		found.add(place);
		m_ui.engine.callback().onWeANDSFSearchResponse(found, false);
		UiProcess.idle();
		ListView venues = findListIn(dialog.getWindow().getDecorView());
		assertEquals("the venue and the not-listed row", 2, venues.getAdapter().getCount());
		View row = venues.getAdapter().getView(0, null, venues);
		assertEquals("Cafe Roma", ((TextView) row.findViewById(com.bratenor.ui.base.R.id.venue_name)).getText().toString());

		venues.performItemClick(row, 0, 0);
		UiProcess.idle();
		assertTrue("the public tag with its venue goes to the engine", m_ui.engine.got("ugmVenueWebUpdate"));
		assertTrue(ugm.isFinishing());
	}

	private static ListView findListIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView l = findListIn(g.getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	// ------------------------------------------------------------ SPOC popup, captive browser

	@Test
	public void spocPopupOpensTheSpotsList() throws Exception {
		WeFiExtendedState state = scanState(ap("CafeNet", -50, true, true, false), ap("FreeWiFi", -60, false, false, false));
		// opened while the cell data is connected, as SpocPopupMan tells it
		Intent intent = new Intent().putExtra(DisplayDialogActivity.WEFI_EXTRA_STRING_WEFI_STATE, state)
				.putExtra(m_ui.app.getString(com.bratenor.ui.base.R.string.ExtraForNotifIntent), true);
		SpocPopupWindowActivity spoc = open(SpocPopupWindowActivity.class, intent, state);
		UiProcess.shot(spoc, "screens-spoc");
		TextView upper = (TextView) spoc.findViewById(com.bratenor.ui.base.R.id.spocPopUpUpperTextView);
		assertTrue(upper.getText().toString().startsWith("FreeWiFi"));
		TextView surf = (TextView) ((ViewGroup) upper.getParent()).getChildAt(1);
		assertTrue("dark text on the white popup", Color.luminance(upper.getCurrentTextColor()) < 0.2f
				&& Color.luminance(surf.getCurrentTextColor()) < 0.2f);

		spoc.findViewById(com.bratenor.ui.base.R.id.connectButton).performClick();
		UiProcess.idle();
		Intent next = shadowOf(m_ui.app).getNextStartedActivity();
		assertNotNull(next);
		assertEquals("the app's spots list", SpotsActivity.class.getName(),
				m_ui.app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		assertTrue(spoc.isFinishing());
		assertTrue(m_ui.engine.calls.toString(),
				m_ui.engine.got("sendStatisticsEvent " + WeFiNotifClickType.NCT_SPOC_POPUP_CONNECT_PRESSED_WHILE_CELL_CONNECTED));
	}

	@Test
	public void acceptTermsPopupsYesSavesTheRealm() throws Exception {
		WeFiExtendedState state = EngineStates.state(WeFiWiFiState.INTERNET, EngineStates.ap("CityFree", 4244L, WeFiUgmStatus.UGMS_ALLOWED,
				WeFiApAffinity.APA_NONE, WeANDSFApCategories.NONE, WeANDSFInternetStatus.WF_INTERNET_VERIFIED, EngineStates.acceptTerms("r7")),
				WeANDSFInternetStatus.WF_INTERNET_VERIFIED, WeFiServerState.CONVERSATION_SUCCEEDED, null, 77L, 5);
		AcceptTermSaveOpnDialogActivity popup = open(AcceptTermSaveOpnDialogActivity.class, null, state);
		UiProcess.shot(popup, "screens-accept-terms");
		popup.findViewById(com.bratenor.ui.base.R.id.save_accept_terms_yes_button).performClick();
		UiProcess.idle();
		assertTrue("the realm's auto-accept goes to the engine", m_ui.engine.got("saveRealmCredentials"));
		assertTrue(popup.isFinishing());
	}

	@Test
	public void captiveBrowserLoadsThePortalPage() throws Exception {
		WeFiCaptiveBrowserActivity browser = open(WeFiCaptiveBrowserActivity.class, null, EngineStates.wifiNoInternet("Lobby"));
		WebView web = (WebView) browser.findViewById(com.bratenor.ui.base.R.id.captiveWebView);
		assertEquals(WeFiCaptiveBrowserActivity.CAPTIVE_REDIRECT_URL, shadowOf(web).getLastLoadedUrl());
		String header = ((TextView) browser.findViewById(com.bratenor.ui.base.R.id.captiveBrowserHeaderTextView)).getText().toString();
		assertTrue(header, header.endsWith("Lobby"));
		browser.findViewById(com.bratenor.ui.base.R.id.captiveBrowserCloseButton).performClick();
		assertTrue(browser.isFinishing());
	}

	// ------------------------------------------------------------ the client's setting changer

	@Test
	public void theEnginesSettingsAreReadAndAChangeReachesTheEngine() throws Exception {
		open(AccountsActivity.class, null, EngineStates.wifiWithInternet("CafeNet"));
		assertFalse("no settings before the engine sends them", SingleWeFiApp.settingChanger().isReady());

		WeFiSettingsData sent = new WeFiSettingsData();
		sent.setWefiVersion("2.1.0.5");
		sent.setPlaySound(true);
		sent.setShowCredentialsDialog(true);
		m_ui.engine.callback().onSettingsChanged(EngineStates.wifiWithInternet("CafeNet"), SettingsProperties.ALL_SETTINGS, sent);
		UiProcess.idle();
		assertTrue(SingleWeFiApp.settingChanger().isReady());
		assertEquals("2.1.0.5", SingleWeFiApp.settingChanger().getWefiVersion());
		assertTrue(SingleWeFiApp.settingChanger().playSound());

		assertTrue(SingleWeFiApp.settingChanger().setPlaySound(false));
		assertTrue("the change reaches the engine binder", m_ui.engine.got("setProperty PLAY_SOUND"));
		assertFalse(SingleWeFiApp.settingChanger().playSound());
		SingleWeFiApp.settingChanger().setShowCredentialsDialog(false);
		assertTrue(m_ui.engine.got("setProperty SHOW_CREDENTIALS_DIALOG"));
	}
}
