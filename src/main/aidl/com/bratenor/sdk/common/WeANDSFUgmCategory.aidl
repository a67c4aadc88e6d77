// Declares the Parcelable com.bratenor.sdk.common.WeANDSFUgmCategory to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeANDSFUgmCategory;
