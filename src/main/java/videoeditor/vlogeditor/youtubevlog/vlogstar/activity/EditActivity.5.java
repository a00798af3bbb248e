package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import biz.renvania.component.view.EffectStrengthView;
import biz.renvania.component.view.FilterView;
import biz.renvania.component.view.PhotoTimeAdjustView;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.materials.SlideMaterial;

import billing.BillingController;

import app.playback.ProjectEditor;
import java.util.concurrent.ExecutorService;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.systextlib.RecordTextView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdHandler;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.cutspace.SpaceMultipleView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.EffectView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.FpsView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutMarginView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutTemplateView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.MaskView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OperateBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ScaleView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SegmentView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ShapeMosaicView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SlideEditView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SlideTemplateView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SpeedView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.StickerSelectViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SupportView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.TextEditBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.TransitionsView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.VideoAnimView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.AddSlideView;

public class EditActivity extends FragmentActivityTemplate {

    private EffectView effectView;
    private FilterView filterView;
    private ScaleView scaleView;
    private EffectStrengthView EffectStrengthView;
    private ShapeMosaicView shapeMosaicView;
    private LayoutView layoutView;
    private LayoutTemplateView layoutTemplateView;
    private FilterView filterPopView;
    private SpeedView speedView;
    private VideoAnimView photoAnimView;
    private PhotoTimeAdjustView photoTimeAdjustView;
    private MaskView maskView;
    private SegmentView segmentView;
    private TransitionsView transitionsView;
    private LayoutMarginView layoutMarginView;
    private SupportView supportView;
    private FpsView fpsView;
    private RecordTextView recordTextView;
    private SlideTemplateView slideTemplateView;
    private AddSlideView addSlideView;
    private RewardedAdHandler rewardedHandler;
    private FrameLayout slideContentLayout;


    private RelativeLayout freeLayout;

    VlogUTracksView materialTracksView; // 轨道

    RelativeLayout scaleLayout; //显示TransitionsView

    RelativeLayout thirdLayout;  //第三显示区域

    private RelativeLayout textLayout;
    TextEditBar textEditBar;

    private View playBtn;

    FrameLayout playViewLayer; //播放器的触屏监听器

    VideoPlayViewX playView;
    EditPlayMoveAnimHolder playMoveAnimHolder;
    SlideEditView slideEditView;
    SpaceMultipleView spaceMultipleView;
    ProjectEditor projectX;

    ExecutorService previewService;

    /**
     * Zero means no add time has been recorded yet, which turns off the quick-close guard in
     * delScaleView.
     */
    private long addScaleViewTime;
    private long delScaleViewTime;

    private FrameLayout effectAdjustView;

    /**
     * True while a panel close animation runs; most close paths clear it in the runnable posted
     * 300 ms later, the rest clear it before returning.
     */
    boolean isViewAnimPlaying;

    StickerSelectViewX stickerView;

    OperateBar operateBar;

    /**
     * Bound to the main looper, so the delayed release runnables below run on the UI thread and
     * may touch views directly.
     */
    final Handler handler = new Handler(Looper.getMainLooper());


    private void delEffectView() {
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);

        if (playView == null)
            return;
        pause();

        final EffectView aEffectView = effectView;

        if (aEffectView == null)
            return;

        aEffectView.effectListAdapterRefresh();

        // A locked material picked by a non-VIP user keeps the panel open: the rewarded ad is
        // offered (only if a handler exists) and the method returns before effectView is cleared.
        if (aEffectView.getNowAddPart() != null) {
            WBRes wbRes = aEffectView.getNowWBRes();
            BuyMaterial buyItem = wbRes.getBuyMaterial();
            if (!BillingController.getInstance().isVipUser() && null != buyItem && buyItem.isLook()) {
                if (null != rewardedHandler) {
                    rewardedHandler.showRewardedAd(aEffectView.getNowWBRes());
                }
                return;
            }
        }
        // From here on the field is cleared but the local still holds the view, so the posted
        // runnable releases this instance even if a new panel is opened within the 300 ms.
        effectView = null;
        isViewAnimPlaying = true;

