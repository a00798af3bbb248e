/*
 * Copies the title, artist, duration, local path, clip times and license fields of a MusicRes into
 * a new Music, and returns null for null input.
 */
package com.fentalix.onlinemusic.utils;

import com.fentalix.onlinemusic.localmusic.models.Music;

import mobi.alriro.ffplayerlib.resource.MusicRes;

public class MusicConverter {

    /**
     * 将 MusicRes 转换为 Music
     */
    public static Music convertToMusic(MusicRes musicRes) {
        if (musicRes == null) return null;

        Music music = new Music();
        music.setTitle(musicRes.getMusicName());
        music.setArtist(musicRes.getMusicAuthor());
        // The total time is narrowed to int, which drops any higher bits.
        music.setDuration((int) musicRes.getMusicTotalTime());
        music.setLocalPath(musicRes.getMusicNativePath());// 使用本地路径
        music.setClipStartTime(musicRes.getStartTime());
        music.setClipEndTime(musicRes.getEndTime());
        music.setLicense(musicRes.getLicense());
        music.setSource(musicRes.getSource());
        music.setLicenseUrl(musicRes.getLicenseUrl());

        // 默认字段设置
        music.setFavorite(false);
        music.setRecent(false);
        music.setFavoriteTime(null);
        music.setRecentlyUsedTime(null);


        return music;
    }
}
