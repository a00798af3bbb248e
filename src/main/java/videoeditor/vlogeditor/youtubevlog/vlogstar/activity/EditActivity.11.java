package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.materialtracks.AudioWaveCache;

import billing.BillingController;

import app.ads.AdManager4;
import operate.Anchor;
import app.editor.track.TrackType;
import app.playback.ProjectEditor;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdHandler;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VideoEditSwap;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OperateBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.TextEditBar;

import utils.PrefsHelper;
import utils.StatusBarUtil;
import utils.TaskExecutor;

/**
 * Edit screen that coordinates the preview, the track timeline and the operate bar around one
 * ProjectEditor.
 */
public class EditActivity extends FragmentActivityTemplate {

    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        FrameLayout frameLayout = findViewById(R.id.edit_header);
        frameLayout.setVisibility(View.VISIBLE);
        // The status bar height is used as top padding so the header sits below the status bar
        // instead of under it.
        frameLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    private boolean isDestroyed = false;
    private RewardedAdHandler rewardedHandler;
    VideoPlayViewX playView;
    ProjectEditor projectX;

    RelativeLayout thirdLayout;                 //第三层控件布局

    //第二层布局
    VlogUTracksView materialTracksView;        //素材时间线
    OperateBar operateBar;                      //素材操作条
    TextEditBar textEditBar;

    boolean isProjectDestroyed;
    private long setALLTrackTime = 0;
    private long setMixTrackTime = 0;
    EditPlayMoveAnimHolder playMoveAnimHolder;
    /**
     * Bound to the main looper, so every posted finish and cleanup runs on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    TaskExecutor disposeTack;

    public void changeKeyframeBtn(boolean isCanClick) {

    }


    //project 模式
    public enum ProjectModeType {
        VIDEO, SLIDE
    }

    public void seekTo(long timeMs) {
        if (playView != null) {
            playView.seekPlayTime(timeMs);
        }
        materialTracksView.setProgress(timeMs);
    }


    public void stopPlay() {
        if (playView != null) {
            playView.stop();
        }
    }

    public void setInExport(boolean inExport) {
        if (playView != null) {
            playView.stop();
        }
    }

    /**
     * Leaving is asynchronous: the project is destroyed first, and cleanup and finish wait for its
     * RESOURCE_DESTROYED event.
     */
    public void quitEditProject() {
        // With no project there is nothing to release, so only finish, posted so it runs after the
        // current call returns.
        if (projectX == null) {
            handler.post(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            });
            return;
        }
        // Guards against a second quit, such as a repeated back press, destroying the project
        // twice. The flag is set before any teardown starts.
        if (isProjectDestroyed) {
            handler.post(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            });
            return;
        } else {
            isProjectDestroyed = true;
        }
        // Playback is stopped and released before the project is destroyed.
        if (playView != null) {
            playView.stop();
            playView.release();
        }
        handler.post(() -> {
            // Clears the shared project reference before destroy so no other screen picks up a
            // project that is being torn down.
            VideoEditSwap.cProjectX = null;
            projectX.addProjectEventListener(
                    (project, event) -> {
                        if (event == ProjectX.ProjectEvent.RESOURCE_DESTROYED && !isDestroyed()) {
                            if (rewardedHandler != null) {
                                rewardedHandler.release();
                            }
                            AudioWaveCache.getInstance().cancel();
                            // The count of saved gallery entries is read before its key is
                            // removed, because it decides how many indexed keys to delete. A count
                            // of 0 removes none.
                            int videoCount = PrefsHelper.getInt(this, "Tag", "gallery_video_info_number_key");
                            PrefsHelper.remove(this, "Tag", "gallery_video_info_number_key");
                            PrefsHelper.remove(this, "Tag", "selection_paths_key");
                            for (int i = 0; i < videoCount; i++) {
                                PrefsHelper.remove(this, "Tag", "gallery_select_video_info_key" + i);
                            }
                            if (materialTracksView != null) materialTracksView.release();
                            handler.post(() -> {
                                AdManager4 adManager = AdManager4.getInstance();
                                // VIP users, or a run with no ad manager, leave at once. Otherwise
                                // finishing waits for the ad to close or fail.
                                if (adManager == null || BillingController.getInstance().isVipUser()) {
                                    if (!isFinishing() && !isDestroyed()) {
                                        finish();
                                    }
                                } else if (!adManager.showAd(this, new AdManager4.AdListener() {
                                    @Override
                                    public void onClosed() {
                                        runOnUiThread(() -> {
                                            if (!isDestroyed) {
                                                finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed() {
                                        if (!isDestroyed) {
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onShowed() {
                                    }
                                })) {
                                    // showAd returned false, so no ad callback will come and the
                                    // screen must finish here.
                                    if (!isFinishing() && !isDestroyed()) finish();
                                }
                            });
                        }
                    }
            );
            projectX.destroy();
        });
    }


    //选中素材
    public void selectAMaterial(BaseMaterial2 template) {
        if (template == null) return;
        if (materialTracksView == null || operateBar == null) return;

        if (playView != null) {
            // Canvas, filter and audio materials have nothing to select in the preview, so the
            // preview selection is cleared instead.
            if (template instanceof CanvasFrameMaterial
                    || template instanceof FilterMaterial
                    || template instanceof AudioMaterial) {
                playView.unSelectMaterial();
            } else {
                playView.selectMaterial(template);
            }
        }

        materialTracksView.selectTracksPart(template);
        operateBar.setSelectedMaterial(template);
        // Read after setSelectedMaterial, because the operate bar derives the type from the
        // material just set.
        Anchor anchor = operateBar.getSelectedMaterialType();
        if (anchor == Anchor.VIDEO
                || anchor == Anchor.LAYOUT || anchor == Anchor.LAYOUT_EDIT
                || anchor == Anchor.SLIDE || anchor == Anchor.SLIDE_EDIT) {
            setALLTrackMode(anchor);
        } else if (anchor == Anchor.AUDIO_EFFECT) {
            setAUDIOTrackMode(anchor);
        } else if (anchor == Anchor.AUDIO) {
            setAUDIOTrackMode(anchor);
        } else {
            setMIXTrackMode(anchor);
        }
    }

    public void removeThirdOperateView(ViewGroup viewGroup) {
        thirdLayout.removeView(viewGroup);
    }

    public void setPushAnimToView(View view) {
        if (view == null) return;
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_in_out);
        // Each helper clears the current animation first, so a new one replaces a running one
        // rather than stacking.
        view.clearAnimation();
        view.setAnimation(animation);
    }

    public void setShowAnimToView(View view) {
        if (view == null) return;
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_in_in);
        animation.setInterpolator(new DecelerateInterpolator());
        view.clearAnimation();
        view.setAnimation(animation);
    }

    public void setHideAnimToView(View view) {
        if (view == null) return;
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.gs_push_bottom_ou);
        animation.setInterpolator(new AccelerateInterpolator());
        view.clearAnimation();
        view.setAnimation(animation);
    }

    public void setOutAnimToView(View view) {
        if (view == null) return;
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_to_left);
        view.clearAnimation();
        view.setAnimation(animation);
    }

    public void setFadeShowAnimToView(View view) {
        if (view == null) return;
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        view.clearAnimation();
        view.setAnimation(animation);
    }

    public void setFadeHideAnimToView(View view) {
        if (view == null) return;
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        view.clearAnimation();
        view.setAnimation(animation);
    }

    public void refreshMaterialView() {
        if (materialTracksView != null) materialTracksView.refreshView();
    }

    public void unAllSelectMaterial() {
        if (materialTracksView != null) materialTracksView.unSelectStreamer();
        if (playView != null) playView.unSelectMaterial();
        if (operateBar != null) operateBar.setSelectedMaterial(null);
        if (textEditBar != null) delTextStyleView();
    }

    public void setMIXTrackMode(Anchor anchor) {
        setMixTrackTime = System.currentTimeMillis();
        // ignore a switch that follows a switch to the ALL track mode too closely
        if (setALLTrackTime != 0 && Math.abs(setALLTrackTime - setMixTrackTime) < 300)
            return;
        pause();
        if (materialTracksView != null) {
            // The track height animation and button state change run only on an actual change into
            // MIX.
            if (materialTracksView.getTrackMode() != TrackType.MIX) {
                if (playMoveAnimHolder != null)
                    playMoveAnimHolder.animTrackHeight(false, false);
                materialTracksView.setTrackMode(TrackType.MIX);
                animChangeButtonState(5);
            }
        }
        operateBar.updateAddButton(anchor);
        // The listener captures this anchor, so each mode switch replaces it with the action for
        // the material type now selected.
        operateBar.setAddButtonListener(view -> {
            if (!isDestroyed()) {
                pause();
                if (anchor == Anchor.ADD_ADJUST) addAdjustView(false);
                if (anchor == Anchor.ADD_FILTER) addFilterView(false, false);
                if (anchor == Anchor.EFFECT) addEffectView(false);
                if (anchor == Anchor.SEGMENT_EFFECT) addSegmentView(false);
                if (anchor == Anchor.SUPPORT) addSupportView(false);
                if (anchor == Anchor.MASK) addShapeMosaicView(false, null);
                if (anchor == Anchor.DRAWING) showDrawing(false);
                if (anchor == Anchor.STICKER) addStickerSelectView(false);
                if (anchor == Anchor.TEXT) addRecordTextView(true, true);
                if (anchor == Anchor.MIXER)
                    startVideoManageAty(projectX, this, 24, true);
                // TEXT and MIXER skip the button state change; MIXER leaves for another screen.
                if (anchor != Anchor.TEXT && anchor != Anchor.MIXER)
                    animChangeButtonState(3);
            }

        });
    }

    public void startVideoManageAty(ProjectEditor projectX, EditActivity editActivity, int requestCode, boolean isTabSelectIndex) {
        // Without a track material there is nothing to manage, so nothing is paused.
        if (projectX.getTrackMaterial() == null) return;
        editActivity.pause();
        stopPlay();
        // Playback is already stopped even when the manage screen is running and this returns.
        if (VideoManageActivity.isRuingVideoManageActivity) return;
        // The manage screen is only opened after the project has released its resources. The
        // shared reference is cleared first, so that screen does not reuse the destroyed project.
        disposeTack.execute(() -> {
            projectX.addProjectEventListener((project, event) -> {
                if (event == ProjectX.ProjectEvent.RESOURCE_DESTROYED) {
                    VideoEditSwap.cProjectX = null;
                    Intent intent = new Intent(editActivity, VideoManageActivity.class);
                    editActivity.startActivityForResult(intent, requestCode);
                }
            });
            projectX.destroy();
        });

    }

    /**
     * Switches to MIX only after the play area height animation ends. If there is no animation
     * holder, neither the switch nor changLogic runs, but the button state still changes.
     */
    private void delayMIXTrackMode(final Anchor anchor, final Runnable changLogic) {
        pause();
        if (playMoveAnimHolder != null) {
            playMoveAnimHolder.animVideoPlayHeight(false, (int) getResources().getDimension(R.dimen.x426px), () -> {

                setMIXTrackMode(anchor);
                if (changLogic != null) changLogic.run();
            });
        }
        animChangeButtonState(1);
    }

    @Override
    public void showProcessDialog() {
        super.showProcessDialog();
    }

    public interface OnLoadFinishedListener {
        void onLoadFinished();
    }


    public interface OnResumeListener {
        void onResume();
    }
}
