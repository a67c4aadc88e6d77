// Declares the Parcelable com.bratenor.sdk.common.WeANDSFWifiInfoRequest to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeANDSFWifiInfoRequest;
