package com.fentalix.onlinemusic.service;

import config.AppConfig;

/**
 * Addresses of the online music catalogue, all under one base URL.
 */
public class UrlService {
    /**
     * Group list (GET as is) and group images (+ type + "/" + name).
     */
    public static String musicHomeUrl;
    /**
     * Track list of a group (+ group id).
     */
    public static String musicItemUrl;
    /**
     * Track files (+ type + "/" + name) and the metadata list.
     */
    public static String musicPathUrl;
    /**
     * Recommended track files (+ name).
     */
    public static String musicRecommendPathUrl;
    /**
     * Group icons (+ icon file name).
     */
    public static String musicIconUrl;

    static {
        setBaseUrl(AppConfig.serverBaseUrl);
    }

    public static void setBaseUrl(String baseUrl) {
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        musicHomeUrl = base + "music/home/";
        musicItemUrl = base + "music/items/";
        musicPathUrl = base + "music/tracks/";
        musicRecommendPathUrl = base + "music/recommend/";
        musicIconUrl = base + "music/icons/";
    }
}
