// Declares the Parcelable com.bratenor.sdk.common.WeANDSFResults to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeANDSFResults;
