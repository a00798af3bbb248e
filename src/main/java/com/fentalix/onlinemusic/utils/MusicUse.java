package com.fentalix.onlinemusic.utils;

/**
 * Event posted when an online track has been chosen for use.
 */
public class MusicUse {
}
