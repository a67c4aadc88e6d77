// Declares the Parcelable com.bratenor.sdk.common.SettingsProperties to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable SettingsProperties;
