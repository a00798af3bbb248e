// Stand-in for the AppLovin MAX SDK interface com.applovin.mediation.MaxError; the SDK is not served.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
