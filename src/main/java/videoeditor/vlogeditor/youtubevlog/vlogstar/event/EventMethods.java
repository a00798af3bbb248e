/*
 * Sends user actions from the video editor to Firebase Analytics through one analytics instance
 * held in a static field. setFirebaseAnalytics stores that instance. Each other public method puts
 * its single string argument into a new Bundle under a fixed parameter key, then logs it under a
 * fixed event name. The setter must run before any logging method, because the logging methods use
 * the stored field without checking it. Several methods share an event name and differ only in the
 * parameter key, so reports tell them apart by which key an event carries.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.event;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds no instance state, since the field and all methods are static, so callers use it through
 * static calls without creating an object.
 */
public class EventMethods {
    /**
     * One analytics handle for the whole process, shared by all logging methods. It stays null
     * until setFirebaseAnalytics runs, so any logging call made before then throws a
     * NullPointerException at logEvent.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Logs the "Voiceover" event with the caller's string under "Recording_time". recordingTime
     * below uses the same key with a different event name, so the two stay separate in reports.
     */
    public static void voiceOverTime(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Recording_time", type);

        // The Bundle is created new on each call and passed here, so no parameter carries over
        // from one event to the next.
        mFirebaseAnalytics.logEvent("Voiceover", bundle);
    }
    /**
     * Replaces the shared handle for all later calls from any caller. Passing null returns the
     * class to the state where every logging method throws.
     */
    public static void setFirebaseAnalytics(FirebaseAnalytics m){
        mFirebaseAnalytics=m;
    }

    /**
     * The four gallery import methods log four different event names, one per attribute, rather
     * than one event with several parameters.
     */
    public static void galleryImportedFileType(String type){
        Bundle bundle = new Bundle();
        bundle.putString("File_type", type);

        mFirebaseAnalytics.logEvent("Gallery_imported", bundle);
    }
    public static void galleryImportedVideoScale(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Video_scale", type);

        mFirebaseAnalytics.logEvent("Gallery_imported_video_scale", bundle);
    }
    public static void galleryImportedVideoQuality(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Video_quality", type);

        mFirebaseAnalytics.logEvent("Gallery_imported_video_quality", bundle);
    }
    public static void galleryImportedVideoDuration(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Video_duration", type);

        mFirebaseAnalytics.logEvent("Gallery_imported_video_duration", bundle);
    }

    /**
     * Uses the literal strings "share" and "content_type", which are the same strings as the
     * Firebase library's predefined share event and content type parameter constants.
     */
    public static void share(String type){
        Bundle bundle = new Bundle();
        bundle.putString("content_type", type);

        mFirebaseAnalytics.logEvent("share", bundle);
    }

    /**
     * Voice-over placement and recording length go to two separate events. voiceOverTime also
     * records a length under the same key, but to the "Voiceover" event.
     */
    public static void recordingAddedLocation(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Recording_added_location", type);

        mFirebaseAnalytics.logEvent("Voiceover_recording_added_location", bundle);
    }
    public static void recordingTime(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Recording_time", type);

        mFirebaseAnalytics.logEvent("Voiceover_recording_time", bundle);
    }

    /**
     * Photo, transition and text animations share the key "Animation_type" but log three event
     * names, so only the event name shows which element was animated.
     */
    public static void photoAnimation(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Animation_type", type);

        mFirebaseAnalytics.logEvent("Photo_animation", bundle);
    }
    public static void transitionAnimation(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Animation_type", type);

        mFirebaseAnalytics.logEvent("Transition_animation", bundle);
    }
    public static void textAnimation(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Animation_type", type);

        mFirebaseAnalytics.logEvent("Text_animation", bundle);
    }

    /**
     * The three music events each use their own key: effect type, audio type, and where the music
     * screen was opened from.
     */
    public static void musicEffects(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Effects_type", type);

        mFirebaseAnalytics.logEvent("Music_effects", bundle);
    }
    public static void musicAdded(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Audio_type", type);

        mFirebaseAnalytics.logEvent("Music_added", bundle);
    }
    public static void musicFrom(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Click_from", type);

        mFirebaseAnalytics.logEvent("Music_click_from", bundle);
    }

