/*
 * Records feature flags for timeline edits on materials whose main material is a TextureMaterial:
 * changing a clip's length, shifting a clip in time, and removing a child from a video layer and
 * adding it back. Each observer caches its material's duration and start time and compares them on
 * every timing change. A split removes the length-change flag again for the split material's media
 * type. The child-move flag relies on MaterialObserver calling the removed hook before the added
 * hook.
 */
package app.trackevent;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.ProjectX.ProjectEvent;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialChange;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPath.MediaType;

import java.util.List;

import mobi.alriro.sysevent.FeatureEventTracker;

import static mobi.alriro.sysevent.FeatureEventFlags.FeatureFlag.*;

public class TimingEventTracker extends MaterialObserver {

    private final FeatureEventTracker eventTracker;

    /**
     * Duration and start time as of construction or the last TIMING_CHANGE; other kinds of change
     * leave them as they are.
     */
    private long duration;
    private long startTime;

    public TimingEventTracker(FeatureEventTracker eventTracker, BaseMaterial2 material) {
        super(material);
        duration = material.getDuration();
        startTime = material.getStartTime();
        this.eventTracker = eventTracker;
    }

    @Override
    protected MaterialObserver createChildObserver(BaseMaterial2 child) {
        return new TimingEventTracker(eventTracker, child);
    }

    /**
     * The single child last removed from a VideoLayerMaterial. It is overwritten by the next
     * single removal and cleared when a different single child is added.
     */
    private BaseMaterial2 movedChild;

    @Override
    protected void onMaterialChanged(BaseMaterial2 memento, MaterialChange change) {
        if (memento.getMainMaterial() instanceof TextureMaterial) {
            if (change == MaterialChange.TIMING_CHANGE) {
                // A changed duration counts as a length change, classified by media type. Video
                // and image are split into main (the parent is a VideoLayerMaterial) or
                // picture-in-picture, audio has one flag, and GIF and WEBP share one flag. A
                // material with no media part or media path sets nothing.
                if (duration != memento.getDuration()) {
                    MediaPart part = memento.getMediaPart();
                    if (part != null && part.getMediaPath() != null) {
                        MediaPath mediaPath = part.getMediaPath();
                        if (mediaPath.getMediaType() == MediaType.VIDEO) {
                            if (memento.getParent() instanceof VideoLayerMaterial) {
                                eventTracker.addFlag(USED_MAIN_PULL_VIDEO);
                            } else {
                                eventTracker.addFlag(USED_PIP_PULL_VIDEO);
                            }
                        }
                        if (mediaPath.getMediaType() == MediaType.IMAGE) {
                            if (memento.getParent() instanceof VideoLayerMaterial) {
                                eventTracker.addFlag(USED_MAIN_PULL_PHOTO);
                            } else {
                                eventTracker.addFlag(USED_PIP_PULL_PHOTO);
                            }
                        }
                        if (mediaPath.getMediaType() == MediaType.AUDIO) {
                            eventTracker.addFlag(USED_PULL_MUSIC);
                        }
                        if (mediaPath.getMediaType() == MediaType.GIF || mediaPath.getMediaType() == MediaType.WEBP) {
                            eventTracker.addFlag(USED_PULL_GIF);
                        }
                    }
                } else {
                    // An unchanged duration means the clip shifted. Only materials outside a
                    // VideoLayerMaterial count, and only when the start moved by more than 100;
                    // for example, 1000 to 1050 sets nothing, but 1000 to 1200 sets
                    // USED_MATERIAL_MOVE.
                    if (!(memento.getParent() instanceof VideoLayerMaterial)) {
                        if (Math.abs(startTime - memento.getStartTime()) > 100) {
                            eventTracker.addFlag(USED_MATERIAL_MOVE);
                        }
                    }
                }
                // The cache is refreshed after every timing change, so each comparison is against
                // the previous timing change, not the value at construction.
                duration = memento.getDuration();
                startTime = memento.getStartTime();
            }
            // A split removes the length-change flag that the same media type and parent would
            // have set.
            if (change == MaterialChange.SPLIT_MATERIAL) {
                MediaPart part = memento.getMediaPart();
                if (part != null && part.getMediaPath() != null) {
                    MediaPath mediaPath = part.getMediaPath();
                    if (mediaPath.getMediaType() == MediaType.VIDEO) {
                        if (memento.getParent() instanceof VideoLayerMaterial) {
                            eventTracker.removeFlag(USED_MAIN_PULL_VIDEO);
                        } else {
                            eventTracker.removeFlag(USED_PIP_PULL_VIDEO);
                        }
                    }
                    if (mediaPath.getMediaType() == MediaType.IMAGE) {
                        if (memento.getParent() instanceof VideoLayerMaterial) {
                            eventTracker.removeFlag(USED_MAIN_PULL_PHOTO);
                        } else {
                            eventTracker.removeFlag(USED_PIP_PULL_PHOTO);
                        }
                    }
                    if (mediaPath.getMediaType() == MediaType.AUDIO) {
                        eventTracker.removeFlag(USED_PULL_MUSIC);
                    }
                    if (mediaPath.getMediaType() == MediaType.GIF || mediaPath.getMediaType() == MediaType.WEBP) {
                        eventTracker.removeFlag(USED_PULL_GIF);
                    }
                }
            }
        }
    }

    @Override
    protected void onChildrenAdded(List<BaseMaterial2> childrenAdded) {
        // A single added child identical to movedChild sets USED_VIDEO_MOVE and leaves movedChild
        // in place; a different single child clears it. One diff can never hold the same child as
        // both removed and added, so the removal and the re-adding come from two separate
        // child-count changes.
        if (childrenAdded.size() == 1 && movedChild != null) {
            if (childrenAdded.get(0) == movedChild) {
                eventTracker.addFlag(USED_VIDEO_MOVE);
            } else {
                movedChild = null;
            }
        }
    }

    @Override
    protected void onChildrenRemoved(List<BaseMaterial2> childrenDel) {
        // Only a VideoLayerMaterial records a removal, and only when exactly one child left. The
        // empty removal list that arrives with every child-count change leaves movedChild
        // unchanged.
        if (material instanceof VideoLayerMaterial) {
            if (childrenDel.size() == 1) {
                movedChild = childrenDel.get(0);
            }
        }
    }

    @Override
    protected void onProjectUpdated(ProjectX project, ProjectEvent event) {


    }
}
