package com.fentalix.mediafilemanage.decoration.base;

/**
 * Told when a group header drawn by a decoration is tapped: position is the group's first item,
 * id the id of the tapped view inside the header (the header's own id when no inner view was hit).
 */
public interface OnGroupClickListener {
    void onClick(int position, int id);
}
