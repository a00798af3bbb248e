package com.fentalix.onlinemusic.utils;

import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;

/**
 * Hands chosen online tracks from the music screens to whoever adds them.
 */
public class OnlineMusicSwap {
    public static List<MusicRes> resList;
}
