/*
 * Draws an audio waveform as a row of filled vertical bars inside a rectangle. Decibel samples
 * come in one at a time through setWaveform, which turns a PCM byte buffer into a level, or as a
 * whole list from the shared AudioTrackDbPool through updateAudioDBs. calculateDrawLocation maps
 * each sample onto a bar slot, and addDrawRects stores that bar as a RectF in drawRects. update
 * and setLocation rebuild every bar from the stored samples when the bounds or the attached part
 * change, and draw paints the cached rectangles. drawRects is the lock shared by the building and
 * drawing paths.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TimedPart;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.ExtractedAudioPart;
import mobi.alriro.ffplayerlib.part.RecorderAudioPart;
import mobi.alriro.videotracks.r;
import mobi.alriro.videotracks.t.k;

import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.AudioTrackDbPool;

public class AudioWavePart extends k {
    private Paint paint;
    /**
     * Time covered by one bar: the part's duration divided by the number of bar slots that fit in
     * the usable width.
     */
    private double sampleInterval;
    private List<AudioTrackDbPool.DBData> audioDBs;
    private List<RectF> drawRects;
    private double startTime = 0;
    /**
     * Level that fills the full height; a bar's height is db / maxDB times the rectangle height.
     */
    private double maxDB = 75;
    private long duration = 0;
    /**
     * Width of each bar in pixels, which is also the horizontal step from one slot to the next.
     */
    private int density = 1;
    /**
     * Pixels already filled with bars; no more samples are mapped once this reaches
     * getParentWidth.
     */
    int currentWidth = 0;
    private float miniWidth = 90;
    private double currentTime;
    /**
     * -1 means the width is taken from location; setWaveform replaces it with the caller's width.
     */
    private float waveWidth = -1;

    public AudioWavePart(long duration) {
        location = new RectF();
        paint = new Paint();
        paint.setColor(0xff5270ff);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        sampleInterval = 0;
        audioDBs = new ArrayList<>();
        drawRects = new ArrayList<>();
        this.duration = duration;
        sampleInterval = getSampleInterval();
        // When r.f is false, bars are 4 px wide, so a quarter as many slots fit.
        if (!r.f) {
            density = 4;
        }
    }

    public synchronized void update(RectF dstRect) {
        if (dstRect == null)
            return;
        location.left = dstRect.left;
        location.right = dstRect.right;
        location.top = dstRect.top;
        location.bottom = dstRect.bottom;
        if (audioDBs == null && audioDBs.size() < 1)
            return;
        synchronized (drawRects) {
            if (part != null) {
                AudioPart partAudio = (AudioPart) part;
                duration = partAudio.getEndSourceTime() - partAudio.getStartSourceTime();
            }
            // Skips the rebuild when the part spans less than one pixel at the current scale, e.g.
            // 500 ms at a scale of 0.001 gives 0.5.
            if (!((duration * pxTimeScale / 1000.0) >= 1))
                return;
            // Clearing comes before the width check, so a part narrower than miniWidth ends up
            // with no bars.
            drawRects.clear();
            if (getParentWidth() < miniWidth) return;
            sampleInterval = getSampleInterval();
            currentWidth = 4;
            // Slot times restart from zero; calculateDrawLocation moves startTime to the part's
            // source start once it sees a sample outside that range.
            startTime = 0;
            for (int i = 0; i < audioDBs.size(); i++) {
                if (currentWidth < getParentWidth())
                    calculateDrawLocation(audioDBs.get(i));
            }
        }
    }

    @Override
    public synchronized void setLocation(float x, float y) {
        // Same full rebuild as update, except that the bounds come from super.setLocation rather
        // than from a rectangle argument.
        super.setLocation(x, y);
        if (audioDBs == null && audioDBs.size() < 1) {
            return;
        }
        synchronized (drawRects) {
            if (part != null) {
                AudioPart partAudio = (AudioPart) part;
                duration = partAudio.getEndSourceTime() - partAudio.getStartSourceTime();
            }
            if (!((duration * pxTimeScale / 1000.0) >= 1))
                return;
            drawRects.clear();
            if (getParentWidth() < miniWidth) return;
            sampleInterval = getSampleInterval();
            currentWidth = 4;
            startTime = 0;
            for (int i = 0; i < audioDBs.size(); i++) {
                if (currentWidth < getParentWidth())
                    calculateDrawLocation(audioDBs.get(i));
            }
        }
    }

    @Override
    public synchronized void postLocationData(float left, float top, float right, float bottom) {
        super.postLocationData(left, top, right, bottom);
    }

    @Override
    public void setPart(TimedPart part) {
        super.setPart(part);
        // The bar colour depends on the part's subtype; setWaveColor can still override it
        // afterwards.
        if (part instanceof RecorderAudioPart) {
            paint.setColor(0xffbc6ed2);
        } else if (part instanceof ExtractedAudioPart) {
            paint.setColor(0xffcb4747);
        } else {
            paint.setColor(0xff5270ff);
        }
    }

    private double getParentWidth() {
        // Subtracts 4 px for a 2 px margin on each side; addDrawRects offsets every bar 2 px from
        // location.left.
        float width = waveWidth == -1 ? location.width() : waveWidth;
        return width - 4.0;
    }

    @Override
    public void setAlpha(int value) {
        paint.setAlpha(value);
    }

    public synchronized void setWaveform(byte[] wf, double currentTime, float width) {
        if (null == wf) return;
        this.waveWidth = width;
        // The dB value is made positive and clamped to at least 1, so every sample gets a visible
        // bar.
        int value = Math.abs((int) pcm2DB(wf, wf.length));
        if (value < 1) value = 1;
        AudioTrackDbPool.DBData dbData = new AudioTrackDbPool.DBData(value, currentTime);
        // Smoothing against the previous level needs at least two stored samples.
        if (audioDBs.size() > 1) interpolation(dbData);
        audioDBs.add(dbData);
        if (getParentWidth() < miniWidth) return;
        if (currentWidth < getParentWidth()) {
            sampleInterval = getSampleInterval();
            calculateDrawLocation(dbData);
        }
    }

    private double getSampleInterval() {
        // Example: a duration of 10000 ms and a width of 404 px give 400 usable px; with density 4
        // that is 100 slots, or 100 ms per bar.
        return duration / (getParentWidth() / density);
    }

    public void clearDate() {
        // Only the samples and the fill counter are reset; the bars already in drawRects stay
        // until the next rebuild.
        audioDBs.clear();
        currentWidth = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        synchronized (drawRects) {
            if (drawRects == null)
                return;
            for (int i = 0; i < drawRects.size(); i++) {
                if (drawRects.get(i) != null)
                    canvas.drawRect(drawRects.get(i), paint);
            }
        }
    }

    /**
     * Smooths sharp jumps between the new level and the previous one.
     */
    void interpolation(AudioTrackDbPool.DBData data) {
        // Jumps of more than 5 are pulled toward the previous level. Falling from 40 to 30 gives
        // 30 + 10 × 0.6 = 36. Rising from 30 to 40 gives 40 − 10 × 0.7 = 33. Smaller changes are
        // kept unchanged.
        if (data.db < audioDBs.get(audioDBs.size() - 1).db) {
            int sub = audioDBs.get(audioDBs.size() - 1).db - data.db;
            if (sub > 5)
                data.db = (int) (data.db + sub * 0.6f);
        } else if (data.db > audioDBs.get(audioDBs.size() - 1).db) {
            int sub = data.db - audioDBs.get(audioDBs.size() - 1).db;
            if (sub > 5)
                data.db = (int) (data.db - sub * 0.7f);
        }
    }

    public short byte2short(byte b1, byte b2) {
        // Little-endian 16-bit sample: b2 is the signed high byte, and b1 is masked to 0xff so its
        // sign does not spill into the high bits. For example, 0x34, 0x12 gives 0x1234.
        short out = 0;
        out = (short) (out | ((short) b2));
        out = (short) (out << 8);
        out = (short) (out | ((short) b1 & 0xff));
        return out;
    }

    /**
     * pcm to分贝
     */
    public double pcm2DB(byte[] pcm, int len) {
        // Averages the absolute amplitude over len / 2 samples and converts it as
        // 20·log10(average); an average of 1000 gives 60. A len of 0 returns 0.
        double sum = 0;
        for (int i = 0; i < len; i += 2) {
            int temp = byte2short(pcm[i], pcm[i + 1]);
            sum += Math.abs(temp);
        }
        double db = len > 0 ? 20.0 * Math.log10(sum / (len / 2.0)) : 0;
        return db;
    }

    private synchronized void addDrawRects(AudioTrackDbPool.DBData dbData) {
        synchronized (drawRects) {
            // Example: db 30 with a 100 px tall rectangle gives a 40 px bar, anchored at the
            // bottom.
            int barHeight = (int) ((dbData.db / maxDB) * location.height());
            // The x offset is the slot index (the current bar count) times the bar width.
            float left = density * drawRects.size();
            if (barHeight <= 0) {
                barHeight = 1;
            }
            drawRects.add(new RectF(location.left + 2 + left, location.bottom - barHeight, location.left + 2 + left + density, location.bottom));
            currentWidth += density;
        }
    }

    private synchronized void calculateDrawLocation(AudioTrackDbPool.DBData dbData) {
        synchronized (drawRects) {
            if (part != null) {
                AudioPart partAudio = (AudioPart) part;
                // Samples outside the part's source time range are dropped, and startTime moves to
                // the part's start so slot times are measured from there.
                if (dbData.time >= partAudio.getStartSourceTime() && dbData.time <= partAudio.getEndSourceTime()) {
                    // Expected time of the next empty slot.
                    currentTime = startTime + sampleInterval * drawRects.size();
                } else {
                    startTime = ((AudioPart) part).getStartSourceTime();
                    return;
                }
            } else
                currentTime = startTime + sampleInterval * drawRects.size();
            if (currentTime == dbData.time) {
                addDrawRects(dbData);
            } else if (dbData.time > currentTime) {
                // A sample that lands less than one interval past the slot is skipped. Example:
                // the slot is at 300, the interval is 100, and a sample at 350 is ignored.
                if (sampleInterval > (dbData.time - currentTime)) {
                    return;
                } else {
                    // Fills every slot up to the sample's time with this sample's level. With the
                    // slot at 300 and a sample at 550, bars go in for 300, 400 and 500, and the
                    // loop stops at 600.
                    while (true) {
                        if (startTime + sampleInterval * drawRects.size() >= dbData.time)
                            break;
                        else
                            addDrawRects(dbData);
                    }
                }
            } else {
                // A sample that is older than the current slot still adds exactly one bar.
                addDrawRects(dbData);
            }
        }
    }

    public void setWaveColor(int color) {
        if (paint != null)
            paint.setColor(color);
    }

    public void release() {

    }

    @Override
    public boolean selectLeftThumb(float rawX, float rawY) {
        return false;
    }

    @Override
    public void postLeftThumb(float x) {

    }

    @Override
    public boolean selectRightThumb(float rawX, float rawY) {
        return false;
    }

    @Override
    public void postRightThumb(float x) {

    }

    @Override
    public void movePart(float x, float y) {

    }

    @Override
    public void changeStartTime(long startTime) {

    }

    @Override
    public void changeEndTime(long endTime) {

    }

    @Override
    public void postCenterMobile(float x, float y) {

    }

    /**
     * Below this parent width no bars are built at all.
     */
    public void setMiniWidth(int width) {
        miniWidth = width;
    }

    @Override
    public void setTopMobile(float deltaY) {

    }

    @Override
    public void setBottomMoblie(float deltaY) {

    }

    /**
     * Replaces the samples with the pool's decoded list, but only when the pool reports that this
     * source path has been decoded and the list is non-empty. It then rebuilds through update. A
     * part must already be set, because it is cast to AudioPart.
     */
    public void updateAudioDBs() {
        synchronized (drawRects) {
            AudioPart audioPart = (AudioPart) part;
            AudioTrackDbPool audioDbPool = AudioTrackDbPool.getInstance();
            if (audioDbPool.checkAudioDecode(audioPart.getAudioSource().getPath())) {
                AudioTrackDbPool.AudioDbData audioDbData = audioDbPool.getAudioDbsFromPath(audioPart.getAudioSource().getPath());
                if (audioDbData != null && audioDbData.getDbs() != null && audioDbData.getDbs().size() > 0) {
                    audioDBs = audioDbData.getDbs();
                }
            }
        }
        if (location != null) {
            update(location);
        }
    }

    @Override
    public boolean contains(k trackPart) {
        // Always reports that it contains no other part.
        return false;
    }
}
