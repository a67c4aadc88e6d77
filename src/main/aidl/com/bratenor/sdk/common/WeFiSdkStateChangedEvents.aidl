// Declares the Parcelable com.bratenor.sdk.common.WeFiSdkStateChangedEvents to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeFiSdkStateChangedEvents;
