package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.renvania.component.aicut.AICutProgressDialog;
import biz.renvania.component.aicut.AiCutDialogFragment;
import biz.renvania.component.view.EffectStrengthView;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.ScaledTimestamp;
import biz.renvania.ffplayerlibx.WrappedTimestamp;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import com.fentalix.onlinemusic.R;

import effect.EffectEditor;

import app.speech.SpeechDetector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.sysevent.FeatureEventFlags;

import app.playback.ProjectEditor;
import track.Anchor;
import tasks.TaskExecutor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MySlideMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoBottomView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoTopView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VolumeView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.cutspace.SpaceMultipleView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.EffectView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.HelpDirectoryView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OperateBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SegmentView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SlideEditView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SlideTemplateView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SpeedView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.StickerSelectViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SupportView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.TextEditBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.TransitionsView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.VideoExportView;

public class EditActivity extends FragmentActivityTemplate {
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Identity mapping: reports the project play time unchanged, and other timestamps chain to it
     * through setTarget.
     */
    final ScaledTimestamp playTime = new ScaledTimestamp(p ->  p);


    OperateBar operateBar;
    boolean isViewAnimPlaying;
    Context mContext;

    //界面相关的view--------------------------------------------------------
    //主界面
    RelativeLayout scaleLayout;
    VideoBottomView bottomView;

    //ProjectX-----------------------------------------------------------------------
    ProjectEditor projectX;
    EditPlayMoveAnimHolder playMoveAnimHolder;
    //视频----------------------------------------------------------------------------
    ExecutorService previewService;
    VideoPlayViewX playView;

    SpaceMultipleView spaceMultipleView;

    VlogUTracksView materialTracksView;

    //操作区相关的view-----------------------------------------------------------------------
    RelativeLayout thirdLayout;
    SlideEditView slideEditView;
    private EffectView effectView;
    private SupportView supportView;
    TextEditBar textEditBar;
    private TransitionsView transitionsView;
    private SlideTemplateView slideTemplateView;
    private SegmentView segmentView;
    private SpeedView speedView;

    private VolumeView volumeView;
    private SpeechDetector autoCutter;

    //导出相关的view--------------------------------------------------------------------------
    private VideoExportView videoExportView;
    private HelpDirectoryView helpDirectoryView;

    private VideoTopView topView;
    private RelativeLayout popLayout;
    private View playBtn;
    private FrameLayout slideContentLayout;
    private RelativeLayout freeLayout;
    private FrameLayout effectAdjustView;
    private EffectStrengthView EffectStrengthView;
    private FrameLayout exportLayout;

    StickerSelectViewX stickerView;

    private void addSupportView(boolean isAnim) {
        if (supportView == null) {
            // The flag is set and cleared within this same call, since nothing here is deferred.
            isViewAnimPlaying = true;
            SupportView view = new SupportView(this, projectX) {
                @Override
                public long getNowPlayTime() {
                    return playTime.getPlayTime() - 30;
                }
            };
            view.setBindListener(m -> selectAMaterial(m));
            view.setBackListener(v -> delSupportView());
            thirdLayout.addView(view);
            if (isAnim) {
                setShowAnimToView(view);
            } else {
                setFadeShowAnimToView(view);
            }
            supportView = view;
            isViewAnimPlaying = false;
        }
    }

    private void addStickerSelectView(boolean isAnim) {
        if (stickerView == null) {
            isViewAnimPlaying = true;
            // The field is set at once, so repeated calls are skipped even before loading
            // finishes. The view is added to the layout only in onLoaded.
            stickerView = new StickerSelectViewX(this, projectX, new StickerSelectViewX.LoadListener() {
                @Override
                public void onLoaded() {
                    thirdLayout.addView(stickerView);
                    if (isAnim) {
                        setShowAnimToView(stickerView);
                    } else {
                        setFadeShowAnimToView(stickerView);
                    }
                    // For stickers the animation flag stays true until loading completes, not just
                    // for the duration of this call.
                    isViewAnimPlaying = false;
                }
            }) {
                @Override
                public long getNowPlayTime() {
                    return playTime.getPlayTime() - 30;
                }
            };
            stickerView.setSelectListener(new StickerSelectViewX.SelectListener() {
                @Override
                public void onBack() {
                }
            });
            stickerView.setBindListener(m -> selectAMaterial(m));
        }
    }


