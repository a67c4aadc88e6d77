/*
 * Registers hand-written portal login recipes for a fixed set of networks, each keyed by its SSID
 * string. Create builds one shared instance on first use and runs Construct, which lets the base
 * class construct itself and then calls BuildSpecialCases. That method calls each per-network Add
 * method once, in a fixed order. Each Add method builds one WfHtmlLoginData object per portal page
 * through WfHtmlLoginData.CreateItf, fills the unused arguments with the class's static null
 * fields, and hands the pages to AddLoginDataForPages. AddLoginDataForPages packs the leading
 * non-null pages into an ordered list and passes it with the SSID to the inherited AddLoginData.
 */
package com.bratenor.dtct.html;

import com.bratenor.lang.WfStringAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** This class adds data fo specific Network SSIDs
 * This data mostly includes special cases of portals that do not need login, that cannot be deduced
 * from the Portal description
 */
public class WfHtmlLoginDataSupplierDefault extends WfHtmlLoginDataSupplierBase {
    /**
     * Network names used as the ssid key for one special case each; every constant is passed to
     * AddLoginDataForPages by exactly one Add method below, as the exact string shown, with its
     * spaces and letter case kept.
     */
    private static final String CABLEVISION_NAME = "optimumwifi";
    private static final String BRIGHT_HOUSE_NAME = "Bright House Networks";
    private static final String SIMON_WIFI_NAME = "SIMON WiFi";
    private static final String SJC_WIFI_NAME = "sjcfreewifi";
    private static final String PEETS_WIFI_NAME = "PEETS";
    private static final String CABLE_WIFI_NAME = "CableWiFi";
    private static final String MACYS_WIFI_NAME = "Macysfreewifi";
    private static final String WESTFIELD_WIFI_NAME = "FREE Westfield WiFi";
    private static final String DFW_WIFI_NAME = "attwifi";
    private static final String TARGET_WIFI_NAME = "Target Guest Wi-Fi";
    private static final String LOWES_WIFI_NAME = "Lowes-Guest-WiFi";
    private static final String ORANGE_NAME = "orange";
    private static final String CHANGI_WIFI_NAME = "#WiFi@Changi";

    /**
     * Shared instance, created and populated by the first Create call and never reset, so every
     * later Create returns this same object with its special cases already registered.
     */
    private static WfHtmlLoginDataSupplierDefault mSingleton = null;

    /**
     * Named null values handed to CreateItf for the arguments a special case leaves unset; nothing
     * in this class assigns them, so they stay null and every case shares them.
     */
    private static WfHtmlLoginNetworkSelelctionLabelIteratorItf nullItf = null;
    private static HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataTextAndType>> nullMap = null;
    private static ArrayList<WfHtmlLoginDataTextAndType> nullArray = null;

    /**
     * Filler for the unused page slots of AddLoginDataForPages; because it is null, the first slot
     * holding it ends the page list built there.
     */
    private static WfHtmlLoginDataItf nullLoginData = null;

    public static WfHtmlLoginDataSupplierDefault Create()
    {
        // The null check is the only guard: the first caller builds and populates the instance,
        // and later callers go straight to the return.
        if ( mSingleton == null )
        {
            // The field is assigned before Construct runs, so mSingleton already refers to the
            // object while its special cases are still being added.
            mSingleton = new WfHtmlLoginDataSupplierDefault();
            // Without this call the instance would exist but hold no special cases, because the
            // constructor itself does nothing.
            mSingleton.Construct();
        }

        // Every caller gets the same object, so any change made to its data through one caller is
        // seen by all others.
        return mSingleton;
    }

    /**
     * Does no setup; any code that constructs this class directly, as Create does, must call
     * Construct afterwards or no special cases are registered.
     */
    protected WfHtmlLoginDataSupplierDefault()
    {
    }

    @Override
    protected void Construct()
    {
        // Base construction runs first and the special cases second; reversing the two calls would
        // register entries through AddLoginData before the base class has finished its own
        // Construct.
        super.Construct();
        // Adds all thirteen per-network cases through the chain that ends in AddLoginData.
        BuildSpecialCases();
    }

    /**
     * Wraps one text-and-type pair in a new mutable list; each call returns a fresh list, so cases
     * below that append further entries never change a list held by another page or field.
     */
    private ArrayList<WfHtmlLoginDataTextAndType> OneTextAndTypeEntryArray(String text,
                                                                           THtmlTextType theType) {
        ArrayList<WfHtmlLoginDataTextAndType> arr =
                new ArrayList<WfHtmlLoginDataTextAndType>();
        // The single entry is built by the WfHtmlLoginDataTextAndType factory, so callers supply
        // only the text and its THtmlTextType.
        arr.add(WfHtmlLoginDataTextAndType.Create(text, theType));
        return arr;
    }

