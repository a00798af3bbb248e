/*
 * Holds an older project's saved lists of clips, filters, sounds, stickers, frames and other
 * parts, plus its background and video scale. With no setters, values arrive through Java
 * serialization and are only read back. Getters hand out the stored lists themselves, and a field
 * the stored draft never set stays null.
 */
package mobi.alriro.ffplayerlib.mementos;

import java.util.List;

/**
 * Saved project of the older editor. Drafts of that time
 * are read back and turned into the current project.
 */
public class ProjectMemento extends ObjectMemento {

    /**
     * Keeping this id fixed lets drafts written earlier still deserialize. Changing it would make
     * them unreadable.
     */
    private static final long serialVersionUID = 1L;

    private List<VideoPartMemento> videoPartMementos;
    private List<FilterPartMemento> filterPartMementos;
    private BackgroundMemento backgroundMemento;
    private List<AudioPartMemento> audioPartMementos;
    private List<VideoStickerMemento> videoStickerMementos;
    /**
     * Touch animation, frame touch animation and picture parts are kept as the base memento type,
     * so readers must check their concrete class.
     */
    private List<ObjectMemento> touchAnimPartMementos;
    private List<FramePartMemento> framePartMementos;
    private List<ObjectMemento> frameTouchAnimPartMementos;
    private List<ObjectMemento> picPartMementos;
    private float videoScale;

    public List<VideoPartMemento> getVideoPartMementos() {
        return videoPartMementos;
    }

    public List<FilterPartMemento> getFilterPartMementos() {
        return filterPartMementos;
    }

    public BackgroundMemento getBackgroundMemento() {
        return backgroundMemento;
    }

    public List<AudioPartMemento> getAudioPartMementos() {
        return audioPartMementos;
    }

    public List<VideoStickerMemento> getVideoStickerMementos() {
        return videoStickerMementos;
    }

    public List<ObjectMemento> getTouchAnimPartMementos() {
        return touchAnimPartMementos;
    }

    public List<FramePartMemento> getFramePartMementos() {
        return framePartMementos;
    }

    public List<ObjectMemento> getFrameTouchAnimPartMementos() {
        return frameTouchAnimPartMementos;
    }

    public List<ObjectMemento> getPicPartMementos() {
        return picPartMementos;
    }

    public float getVideoScale() {
        return videoScale;
    }
}
