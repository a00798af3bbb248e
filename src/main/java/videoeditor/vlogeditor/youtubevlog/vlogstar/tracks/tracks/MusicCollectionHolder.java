/*
 * Draws the music-collection row of the main tracks view: a rounded background, a waveform for
 * each collected audio part, and an icon with a label. The label and icon show the add-music look
 * while the list is empty and switch to the collection look once addAudioWaveParts adds a part.
 * delAudioWavePart switches them back when the list becomes empty. postLocationData sets the row
 * bounds and the icon and text positions that draw() uses, and wave parts copy the row bounds when
 * added, so the row should be positioned before parts are added. Scale, alpha and per-source
 * refreshes are forwarded to each wave part.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.AudioDecoder;
import mobi.alriro.ffplayerlib.part.AudioPart;
import utils.DensityUtil;
import mobi.alriro.videotracks.r;
import mobi.alriro.videotracks.t.k;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.MainMultipleTracksView;

/**
 * 音乐合集Item
 */

public class MusicCollectionHolder {
    protected Paint paint;
    protected Paint textPaint;
    protected RectF location;
    protected Drawable addIcon;
    protected Rect addIconRect;
    protected String addMusic;
    /**
     * height is converted to px in the constructor, while paddingTop is used as written.
     */
    protected int height = 26, paddingTop = 14;
    /**
     * Text baseline, computed in postLocationData from the label in use at that moment; it is not
     * recomputed when the label changes.
     */
    protected int textY;
    protected int addIconWidth = 12;
    protected int paddingLeft = 4;
    float round;
    private float pxTimeScale = 0;
    List<AudioWavePart> audioWaveParts;
    /**
     * Extra x shift applied to the icon and label so they stay visible when the row's left edge is
     * scrolled off; set by setVisibleRange.
     */
    float iconLeftMagin = 0;