    /**
     * Only the sign-in argument carries a value; extraction is off (a null list with the flag
     * false), and pages two to six are null, so the registered list holds one entry.
     */
    private void AddCablevisionData() {
        /*
               Optimumwifi:
                - page1
                    - Single page
                    - Title: none
                    - Signin value: "manual_signin"
                    - Password value:  none
                    - Login Text value:  none
            */
        WfHtmlLoginDataItf loginDataPage1 = WfHtmlLoginData.CreateItf(
                "",                                                   // aFeatureOfPage1 (title)
                "manual_signin",                                      // aSigninValue
                "",                                                   // aFirstPasswordValue
                "",                                                   // aForwardedLoginText
                TLinkLabelType.LLT_TEXT_LABEL,                        // aLabelType
                "",                                                   // aLabelValue
                "",                                                   // aRedirectTo
                nullArray,                                            // aExtractRedirectTo
                false,                                                // aIsExtractRedirectionUrlOrSuppliedOnly
                nullItf,                                              // aNetworkSelectionLabelIterator
                nullMap,                                              // aSuppliedFieldValues
                nullArray                                             // aCookie
        );

        // Page one is the only non-null slot, so AddLoginDataForPages stops after adding it.
        AddLoginDataForPages(CABLEVISION_NAME,
                             loginDataPage1,
                             nullLoginData,
                             nullLoginData,
                             nullLoginData,
                             nullLoginData,
                             nullLoginData
        );
    }

    /**
     * Sets no sign-in value; this case works from a forwarded login text and a text-type label
     * value instead, again on a single page.
     */
    private void AddBrighthouseData() {
        /*
            Bright House Networks:
                - page1
                    - Single page
                    - Title: none
                    - Signin value: none
                    - Password value:  none
                    - Login Text value: "Log In"
                    - Label value: "Pay Per Use"
        */

        WfHtmlLoginDataItf loginDataPage1 = WfHtmlLoginData.CreateItf(
                         "",                                          // aFeatureOfPage1 (title)
                         "",                                          // aSigninValue
                         "",                                          // aFirstPasswordValue
                         "Log In",                                    // aForwardedLoginText
                         TLinkLabelType.LLT_TEXT_LABEL,               // aLabelType
                         "Pay Per Use",                               // aLabelValue
                         "",                                          // aRedirectTo
                         nullArray,                                   // aExtractRedirectTo
                         false,                                       // aIsExtractRedirectionUrlOrSuppliedOnly
                         nullItf,                                     // aNetworkSelectionLabel
                         nullMap,                                     // aSuppliedFieldValues
                         nullArray                                    // aCookie
                        );

        // Single page, registered under the exact string in BRIGHT_HOUSE_NAME, capitals included.
        AddLoginDataForPages(BRIGHT_HOUSE_NAME,
                             loginDataPage1,
                             nullLoginData,
                             nullLoginData,
                             nullLoginData,
                             nullLoginData,
                             nullLoginData
        );
    }

    /**
     * The one case built around a network-selection list: the portal's label choices are mapped to
     * network names and passed into the page data.
     */
    private void AddCablewifiData() {
        /*
            - Single page
            - Title: No uniq title
            - Check box Network Selection:  need to choose from list:
                    - "optimum" => "optimumwifi"
                    - "comcast" => "xfinitywifi"
                    - "timewarner" => "TWCWiFi"
                    - "brighthouse" => "bright house networks"
            - Text of login button: "Welcome!"
        */

        WfHtmlLoginNetworkSelelctionLabelIterator pNetworkSelectionLabel = WfHtmlLoginNetworkSelelctionLabelIterator.Create();
        // Arguments go network name first and label text second, which is the reverse of the
        // mapping listed above; the four pairs are added in this order.
        pNetworkSelectionLabel.AddNetworkSelectionLabel("optimumwifi", "optimum");
        pNetworkSelectionLabel.AddNetworkSelectionLabel("xfinitywifi", "comcast");
        pNetworkSelectionLabel.AddNetworkSelectionLabel("TWCWiFi", "timewarner");
        pNetworkSelectionLabel.AddNetworkSelectionLabel("bright house networks", "brighthouse");

        // The only case here that passes a network-selection iterator, and the only one using
        // LLT_IMAGE_LABEL, with "Welcome!" as the label value.
        WfHtmlLoginDataItf loginDataPage1 = WfHtmlLoginData.CreateItf(
                "",                                        // aFeatureOfPage1 (title)
                "",                                        // aSigninValue
                "",                                        // aFirstPasswordValue
                "",                                        // aForwardedLoginText
                TLinkLabelType.LLT_IMAGE_LABEL,            // aLabelType
                "Welcome!",                                // aLabelValue
                "",                                        // aRedirectTo
                nullArray,                                 // aExtractRedirectTo
                false,                                     // aIsExtractRedirectionUrlOrSuppliedOnly
                pNetworkSelectionLabel,                    // aNetworkSelectionLabel
                nullMap,                                   // aSuppliedFieldValues
                nullArray                                  // aCookie
        );

        // One page, with the iterator built above as its only non-null object argument.
        AddLoginDataForPages(CABLE_WIFI_NAME,
                loginDataPage1,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData
        );
    }

