/*
 * Shows a dialog that lets the user tag the currently active Wi-Fi access point as home, work,
 * public, mobile hotspot, transport or other, and sends that choice. onCreate reads a state
 * snapshot and a dialog type from the launching intent and rejects a state with no active AP. It
 * then wires the close, clear-tagging and category buttons and highlights the AP's current tag.
 * Each category listener recolors its button while it is pressed, and on click either sends the
 * choice at once or, for public, opens a venue picker whose outcome reaches the same
 * sendUgmWebUpdate path. m_state, m_apInfo and m_ugmDialogType are set in onCreate before any
 * listener is attached, and every send path reads them.
 */
package com.bratenor.ui.base.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.log.FlowLogger;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.UGMClickedEvent;
import com.bratenor.sdk.common.UgmDialogType;
import com.bratenor.sdk.common.UgmSourceType;
import com.bratenor.sdk.common.Venue;
import com.bratenor.sdk.common.WeANDSFApCategories;
import com.bratenor.sdk.common.WeANDSFUgmCategory;
import com.bratenor.sdk.common.WeANDSFWifiInfoRequest;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiActivityType;
import com.bratenor.sdk.common.WeFiApAffinity;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;
import com.bratenor.sdk.common.WeFiUgmDomain;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.base.R;
import com.bratenor.ui.base.dialog.listener.OnSkipListener;
import com.bratenor.ui.base.dialog.listener.OnVenueChosenListener;

/**
 * Activity hosting the tagging dialog; through SkippableDialog it lets a caller replace what
 * happens when the user closes or skips.
 */
