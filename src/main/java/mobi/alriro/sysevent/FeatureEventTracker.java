/*
 * Records which editing features a session used and sends them to Firebase Analytics. Flags live
 * in a per-instance FeatureEventFlags set, changed through addFlag and removeFlag by callers and
 * by the listeners and visitors built here, which are all handed this instance.
 * registerProjectListeners attaches six project event listeners to a ProjectX, and
 * applyFeatureActions walks the root material with nineteen visitors and then passes on the save
 * duration. reportUsedFeatures turns each set flag into a Chinese label and logs one event per
 * label, so it reflects only flags set before it is called. The FirebaseAnalytics handle is static
 * and is shared by every instance.
 */
package mobi.alriro.sysevent;

import android.content.Context;
import android.os.Bundle;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.labelsource.DescriptionProvider;
import app.labelsource.StateChecker;
import app.labelsource.TextProvider;
import app.labelsource.TagProvider;
import app.labelsource.StyleProvider;
import app.labelsource.MaterialInfoProvider;
import app.labelsource.EffectChecker;
import app.labelsource.DetailProvider;
import app.labelsource.TitleProvider;
import app.labelsource.LabelProvider;

import app.trackevent.CopyEventTracker;
import app.trackevent.DeleteEventTracker;
import app.trackevent.TimingEventTracker;
import app.trackevent.RevokeEventTracker;
import app.trackevent.ScaleEventTracker;
import app.trackevent.SplitEventTracker;

import app.usage.AudioMaterialTracker;
import app.usage.BackgroundMaterialTracker;
import app.usage.FilterMaterialTracker;
import app.usage.KeyframeMaterialTracker;
import app.usage.MaterialUsageTracker;
import app.usage.WrapperUsageTracker;
import app.usage.TransitionUsageTracker;

import app.material.stats.FilterAdjustReporter;
import app.material.stats.BackgroundReporter;
import app.material.stats.PipBlendReporter;
import app.material.stats.EffectReporter;
import app.material.stats.FilterReporter;
import app.material.stats.PipDrawReporter;
import app.material.stats.AudioReporter;
import app.material.stats.StickerReporter;
import app.material.stats.OneKeyReporter;
import app.material.stats.FontReporter;
import app.material.stats.TextStyleReporter;
import app.material.stats.TransitionEventReporter;

import java.util.ArrayList;
import java.util.List;

public class FeatureEventTracker {
    /**
     * Per-instance flag set; reportUsedFeatures and toString read it, and getFlags hands out the
     * same object rather than a copy.
     */
    private FeatureEventFlags flags;
    /**
     * Created empty by the constructor and public, so other code holding the tracker reaches it
     * directly.
     */
    public StringBuilder eventLog;
    /**
     * Static, so every instance logs through the handle that the most recent constructor stored.
     * Any logging method is an instance method, which means a constructor has already run and the
     * field is set by then.
     */
    private static FirebaseAnalytics analytics;

    public FeatureEventTracker(Context context) {
        // FirebaseAnalytics.getInstance returns the app-wide instance, so building a second
        // tracker replaces the static field with that same instance.
        analytics = FirebaseAnalytics.getInstance(context);
        // Collection is switched on every time a tracker is built, which overrides any earlier
        // call that turned it off.
        analytics.setAnalyticsCollectionEnabled(true);
        this.flags = new FeatureEventFlags();
        this.eventLog = new StringBuilder();
    }

    // Logs one analytics event per used feature name.
    private void logFeatureList(List<String> features) {
        // An empty list logs nothing, but reportUsedFeatures always adds at least one label before
        // calling this.
        for(int index = 0; index < features.size(); ++index) {
            // A fresh Bundle for each event means each event carries only its own label under the
            // "功能" key, all under the one event name "功能使用表".
            Bundle bundle = new Bundle();
            bundle.putString("功能", features.get(index));
            analytics.logEvent("功能使用表", bundle);
        }

    }

    /**
     * Delegates to the flag set. Whether adding a flag that is already set has any effect depends
     * on FeatureEventFlags.
     */
    public void addFlag(FeatureEventFlags.FeatureFlag flag) {
        this.flags.add(flag);
    }