    /**
     * Supplies fixed form field values instead of any sign-in, label or redirect data.
     */
    private void AddSimonData() {
        /*
            - Single page
            - Title: None
            'form fields': [
                'firstName' => 'John',
                'lastName' => 'Doe',
                'optOutOffers' => 'on',
            ],
        */

        HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataTextAndType>> pSuppliedFieldValues =
                new HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataTextAndType>>();

        // Keys are the form field names wrapped in WfStringAdapter; each value is a one-entry list
        // holding an HTT_LITERAL, and the HashMap keeps no order among the three fields.
        pSuppliedFieldValues.put(WfStringAdapter.Create("firstName"),
                OneTextAndTypeEntryArray("John", THtmlTextType.HTT_LITERAL));

        pSuppliedFieldValues.put(WfStringAdapter.Create("lastName"),
                OneTextAndTypeEntryArray("Doe", THtmlTextType.HTT_LITERAL));

        pSuppliedFieldValues.put(WfStringAdapter.Create("optOutOffers"),
                OneTextAndTypeEntryArray("on", THtmlTextType.HTT_LITERAL));

        // The supplied field map is the only non-null collection passed; extraction stays off.
        WfHtmlLoginDataItf loginDataPage1 = WfHtmlLoginData.CreateItf(
                "",                               // aFeatureOfPage1 (title)
                "",                               // aSigninValue
                "",                               // aFirstPasswordValue
                "",                               // aForwardedLoginText
                TLinkLabelType.LLT_TEXT_LABEL,    // aLabelType
                "",                               // aLabelValue
                "",                               // aRedirectTo
                nullArray,                        // aExtractRedirectTo
                false,                            // aIsExtractRedirectionUrlOrSuppliedOnly
                nullItf,                          // aNetworkSelectionLabel
                pSuppliedFieldValues,             // aSuppliedFieldValues
                nullArray                         // aCookie
        );

        AddLoginDataForPages(SIMON_WIFI_NAME,
                loginDataPage1,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData
        );
    }

    /**
     * The only case with a non-empty aRedirectTo: a fixed form-encoded string is passed directly,
     * while the extraction list is null and the extraction flag is false.
     */
    private void AddMacysData() {
        /*
            - Single page
            - Title: No single unique character
            - Redirect to: a fixed post message
        */

        WfHtmlLoginDataItf loginDataPage1 = WfHtmlLoginData.CreateItf(
                "",                                                                     // aFeatureOfPage1 (title)
                "",                                                                     // aSigninValue
                "",                                                                     // aFirstPasswordValue
                "",                                                                     // aForwardedLoginText
                TLinkLabelType.LLT_TEXT_LABEL,                                          // aLabelType
                "",                                                                     // aLabelValue
                "swsessioncookie=&swcaller=http%3A%2F%2Fportal-check.example%2test.html&swaction=1",     // aRedirectTo
                nullArray,                                                              // aExtractRedirectTo
                false,                                                                  // aIsExtractRedirectionUrlOrSuppliedOnly
                nullItf,                                                                // aNetworkSelectionLabel
                nullMap,                                                                // aSuppliedFieldValues
                nullArray                                                               // aCookie
        );

        // One page, registered with the fixed redirect string as its only set value.
        AddLoginDataForPages(MACYS_WIFI_NAME,
                loginDataPage1,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData
        );
    }