    public static void textCopy(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Copy_operation", type);

        mFirebaseAnalytics.logEvent("Text_copy", bundle);
    }
    /**
     * Firebase Analytics event names are case-sensitive, so reports must match "Text_Font", with
     * its capital F, exactly.
     */
    public static void textFont(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Font_type", type);

        mFirebaseAnalytics.logEvent("Text_Font", bundle);
    }
    public static void textLabelRadius(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Label_radius_adjust", type);

        mFirebaseAnalytics.logEvent("Text_label_radius", bundle);
    }
    public static void textMovement(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Movement_type", type);

        mFirebaseAnalytics.logEvent("Text_movement", bundle);
    }
    public static void textStyle(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Style_type", type);

        mFirebaseAnalytics.logEvent("Text_style", bundle);
    }
    /**
     * Text and sticker keyframe events share "Keyframe_type", just as their movement events share
     * "Movement_type". Only the event name separates text from sticker.
     */
    public static void textKeyframe(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Keyframe_type", type);

        mFirebaseAnalytics.logEvent("Text_keyframe", bundle);

    }
    public static void textRewrite(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Rewrite_entrance", type);

        mFirebaseAnalytics.logEvent("Text_rewrite", bundle);
    }


    public static void stickerKeyframe(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Keyframe_type", type);

        mFirebaseAnalytics.logEvent("Sticker_keyframe", bundle);
    }
    public static void stickerMovement(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Movement_type", type);

        mFirebaseAnalytics.logEvent("Sticker_movement", bundle);
    }

    /**
     * The key "Filter_apply_adjust" goes to the "Filter_apply_to_all" event. filterChoose and
     * editVideoFilter both use "Filter_type", each under its own event name.
     */
    public static void filterApply(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Filter_apply_adjust", type);

        mFirebaseAnalytics.logEvent("Filter_apply_to_all", bundle);
    }
    public static void filterChoose(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Filter_type", type);

        mFirebaseAnalytics.logEvent("Filter_choose", bundle);
    }

    /**
     * All three export methods log "Export_video" and differ only in the key: Export_quality,
     * Export_time or Export_failed. Each call therefore makes a separate event holding one of
     * these keys, not one combined record.
     */
    public static void exportVideoQuality(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Export_quality", type);

        mFirebaseAnalytics.logEvent("Export_video", bundle);
    }
    public static void exportVideoTime(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Export_time", type);

        mFirebaseAnalytics.logEvent("Export_video", bundle);
    }
    public static void exportVideoTFailed(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Export_failed", type);

        mFirebaseAnalytics.logEvent("Export_video", bundle);
    }

    /**
     * Stores the value under "Time", a key no other method here uses.
     */
    public static void processingTime(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Time", type);

        mFirebaseAnalytics.logEvent("Processing_time", bundle);
    }
    /**
     * Uses the same string for the event name and the parameter key.
     */
    public static void processingBack(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Processing_back", type);

        mFirebaseAnalytics.logEvent("Processing_back", bundle);
    }

    public static void scaleChoose(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Scale_type", type);

        mFirebaseAnalytics.logEvent("Scale_choose", bundle);
    }

    /**
     * touchDuration and touchType both log "Touch_choose". Reports tell them apart by whether
     * "Touch_duration" or "Touch_type" is present.
     */
    public static void touchDuration(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Touch_duration", type);

        mFirebaseAnalytics.logEvent("Touch_choose", bundle);
    }
    public static void touchType(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Touch_type", type);

        mFirebaseAnalytics.logEvent("Touch_choose", bundle);
    }

    public static void stickerChoose(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Sticker_type", type);

        mFirebaseAnalytics.logEvent("Sticker_choose", bundle);
    }

    public static void effectChooseType(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Effect_type", type);

        mFirebaseAnalytics.logEvent("Effect_choose_type", bundle);
    }
    /**
     * Here the event name "Effect_duration" matches the parameter key, while effectChooseType logs
     * the event "Effect_choose_type".
     */
    public static void effectChooseDuration(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Effect_duration", type);

        mFirebaseAnalytics.logEvent("Effect_duration", bundle);
    }