        if (!VlogUApplication.isLowPhone) {
            aEffectView.clearAnimation();
            aEffectView.setAnimation(AnimationUtils.loadAnimation(this, 2130772004));
        }

        thirdLayout.removeView(aEffectView);

        animChangeButtonState(2);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aEffectView.release();
                isViewAnimPlaying = false;
            }
        }, 300);
    }


    private void delFilterPopView() {
        pause();
        final FilterView aFilterView = filterPopView;

        if (null == aFilterView)
            return;

        WBRes wbRes;
        if (aFilterView.getNowAddPart() != null) {
            wbRes = aFilterView.getNowWBRes();
            if (null != wbRes) {
                BuyMaterial buyItem = wbRes.getBuyMaterial();
                if (!BillingController.getInstance().isVipUser() && null != buyItem && buyItem.isLook()) {
                    if (null != rewardedHandler)
                        rewardedHandler.showRewardedAd(wbRes);
                    return;
                }
            }
        }

        filterPopView = null;
        isViewAnimPlaying = true;

        setHideAnimToView(aFilterView);
        thirdLayout.removeView(aFilterView);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aFilterView.release();
                isViewAnimPlaying = false;
            }
        }, 300);
        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);
    }


    private void delFilterView() {
        pause();

        final FilterView aFilterView = filterView;

        if (aFilterView == null)
            return;

        WBRes wbRes = aFilterView.getNowAddPart() != null ? aFilterView.getNowWBRes() : null;
        BuyMaterial buyItem = wbRes != null ? wbRes.getBuyMaterial() : null;
        // Unlike the effect and transition panels, this gate also needs a rewarded handler;
        // without one the panel closes even with a locked material selected.
        if (null != buyItem && buyItem.isLook() && rewardedHandler != null && !BillingController.getInstance().isVipUser()) {
            rewardedHandler.showRewardedAd(aFilterView.getNowWBRes());
            return;
        }

        filterView = null;
        isViewAnimPlaying = true;

        setFadeHideAnimToView(aFilterView);

        thirdLayout.removeView(aFilterView);
        animChangeButtonState(2);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aFilterView.release();
                isViewAnimPlaying = false;
            }
        }, 300);
    }


    private void delStrengthView() { //去掉特效调节的View
        // The preview executor is stopped before anything else, including when no strength view is
        // open.
        if (null != previewService) {
            if (!previewService.isShutdown())
                previewService.shutdownNow();
        }

        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE); //通知特效素材已经发生变化

        if (playView == null) return;
        pause();

        final EffectStrengthView aEffectStrengthView = EffectStrengthView;

        if (null == aEffectStrengthView)
            return;

        // The view is detached at once; the hide animation and GONE are applied 300 ms later, and
        // this view is never released here.
        EffectStrengthView = null;
        effectAdjustView.removeView(aEffectStrengthView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setHideAnimToView(aEffectStrengthView);

                aEffectStrengthView.setVisibility(View.GONE);
            }
        }, 300);
    }

    private void delScaleView() {
        pause();
        // While the player height animation runs, the close is skipped and no close time is
        // recorded.
        if (isHeightAnimPlaying())
            return;

        delScaleViewTime = System.currentTimeMillis();
        // A close within 300 ms of the last open is ignored and scaleView stays set; for example,
        // an open at 1000 ms and a close at 1200 ms differ by 200, so nothing is closed.
        if (addScaleViewTime != 0 && Math.abs(addScaleViewTime - delScaleViewTime) < 300)
            return;

        final ScaleView aScaleView = scaleView;

        scaleView = null;

        if (null != aScaleView) {
            isViewAnimPlaying = true;

            setHideAnimToView(aScaleView);
            animChangeButtonState(4);
            aScaleView.setVisibility(View.INVISIBLE);

            // Restores the player height with the same dimension as delTransitionsView, so both
            // panels leave the player at the same size.
            playMoveAnimHolder.animVideoPlayHeight(true, (int) getResources().getDimension(2131166518), null);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aScaleView.setAnimation(null);
                    scaleLayout.removeView(aScaleView);
                    aScaleView.release();
                    isViewAnimPlaying = false;
                }
            }, 300);
        }

        // The touch layer is hidden and its listener cleared even when no scale view was open.
        playViewLayer.setVisibility(View.GONE);
        playViewLayer.setOnTouchListener(null);
    }


    private void delShapeMosaicView() {
        pause();
        final ShapeMosaicView aShapeMosaicView = shapeMosaicView;

        shapeMosaicView = null;

        if (null == aShapeMosaicView)
            return;

        setFadeHideAnimToView(aShapeMosaicView);

        // Kept attached but invisible so the fade can run; removal and release wait for the posted
        // runnable.
        aShapeMosaicView.setVisibility(View.INVISIBLE);
        // State is saved first so that isModified reflects this session before the draft save is
        // decided.
        aShapeMosaicView.saveState();

        if (aShapeMosaicView.isModified()) {
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                thirdLayout.removeView(aShapeMosaicView);
                aShapeMosaicView.release();
            }
        }, 300);

        animChangeButtonState(2);
    }


    private void delLayoutView() {
        pause();
        final LayoutView aLayoutView = layoutView;

        layoutView = null;

        if (null == aLayoutView)
            return;

        isViewAnimPlaying = true;
        pause();

        setHideAnimToView(aLayoutView);

        thirdLayout.removeView(aLayoutView);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isViewAnimPlaying = false;
            }
        }, 300);
        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);

    }


    final void delSegmentView() {
        // When the segment view is absent or not showing, nothing changes and the field is kept.
        if (null == segmentView || !segmentView.isShowing())
            return;

        final SegmentView aSegmentView = segmentView;
        segmentView = null;

        isViewAnimPlaying = true;

        // Low-end devices skip the exit animation and the view is just removed.
        if (!VlogUApplication.isLowPhone) {
            aSegmentView.clearAnimation();
            aSegmentView.setAnimation(AnimationUtils.loadAnimation(this, 2130772004));
        }

        thirdLayout.removeView(aSegmentView);
        animChangeButtonState(2);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aSegmentView.release();
                isViewAnimPlaying = false;
            }
        }, 300);

    }


    private void delLayoutTemplateView() {
        pause();
        final LayoutTemplateView aLayoutTemplateView = layoutTemplateView;
        layoutTemplateView = null;
        if (null == aLayoutTemplateView)
            return;
        isViewAnimPlaying = true;
        pause();

        setHideAnimToView(aLayoutTemplateView);

        thirdLayout.removeView(aLayoutTemplateView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isViewAnimPlaying = false;
                aLayoutTemplateView.release();
            }
        }, 300);

        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);
    }


    private void delSpeedView() {
        pause();
        final SpeedView aSpeedView = speedView;
        speedView = null;
        if (null == aSpeedView)
            return;
        isViewAnimPlaying = true;

        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);

        setHideAnimToView(aSpeedView);

        thirdLayout.removeView(aSpeedView);

        // No delayed work here, so the flag is set and cleared on the same main-thread pass and no
        // other callback sees it true.
        isViewAnimPlaying = false;
    }

    private void delPhotoAnimView() {
        pause();
        final VideoAnimView aPhotoAnimView = photoAnimView;
        photoAnimView = null;
        if (null == aPhotoAnimView)
            return;

        isViewAnimPlaying = true;

        setHideAnimToView(aPhotoAnimView);
        thirdLayout.removeView(aPhotoAnimView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aPhotoAnimView.release();
                isViewAnimPlaying = false;
            }
        }, 300);
        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);
    }


    private void delPhotoTimeAdjustView() {
        pause();
        final PhotoTimeAdjustView aPhotoTimeAdjustView = photoTimeAdjustView;
        photoTimeAdjustView = null;
        if (null == aPhotoTimeAdjustView)
            return;

        isViewAnimPlaying = true;
        pause();

        setHideAnimToView(aPhotoTimeAdjustView);

        thirdLayout.removeView(aPhotoTimeAdjustView);

        // The project is notified only when the duration was actually changed.
        if (aPhotoTimeAdjustView.isChanged()) {
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isViewAnimPlaying = false;
            }
        }, 300);
        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);
    }

    private void delMaskView() {

        pause();

        if (isHeightAnimPlaying())
            return;

        final MaskView aMaskView = maskView;

        maskView = null;

        if (null == aMaskView)
            return;

        // A draft save is requested only when the mask was changed.
        if (aMaskView.isChanged()) {
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);

        }

        isViewAnimPlaying = true;

        setFadeHideAnimToView(aMaskView);

        aMaskView.setVisibility(View.INVISIBLE);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                thirdLayout.removeView(aMaskView);
                aMaskView.release();

                // The tracks become usable again only after the mask view is detached, 300 ms
                // after this call.
                materialTracksView.setEnabled(true); //轨道恢复可操作

                isViewAnimPlaying = false;
            }
        }, 300);

        animChangeButtonState(2);

    }

    private void delSlideAddView() {
        pause();
        final AddSlideView aAddSlideView = addSlideView;
        addSlideView = null;
        if (null == aAddSlideView)
            return;

        isViewAnimPlaying = true;

        setHideAnimToView(aAddSlideView);
        thirdLayout.removeView(aAddSlideView);

        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);

        isViewAnimPlaying = false;
    }

    /**
     * Returns the slide material of the closed editor, or null when no editor was open.
     */
    final SlideMaterial delSlideEditView() {
        pause();
        final SlideEditView aSlideEditView = slideEditView;
        slideEditView = null;
        if (null == aSlideEditView)
            return null;

        SlideMaterial rec = aSlideEditView.getSlideMaterial();

        pause();

        setFadeHideAnimToView(aSlideEditView);

        slideContentLayout.removeView(aSlideEditView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aSlideEditView.release();
            }
        }, 300);

        return rec;
    }

    private void delSlideTemplateView() {
        pause();
        final SlideTemplateView aSlideTemplateView = slideTemplateView;
        slideTemplateView = null;
        if (null == aSlideTemplateView)
            return;
        isViewAnimPlaying = true;
        pause();

        setHideAnimToView(aSlideTemplateView);

        thirdLayout.removeView(aSlideTemplateView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isViewAnimPlaying = false;
                aSlideTemplateView.release();
            }
        }, 300);

        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);
    }


    final void delTextStyleView() {

        pause();
        // Without an operate bar the method only pauses playback; the play button is not restored.
        if (operateBar != null) {
            isViewAnimPlaying = true;
            operateBar.hideTextEdit();
            textEditBar = null;
            isViewAnimPlaying = false;
            setFadeShowAnimToView(playBtn);

            playBtn.setVisibility(View.VISIBLE);
        }

    }

    final void delStickerSelectView() {
        // Any exception thrown while closing is printed and swallowed, so the caller always
        // returns normally.
        try {
            pause();
            final StickerSelectViewX aStickerView = stickerView;

            // While the pager is not in state 0 the close is refused and stickerView stays set.
            if (null != aStickerView && aStickerView.pagerState != 0)
                return;

            stickerView = null;

            if (null == aStickerView)
                return;

            isViewAnimPlaying = true;

            setFadeHideAnimToView(aStickerView);

            thirdLayout.removeView(aStickerView);

            // Uses a 500 ms delay, longer than the 300 ms used by the other panels, before
            // disposing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aStickerView.dispose();
                    isViewAnimPlaying = false;
                }
            }, 500);

            animChangeButtonState(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the layout material of the closed view, or null when none was open.
     */
    final LayoutMaterial delSpaceMultipleView() {
        pause();
        final SpaceMultipleView aSpaceMultipleView = spaceMultipleView;
        spaceMultipleView = null;
        if (null == aSpaceMultipleView)
            return null;

        // The track view is shown again before the editor fades out.
        materialTracksView.clearAnimation();
        materialTracksView.setVisibility(View.VISIBLE);

        LayoutMaterial rec = aSpaceMultipleView.getLayoutMaterial();
        ((SlideProjectX) projectX).setMode(SlideProjectX.EditMode.LAYOUT);

        pause();

        setFadeHideAnimToView(aSpaceMultipleView);

        slideContentLayout.removeView(aSpaceMultipleView);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aSpaceMultipleView.release();
            }
        }, 300);

        return rec;
    }

    private void delTransitionsView() {
        pause();
        TransitionsView aTransitionsView = transitionsView;

        if (null == aTransitionsView)
            return;
        if (aTransitionsView.getNowAddPart() != null) {
            WBRes wbRes = aTransitionsView.getNowWBRes();
            BuyMaterial buyItem = wbRes.getBuyMaterial();
            // The billing controller is obtained with initInstance and the application context
            // here, not with getInstance.
            if (!BillingController.initInstance(VlogUApplication.context).isVipUser() && null != buyItem && buyItem.isLook()) {
                if (null != rewardedHandler) {
                    rewardedHandler.showRewardedAd(aTransitionsView.getNowWBRes());
                }
                return;
            }
        }

        transitionsView = null;

        isViewAnimPlaying = true;
        // Released before the hide animation is set and before removal, with no delayed runnable.
        aTransitionsView.release();
        setHideAnimToView(aTransitionsView);

        scaleLayout.removeView(aTransitionsView);

        playMoveAnimHolder.animVideoPlayHeight(true, (int) getResources().getDimension(2131166518), null);

        animChangeButtonState(4);

        isViewAnimPlaying = false;
    }

    private void delSupportView() {
        pause();
        final SupportView aSupportView = supportView;

        supportView = null;

        if (null == aSupportView)
            return;

        isViewAnimPlaying = true;

        setFadeHideAnimToView(aSupportView);

        aSupportView.setVisibility(View.INVISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                thirdLayout.removeView(aSupportView);

                aSupportView.release();
                isViewAnimPlaying = false;

            }
        }, 300);

        animChangeButtonState(2);

    }


    private void delRecordTextView() {

        RecordTextView aRecordTextView = recordTextView;
        recordTextView = null;
        // Cleared before the null check, so a second call returns without doing anything.
        if (aRecordTextView == null) {
            return;
        }
        // Released before fading out; this close path does not pause playback.
        aRecordTextView.release();
        setFadeHideAnimToView(aRecordTextView);
        textLayout.removeView(aRecordTextView);

        setFadeShowAnimToView(playBtn);

        playBtn.setVisibility(View.VISIBLE);

        operateBar.clearAnimation();
        operateBar.setVisibility(View.VISIBLE);
    }

    private void delLayoutMarginView() {
        pause();
        final LayoutMarginView aLayoutMarginView = layoutMarginView;
        layoutMarginView = null;
        if (null == aLayoutMarginView)
            return;
        isViewAnimPlaying = true;
        pause();

        setHideAnimToView(aLayoutMarginView);

        thirdLayout.removeView(aLayoutMarginView);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isViewAnimPlaying = false;
            }
        }, 300);
        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);
    }

    private void delFpsView() {
        pause();
        final FpsView aFpsView = fpsView;
        fpsView = null;
        if (null == aFpsView)
            return;
        isViewAnimPlaying = true;
        pause();

        setHideAnimToView(aFpsView);

        thirdLayout.removeView(aFpsView);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isViewAnimPlaying = false;
            }
        }, 300);
        freeLayout.setOnClickListener(null);
        freeLayout.setVisibility(View.GONE);
    }
}
