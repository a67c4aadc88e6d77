// Declares the Parcelable com.bratenor.sdk.common.WeANDSFSearchFilter to aidl, for IWeFiSdkService and IWeFiCallback.
package com.bratenor.sdk.common;

parcelable WeANDSFSearchFilter;
