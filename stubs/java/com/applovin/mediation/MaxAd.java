// Stand-in for the AppLovin MAX SDK interface com.applovin.mediation.MaxAd; the SDK is not served.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
