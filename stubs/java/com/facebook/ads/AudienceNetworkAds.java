// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.AudienceNetworkAds; the SDK is not served.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