    /**
     * 取消使用素材
     */
    final void cancelBuy(BuyMaterial material) {
        // Acts only while the transitions view is open and the material is still marked isLook.
        if (null != transitionsView) {
            if (material.isLook()) {
                BaseMaterial2 selectM = (operateBar.getSelectedMaterial());
                if (null != selectM) {
                    BaseMaterial2 parent = selectM.getParent();
                    if (null != parent) {
                        BaseMaterial2 firstM = parent.getMaterial(0);
                        if (firstM instanceof VideoTransitionMaterial
                                && firstM.contains(selectM.getEndTime() - 100)) {
                            // The tag is set before delMaterial, so it is already in place for the
                            // change the deletion triggers. It sits on a shared enum constant, so
                            // every listener of that event can see it.
                            ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag(
                                    "cancel_save_to_draft");
                            parent.delMaterial(firstM);
                        }

                    }
                }
            }
        }
    }

    /**
     * 使用素材
     */
    final void buy(BuyMaterial material) {
        if (null != material) {
            // Clearing isLook marks the material as usable; the transitions view then refreshes
            // its state, and the effect and segment views are closed.
            material.setLook(false);
            if (null != transitionsView) {
                transitionsView.refreshBuyState();
            }
            if (null != effectView) {
                delEffectView();
            }
            if (null != segmentView) {
                delSegmentView();
            }
        }
    }


    //添加模板view
    final void addSlideTemplateView() {
        // Runs only for a SlideProjectX whose selected material's main material is a
        // MySlideMaterial; otherwise it does nothing.
        if (projectX instanceof SlideProjectX) {
            BaseMaterial2 m = (BaseMaterial2) operateBar.getSelectedMaterial();
            if (m != null && m.getMainMaterial() instanceof MySlideMaterial) {
                if (slideTemplateView == null) {
                    isViewAnimPlaying = true;
                    SlideTemplateView templateView = new SlideTemplateView(this);
                    templateView.setActivity(this);
                    templateView.setData((SlideProjectX) projectX, (MySlideMaterial) operateBar.getSelectedMaterial()
                            .getMainMaterial());
                    templateView.findViewById(R.id.btn_back)
                            .setOnClickListener(v -> delSlideTemplateView());
                    templateView.setVisibility(View.INVISIBLE);
                    ViewGroup.LayoutParams layoutParams = popLayout.getLayoutParams();
                    // The pop layout height is set before the view is added, so the view is laid
                    // out at the new height.
                    layoutParams.height = (int) getResources().getDimension(2131166524);
                    popLayout.setLayoutParams(layoutParams);
                    thirdLayout.addView(templateView);
                    // The view was added invisible. The show animation and the field assignment
                    // run in a posted task, so slideTemplateView stays null, and this method's
                    // null check still passes, until that task runs.
                    handler.postDelayed(() -> {
                        setShowAnimToView(templateView);
                        templateView.setVisibility(View.VISIBLE);
                        slideTemplateView = templateView;
                        isViewAnimPlaying = false;
                    }, 10);
                    // Tapping the free layout outside the panel closes this view.
                    freeLayout.setVisibility(View.VISIBLE);
                    freeLayout.setOnClickListener(v -> delSlideTemplateView());
                }
            }
        }
    }


    //添加滤镜调节view
    final void addStrengthView() {
        if (EffectStrengthView == null) {
            // A fresh single-thread executor is created each time this view opens. It must exist
            // before setEditHost, because filterService hands out this field from
            // getExecutorService.
            previewService = Executors.newSingleThreadExecutor();
            EffectStrengthView strengthView = new EffectStrengthView(this, operateBar.getSelectedMaterial(), projectX);
            strengthView.setEditHost(filterService);
            strengthView.setListener(() -> delStrengthView());
            effectAdjustView.addView(strengthView);
            effectAdjustView.setVisibility(View.INVISIBLE);
            handler.postDelayed(() -> {
                setShowAnimToView(effectAdjustView);
                effectAdjustView.setVisibility(View.VISIBLE);
                EffectStrengthView = strengthView;
            }, 10);
        }
    }

