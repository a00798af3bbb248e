/*
 * Draws one audio clip on a timeline track and turns edge drags into new clip times. draw paints
 * the full-size bar (or a thin line when small), the waveform from audioWavePart, trim handles
 * when selected, an icon and the clip name clipped to the bar, and fade markers. Position, scale,
 * selection and alpha calls first run the parent's logic and then forward to audioWavePart once
 * initAudioWavePart has created it, while draw uses audioWavePart without a null check, so
 * initAudioWavePart has to run before the first draw. changeStartTime and changeEndTime rewrite an
 * AudioPart's timeline and source times, scaled by the audio speed and clamped to minTotalTime and
 * the source bounds. During thumb drags lastLocation keeps the widest extent seen, painted faintly
 * until cancelShowOriPart clears it.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import mobi.alriro.ffplayerlib.core.MusicPart;
import mobi.alriro.ffplayerlib.core.TimedPart;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.ExtractedAudioPart;
import mobi.alriro.ffplayerlib.part.RecorderAudioPart;
import utils.DensityUtil;
import mobi.alriro.videotracks.r;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class MyMusicTrackPart extends MyTouchTrackPartHolder {
    private AudioWavePart audioWavePart;

    private Drawable musicIcon;
    private Rect iconRect;
    private String musicName;
    private int iconWidth, iconHeight, iconRecordedWidth;
    private Paint textPaint;
    /**
     * Fill for the lastLocation ghost: the bar colour at alpha 125 of 255.
     */
    private Paint lastPaint;
    private RectF clipRect;
    private Paint fadePaint;
    /**
     * Reset and rebuilt on each drawFade call; kept as fields so each frame reuses them.
     */
    private Path fadeLeftPath, fadeRightPath;

    /**
     * Fade marker geometry, converted in the constructor from 7, 4, 3.5, 13 and 17 dp to pixels.
     */
    int fadeLeftPadding = 0;
    int fadeBottomPadding = 0;

    int fadeHeight = 0;
    int fadeWidth = 0;
    int fadeWidth2 = 0;

    protected Context context = r.a;

    /**
     * Widest bounds reached while a trim thumb is dragged; null when no ghost should be painted.
     */
    private RectF lastLocation;

    /**
     * Uses the default blue also chosen by setPart's fallback branch, and converts every size from
     * dp to pixels through DensityUtil.dip2px; the track is 30 dp high.
     */
    public MyMusicTrackPart() {
        paint.setColor(Color.parseColor("#6885FF"));
        thumbLinePaint.setColor(Color.parseColor("#6885FF"));
        smallPaint.setColor(Color.parseColor("#CCFFCF9D"));
        textPaint = new Paint();
        textPaint.setTypeface(r.b);
        textPaint.setColor(Color.parseColor("#EEEEEE"));
        textPaint.setTextSize(DensityUtil.dip2px(context, 12));
        musicIcon = context.getResources().getDrawable(R.mipmap.img_music_edittop);
        iconRect = new Rect();
        clipRect = new RectF();
        iconRecordedWidth = DensityUtil.dip2px(context, 8.4F);
        iconWidth = DensityUtil.dip2px(context, 11);
        iconHeight = DensityUtil.dip2px(context, 12);
        trackHeight = DensityUtil.dip2px(context, 30);
        lastPaint = new Paint();
        lastPaint.setColor(paint.getColor());
        // Set after setColor, because setColor also replaces the alpha with the colour's own
        // alpha.
        lastPaint.setAlpha(125);
        lastPaint.setStyle(Paint.Style.FILL);
        fadePaint = new Paint();
        fadePaint.setColor(0xffeeeeee);
        fadePaint.setStyle(Paint.Style.FILL);
        fadeLeftPath = new Path();
        fadeRightPath = new Path();

        fadeLeftPadding = DensityUtil.dip2px(context, 7);
        fadeBottomPadding = DensityUtil.dip2px(context, 4);
        fadeHeight = DensityUtil.dip2px(context, 3.5f);
        fadeWidth = DensityUtil.dip2px(context, 13);
        fadeWidth2 = DensityUtil.dip2px(context, 17);
    }


    /**
     * Layers go in a fixed order, each painting over the last: ghost, bar or line, waveform,
     * thumbs, icon and name, fade markers.
     */
    @Override
    public void draw(Canvas canvas) {
        if (!isSmall && isSelect) {
            if (lastLocation != null) {
                float rund = DensityUtil.dip2px(context, 1);
                canvas.drawRoundRect(lastLocation, rund, rund, lastPaint);
            }
        }

        if (isSmall) {
            float ch = location.top + location.height() / 2;
            float ll = location.left + leftPadding;
            float rr = location.right - rightPadding;
            // Keeps the line from running backwards when the paddings add up to more than the
            // width.
            if (rr < ll) {
                rr = ll;
            }
            canvas.drawLine(ll , ch, rr, ch, smallPaint);
        } else {
            //不是小滑块
            float left = location.left + leftPadding;
            float right = location.right - rightPadding;
            // Keeps the bar at least smallHeight wide, e.g. left 100, right 105, smallHeight 20
            // gives right 120.
            if (right - smallHeight < left) {
                right = left + smallHeight;
            }
            // drawPartRect is the bar widened by offset on each side; drawFade also reads it, so
            // it anchors the fade markers too.
            drawPartRect.set(left - offset, location.top, right + offset, location.bottom);
            float rund = DensityUtil.dip2px(context, 1);
            canvas.drawRoundRect(drawPartRect, rund, rund, paint);
        }
        audioWavePart.draw(canvas);

        if (isSelect && !isMove) {
            RectF clip = new RectF(drawPartRect.left, drawPartRect.top,
                    drawPartRect.right, drawPartRect.bottom);

            float rund = DensityUtil.dip2px(context, 2);
            canvas.drawRoundRect(leftThumbRect, rund, rund, thumbPaint);
            canvas.drawRoundRect(rightThumbRect, rund, rund, thumbPaint);

            float lx = leftThumbRect.left + leftThumbRect.width() / 2;
            float ly = leftThumbRect.top + (leftThumbRect.height() - thumbLineHeight) / 2;

            float rx = rightThumbRect.left + rightThumbRect.width() / 2;
            float ry = rightThumbRect.top + (rightThumbRect.height() - thumbLineHeight) / 2;

            //绘制线
            canvas.drawLine(lx, ly, lx, ly + thumbLineHeight, thumbLinePaint);
            canvas.drawLine(rx, ry, rx, ry + thumbLineHeight, thumbLinePaint);
        }
        if (!isSmall) {
            // The save is restored before drawFade, so the clip limits only the icon and name.
            int save = canvas.save();
            // The clip stops 3 dp short of the right edge so a long name is cut inside the bar.
            clipRect.set(location.left, location.top, location.right - DensityUtil.dip2px(context, 3), location.bottom);
            canvas.clipRect(clipRect);

            float iconLey = 0;
            // When selected, icon and name both shift right by iconLeftMagin.
            if (isSelect) {
                iconLey = iconLeftMagin;
            }
            float ilx = location.left + DensityUtil.dip2px(context, 8) + iconLey;
            float ily = location.top + (location.height() - iconHeight) / 2;
            // The icon sits 8 dp from the left edge and is centred vertically; the position is
            // truncated to whole pixels.
            iconRect.set((int) ilx, (int) ily, (int) ilx + iconWidth, (int) ily + iconHeight);
            musicIcon.setBounds(iconRect);
            musicIcon.draw(canvas);

            if (musicName != null) {
                Rect nameInRect = new Rect();
                textPaint.getTextBounds(musicName, 0, musicName.length(), nameInRect);
                // Subtracting the bounds' left puts the first glyph's ink, not its origin, 22 dp
                // from the edge. The baseline is found by centring the text bounds and subtracting
                // bounds.top, which is negative. For example, with top 0, height 30 and bounds top
                // -10 to 2, the result is 9 + 10 = 19, then 2 dp lower.
                float nx = location.left - nameInRect.left + DensityUtil.dip2px(context, 22) + iconLey;
                float ny = location.top + (location.height() - nameInRect.height()) / 2 - nameInRect.top + DensityUtil.dip2px(context, 2);
                canvas.drawText(musicName, nx, ny, textPaint);
            }
            canvas.restoreToCount(save);
        }
        drawFade(canvas);

    }

    /**
     * Drawn only for an AudioPart with a fade-in time above 0 on a bar wider than 50 dp. Both
     * bottom corners get a five-point arrow: a flat top fadeWidth long, a tip at fadeWidth2 at
     * half height, and a flat bottom. The right arrow mirrors the left and points inward.
     */
    private void drawFade(Canvas canvas) {
        if (part instanceof AudioPart) {
            AudioPart audioPart = (AudioPart) this.part;
            if (audioPart.getFadeInTime() > 0 && location.width() > DensityUtil.dip2px(context, 50)) {
                fadeLeftPath.reset();
                fadeLeftPath.moveTo(drawPartRect.left + fadeLeftPadding, drawPartRect.bottom - (fadeBottomPadding + fadeHeight));
                fadeLeftPath.lineTo(drawPartRect.left + fadeLeftPadding + fadeWidth, drawPartRect.bottom - (fadeBottomPadding + fadeHeight));
                fadeLeftPath.lineTo(drawPartRect.left + fadeLeftPadding + fadeWidth2, drawPartRect.bottom - (fadeBottomPadding + fadeHeight / 2f));
                fadeLeftPath.lineTo(drawPartRect.left + fadeLeftPadding + fadeWidth, drawPartRect.bottom - fadeBottomPadding);
                fadeLeftPath.lineTo(drawPartRect.left + fadeLeftPadding, drawPartRect.bottom - fadeBottomPadding);
                fadeLeftPath.close();

                fadeRightPath.reset();
                fadeRightPath.moveTo(drawPartRect.right - fadeLeftPadding, drawPartRect.bottom - (fadeBottomPadding + fadeHeight));
                fadeRightPath.lineTo(drawPartRect.right - (fadeLeftPadding + fadeWidth), drawPartRect.bottom - (fadeBottomPadding + fadeHeight));
                fadeRightPath.lineTo(drawPartRect.right - (fadeLeftPadding + fadeWidth2), drawPartRect.bottom - (fadeBottomPadding + fadeHeight / 2f));
                fadeRightPath.lineTo(drawPartRect.right - (fadeLeftPadding + fadeWidth), drawPartRect.bottom - fadeBottomPadding);
                fadeRightPath.lineTo(drawPartRect.right - fadeLeftPadding, drawPartRect.bottom - fadeBottomPadding);
                fadeRightPath.close();

                canvas.drawPath(fadeLeftPath, fadePaint);
                canvas.drawPath(fadeRightPath, fadePaint);

            }

        }
    }

    @Override
    public void cancelShowOriPart() {
        // draw stops painting the ghost, and the next thumb drag takes a fresh snapshot.
        lastLocation = null;
    }

    @Override
    public void changeEndTime(long endTime) {
        if (part instanceof AudioPart) {
            AudioPart part1 = (AudioPart) this.part;
            long endTime_old = part1.getEndTime();

            long s_endTime_old = part1.getEndSourceTime();

            long timeOff = endTime - endTime_old;

            // Upper bound for the source end time, rounded to a whole number.
            long ss_endTime_old = Math.round(part1.getAudioSource().getDuration());

            // Shrinking: keeps the clip at least minTotalTime long, e.g. start 1000, minimum 500
            // and a requested end of 1200 give 1500.
            if (timeOff < 0) {
                long startTime = part1.getStartTime();
                if (endTime - startTime < minTotalTime) {
                    endTime = startTime + minTotalTime;
                }
                timeOff = endTime - endTime_old;
            } else if (timeOff > 0) {
                // Growing: limited by the source bound from getAudioSource().getDuration(). The remaining
                // source time is divided by speed to get timeline time, e.g. 2000 left at speed 2
                // allows 1000. If the source end has already reached the bound, nothing grows.
                if (s_endTime_old < ss_endTime_old) {
                    if (s_endTime_old + timeOff > ss_endTime_old) {
                        //不能超过最大
                        timeOff = (long) ((ss_endTime_old - s_endTime_old) / part1.getAudioSpeed());
                    }
                } else {
                    timeOff = 0;
                }
            }


            part1.setEndTime(endTime_old + timeOff);
            // The source end is recomputed from the source start plus getNotSpeedLengthInTime,
            // rather than shifted by timeOff.
            part1.setEndSourceTime((long) (part1.getStartSourceTime() + part1.getNotSpeedLengthInTime()));

        }


    }

    @Override
    public void changeStartTime(long startTime) {
        if (part instanceof AudioPart) {
            AudioPart part1 = (AudioPart) this.part;
            long startTime_old = part1.getStartTime();

            long s_startTime_old = part1.getStartSourceTime();

            long timeOff = startTime - startTime_old;


            if (timeOff < 0) {
                if (s_startTime_old > 0) {
                    // Moving earlier stops at source time 0, e.g. source start 600, speed 2 and
                    // timeOff -500 would reach -400, so timeOff becomes -300. A source start
                    // already at 0 allows no move.
                    if (s_startTime_old + timeOff * part1.getAudioSpeed() < 0) {
                        //不能小于0
                        timeOff = (long) (-s_startTime_old / part1.getAudioSpeed());
                    }
                } else {
                    timeOff = 0;
                }


            } else if (timeOff > 0) {
                // Moving later keeps at least minTotalTime before the end, e.g. end 3000, minimum
                // 500 and a requested start of 2800 give 2500.
                long endTime = part1.getEndTime();
                if (endTime - startTime < minTotalTime) {
                    startTime = endTime - minTotalTime;
                }
                timeOff = startTime - startTime_old;
            }

            part1.setStartTime(startTime_old + timeOff);
            // The scaled shift is rounded and the result is floored at 0.
            part1.setStartSourceTime(Math.max(0, s_startTime_old + Math.round(timeOff * part1.getAudioSpeed())));
        }
    }

    public AudioWavePart getAudioWavePart() {
        return audioWavePart;
    }

    @Override
    public float getTopValue() {
        return super.getTopValue();
    }

    /**
     * Replaces any existing wave part. The new one receives only the duration here; the part,
     * scale and location reach it through later setPart, setPxTimeScale and update or movePart
     * calls.
     */
    public void initAudioWavePart(long durationMs) {
        audioWavePart = new AudioWavePart(durationMs);
    }

    @Override
    public void movePart(float dx, float dy) {
        // The wave part gets the whole new location rather than the delta.
        super.movePart(dx, dy);
        if (audioWavePart != null) {
            audioWavePart.update(location);
        }
    }

    @Override
    public synchronized void postLeftMobile(float dx) {
        // Each post and set forwarder here applies the parent's change first, then repeats it on
        // the wave part, and skips the wave part while it is null.
        super.postLeftMobile(dx);
        if (audioWavePart != null) {
            audioWavePart.postLeftMobile(dx);
        }
    }

    @Override
    public void postLeftThumb(float dx) {
        // The first call snapshots the bounds before this drag step applies. Later calls only move
        // the ghost's left edge outward, so dragging 100 to 80 and back to 120 leaves it at 80.
        if (lastLocation == null) {
            lastLocation = new RectF(location);
        } else {
            if (lastLocation.left > location.left) {
                lastLocation.left = location.left;
            }
        }

        super.postLeftThumb(dx);
    }

    @Override
    public synchronized void postLocationData(float left, float top, float right, float bottom) {
        super.postLocationData(left, top, right, bottom);
        if (audioWavePart != null) {
            audioWavePart.postLocationData(left, top, right, bottom);
        }
    }

    @Override
    public synchronized void postRightMobile(float dx) {
        super.postRightMobile(dx);
        if (audioWavePart != null) {
            audioWavePart.postRightMobile(dx);
        }
    }

    @Override
    public void postRightThumb(float dx) {
        // Same as postLeftThumb, but only the right edge grows outward.
        if (lastLocation == null) {
            lastLocation = new RectF(location);
        } else {
            if (lastLocation.right < location.right) {
                lastLocation.right = location.right;
            }
        }

        super.postRightThumb(dx);
    }

    @Override
    public synchronized void postTopMobile(float dy) {
        super.postTopMobile(dy);
        if (audioWavePart != null) {
            audioWavePart.postTopMobile(dy);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Also fades the name, icon, fade markers and waveform; lastPaint keeps its own alpha.
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        musicIcon.setAlpha(alpha);
        fadePaint.setAlpha(alpha);
        if (audioWavePart != null) {
            audioWavePart.setAlpha(alpha);
        }
    }

    @Override
    public synchronized void setLocation(float left, float top) {
        super.setLocation(left, top);
        if (audioWavePart != null) {
            audioWavePart.setLocation(left, top);
        }
    }

    @Override
    public void setMove(boolean move) {
        // While moving, the bar drops to alpha 100, and draw hides the thumbs.
        super.setMove(move);
        if (move) {
            paint.setAlpha(100);
        } else {
            paint.setAlpha(255);
        }
    }

    @Override
    public void setPart(TimedPart part) {
        super.setPart(part);
        // Takes the name from the music resource or the AudioPart, then picks the icon and colour
        // by part subtype, with blue as the fallback.
        if (part instanceof MusicPart) {
            MusicPart value = (MusicPart) part;
            // If getMusicRes() is null, musicName keeps the previous part's name.
            if (value.getMusicRes() != null) {
                musicName = value.getMusicRes().getMusicName();
            }

        } else if (part instanceof AudioPart) {
            AudioPart audioPart = (AudioPart) part;
            musicName = audioPart.getMusicName();
        }
        if (audioWavePart != null) {
            audioWavePart.setPart(part);
        }

        if (part instanceof RecorderAudioPart) {
            musicIcon = context.getResources().getDrawable(R.mipmap.img_music_recording2);
            paint.setColor(0xffC483D7);
            lastPaint.setColor(0xffC483D7);
            thumbLinePaint.setColor(0xffC483D7);
        } else if (part instanceof ExtractedAudioPart) {
            musicIcon = context.getResources().getDrawable(R.mipmap.img_music_extract);
            paint.setColor(0xffD95A5A);
            lastPaint.setColor(0xffD95A5A);
            thumbLinePaint.setColor(0xffD95A5A);
        } else {
            musicIcon = context.getResources().getDrawable(R.mipmap.img_music_edittop);
            paint.setColor(0xff6885FF);
            lastPaint.setColor(0xff6885FF);
            thumbLinePaint.setColor(0xff6885FF);
        }
        // Needed because the setColor calls above reset the ghost paint to fully opaque.
        lastPaint.setAlpha(125);


    }

    @Override
    public void setPxTimeScale(float pxTimeScale) {
        super.setPxTimeScale(pxTimeScale);
        if (audioWavePart != null) {
            audioWavePart.setPxTimeScale(pxTimeScale);
        }
    }

    @Override
    public void setSelect(boolean select) {
        super.setSelect(select);
        if (audioWavePart != null) {
            audioWavePart.setSelect(select);
        }
    }

    @Override
    public void setSmall(boolean isSmall) {
        // The argument is ignored and false is always passed, so this call keeps the part
        // full-size.
        super.setSmall(false);
    }

    @Override
    public void update() {
        super.update();
        if (audioWavePart != null) {
            audioWavePart.update(location);
        }

    }

    /**
     * Does nothing until initAudioWavePart has run.
     */
    public void updateAudioDBs() {
        if (audioWavePart == null) {
            return;
        }
        audioWavePart.updateAudioDBs();
    }
}
