/*
 * Turns editing, export and import actions into coarse analytics labels and forwards each label to
 * the matching EventMethods call, usually after logging it. Numeric inputs such as durations,
 * counts, speeds and widths are bucketed by inclusive upper thresholds, while string inputs are
 * passed through unchanged. Importing a project uses two shared static count arrays:
 * galleryImportedVideo first tallies each part's width tier and aspect ratio, then quality() and
 * scale() report the most frequent slot through getMax and reset the tallies. A few methods
 * compare a part's or filter's settings and emit one event per changed or set property, and
 * background-choice events depend on the public isBgTouch flag.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.event;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.ffplayerlib.core.ExportDpi;
import mobi.alriro.ffplayerlib.core.EditorVideoProject;
import mobi.alriro.ffplayerlib.part.RecorderAudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.part.VideoPartFilters;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterRes;
import mobi.alriro.ffplayerlib.resource.TransRes;
import mobi.alriro.systextlib.src.FontManager;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgImageManagers;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FilterItemMananger;

public class EventStorage {
    /**
     * Log tag used by most methods; several methods log under "event" instead, so filtering by
     * this tag alone misses their output.
     */
    private static String TAG = "EventStorage";

    /**
     * 加载时长
     *
     * @param time
     */
    public static void processingTime(long time) {
        Log.i(TAG, "加载时长:"+time);
        String processingTime;
        // Boundaries are inclusive and the value is compared as passed, with no unit conversion: 5
        // gives less_than_5s, 6 gives less_than_30s, 31 gives less_than_60s, and 181 falls through
        // to more_than_180s.
        if (time <= 5){
            processingTime = "less_than_5s";
        }else if (time <= 30){
            processingTime = "less_than_30s";
        }else if (time <= 60){
            processingTime = "less_than_60s";
        }else if (time <= 3*60){
            processingTime = "less_than_180s";
        }else {
            processingTime = "more_than_180s";
        }
        EventMethods.processingTime(processingTime);
    }

    /**
     * 加载过程中返回
     */
    public static void processingBack(String string) {
        Log.i(TAG, "加载过程中返回:"+string);
        EventMethods.processingBack(string);
    }

    /**
     * 草稿箱处理情况
     * @param string
     */
    public static void draftProcess(String string) {
        // Unlike most pass-through methods here, this one sends the event without logging it
        // first.
        EventMethods.draftProcess(string);
    }

    /**
     * 导出视频
     */
    public static void exportVideo(EditorVideoProject videoProject, long videoSeconds) {
        Log.i(TAG, "导出时长: "+videoSeconds);
        String exportVideoTime;
        // Thresholds are millisecond counts: 3*60*1000 is 180000, so a value of 200000 is reported
        // as less_than_5min. Each bound is inclusive, and the largest, 1200000, fits easily in int
        // before being compared with the long argument.
        if (videoSeconds <= 3 * 60 * 1000) {
            exportVideoTime = "less_than_3min";
        } else if (videoSeconds <= 5 * 60 * 1000) {
            exportVideoTime = "less_than_5min";
        } else if (videoSeconds <= 10 * 60 * 1000) {
            exportVideoTime = "less_than_10min";
        } else if (videoSeconds <= 20 * 60 * 1000) {
            exportVideoTime = "less_than_20min";
        } else {
            exportVideoTime = "more_than_20min";
        }
        // The duration bucket is sent before the quality bucket, so one export produces exactly
        // two events in that order.
        EventMethods.exportVideoTime(exportVideoTime);

        // videoProject and its export setting are dereferenced directly, so neither may be null
        // here; only the numeric size field decides the quality label.
        ExportDpi dpiType = videoProject.getExportDpi();
        Log.i(TAG, "导出视频质量: "+dpiType.size);
        int dpi = dpiType.size;
        String exportVideoQuality;
        // Only widths above DPI_1080.size are grouped together. Below that, a value has to equal a
        // tier exactly, and any other value falls into Lower_than_640P.
        if (dpi > ExportDpi.DPI_1080.size) {
            exportVideoQuality = "Higher_than_1080P";
        } else if (dpi == ExportDpi.DPI_1080.size) {
            exportVideoQuality = "DPI_1080";
        } else if (dpi == ExportDpi.DPI_720.size) {
            exportVideoQuality = "DPI_720";
        } else if (dpi == ExportDpi.DPI_640.size) {
            exportVideoQuality = "DPI_640";
        } else {
            exportVideoQuality = "Lower_than_640P";
        }
        EventMethods.exportVideoQuality(exportVideoQuality);
    }

    /**
     * 导出失败
     */
    public static void exportVideoFailed(String exportVideoTFailed){
        Log.i(TAG, "导出失败："+exportVideoTFailed);
        EventMethods.exportVideoTFailed(exportVideoTFailed);
    }

    /**
     * 分享
     */
    public static void share(String share) {
        EventMethods.share(share);
    }

    /**
     * 导入视频时长
     */
    private static void galleryImportedVideoDuration(long totalTime) {
        Log.i(TAG, "totalTime:"+totalTime);
        String videoDuration ;
        // Millisecond thresholds again: 600000 for ten minutes and 1800000 for thirty, both
        // inclusive, so a project of exactly 600000 reports less_than_10_minutes and 600001
        // reports less_than_30_minutes.
        if (totalTime <= 10 * 60 * 1000) {
            videoDuration = "less_than_10_minutes";
        } else if (totalTime <= 30 * 60 * 1000){
            videoDuration = "less_than_30_minutes";
        }else {
            videoDuration = "more_than_30_minutes";
        }
        EventMethods.galleryImportedVideoDuration(videoDuration);
    }

    /**
     * Per-tier counts for the parts of one import, slot 0 for widths above the 1080 tier down to
     * slot 4 for every unmatched width; quality() reads and then zeroes them, so they only hold
     * data between galleryImportedVideo's loop and that call.
     */
    private static int[] quality = new int[]{0, 0, 0, 0, 0};
    /**
     * Records the tier label of each counted part in call order; it is cleared together with the
     * counts in quality().
     */
    private static List<String> qualityList = new ArrayList<>();

    private static void quality() {
        // The case labels mirror the slots filled in galleryImportedVideoQuality, so slot index
        // and label must stay in step if a tier is added. With counts {0,2,2,1,0}, getMax returns
        // 1 because ties keep the earlier slot, and DPI_1080 is reported.
        int i = getMax(quality);
        switch (i) {
            case 4:
                Log.i(TAG, "Lower_than_640P");
                EventMethods.galleryImportedVideoQuality("Lower_than_640P");
                break;
            case 3:
                Log.i(TAG, "DPI_640");
                EventMethods.galleryImportedVideoQuality("DPI_640");
                break;
            case 2:
                Log.i(TAG, "DPI_720");
                EventMethods.galleryImportedVideoQuality("DPI_720");
                break;
            case 1:
                Log.i(TAG, "DPI_1080");
                EventMethods.galleryImportedVideoQuality("DPI_1080");
                break;
            case 0:
                Log.i(TAG, "Higher_than_1080P");
                EventMethods.galleryImportedVideoQuality("Higher_than_1080P");
                break;
        }
        // Reset after reporting so the next import starts from zero instead of adding to this
        // project's counts.
        Arrays.fill(quality, 0);
        qualityList.clear();
    }

    /**
     * 导入视频分辨率
     */
    private static void galleryImportedVideoQuality(float width) {
        // The width is compared against ExportDpi tier values by exact equality. A width that lies between
        // two tiers but equals none of them is counted as Lower_than_640P.
        if (width > ExportDpi.DPI_1080.size) {
            quality[0]++;
            qualityList.add("Higher_than_1080P");
        } else if (width == ExportDpi.DPI_1080.size) {
            quality[1]++;
            qualityList.add("DPI_1080");
        } else if (width == ExportDpi.DPI_720.size) {
            quality[2]++;
            qualityList.add("DPI_720");
        } else if (width == ExportDpi.DPI_640.size) {
            quality[3]++;
            qualityList.add("DPI_640");
        } else {
            quality[4]++;
            qualityList.add("Lower_than_640P");
        }
    }

    /**
     * Aspect-ratio counts for one import, slots 0 to 3 for the four recognised ratios and slot 4
     * for all others; scale() reports the largest slot and zeroes the array.
     */
    private static int[] arr = new int[]{0, 0, 0, 0, 0};

    /**
     * 视频比例
     */
    private static void galleryImportedVideoScale(float scale) {
        // Ratios are matched with exact float equality, so only values that produce these exact
        // floats count; 1.0f, or a ratio such as 1.78f that differs in the last digits, lands in
        // slot 4, which scale() reports as 1to1.
        if (scale == 0.8f) {//4to5
            arr[0]++;
        } else if (scale == 1.7777778f) {//16to9
            arr[1]++;
        } else if (scale == 0.5625f) {//9to16
            arr[2]++;
        } else if (scale == 1.3333334f) {//4to3
            arr[3]++;
        } else {
            arr[4]++;
        }
    }

    /**
     * 视频比例
     */
    private static void scale() {
        // Slot 4 is labelled 1to1 even though it collects every ratio that matched none of the
        // first four.
        int i = getMax(arr);
        switch (i) {
            case 0:
                Log.i(TAG, "4to5");
                EventMethods.galleryImportedVideoScale("4to5");
                break;
            case 1:
                Log.i(TAG, "16to9");
                EventMethods.galleryImportedVideoScale("16to9");
                break;
            case 2:
                Log.i(TAG, "9to16");
                EventMethods.galleryImportedVideoScale("9to16");
                break;
            case 3:
                Log.i(TAG, "4to3");
                EventMethods.galleryImportedVideoScale("4to3");
                break;
            case 4:
                Log.i(TAG, "1to1");
                EventMethods.galleryImportedVideoScale("1to1");

                break;
        }
        Arrays.fill(arr, 0);
    }

    /**
     * Returns the index of the first strictly largest element. Because max starts at 0 and the
     * comparison is strict, ties keep the lower index and an all-zero array returns 0, so an
     * import with no parts reports the slot 0 label in both quality() and scale(). Example:
     * {1,3,3,0,0} returns 1.
     */
    private static int getMax(int[] arr) {
        int index = 0;
        int max = 0;
        for (int i = 0; i < arr.length; i++) {//循环所有数字
            if (max < arr[i]) {
                max = arr[i];
                index = i;
            }
        }
        return index;
    }

    /**
     * Call order matters: every part is tallied into the shared arrays first, and only then do
     * quality() and scale() pick the majority and reset. Each part contributes one width sample
     * and one aspect-ratio sample regardless of its length, so a short clip weighs as much as a
     * long one.
     */
    public static void galleryImportedVideo(EditorVideoProject videoProject) {
        galleryImportedVideoDuration(videoProject.getTotalTime());
        List<VideoPart> videoPartList = videoProject.getVideoParts();
        for (int i = 0; i < videoPartList.size(); i++) {
            VideoPart part = videoPartList.get(i);
            galleryImportedVideoQuality(part.getVideoWidth());
            // getVideoSource() is dereferenced without a check, so every part passed in must have
            // a source.
            galleryImportedVideoScale(part.getVideoSource().getAspectRatio());
        }
        quality();
        scale();
    }

    /**
     * 文字复制
     */
    public static void textCopy(String textCopy) {
        Log.i(TAG, "文字复制:" + textCopy);
        EventMethods.textCopy(textCopy);
    }

    /**
     * 文字重新编辑入口
     */
    public static void textRewrite(String textRewrite) {
        Log.i(TAG, "文字编辑入口:" + textRewrite);
        EventMethods.textRewrite(textRewrite);
    }

    /**
     * 文字样式
     */
    public static void textStyle(String textStyle) {
        Log.i(TAG, "文字样式：" + textStyle);
        EventMethods.textStyle(textStyle);
    }

    /**
     * 文字label圆角
     */
    public static void textLabelRadius(String textLabelRadius) {
        Log.i(TAG, "文字label圆角:" + textLabelRadius);
        EventMethods.textLabelRadius(textLabelRadius);
    }

    /**
     * 运动轨迹
     */
    public static void textMovement(String textMovement) {
        Log.i(TAG, "运动轨迹：" + textMovement);
        EventMethods.textMovement(textMovement);
    }

    /**
     * 关键帧
     */
    public static void textKeyframe(String textKeyframe) {
        Log.i(TAG, "文字关键帧:" + textKeyframe);
        EventMethods.textKeyframe(textKeyframe);
    }

    /**
     * 文字动画
     */
    public static void textAnimation(String textAnimation) {
        Log.i(TAG, "文字动画:" + textAnimation);
        EventMethods.textAnimation(textAnimation);
    }

    /**
     * 贴纸选择
     */
    public static void stickerChoose(String stickerChoose) {
        Log.i(TAG, "贴纸选择:" + stickerChoose);
        EventMethods.stickerChoose(stickerChoose);
    }

    /**
     * 运动轨迹
     */
    public static void stickerMovement(String stickerMovement) {
        Log.i(TAG, "运动轨迹:" + stickerMovement);
        EventMethods.stickerMovement(stickerMovement);
    }

    /**
     * 关键帧
     */
    public static void stickerKeyframe(String stickerKeyframe) {
        Log.i(TAG, "关键帧类型:" + stickerKeyframe);
        EventMethods.stickerKeyframe(stickerKeyframe);
    }

    /**
     * 录音添加的位置
     */
    public static void recordingAddedLocation(String recordingAddedLocation) {
        Log.i(TAG, "recordingAddedLocation:" + recordingAddedLocation);
        EventMethods.recordingAddedLocation(recordingAddedLocation);
    }

    public static void musicFrom(String musicFrom) {
        Log.i(TAG, "音乐入口:" + musicFrom);
        EventMethods.musicFrom(musicFrom);
    }

    /**
     * 音效
     */
    public static void musicEffects(String musicEffects) {
        Log.i(TAG, "音效:" + musicEffects);
        EventMethods.musicEffects(musicEffects);
    }

    public static void musicAdded(String musicAdded) {
        Log.i(TAG, "musicAdded:" + musicAdded);
        EventMethods.musicAdded(musicAdded);
    }

    /**
     * Takes milliseconds as a double: 60000 or less is the first bucket, up to 180000 the second,
     * anything larger the third. For 90000 the first test fails and the second passes. A NaN fails
     * both comparisons and is reported as voiceOver_more_3min.
     */
    public static void recordingTime(double recordingTime) {
        String time;
        if (recordingTime <= 1 * 60 * 1000) {
            time = "voiceOver_less_1min";
            Log.i(TAG, "voiceOver_less_1min");
            EventMethods.recordingTime(time);
        } else if (recordingTime > 1 * 60 * 1000 && recordingTime <= 3 * 60 * 1000) {
            time = "voiceOver_more_1min_and_less_3min";
            Log.i(TAG, "voiceOver_less_3min");
            EventMethods.recordingTime(time);
        } else {
            time = "voiceOver_more_3min";
            Log.i(TAG, "voiceOver_more_3min");
            EventMethods.recordingTime(time);
        }
    }

    /**
     * 录音时长
     */
    public static void voiceOver(RecorderAudioPart audioPart, long totalTime) {
        // Same buckets as recordingTime, but the length comes from the audio part itself and the
        // label is sent through voiceOverTime rather than recordingTime.
        double recordingTime = audioPart.getLengthInTime();
        String time;
        if (recordingTime <= 1 * 60 * 1000) {
            time = "voiceOver_less_1min";
            EventMethods.voiceOverTime(time);
        } else if (recordingTime > 1 * 60 * 1000 && recordingTime <= 3 * 60 * 1000) {
            time = "voiceOver_more_1min_and_less_3min";
            EventMethods.voiceOverTime(time);
        } else {
            time = "voiceOver_more_3min";
            EventMethods.voiceOverTime(time);
        }
        // Logged after the event is sent, under the "event" tag rather than TAG.
        Log.i("event", "lengthInTime:" + recordingTime);
    }

    /**
     * 图片动画
     */
    public static void photoAnimation(String photoAnimation) {
        Log.i(TAG, "图片动画:" + photoAnimation);
        EventMethods.photoAnimation(photoAnimation);
    }

    /**
     * 转场动画名字
     */
    public static void transitionAnimation(String transitionAnimation) {
        Log.i(TAG, "tranResName:" + transitionAnimation);
        EventMethods.transitionAnimation(transitionAnimation);
    }

    /**
     * 全局片段编辑filter
     */
    public static void filterChoose(String filterChoose) {
        // The filter and adjust methods from here take an already chosen name and forward it
        // unchanged; one editVideoFilter overload instead derives the name from a part's filter
        // type.
        Log.i(TAG, "全局片段编辑filter：" + filterChoose);
        EventMethods.filterChoose(filterChoose);
    }

    /**
     * 应用到all
     */
    public static void filterApply(String filterApply) {
        Log.i(TAG, "应用到all" + filterApply);
        EventMethods.filterApply(filterApply);
    }

    /**
     * 片段编辑filter
     */
    public static void editVideoFilter(String editVideoFilter) {
        Log.i(TAG, "片段编辑filter：" + editVideoFilter);
        EventMethods.editVideoFilter(editVideoFilter);
    }

    /**
     * Finds display names by scanning every filter resource and comparing its GPU filter type with
     * the part's type. Each match sends one event, so resources sharing a type produce several
     * events and a type with no resource sends none.
     */
    public static void editVideoFilter(VideoPartFilters videoPartFilters, Context context) {
        FilterItemMananger filterItemMananger = FilterItemMananger.getInstance(context);
        for (int i = 0; i < filterItemMananger.getCount(); i++) {
            FilterRes filterRes = (FilterRes) filterItemMananger.getRes(i);
            if (filterRes.getGpuFilterType().equals(videoPartFilters.getFilterType())) {
                Log.i(TAG, "片段编辑filter：" + filterRes.getName());
                EventMethods.editVideoFilter(filterRes.getName());
            }
        }
    }

    /**
     * Compares the two snapshots property by property and sends one event per differing value, so
     * a single call can send from zero to seven events. Brightness is reported as Lightness and
     * balance as WhiteBalance; swapping the arguments sends the same events, since only inequality
     * is tested.
     */
    public static void editVideoAdjust(VideoPartFilters filterAfter, VideoPartFilters filterBefore) {
        if (filterAfter.getSharpenProgress() != filterBefore.getSharpenProgress()) {
            EventMethods.editVideoAdjust("Sharpen");
            Log.i("event", "片段编辑adjust：" + "Sharpen");
        }
        if (filterAfter.getExposureProgress() != filterBefore.getExposureProgress()) {
            EventMethods.editVideoAdjust("Exposure");
            Log.i("event", "片段编辑adjust：" + "Exposure");
        }
        if (filterAfter.getContrastProgress() != filterBefore.getContrastProgress()) {
            EventMethods.editVideoAdjust("Contrast");
            Log.i("event", "片段编辑adjust：" + "Contrast");
        }
        if (filterAfter.getBrightnessProgress() != filterBefore.getBrightnessProgress()) {
            EventMethods.editVideoAdjust("Lightness");
            Log.i("event", "片段编辑adjust：" + "Lightness");
        }
        if (filterAfter.getSaturationProgress() != filterBefore.getSaturationProgress()) {
            EventMethods.editVideoAdjust("Saturation");
            Log.i("event", "片段编辑adjust：" + "Saturation");
        }
        if (filterAfter.getVignetteProgress() != filterBefore.getVignetteProgress()) {
            EventMethods.editVideoAdjust("Vignette");
            Log.i("event", "片段编辑adjust：" + "Vignette");
        }
        if (filterAfter.getBalanceProgress() != filterBefore.getBalanceProgress()) {
            EventMethods.editVideoAdjust("WhiteBalance");
            Log.i("event", "片段编辑adjust：" + "WhiteBalance");
        }
    }

    /**
     * 全局
     */
    public static void adjustAdjust(String adjustAdjust) {
        Log.i("event", "全局Adjust:" + adjustAdjust);
        EventMethods.adjustAdjust(adjustAdjust);
    }

    /**
     * 片段编辑入口
     */
    public static void editVideoAdjust(String editVideoAdjust) {
        Log.i("event", "片段编辑adjust：" + editVideoAdjust);
        EventMethods.editVideoAdjust(editVideoAdjust);
    }

    /**
     * 静音
     */
    public static void editVideoMute(VideoPart videoPart) {
        // An event is sent only when the volume differs from the previous one, in either
        // direction, and the label is the fixed string Yes; nothing is sent when the volume is
        // unchanged.
        if (videoPart.getAudioVolume() != videoPart.getLastAudioVolume()) {
            Log.i(TAG, "片段编辑静音：" + "Yes");
            EventMethods.editVideoMute("Yes");
        }
    }

    /**
     * 音频解除连接
     */
    public static void editVideoExtract(String editVideoExtract) {
        Log.i("event", "音频取消连接：" + editVideoExtract);
        EventMethods.editVideoExtract(editVideoExtract);
    }

    /**
     * 视频裁剪
     */
    public static void editVideoSplit(String editVideoSplit) {
        Log.i(TAG, "视频裁剪:" + editVideoSplit);
        EventMethods.editVideoSplit(editVideoSplit);
    }

    /**
     * 选择镜像、旋转翻转
     */
    public static void editVideoCrop(VideoPart videoPart) {

        // Each check is independent, so one part can report several of Flip, Mirror, Zoom,
        // Horizontal, Vertical and Rotary, in this order. Zoom needs a crop scale strictly above
        // 1, so a scale of exactly 1 sends nothing for it; any non-zero rotation on an axis
        // counts, positive or negative.
        if (videoPart.isFlip()) {
            EventMethods.editVideoCrop("Flip");
            Log.i("event", "片段编辑Crop：" + "Flip");
        }
        if (videoPart.isMirror()) {
            EventMethods.editVideoCrop("Mirror");
            Log.i("event", "片段编辑Crop：" + "Mirror");

        }
        if (videoPart.getScaleCrop() > 1) {
            EventMethods.editVideoCrop("Zoom");
            Log.i("event", "片段编辑Crop：" + "Zoom");

        }
        if (videoPart.getRotateXCrop() != 0) {
            EventMethods.editVideoCrop("Horizontal");
            Log.i("event", "片段编辑Crop：" + "Horizontal");

        }
        if (videoPart.getRotateYCrop() != 0) {
            EventMethods.editVideoCrop("Vertical");
            Log.i("event", "片段编辑Crop：" + "Vertical");

        }
        if (videoPart.getRotateZCrop() != 0) {
            EventMethods.editVideoCrop("Rotary");
            Log.i("event", "片段编辑Crop：" + "Rotary");

        }
    }

    /**
     * 选择镜像、旋转翻转
     */
    public static void editVideoMirror(String editVideoMirror) {
        Log.i(TAG, "片段编辑mirror:" + editVideoMirror);
        EventMethods.editVideoMirror(editVideoMirror);
    }

    /**
     * 选择镜像、旋转翻转
     */
    public static void editVideoFlip(String editVideoFlip) {
        Log.i(TAG, "片段编辑Flip:" + editVideoFlip);
        EventMethods.editVideoFlip(editVideoFlip);
    }

    public static void editVideoRotate(String editVideoRotate) {
        Log.i(TAG, "片段编辑Rotate:" + editVideoRotate);
        EventMethods.editVideoRotate(editVideoRotate);
    }

    /**
     * 选择镜像、旋转翻转
     */
    public static void editVideoCrop(String editVideoCrop) {
        Log.i("event", "片段编辑Crop:" + editVideoCrop);
        EventMethods.editVideoCrop(editVideoCrop);
    }

    /**
     * 视频速度类型
     */
    public static void editVideoSpeed(float editVideoSpeed) {
        // Negative speeds send no event; otherwise anything above 1.0 is Speed_up and anything
        // from 0 to 1.0 inclusive is Slow_mo, so normal speed 1.0 is reported as Slow_mo. Example:
        // 1.5 gives Speed_up, 0.5 gives Slow_mo. A NaN fails the first test and sends nothing.
        Log.i(TAG, "视频速度类型：" + editVideoSpeed);
        String s;
        if (editVideoSpeed >= 0) {
            if (editVideoSpeed > 1.0f) {
                s = "Speed_up";
                Log.i(TAG, "视频速度类型：" + s);

                EventMethods.editVideoSpeed(s);
            } else {
                s = "Slow_mo";
                Log.i(TAG, "视频速度类型：" + s);
                EventMethods.editVideoSpeed(s);
            }
        }

    }

    /**
     * 视频调节速度的次数
     */
    public static void editVideoSpeedAdjust(int adjusttimes) {
        Log.i(TAG, "视频调节速度的次数：" + adjusttimes);
        String speedTimes;
        // Zero and negative counts send nothing. 1 maps to one, 2 through 5 to less_than_5, so 5
        // itself is less_than_5, and 6 or more to more_than_5.
        if (adjusttimes >= 0) {
            if (adjusttimes == 1) {
                speedTimes = "one";
                EventMethods.editVideoSpeedAdjust(speedTimes);
            } else if (adjusttimes >= 2 && adjusttimes <= 5) {
                speedTimes = "less_than_5";
                EventMethods.editVideoSpeedAdjust(speedTimes);
            } else if (adjusttimes > 5) {
                speedTimes = "more_than_5";
                EventMethods.editVideoSpeedAdjust(speedTimes);
            }
        }

    }

    /**
     * 视频倒序次数及成功次数
     */
    public static void editVideoReverse(EditorVideoProject videoProject) {
        // The success count is reported only when at least one reverse was attempted, so a
        // reverseSuccessful_0 event always belongs to a project that tried at least once.
        int reverseTotal = videoProject.getReverseTotal();
        editVideoReverse(reverseTotal);
        if (reverseTotal > 0) {
            editVideoReverseSuccessful(videoProject.getReverseSuccess());
        }
    }

    /**
     * 视频倒序次数
     */
    private static void editVideoReverse(int reverseTotal) {
        Log.i(TAG, "reverseTotal:" + reverseTotal);
        String editVideoReverse;
        // A total of 0 or below matches no branch and sends nothing, which lets the public
        // overload call this unconditionally.
        if (reverseTotal == 1) {
            editVideoReverse = "reverse_1";
            EventMethods.editVideoReverse(editVideoReverse);
        } else if (reverseTotal == 2) {
            editVideoReverse = "reverse_2";
            EventMethods.editVideoReverse(editVideoReverse);
        } else if (reverseTotal == 3) {
            editVideoReverse = "reverse_3";
            EventMethods.editVideoReverse(editVideoReverse);
        } else if (reverseTotal > 3) {
            editVideoReverse = "reverse_more_than_3";
            EventMethods.editVideoReverse(editVideoReverse);
        }
    }

    private static void editVideoReverseSuccessful(int reverseSuccessfulTotal) {
        Log.i(TAG, "reverseSuccessfulTotal:" + reverseSuccessfulTotal);
        String editVideoSpeed;
        // Zero has its own label here, unlike the total, because this is only reached when the
        // total is positive.
        if (reverseSuccessfulTotal == 0) {
            editVideoSpeed = "reverseSuccessful_0";
            EventMethods.editVideoReverseSuccessful(editVideoSpeed);
        } else if (reverseSuccessfulTotal == 1) {
            editVideoSpeed = "reverseSuccessful_1";
            EventMethods.editVideoReverseSuccessful(editVideoSpeed);
        } else if (reverseSuccessfulTotal == 2) {
            editVideoSpeed = "reverseSuccessful_2";
            EventMethods.editVideoReverseSuccessful(editVideoSpeed);
        } else if (reverseSuccessfulTotal == 3) {
            editVideoSpeed = "reverseSuccessful_3";
            EventMethods.editVideoReverseSuccessful(editVideoSpeed);
        } else if (reverseSuccessfulTotal > 3) {
            editVideoSpeed = "reverseSuccessful_more_than_3";
            EventMethods.editVideoReverseSuccessful(editVideoSpeed);
        }
    }


    /**
     * 效果
     */
    public static void effectChooseType(String effectChooseType) {
        Log.i(TAG, "Effect的类型:" + effectChooseType);
        EventMethods.effectChooseType(effectChooseType);
    }

    public static void transitionAnimation(TransRes tranRes) {
        // A null resource is skipped with no log and no event.
        if (tranRes!=null){
            Log.i(TAG, "tranResName:" + tranRes.getName());
            EventMethods.transitionAnimation(tranRes.getName());
        }
    }

    public static void effectChooseDuration(long effectDuration) {
        // Integer division truncates to whole seconds before bucketing: 10999 becomes 10 and is
        // reported as less_10s, while 11000 becomes 11 and is reported as less_30s. Negative
        // inputs land in less_10s.
        effectDuration = effectDuration / 1000;
        Log.i(TAG, "effectDuration:" + effectDuration);
        String duration;
        if (effectDuration <= 10) {
            duration = "less_10s";
        } else if (effectDuration <= 30) {
            duration = "less_30s";
        } else if (effectDuration <= 60) {
            duration = "less_60s";
        } else {
            duration = "more_60s";
        }
        EventMethods.effectChooseDuration(duration);
    }

    public static void adjustBackgroundAdd(EditorVideoProject videoProject) {
        String name = videoProject.getBackgroundRes().getName();
        if (name != null) {
            BgImageManagers bgImageManagers = BgImageManagers.getInstance(VlogUApplication.context);
            for (int i = 0; i < bgImageManagers.getCount(); i++) {
                bgImageManagers.getRes(i).getName();
            }
        }
    }

    /**
     * 背景
     */
    public static void adjustBackgroundAdd(String bgAdd) {
        Log.i(TAG, "背景：" + bgAdd);
        EventMethods.adjustBackgroundAdd(bgAdd);
    }

    /**
     * 背景触控触发
     */
    public static void adjustBackgroundChoose(String adjustBackgroundChoose) {
        // Events are dropped unless the public isBgTouch flag is true, so callers must set it
        // before this call; adjustBackgroundChooseVlogU sends the same event without the check.
        if (isBgTouch) {
            Log.i(TAG, "背景触控：" + adjustBackgroundChoose);
            EventMethods.adjustBackgroundChoose(adjustBackgroundChoose);
        }
    }

    /**
     * Shared, mutable gate for adjustBackgroundChoose; it starts false, and nothing in this class
     * sets it.
     */
    public static boolean isBgTouch = false;

    public static void adjustBackgroundChooseVlogU(String adjustBackgroundChoose) {
        Log.i(TAG, "背景触控：" + adjustBackgroundChoose);
        EventMethods.adjustBackgroundChoose(adjustBackgroundChoose);
    }

    /**
     * 画幅（选择视频比例）
     */
    public static void adjustScaleType(EditorVideoProject videoProject) {
        Log.i("event:", "比例类型");
        String scaleType;
        // When isOriginalAspect() is true, the literal "未更换" is sent instead of a ratio label. Otherwise the
        // same exact float matching as galleryImportedVideoScale is used, and any unmatched ratio
        // is reported as 1to1.
        if (videoProject.isOriginalAspect()) {
            scaleType = "未更换";
            EventMethods.adjustScaleType(scaleType);
        } else {
            float scale = videoProject.getAspectRatio();
            if (scale == 0.8f) {
                scaleType = "4to5";
                EventMethods.adjustScaleType(scaleType);
            } else if (scale == 1.7777778f) {
                scaleType = "16to9";
                EventMethods.adjustScaleType(scaleType);
            } else if (scale == 0.5625f) {
                scaleType = "9to16";
                EventMethods.adjustScaleType(scaleType);
            } else if (scale == 1.3333334f) {
                scaleType = "4to3";
                EventMethods.adjustScaleType(scaleType);
            } else {
                scaleType = "1to1";
                EventMethods.adjustScaleType(scaleType);
            }
        }
    }


    /**
     * 画幅更换
     */
    public static void adjustScaleChange(boolean rotate) {
        // The label is the inverse of the flag: rotate true sends No and false sends Yes. No log
        // line is written here.
        if (rotate) {
            EventMethods.adjustScaleChange("No");
        } else {
            EventMethods.adjustScaleChange("Yes");
        }
    }

    /**
     * The material-shop methods from here forward the type string unchanged and log under the
     * "event" tag.
     */
    public static void materialShopStickerDownloadType(String materialShopStickerDownloadType) {
        Log.i("event", "贴纸下载的类型:" + materialShopStickerDownloadType);
        EventMethods.materialShopStickerDownloadType(materialShopStickerDownloadType);
    }

    public static void materialShopStickerViewType(String materialShopStickerViewType) {
        Log.i("event", "贴纸详情页浏览的类型:" + materialShopStickerViewType);
        EventMethods.materialShopStickerViewType(materialShopStickerViewType);
    }

    public static void materialShopFontDownloadType(String materialShopFontDownloadType) {
        Log.i("event", "字体下载的类型:" + materialShopFontDownloadType);
        EventMethods.materialShopFontDownloadType(materialShopFontDownloadType);
    }

    public static void materialShopFontViewType(String materialShopFontViewType) {
        Log.i("event", "字体详情页浏览的类型:" + materialShopFontViewType);
        EventMethods.materialShopFontViewType(materialShopFontViewType);
    }

    public static void materialShopBackgroundDownloadType(String materialShopBackgroundDownloadType) {
        Log.i("event", "背景下载的类型:" + materialShopBackgroundDownloadType);
        EventMethods.materialShopBackgroundDownloadType(materialShopBackgroundDownloadType);
    }

    public static void materialShopBackgroundViewType(String materialShopBackgroundViewType) {
        Log.i("event", "背景详情页浏览的类型:" + materialShopBackgroundViewType);
        EventMethods.materialShopBackgroundViewType(materialShopBackgroundViewType);
    }

    public static void touchType(String touchType) {
        Log.i("event", "Touch类型：" + touchType);
        EventMethods.touchType(touchType);
    }

    public static void touchDuration(long duration) {
        Log.i("event", "Touch时长：" + duration);
        String time;
        // Millisecond input with inclusive bounds: exactly 10000 gives <=10s, 10001 gives <=30s,
        // and anything over 60000 gives >60s; negative values fall into the first bucket.
        if (duration <= 10 * 1000) {
            time = "<=10s";
            EventMethods.touchDuration(time);
        } else if (duration <= 30 * 1000) {
            time = "<=30s";
            EventMethods.touchDuration(time);
        } else if (duration <= 60 * 1000) {
            time = "<=60s";
            EventMethods.touchDuration(time);
        } else {
            time = ">60s";
            EventMethods.touchDuration(time);
        }
    }

    /**
     * 全局文字字体
     */
    public static void textFont(Typeface typeface) {
        // Relies on position i in the typeface list naming the same font as resource i in the font
        // manager, since the name is taken from the manager at the matching index. Every equal
        // entry sends an event, and a typeface absent from the list sends nothing.
        FontManager instance = FontManager.getInstance(VlogUApplication.context);
        List<Typeface> tfList = InstaTextView.getTfList();
        for (int i = 0; i < tfList.size(); i++) {
            Typeface typeface1 = tfList.get(i);
            if (typeface1.equals(typeface)) {
                WBRes wbRes = instance.getRes(i);
                Log.i(TAG, "软件内字体名字：" + wbRes.getName());
                EventMethods.textFont(wbRes.getName());
            }
        }
    }

    /**
     * 文字字体
     */
    public static void textFont(String textFont) {
        Log.i("event", "文字字体：" + textFont);
        EventMethods.textFont(textFont);
    }
}
