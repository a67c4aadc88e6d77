// Declares the Parcelable com.bratenor.sdk.common.RemoveProfilesType to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable RemoveProfilesType;
