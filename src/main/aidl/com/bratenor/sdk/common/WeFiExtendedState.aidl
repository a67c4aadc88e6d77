// Declares the Parcelable com.bratenor.sdk.common.WeFiExtendedState to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeFiExtendedState;