    /**
     * Recognised by the feature text "Redirecting"; the redirect target comes from a one-entry
     * extraction list holding a literal path, with the extraction flag set to true.
     */
    private void AddSjcData() {
        /*
            - Single page
            - Title: 'Redirecting'
            - Redirect to: '/user/_allowguest.jsp'
        */

        WfHtmlLoginDataItf loginDataPage1 = WfHtmlLoginData.CreateItf(
                "Redirecting",                                                     // aFeatureOfPage1 (title)
                "",                                                                // aSigninValue
                "",                                                                // aFirstPasswordValue
                "",                                                                // aForwardedLoginText
                TLinkLabelType.LLT_TEXT_LABEL,                                     // aLabelType
                "",                                                                // aLabelValue
                "",                                                                // aRedirectTo
                OneTextAndTypeEntryArray("/user/_allowguest.jsp", THtmlTextType.HTT_LITERAL), // aExtractRedirectTo
                true,                                                              // aIsExtractRedirectionUrlOrSuppliedOnly
                nullItf,                                                           // aNetworkSelectionLabel
                nullMap,                                                           // aSuppliedFieldValues
                nullArray                                                          // aCookie
        );

        // One page; the literal path and the true flag are its only set values.
        AddLoginDataForPages(SJC_WIFI_NAME,
                loginDataPage1,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData
        );

    }

    /**
     * Registers two pages; AddLoginDataForPages keeps them in the order given, so the terms page
     * stays first and the page with feature text "logged" second.
     */
    private void AddPeetsData() {
        /*
            - Multiple page
                page 1
                    - Title: TERMS OF SERVICE
                    - Redirect to: 'success.html'
                page 2
                    - Title: "logged"
                    - Redirect to: text following '= initRequest('
         */

        WfHtmlLoginDataItf loginDataPage1 = WfHtmlLoginData.CreateItf(
                "TERMS OF SERVICE",               // aFeatureOfPage1 (title)
                "",                               // aSigninValue
                "",                               // aFirstPasswordValue
                "",                               // aForwardedLoginText
                TLinkLabelType.LLT_TEXT_LABEL,    // aLabelType
                "",                               // aLabelValue
                "",                               // aRedirectTo
                OneTextAndTypeEntryArray("success.html", THtmlTextType.HTT_LITERAL), // aExtractRedirectTo
                true,                             // aIsExtractRedirectionUrlOrSuppliedOnly
                nullItf,                          // aNetworkSelectionLabel
                nullMap,                          // aSuppliedFieldValues
                nullArray                         // aCookie
        );

        // This extraction entry is HTT_FOLLOWING_HTML_TEXT rather than a literal, so "=
        // initRequest(" is a marker in the page text, not the target itself.
        WfHtmlLoginDataItf loginDataPage2 = WfHtmlLoginData.CreateItf(
                "logged",                                                     // aFeatureOfPage1 (title)
                "",                                                           // aSigninValue
                "",                                                           // aFirstPasswordValue
                "",                                                           // aForwardedLoginText
                TLinkLabelType.LLT_TEXT_LABEL,                                // aLabelType
                "",                                                           // aLabelValue
                "",                                                           // aRedirectTo
                OneTextAndTypeEntryArray("= initRequest(", THtmlTextType.HTT_FOLLOWING_HTML_TEXT), // aExtractRedirectTo
                true,                                                         // aIsExtractRedirectionUrlOrSuppliedOnly
                nullItf,                                                      // aNetworkSelectionLabel
                nullMap,                                                      // aSuppliedFieldValues
                nullArray                                                     // aCookie
        );

        // Slot three is null, so the list stops after two pages.
        AddLoginDataForPages(PEETS_WIFI_NAME,
                loginDataPage1,
                loginDataPage2,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData
        );
    }

