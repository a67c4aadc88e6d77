// Declares the Parcelable com.bratenor.sdk.common.WeFiWifiConfiguration to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeFiWifiConfiguration;
