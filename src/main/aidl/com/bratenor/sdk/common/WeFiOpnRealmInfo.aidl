// Declares the Parcelable com.bratenor.sdk.common.WeFiOpnRealmInfo to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeFiOpnRealmInfo;