    final void addVolumeView() {
        if (projectX != null) {
            if (volumeView == null) {
                isViewAnimPlaying = true;
                VolumeView view = new VolumeView(this, projectX, operateBar.getSelectedMaterial()) {
                    @Override
                    public long getNowPlayTime() {
                        return playTime.getPlayTime();
                    }
                };
                view.setBackListener(v -> delVolumeView());

                updatePopViewHeight();

                view.setVisibility(View.INVISIBLE);
                thirdLayout.addView(view);
                handler.postDelayed(() -> {
                    setShowAnimToView(view);
                    view.setVisibility(View.VISIBLE);
                    volumeView = view;
                    isViewAnimPlaying = false;
                }, 10);
                freeLayout.setVisibility(View.VISIBLE);
                // Tapping outside the panel closes the volume view.
                freeLayout.setOnClickListener(v -> delVolumeView());
            }
        }
    }

    private void addVideoHelpView() {
        pause();
        helpDirectoryView = new HelpDirectoryView(this);
        setPushAnimToView(helpDirectoryView);
        setFadeShowAnimToView(exportLayout.findViewById(R.id.topView));
        exportLayout.findViewById(R.id.topView).setVisibility(View.VISIBLE);
        exportLayout.addView(helpDirectoryView);
        // Leaving help also stops playback, not just closes the view.
        helpDirectoryView.findViewById(R.id.btn_back).setOnClickListener(v -> {
            delVideoHelpView();
            if (playView != null) {
                this.playView.stop();
            }
        });
    }

    private void addVideoExportView() {
        pause();
        // Created once; later calls only pause playback.
        if (videoExportView == null) {
            if (projectX != null) {
                videoExportView = new VideoExportView(this, projectX);
                View menu = exportLayout.findViewById(R.id.topView);
                setFadeShowAnimToView(menu);
                menu.setVisibility(View.VISIBLE);
                setShowAnimToView(videoExportView);
                exportLayout.addView(videoExportView);
            }
        }
    }

    final void addSlideEditView() {
        if (projectX instanceof SlideProjectX) {
            BaseMaterial2 m = (BaseMaterial2) operateBar.getSelectedMaterial();
            if (m != null && m.getMainMaterial() instanceof MySlideMaterial) {
                if (slideEditView == null) {
                    isViewAnimPlaying = true;

                    MySlideMaterial mySlideMaterial = (MySlideMaterial) m.getMainMaterial();
                    SlideEditView sv = new SlideEditView(this);
                    sv.initData((SlideProjectX) projectX, mySlideMaterial, this);
                    sv.setVisibility(View.INVISIBLE);
                    sv.setSlidePlayThumbListener(new SlideEditView.SlidePlayThumbListener() {
                        @Override
                        public void onClickAddPhoto() {
                            bottomView.startVideoManageAty(projectX, EditActivity.this,
                                    21);
                        }

                        @Override
                        public void onSelected(int index) {
                            BaseMaterial2 m = mySlideMaterial.getChild(index);
                            playView.selectMaterial(m);
                        }
                    });
                    updatePopViewHeight();
                    slideContentLayout.addView(sv);
                    // Starts on the first child that contains the current play time, else child 0.
                    // For example, with children spanning 0–3000 and 3000–6000 and play time 4500,
                    // the index is 1.
                    int index = 0;
                    for (int i = 0; i < mySlideMaterial.getChildSize(); i++) {
                        BaseMaterial2 childM = mySlideMaterial.getChild(i);
                        if (childM.contains(playTime.getPlayTime())) {
                            index = i;
                            break;
                        }
                    }
                    // The lambda needs an effectively final copy because index is reassigned
                    // inside the loop.
                    int finalIndex = index;
                    handler.postDelayed(() -> {
                        setFadeShowAnimToView(sv);
                        sv.setVisibility(View.VISIBLE);
                        slideEditView = sv;
                        isViewAnimPlaying = false;
                        // Selection and the anchor change wait until the view is visible and the
                        // field is assigned.
                        selectAMaterial(mySlideMaterial.getChild(finalIndex));
                        sv.setPlayTime(playTime);
                        operateBar.setAnchor(Anchor.SLIDE_EDIT);
                    }, 10);
                }
            }
        }
    }

