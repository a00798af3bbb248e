package com.fentalix.onlinemusic.utils;

import android.content.Context;

/**
 * Application context of the music module, set by the host application at start.
 */
public class AppMusicContext {
    public static Context context;
}
