// Stand-in for the framework's declaration of Bundle, so that aidl can read IInAppBillingService.
package android.os;

parcelable Bundle;
