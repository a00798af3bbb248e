package com.fentalix.onlinemusic;

/**
 * Kinds of music lists.
 */
public class MusicListFragment {
    public enum MusicType {
        /**
         * Music files on the device.
         */
        NATIVE,
        /**
         * Music shipped in the app's assets.
         */
        ASSETS
    }
}
