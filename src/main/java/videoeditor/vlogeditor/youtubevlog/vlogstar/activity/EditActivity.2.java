package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import biz.renvania.component.base.BaseView;
import biz.renvania.component.view.FilterView;
import biz.renvania.component.view.PhotoTimeAdjustView;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.ScaledTimestamp;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.materialtracks.tracks.IStreamer;
import com.fentalix.onlinemusic.R;

import app.edit.MaterialEditHost;

import app.playback.ProjectEditor;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.systextlib.RecordTextView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.projectloader.BaseProjectLoader;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.projectloader.SlideProjectLoader;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.IconTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.MaskPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.FpsView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutMarginView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutTemplateView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.MaskView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OperateBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ScaleView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SegmentView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ShapeMosaicView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.VideoAnimView;

import tasks.TaskExecutor;

/**
 * Editing screen. Each add method opens one tool panel at most, guarded by its field being null.
 * Most panels are added invisible and animated in after a 10 ms post on the main-thread handler.
 * isViewAnimPlaying is true while a panel is being shown.
 */
public class EditActivity extends FragmentActivityTemplate {

    private ProjectModeType projectModeType = ProjectModeType.VIDEO;
    EditPlayMoveAnimHolder playMoveAnimHolder;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * An identity-scaled timestamp shared with the mask and text panels, so they read the same
     * play time.
     */
    final ScaledTimestamp playTime = new ScaledTimestamp(t -> t);
    RelativeLayout scaleLayout;
    FrameLayout playViewLayer;
    RelativeLayout thirdLayout;
    OperateBar operateBar;
    VlogUTracksView materialTracksView;
    ProjectEditor projectX;
    boolean isViewAnimPlaying;


    private RelativeLayout freeLayout, popLayout;


    private FilterView filterView,filterPopView;
    private FpsView fpsView;
    private ScaleView scaleView;
    private LayoutMarginView layoutMarginView;
    private LayoutTemplateView layoutTemplateView;
    private VideoAnimView photoAnimView;
    private PhotoTimeAdjustView photoTimeAdjustView;
    private MaskView maskView;
    private BaseProjectLoader projectLoader;

    private SegmentView segmentView;
    private LayoutView layoutView;
    private RecordTextView recordTextView;

    private ShapeMosaicView shapeMosaicView;
    private final MaterialEditHost.EffectEditHost filterService = new FilterEditHostImpl(this);
    VideoPlayViewX playView;
    private RelativeLayout rootLayout;
    private View playBtn;
    private RelativeLayout textLayout;
    TaskExecutor disposeTack;
    private long addScaleViewTime;            //添加缩放view的时间（long类型）
    private long delScaleViewTime;            //删除缩放view的时间（long类型）
    /**
     * VIDEO is the default mode. SLIDE changes the photo-time panel title.
     */
    public enum ProjectModeType {
        VIDEO,
        SLIDE
    }

