// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.NativeAd; the SDK is not served.
// Only used as a field type.
package com.facebook.ads;

public class NativeAd {
}
