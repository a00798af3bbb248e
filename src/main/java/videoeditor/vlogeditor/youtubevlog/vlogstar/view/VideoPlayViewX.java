/*
 * Hosts the editor preview: it inflates a layout holding a material play view, a touch overlay and
 * a color picker, and sizes them to the project's aspect ratio in the space below a top margin.
 * initialize must run before most other calls, because it stores the ProjectEditor and
 * EditActivity and wires project events, the player's time callback and the renderer listener.
 * Player times are reposted to the main thread, cached in playTime and fed to the play listener
 * and the touch overlay. Panels for transform, swap and chroma key reach the overlay through
 * setMaterialPanel. Non-VIP users get a watermark, which rewardedListener, onResume or
 * cancelWatermark can remove.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import billing.BillingController;

import biz.renvania.component.view.ColorPickerView;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import biz.renvania.ffplayerlibx.player.PlayObserverX;
import biz.renvania.ffplayerlibx.view.DrawRenderer;
import biz.renvania.ffplayerlibx.view.MaterialGroups;
import biz.renvania.ffplayerlibx.view.MaterialPlayView;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;
import biz.renvania.ffplayerlibx.view.panel.MaterialSelectPanel;

import com.fentalix.giphy.R;
import com.fentalix.mediafilemanage.utils.XClickUtil;

import app.decor.MaskDecor;

import mobi.alriro.ffplayerlib.core.ChildLayout;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;

import app.playback.ProjectEditor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.RecommendProActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdHandler;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.ChromaKeyPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.MaskPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.MyMaterialChooser;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.MyMaterialTouchView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.PIPTransformPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.SpacePanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.SwapPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.WatermarkDialog;

public class VideoPlayViewX extends FrameLayout {

    private MaterialPlayView materialPlayView;
    private MyMaterialTouchView touchView;

    /**
     * Outside listener, told of this view's own size change before the play area is refitted in
     * onSizeChanged.
     */
    private MaterialPlayView.SizeChangeListener mSizeChangeListener;
    protected ColorPickerView colorPickerView;

    /**
     * 缓存播放的时间
     */
    private SyncTimestamp playTime = new SyncTimestamp();
    /**
     * Kept here so setMaterialPanel can detach it from the touch view for one panel switch and
     * then attach it again.
     */
    private MaterialTouchView.PanelChangeListener panelChangeListener;

    EditActivity activityX;
    /**
     * Built on the thread that constructs the view, so posting through it moves player callbacks
     * onto that thread before they touch views.
     */
    private Handler handler = new Handler();
    private PlayObserverX playListener;
    private DrawRenderer.RendererListener rendererListener;//绘制发生改变的监听

    /**
     * Size reported by the play view's size callback; it is 0 until the first report and is the
     * base for scaling the watermark.
     */
    private int mateViewWidth, mateViewHeight;
    /**
     * 是否在替换素材状况下
     */
    private boolean isInSwap;

    /**
     * 播放器顶部被遮挡的高度
     */
    private int topMargin;

    /**
     * Only the XML-inflation constructor exists, and it builds the child views at once, while
     * projectX stays null until initialize.
     */
    public VideoPlayViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();

    }


    /**
     * Set only in initWatermark, so it stays null for users who were VIP at initialize; the
     * watermark code checks it before every use.
     */
    RewardedAdHandler rewardedHandler;


    private ProjectEditor projectX;

    private void iniView() {


        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated views become direct children of this FrameLayout, so
        // the findViewById calls below resolve against it.
        inflater.inflate(R.layout.video_play_view_x, this, true);

        materialPlayView = (MaterialPlayView) this
                .findViewById(R.id.material_play_view_x);
        touchView = (MyMaterialTouchView) this.findViewById(R.id.material_touch_view);
        colorPickerView = (ColorPickerView) this.findViewById(R.id.color_picker_view);
        watermarkImage = findViewById(R.id.water_image);
        delImage = findViewById(R.id.water_del);
        watermarkBtn = findViewById(R.id.rl_revise);
        ratioMask = findViewById(R.id.view_ratio_mask);
        rl_watermark_bg = findViewById(R.id.rl_watermark_bg);
        btn_del = findViewById(R.id.btn_del);
        // The dimension resource is in pixels; setTopMargin can replace it later, but the new
        // value only counts on the next resize.
        topMargin = (int) getResources().getDimension(R.dimen.play_view_top_margin);

        colorPickerView.setPlayView(materialPlayView);

        // 从不可见变为可见后，重新计算绘制区域的大小
        FrameLayout frameLayoutOuter = this.findViewById(R.id.video_play_view_group);
        if (frameLayoutOuter != null) {
            // A one-element array because the lambda cannot reassign a captured local; it holds
            // the visibility seen on the previous layout pass.
            int[] visibilityFlag = {frameLayoutOuter.getVisibility()};
            // Global layout fires on every layout pass, so comparing with the stored visibility
            // makes the resize run only on a change to VISIBLE.
            frameLayoutOuter.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                int nowVisibility = frameLayoutOuter.getVisibility();
                if (nowVisibility == VISIBLE && visibilityFlag[0] != VISIBLE) {
                    resetDrawingSize();
                }
                visibilityFlag[0] = nowVisibility;
            });
        }
    }

    /**
     * Fits the project ratio into the area below the top margin, maps the result through
     * play_layout's transform and places video_play_view_group over it. It reads projectX, so it
     * assumes initialize has already run.
     */
    private void resetDrawingSize() {
        View groupBelowPlayView = findViewById(R.id.video_play_view_group);
        if (groupBelowPlayView == null) {
            return;
        }

        float ratio = projectX.getAspectRatio();
        int nowW = getWidth();
        int fullH = getHeight();
        int nowH = fullH - topMargin;
        float nowRatio = (float) nowW / nowH;
        int endW = nowW, endH = nowH;
        // Example with width 1080 and height 1200 less a 120 margin, giving 1080x1080 and nowRatio
        // 1.0: at ratio 16/9 the else branch makes endH 607, and at ratio 0.5625 this branch makes
        // endW 607.
        if (nowRatio > ratio) {
            endW = (int) (nowH * ratio);
        } else {
            endH = (int) (nowW / ratio);
        }
        Rect drawArea = new Rect(0, 0, nowW, nowH);
        Rect playRect = new Rect();
        // Centers endW x endH in drawArea; 1080x607 inside 1080x1080 gives top 236 and bottom 843.
        Gravity.apply(Gravity.CENTER, endW, endH, drawArea, playRect);

        View playLayout = findViewById(com.fentalix.onlinemusic.R.id.play_layout);

        RectF playRectF = new RectF(playRect);
        if (playLayout != null) {
            // A copy of the view's transform, shifted by its left and top, maps the rect into this
            // view's coordinates, so the group follows any scale or translation set on
            // play_layout.
            Matrix playLayoutMatrix = new Matrix(playLayout.getMatrix());
            playLayoutMatrix.postTranslate(playLayout.getLeft(), playLayout.getTop());
            playLayoutMatrix.mapRect(playRectF);
        }


        // The cast assumes the group sits in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) groupBelowPlayView.getLayoutParams();
        int left = Math.round(playRectF.left);
        // drawArea starts at 0 below the margin, so the margin is added back to get this view's
        // coordinates.
        int top = Math.round(playRectF.top) + topMargin;
        int tempW = Math.round(playRectF.width());
        int tempH = Math.round(playRectF.height());
        // Size is kept at least 0 and at most the view, then position is clamped so the whole rect
        // stays inside; left -20 with w 1080 and nowW 1080 becomes 0.
        int w = Math.max(0, tempW);
        int h = Math.max(0, tempH);

        if (w > nowW) w = nowW;
        if (h > fullH) h = fullH;

        left = Math.max(0, Math.min(left, nowW - w));
        top = Math.max(0, Math.min(top, fullH - h));

        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.width = w;
        layoutParams.height = h;
        groupBelowPlayView.setLayoutParams(layoutParams);
        groupBelowPlayView.requestLayout();

    }

    /**
     * 设置当前的面板
     *
     * @param panel
     */
    private void setMaterialPanel(BasePanel panel) {
        // A null panel means nothing to select, so the overlay goes back to the chooser and the
        // listener is detached for that switch only.
        if (panel != null) {
            touchView.setNowPanel(panel);
        } else {
            touchView.setPanelChangeListener(null);
            unSelectMaterial();//取消选中
            touchView.setPanelChangeListener(panelChangeListener);
        }
    }


    /**
     * 初始化播放区状态
     *
     * @param initialize 总工程
     * @param activity   Activity
     */
    public void initialize(ProjectEditor initialize, EditActivity activity) {
        projectX = initialize;
        activityX = activity;
        // Posted because the view may not be measured yet, and getWidth and getHeight would give 0
        // if read now.
        post(() -> resetPlayViewSize(getWidth(), getHeight()));
        // One MaterialGroups instance listens to project events and is handed to the player, so
        // the player draws from groups that follow project changes.
        MaterialGroups groups = new MaterialGroups();
        projectX.addProjectEventListener(groups);
        projectX.addProjectEventListener((subject, data) -> {
            if (data == ProjectX.ProjectEvent.ASPECT_RATIO_CHANGE) {
                //比例改变，还要改变显示的比例
                post(() -> {
                    resetPlayViewSize(getWidth(), getHeight());
                });
            }
            if (data == ProjectX.ProjectEvent.MATERIAL_CHANGE) {
                //重新绘制一遍
                materialPlayView.refreshDraw();
            }

        });
        // The time callback can come from a player thread; it is reposted, then the reference is
        // stored in playTime and passed on to the play listener and the overlay.
        materialPlayView.initPlayer(initialize, groups, time -> handler.post(() -> {
            playTime = time;

            if (playListener != null) {
                playListener.updateNextTime(time);
            }
            if (touchView != null) {
                touchView.updateNextTime(time);
            }

        }));

        materialPlayView.setDrawRendererListener(new DrawRenderer.RendererListener() {
            // Forwards to the outside listener, then resets the player, so every new surface
            // starts with a reset player.
            @Override
            public void onSurfaceCreated() {
                if (rendererListener != null) {
                    rendererListener.onSurfaceCreated();
                }

                resetNowPlayPart();
            }

            @Override
            public void onSurfaceDestroyed() {
                if (rendererListener != null) {
                    rendererListener.onSurfaceDestroyed();
                }
            }
        });

        materialPlayView.setSizeChangeListener((w, h, oldW, oldH) -> {
            // The overlay's bounds follow the play view's size each time it changes.
            iniTouchViewLayout(w, h);
        });

        touchView.setTouchEventRepeater(event -> {
            // A touch down on the overlay pauses playback in the activity before the overlay
            // handles the gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activityX.pause();
            }
        });
        colorPickerView.init(initialize, initialize.getDisposeTack());
        // VIP status is checked once here: VIP users get the watermark container hidden, and the
        // rest get it built.
        if (BillingController.getInstance().isVipUser()) {
            setWatermarkGone();
        } else {
            initWatermark();
        }

    }

    /**
     * 获得播放已经的时间
     */
    public SyncTimestamp getPlayTime() {
        // Returns the last time from the player callback, or the empty SyncTimestamp set at
        // construction before the first callback.
        return playTime;
    }


    /**
     * 设置触摸面板素材列表
     */
    public void setTracksView(VlogUTracksView tracksView) {
        if (touchView != null) {
            touchView.setTracksView(tracksView);
        }
    }

    public void onPause() {
        if (materialPlayView != null) {
            materialPlayView.onPause();
        }
    }

    public void onResume() {
        //已是会员则移除水印
        if (BillingController.getInstance().isVipUser()) {
            cancelWatermark();
        }
        if (materialPlayView != null) {
            materialPlayView.onResume();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mSizeChangeListener != null) {
            mSizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
        // Run before the post below, so the layout params that the post reads already hold the new
        // play rect.
        resetPlayViewSize(w, h);
        // Deferred one pass of the message loop so the overlay gets the margins and size that
        // resetPlayViewSize has just set.
        handler.post(() -> {
            if (touchView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) materialPlayView.getLayoutParams();
                touchView.resetPlayRect(layoutParams.getMarginStart(), layoutParams.topMargin, layoutParams.width, layoutParams.height);
            }
        });

    }

    /**
     * 重新设置播放区域的大小
     */
    public void resetPlayViewSize(int w, int h) {
        // Does nothing before initialize, which covers the first onSizeChanged, and the posted
        // call in initialize then catches up. The fit is the same as in resetDrawingSize but stays
        // in this view's own coordinates.
        if (projectX != null) {
            float ratio = projectX.getAspectRatio();
            int nowW = w;
            int nowH = h - topMargin;
            float nowRatio = (float) nowW / nowH;
            int endW = nowW, endH = nowH;
            if (nowRatio > ratio) {
                endW = (int) (nowH * ratio);
            } else {
                endH = (int) (nowW / ratio);
            }
            Rect area = new Rect(0, 0, w, nowH);
            Rect playRect = new Rect();
            Gravity.apply(Gravity.CENTER, endW, endH, area, playRect);

            // The play view and the color picker get the same rect, so picked points line up with
            // rendered pixels.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) materialPlayView.getLayoutParams();
            layoutParams.setMarginStart(playRect.left);
            layoutParams.topMargin = playRect.top + topMargin;
            layoutParams.width = playRect.width();
            layoutParams.height = playRect.height();
            materialPlayView.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) colorPickerView.getLayoutParams();
            layoutParams2.setMarginStart(playRect.left);
            layoutParams2.topMargin = playRect.top + topMargin;
            layoutParams2.width = playRect.width();
            layoutParams2.height = playRect.height();
            colorPickerView.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rl_watermark_bg.getLayoutParams();
            // The bottom gap equals nowH minus the play bottom, 1080 - 843 = 237 in the earlier
            // example, and the end gap equals the left gap because the rect is centered; the
            // container's corner therefore meets the play rect's bottom-right corner.
            layoutParams1.bottomMargin = nowH - playRect.bottom;
            layoutParams1.setMarginEnd(layoutParams.getMarginStart());
            rl_watermark_bg.setLayoutParams(layoutParams1);
            requestLayout();
            // A visible ratio mask is hidden 200 ms after a resize with a slide-out animation.
            if (ratioMask.getVisibility() == VISIBLE) {

                handler.postDelayed(() -> {
                    Animation hiddenAction = AnimationUtils.loadAnimation(
                            getContext(), R.anim.slide_bottom_bottom_hide);
                    ratioMask.clearAnimation();
                    ratioMask.setAnimation(hiddenAction);
                    ratioMask.setVisibility(GONE);
                }, 200);
            }
        }
    }


    /**
     * 显示刷新触摸层大小
     *
     * @param w 大小
     * @param h 大小
     */
    void iniTouchViewLayout(int w, int h) {
        if (touchView != null && materialPlayView != null) {
            // Each call passes the play view's current bounds, but configured with the root
            // material runs only the first time, so later resizes do not configure the overlay
            // again.
            touchView.init(projectX, materialPlayView.getLeft(), materialPlayView.getTop(), materialPlayView.getWidth(), materialPlayView.getHeight());
            touchView.setActivity(activityX);
            if (!touchView.isConfigured()) {
                touchView.configured(projectX.getRootMaterial());
            }
            mateViewWidth = w;
            mateViewHeight = h;

            // Posted so the watermark is scaled after the new mateViewWidth and mateViewHeight are
            // stored.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resetWatermarkLayout();
                }
            });
        }
    }


    /**
     * 播放
     */
    public void play() {
        materialPlayView.play();
    }

    /**
     * 停止播放
     */
    public void stop() {
        materialPlayView.stop();
    }

    /**
     * 暂停播放
     */
    public void pause() {
        materialPlayView.pause();
    }

    /**
     * 暂停播放
     */
    public void pauseFF() {

        materialPlayView.pauseFF();

    }


    /**
     * 跳转到指定时间
     *
     * @param time 时间
     */
    public void seekPlayTime(long time) {
        materialPlayView.seek(time);
    }

    /**
     * 跳转到指定时间
     *
     * @param timestamp 时间戳
     * @param show      是否为按住了，移动时间线
     */
    public void seekPlayTime(long timestamp, boolean show) {
        materialPlayView.seek(timestamp, show);
    }

    public void release() {

    }

    public String getVideoMcoms() {
        return "0:00";
    }

    /**
     * 关闭跳过渲染
     */
    public void disableSkipRendering() {
        if (materialPlayView != null) {
            // The null checks here and in similar methods let calls made before inflation
            // completes do nothing.
            materialPlayView.setGLSkipRender(false);
        }
    }

    /**
     * 开启跳过渲染
     */
    public void enableSkipRendering() {
        if (materialPlayView != null) {
            materialPlayView.setGLSkipRender(true);
        }
    }

    public MaterialPlayView getMaterialPlayView() {
        return materialPlayView;
    }

    public void setSizeChangeListener(MaterialPlayView.SizeChangeListener listener) {
        mSizeChangeListener = listener;
    }

    public ColorPickerView getColorPickerView() {
        return colorPickerView;
    }

    public int getShowWidth() {
        // Size of the rendered picture, not of this whole view.
        return mateViewWidth;
    }       //播放画面实际大小

    public int getShowHeight() {
        return mateViewHeight;
    }

    /**
     * 设置播放监听
     *
     * @param listener
     */
    public void setVideoPlayListener(PlayObserverX listener) {
        playListener = listener;
    }

    public void setPipPanelListener(PIPTransformPanel.PIPPanelListener pipListener) {
        if (touchView != null) {
            touchView.setPipPanelListener(pipListener);
        }
    }

    public void setSpacePanelListener(SpacePanel.SpacePanelListener spaceListener) {
        if (touchView != null) {
            touchView.setSpacePanelListener(spaceListener);
        }
    }

    //第一次显示监听
    public void setFirstDrawListener(MaterialPlayView.FirstDrawListener listener) {
        if (materialPlayView != null) {
            materialPlayView.setFirstDrawListener(listener);
        }
    }


    public void setWatermarkClickListener(OnClickListener listener) {
        delImage.setOnClickListener(listener);
    }

    /**
     * 显示替换素材面板
     */
    public void showSwapPanel(BaseMaterial2 turnMaterial, BaseMaterial2 leftMaterial, PointF downPointF, SwapPanel.SwapPanelListener listener) {
        // Only a MyMaterialChooser can give a swap panel; with any other chooser nothing happens
        // and the listener is never called.
        MaterialSelectPanel panel = touchView.getMaterialChooser();
        if (panel instanceof MyMaterialChooser) {
            MyMaterialChooser myMaterialChooser = (MyMaterialChooser) panel;
            SwapPanel swapPanel = myMaterialChooser.getSwapPanel(turnMaterial);
            // isInSwap stays true from here until the swap callback. The callback selects the
            // panel for the new material first, then clears the flag, then notifies the caller.
            isInSwap = true;
            swapPanel.startSwapMediaMaterial(leftMaterial, downPointF, rightMaterial -> {
                setMaterialPanel(myMaterialChooser.getSelectMaterialPanel(rightMaterial));
                isInSwap = false;
                if (listener != null) {
                    listener.onSwapFinish(rightMaterial);
                }
            });
            setMaterialPanel(swapPanel);
        }
    }

    /**
     * 绿幕抠图功能
     *
     * @param material 目标抠图源头
     * @return 绿幕抠图编辑面板
     */
    public ChromaKeyPanel showChromaKeyPanel(BaseMaterial2 material) {

        // A new panel is built on each call and becomes the current panel at once; the caller gets
        // it back to drive it.
        ChromaKeyPanel chromaKeyPanel = new ChromaKeyPanel(projectX);
        chromaKeyPanel.init(touchView, material);
        setMaterialPanel(chromaKeyPanel);
        return chromaKeyPanel;
    }

    /**
     * 选中素材
     *
     * @param material 材料
     */
    public void selectMaterial(BaseMaterial2 material) {
        BasePanel nowPanel = touchView.getNowPanel();
        // Returns early when the current panel already shows this material: a MaskPanel with a
        // MaskDecor compares mask styles, and any other pair compares identity.
        if (nowPanel != null && ((nowPanel instanceof MaskPanel && material instanceof MaskDecor ?
                ((MaskPanel) nowPanel).getBaseMaskStyle() == ((MaskDecor) material).getMaskStyle()
                :
                nowPanel.getSelectMaterial() == material))) {
            return;
        }
        // With no current panel nothing is selected. Only when a panel exists and shows a
        // different material does the transform panel change.
        if (nowPanel == null || nowPanel.getSelectMaterial() == material) {
            return;
        }
        showTransformPanel(material);

    }


    /**
     * 显示变换面板 自动根据素材，匹配对应的变换面板
     *
     * @param material 素材
     */
    public void showTransformPanel(BaseMaterial2 material) {
        MaterialSelectPanel panel = touchView.getMaterialChooser();
        // The chooser picks the panel for the material's type; a null result makes
        // setMaterialPanel fall back to unselecting.
        setMaterialPanel(panel.getSelectMaterialPanel(material));
    }

    /**
     * 取消所有选择
     */
    public void unSelectMaterial() {

        // Skips setNowPanel when the chooser is already current, so no redundant panel change is
        // made.
        if (touchView.getNowPanel() != touchView.getMaterialChooser()) {
            touchView.setNowPanel(touchView.getMaterialChooser());
        }
    }

    public boolean isInSwap() {
        return isInSwap;
    }

    public void setPanelChangeListener(MaterialTouchView.PanelChangeListener panelChangeListener) {
        // Also stored in a field because setMaterialPanel detaches it for a moment and needs it to
        // restore.
        this.panelChangeListener = panelChangeListener;
        if (touchView != null) {
            touchView.setPanelChangeListener(panelChangeListener);
        }
    }

    public MyMaterialTouchView getTouchView() {
        return touchView;
    }

    public void setTopMargin(int topMargin) {
        // Only stores the value; the layout changes on the next resize.
        this.topMargin = topMargin;
    }

    public void setTouchEnable(boolean enable) {
        touchView.setTouchEnable(enable);
    }

    /**
     * 播放一次，自动暂停
     *
     * @param loop true 不会播放一次自动暂停 。反之 播放一次暂停
     */
    public void setLoopPlay(boolean loop) {
        materialPlayView.setLoopPlay(loop);
    }

    /**
     * 添加首次渲染的绘制监听
     */
    public void putFirstDrawCallBack() {
        if (materialPlayView != null) {
            materialPlayView.putFirstDrawCallBack();
        }
    }

    public void setPlayListener(MaterialPlayer.PlayListener listener) {
        materialPlayView.setPlayListener(listener);
    }

    public void setPlayLoadingListener(MaterialPlayer.PlayLoadingListener listener){
        // The player can be null; the listener is then dropped and not kept for later.
        if(materialPlayView.getPlayer() != null){
            materialPlayView.getPlayer().setPlayLoadingListener(listener);
        }
    }

    public void setRendererListener(DrawRenderer.RendererListener rendererListener) {
        // The renderer wrapper set in initialize reads this field on each callback, so it can be
        // set before or after initialize.
        this.rendererListener = rendererListener;
    }


    private RelativeLayout rl_watermark_bg;
    private ImageView watermarkImage, delImage;
    private LinearLayout watermarkBtn, btn_del;
    /**
     * Non-null while a watermark is active; showWatermark, resetWatermarkLayout and
     * cancelWatermark depend on that.
     */
    private ChildLayout watermarkHandler;
    private View ratioMask;

    /**
     * Needs projectX, so it runs from initialize or showWatermark only.
     */
    void initWatermark() {

        watermarkHandler = new ChildLayout();
        rewardedHandler = RewardedAdHandler.getInstance();
        if (rewardedHandler != null) {
            rewardedHandler.addBuyListener(rewardedListener);
            watermarkHandler.loadImage(getResources(), "watermark/ic_logo_watermark_vlogu.png");
            float ratio = watermarkHandler.getAspectRatio();
            // Width is fixed at 260 and height follows the image ratio; a ratio of 2.0 gives 130.
            watermarkHandler.setWidth(260);
            watermarkHandler.setHeight((int) (260 / ratio));
            watermarkHandler.setOffsetX(0);
            watermarkHandler.setOffsetY(0);
        }
        // The project keeps the watermark as its player, and setWatermarkVisible below shows the
        // container only when the project holds one.
        projectX.setPlayer(watermarkHandler);
        watermarkImage.setImageBitmap(watermarkHandler.getBitmap());
        btn_del.setOnClickListener(watermarkListener);
        setWatermarkVisible();

    }

    //激励广告接口监听
    RewardedAdHandler.BuyListener rewardedListener = new RewardedAdHandler.BuyListener() {

        @Override
        public void showBuyView(WBRes res) {
        }


        public void cancelBuy(BuyMaterial buyMaterial) {

        }


        @Override
        public void buy(BuyMaterial buyMaterial) {


        }

        @Override
        public void cancelWatermark() {
            // The toast uses the ad handler's activity as its context and is skipped when the
            // handler is null.
            if (rewardedHandler != null) {
                Toast.makeText(rewardedHandler.getActivity(), R.string.watermark_del, Toast.LENGTH_SHORT).show();
            }

            // Qualified with the outer class, because a plain call would reach this listener's own
            // cancelWatermark and call itself.
            VideoPlayViewX.this.cancelWatermark();
        }
    };

    /**
     * 移除水印
     */
    public void cancelWatermark() {
        // Only the inner watermark views are hidden here; the project side is cleared only when
        // projectX is set, and nulling the field lets showWatermark build the watermark again.
        watermarkImage.setVisibility(GONE);
        watermarkBtn.setVisibility(GONE);
        delImage.setVisibility(GONE);
        if (projectX != null) {
            if (watermarkHandler != null) {
                watermarkHandler.release();
            }
            projectX.setPlayer(null);
            watermarkHandler = null;
        }
    }

    private OnClickListener watermarkListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ignores fast repeated taps, so only one dialog opens.
            if (XClickUtil.isFastDoubleClick(v)) return;
            // Pauses playback before the dialog covers the preview.
            activityX.pause();
            if (rewardedHandler != null) {
                WatermarkDialog dialog = new WatermarkDialog(rewardedHandler.getActivity(), R.style.dialog);
                dialog.setOnClickListener(view -> {
                    // Both save buttons run the rewarded ad, and the ad listener's cancelWatermark
                    // then removes the mark; the other button opens RecommendProActivity with a
                    // slide-in transition.
                    if (view.getId() == R.id.tv_saveWatermarkAd) {
                        if (rewardedHandler != null) {
                            rewardedHandler.showRewardedAd();
                        } else {
                            cancelWatermark();
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else if (view.getId() == R.id.tv_getRidofWatermark) {
                        if (rewardedHandler == null) return;
                        Intent home = new Intent(activityX, RecommendProActivity.class);
                        activityX.startActivity(home);
                        rewardedHandler.getActivity().overridePendingTransition(R.anim.in_up, R.anim.out);
                    } else if (view.getId() == R.id.tv_saveWatermark) {
                        if (rewardedHandler != null) {
                            rewardedHandler.showRewardedAd();
                        } else {
                            cancelWatermark();
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    // Any button closes the dialog, including the pro button, which has no dismiss
                    // of its own.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                });
                // Posted so the dialog shows after this click has finished being handled.
                post(dialog::show);


            }
        }
    };


    /**
     * 刷新水印的位置和大小
     */
    void resetWatermarkLayout() {
        if (watermarkHandler == null) return;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) watermarkImage.getLayoutParams();
        // Scales by the longer play side over 2000: a 1080x607 play view gives 0.54, so a 260x130
        // watermark becomes 140x70 and its margins shrink by the same factor.
        float ratio = Math.max(mateViewWidth, mateViewHeight) / 2000f;

        int marginBottom = (int) (watermarkHandler.getMarginBottom() * ratio);

        int marginEnd = (int) (watermarkHandler.getMarginEnd() * ratio);

        int width = (int) (watermarkHandler.getWidth() * ratio);

        int height = (int) (watermarkHandler.getHeight() * ratio);

        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.setMarginEnd(marginEnd);
        // The image takes the size and end margin, while the bottom margin goes on its button
        // container.
        watermarkImage.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) watermarkBtn.getLayoutParams();
        layoutParams1.bottomMargin = marginBottom;
        watermarkBtn.requestLayout();
    }


    public void setWatermarkGone() {
        if (rl_watermark_bg != null) {
            rl_watermark_bg.setVisibility(GONE);
        }
    }

    public void setWatermarkVisible() {
        // Shows the container only when the project holds a watermark player, so it stays hidden
        // after cancelWatermark.
        if (rl_watermark_bg == null || projectX == null) return;
        if (projectX.getPlayer() != null) {
            rl_watermark_bg.setVisibility(VISIBLE);
        } else {
            rl_watermark_bg.setVisibility(GONE);
        }
    }

    /**
     * 显示水印
     */
    public void showWatermark() {
        // Does nothing while a watermark is active, so the image is never loaded twice.
        if (watermarkHandler != null) {
            return;
        }
        watermarkBtn.setVisibility(VISIBLE);
        initWatermark();
    }

    /**
     * 重置播放器
     */
    public void resetNowPlayPart() {
        // Checks the view and then its player, since the player may not exist yet when the surface
        // is created.
        if (materialPlayView != null && materialPlayView.getPlayer() != null) {
            materialPlayView.getPlayer().reset();
        }
    }
}
