// Declares the Parcelable com.bratenor.sdk.common.WeANDSFSearchResponse to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeANDSFSearchResponse;
