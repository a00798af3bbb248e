/*
 * Process-wide static settings that the media list adapters read when they build and bind rows:
 * fonts, the accent colour, layout switches and limits. These are plain mutable statics, and
 * holder constructors read them once. So they must be set before any list rows are created.
 */
package com.fentalix.mediafilemanage;

import android.content.Context;
import android.graphics.Typeface;

import ad.GalleryAd;

public class MediaFileConfig {
    public static Context context;
    @Deprecated
    public static GalleryAd GalleryAD;
    public static Typeface TextFont;
    public static Typeface HomeFont;
    public static Typeface DialogFont;

    public static Typeface ThemeFont;
    /**
     * Six hex digits with no '#'. The adapters prepend '#' or an alpha prefix before
     * Color.parseColor, which throws on any other form.
     */
    public static String COLOR = "3390FF";
    public static final int MAX_SELECT_NUMBER = 100; // 素材最多选择的数量(包括图片和视频)
    public static final int DEFAULT_ANIM_DURATION = 300;
    public static boolean IS_NEED_EDIT_SCALE = true;
    public static String NEXT_COLOR = "ffffff"; // 下一步颜色
    public static boolean IS_MY_MOVIE_STYLE = false; // 我的电影样式
    public static boolean IS_NEED_SHOW_HEADER = false; // 是否条目大view
    public static boolean IS_SHOW_MORE = true; // 底部more相关的东西是否显示
    public static boolean IS_SINGLE_YEAR_DECORATION = true; // 单年份装饰
    public static boolean IS_SMALL_FIRST_YEAR_DECORATION = false; // 第一个年份装饰缩小
    public static float smallFirstYearScale = 0.85f; // 第一个年份装饰缩放系数
    public static String ADMOB_BANNER_AD_SIZE; // 横幅样式
    public static int galleryBottomPadding = -1;
    public static boolean SHOW_RESOURCE_BY_MONTH = false; // 素材是否按月份读取
    public static String adUnitId;
}
