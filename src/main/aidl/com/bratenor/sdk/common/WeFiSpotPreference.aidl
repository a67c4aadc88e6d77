// Declares the Parcelable com.bratenor.sdk.common.WeFiSpotPreference to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeFiSpotPreference;
