// Declares the Parcelable com.bratenor.sdk.common.CommCacheState to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable CommCacheState;
