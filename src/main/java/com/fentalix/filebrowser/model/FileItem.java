package com.fentalix.filebrowser.model;

import java.io.File;

/**
 * One row of the folder chooser: a folder or a storage root.
 */
public class FileItem {
    /**
     * State of a folder that cannot be read.
     */
    public static final String STATE_UNREADABLE = "-1";
    public static final String STATE_OK = "0";

    private final File file;
    private String name;
    private int icon;
    private boolean root;
    private boolean removable;
    private String itemCount;

    public FileItem(File file) {
        this.file = file;
        this.name = file == null ? null : file.getName();
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * {@link #STATE_UNREADABLE} for a folder that cannot be read, else {@link #STATE_OK}.
     */
    public String getState() {
        return file != null && file.canRead() ? STATE_OK : STATE_UNREADABLE;
    }
}