    /**
     * Three pages, each with one HTML marker to extract from and the extraction flag set.
     */
    private void AddWestfieldData() {
        /*
            - Multiple page
            - page1 = Preroll
                - Title: 'Preroll'
                - Redirect to: text following 'window.location.href = '
            - page2 = Home Mobile
                - Title: 'Home Mobile'
                - Redirect to: text following '();" target="" href='
            - page3 = Click Capture
                - Title: 'Click Capture'
                - Redirect to: text following 'window.location.href = '
        */

        WfHtmlLoginDataItf loginDataPage1 = WfHtmlLoginData.CreateItf(
                "pageTitle:Preroll",                                              // aFeatureOfPage1 (title)
                "",                                                               // aSigninValue
                "",                                                               // aFirstPasswordValue
                "",                                                               // aForwardedLoginText
                TLinkLabelType.LLT_TEXT_LABEL,                                    // aLabelType
                "",                                                               // aLabelValue
                "",                                                               // aRedirectTo
                OneTextAndTypeEntryArray("window.location.href = ", THtmlTextType.HTT_FOLLOWING_HTML_TEXT), // aExtractRedirectTo
                true,                                                             // aIsExtractRedirectionUrlOrSuppliedOnly
                nullItf,                                                          // aNetworkSelectionLabel
                nullMap,                                                          // aSuppliedFieldValues
                nullArray                                                         // aCookie
        );

        // All three feature strings carry the "pageTitle:" prefix, passed exactly as written; this
        // page's marker contains escaped quotes, so its Java text is ();" target="" href= .
        WfHtmlLoginDataItf loginDataPage2 = WfHtmlLoginData.CreateItf(
                "pageTitle:Home Mobile",                                       // aFeatureOfPage1 (title)
                "",                                                            // aSigninValue
                "",                                                            // aFirstPasswordValue
                "",                                                            // aForwardedLoginText
                TLinkLabelType.LLT_TEXT_LABEL,                                 // aLabelType
                "",                                                            // aLabelValue
                "",                                                            // aRedirectTo
                OneTextAndTypeEntryArray("();\" target=\"\" href=", THtmlTextType.HTT_FOLLOWING_HTML_TEXT), // aExtractRedirectTo
                true,                                                          // aIsExtractRedirectionUrlOrSuppliedOnly
                nullItf,                                                       // aNetworkSelectionLabel
                nullMap,                                                       // aSuppliedFieldValues
                nullArray                                                      // aCookie
        );

        // Uses the same marker as page one; only the feature string differs between these two page
        // entries.
        WfHtmlLoginDataItf loginDataPage3 = WfHtmlLoginData.CreateItf(
                "pageTitle:Click Capture",                                     // aFeatureOfPage1 (title)
                "",                                                            // aSigninValue
                "",                                                            // aFirstPasswordValue
                "",                                                            // aForwardedLoginText
                TLinkLabelType.LLT_TEXT_LABEL,                                 // aLabelType
                "",                                                            // aLabelValue
                "",                                                            // aRedirectTo
                OneTextAndTypeEntryArray("window.location.href = ", THtmlTextType.HTT_FOLLOWING_HTML_TEXT), // aExtractRedirectTo
                true,                                                          // aIsExtractRedirectionUrlOrSuppliedOnly
                nullItf,                                                       // aNetworkSelectionLabel
                nullMap,                                                       // aSuppliedFieldValues
                nullArray                                                      // aCookie
        );

        // Three pages passed, so the registered list has three entries and slots four to six stay
        // null.
        AddLoginDataForPages(
                WESTFIELD_WIFI_NAME,
                loginDataPage1,
                loginDataPage2,
                loginDataPage3,
                nullLoginData,
                nullLoginData,
                nullLoginData
        );
    }

    /**
     * One page whose extraction list holds two HTML markers instead of one.
     */
    private void AddDfwData() {
        /*
                - 1 page
        */

        ArrayList<WfHtmlLoginDataTextAndType> pExtractRedirectTo = OneTextAndTypeEntryArray("var fbUrl = 'http://'+window.location.host+",
                THtmlTextType.HTT_FOLLOWING_HTML_TEXT);
        // A second marker is appended to the list made just above, so this page's extraction list
        // holds two HTT_FOLLOWING_HTML_TEXT entries in this order.
        pExtractRedirectTo.add(WfHtmlLoginDataTextAndType.Create("var configString = ",
                THtmlTextType.HTT_FOLLOWING_HTML_TEXT));

        // The feature string here is a sentence fragment rather than a short title; it goes in the
        // same first argument as the titles in other cases.
        WfHtmlLoginDataItf loginDataPage1 = WfHtmlLoginData.CreateItf(
                "By clicking on Get Connected I accept",        // aFeatureOfPage1 (title)
                "",                                             // aSigninValue
                "",                                             // aFirstPasswordValue
                "",                                             // aForwardedLoginText
                TLinkLabelType.LLT_TEXT_LABEL,                  // aLabelType
                "",                                             // aLabelValue
                "",                                             // aRedirectTo
                pExtractRedirectTo,                             // aExtractRedirectTo
                true,                                           // aIsExtractRedirectionUrlOrSuppliedOnly
                nullItf,                                        // aNetworkSelectionLabel
                nullMap,                                        // aSuppliedFieldValues
                nullArray                                       // aCookie
        );

        // Single page, flag true, carrying the two-marker list built above.
        AddLoginDataForPages(
                DFW_WIFI_NAME,
                loginDataPage1,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData
        );
    }

