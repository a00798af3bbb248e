package com.fentalix.onlinemusic;

/**
 * Settings of the music module, set by the host application at start.
 */
public class MusicConfig {
    /**
     * Ad unit id of the banner shown on the music screens.
     */
    public static String MaxBannerAD;
}
