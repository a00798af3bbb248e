package app.textstyle;

import mobi.alriro.lib.resource.WBRes;

public class BubbleRes extends WBRes {

    private long duration;

    // icon file name without its fixed 17-character path prefix
    public String getIconName() {
        // Throws if the icon file name is null or shorter than 17 characters. A 20-character name
        // yields its last 3 characters.
        return getIconFileName().substring(17);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
