/*
 * Holds collected songs in an in-memory list that callers add to, read and remove from.
 */
package com.fentalix.onlinemusic.localmusic.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏歌曲模型
 */
public class CollectModel {

    private final List<Music> collectList = new ArrayList<>();

    public void addToCollects(Music song) {
        collectList.add(song);
    }
    public List<Music> getCollectList() {
        // Returns the live list, so caller changes alter the collection.
        return collectList;
    }
    public void removeFromCollects(Music song) {
        collectList.remove(song);
    }

}