    /**
     * One page whose extraction list is wrapped in a conditional sequence.
     */
    private void AddTargetData() {
        /*
                - 1 page
                - 'page_title': 'By connecting you accept'
                - 'redirect': 'switch_url=&location=http%3A%2F%2Fm.target.com%2Fspot%2Fin-store-wifi%2Flanding' (pay attention that url is encoded)
                        after decoding that redirection url: http://m.target.com/spot/in-store-wifi/landing
        */

        ArrayList<WfHtmlLoginDataTextAndType> pExtractRedirectTo =
                OneTextAndTypeEntryArray("", THtmlTextType.HTT_START_CONDITIONAL_SEQUENCE);

        // Between the start and end markers sit two entries: the URL-decoded text following
        // "switch_url=", then a fixed literal URL; the list therefore has four entries in this
        // order.
        pExtractRedirectTo.add(WfHtmlLoginDataTextAndType.Create("switch_url=", THtmlTextType.HTT_FOLLOWING_URL_TEXT_URL_DECODE));
        pExtractRedirectTo.add(WfHtmlLoginDataTextAndType.Create("http://m.target.com/spot/in-store-wifi/landing", THtmlTextType.HTT_LITERAL));
        // The end marker, like the start marker, carries empty text; these two are the only
        // entries of the conditional-sequence types in this class.
        pExtractRedirectTo.add(WfHtmlLoginDataTextAndType.Create("", THtmlTextType.HTT_END_CONDITIONAL_SEQUENCE));


        // The four-entry list is passed with the extraction flag true.
        WfHtmlLoginDataItf loginDataPage1 = WfHtmlLoginData.CreateItf(
                "By connecting you accept",                 // aFeatureOfPage1 (title)
                "",                                         // aSigninValue
                "",                                         // aFirstPasswordValue
                "",                                         // aForwardedLoginText
                TLinkLabelType.LLT_TEXT_LABEL,              // aLabelType
                "",                                         // aLabelValue
                "",                                         // aRedirectTo
                pExtractRedirectTo,                         // aExtractRedirectTo
                true,                                       // aIsExtractRedirectionUrlOrSuppliedOnly
                nullItf,                                    // aNetworkSelectionLabel
                nullMap,                                    // aSuppliedFieldValues
                nullArray                                   // aCookie
        );


        // Single page, registered under the exact string in TARGET_WIFI_NAME.
        AddLoginDataForPages(
                TARGET_WIFI_NAME,
                loginDataPage1,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData
        );
    }

    /**
     * One page whose three form values are all taken from the URL.
     */
    private void AddLowesData() {
        /*
                - 1 page
        */

        ArrayList<WfHtmlLoginDataTextAndType> formInputQv = OneTextAndTypeEntryArray("Qv=", THtmlTextType.HTT_FOLLOWING_URL_TEXT);

        // This value stops at a question-mark delimiter, unlike f_Qv above, which uses plain
        // HTT_FOLLOWING_URL_TEXT.
        ArrayList<WfHtmlLoginDataTextAndType> formInputHsServer = OneTextAndTypeEntryArray("hs_server=",
                THtmlTextType.HTT_FOLLOWING_URL_TEXT_QUESTION_DELIMITER);

        // The form action is built from three entries: a literal scheme, the same hs_server value
        // type used for f_hs_server, and a literal port and path.
        ArrayList<WfHtmlLoginDataTextAndType> formAction = OneTextAndTypeEntryArray("http://", THtmlTextType.HTT_LITERAL);
        // Appends to formAction only; formInputHsServer is a separate list and keeps its single
        // entry.
        formAction.add(WfHtmlLoginDataTextAndType.Create("hs_server=", THtmlTextType.HTT_FOLLOWING_URL_TEXT_QUESTION_DELIMITER));
        formAction.add(WfHtmlLoginDataTextAndType.Create(":880/cgi-bin/hslogin.cgi", THtmlTextType.HTT_LITERAL));

        HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataTextAndType>> pSuppliedFieldValues =
                new HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataTextAndType>>();
        // The map keys are f_Qv, f_hs_server and action; unlike other cases' single literals,
        // these values are read from the URL.
        pSuppliedFieldValues.put(WfStringAdapter.Create("f_Qv"), formInputQv);

        pSuppliedFieldValues.put(WfStringAdapter.Create("f_hs_server"), formInputHsServer);

        pSuppliedFieldValues.put(WfStringAdapter.Create("action"), formAction);


        // Extraction is off for this page; all of its URL-derived values arrive through the
        // supplied field map.
        WfHtmlLoginDataItf loginDataPage1 = WfHtmlLoginData.CreateItf(
                "Lowe's Customer Wi-Fi Main Page",                        // aFeatureOfPage1 (title)
                "",                                                       // aSigninValue
                "",                                                       // aFirstPasswordValue
                "",                                                       // aForwardedLoginText
                TLinkLabelType.LLT_TEXT_LABEL,                            // aLabelType
                "",                                                       // aLabelValue
                "",                                                       // aRedirectTo
                nullArray,                                                // aExtractRedirectTo
                false,                                                    // aIsExtractRedirectionUrlOrSuppliedOnly
                nullItf,                                                  // aNetworkSelectionLabel
                pSuppliedFieldValues,                                     // aSuppliedFieldValues
                nullArray                                                 // aCookie
        );


        // One page, with the three-key field map as its only non-null collection.
        AddLoginDataForPages(
                LOWES_WIFI_NAME,
                loginDataPage1,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData
        );
    }