    private void animBottomView(boolean show) {
        Animation animation = AnimationUtils.loadAnimation(this, show ? 2130771996 : 2130771995);
        // Animates only on a real visibility change, so repeated calls do not restart the
        // animation. clearAnimation drops any animation still running.
        if (show && bottomView.getVisibility() != View.VISIBLE) {
            bottomView.clearAnimation();
            animation.setInterpolator(new DecelerateInterpolator());
            bottomView.setAnimation(animation);
            bottomView.setVisibility(View.VISIBLE);
        }
        if (!show && bottomView.getVisibility() != View.GONE) {
            bottomView.clearAnimation();
            animation.setInterpolator(new DecelerateInterpolator());
            bottomView.setAnimation(animation);
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Type codes: 1 hides the top bar, play button and watermark; 2 shows the play button; 3
     * removes the play button (GONE); 4 restores the top bar, play button, bottom view and
     * watermark; 5 hides the top bar, bottom view and watermark; 6 hides the top bar and watermark
     * but leaves the bottom view. Any other value does nothing.
     */
    final void animChangeButtonState(int type) {
        if (type == 1) {
            setFadeHideAnimToView(topView);
            topView.setVisibility(View.INVISIBLE);
            if (this.playView != null) {
                this.playView.setWatermarkGone();
            }
            setFadeHideAnimToView(playBtn);
            playBtn.setVisibility(View.INVISIBLE);
        }
        if (type == 2) {
            setFadeShowAnimToView(playBtn);
            playBtn.setVisibility(View.VISIBLE);
        }
        if (type == 3) {

            setFadeHideAnimToView(playBtn);
            playBtn.setVisibility(View.GONE);
        }
        if (type == 4) {
            setFadeShowAnimToView(topView);

            if (playBtn.getVisibility() != View.VISIBLE) {
                setFadeShowAnimToView(playBtn);
                playBtn.setVisibility(View.VISIBLE);
            }
            animBottomView(true);

            topView.setVisibility(View.VISIBLE);
            if (this.playView != null) {
                this.playView.setWatermarkVisible();
            }
        }
        if (type == 5) {
            if (topView.getVisibility() != View.INVISIBLE) {
                setFadeHideAnimToView(topView);
                topView.setVisibility(View.INVISIBLE);
            }
            animBottomView(false);
            if (this.playView != null) {
                this.playView.setWatermarkGone();
            }

        }
        if (type == 6) {
            if (topView.getVisibility() != View.INVISIBLE) {
                setFadeHideAnimToView(topView);
                topView.setVisibility(View.INVISIBLE);

            }
            if (this.playView != null) {
                this.playView.setWatermarkGone();
            }

        }
    }

    final void addTransitionsView(BaseMaterial2 myTransitionMaterial) {
        pause();
        if (transitionsView == null) {
            isViewAnimPlaying = true;
            TransitionsView view = new TransitionsView(this.mContext,
                    this, myTransitionMaterial, projectX, materialTracksView);
            view.setBackListener(v -> delTransitionsView());
            // The play area is resized before the transitions view is added. It is then added and
            // shown synchronously, so the field is set immediately, unlike the views that wait on
            // a posted task.
            playMoveAnimHolder.animVideoPlayHeight(false,
                    (int) getResources().getDimension(2131166518), null);
            animChangeButtonState(1);
            view.setVisibility(View.GONE);
            scaleLayout.addView(view);
            setShowAnimToView(view);
            view.setVisibility(View.VISIBLE);
            transitionsView = view;
            isViewAnimPlaying = false;
        }
    }

    final void addSpaceMultipleView() {
        if (projectX instanceof SlideProjectX) {
            BaseMaterial2 m = (BaseMaterial2) operateBar.getSelectedMaterial();
            if (m != null && m.getMainMaterial() instanceof LayoutMaterial) {
                if (spaceMultipleView == null) {
                    isViewAnimPlaying = true;
                    LayoutMaterial layoutMaterial = (LayoutMaterial) m.getMainMaterial();
                    SpaceMultipleView multipleView = new SpaceMultipleView(this);
                    // Maps project play time into time relative to the layout material's start.
                    // For example, with the material starting at 5000 and the project at 6200, the
                    // multiple view sees 1200.
                    WrappedTimestamp materialTime = new ScaledTimestamp(p -> p - m.getStartTime());
                    // Chains to the activity's playTime, so this value follows the project
                    // position without being updated separately.
                    materialTime.setTarget(playTime);
                    multipleView.iniMultiple(playView.getMaterialPlayView().getPlayer(),
                            (SlideProjectX) projectX, layoutMaterial,
                            materialTime);
                    multipleView.setVisibility(View.INVISIBLE);

                    ((SlideProjectX) projectX).setMode(SlideProjectX.EditMode.MATERIAL);
                    updatePopViewHeight();
                    multipleView.setClickPlayListener(new SpaceMultipleView.MultipleViewListener() {
                        @Override
                        public void onBack() {
                            delSpaceMultipleView();
                        }

                        @Override
                        public void onPlay() {
                            play();
                        }

                        @Override
                        public void onPause() {
                            pause();
                        }

                        @Override
                        public void onSelectedSpaceIndex(int spaceId) {
                            // A negative id means no space is selected, so both the play view and
                            // the operate bar are cleared.
                            if (spaceId < 0) {
                                playView.unSelectMaterial();
                                operateBar.setSelectedMaterial(null);
                            } else {
                                BaseMaterial2 m1 = layoutMaterial.getChild(spaceId);
                                playView.selectMaterial(m1);
                                if (m1 instanceof SpaceMaterial) {
                                    // Skips past the space's own delay before showing it. For
                                    // example, start 2000 and delay 500 give 2000 + 500 + 100 + 10
                                    // = 2610.
                                    long showTime = m1.getStartTime() + ((SpaceMaterial) m1).getDelayUpdateTime() + 100 + 10;
                                    playView.seekPlayTime(showTime);
                                }
                            }
                        }

                        @Override
                        public void seekToTime(long time) {
                            playView.seekPlayTime(time, true);
                        }
                    });
                    slideContentLayout.addView(multipleView);
                    // The track view is hidden while the multiple view occupies the slide content
                    // area.
                    setFadeHideAnimToView(materialTracksView);
                    materialTracksView.setVisibility(View.INVISIBLE);
                    handler.postDelayed(() -> {
                        setFadeShowAnimToView(multipleView);
                        multipleView.setVisibility(View.VISIBLE);
                        spaceMultipleView = multipleView;
                        isViewAnimPlaying = false;
                        // The first child of the layout is selected by default once the view is
                        // visible.
                        selectAMaterial(layoutMaterial.getChild(0));
                        operateBar.setAnchor(Anchor.LAYOUT_EDIT);
                    }, 10);
                }
            }
        }
    }


    final void addTextStyleView() {
        if (textEditBar == null) {
            isViewAnimPlaying = true;
            // The bar is taken from operateBar rather than created here.
            TextEditBar obj = operateBar.getTextEditBar();
            obj.setBackListener(v -> delTextStyleView(), null);
            // The field is assigned, and the animation flag cleared, only when the selected
            // material is a TextWrapper.
            if (operateBar.getSelectedMaterial() instanceof TextWrapper) {
                textEditBar = obj;
                isViewAnimPlaying = false;
                setFadeHideAnimToView(playBtn);
                playBtn.setVisibility(View.GONE);
            }
        }
    }

    final void addSpeedView() {
        if (speedView == null) {
            isViewAnimPlaying = true;
            SpeedView view = new SpeedView(this, projectX, operateBar.getSelectedMaterial());
            view.setListener(new SpeedView.SpeedChangeListener() {
                @Override
                public void seekTime(long time) {

                }

                @Override
                public void changeMaterial(BaseMaterial2 material) {
                    // A speed change can hand back a different material, so the operate bar
                    // selection and the tracks are moved to it.
                    operateBar.setSelectedMaterial(material);
                    if (materialTracksView != null) {
                        materialTracksView.selectTracksPart((BaseMaterial2) material);
                    }
                }
            });
            view.setBackListener(v -> delSpeedView());

            updatePopViewHeight();
            view.setVisibility(View.INVISIBLE);
            thirdLayout.addView(view);
            handler.postDelayed(() -> {
                setShowAnimToView(view);
                view.setVisibility(View.VISIBLE);
                speedView = view;
                isViewAnimPlaying = false;
            }, 10);
            freeLayout.setVisibility(View.VISIBLE);
            // Tapping outside the panel closes the speed view.
            freeLayout.setOnClickListener(v -> delSpeedView());
        }
    }

    private final EffectEditor.EffectEditHost filterService = new EffectEditor.EffectEditHost() {
        @Override
        public ExecutorService getExecutorService() {
            return previewService;
        }

        @Override
        public void reMakeMaterial(BaseMaterial2 baseMaterial) {
            // Seeks slightly past the material's start so the preview shows an updated frame. For
            // a SpaceMaterial starting at 4000 with a delay of 300 this is 4400; for any other
            // material starting at 4000 it is 4100.
            if (baseMaterial instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) baseMaterial;
                playView.seekPlayTime(spaceMaterial.getStartTime()
                        + spaceMaterial.getDelayUpdateTime() + 100);
            } else {
                playView.seekPlayTime(baseMaterial.getStartTime() + 100);
            }

        }

    };

    final void clickAICut(final BaseMaterial2 material) {
        AiCutDialogFragment fragment = new AiCutDialogFragment();
        fragment.setViewListener(view -> {
            ((TextView) view.findViewById(R.id.tx_title)).setTypeface(VlogUApplication.TextFont);
            ((TextView) view.findViewById(R.id.tx_msg_title)).setTypeface(VlogUApplication.TextFont);
            ((TextView) view.findViewById(R.id.tx_ok)).setTypeface(VlogUApplication.TextFont);
            ((ImageView) view.findViewById(R.id.img_icon)).setImageResource(2131755059);
        });
        fragment.setConfirmListener(() -> {
            fragment.dismiss();
            if (projectX != null) {
                TaskExecutor taskExecutor = projectX.getDisposeTack();

                // If the project has no task executor, confirming only dismisses the dialog.
                if (taskExecutor != null) {
                    // Cancelling the dialog cancels a detector that is still running and drops the
                    // reference.
                    AICutProgressDialog dialog = AICutProgressDialog.showDialog(
                            getSupportFragmentManager(),
                            () -> {
                                if (autoCutter != null) {
                                    autoCutter.cancel();
                                }
                                autoCutter = null;
                            }, VlogUApplication.TextFont);
                    // Speech detection runs on the project's task executor. Each progress report
                    // is posted to the main handler because the dialog is UI.
                    taskExecutor.execute(() -> {
                        (autoCutter = new SpeechDetector(
                                EditActivity.this,
                                material
                        )).detectSpeech((progress, numSplits) -> handler.post(
                                () -> {
                                    dialog.updateProgress(progress);
                                    // The progress dialog closes itself once progress reaches 1.0.
                                    if (progress >= 1.0f) {
                                        dialog.dismiss();
                                    }
                                }
                        ));
                        // detectSpeech has returned by this point, so the reference is cleared and
                        // a later cancel has nothing to stop.
                        autoCutter = null;
                        if (projectX != null) {
                            if (projectX.getSysEvent() != null) {
                                projectX.getSysEvent().addFlag(FeatureEventFlags.FeatureFlag.USED_AI_CUT);
                            }
                        }
                        // After a 300 delay on the main thread, moves to the cut material's start
                        // and saves the project to draft.
                        handler.postDelayed(() -> {
                            // seek to cut start time
                            seekTo(material.getStartTime());
                            projectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
                        }, 300);
                    });
                }
            }
        });
        fragment.show(getSupportFragmentManager(), "AiCutDialog");


    }


    final void clickAddText() {
        // With no pip wrapper yet, text recording opens directly; otherwise the track area
        // switches to text mode.
        if (projectX != null && projectX.hasNoPipWrapper()) {
            addRecordTextView(true, true);
        } else {
            setMIXTrackMode(Anchor.TEXT);
        }
    }

    final void clickAddMix() {
        // With no mixer wrapper yet, playback pauses and media selection opens; otherwise the
        // track area switches to mixer mode.
        if (projectX != null && projectX.hasNoMixerWrapper()) {
            pause();
            startVideoManageAty(projectX, this, 24, true);


        } else {
            setMIXTrackMode(Anchor.MIXER);
        }
    }
}