    /**
     * Clearing a flag before reportUsedFeatures runs keeps its label out of the report.
     */
    public void removeFlag(FeatureEventFlags.FeatureFlag flag) {
        this.flags.remove(flag);
    }

    /**
     * Returns the live set, so changes made through it show up in later reports and in toString.
     */
    public FeatureEventFlags getFlags() {
        return this.flags;
    }

    /**
     * Lets the listeners and visitors, or any caller, check a flag without going through getFlags.
     */
    public boolean isFlagSet(FeatureEventFlags.FeatureFlag flag) {
        return this.flags.has(flag);
    }

    /**
     * Wires six listeners that are each bound to this tracker. Three of them also take the PIP
     * judger, and DeleteEventTracker and RevokeEventTracker take the video getter. The getters are
     * requested separately for each listener.
     */
    public void registerProjectListeners(ProjectX projectX, FeatureEventTracker.MaterialGetters getters) {
        RootMaterial rootMaterial = projectX.getRootMaterial();
        // With no root material, no listener is attached and the call returns silently. Each
        // successful call adds a new set of six listeners, so calling it twice on one project
        // attaches both sets.
        if (rootMaterial != null) {
            // CopyEventTracker, DeleteEventTracker, SplitEventTracker and TimingEventTracker also
            // get the root material that was fetched here when they were registered.
            projectX.addProjectEventListener(new CopyEventTracker(this, rootMaterial, getters.getPIPJudger()));
            projectX.addProjectEventListener(new DeleteEventTracker(this, rootMaterial, getters.getPIPJudger(), getters.getVideoGetter()));
            projectX.addProjectEventListener(new SplitEventTracker(this, rootMaterial, getters.getPIPJudger()));
            projectX.addProjectEventListener(new TimingEventTracker(this, rootMaterial));
            // ScaleEventTracker and RevokeEventTracker are not given the root material.
            projectX.addProjectEventListener(new ScaleEventTracker(this));
            projectX.addProjectEventListener(new RevokeEventTracker(this, getters.getVideoGetter()));
        }

    }

    // Expects "name#value"; the name is used as both event name and parameter key.
    public void logSplitEvent(String event) {
        Bundle bundle = new Bundle();
        // String.split treats "#" as a plain character. For example, "quality#high" gives parts
        // ["quality","high"] and logs event "quality" with quality="high". "a#b#c" logs a=b and
        // drops c. Input with no '#', or ending in one such as "a#", gives one part, and parts[1]
        // throws ArrayIndexOutOfBoundsException.
        String[] parts = event.split("#");
        bundle.putString(parts[0], parts[1]);
        analytics.logEvent(parts[0], bundle);
    }

    /**
     * The same pattern as logSplitEvent with the name and value passed separately. The event name
     * doubles as the only parameter key.
     */
    public void logKeyValueEvent(String event, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(event, value);
        analytics.logEvent(event, bundle);
    }

