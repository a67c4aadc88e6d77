// Declares the Parcelable com.bratenor.sdk.common.WeANDSFOperationModeResponse to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeANDSFOperationModeResponse;
