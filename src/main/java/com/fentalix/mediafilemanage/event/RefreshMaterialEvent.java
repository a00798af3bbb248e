package com.fentalix.mediafilemanage.event;

/**
 * Posted when a material item has finished downloading, so its grid cell is redrawn.
 */
public class RefreshMaterialEvent {
    public final int position;

    public RefreshMaterialEvent(int position) {
        this.position = position;
    }
}
