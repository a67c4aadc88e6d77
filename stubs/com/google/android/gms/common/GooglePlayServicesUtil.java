package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for com.google.android.gms.common.GooglePlayServicesUtil of Google Play services, which
 * no package registry here serves. The stand-in maps (com.google.android.gms.maps in stubs/) are
 * part of the app, so they are always available.
 */
public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	/** The stand-in's services ship with the app, so they are always available. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** A plain dialog that names the error code (the real one offers to install or update the services). */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (error " + errorCode + ")")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
