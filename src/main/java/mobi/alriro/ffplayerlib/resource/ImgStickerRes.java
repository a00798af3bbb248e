package mobi.alriro.ffplayerlib.resource;

/**
 * A still-picture sticker; user-made ones carry the time they were added.
 */
public class ImgStickerRes extends VideoStickerRes {

    private long addTime;

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /** The picture's file on the device. */
    public String getLocalFilePath() {
        return getImageFileName();
    }
}
