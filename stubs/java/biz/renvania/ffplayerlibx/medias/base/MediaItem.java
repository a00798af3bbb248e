// Stand-in for the player library's decoded media item: the frame target its decoder fills.
package biz.renvania.ffplayerlibx.medias.base;

import render.RevisionTarget;

public interface MediaItem {

    RevisionTarget getRevisionTarget();
}
