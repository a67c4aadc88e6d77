// Declares the Parcelable com.bratenor.sdk.common.WeFiInternalCmds to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeFiInternalCmds;
