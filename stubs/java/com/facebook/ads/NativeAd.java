// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.NativeAd; the SDK is not served.
// Holds no ad, so there is nothing to release.
package com.facebook.ads;

public class NativeAd {
    public void destroy() {
    }
}
