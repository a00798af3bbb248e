/*
 * Holds one gallery entry in fields with plain getters and setters and no checks. The six-argument
 * constructor fills id, title, display name, mime type, path and size. It leaves name, addedTime,
 * type and onlineUri at null or 0 until a setter or subclass sets them.
 */
package mobi.alriro.ffplayerlib.core;

/**
 * One picture or video of the gallery. Type 1 is a picture, 2 a video. Stored with Gson, so every
 * field keeps its name.
 */
public class MediaItemInfo {

    protected int id;
    protected String title;
    protected String displayName;
    protected String mimeType;
    protected String path;
    protected long size;
    protected String name;
    /**
     * The added time is kept as text exactly as given; nothing here parses it.
     */
    protected String addedTime;
    /**
     * This stays 0 when a MediaItemInfo is made directly. ImageItemInfo sets it to 1 and
     * VideoItemInfo sets it to 2 in their constructors.
     */
    protected int type;
    protected String onlineUri;

    /**
     * The no-argument form leaves every field at its default, null or 0, for the setters to fill
     * afterwards.
     */
    public MediaItemInfo() {
    }

    public MediaItemInfo(int id, String title, String displayName, String mimeType, String path, long size) {
        this.id = id;
        this.title = title;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(String addedTime) {
        this.addedTime = addedTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOnlineUri() {
        return onlineUri;
    }

    public void setOnlineUri(String onlineUri) {
        this.onlineUri = onlineUri;
    }
}
