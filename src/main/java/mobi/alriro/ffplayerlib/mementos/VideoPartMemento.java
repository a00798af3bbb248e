/*
 * Holds the stored state of one clip from the older editor and hands it back through getters only;
 * no code in the class writes a field, and the filters and the head transition are kept as nested
 * mementos of their own.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved clip of the older editor: its source, frame range and frame length (ms), turn and
 * scale, sound, speed, filters and head transition.
 */
public class VideoPartMemento extends ObjectMemento {

    /**
     * Fixed so that Java serialization keeps accepting stored objects of this class; changing it
     * makes earlier saved data fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String videoSourcePath;
    private int startFrameIndex;
    /**
     * Paired with startFrameIndex to give the clip's frame range within its source.
     */
    private int endFrameIndex;
    /**
     * Length of one frame in ms, kept as a double like VideoPart.getFrameWaitTime.
     */
    private double frameWaitTime;
    private float rotate;
    private float rotateVideo;
    private float scaleVideo;
    private float audioVolume;
    private float fadeInTime;
    private float fadeOutTime;
    private float audioSpeed;
    private float playSpeedMultiple;
    private VideoPartFiltersMemento videoPartFiltersMemento;
    private VideoTransitionMemento headVideoTransitionMemento;

    public String getVideoSourcePath() {
        return videoSourcePath;
    }

    public int getStartFrameIndex() {
        return startFrameIndex;
    }

    public int getEndFrameIndex() {
        return endFrameIndex;
    }

    public double getFrameWaitTime() {
        return frameWaitTime;
    }

    public float getRotate() {
        return rotate;
    }

    public float getRotateVideo() {
        return rotateVideo;
    }

    public float getScaleVideo() {
        return scaleVideo;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public float getFadeInTime() {
        return fadeInTime;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public float getAudioSpeed() {
        return audioSpeed;
    }

    public float getPlaySpeedMultiple() {
        return playSpeedMultiple;
    }

    public VideoPartFiltersMemento getVideoPartFiltersMemento() {
        return videoPartFiltersMemento;
    }

    public VideoTransitionMemento getHeadVideoTransitionMemento() {
        return headVideoTransitionMemento;
    }
}
