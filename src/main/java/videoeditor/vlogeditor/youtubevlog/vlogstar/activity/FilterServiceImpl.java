/*
 * Supplies effect-editing screens with what they need from the edit activity: animation materials
 * built from the in- and out-animation managers, the online filter list, filter names stored in
 * the project, the play time and timed preview playback. previewEffect seeks, starts playback and
 * polls the play time on the activity's previewService until a stop condition is met. It shares
 * the activity's isPlaying flag with pausePreview, which clears the flag so that a running preview
 * loop exits.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;

import app.edit.EffectPreviewCallback;
import app.edit.MaterialEditHost;

import app.effect2.AdjustMaterial;

import java.util.List;

import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.AnimationMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates.AnimateRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates.PIPInAnimManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates.PIPOutAnimManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterManager;

class FilterServiceImpl implements MaterialEditHost.EffectEditHost {
    final EditActivity activity;

    FilterServiceImpl(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public AnimateMaterial getFadeInAnimatorMaterial() {
        // The resource at index 1 is built into a fresh AnimationMaterial on each call, so every
        // caller gets its own instance.
        AnimateRes tmpFadeInMaterial = PIPInAnimManager.getInstance(activity).getRes(1);
        AnimateMaterial animateMaterial = new AnimationMaterial().buildAnimateFromPath(tmpFadeInMaterial.getAnimationType(), tmpFadeInMaterial.getRootPath());
        return animateMaterial;
    }

    @Override
    public AnimateMaterial getFadeOutAnimatorMaterial() {
        // Same as the fade-in path, but taken from index 1 of the out-animation manager.
        AnimateRes tmpFadeOutMaterial = PIPOutAnimManager.getInstance(activity).getRes(1);
        AnimateMaterial animateMaterial = new AnimationMaterial().buildAnimateFromPath(tmpFadeOutMaterial.getAnimationType(), tmpFadeOutMaterial.getRootPath());
        return animateMaterial;
    }

    @Override
    public List<WBRes> getFilterList() {
        return FilterManager.getInstance(activity).getResList();
    }

    @Override
    public void saveFilterName(String filterName, String filterKey) {
        // Names are kept in the project's names container, so they live with the project rather
        // than in this object.
        activity.projectX.putName(filterName, filterKey);
    }

    @Override
    public String getFilterName(String filterName) {
        // Reads the project's names container with the given key and casts the result to String.
        return (String) activity.projectX.getNamesContainer().get(filterName);
    }

    @Override
    public long getNowPlayTime() {
        return activity.playTime.getPlayTime() - 30;
    }

    @Override
    public void previewEffect(int effectType, long previewDuration, EffectPreviewCallback effectPreviewCallback) {
        final BaseMaterial2 selectMaterial = activity.operateBar.getSelectedMaterial();
        // Only adjust effects and blend wrappers can be previewed; any other selection, including
        // none, returns without seeking or playing.
        if (!(selectMaterial instanceof AdjustMaterial) && !(selectMaterial instanceof BlendWrapper)) {
            return;
        }
        final long start = selectMaterial.getStartTime();
        final long duration = previewDuration;
        final long end = selectMaterial.getEndTime();
        // The player is positioned according to effectType before playback starts.
        activity.previewFadeSeekTo(effectType, start, end, previewDuration);
        // Types -1 and 0 play a window from the material start; every other type uses the per-type
        // stop points in the first loop.
        if (effectType != -1 && effectType != 0) {
            activity.previewService.submit(() -> {
                activity.isPlaying = true;
                activity.play();
                try {
                    // Type 1 stops at start+duration, and types 2 and 3 stop at the material end.
                    // Any other type stops only when isPlaying is cleared or the time equals
                    // start. With start 1000 and duration 500, type 1 stops at 1500.
                    while (activity.isPlaying && (effectType != 1 || activity.playTime.getPlayTime() < start + duration) && (effectType != 2 || activity.playTime.getPlayTime() < end) && (effectType != 3 || activity.playTime.getPlayTime() < end)) {
                        // The play time is polled every 20 ms.
                        Thread.sleep(20);
                        // playback is back at the material start: stop the preview
                        if (activity.playTime.getPlayTime() == start) {
                            if (effectPreviewCallback != null) {
                                effectPreviewCallback.onPreviewEnd();
                                activity.pause();
                                activity.isPlaying = false;
                            }
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block ends the preview on a normal exit, a break or an
                    // interruption; pause and the flag reset happen only when a callback was
                    // given.
                    if (effectPreviewCallback != null) {
                        effectPreviewCallback.onPreviewEnd();
                        activity.pause();
                        activity.isPlaying = false;
                    }
                }
            });
        } else {
            activity.previewService.submit(() -> {
                activity.isPlaying = true;
                activity.play();
                try {
                    // Playback continues while the time stays within start..min(start+duration,
                    // end). With start 1000, duration 500 and end 1200, it stops after 1200, so a
                    // short material caps the window.
                    while (activity.isPlaying && activity.playTime.getPlayTime() >= start && activity.playTime.getPlayTime() <= Math.min(start + duration, end)) {
                        Thread.sleep(20);
                        // playback is back at the material start: stop the preview
                        if (activity.playTime.getPlayTime() == start) {
                            if (effectPreviewCallback != null) {
                                effectPreviewCallback.onPreviewEnd();
                                activity.pause();
                                activity.isPlaying = false;
                            }
                            break;
                        }
                    }
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                } finally {
                    if (effectPreviewCallback != null) {
                        effectPreviewCallback.onPreviewEnd();
                        activity.pause();
                        activity.isPlaying = false;
                    }
                }
            });
        }
    }

    @Override
    public void pausePreview() {
        activity.previewService.submit(() -> {
            // Clearing isPlaying makes a running preview loop exit at its next check.
            activity.isPlaying = false;
            activity.pause();
        });
    }

    @Override
    public boolean isVideoTextureMaterial(BaseMaterial2 editMaterial) {
        return editMaterial instanceof VideoTextureMaterial;
    }

    @Override
    public boolean isEffectMaterial(BaseMaterial2 editMaterial) {
        return editMaterial instanceof AdjustMaterial;
    }
}
