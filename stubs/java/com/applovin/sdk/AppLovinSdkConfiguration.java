// Stand-in for the AppLovin SDK interface com.applovin.sdk.AppLovinSdkConfiguration; the SDK is not served.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