    /**
     * Maps each set flag to its label in a fixed order, which becomes the order the events are
     * logged in. Flags are not cleared afterwards, so a second call logs the same labels again
     * plus any set since.
     */
    public void reportUsedFeatures() {
        ArrayList features = new ArrayList();
        // "保存" is added unconditionally, so every call logs at least one event even when no flag
        // is set.
        features.add("保存");
        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_HELP)) {
            features.add("使用帮助");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SCALE)) {
            features.add("调整比例");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_BACKGROUND)) {
            features.add("使用背景");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_EFFECT)) {
            features.add("使用特效");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_STICKER)) {
            features.add("使用贴纸");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SUPPORT)) {
            features.add("使用一键三连");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_TEXT)) {
            features.add("使用文字");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_FILTER)) {
            features.add("使用滤镜");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MIXER)) {
            features.add("使用画中画");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_ADJUST)) {
            features.add("使用调节");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_VOICEOVER)) {
            features.add("使用录音");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_EXTRACT)) {
            features.add("使用提取音频");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_TRANSITION)) {
            features.add("使用转场");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_ALL_TRANSITION)) {
            features.add("使用转场全部应用");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_REVOKE)) {
            features.add("使用撤销");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_EDIT_PAGE_SPLIT)) {
            features.add("使用主轴拆分");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MAIN_VIDEO_ADD)) {
            features.add("使用首页添加片段");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_GLOBAL_VOLUME)) {
            features.add("使用全局静音");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_ZOOM)) {
            features.add("使用手指缩放");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_COPY)) {
            features.add("使用复制");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_DELETE)) {
            features.add("使用删除");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SPEED)) {
            features.add("使用变速");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_VOLUME)) {
            features.add("使用音量");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_KEYFRAME)) {
            features.add("使用关键帧");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_ANIM)) {
            features.add("使用动画");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_ROTATE)) {
            features.add("使用旋转按钮");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_FLIP)) {
            features.add("使用翻转功能");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MIRROR)) {
            features.add("使用镜像功能");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_REVERSE)) {
            features.add("使用倒放");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_BLENDING)) {
            features.add("使用混合");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_TEXT_SPLIT)) {
            features.add("使用文字拆分");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_VIDEO_MOVE)) {
            features.add("主轴素材更换位置");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MATERIAL_MOVE)) {
            features.add("非主轴的素材所在时间移动");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_PIP_PULL_VIDEO)) {
            features.add("拖动控制柄调整PIP视频时长");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MAIN_PULL_VIDEO)) {
            features.add("拖动控制柄调整主轴视频时长");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_PULL_MUSIC)) {
            features.add("拖动控制柄调整音频时长");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_PIP_PULL_PHOTO)) {
            features.add("拖动控制柄调整PIP图片时长");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MAIN_PULL_PHOTO)) {
            features.add("拖动控制柄调整主轴图片时长");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_PULL_GIF)) {
            features.add("拖动控制柄调整GIF时长");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_LOCAL_MUSIC)) {
            features.add("使用本地音乐");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_ONLINE_MUSIC)) {
            features.add("使用在线音乐");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_EFFECT_MUSIC)) {
            features.add("使用音效");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MUSIC)) {
            features.add("使用音乐");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MUSIC_FADE)) {
            features.add("使用音频淡入淡出");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_VIDEO_COPY)) {
            features.add("使用视频复制");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_TEXT_COPY)) {
            features.add("使用文字复制");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SUPPORT_COPY)) {
            features.add("使用一键三连复制");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_STICKER_COPY)) {
            features.add("使用贴纸复制");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SCALE_ORIGINAL)) {
            features.add("使用原始比例");
        }

        // The export ratio labels follow one after another, one per ratio flag. Each is checked on
        // its own, so more than one is reported if more than one flag is set.
        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SCALE_1_1)) {
            features.add("导出比例为1:1");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SCALE_4_5)) {
            features.add("导出比例为4:5");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SCALE_16_9)) {
            features.add("导出比例为16:9");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SCALE_9_16)) {
            features.add("导出比例为9:16");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SCALE_4_3)) {
            features.add("导出比例为4:3");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SCALE_OTHER)) {
            features.add("导出比例为其他");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SPLIT)) {
            features.add("使用拆分");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SUPPORT_SPLIT)) {
            features.add("使用一键三连拆分");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_STICKER_SPLIT)) {
            features.add("使用贴纸拆分");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MAIN_VIDEO_DELETE)) {
            features.add("使用主轴片段删除");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_TEXT_DELETE)) {
            features.add("使用文字删除");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SUPPORT_DELETE)) {
            features.add("使用一键三连删除");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_STICKER_DELETE)) {
            features.add("使用贴纸删除");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_AUDIO_DELETE)) {
            features.add("使用音频删除");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_WATER_MARK)) {
            features.add("使用去水印");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MATERIAL_COLOR)) {
            features.add("使用素材库中纯色素材");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MATERIAL_TEXTURE)) {
            features.add("使用素材库中纹理素材");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MATERIAL_VIDEO)) {
            features.add("使用素材库中视频素材");
        }

        // Whether the main track is all photos, all videos or mixed is reported only through
        // whichever of these three flags was set. This method does not work it out.
        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MEDIA_ALL_PHOTO)) {
            features.add("主轴素材全部为图片");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MEDIA_ALL_VIDEO)) {
            features.add("主轴素材全部为视频");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MEDIA_MIX)) {
            features.add("主轴素材图片与视频混用");
        }

        // Clip count buckets for main-track videos (1, 2–5, 6–10, over 10), then the same for
        // photos. The bucket flags are set elsewhere, and each is reported independently.
        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MAIN_VIDEO_1)) {
            features.add("主轴视频片段有1个");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MAIN_VIDEO_2_5)) {
            features.add("主轴视频片段有2-5个");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MAIN_VIDEO_6_10)) {
            features.add("主轴视频片段有6-10个");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MAIN_VIDEO_10_UP)) {
            features.add("主轴视频片段有10个以上");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MAIN_PHOTO_1)) {
            features.add("主轴图片片段有1个");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MAIN_PHOTO_2_5)) {
            features.add("主轴图片片段有2-5个");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MAIN_PHOTO_6_10)) {
            features.add("主轴图片片段有6-10个");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MAIN_PHOTO_10_UP)) {
            features.add("主轴图片片段有10个以上");
        }

        // Exported duration buckets are followed by six save-time buckets (from under 30s up to
        // over 1.5h). The save-time flags can follow from the duration passed to
        // applyFeatureActions.
        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_DURATION_30S)) {
            features.add("导出视频总时长在30秒以内");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_DURATION_30S_3MIN)) {
            features.add("导出视频总时长在30s-3min以内");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_DURATION_3MIN_10MIN)) {
            features.add("导出视频总时长在3min-10min以内");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_DURATION_10MIN_UP)) {
            features.add("导出视频总时长在10min以上");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_30S)) {
            features.add("保存用时在30s以内");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_30S_3MIN)) {
            features.add("保存用时在30s-3min以内");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_3MIN_10MIN)) {
            features.add("保存用时在3min-10min以内");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_10MIN_30MIN)) {
            features.add("保存用时在10min-30min以内");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_30MIN_1H30MIN)) {
            features.add("保存用时在30min-1.5h以内");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_1H30MIN_UP)) {
            features.add("保存用时在1.5h以上");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SHAPE_FRAME)) {
            features.add("使用画中画边框");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_SHAPE_COLOR)) {
            features.add("使用颜色边框");
        }

        // The mask labels are checked one by one in the same way, one label per mask flag.
        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MASK_MASK)) {
            features.add("使用形状蒙版");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MASK_BLUR)) {
            features.add("使用毛玻璃蒙版");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MASK_MOSAIC)) {
            features.add("使用马赛克蒙版");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MASK_B_W)) {
            features.add("使用黑白蒙版");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MASK_ZOOM)) {
            features.add("使用缩小蒙版");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MASK_BLOOD)) {
            features.add("使用放大镜蒙版");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MASK_COLOR_OVERLAY)) {
            features.add("使用颜色蒙版");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_MASK_HUE_EXCLUDE)) {
            features.add("使用hue蒙版");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_CROP)) {
            features.add("使用crop");
        }

        // USED_CURVE_ANIM has its own label beside the in, out and free variants, so a session can
        // report both the general label and a specific one.
        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_CURVE_ANIM)) {
            features.add("使用曲线动画");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_CURVE_ANIM_IN)) {
            features.add("使用曲线入场动画");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_CURVE_ANIM_OUT)) {
            features.add("使用曲线出场动画");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_CURVE_ANIM_FREE)) {
            features.add("使用曲线运镜动画");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_IMAGE_COVER)) {
            features.add("使用相册图片封面");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_VIDEO_COVER)) {
            features.add("使用视频帧封面");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_AI_SEG_EFFECT)) {
            features.add("使用AI分割特效");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_AI_CUT)) {
            features.add("使用AICut");
        }

        if (this.flags.has(FeatureEventFlags.FeatureFlag.USED_DRAWING)) {
            features.add("使用绘图功能");
        }

        // Events are sent only here. Nothing is logged for flags added after this call until it is
        // called again.
        this.logFeatureList(features);
    }

    /**
     * All nineteen visitors are built before the null check, so every getter is called even when
     * there is no root. Some are requested more than once: the PIP judger four times and the
     * effect judger three times.
     */
    public void applyFeatureActions(ProjectX projectX, long duration, FeatureEventTracker.MaterialGetters getters) {
        FilterMaterialTracker filterMaterialTracker = new FilterMaterialTracker(this, getters.getEffectJudger());
        WrapperUsageTracker wrapperUsageTracker = new WrapperUsageTracker(this, getters.getPIPJudger());
        BackgroundMaterialTracker bgTracker = new BackgroundMaterialTracker(this);
        AudioMaterialTracker audioTracker = new AudioMaterialTracker(this);
        TransitionUsageTracker transXT = new TransitionUsageTracker(this);
        KeyframeMaterialTracker keyframeTracker = new KeyframeMaterialTracker(this);
        // The only visitor kept in use after the walk: it also receives the save duration. It
        // needs the video getter and the mixer type getter.
        MaterialUsageTracker naterialUsageTs = new MaterialUsageTracker(this, getters.getVideoGetter(), getters.getMixerTypeGetter());
        FilterAdjustReporter filterAdjustReporter = new FilterAdjustReporter(this);
        BackgroundReporter backgroundReporter = new BackgroundReporter(this, getters.getBgGetter());
        PipBlendReporter pipBlendReporter = new PipBlendReporter(this, getters.getBlendGetter());
        EffectReporter effectReporter = new EffectReporter(this, getters.getEffectJudger(), getters.getEffectGetter());
        FilterReporter filterReporter = new FilterReporter(this, getters.getEffectJudger(), getters.getFilterGetter());
        PipDrawReporter pipDrawReporter = new PipDrawReporter(this, getters.getMixerTypeGetter(), getters.getPIPJudger());
        AudioReporter audioReporter = new AudioReporter(this);
        StickerReporter stickerReporter = new StickerReporter(this, getters.getPIPJudger());
        OneKeyReporter oneKeyReporter = new OneKeyReporter(this, getters.getPIPJudger(), getters.getSupportGetter());
        FontReporter fontReporter = new FontReporter(this);
        TextStyleReporter stylereportre = new TextStyleReporter(this);
        TransitionEventReporter transtionReporter = new TransitionEventReporter(this, getters.getTransGetter());
        // The root is held as a BaseMaterial because acceptAction is called on it.
        BaseMaterial baseMaterial = projectX.getRootMaterial();
        // With no root material, no visitor runs and the save duration is not recorded either.
        if (baseMaterial != null) {
            // Each acceptAction is a separate pass over the material tree, in the order listed. A
            // visitor that reads flags set by an earlier one depends on this order.
            baseMaterial.acceptAction(filterMaterialTracker);
            baseMaterial.acceptAction(wrapperUsageTracker);
            baseMaterial.acceptAction(bgTracker);
            baseMaterial.acceptAction(audioTracker);
            baseMaterial.acceptAction(transXT);
            baseMaterial.acceptAction(keyframeTracker);
            baseMaterial.acceptAction(naterialUsageTs);
            baseMaterial.acceptAction(filterAdjustReporter);
            baseMaterial.acceptAction(backgroundReporter);
            baseMaterial.acceptAction(pipBlendReporter);
            baseMaterial.acceptAction(effectReporter);
            baseMaterial.acceptAction(filterReporter);
            baseMaterial.acceptAction(pipDrawReporter);
            baseMaterial.acceptAction(audioReporter);
            baseMaterial.acceptAction(stickerReporter);
            baseMaterial.acceptAction(fontReporter);
            baseMaterial.acceptAction(oneKeyReporter);
            baseMaterial.acceptAction(stylereportre);
            baseMaterial.acceptAction(transtionReporter);
            // Runs after all nineteen passes, so this visitor's walk has finished before the
            // duration is handed to it. The duration is forwarded unchanged.
            naterialUsageTs.recordSaveDuration(duration);
        }

    }

    @Override
    public String toString() {
        // Delegates to the flag set, so the text reflects the flags currently set.
        return this.flags.toString();
    }

    /**
     * The ten collaborators that the listeners and visitors need, supplied by the caller.
     * applyFeatureActions calls every accessor at least once. registerProjectListeners uses only
     * getPIPJudger and getVideoGetter, so an implementation used only there still has to supply
     * the other eight methods.
     */
    public interface MaterialGetters {
        StyleProvider getMixerTypeGetter();

        TitleProvider getBlendGetter();

        DescriptionProvider getFilterGetter();

        DetailProvider getEffectGetter();

        StateChecker getVideoGetter();

        LabelProvider getBgGetter();

        EffectChecker getEffectJudger();

        MaterialInfoProvider getPIPJudger();

        TextProvider getTransGetter();

        TagProvider getSupportGetter();
    }
}
