/*
 * Keeps the in and out animation durations set for one material, and caps the longest allowed
 * animation at 40000 or the material's own duration, whichever is smaller.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.widget.FrameLayout;

import biz.renvania.ffplayerlibx.materials.base.g_2;

public class AnimateView1 extends FrameLayout {
    protected AnimateView1() {
        super(null);
    }

    //素材
    private g_2 material;
    //当前设置的入动画时长
    private long inAnimDuration;
    //当前设置的出动画时长
    private long outAnimDuration;


    //获取当前动画的最大时长
    private long getAnimMaxDuration() {
        // A material lasting 25000 gives 25000; one lasting 90000 gives 40000.
        return Math.min(40000, material.getDuration());
    }

    //获取当前设置的入动画时长
    public long getCurrentInAnimDuration() {
        return inAnimDuration;
    }

    //获取当前设置的出动画时长
    public long getCurrentOutAnimDuration() {
        return outAnimDuration;
    }

    //设置入动画长度
    public void setCurrentInAnimDuration(long duration) {
        // Stored as given, with no check against the maximum duration.
        inAnimDuration = duration;
    }

    //设置出动画长度
    public void setCurrentOutAnimDuration(long duration) {
        outAnimDuration = duration;
    }


}
