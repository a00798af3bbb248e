/*
 * Logs one event per visited audio material, classifying it by type and path. Effect, voiceover
 * and extracted audio are recognised by their class. Anything else is split into local or online
 * by whether its media path contains "online". Each event name joins a category and a subtype with
 * '#'.
 */
package app.material.stats;

import audiomaterials.ExtractedAudioMaterial;
import audiomaterials.VoiceoverMaterial;
import audiomaterials.AudioEffectMaterial;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import mobi.alriro.sysevent.FeatureEventTracker;

/**
 * 音频的统计
 */
public class AudioReporter extends MaterialVisitorAdapter {

    private final FeatureEventTracker tracker;

    public AudioReporter(FeatureEventTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Null when the material has no media part, which the path checks below treat as neither local
     * nor online.
     */
    private MediaPath getMediaPath(AudioMaterial audioMaterial) {
        MediaPart mediaPart = audioMaterial.getMediaPart();
        if (mediaPart == null) {
            return null;
        }
        return mediaPart.getMediaPath();
    }

    private boolean isSoundEffectMusic(AudioMaterial audioMaterial) {
        // 是否为特效的
        return audioMaterial instanceof AudioEffectMaterial;
    }

    private boolean isExtractedMusic(AudioMaterial audioMaterial) {
        // 是否为提取的
        return audioMaterial instanceof ExtractedAudioMaterial;
    }

    /**
     * For a material with a media path, exactly one of isLocalMusic and isOnlineMusic is true.
     */
    private boolean isLocalMusic(AudioMaterial audioMaterial) {
        // 是否为本地
        MediaPath mediaPath = getMediaPath(audioMaterial);
        if (mediaPath == null) {
            return false;
        }
        // 路径含 online 的为线上音乐，其余是本地的
        return mediaPath.getPath().contains("online") ? false : true;
    }

    private boolean isOnlineMusic(AudioMaterial audioMaterial) {
        // 是否为线上
        MediaPath mediaPath = getMediaPath(audioMaterial);
        if (mediaPath == null) {
            return false;
        }
        // 路径含 online 的为线上音乐，其余是本地的
        return mediaPath.getPath().contains("online") ? true : false;
    }

    private boolean isRecordedAudio(AudioMaterial audioMaterial) {
        // 是否为录音
        return audioMaterial instanceof VoiceoverMaterial;
    }

    @Override
    public void onAudioMaterial(AudioMaterial audioMaterial) {
        // Checks run in this order, so a material matching several classes is counted under the
        // first match. A plain audio material with no media part logs nothing.
        if (isSoundEffectMusic(audioMaterial)) {
            tracker.logSplitEvent("音乐#特效音乐");
        } else if (isRecordedAudio(audioMaterial)) {
            tracker.logSplitEvent("音乐#录音");
        } else if (isExtractedMusic(audioMaterial)) {
            tracker.logSplitEvent("音乐#提取音乐");
        } else {
            if (isLocalMusic(audioMaterial)) {
                tracker.logSplitEvent("音乐#本地音乐");
            } else if (isOnlineMusic(audioMaterial)) {
                tracker.logSplitEvent("音乐#线上音乐");
            }
        }
    }
}
