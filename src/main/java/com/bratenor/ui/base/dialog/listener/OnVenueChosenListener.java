package com.bratenor.ui.base.dialog.listener;

import com.bratenor.sdk.common.Venue;

/**
 * Told what the user picked in the venues list: a venue, or "my venue is not listed".
 */
public interface OnVenueChosenListener {
	void onVenueChosen(Venue venue);

	void onVenueNotListedChosen();
}