    /**
     * Two pages: the first supplies form values, and the second carries an extraction list.
     */
    private void AddOrangeData() {
        /*
                - 2 pages
                - page1: 'je reconnais avoir pris connaissance des'
                        supplied form fields: 'action' and 'operatorsList'
                - page2: 'window.location.href="http'
                        redirect to the url following 'window.location.href='
        */

        HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataTextAndType>> pSuppliedFieldValues =
                new HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataTextAndType>>();

        // The action field's value is the HTML text following the form-action assignment marker.
        ArrayList<WfHtmlLoginDataTextAndType> formAction =
                OneTextAndTypeEntryArray("document.loginForm.action = ", THtmlTextType.HTT_FOLLOWING_HTML_TEXT);

        pSuppliedFieldValues.put(WfStringAdapter.Create("action"), formAction);

        // The operatorsList field always gets the fixed literal "0".
        ArrayList<WfHtmlLoginDataTextAndType> operatorId =
                OneTextAndTypeEntryArray("0", THtmlTextType.HTT_LITERAL);

        pSuppliedFieldValues.put(WfStringAdapter.Create("operatorsList"), operatorId);

        // Built here but used only by page two; the second entry has empty text with
        // HTT_FOLLOWING_URL_TEXT, which makes a two-entry list.
        ArrayList<WfHtmlLoginDataTextAndType> pExtractRedirectTo =
                OneTextAndTypeEntryArray("window.location.href=", THtmlTextType.HTT_FOLLOWING_HTML_TEXT);
        pExtractRedirectTo.add(WfHtmlLoginDataTextAndType.Create("", THtmlTextType.HTT_FOLLOWING_URL_TEXT));

        // Page one takes the two-key field map and no extraction list.
        WfHtmlLoginDataItf loginDataPage1 = WfHtmlLoginData.CreateItf(
                "je reconnais avoir pris connaissance des",        // aFeatureOfPage1 (title)
                "",                                                // aSigninValue
                "",                                                // aFirstPasswordValue
                "",                                                // aForwardedLoginText
                TLinkLabelType.LLT_TEXT_LABEL,                     // aLabelType
                "",                                                // aLabelValue
                "",                                                // aRedirectTo
                nullArray,                                         // aExtractRedirectTo
                false,                                             // aIsExtractRedirectionUrlOrSuppliedOnly
                nullItf,                                           // aNetworkSelectionLabel
                pSuppliedFieldValues,                              // aSuppliedFieldValues
                nullArray                                          // aCookie
        );

        // Page two is matched by a script fragment containing an escaped quote, and it carries the
        // two-entry extraction list with the flag argument false.
        WfHtmlLoginDataItf loginDataPage2 = WfHtmlLoginData.CreateItf(
                "window.location.href=\"http",                     // aFeatureOfPage1 (title)
                "",                                                // aSigninValue
                "",                                                // aFirstPasswordValue
                "",                                                // aForwardedLoginText
                TLinkLabelType.LLT_TEXT_LABEL,                     // aLabelType
                "",                                                // aLabelValue
                "",                                                // aRedirectTo
                pExtractRedirectTo,                                // aExtractRedirectTo
                false,                                             // aIsExtractRedirectionUrlOrSuppliedOnly
                nullItf,                                           // aNetworkSelectionLabel
                nullMap,                                           // aSuppliedFieldValues
                nullArray                                          // aCookie
        );



        // Both pages are non-null, so the registered list holds two entries.
        AddLoginDataForPages(
                ORANGE_NAME,
                loginDataPage1,
                loginDataPage2,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData
        );
    }

