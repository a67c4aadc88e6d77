// Declares the Parcelable com.bratenor.sdk.common.WeFiRequests to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeFiRequests;
