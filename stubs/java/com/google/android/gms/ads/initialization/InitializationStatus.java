// Stand-in for the Google Mobile Ads SDK (AdMob) interface com.google.android.gms.ads.initialization.InitializationStatus; the SDK is not served.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
