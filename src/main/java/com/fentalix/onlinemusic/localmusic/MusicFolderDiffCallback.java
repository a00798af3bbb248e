/*
 * Lets DiffUtil compute the inserts, removes and moves between two lists of folder paths, so a
 * list can be updated without a full rebind.
 */
package com.fentalix.onlinemusic.localmusic;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares two lists of music folder paths.
 */
public class MusicFolderDiffCallback extends DiffUtil.Callback {
    private final List<String> oldList;
    private final List<String> newList;

    public MusicFolderDiffCallback(List<String> oldList, List<String> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // A path is compared by string equality and is both the identity and the whole content of
        // an item.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // The same test as identity, so a path that is kept is never reported as changed.
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
