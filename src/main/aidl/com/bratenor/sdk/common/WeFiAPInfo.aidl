// Declares the Parcelable com.bratenor.sdk.common.WeFiAPInfo to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeFiAPInfo;
