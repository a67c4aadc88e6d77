// Declares the Parcelable com.bratenor.sdk.common.WeFiSdkClientIdentity to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeFiSdkClientIdentity;
