/*
 * Mutable static settings shared across the process: a directory string, an optional time font, an
 * audio type constant and boolean flags that default to false.
 */
package com.fentalix.onlinemusic.utils;

import android.graphics.Typeface;

public class MusicSysConfig {

    public static String dir;
    public static final int AUDIO = 1;
    public static Typeface TimeFont = null;

    public static boolean isArabic = false;
    public static boolean isMymovie = false;
    public static boolean isChina = false;

    public static boolean isVlogu = false;


}