    //添加滤镜总管理界面
    final void addFilterPopView() {
        if (null == filterPopView) {
            isViewAnimPlaying = true;
            BaseView.Builder builder = createFilterPopViewBuilder();

            FilterView moreFilterView = new FilterView(this, builder, operateBar.getSelectedMaterial(), filterService,"https://resources.example/material/filter/");
            moreFilterView.setProjectX(projectX);
            moreFilterView.setViewListener(new FilterView.ViewListener() {
                @Override
                public void back() {
                    delFilterPopView();
                    // A draft save is requested only after the pop view has been removed through
                    // its back button.
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
                }

                @Override
                public void bindMaterial(BaseMaterial2 selectedMaterial) {

                }
            });
            updatePopViewHeight();

            moreFilterView.setVisibility(View.INVISIBLE);
            thirdLayout.addView(moreFilterView);
            // The field is assigned and isViewAnimPlaying is cleared only when this delayed
            // callback runs. Until then the null check above still sees no view. The show
            // animation starts on a later main-loop pass, after the view has been added.
            handler.postDelayed(() -> {
                setShowAnimToView(moreFilterView);
                moreFilterView.setVisibility(View.VISIBLE);
                filterPopView = moreFilterView;
                isViewAnimPlaying = false;
            },10L);
            // The full-screen freeLayout acts as a tap-outside target that closes the pop view.
            // That path skips the SAVE_TO_DRAFT event that back() sends.
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> {
                delFilterPopView();
            });
        }
    }

    //添加滤镜视图
    final void addFilterView(boolean showAnim, boolean selectedFilter) {
        if (null != filterView) {
            return;
        }
        isViewAnimPlaying = true;
        BaseView.Builder builder = createFilterViewBuilder();
        FilterView view;
        if (selectedFilter) {
            // When selectedFilter is true, the selected material must be a FilterMaterial, or this
            // cast throws ClassCastException.
            view = new FilterView(this, builder, projectX.getRootMaterial(), (FilterMaterial) operateBar.getSelectedMaterial(), filterService,"https://resources.example/material/filter/");
        } else {
            view = new FilterView(this, builder, projectX.getRootMaterial(), filterService,"https://resources.example/material/filter/");
        }
        view.setProjectX(projectX);
        view.setViewListener(new FilterView.ViewListener() {
            @Override
            public void back() {
                delFilterView();
            }

            @Override
            public void bindMaterial(BaseMaterial2 selectedMaterial) {
                operateBar.setSelectedMaterial(selectedMaterial);
                selectAMaterial(selectedMaterial);
            }
        });
        view.setVisibility(View.INVISIBLE);
        thirdLayout.addView(view);
        handler.postDelayed(() -> {
            if (showAnim) {
                setShowAnimToView(view);
            } else {
                setFadeShowAnimToView(view);
            }
            view.setVisibility(View.VISIBLE);
            filterView = view;
            isViewAnimPlaying = false;
        },10L);
    }

    //添加Fps视图
    final void addFpsView() {
        if (null == fpsView) {
            isViewAnimPlaying = true;

            FpsView view = new FpsView(this, projectX, operateBar.getSelectedMaterial());
            view.findViewById(R.id.btn_back).setOnClickListener(v -> delFpsView());
            view.setVisibility(View.INVISIBLE);
            updatePopViewHeight();
            thirdLayout.addView(view);
            handler.postDelayed(() -> {
                setShowAnimToView(view);
                view.setVisibility(View.VISIBLE);
                fpsView = view;
                isViewAnimPlaying = false;
            },10L);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> {
                delFpsView();
            });
        }
    }

    //添加拼图间距视图
    final void addLayoutMarginView() {
        // This panel exists only for slide projects whose selected material wraps a
        // MyLayoutMaterial. In any other case the method returns without adding a view.
        if (projectX instanceof SlideProjectX) {
            //获取当前选择的素材
            BaseMaterial2 material = operateBar.getSelectedMaterial();
            if (material==null){
                return;
            }
            if (!(material.getMainMaterial() instanceof MyLayoutMaterial)) {
                return;
            }
            if (null != layoutMarginView) {
                return;
            }
            isViewAnimPlaying = true;
            //拼图素材
            MyLayoutMaterial layoutMaterial = (MyLayoutMaterial) material.getMainMaterial();

            LayoutMarginView layoutMarginView = new LayoutMarginView(this);
            layoutMarginView.findViewById(R.id.btn_back).setOnClickListener(v -> delLayoutMarginView());
            layoutMarginView.setVisibility(View.INVISIBLE);
            updatePopViewHeight();
            thirdLayout.addView(layoutMarginView);
            handler.postDelayed(() -> {
                setShowAnimToView(layoutMarginView);
                layoutMarginView.setVisibility(View.VISIBLE);
                this.layoutMarginView = layoutMarginView;
                isViewAnimPlaying = false;
            },10L);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> {
                delLayoutMarginView();
            });

            //先移除拖动调整监听
            layoutMarginView.setAdjustBarProgressListener(null);

            //三个进度条
            ValueAnimator spaceAnim, paddingAnim, roundAnim;
            // One number serves as both the animation length and the search bound, so one seek bar
            // step equals one millisecond of play time.
            long duration = 1000;

            //间距动画1
            spaceAnim = ValueAnimator.ofFloat(0, 300);
            spaceAnim.setDuration(duration);
            spaceAnim.setInterpolator(new AccelerateInterpolator());
            //间距动画2
            paddingAnim = ValueAnimator.ofFloat(0, 300);
            paddingAnim.setDuration(duration);
            paddingAnim.setInterpolator(new AccelerateInterpolator());
            //圆角动画
            roundAnim = ValueAnimator.ofFloat(0, 1000);
            roundAnim.setDuration(duration);
            roundAnim.setInterpolator(new AccelerateInterpolator());

            // The search runs on a worker thread. Only the seek bar updates are posted back to the
            // main thread, because views may be touched only there.
            new Thread(() -> {
                //设置 进度 进度条位置
                float spaceValue = layoutMaterial.getLayoutPadding();
                float paddingValue = layoutMaterial.getSpacePadding();
                float roundValue = layoutMaterial.getSpaceRound();

                int seekSpaceProgress = -1;
                int seekPaddingProgress = -1;
                int seekRoundBarProgress = -1;

                // Each seek bar position is the animator play time, in milliseconds from 0 to
                // 1000, at which the eased value first reaches the material's stored value.
                // AccelerateInterpolator with its default factor gives value = max * t², so a
                // stored value of 75 on the 0–300 range gives t = 0.5, which is progress 500. A
                // stored value above the range maximum never matches, and that bar's progress
                // stays -1.
                for (int i = 0; i <= duration; i++) {

                    if (seekSpaceProgress == -1) {
                        spaceAnim.setCurrentPlayTime(i);
                        if ((float) spaceAnim.getAnimatedValue() >= spaceValue) {
                            seekSpaceProgress = i;
                        }
                    }

                    if (seekPaddingProgress == -1) {
                        paddingAnim.setCurrentPlayTime(i);
                        if ((float) paddingAnim.getAnimatedValue() >= paddingValue) {
                            seekPaddingProgress = i;
                        }
                    }

                    if (seekRoundBarProgress == -1) {
                        roundAnim.setCurrentPlayTime(i);
                        if ((float) roundAnim.getAnimatedValue() >= roundValue) {
                            seekRoundBarProgress = i;
                        }
                    }

                    if (seekSpaceProgress != -1 && seekPaddingProgress != -1
                            && seekRoundBarProgress != -1) {
                        break;
                    }
                }

                // These copies are effectively final, so the posted lambda can capture them; the
                // loop variables are reassigned and cannot be captured.
                int tempSeekSpaceProgress = seekSpaceProgress;
                int tempSeekPaddingProgress = seekPaddingProgress;
                int tempSeekRoundBarProgress = seekRoundBarProgress;
                handler.post(() -> {
                    layoutMarginView.setSeekMarginInProgress(tempSeekSpaceProgress);
                    layoutMarginView.setSeekPaddingInProgress(tempSeekPaddingProgress);
                    layoutMarginView.setSeekRoundBarProgress(tempSeekRoundBarProgress);
                });
            }).start();

            // The adjust listener is attached 100 ms later, so seek positions set before then do
            // not reach MarginAdjustListener or write back to the material. The worker posts its
            // result on its own timing, not after this delay.
            handler.postDelayed(() -> {
                MarginAdjustListener adjustBarProgressListener = new MarginAdjustListener(this, layoutMaterial,spaceAnim, paddingAnim,roundAnim);
                layoutMarginView.setAdjustBarProgressListener(adjustBarProgressListener);
            },100L);


        }
    }

    //添加拼图模板视图
    final void addLayoutTemplateView() {
        if (projectX instanceof SlideProjectX) {
            //获取当前选择的素材
            BaseMaterial2 material = operateBar.getSelectedMaterial();
            if (material==null){
                return;
            }
            if (!(material.getMainMaterial() instanceof MyLayoutMaterial)) {
                return;
            }
            if (null != layoutTemplateView) {
                return;
            }
            isViewAnimPlaying = true;

            LayoutTemplateView layoutTemplateView = new LayoutTemplateView(this);
            layoutTemplateView.setActivity(this);
            layoutTemplateView.initData((SlideProjectX) projectX, (MyLayoutMaterial) operateBar.getSelectedMaterial().getMainMaterial());
            layoutTemplateView.findViewById(R.id.btn_back).setOnClickListener(v -> delLayoutTemplateView());
            layoutTemplateView.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams lp = popLayout.getLayoutParams();
            // This panel sets the pop layout to a fixed dimension resource instead of calling
            // updatePopViewHeight().
            lp.height = (int) getResources().getDimension(2131166524);
            popLayout.setLayoutParams(lp);
            thirdLayout.addView(layoutTemplateView);
            handler.postDelayed(() -> {
                setShowAnimToView(layoutTemplateView);
                layoutTemplateView.setVisibility(View.VISIBLE);
                this.layoutTemplateView = layoutTemplateView;
                isViewAnimPlaying = false;
            },10L);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> {
                delLayoutTemplateView();
            });


        }
    }

    //添加拼图视图
    final void addLayoutView() {
        if (projectX instanceof SlideProjectX) {
            //获取当前选择的素材
            SlideProjectX slideProjectX = (SlideProjectX) projectX;
            BaseMaterial2 material = operateBar.getSelectedMaterial();
            if (material==null){
                return;
            }
            if (!(material.getMainMaterial() instanceof MyLayoutMaterial)) {
                return;
            }
            if (null != layoutView) {
                return;
            }
            isViewAnimPlaying = true;
            //拼图素材
            MyLayoutMaterial layoutMaterial = (MyLayoutMaterial) material.getMainMaterial();

            LayoutView layoutView = new LayoutView(this,layoutMaterial.getTemplateNumber(), layoutMaterial.getChildSize());
            layoutView.setItemLayoutViewListener(position -> {
                // The template change runs on disposeTack, off the calling thread. It takes effect
                // only when the loader is a SlideProjectLoader. The puzzle is initialised first,
                // then the template is changed to the new template's type, and only then is
                // MATERIAL_CHANGE sent.
                disposeTack.execute(() -> {
                    if (projectLoader instanceof SlideProjectLoader){
                        SlideProjectLoader slideProjectLoader = (SlideProjectLoader) projectLoader;
                        slideProjectLoader.iniLayoutPuzzle(layoutMaterial, position);

                        slideProjectX.changeLayoutTemplate(layoutMaterial, layoutMaterial.getTemplate().getType());

                        slideProjectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                    }
                });
            });
            layoutView.findViewById(R.id.btn_back).setOnClickListener(v -> delLayoutView());
            layoutView.setVisibility(View.INVISIBLE);
            updatePopViewHeight();
            thirdLayout.addView(layoutView);
            handler.postDelayed(() -> {
                setShowAnimToView(layoutView);
                layoutView.setVisibility(View.VISIBLE);
                this.layoutView = layoutView;
                isViewAnimPlaying = false;
            },10L);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> {
                delLayoutView();
            });

        }
    }

    //添加遮罩视图
    private void addMaskView(boolean showAnim) {
        //先暂停播放
        pause();

        if (null == maskView) {
            isViewAnimPlaying = true;

            //首先把所有视频和素材取消激活
            unAllSelectMaterial();

            // The mask view is built, animated and assigned synchronously, so isViewAnimPlaying is
            // true only for the length of this block.
            MaskView mask = new MaskView(this, projectX, playTime);
            mask.setBackListener(v -> delMaskView());
            // When the mask view changes a material, the player selection follows it, and a
            // selected IconTrack is redrawn to match.
            mask.setUpdateListener(material -> {
                playView.selectMaterial(material);
                IStreamer streamer = materialTracksView.getSelectStreamer();
                if (streamer instanceof IconTrack){
                    IconTrack iconTrack = (IconTrack) streamer;
                    iconTrack.refresh();
                }
            });
            thirdLayout.addView(mask);

            if (showAnim) {
                setShowAnimToView(mask);
            } else {
                setFadeShowAnimToView(mask);
            }

            maskView = mask;
            isViewAnimPlaying = false;
            // The track view is left enabled while the mask panel is open.
            materialTracksView.setEnabled(true);
        }
    }

    //添加图片入场动画视图
    final void addPhotoAnimView() {
        if (null == photoAnimView) {
            isViewAnimPlaying = true;
            VideoAnimView animSelectView = new VideoAnimView(this, operateBar.getSelectedMaterial(), projectX);
            animSelectView.findViewById(R.id.btn_back).setOnClickListener(v -> delPhotoAnimView());
            animSelectView.setVisibility(View.INVISIBLE);
            thirdLayout.addView(animSelectView);
            handler.postDelayed(() -> {
                setShowAnimToView(animSelectView);
                animSelectView.setVisibility(View.VISIBLE);
                photoAnimView = animSelectView;
                isViewAnimPlaying = false;
            },10L);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> {
                delPhotoAnimView();
            });
        }
    }

    //添加是视频长度调整视图
    final void addPhotoTimeAdjustView() {
        if (null == this.photoTimeAdjustView) {
            isViewAnimPlaying = true;
            BaseMaterial2 material = operateBar.getSelectedMaterial();
            if (material == null){
                return;
            }

            PhotoTimeAdjustView adjustView = new PhotoTimeAdjustView(this,material,
                    projectX, time -> seekTo(time + 10L), appService);
            adjustView.setTimeTypeface(VlogUApplication.TimeFont).setTitleTypeface(VlogUApplication.TitleTextFont).setColorRes(2131755992).setBackClickListener(v -> delPhotoTimeAdjustView()).setVisibility(View.INVISIBLE);
            // Slide projects replace the default title of this panel.
            if (projectModeType == ProjectModeType.SLIDE) {
                adjustView.setTitleRes(2131952486).refreshTitle();
            }
            updatePopViewHeight();
            thirdLayout.addView(adjustView);
            handler.postDelayed(() -> {
                setShowAnimToView(adjustView);
                adjustView.setVisibility(View.VISIBLE);
                photoTimeAdjustView = adjustView;
                isViewAnimPlaying = false;
            },10L);
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> {
                delPhotoTimeAdjustView();
            });
        }
    }

    /**
     * 区分是添加和编辑
     */
    final void addRecordTextView(boolean isAdd, boolean isSubtitle) {
        pause();
        // The null check runs inside the posted task, so it sees recordTextView as it is when the
        // task runs, not when this method was called.
        handler.post(() -> {
            if (null == recordTextView) {
                // Selection is cleared only when adding new text; editing keeps the current
                // selection.
                if (isAdd) {
                    unAllSelectMaterial();
                }
                RecordTextView recordTextView = new RecordTextView(this, projectX, playTime, isAdd, isSubtitle,disposeTack);
                recordTextView.setListener(new RecordTextListener(this));
                setFadeShowAnimToView(recordTextView);
                textLayout.addView(recordTextView);
                recordTextView.setBackListener(this::delRecordTextView);
                this.recordTextView = recordTextView;
                setFadeHideAnimToView(playBtn);
                // A running animation is cleared first, so it cannot change the visibility set
                // next.
                operateBar.clearAnimation();
                operateBar.setVisibility(View.INVISIBLE);
                playBtn.setVisibility(View.GONE);
            }
        });
    }

    //添加素材分割视图
    private void addSegmentView(boolean isShowAnim) {
        if (null == segmentView) {
            isViewAnimPlaying = true;
            SegmentView segmentView = new SegmentView(this);
            // The segment view works on the project's track material and uses the shared player.
            segmentView.initData(projectX, playView, projectX.getTrackMaterial());
            segmentView.setVisibility(View.INVISIBLE);
            thirdLayout.addView(segmentView);

            segmentView.setListener(new SegmentListener(this));
            segmentView.setSegmenterUpdateListener(new SegmenterMaterial.SrcBitmapListener() {
                @Override
                public void onUpdateSrcBitmap(Bitmap bitmap) {

                }

                public void onUpdateMaskBitmap(Bitmap bitmap) {

                }
            });
            handler.postDelayed(() -> {
                if (isShowAnim) {
                    setShowAnimToView(segmentView);
                } else {
                    setFadeShowAnimToView(segmentView);
                }
                segmentView.setVisibility(View.VISIBLE);
                this.segmentView = segmentView;
                isViewAnimPlaying = false;
            },10L);
        }
    }

    /**
     * 添加形状马赛克视图
     */
    final void addShapeMosaicView(boolean showAnim, MaskPanel lastMosaicPanel) {
        //先暂停播放
        pause();
        if (null == shapeMosaicView) {
            ShapeMosaicView mosaicView = new ShapeMosaicView(this, projectX,disposeTack);
            mosaicView.setBackClickListener(v -> {
                delShapeMosaicView();
            }).setSelectMaterialListener(material -> {
                playView.selectMaterial(material);
            }).setPlayView(playView).setRootLayout(rootLayout).setPlayViewLayer(playViewLayer).setTextLayout(textLayout).setActivity(this).setInitializationListener(new ShapeMosaicView.InitializationListener() {
                @Override
                public void onInitializationComplete() {
                    // A previous panel is restored only after the view reports that initialisation
                    // is complete, because restoring needs that setup.
                    if (lastMosaicPanel != null) {
                        mosaicView.restoreMaskPanel(lastMosaicPanel);
                    }
                }
            });
            thirdLayout.addView(mosaicView);
            if (showAnim) {
                setShowAnimToView(mosaicView);
            } else {
                setFadeShowAnimToView(mosaicView);
            }
            shapeMosaicView = mosaicView;

            // Touch on the player is disabled and selection cleared only for a fresh mosaic;
            // restoring keeps the current state.
            if (lastMosaicPanel == null) {
                playView.setTouchEnable(false);
                unAllSelectMaterial();
            }
        }
    }

    /**
     * 添加缩放视图
     */
    final void addScaleView() {
        // The attempt time is recorded even when the add is then rejected.
        addScaleViewTime = System.currentTimeMillis();
        //del延时300ms内添加不接受
        if (delScaleViewTime != 0 && Math.abs(addScaleViewTime - delScaleViewTime) < 300){
            return;
        }

        pause();
        if (null == scaleView) {
            isViewAnimPlaying = true;
            ScaleView scaleView = new ScaleView(this, projectX);
            scaleView.setBackListener(v -> {
                delScaleView();
            });

            // The player area shrinks to the scale panel's dimension before the panel is shown.
            playMoveAnimHolder.animVideoPlayHeight(false, (int) getResources().getDimension(2131166518), null);
            animChangeButtonState(1);

            scaleView.setVisibility(View.GONE);
            scaleLayout.addView(scaleView);
            setShowAnimToView(scaleView);
            scaleView.setVisibility(View.VISIBLE);
            //添加遮罩，触摸时关闭缩放视图
            playViewLayer.setVisibility(View.VISIBLE);
            // The touch is consumed so it never reaches the player. Removal is posted so that it
            // runs after the current touch dispatch finishes.
            playViewLayer.setOnTouchListener((v, event) -> {
                handler.post(() -> {
                    delScaleView();
                });
                return true;
            });
            // Unlike the delayed panels, this field is set at once, so a repeated call is stopped
            // by the null check straight away.
            this.scaleView = scaleView;
            isViewAnimPlaying = false;
        }
    }

}