    public static void editVideoFilter(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Filter_type", type);

        mFirebaseAnalytics.logEvent("Video_filter", bundle);
    }
    /**
     * Reverse clicks and successful reverses are separate events, so completed reverses can be
     * counted against clicks.
     */
    public static void editVideoReverse(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Reverse_click", type);

        mFirebaseAnalytics.logEvent("Video_reverse", bundle);
    }
    public static void editVideoReverseSuccessful(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Reverse_successful", type);

        mFirebaseAnalytics.logEvent("Video_reverse_successful", bundle);
    }
    public static void editVideoSpeed(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Speed_type", type);

        mFirebaseAnalytics.logEvent("Video_speed", bundle);
    }
    /**
     * editVideoSpeed records a speed type, while this method records the adjusted number as a
     * string under its own event.
     */
    public static void editVideoSpeedAdjust(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Speed_adjust_num", type);

        mFirebaseAnalytics.logEvent("Video_speed_adjust", bundle);
    }
    public static void editVideoSplit(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Video_delete", type);

        mFirebaseAnalytics.logEvent("Video_split", bundle);
    }
    public static void editVideoAdjust(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Adjust_type", type);

        mFirebaseAnalytics.logEvent("Video_Adjust", bundle);
    }
    /**
     * Rotate and mirror both use the key "Click_type" and differ only in event name.
     */
    public static void editVideoRotate(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Click_type", type);

        mFirebaseAnalytics.logEvent("Video_rotate", bundle);
    }
    public static void editVideoMirror(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Click_type", type);
        mFirebaseAnalytics.logEvent("Video_mirror", bundle);
    }
    public static void editVideoCrop(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Crop_type", type);

        mFirebaseAnalytics.logEvent("Video_crop", bundle);
    }
    public static void editVideoExtract(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Extract_operation", type);

        mFirebaseAnalytics.logEvent("Video_extract", bundle);
    }
    public static void editVideoFlip(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Flip_adjust", type);

        mFirebaseAnalytics.logEvent("Video_flip", bundle);
    }
    public static void editVideoMute(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Mute_click", type);

        mFirebaseAnalytics.logEvent("Video_mute", bundle);
    }

    /**
     * editVideoAdjust also uses "Adjust_type", but it logs "Video_Adjust", while this method logs
     * "Adjust_adjust".
     */
    public static void adjustAdjust(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Adjust_type", type);

        mFirebaseAnalytics.logEvent("Adjust_adjust", bundle);
    }
    /**
     * Both scale methods in this group log "Scale_choose", the same event scaleChoose logs.
     * adjustScaleType and scaleChoose use the identical event name and key "Scale_type", so their
     * events look the same in reports.
     */
    public static void adjustScaleChange(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Scale_change", type);

        mFirebaseAnalytics.logEvent("Scale_choose", bundle);
    }
    public static void adjustScaleType(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Scale_type", type);

        mFirebaseAnalytics.logEvent("Scale_choose", bundle);
    }

    /**
     * Adding a background and choosing one log separate events, with the keys "Background_type"
     * and "Background_touch".
     */
    public static void adjustBackgroundAdd(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Background_type", type);

        mFirebaseAnalytics.logEvent("Background_add", bundle);
    }
    public static void adjustBackgroundChoose(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Background_touch", type);

        mFirebaseAnalytics.logEvent("Background_choose", bundle);
    }


    /**
     * The argument is stored under "click_occasion" in the "Tutorial_use" event.
     */
    public static void tutorialUse(String from){
        Bundle bundle = new Bundle();
        bundle.putString("click_occasion", from);

        mFirebaseAnalytics.logEvent("Tutorial_use", bundle);
    }

    /**
     * Stores the chosen draft button under "Button_choose".
     */
    public static void draftProcess(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Button_choose", type);

        mFirebaseAnalytics.logEvent("Draft_process", bundle);
    }

    /**
     * The material shop methods come in view and download pairs for stickers, fonts and
     * backgrounds. Every event name starts with "MaterialShop_", and each event uses its own key.
     */
    public static void materialShopStickerViewType(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Sticker_view_type", type);

        mFirebaseAnalytics.logEvent("MaterialShop_sticker_view_type", bundle);
    }
    public static void materialShopStickerDownloadType(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Sticker_download_type", type);

        mFirebaseAnalytics.logEvent("MaterialShop_sticker_download_type", bundle);
    }
    public static void materialShopFontViewType(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Font_view_type", type);

        mFirebaseAnalytics.logEvent("MaterialShop_font_view_type", bundle);
    }
    public static void materialShopFontDownloadType(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Font_download_type", type);

        mFirebaseAnalytics.logEvent("MaterialShop_font_download_type", bundle);
    }
    public static void materialShopBackgroundViewType(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Background_view_type", type);

        mFirebaseAnalytics.logEvent("MaterialShop_background_view_type", bundle);
    }
    public static void materialShopBackgroundDownloadType(String type){
        Bundle bundle = new Bundle();
        bundle.putString("Background_download_type", type);

        mFirebaseAnalytics.logEvent("MaterialShop_background_download_type", bundle);
    }
}
