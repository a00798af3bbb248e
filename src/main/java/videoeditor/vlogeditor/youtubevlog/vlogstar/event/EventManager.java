/*
 * Records a user's editing choices in a video editor and reports them as analytics events through
 * the static methods of EventStorage. One instance is shared through getEventManagerInstance(). UI
 * code first stores a pending choice through setters such as videoFilter, setAnimTextStyle,
 * addEffectType or addTouchType, and a later send or report method turns it into events, mostly
 * clearing it afterwards. initialization() and setPlayView() must run before the methods that use
 * videoProject or playView. Keyframe counters build up over a session in keyframe(VideoSticker),
 * keyframeTouch and stickerKeyFrameSizeCount, and keyframe() reports whichever kind was more
 * frequent.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.event;

import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.eventlog.a;
import mobi.alriro.ffplayerlib.core.TimedPart;
import mobi.alriro.ffplayerlib.core.EditorVideoProject;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.RecorderAudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoStickerRes;
import mobi.alriro.systextlib.src.FontRes;
import mobi.alriro.systextlib.src.FontManager;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgManagers;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.WBImageGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayView;

public class EventManager {
    /**
     * Created when the class loads; the constructor is private, so every caller shares this one
     * instance and the pending state in it.
     */
    private static EventManager eventManager = new EventManager();
    private String TAG = "EventManager";
    /**
     * Pending background choice from backgroundNameVlogU; adjustBackgroundVlogU reports it and
     * then sets it back to null.
     */
    private WBRes bgWBRes;
    /**
     * Pending font, set from a sticker in setAnimTextStyleVlogU; the text send methods set it to
     * null once it has been reported.
     */
    private Typeface typeface;
    private String textAnim;
    private String textAnimation;
    private String textRewriteType;
    private String transType;
    private VideoPlayView playView;
    private EditorVideoProject videoProject;
    /**
     * Touch names, and the timed parts in touchAnimParts, queue up until touchType() reports and
     * empties both lists.
     */
    private List<WBRes> touchWBRes;
    /**
     * addEffectType adds to effectWBRes and partInterfaces together and delEffectType removes from
     * both, so index i in each list describes the same effect.
     */
    private List<WBRes> effectWBRes;
    private List<WBRes> stickerWBRes;
    private List<TimedPart> partInterfaces;
    private List<FilterPart> filterParts;
    private List<TimedPart> touchAnimParts;

    /**
     * Sticker whose style was copied into the text* fields below; the text send methods compare
     * its current values against that copy.
     */
    private AnimTextSticker animTextSticker;
    private List<VideoSticker> videoStickers;
    private int animTextStickerKeyFrameLocationCount = 0;// 文字关键帧Location次数
    private int animTextStickerKeyFrameSizeCount = 0;// 文字关键帧Size次数
    private int stickerKeyFrameLocationCount = 0;// 贴纸关键帧Location次数
    private int stickerKeyFrameSizeCount = 0;// 贴纸关键帧Size次数

    /**
     * Start time recorded by setSplitValue; clickDelete compares a deleted part's start time
     * against it.
     */
    private long videoSplitStartTime;
    private long currentTimeMillis = 0;//开始渲染时间
    /**
     * Passed as is to EventStorage.processingBack; set to "Yes" by processingInterrupt and back to
     * "No" after each report.
     */
    private String processingBack = "No";

    private boolean isFilterEntrance;//是否从滤镜入口进入
    private boolean isSelectAllVideo;
    private boolean isTextCopyClick;
    private boolean isVlogUTypeClick;
    private boolean isLabelClick;

    private boolean isKeyFrameTouch; //关键帧拖动
    private boolean isKeyFrameLongPress; //关键帧长按显示
    /**
     * firstTouch and firstFrame let each keyframe gesture report only once until keyframe() sets
     * both back to true.
     */
    boolean firstTouch = true;
    boolean firstFrame = true;
    /**
     * Set by setScaleSticker; while it is true the keyframe methods skip location counting, and
     * stickerKeyFrameSizeCount counts a size change and clears it.
     */
    private boolean isScaleSticker;
    private boolean isSplit;
    private boolean isOne;
    private boolean isMuteClick;
    private boolean isSpeedClick;
    private String filterName;
    private VideoSticker theSelectVideoSticker;

    /**
     * Background palette index; adjustBackgroundVlogU uses it to pick the resource set and a name
     * suffix for values 0 to 2.
     */
    private int bgSelectPos = 0;
    /**
     * The five text* values are a snapshot taken by setAnimTextStyle or setAnimTextStyleVlogU.
     */
    private int textBgColor = 0;
    private int textBorderColor = 0;
    private int textShadowColor = 0;
    private int textColor = 0;
    private int textBgRound = 0;

    /**
     * Its fields b and c are read in galleryImportedVideo as an intent extra key and the value to
     * match.
     */
    private a collectionEvents;

    /**
     * Creates every list empty, so the add, delete and report methods never meet a null list.
     */
    private EventManager() {
        touchWBRes = new ArrayList<>();
        effectWBRes = new ArrayList<>();
        stickerWBRes = new ArrayList<>();
        videoStickers = new ArrayList<>();
        partInterfaces = new ArrayList<>();
        filterParts = new ArrayList<>();
        touchAnimParts = new ArrayList<>();
        collectionEvents = new a();
    }

    public static EventManager getEventManagerInstance() {
        return eventManager;
    }

    /**
     * 保存当前的视频编辑项目
     *
     * @param videoProject 当前视频项目
     */
    public void initialization(EditorVideoProject videoProject) {
        // sendSaveEvent is the only method here that checks videoProject for null;
        // editVideoFilter, recordingTime, backgroundType and the reverse counters use it directly.
        this.videoProject = videoProject;
    }

    public void setPlayView(VideoPlayView playView) {
        this.playView = playView;
    }

    // 滤镜
    public void videoFilterSelectAllVlogU(boolean isSelectAll) {
        // Read only by editVideoFilter, to choose between "Yes" and "No" for the apply-to-all
        // event.
        isSelectAllVideo = isSelectAll;
    }

    public void videoFilter(String filterName, boolean isOne, boolean isEntrance) {
        this.filterName = filterName;
        this.isOne = isOne;
        this.isFilterEntrance = isEntrance;
    }

    /**
     * Reports once per pending filter: filterName is cleared at the end, so calling again does
     * nothing until videoFilter stores a new name. The apply event needs more than one part and
     * isOne false; for example, 3 parts with isSelectAllVideo true report "Yes", and a single part
     * reports no apply event.
     */
    public void editVideoFilter() {
        if (filterName != null) {
            if (videoProject.getVideoParts().size() > 1 && !isOne) {
                if (isSelectAllVideo)
                    EventStorage.filterApply("Yes");
                else
                    EventStorage.filterApply("No");
            }
            if (isFilterEntrance) {
                EventStorage.filterChoose(filterName);
            } else {
                EventStorage.editVideoFilter(filterName);
            }
            filterName = null;
        }
    }

    // 音乐
    public void setMusicType(MusicRes musicRes) {
        String musicType = musicRes.getMusicType();
        // A music resource with no type produces no event.
        if (musicType != null) {
            musicAdd(musicType);
        }
    }

    public void musicAdd(String musiced) {
        EventStorage.musicAdded(musiced);
    }

    public void musicEffects(String musicEffect) {
        EventStorage.musicEffects(musicEffect);
    }

    /**
     * 设置音乐来源。
     *
     * @param musicFrom 音乐来源
     */
    public void musicFrom(String musicFrom) {
        EventStorage.musicFrom(musicFrom);
    }

    // 录音
    public void recordingTime(RecorderAudioPart recorderAudioPart) {
        double lengthInTime = recorderAudioPart.getLengthInTime();
        // The length is reported first, and then the location check below runs on the same value.
        EventStorage.recordingTime(lengthInTime);
        // A recording within 100 of videoProject.getTotalTime() counts as covering the whole length, and so
        // does one longer than getTotalTime(), since the difference is then negative. Example: getTotalTime()=30000 and
        // length 29950 gives 50, so it is reported as overall.
        if (videoProject.getTotalTime() - lengthInTime < 100) {
            EventStorage.recordingAddedLocation("voiceOver_overall_length");
        } else {
            EventStorage.recordingAddedLocation("voiceOver_Others");
        }
    }

    // 背景
    public void backgroundType() {
        // The touch type is read from the play view and then reset to "No touch", so a later
        // report does not count the same touch again; this needs setPlayView to have run.
        EventStorage.adjustBackgroundAdd(videoProject);
        EventStorage.adjustBackgroundChoose(playView.getOesPlayView().getTouchType());
        playView.getOesPlayView().setTouchType("No touch");
        EventStorage.isBgTouch = false;
    }

    public void setBgType(int bgSelectPos) {
        this.bgSelectPos = bgSelectPos;
    }

    public void setBgTouch() {
        EventStorage.isBgTouch = true;
    }

    public void backgroundNameVlogU(WBRes wbRes) {
        this.bgWBRes = wbRes;
    }

    /**
     * Walks every group of the palette chosen by bgSelectPos and reports the group name for each
     * entry equal to bgWBRes. The loop does not stop at the first match, so each equal entry is
     * reported. A COLOR group gets a palette suffix: bgSelectPos 1 gives "COLOR_Morandi", and
     * values above 2 leave plain "COLOR".
     */
    public void adjustBackgroundVlogU() {
        if (bgWBRes != null) {
            List<WBImageGroupRes> resList =
                    BgManagers.getInstance(VlogUApplication.context, bgSelectPos).getResList();
            for (int i = 0; i < resList.size(); i++) {
                WBImageGroupRes wbImageGroupRes = resList.get(i);
                List<WBRes> list = wbImageGroupRes.getResList();
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).equals(bgWBRes)) {
                        String classGroupName = wbImageGroupRes.getName();
                        if (classGroupName.equals("COLOR")) {
                            if (bgSelectPos == 0) {
                                classGroupName += "_Basic color";
                            } else if (bgSelectPos == 1) {
                                classGroupName += "_Morandi";
                            } else if (bgSelectPos == 2) {
                                classGroupName += "_Macaron";
                            }
                        }
                        EventStorage.adjustBackgroundAdd(classGroupName);
                    }
                }
            }
            // The touch type is reported only when a background was chosen, but the state below is
            // reset in both cases.
            EventStorage.adjustBackgroundChooseVlogU(playView.getOesPlayView().getTouchType());
            playView.getOesPlayView().setTouchType("No touch");
        }
        bgWBRes = null;
        EventStorage.isBgTouch = false;
    }

    public void adjustBackgroundAdd(String typeName) {
        EventStorage.adjustBackgroundAdd(typeName);
    }

    // 改变速度
    public void sendSpeed() {
        // Reports only after setPlaySpeedAnalysis has set the flag, and then clears it so each
        // speed change is reported once; it reads playView.getNowPart() directly.
        if (isSpeedClick) {
            EventStorage.editVideoSpeed(playView.getNowPart().getPlaySpeedMultiple());
            isSpeedClick = false;
        }
    }

    // 速度调节
    public void setPlaySpeedAnalysis() {
        // Resets the current part's adjust multiple to 1 only when a part exists, but sets the
        // flag in either case.
        if (playView != null && playView.getNowPart() != null)
            playView.getNowPart().setPlayAdjustSpeedMultiple(1);
        this.isSpeedClick = true;
    }

    // 导出
    public void export(long currentTimeMillis) {
        // 导出视频时长计算
        long l = System.currentTimeMillis() - currentTimeMillis;
        EventStorage.exportVideo(videoProject, l);
    }

    // 渲染
    public void nowTimeMillis() {
        // Marks the start of rendering for processing().
        currentTimeMillis = System.currentTimeMillis();
    }

    public void processing() {
        long time = System.currentTimeMillis() - currentTimeMillis;//获取渲染总时间
        // Integer division drops the remainder, so a 2500 ms render is reported as 2 seconds.
        EventStorage.processingTime(time / 1000);//渲染总时间
        EventStorage.processingBack(processingBack);//渲染是否回退
        // Reset so that the next render reports "No" unless processingInterrupt runs again.
        processingBack = "No";
    }

    public void processingInterrupt() {
        processingBack = "Yes";
    }

    //关键帧
    public void setKeyFrameTouch(boolean isKeyFrame) {
        isKeyFrameTouch = isKeyFrame;
    }

    public void setKeyFrameLongPress(boolean isKeyFrame) {
        isKeyFrameLongPress = isKeyFrame;
    }

    /**
     * Reports a keyframe drag only while isKeyFrameTouch is set, and only once per session because
     * firstFrame is cleared here. Text stickers and other stickers go to different events.
     * Location is counted only when no scale is pending, since a scale is counted by
     * stickerKeyFrameSizeCount.
     */
    public void keyframe(VideoSticker videoSticker) {
        if (videoSticker != null && isKeyFrameTouch && firstFrame) {
            if (videoSticker instanceof AnimTextSticker) {
                EventStorage.textMovement("Keyframe");
            } else {
                EventStorage.stickerMovement("Keyframe");
            }
            if (!isScaleSticker) {
                stickerKeyFrameLocationCount(videoSticker);
            }
            firstFrame = false;
        }
    }

    /**
     * Same pattern for a long press, gated by firstTouch; both paths add to the same location
     * counters, so one session with both gestures counts location twice.
     */
    public void keyframeTouch(VideoSticker videoSticker) {
        if (videoSticker != null && isKeyFrameLongPress && firstTouch) {
            if (videoSticker instanceof AnimTextSticker) {
                EventStorage.textMovement("Touch");
            } else {
                EventStorage.stickerMovement("Touch");
            }
            if (!isScaleSticker) {
                stickerKeyFrameLocationCount(videoSticker);
            }
            firstTouch = false;
        }
    }

    // 文字
    public void textCopy() {
        isTextCopyClick = true;
    }

    public void textTypeButton() {
        isVlogUTypeClick = true;
    }

    public void textCopy(String textCopy) {
        // The flag is never cleared here, so once textCopy() has run, every later call reports.
        if (isTextCopyClick) {
            EventStorage.textCopy(textCopy);
        }
    }

    /**
     * Finds the pending typeface's index in InstaTextView.getTfList() and takes the FontManager
     * resource at that same index, so it relies on both lists using the same order. Fonts whose
     * icon type is CACHE are not reported, but typeface is still cleared on any match; with no
     * match it stays pending.
     */
    public void sendTextType() {
        if (typeface != null) {
            FontManager fontManager = FontManager.getInstance(VlogUApplication.context);
            List<Typeface> tfList = InstaTextView.getTfList();
            for (int j = 0; j < tfList.size(); j++) {
                Typeface typeface1 = tfList.get(j);
                if (typeface1.equals(typeface)) {
                    FontRes f = fontManager.getRes(j);
                    if (f.getIconType() != WBRes.LocationType.CACHE) {
                        sendTextEvent(f.getName());
                    }
                    typeface = null;
                }

            }
        }
    }

    public void sendTextEvent(String font) {
        EventStorage.textFont(font);
    }

    /**
     * The font lookup runs only for text stickers, uses the same index matching as sendTextType,
     * and has no CACHE filter.
     */
    public void sendTextEvent(VideoSticker videoSticker) {
        if (videoSticker != null) {
            if (videoSticker instanceof AnimTextSticker) {
                if (typeface != null) {
                    FontManager fontManager = FontManager.getInstance(VlogUApplication.context);
                    List<Typeface> tfList = InstaTextView.getTfList();
                    for (int j = 0; j < tfList.size(); j++) {
                        Typeface typeface1 = tfList.get(j);
                        if (typeface1.equals(typeface)) {
                            WBRes result = fontManager.getRes(j);
                            EventMethods.textFont(result.getName());//字体
                            Log.i("event","软件字体："+result.getName());
                            typeface = null;
                        }

                    }
                }
            }
        }

        // Flushes the stickers queued by addSticker no matter what sticker was passed in, null
        // included, and then empties the queue so each is reported once.
        for (int i = 0; i < videoStickers.size(); i++) {
            VideoSticker videoSticker1 = videoStickers.get(i);
            EventStorage.stickerChoose(videoSticker1.getGroupName());

        }
        videoStickers.clear();
    }

    public void sendPhotoAnimation() {
        // textAnim is never cleared, so repeated calls report the same animation again.
        if (textAnim != null) {
            EventStorage.photoAnimation(textAnim);
        }
    }

    public void photoAnimation(String textAnim) {
        this.textAnim = textAnim;
    }

    /**
     * Each style property that differs from the snapshot yields one textStyle event; for example,
     * a snapshot text color of white against a current red reports "Text color". The snapshot is
     * not refreshed here, so a second call reports the same changes again.
     */
    public void textChangeEvent() {
        sendTextType();
        if (textAnimation != null) {
            EventStorage.textAnimation(textAnimation);
            textAnimation = null;
        }
        if (animTextSticker != null) {
            if (textColor != animTextSticker.getTextColor()) {
                EventStorage.textStyle("Text color");
            }
            if (textBorderColor != animTextSticker.getBorderColor()) {
                EventStorage.textStyle("Border color");
            }
            if (textShadowColor != animTextSticker.getShadowColor()) {
                EventStorage.textStyle("Shadow color");
            }
            if (textBgColor != animTextSticker.getBgColor()) {
                EventStorage.textStyle("Label color");
            }
            // The label radius is reported only after isLabelRadius(): "Yes" if the rounding
            // changed, otherwise "No", and then the flag is cleared.
            if (isLabelClick) {
                if (textBgRound != animTextSticker.getBgRound()) {
                    EventStorage.textLabelRadius("Yes");
                } else {
                    EventStorage.textLabelRadius("No");
                }
                isLabelClick = false;
            }
        }
    }

    public void sendTextVLogU() {
        // Unlike textChangeEvent, passes the Typeface itself and reports it only after
        // textTypeButton() has set isVlogUTypeClick; the rest mirrors textChangeEvent.
        if (typeface != null && isVlogUTypeClick) {
            EventStorage.textFont(typeface);
            typeface = null;
            isVlogUTypeClick = false;
        }
        if (textAnimation != null) {
            EventStorage.textAnimation(textAnimation);
            textAnimation = null;
        }
        if (animTextSticker != null) {
            if (textColor != animTextSticker.getTextColor()) {
                EventStorage.textStyle("Text color");
            }
            if (textBorderColor != animTextSticker.getBorderColor()) {
                EventStorage.textStyle("Border color");
            }
            if (textShadowColor != animTextSticker.getShadowColor()) {
                EventStorage.textStyle("Shadow color");
            }
            if (textBgColor != animTextSticker.getBgColor()) {
                EventStorage.textStyle("Label color");
            }
            if (isLabelClick) {
                if (textBgRound != animTextSticker.getBgRound()) {
                    EventStorage.textLabelRadius("Yes");
                } else {
                    EventStorage.textLabelRadius("No");
                }
                isLabelClick = false;
            }
        }
    }

    /**
     * Must run before textChangeEvent or sendTextVLogU for their comparisons to mean anything; it
     * reads from the sticker straight away, so the sticker must not be null.
     */
    public void setAnimTextStyle(AnimTextSticker animTextSticker) {
        this.animTextSticker = animTextSticker;
        textBgColor = animTextSticker.getBgColor();
        textBorderColor = animTextSticker.getBorderColor();
        textShadowColor = animTextSticker.getShadowColor();
        textColor = animTextSticker.getTextColor();
        textBgRound = animTextSticker.getBgRound();
    }

    public void setAnimTextStyleVlogU(AnimTextSticker animTextSticker) {
        // Takes the sticker's current typeface as the pending font, so a later send reports it.
        setAnimTypeface(animTextSticker.getTypeface());
        this.animTextSticker = animTextSticker;
        textBgColor = animTextSticker.getBgColor();
        textBorderColor = animTextSticker.getBorderColor();
        textShadowColor = animTextSticker.getShadowColor();
        textColor = animTextSticker.getTextColor();
        textBgRound = animTextSticker.getBgRound();
    }

    private void setAnimTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setTextAnimation(String textAnimation) {
        this.textAnimation = textAnimation;
    }

    public void isLabelRadius() {
        isLabelClick = true;
    }

    public void setTextRewrite(String typeName) {
        textRewriteType = typeName;
    }

    public void sendTextRewriteVlogU(String typeName) {
        EventStorage.textRewrite(typeName);
    }

    public void sendTextRewrite() {
        // The pending rewrite type is reported once and then cleared; sendTextRewriteVlogU reports
        // right away instead.
        if (textRewriteType != null) {
            EventStorage.textRewrite(textRewriteType);
            textRewriteType = null;
        }
    }

    // 图层
    public void isMuteClick() {
        isMuteClick = true;
    }

    public void clickDelete(VideoPart vp) {
        // Acts only after setSplitValue has marked a split. A part whose start time equals the
        // recorded one is reported as the original, and any other part as the new one. The flag is
        // then cleared, so each split gives one event.
        if (isSplit) {
            if (videoSplitStartTime == vp.getStartTime()) {
                EventStorage.editVideoSplit("Delete the original");
            } else {
                EventStorage.editVideoSplit("Delete the new one");
            }
            isSplit = false;
        }
    }

    // 下载素材
    public void downLoadMaterial() {
        EventStorage.draftProcess("Ok, Download");
    }

    // 清除草稿
    public void clearMaterial() {
        EventStorage.draftProcess("Clear the rest");
    }

    // 物理返回键
    public void onKeyDownMaterial() {
        EventStorage.draftProcess("物理返回");
    }

    // 发送转场类型
    public void sendTransType() {
        // transType is not cleared, so each call reports the last stored type again.
        if (transType != null)
            EventStorage.transitionAnimation(transType);
    }

    public void transType(String transType) {
        this.transType = transType;
    }

    //选择贴纸
    public void stickerChoose(VideoStickerRes videoStickerRes) {
        EventStorage.stickerChoose(videoStickerRes.getGroupName());
    }

    public void clipEdit() {

    }

    // 文字关键帧
    public int getAnimTextStickerKeyFrameLocationTotal() {
        return animTextStickerKeyFrameLocationCount;
    }

    public int getAnimTextStickerKeyFrameSizeTotal() {
        return animTextStickerKeyFrameSizeCount;
    }

    // 贴纸修饰关键帧
    public int getStickerKeyFrameLocationTotal() {
        return stickerKeyFrameLocationCount;
    }

    public int getStickerKeyFrameSizeTotal() {
        return stickerKeyFrameSizeCount;
    }

    // 倒放次数
    public void setReverseTotal() {
        // The count lives on the project; sendSaveEvent reports it and sets it back to zero.
        videoProject.setReverseTotal(videoProject.getReverseTotal() + 1);
    }

    public void setReverseSuccessfulTotal() {
        videoProject.setReverseSuccess(videoProject.getReverseSuccess() + 1);
    }

    /**
     * Ends a keyframe session and lets both gesture events fire again. For stickers and for text,
     * it reports whichever count is larger and zeroes only that one. For example, location 3 and
     * size 1 report "Location" and leave size at 1 for the next session. A tie, including 0 and 0,
     * reports nothing and keeps both counts.
     */
    public void keyframe() {
        firstTouch = true;
        firstFrame = true;
        if (getStickerKeyFrameLocationTotal() > getStickerKeyFrameSizeTotal()) {
            EventStorage.stickerKeyframe("Location");
            stickerKeyFrameLocationCount = 0;
        } else if (getStickerKeyFrameLocationTotal() < getStickerKeyFrameSizeTotal()) {
            EventStorage.stickerKeyframe("Size");
            stickerKeyFrameSizeCount = 0;
        }

        if (getAnimTextStickerKeyFrameLocationTotal() > getAnimTextStickerKeyFrameSizeTotal()) {
            EventStorage.textKeyframe("Location");
            animTextStickerKeyFrameLocationCount = 0;
        } else if (getAnimTextStickerKeyFrameLocationTotal() < getAnimTextStickerKeyFrameSizeTotal()) {
            EventStorage.textKeyframe("Size");
            animTextStickerKeyFrameSizeCount = 0;
        }
    }

    public void stickerKeyFrameLocationCount(VideoSticker videoSticker) {
        // The sticker is remembered as selected, so a later stickerKeyFrameSizeCount counts
        // against it; a null sticker clears the selection and counts nothing.
        theSelectVideoSticker = videoSticker;
        if (theSelectVideoSticker != null) {
            if (theSelectVideoSticker instanceof AnimTextSticker) {
                animTextStickerKeyFrameLocationCount++;
                Log.i("TAG", "AnimTextSticker:" + theSelectVideoSticker);
            } else {
                stickerKeyFrameLocationCount++;
                Log.i("TAG", "theSelectVideoSticker:" + theSelectVideoSticker);
            }
        }
    }

    public void stickerKeyFrameSizeCount() {
        // Counts only after setScaleSticker, against the sticker last selected; the flag is
        // cleared even when no sticker is selected.
        if (isScaleSticker) {
            if (theSelectVideoSticker != null) {
                if (theSelectVideoSticker instanceof AnimTextSticker) {
                    animTextStickerKeyFrameSizeCount++;
                    Log.i("TAG", "AnimTextSticker:" + theSelectVideoSticker);
                } else {
                    stickerKeyFrameSizeCount++;
                    Log.i("TAG", "theSelectVideoSticker:" + theSelectVideoSticker);
                }
            }
            isScaleSticker = false;
        }
    }

    public void addTouchType(WBRes res) {
        touchWBRes.add(res);
    }

    public void touchType() {
        // Reports every queued touch name and then every touch duration, which is end minus start
        // in the part's own time units; both queues are then emptied.
        for (int i = 0; i < touchWBRes.size(); i++) {
            EventStorage.touchType(touchWBRes.get(i).getName());//触屏次数
        }
        touchWBRes.clear();

        for (int i = 0; i < touchAnimParts.size(); i++) {
            TimedPart lastTouch = touchAnimParts.get(i);
            long duration = lastTouch.getEndTime() - lastTouch.getStartTime();
            EventStorage.touchDuration(duration);//触屏时间
        }
        touchAnimParts.clear();
    }

    public void addTouchAnimParts(TimedPart lastTouch) {
        touchAnimParts.add(lastTouch);
    }

    public void delTouchAnimParts() {
        // The delete methods below undo the most recent entry, and do nothing on an empty list.
        if (touchAnimParts.size() > 0) {
            touchAnimParts.remove(touchAnimParts.size() - 1);
        }
    }

    public void delTouchType() {
        if (touchWBRes.size() > 0) {
            touchWBRes.remove(touchWBRes.size() - 1);
        }
    }
    public void delEffectType() {
        // Removes from both effect lists together so their indexes stay paired.
        if (effectWBRes.size() > 0) {
            effectWBRes.remove(effectWBRes.size() - 1);
        }
        if (partInterfaces.size() > 0) {
            partInterfaces.remove(partInterfaces.size() - 1);
        }
    }
    public void effectType() {
        // Reports all effect names first and then all durations, each computed as end minus start,
        // and then empties both lists.
        for (int i = 0; i < effectWBRes.size(); i++) {
            EventStorage.effectChooseType(effectWBRes.get(i).getName());//特效类型
        }
        effectWBRes.clear();

        for (int i = 0; i < partInterfaces.size(); i++) {
            TimedPart effectPart = partInterfaces.get(i);
            long duration = effectPart.getEndTime() - effectPart.getStartTime();
            EventStorage.effectChooseDuration(duration);//特效时长
        }
        partInterfaces.clear();
    }

    public void addEffectType(WBRes wbRes, TimedPart videoPartInterface) {
        effectWBRes.add(wbRes);
        partInterfaces.add(videoPartInterface);
    }

    public void sendEffectVlogU(WBRes res) {
        if (res != null)
            EventStorage.effectChooseType(res.getName());
    }


    public void sendSaveEvent() {
        // For each part it reports mute and speed adjustment every time, and mirror, rotation and
        // flip only when present. setPlaySpeedZero runs after each part's speed is reported. The
        // reverse statistics are reported once after the loop and then zeroed, so the next save
        // starts counting again.
        if (videoProject == null)return;
        List<VideoPart> videoParts = videoProject.getVideoParts();
        for (int i = 0; i < videoParts.size(); i++) {
            VideoPart videoPart = videoParts.get(i);
            EventStorage.editVideoMute(videoPart);//静音

            if (videoPart.isMirror()) {
                EventStorage.editVideoMirror("Yes");//镜像
            }

            if (videoPart.getRotate() != 0) {
                EventStorage.editVideoRotate("Yes");//旋转
            }

            if (videoPart.isFlip()) {
                EventStorage.editVideoFlip("Yes");//翻转
            }

            EventStorage.editVideoSpeedAdjust(videoPart.getPlayAdjustSpeedMultiple());//局部变速
            videoPart.setPlaySpeedZero();
        }

        EventStorage.editVideoReverse(videoProject);//倒放
        videoProject.setReverseTotal(0);
        videoProject.setReverseSuccess(0);
    }

    public void galleryImportedVideo(Intent data, EditorVideoProject player) {
        // Reads the extra with -1 as the default when it is absent, and reports only when it
        // equals collectionEvents.c.
        int type = data.getIntExtra(collectionEvents.b, -1);
        if (type == collectionEvents.c) {
            EventStorage.galleryImportedVideo(player);//从相册导入多个视频
        }
    }

    public void addSticker(VideoSticker videoSticker) {
        // Queued until sendTextEvent(VideoSticker) reports the group names and empties the queue.
        videoStickers.add(videoSticker);
    }

    public void setTheSelectVideoSticker(VideoSticker videoSticker) {
        this.theSelectVideoSticker = videoSticker;

    }

    public void unSelectVideoSticker() {
        this.theSelectVideoSticker = null;
    }

    // 贴纸缩放
    public void setScaleSticker() {
        // Also stops the keyframe methods from counting location until stickerKeyFrameSizeCount
        // clears the flag.
        this.isScaleSticker = true;
    }

    public void setSplitValue(boolean isSplit, long startTime) {
        this.isSplit = isSplit;
        // The start time is kept for the next clickDelete, which compares it with the deleted
        // part's start time.
        videoSplitStartTime = startTime;
    }
}
