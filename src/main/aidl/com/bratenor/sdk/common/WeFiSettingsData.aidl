// Declares the Parcelable com.bratenor.sdk.common.WeFiSettingsData to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeFiSettingsData;
