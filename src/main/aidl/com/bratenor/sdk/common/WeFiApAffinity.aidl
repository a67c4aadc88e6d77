// Declares the Parcelable com.bratenor.sdk.common.WeFiApAffinity to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeFiApAffinity;
