package com.fentalix.onlinemusic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the music module.
 */
public class Network {
    /**
     * True while the last check found a mobile data connection and no Wi-Fi.
     */
    public static boolean mobileFlow;

    /**
     * Checks whether the active network is a mobile data connection, so downloads would use
     * metered traffic. The result is kept in {@link #mobileFlow}.
     */
    public static boolean isMobileEnableFlow(Context context) {
        boolean mobile = false;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            mobile = info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        mobileFlow = mobile;
        return mobile;
    }
}