    public MusicCollectionHolder() {
        height = DensityUtil.dip2px(r.a, height);
        paddingLeft = DensityUtil.dip2px(r.a, paddingLeft);

        addIconWidth = DensityUtil.dip2px(r.a, addIconWidth);

        addIcon = r.a.getResources().getDrawable(R.mipmap.img_edit_add);

        round = DensityUtil.dip2px(r.a, 2f);

        location = new RectF();
        addIconRect = new Rect();
        paint = new Paint();
        paint.setColor(0xff2c2d2f);
        textPaint = new Paint();
        textPaint.setColor(0xffe1e1e1);
        textPaint.setTypeface(VlogUApplication.TextFont);
        textPaint.setTextSize(DensityUtil.sp2px(r.a, 12));
        addMusic = r.a.getString(R.string.add_music);
        audioWaveParts = new ArrayList<>();

    }

    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        addIcon.setAlpha(alpha);
        paint.setAlpha(alpha);
        for (int i = 0; i < audioWaveParts.size(); i++) {
            audioWaveParts.get(i).setAlpha(alpha);
        }
    }

    public void setPxTimeScale(float pxTimeScale) {
        this.pxTimeScale = pxTimeScale;
        for (int i = 0; i < audioWaveParts.size(); i++) {
            audioWaveParts.get(i).setPxTimeScale(pxTimeScale);
        }

    }

    /**
     * For example, location.left 100 with visibleLeftMagin 250 gives a shift of 150; when the row
     * starts inside the visible area the shift is 0.
     */
    public void setVisibleRange(float visibleLeftMagin, float iconRightMagin) {
        if (location.left < visibleLeftMagin) {
            iconLeftMagin = visibleLeftMagin - location.left;
        } else {
            iconLeftMagin = 0;
        }
    }


    public List<AudioWavePart> getAudioWaveParts() {
        return audioWaveParts;
    }

    /**
     * The row's current bounds are copied into the new part, so postLocationData must have run
     * first. The argument goes to the wave part's constructor, and the holder's stored pxTimeScale
     * is then set on the part.
     */
    public void addAudioWaveParts(AudioPart part, long pxTimeScale) {
        AudioWavePart audioWavePart = new AudioWavePart(pxTimeScale);
        audioWavePart.setPxTimeScale(this.pxTimeScale);
        audioWavePart.postLocationData(location.left, location.top, location.right, location.bottom);
        audioWavePart.setPart(part);
        audioWavePart.setWaveColor(0xff3e799a);
        audioWavePart.setMiniWidth(0);
        audioWaveParts.add(audioWavePart);
        // Adding any part switches the row to the collection label and icon.
        addMusic = r.a.getString(R.string.music_collection);
        addIcon = r.a.getResources().getDrawable(R.mipmap.img_top_music);
    }

    public void clearAudioWaveParts() {
        audioWaveParts.clear();
    }

    /**
     * Only parts whose audio source path equals sources re-read their levels; because of the cast,
     * each part must hold an AudioPart.
     */
    public void updateAudioWaveParts(String sources) {
        for (int i = 0; i < audioWaveParts.size(); i++) {
            if (sources.equals(((AudioPart) audioWaveParts.get(i).getPart()).getAudioSource().getPath())) {
                audioWaveParts.get(i).updateAudioDBs();
            }
        }
    }

    //初始化合集片段的位置
    public void iniTrackPartLocation(MainMultipleTracksView mMainTracksView, String sources) {
        // An empty or null sources repositions every part from its start and end times; otherwise
        // only parts with that source path move.
        if (audioWaveParts != null) {
            for (int i = 0; i < audioWaveParts.size(); i++) {
                AudioPart part = (AudioPart) audioWaveParts.get(i).getPart();
                if (TextUtils.isEmpty(sources)) {
                    audioWaveParts.get(i).setLocation((float) mMainTracksView.time2pix(part.getStartTime()), (float) mMainTracksView.time2pix(part.getEndTime()));
                } else {
                    if (TextUtils.equals(sources, part.getAudioSource().getPath())) {
                        audioWaveParts.get(i).setLocation((float) mMainTracksView.time2pix(part.getStartTime()), (float) mMainTracksView.time2pix(part.getEndTime()));
                        continue;
                    }
                }
            }
        }
    }


    /**
     * Height of the text's tight glyph bounds, which depends on the actual characters rather than
     * the font's full line height.
     */
    public float getTextHeight(Paint textPaint, String text) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * The drawing order sets the stacking: background, then waveforms, then icon and label on top.
     * Both the icon and the label are shifted by iconLeftMagin, and the label starts 9 dp past the
     * icon.
     */
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(location, round, round, paint);
        for (int i = 0; i < audioWaveParts.size(); i++) {
            audioWaveParts.get(i).draw(canvas);
        }
        addIcon.setBounds((int) (addIconRect.left + iconLeftMagin), addIconRect.top, (int) (iconLeftMagin + addIconRect.right), addIconRect.bottom);
        addIcon.draw(canvas);
        canvas.drawText(addMusic, iconLeftMagin + addIconRect.right + DensityUtil.dip2px(r.a, 9), textY, textPaint);
    }

    /**
     * Insets the row by paddingLeft and paddingTop and centers the square icon vertically. For
     * example, a 52 px tall row with a 24 px icon gives iconTop 28, so the icon starts 14 px below
     * the row top. textY places the label's baseline half its bounds height below the icon's
     * center, so the text sits centered on the icon.
     */
    public void postLocationData(int left, int top, int right) {


        location.left = left + paddingLeft;
        location.top = top + paddingTop;

        location.right = right;
        location.bottom = top + height + paddingTop;

        int iconTop = (int) (location.height() - addIconWidth);

        addIconRect.left = (int) (location.left) + DensityUtil.dip2px(r.a, 9);
        addIconRect.top = (int) (location.top) + iconTop / 2;
        addIconRect.right = addIconRect.left + addIconWidth;
        addIconRect.bottom = addIconRect.top + addIconWidth;
        textY = (int) (addIconRect.top + addIconRect.height() / 2.0f + getTextHeight(textPaint, addMusic) / 2);
    }

    //获取所有的音乐合集的音效参数
    public List<AudioDecoder> getAllAudioSources() {
        // Entries whose part is not an AudioPart are skipped; the result is a new list, empty when
        // there are no parts.
        List<AudioDecoder> audioSources = new ArrayList<>();
        List<AudioWavePart> parts = audioWaveParts;
        if (parts != null) {
            for (k part : parts) {
                if (part.getPart() != null && part.getPart() instanceof AudioPart)
                    audioSources.add(((AudioPart) part.getPart()).getAudioSource());
            }
            return audioSources;
        }
        return audioSources;
    }

    /**
     * 从合集中移除指定音频对应的片段
     *
     * @param audioWavePart
     */
    public void delAudioWavePart(AudioPart audioWavePart) {
        // Matches by identity and removes only the first wave part holding this AudioPart.
        if (audioWaveParts != null && audioWaveParts.size() > 0) {
            for (int i = 0; i < audioWaveParts.size(); i++) {
                if (audioWaveParts.get(i).getPart() == audioWavePart) {
                    audioWaveParts.remove(audioWaveParts.get(i));
                    break;
                }
            }
        }
        //如果更新后音乐合集片段为0
        if (audioWaveParts == null || audioWaveParts.size() <= 0) {
            addMusic = r.a.getString(R.string.add_music);
            addIcon = r.a.getResources().getDrawable(R.mipmap.img_edit_add);
        }
    }

    /**
     * Hit-tests against the padded row bounds, so touches in the left or top padding miss.
     */
    public boolean selectTrackPart(float x, float y) {
        return location.contains(x, y);
    }
}
