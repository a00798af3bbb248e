// Stand-in for the Giphy SDK analytics model com.giphy.sdk.analytics.models.Session (not served);
// only used as a parameter type.
package com.giphy.sdk.analytics.models;

public class Session {
}