public class UgmDialogActivity extends DisplayDialogActivity implements SkippableDialog{
    private final static LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.UGM);
    /**
     * Intent extra key for the dialog type, stored as an int; a missing extra reads as 0 and is
     * passed to UgmDialogType.fromInt.
     */
    public static final String WEFI_EXTRA_STRING_UGM_DIALOG_TYPE = "ugmtype";

    /**
     * Active AP copied from m_state in onCreate; its SSID becomes the dialog title, and its
     * affinity and category choose the preselected button.
     */
    private WeFiAPInfo m_apInfo;
    /**
     * State snapshot parceled into the launching intent; onPublicClicked reads its location and
     * sendUgmWebUpdate reads its active AP again from here.
     */
    private WeFiExtendedState m_state;

    /**
     * Default skip action logs and finishes. If setOnSkipListener replaces it, closing or skipping
     * runs only the new listener, so the activity stays open unless that listener closes it.
     */
    private OnSkipListener m_skipListener = new OnSkipListener() {
        @Override
        public void onSkip() {
            FlowLogger.i("UGM dialog was skipped");
            finish();
        }
    };
    /**
     * Chooses whether the clear-tagging button is shown (only UGM_DIALOG_RETAG) and whether a
     * toast follows a tag choice (only UGM_DIALOG_NOTIFICATION).
     */
    private UgmDialogType m_ugmDialogType;

    @Override
    protected void onCreate(Bundle savedInstanceState) throws IllegalArgumentException{
        // Any failure in setup is caught below, reported and followed by finish(), so a bad intent
        // closes the dialog instead of leaving a half-built screen. This includes the
        // IllegalArgumentException thrown deliberately for a missing AP.
        try {
            super.onCreate(savedInstanceState);

            // Cast of the parcelable extra; an absent extra gives null, which the check below
            // turns into the failure path.
            m_state = (WeFiExtendedState) getIntent().getParcelableExtra("wefiextendedstate");

            m_ugmDialogType = UgmDialogType.fromInt(getIntent().getIntExtra(WEFI_EXTRA_STRING_UGM_DIALOG_TYPE, 0));

            // Both checks are needed because the title and selectCurrentTag dereference m_apInfo.
            if (m_state == null || m_state.getActiveAP() == null) {
                throw new IllegalArgumentException();
            } else m_apInfo = m_state.getActiveAP();


            // The layout must be set before the findViewById calls that follow, or they would
            // return null and fail.
            setContentView(R.layout.ugm_dialog_layout);

            ((TextView) this.findViewById(R.id.ugmDialogTitleTextView)).setText(m_apInfo.getSSID());

            setCloseButton();

            setClearTaggingButton();

            setUgmButtons();

            // RESULT_OK is set up front. Close and back overwrite it with RESULT_CANCELED, while a
            // tag choice or a clear finishes with OK still in place.
            setResult(RESULT_OK);
        }
        catch (Throwable e){
            ErrorReportsMngr.errorReport(e);
            finish();
        }
    }

    @Override
    public void onBackPressed(){
        // Marks the result as cancelled before the base class handles back, so the caller sees the
        // dismissal.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void setOnSkipListener(OnSkipListener skipListener){
        m_skipListener = skipListener;
    }

    /**
     * Returning true reports every touch that no child view handled as consumed by the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
           return true;
    }

    /**
     * Marks the result cancelled, then leaves closing to the skip listener; with the default
     * listener that finishes the activity.
     */
    private void setCloseButton(){
        findViewById(R.id.ugmCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                m_skipListener.onSkip();
            }
        });
    }

    /**
     * The button becomes visible only in retag mode, but its listener is attached in every mode. A
     * click sends CLEAR with no venue and no toast, then finishes.
     */
    private void setClearTaggingButton(){
        if (m_ugmDialogType.equals(UgmDialogType.UGM_DIALOG_RETAG))
            findViewById(R.id.ugmClearTaggingButton).setVisibility(View.VISIBLE);
        findViewById(R.id.ugmClearTaggingButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendUgmWebUpdate(WeFiUgmDomain.CLEAR, m_ugmDialogType, null, false);
                UgmDialogActivity.this.finish();
            }
        });
    }


    /**
     * Each category button gets one listener instance for both click and touch, so the press
     * highlight and the sent choice use the same domain.
     */
    private void setUgmButtons(){
        UgmDialogActivity.UgmLocalButtonListener buttonListener = new UgmDialogActivity.UgmLocalButtonListener(WeFiUgmDomain.HOME);
        findViewById(R.id.ugmHomeButton).setOnClickListener(buttonListener);
        findViewById(R.id.ugmHomeButton).setOnTouchListener(buttonListener);

        buttonListener = new UgmDialogActivity.UgmLocalButtonListener(WeFiUgmDomain.OFFICE);
        findViewById(R.id.ugmWorkButton).setOnClickListener(buttonListener);
        findViewById(R.id.ugmWorkButton).setOnTouchListener(buttonListener);

        buttonListener = new UgmDialogActivity.UgmLocalButtonListener(WeFiUgmDomain.PUBLIC);
        findViewById(R.id.ugmPublicButton).setOnClickListener(buttonListener);
        findViewById(R.id.ugmPublicButton).setOnTouchListener(buttonListener);


        buttonListener = new UgmDialogActivity.UgmLocalButtonListener(WeFiUgmDomain.MOBILE_HOTSPOT);
        findViewById(R.id.ugmMobileHotspotButton).setOnClickListener(buttonListener);
        findViewById(R.id.ugmMobileHotspotButton).setOnTouchListener(buttonListener);

        buttonListener = new UgmDialogActivity.UgmLocalButtonListener(WeFiUgmDomain.ONBOARD);
        findViewById(R.id.ugmTransportButton).setOnClickListener(buttonListener);
        findViewById(R.id.ugmTransportButton).setOnTouchListener(buttonListener);

        // Here the click listener is a separate instance from the touch listener; both hold only
        // WeFiUgmDomain.OTHER, so they behave the same.
        buttonListener = new UgmDialogActivity.UgmLocalButtonListener(WeFiUgmDomain.OTHER);
        findViewById(R.id.ugmOtherButton).setOnClickListener(new UgmLocalButtonListener(WeFiUgmDomain.OTHER));
        findViewById(R.id.ugmOtherButton).setOnTouchListener(buttonListener);

        // Marks the AP's existing tag so the user sees the current choice when the dialog opens.
        selectCurrentTag();
    }

    /**
     * Maps the stored affinity to a button: home, work, hotspot or other. For APA_NONE or any
     * other affinity it falls back to the AP category, e.g. affinity APA_NONE with category
     * ONBOARD selects transport.
     */
    private void selectCurrentTag() {
        switch (m_apInfo.getAffinity()) {
            case APA_HOME_OR_FRIEND:
                findViewById(R.id.ugmHomeButton).setSelected(true);
                ((TextView) findViewById(R.id.ugmHomeTextView)).setTextColor(this.getResources().getColor(R.color.ugmSelectedTextColor));
                ((ImageView) findViewById(R.id.ugmHomeImage)).setImageDrawable(this.getResources().getDrawable(R.drawable.ugm_home));
                break;
            case APA_WORKPLACE:
                findViewById(R.id.ugmWorkButton).setSelected(true);
                ((TextView) findViewById(R.id.ugmWorkTextView)).setTextColor(this.getResources().getColor(R.color.ugmSelectedTextColor));
                ((ImageView) findViewById(R.id.ugmWorkImage)).setImageDrawable(this.getResources().getDrawable(R.drawable.ugm_work));
                break;
            case APA_MOBILE_HOTSPOT:
                findViewById(R.id.ugmMobileHotspotButton).setSelected(true);
                ((TextView) findViewById(R.id.ugmMobileHotspotTextView)).setTextColor(this.getResources().getColor(R.color.ugmSelectedTextColor));
                ((ImageView) findViewById(R.id.ugmMobileHotspotImage)).setImageDrawable(this.getResources().getDrawable(R.drawable.ugm_mobile_hotspot));
                break;
            case APA_OTHER_LOCAL:
                findViewById(R.id.ugmOtherButton).setSelected(true);
                ((TextView) findViewById(R.id.ugmOtherTextView)).setTextColor(this.getResources().getColor(R.color.ugmSelectedTextColor));
                ((ImageView) findViewById(R.id.ugmOtherImage)).setImageDrawable(this.getResources().getDrawable(R.drawable.ugm_other));
                break;
            // Category NONE leaves no button selected; any other category that isn't ONBOARD
            // selects public. This mirrors how sendUgmWebUpdate stores public and transport tags
            // with affinity APA_NONE.
            case APA_NONE:
            default:
                if (m_apInfo.getCategory().equals(WeANDSFApCategories.ONBOARD) ) {
                    findViewById(R.id.ugmTransportButton).setSelected(true);
                    ((TextView) findViewById(R.id.ugmTransportTextView)).setTextColor(this.getResources().getColor(R.color.ugmSelectedTextColor));
                    ((ImageView) findViewById(R.id.ugmTrasportImage)).setImageDrawable(this.getResources().getDrawable(R.drawable.ugm_transport_wifi));
                }

                else if (!m_apInfo.getCategory().equals(WeANDSFApCategories.NONE)) {
                    findViewById(R.id.ugmPublicButton).setSelected(true);
                    ((TextView) findViewById(R.id.ugmPublicTextView)).setTextColor(this.getResources().getColor(R.color.ugmSelectedTextColor));
                    ((ImageView) findViewById(R.id.ugmPublicImage)).setImageDrawable(this.getResources().getDrawable(R.drawable.ugm_public));
                }
                break;
        }
    }

    /**
     * Listener bound to one tag domain; it handles both the press highlight and the submission for
     * that button.
     */
    private final class UgmLocalButtonListener implements View.OnClickListener,View.OnTouchListener {

        private WeFiUgmDomain m_ugmChoice;

        public UgmLocalButtonListener(WeFiUgmDomain ugmChoice) {
            m_ugmChoice = ugmChoice;
        }

        @Override
        public void onClick(View v) {
          sendUgmChoice();
          FlowLogger.i("end UgmDialog.UgmLocalButtonListener.onClick, m_apInfo = ",m_apInfo);
        }

        /**
         * On ACTION_DOWN the label and icon switch to the selected color and drawable. On UP,
         * CANCEL or OUTSIDE they switch to the blue variants, so a button preselected by
         * selectCurrentTag also turns blue after it is pressed and released.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LOG.d("UgmDialogActivity.UgmLocalButtonListener.onTouch - eventAction=", event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                switch (m_ugmChoice) {
                    case PUBLIC:
                        ((TextView) UgmDialogActivity.this.findViewById(R.id.ugmPublicTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
                        ((ImageView) UgmDialogActivity.this.findViewById(R.id.ugmPublicImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_public));
                        break;
                    case HOME:
                        ((TextView) UgmDialogActivity.this.findViewById(R.id.ugmHomeTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
                        ((ImageView) UgmDialogActivity.this.findViewById(R.id.ugmHomeImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_home));
                        break;
                    case OFFICE:
                        ((TextView) UgmDialogActivity.this.findViewById(R.id.ugmWorkTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
                        ((ImageView) UgmDialogActivity.this.findViewById(R.id.ugmWorkImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_work));
                        break;
                    case MOBILE_HOTSPOT:
                        ((TextView) UgmDialogActivity.this.findViewById(R.id.ugmMobileHotspotTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
                        ((ImageView) UgmDialogActivity.this.findViewById(R.id.ugmMobileHotspotImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_mobile_hotspot));
                        break;
                    case ONBOARD:
                        ((TextView) UgmDialogActivity.this.findViewById(R.id.ugmTransportTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
                        ((ImageView) UgmDialogActivity.this.findViewById(R.id.ugmTrasportImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_transport_wifi));
                        break;
                    case OTHER:
                        ((TextView) UgmDialogActivity.this.findViewById(R.id.ugmOtherTextView)).setTextColor(getResources().getColor(R.color.ugmSelectedTextColor));
                        ((ImageView) UgmDialogActivity.this.findViewById(R.id.ugmOtherImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_other));
                        break;
                    default:
                        LOG.w("UgmDialogActivity.UgmLocalButtonListener.onTouch: no state found, default called");
                        break;
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE
                    || event.getAction() == MotionEvent.ACTION_UP) {

                switch (m_ugmChoice) {
                    case PUBLIC:
                        ((TextView) UgmDialogActivity.this.findViewById(R.id.ugmPublicTextView)).setTextColor(getResources().getColor(R.color.wefiBlue));
                        ((ImageView) UgmDialogActivity.this.findViewById(R.id.ugmPublicImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_public_blue));
                        break;
                    case HOME:
                        ((TextView) UgmDialogActivity.this.findViewById(R.id.ugmHomeTextView)).setTextColor(getResources().getColor(R.color.wefiBlue));
                        ((ImageView) UgmDialogActivity.this.findViewById(R.id.ugmHomeImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_home_blue));
                        break;
                    case OFFICE:
                        ((TextView) UgmDialogActivity.this.findViewById(R.id.ugmWorkTextView)).setTextColor(getResources().getColor(R.color.wefiBlue));
                        ((ImageView) UgmDialogActivity.this.findViewById(R.id.ugmWorkImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_work_blue));
                        break;
                    case MOBILE_HOTSPOT:
                        ((TextView) UgmDialogActivity.this.findViewById(R.id.ugmMobileHotspotTextView)).setTextColor(getResources().getColor(R.color.wefiBlue));
                        ((ImageView) UgmDialogActivity.this.findViewById(R.id.ugmMobileHotspotImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_mobile_hotspot_blue));
                        break;
                    case ONBOARD:
                        ((TextView) UgmDialogActivity.this.findViewById(R.id.ugmTransportTextView)).setTextColor(getResources().getColor(R.color.wefiBlue));
                        ((ImageView) UgmDialogActivity.this.findViewById(R.id.ugmTrasportImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_transport_wifi_blue));
                        break;
                    case OTHER:
                        ((TextView) UgmDialogActivity.this.findViewById(R.id.ugmOtherTextView)).setTextColor(getResources().getColor(R.color.wefiBlue));
                        ((ImageView) UgmDialogActivity.this.findViewById(R.id.ugmOtherImage)).setImageDrawable(getResources().getDrawable(R.drawable.ugm_other_blue));
                        break;
                    default:
                        LOG.w("UgmDialogActivity.UgmLocalButtonListener.onTouch: no state found, default called");
                        break;
                }
            }

            // Returning false leaves the event unconsumed, so the view still handles it and
            // delivers the click that triggers sendUgmChoice.
            return false;
        }

        /**
         * Public goes through the venue flow and does not finish here, because the venue dialogs
         * finish later. Every other domain is sent at once and the activity finishes. The closing
         * log line runs in both cases, even before a venue is picked.
         */
        private void sendUgmChoice() {
            switch (m_ugmChoice) {
              case PUBLIC:
                    onPublicClicked();
                    break;
                case HOME:
                case OFFICE:
                case MOBILE_HOTSPOT:
                case ONBOARD:
                case OTHER:
                    // The toast flag is true only for the notification dialog type.
                    sendUgmWebUpdate(m_ugmChoice,m_ugmDialogType,null,m_ugmDialogType == UgmDialogType.UGM_DIALOG_NOTIFICATION);
                    UgmDialogActivity.this.finish();
                    break;
                default:
                    LOG.w("UgmDialogActivity.UgmLocalButtonListener.sendUgmChoice: no state found, default called");
                    break;
            }
            FlowLogger.i("UgmDialog.UgmLocalButtonListener.handleSaveChangeDialogButtonsClick: ", m_ugmChoice, " saved");
        }

        /**
         * With a null state the method only logs and the dialog stays open. With a location it
         * shows the venue picker. Without one it shows an error dialog whose refresh calls this
         * method again, so the location is read again on each retry.
         */
        private void onPublicClicked() {
            if (m_state == null) {
                LOG.e("UgmDialog.onPublicClicked: state is null");
            } else {
                WeFiLocation location = m_state.getWeFiLocation();
                FlowLogger.i("UgmDialog onPublicClicked,location= ", location);
                if (location != null) {
                    VenuesDialog venuesDialog = new VenuesDialog(UgmDialogActivity.this, location);
                    // Skipping the venue picker still records the AP as public, with no venue.
                    venuesDialog.setOnSkipListener(new OnSkipListener() {
                        @Override
                        public void onSkip() {
                            onSkipVenues();
                        }
                    });
                    venuesDialog.setOnVenueChosen(new UgmVenueChosenListener());
                    venuesDialog.show();
                } else {
                    UgmErrorDialog errDialog = new UgmErrorDialog(UgmDialogActivity.this);
                    errDialog.setMessage(getString(R.string.noLocationServices));
                    errDialog.setOnSkipListener(new OnSkipListener() {
                        @Override
                        public void onSkip() {
                            onSkipVenues();
                        }
                    });
                    // Refresh goes back through the whole method, so it can open the venue picker
                    // if a location has since become available.
                    errDialog.setOnRefreshClickedListener(new UgmErrorDialog.OnRefreshClickedListener() {
                        @Override
                        public void onRefreshClicked() {
                            onPublicClicked();
                        }
                    });
                    errDialog.show();
                }
            }
        }


        /**
         * Even when the user skips venue selection, PUBLIC is sent with no venue and no toast
         * before the skip listener runs; the default listener then finishes.
         */
        private void onSkipVenues() {
            sendUgmWebUpdate(WeFiUgmDomain.PUBLIC,m_ugmDialogType,null,false);
            m_skipListener.onSkip();
        }
    }

    /**
     * Both outcomes send PUBLIC and finish. Only a chosen venue passes its data on, so its JSON
     * item can become the category.
     */
    private class UgmVenueChosenListener implements OnVenueChosenListener {
        @Override
        public void onVenueChosen(Venue venue) {
            LOG.d("UgmVenueChosenListener.onVenueChosen");
                sendUgmWebUpdate(WeFiUgmDomain.PUBLIC, m_ugmDialogType, venue, m_ugmDialogType == UgmDialogType.UGM_DIALOG_NOTIFICATION);


            UgmDialogActivity.this.finish();

        }

        @Override
        public void onVenueNotListedChosen() {
            LOG.d("UgmVenueChosenListener.onVenueNotListedChosen");
            // A null venue makes sendUgmWebUpdate store the source type WEFI_VENUE with an empty
            // category.
            sendUgmWebUpdate(WeFiUgmDomain.PUBLIC, m_ugmDialogType, null, m_ugmDialogType == UgmDialogType.UGM_DIALOG_NOTIFICATION);
            UgmDialogActivity.this.finish();
        }
    }

    @Override
    public WeFiActivityType getActivityType() {
        return WeFiActivityType.UGM_DIALOG_ACTIVITY;
    }

    /**
     * Sends a statistics event for every call. Then, if the state still has an active AP, it
     * builds a request from the SSID and BSSID, maps the domain to an affinity and an optional
     * category, and sends them with the dialog type. The toast can show even when no update was
     * sent.
     */
    private void sendUgmWebUpdate(WeFiUgmDomain ugmDomain, UgmDialogType ugmType, Venue venue, boolean showToast)
    {
        LOG.d("UgmDialogActivity::sendUgmWebUpdate - ugmDomain=", ugmDomain,",venue=",venue,",ugmType=",ugmType,",showToast=",showToast);
        UGMClickedEvent clickEvent = new UGMClickedEvent(ugmType, ugmDomain);
        GuiSingleWefiApp.getInstance().cmds().sendStatisticsEvent(clickEvent);

        // The active AP is read again from m_state rather than from m_apInfo. With no state or no
        // AP only the statistics event goes out.
        if (m_state!=null){
            WeFiAPInfo ap = m_state.getActiveAP();
            if (ap != null){

                WeANDSFWifiInfoRequest info = new WeANDSFWifiInfoRequest(ap.getSSID(),ap.getBSSID());
                // APA_NONE with a null category is also what the default branch leaves for an
                // unexpected domain.
                WeFiApAffinity affinity = WeFiApAffinity.APA_NONE; // public
                WeANDSFUgmCategory ugmCategory = null;

                // Example: HOME gives APA_HOME_OR_FRIEND with a null category; ONBOARD gives
                // APA_NONE with the ONBOARD category, which selectCurrentTag later reads back as
                // the transport button.
                switch (ugmDomain) {
                    case PUBLIC:
                        ugmCategory = new WeANDSFUgmCategory();
                        // A venue whose jsnItem is empty leaves the new category without a source
                        // type or category set, and that object is still sent. A null venue gets
                        // WEFI_VENUE and an empty category.
                        if (venue != null){
                            String jsnItem = venue.getJsnItem();
                            if (!TextUtils.isEmpty(jsnItem)) {
                                ugmCategory.setSrcType(UgmSourceType.FOURSQUARE_VENUE);
                                ugmCategory.setCategory(jsnItem);
                            }
                        }
                        else{
                            ugmCategory.setSrcType(UgmSourceType.WEFI_VENUE);
                            ugmCategory.setCategory("");
                        }
                        affinity = WeFiApAffinity.APA_NONE; //public
                        break;

                    case HOME:
                        affinity = WeFiApAffinity.APA_HOME_OR_FRIEND ; //HOME
                        break;

                    case OFFICE:
                        affinity = WeFiApAffinity.APA_WORKPLACE; //OFFICE
                        break;


                    case MOBILE_HOTSPOT:
                        affinity = WeFiApAffinity.APA_MOBILE_HOTSPOT; //MOBILE_HOTSPOT
                        break;

                    // Transport is stored as a category, not an affinity, so the affinity stays
                    // APA_NONE.
                    case ONBOARD:
                        affinity = WeFiApAffinity.APA_NONE;
                        ugmCategory = WeANDSFApCategories.ONBOARD.toWeANDSFUgmCategory();
                        break;

                    case OTHER:
                        affinity = WeFiApAffinity.APA_OTHER_LOCAL; //OTHER
                        break;

                    // Clearing resets both parts: affinity APA_NONE and no category, so
                    // selectCurrentTag falls back to the AP's category alone.
                    case CLEAR:
                        affinity = WeFiApAffinity.APA_NONE;
                        ugmCategory = null;
                        break;
                    default:
                        LOG.e("Engine.ugmVenueWebUpdate, unexpected ugm domain - ugmDomain = ", ugmDomain);
                        break;
                }

                GuiSingleWefiApp.getInstance().cmds().ugmVenueWebUpdate(info, affinity,ugmCategory,ugmType);
            }

        }

        // Shown only when the caller asked for it; it does not depend on whether the update above
        // was sent.
        if (showToast) {
            Toast.makeText(this, getString(R.string.ugmDataSentFeedback), Toast.LENGTH_LONG).show();
        }
    }
}