    /**
     * One page that supplies form values and a cookie list.
     */
    private void AddChangiData() {
        /*
        - "postFields": [{
            "buttonClicked": "4"
        }],
        - "redirectUrl": [{
            "redirect": "*"
        }],
        - "headers": [{
            "cookie": "redirect="
        }],
        */

        ArrayList<WfHtmlLoginDataTextAndType> formInputButtonClicked =
                OneTextAndTypeEntryArray("4", THtmlTextType.HTT_LITERAL);

        // The action field takes the URL text following "switch_url=" as plain
        // HTT_FOLLOWING_URL_TEXT, with no decoding type.
        ArrayList<WfHtmlLoginDataTextAndType> formAction =
                OneTextAndTypeEntryArray("switch_url=", THtmlTextType.HTT_FOLLOWING_URL_TEXT);

        HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataTextAndType>> pSuppliedFieldValues =
                new HashMap<WfStringAdapter, ArrayList<WfHtmlLoginDataTextAndType>>();
        // Two keys: buttonClicked with the literal "4", and action from the URL.
        pSuppliedFieldValues.put(WfStringAdapter.Create("buttonClicked"), formInputButtonClicked);
        pSuppliedFieldValues.put(WfStringAdapter.Create("action"), formAction);

        // The cookie list holds three entries in order: the literal "redirect=", the URL text
        // following "redirect=", then the literal ";secure".
        ArrayList<WfHtmlLoginDataTextAndType> cookie =
                OneTextAndTypeEntryArray("redirect=", THtmlTextType.HTT_LITERAL);

        // This entry has the same text as the first one but a different type, so the two are told
        // apart only by THtmlTextType.
        cookie.add(WfHtmlLoginDataTextAndType.Create("redirect=", THtmlTextType.HTT_FOLLOWING_URL_TEXT));

        cookie.add(WfHtmlLoginDataTextAndType.Create(";secure", THtmlTextType.HTT_LITERAL));

        // The only case here that passes a non-null cookie list; it also supplies two form field
        // values.
        WfHtmlLoginDataItf loginDataPage1 = WfHtmlLoginData.CreateItf(
                "I have read and understood the",                 // aFeatureOfPage1 (title)
                "",                                               // aSigninValue
                "",                                               // aFirstPasswordValue
                "",                                               // aForwardedLoginText
                TLinkLabelType.LLT_TEXT_LABEL,                    // aLabelType
                "",                                               // aLabelValue
                "",                                               // aRedirectTo
                nullArray,                                        // aExtractRedirectTo
                false,                                            // aIsExtractRedirectionUrlOrSuppliedOnly
                nullItf,                                          // aNetworkSelectionLabel
                pSuppliedFieldValues,                             // aSuppliedFieldValues
                cookie                                            // aCookie
        );



        // Single page; slots two to six are null.
        AddLoginDataForPages(
                CHANGI_WIFI_NAME,
                loginDataPage1,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData,
                nullLoginData
        );
    }

    /**
     * Collects up to six page entries into an ordered list and registers it under ssid through the
     * inherited AddLoginData. Pages are taken only from the leading run of non-null arguments:
     * with pages 1 and 2 set, 3 null and 4 set, the list holds two entries and page 4 is dropped.
     * If page1 is null, the list is empty.
     */
    protected void AddLoginDataForPages(String ssid,
                                        WfHtmlLoginDataItf page1LoginData,
                                        WfHtmlLoginDataItf page2LoginData,
                                        WfHtmlLoginDataItf page3LoginData,
                                        WfHtmlLoginDataItf page4LoginData,
                                        WfHtmlLoginDataItf page5LoginData,
                                        WfHtmlLoginDataItf page6LoginData) {

        // A new list per call, so entries registered for one SSID never share a list with another.
        ArrayList<WfHtmlLoginDataItf> loginDataArray = new ArrayList<WfHtmlLoginDataItf>();

        // Each nested check runs only after the previous page was added, so the first null slot
        // ends the list.
        if ( page1LoginData != null ) {
            loginDataArray.add(page1LoginData);
            if (page2LoginData != null) {
                loginDataArray.add(page2LoginData);
                if (page3LoginData != null) {
                    loginDataArray.add(page3LoginData);
                    if (page4LoginData != null) {
                        loginDataArray.add(page4LoginData);
                        if (page5LoginData != null) {
                            loginDataArray.add(page5LoginData);
                            if (page6LoginData != null) {
                                loginDataArray.add(page6LoginData);
                            }
                        }
                    }
                }
            }
        }

        // Called even when the list is empty, for example when page1 is null.
        AddLoginData(ssid, loginDataArray);
    }

    /*
     * @see com.bratenor.dtct.html.WfHtmlLoginDataSupplierBase#BuildSpecialCases()
     */
    @Override
    public void BuildSpecialCases()
    {
        // Runs every per-network registration once, in this fixed order; each Add call builds new
        // objects, so a second call to BuildSpecialCases would pass new objects for the same SSIDs
        // to AddLoginData again.
        AddCablevisionData();
        AddBrighthouseData();
        AddCablewifiData();
        AddSimonData();
        AddMacysData();
        AddSjcData();
        AddPeetsData();
        AddWestfieldData();
        AddDfwData();
        AddTargetData();
        AddLowesData();
        AddOrangeData();
        AddChangiData();
    }
}
