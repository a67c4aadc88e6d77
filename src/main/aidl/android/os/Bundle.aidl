// Declares the platform Parcelable android.os.Bundle to aidl (the SDK's framework.aidl is not at hand);
// IWeFiSdkService.sendStatisticsEvent carries the statistics event in a Bundle.
package android.os;

parcelable Bundle;
