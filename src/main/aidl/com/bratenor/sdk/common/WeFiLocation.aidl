// Declares the Parcelable com.bratenor.sdk.common.WeFiLocation to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeFiLocation;
