/*
 * Abstract base for video sources: it supplies no fallback info, does nothing on attach, and
 * leaves frame info, rotation and duration to subclasses.
 */
package video.source;

import biz.renvania.ffplayerlibx.medias.base.VideoMediaSource;

import render.RevisionTarget;

public abstract class BaseVideoSource extends VideoMediaSource implements VideoSource {
    @Override
    public void onAttached() {

    }

    @Override
    protected RevisionTarget getFallbackInfo() {
        return null;
    }

    @Override
    public abstract RevisionTarget getFrameInfo();

    @Override
    public abstract int getRotation();

    @Override
    public abstract long getDuration();



}
