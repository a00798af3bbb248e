package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import biz.renvania.component.base.BaseView;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.Timestamp;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.SegmentMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.medias.base.VideoMediaSource;
import com.fentalix.onlinemusic.FindOnlineMusicActivity;
import com.fentalix.onlinemusic.LocalMusicActivity;

import timeline.MaterialUtils;

import java.util.ArrayList;
import java.util.List;
import launcher.AppLauncher;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import style.IconStyle;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.BaseEditOperateAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.CoverSwipeView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.AdjustPopView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.AdjustView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.BlendingView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.cutspace.VideoClipView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AnimateView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AudioEffectsView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.BGView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ChromaKeyView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.EditBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OperateBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.PromoDialog;

import util.TaskExecutor;

import util.DensityUtil;

import app.draft.media.AssetCopier;

import app.playback.ProjectEditor;

import mode.Anchor;

import mode.PlayState;

//编辑页面的ACT

public class EditActivity extends FragmentActivityTemplate {
    private long addCoverSwipeViewTime;
    private AdjustPopView adjustPopView;
    private AdjustView adjustView;
    private BlendingView blendingView;
    private CoverSwipeView coverSwipeView;
    EditPlayMoveAnimHolder playMoveAnimHolder;
    boolean isViewAnimPlaying;

    private AudioEffectsView audioEffectView;
    RelativeLayout thirdLayout;

    FrameLayout playViewLayer;
    RelativeLayout scaleLayout;
    private RelativeLayout popLayout;
    BGView bgView;
    private RelativeLayout freeLayout;

    VlogUTracksView materialTracksView;
    private RelativeLayout audioEffectLayout;
    private AnimateView animateView;
    private long addClipViewTime;
    private long addBgViewTime;
    VideoClipView videoClipView;
    VideoPlayViewX playView;
    protected ChromaKeyView chromaKeyView;
    private List<OnResumeListener>onResumeListeners;
    OperateBar operateBar;
    private View playBtn;
    /**
     * Bound to the main looper, so every delayed release below runs on the UI thread, where
     * touching views is allowed.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The identity mapping leaves the stored time unchanged.
     */
    final Timestamp playTime = new Timestamp(l -> l);
    ProjectEditor projectX;
    private boolean isDestroyed;
    private long delClipViewTime;
    private long delBgViewTime;
    private long delCoverSwipeTime;
    TaskExecutor disposeTack;
    private PlayState mPlayState = PlayState.PAUSE;




    public interface OnResumeListener{
        void onResume();
    }


    //关闭调整View
    private void delAdjustView() {
        pause();
        final AdjustView view = this.adjustView;
        adjustView = null;
        if (null != view) {
            isViewAnimPlaying = true;
            setFadeHideAnimToView(view);
            thirdLayout.removeView(view);
            animChangeButtonState(2);

            handler.postDelayed(() -> {
                view.release();
                isViewAnimPlaying = false;
            }, 300);
        }
    }

    //删除声音效果Playview
    private void delAudioEffectView() {

        // An effects view whose state is not 0 is left open, and the play button keeps its current
        // handler.
        if (null != audioEffectView && audioEffectView.state!=0) {
            return;
        }
        final AudioEffectsView view = audioEffectView;
        // Restores the play button to a plain play/pause toggle based on the current play state.
        playBtn.setOnClickListener((View.OnClickListener) (View view1) -> {
            if (mPlayState == PlayState.PLAYING) {
                pause();
            } else {
                play();
            }
        });
        audioEffectView = null;
        if (view != null) {
            isViewAnimPlaying = true;
            setFadeHideAnimToView(view);
            audioEffectLayout.removeView(view);

            handler.postDelayed(() -> {
                view.release();
                isViewAnimPlaying = false;
            }, 300);
        }

    }

    //删除图片合成
    final void delChromaKeyView() {
        if(chromaKeyView!=null) {
            // Unregistered before removal so the view stops getting project events once it is
            // detached.
            projectX.delProjectEventListener(chromaKeyView);
            setHideAnimToView(chromaKeyView);
            popLayout.removeView(chromaKeyView);
            chromaKeyView = null;
            // Undoes the lock on the track view and hides the play button that the chroma key view
            // puts in place while open.
            materialTracksView.setIgnoreUpdate(false);
            materialTracksView.setEnabled(true);
            setFadeShowAnimToView(playBtn);
            playBtn.setVisibility(View.VISIBLE);
            EditBar secondaryBar = operateBar.getSecondaryBar();
            // Puts the transform panel back on whatever material is still selected.
            playView.showTransformPanel(operateBar.getSelectedMaterial());
            if (secondaryBar != null) {
                BaseEditOperateAdapter adapter = secondaryBar.getAdapter();
                if(adapter!=null){
                    adapter.setEditing(false);
                }
            }
        }
    }
    //创建滤镜View的Builder
    private BaseView.Builder createFilterViewBuilder(){
        BaseView.Builder builder =new BaseView.Builder();
        builder.setItemHeight(DensityUtil.dip2px(this, 50));

        builder.setTextSize((int) getResources().getDimension(R.dimen.title_text_size));

        builder.setBackground( ContextCompat.getDrawable(this, R.drawable.vlog_ic_bar_edit_filter));
        builder.setTypeface(VlogUApplication.TitleTextFont);
        IconStyle iS =new IconStyle();
        iS.setIconSize(DensityUtil.dip2px(this, 50));
        iS.setIcon(ContextCompat.getDrawable(this,R.drawable.icon_default_filter));
        iS.setPaddingLeft(DensityUtil.dip2px(this, 14));
        iS.setPaddingTop(DensityUtil.dip2px(this, 14));
        iS.setPaddingRight(DensityUtil.dip2px(this, 14));
        iS.setPaddingBottom(DensityUtil.dip2px(this, 14));
        builder.setIconStyle(iS);
        builder.setItemWidth(DensityUtil.dip2px(this, 70));
        builder.setContext(this);

        return builder;
    }
    //创建滤镜弹出View的Builder
    private BaseView.Builder createFilterPopViewBuilder(){
        BaseView.Builder builder =new BaseView.Builder();
        builder.setBackground( ContextCompat.getDrawable(this, R.drawable.vlog_ic_bar_adjust));
        builder.setTypeface(VlogUApplication.TitleTextFont);
        // Texture materials get larger pop items (42x60 dp) than other materials (35x45 dp).
        if(operateBar.getSelectedMaterial() instanceof VideoTextureMaterial) {
            builder.setTextSize((int) getResources().getDimension(R.dimen.vlog_item_line_two_title_text_size));
            builder.setItemHeight(DensityUtil.dip2px(this, 42));
            builder.setItemWidth(DensityUtil.dip2px(this, 60));
        }else{
            builder.setTextSize((int) getResources().getDimension(R.dimen.item_line_two_title_text_size));
            builder.setItemHeight(DensityUtil.dip2px(this, 35));
            builder.setItemWidth(DensityUtil.dip2px(this, 45));
        }
        IconStyle iS =new IconStyle();
        iS.setIconSize(DensityUtil.dip2px(this, 42));
        iS.setIcon(ContextCompat.getDrawable(this,R.drawable.vlog_generaladjustment));
        iS.setPaddingLeft(DensityUtil.dip2px(this, 15));
        iS.setPaddingTop(DensityUtil.dip2px(this, 15));
        iS.setPaddingRight(DensityUtil.dip2px(this, 15));
        iS.setPaddingBottom(DensityUtil.dip2px(this, 15));
        builder.setIconStyle(iS);
        builder.setContext(this);
        return builder;
    }
    //打开在线音乐界面
    final void clickOnline() {
        // Clears the last picked music so an old result is not read on return. Request code 1 is
        // shared by the online and local pickers.
        FindOnlineMusicActivity.musicRes = null;
        Intent intent = new Intent(this, FindOnlineMusicActivity.class);
        startActivityForResult(intent, 1);
    }
    final void clickLocal() {
        // Same reset as the online picker, and both report back under request code 1.
        FindOnlineMusicActivity.musicRes = null;
        Intent intent = new Intent(this, LocalMusicActivity.class);
        startActivityForResult(intent, 1);
    }
    //打开音效界面，需要时先在后台拷贝音效资源
    final void clickAudioEffect() {
        // The copy runs on the background executor so the UI thread does not block. The effects
        // view opens only after copying finishes.
        if (AssetCopier.needsAudioEffectCopy(this)) {
            if(!isDestroyed())
                showProcessDialog();
            EditActivity activityTemplate = EditActivity.this;
            disposeTack.execute(() -> {
                AssetCopier.copyAudioEffects(activityTemplate.getApplicationContext());
                activityTemplate.runOnUiThread(() -> {
                    // The activity may be destroyed while the copy runs, so UI work is skipped in
                    // that case.
                    if (!activityTemplate.isDestroyed()) {
                        dismissProcessDialog();
                        addAudioEffectsView();
                    }
                });
            });
        } else {
            addAudioEffectsView();
        }
    }

    final void clickAudioExtract() {

        // Prevents stacking a second gallery while one is already running.
        if (VideoManageActivity.isRuingVideoManageActivity) {
            return;
        }
        Intent intent = new Intent(EditActivity.this, VideoManageActivity.class);
        // The same 23 is sent as the gallery type and used as the request code.
        intent.putExtra("gallery_type_key", 23);
        EditActivity.this.startActivityForResult(intent, 23);

    }
    final void clickSegment() {
        final ProjectEditor project = projectX;
        // With no overlay yet, the view is added first and the track mode is switched 10 ms later
        // on the next pass. Otherwise the mode changes at once.
        if (project != null && project.hasNoOverlayMaterial()) {
            addSegmentView(true);
            handler.postDelayed(() -> {
                delayMIXTrackMode(Anchor.SEGMENT_EFFECT);
            }, 10);
        } else {
            setMIXTrackMode(Anchor.SEGMENT_EFFECT);
        }
    }
    final void clickEffect() {
        final ProjectEditor project = projectX;
        if (project != null && project.hasNoOverlayMaterial()) {
            addEffectView(true);
            handler.postDelayed(() -> {
                delayMIXTrackMode(Anchor.EFFECT);
            }, 10);
        } else {
            setMIXTrackMode(Anchor.EFFECT);
        }
    }
    final void clickSticker() {
        final ProjectEditor project = projectX;
        // Same add-then-delay pattern, keyed on the media wrapper check.
        if (project != null && project.hasNoMediaWrapper()) {
            addStickerSelectView(true);
            handler.postDelayed(() -> {
                delayMIXTrackMode(Anchor.STICKER);
            }, 10);
        } else {
            setMIXTrackMode(Anchor.STICKER);
        }
    }
    final void clickFilter(){
        final ProjectEditor project = projectX;
        // Filter view opens first, then the mode changes after 10 ms.
        if (project != null && project.hasNoSecondaryMaterial()) {
            addFilterView(true, false);
            handler.postDelayed(() -> {
                delayMIXTrackMode(Anchor.ADD_FILTER);
            }, 10);
        } else {
            setMIXTrackMode(Anchor.ADD_FILTER);
        }
    }
    //添加拼图功能
    final void clickCollage() {
        // Launches the collage app when it is installed. A launch failure is only printed.
        if (AppLauncher.isInstalled(this, "mobi.alriro.collagequick")) {
            try {
                AppLauncher.launch(this, "mobi.alriro.collagequick",
                        "mobi.alriro.collagequick.activity.HomeActivity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PromoDialog promoDialog =new PromoDialog(this);
            promoDialog.show();
            // After 500 ms a resume listener is queued so the operate bar refreshes when the user
            // returns.
            handler.postDelayed(() -> onResumeListeners.add(() -> operateBar.refresh()),500);

        }
    }

    final void clickTransform(final Anchor anchor) {
        BaseMaterial selMaterial = operateBar.getSelectedMaterial();
        // A space material is a container, so transforms act on its first child.
        if ( selMaterial instanceof SpaceMaterial) {
            selMaterial = selMaterial.getChild(0);
        }
        if (selMaterial != null) {
            ProjectEditor project = projectX;
            Timestamp time = playTime;
            if(anchor==Anchor.ROTATE) {
                selMaterial.getTransform().rotate(90.0F);

                // A keyframe is recorded only for materials with children, at the current play
                // time.
                if(MaterialUtils.hasChildren(selMaterial)) {
                    project.addKeyframeAt(selMaterial, time);
                }
                project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
            if (anchor == Anchor.FLIP) {
                BaseMaterial mainMaterial = selMaterial.getMainMaterial();
                if (mainMaterial instanceof biz.renvania.ffplayerlibx.materials.TextureMaterial) {
                    biz.renvania.ffplayerlibx.materials.TextureMaterial texture = (biz.renvania.ffplayerlibx.materials.TextureMaterial) mainMaterial;
                    // Stays 0 for non-video sources or a missing media part, which takes the
                    // unrotated branch.
                    int rot=0;
                    if (texture.getMediaPart() != null) {
                        MediaSource mediaSource = texture.getMediaPart().getMediaSource();
                        if (mediaSource instanceof VideoMediaSource) {
                            rot = ((VideoMediaSource) mediaSource).getRotation();
                        }
                    }
                    // At 90 or 270 degrees the video's axes are swapped on screen, so a visual
                    // flip needs the mirror toggle. Example: rotation 90 makes FLIP toggle mirror
                    // instead of flip.
                    if ( rot == 0 || rot == 180) {
                        texture.setTextureFlip(!texture.isTextureFlip());
                    } else {
                        texture.setTextureMirror(!texture.isTextureMirror());
                    }
                }
                project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
            if (anchor == Anchor.MIRROR) {
                BaseMaterial mainMaterial = selMaterial.getMainMaterial();
                if (mainMaterial instanceof biz.renvania.ffplayerlibx.materials.TextureMaterial) {
                    biz.renvania.ffplayerlibx.materials.TextureMaterial texture = (biz.renvania.ffplayerlibx.materials.TextureMaterial) mainMaterial;
                    int rot=0;
                    if (texture.getMediaPart() != null) {
                        MediaSource mediaSource = texture.getMediaPart().getMediaSource();
                        if (mediaSource instanceof VideoMediaSource) {
                            rot = ((VideoMediaSource) mediaSource).getRotation();
                        }
                    }
                    // Mirror of the FLIP branch: at rotation 90 or 270 the flip toggle gives the
                    // on-screen mirror.
                    if ( rot == 0 || rot == 180) {
                        texture.setTextureMirror(!texture.isTextureMirror());
                    } else {
                        texture.setTextureFlip(!texture.isTextureFlip());
                    }
                }
                project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
        }
    }
    //删除素材中去背景的子素材，有删除时返回true
    final boolean delBgRemove(BaseMaterial material) {
        // Matches are collected first and deleted afterwards. Deleting inside the index loop would
        // shift later children and skip some.
        ArrayList<SegmentMaterial> list = new ArrayList<>();
        for (int i = 0; i < material.getMaterialSize(); i++) {
            BaseMaterial child = material.getMaterial(i);
            if (child instanceof SegmentMaterial) {
                SegmentMaterial seg = (SegmentMaterial) child;
                if (seg.isRemoveBackground()) {
                    list.add(seg);
                }
            }
        }
        for (SegmentMaterial seg : list) {
            material.delMaterial(seg);
        }
        // True only if at least one background-removal child was deleted. A material with no
        // children returns false.
        return list.size() > 0;

    }

    //移除BgView
    final void delBGView(){
        pause();
        // Leaves while a height animation runs, before the delete time is stored.
        if(isHeightAnimPlaying())
            return;
        long now=System.currentTimeMillis();
        delBgViewTime=now;
        // Same rule as the cover view: a removal within 300 ms of adding is ignored. Example: add
        // at 5000, delete at 5250 is skipped; delete at 5300 proceeds.
        if(addBgViewTime==0||Math.abs(addBgViewTime-now)>=300) {
            // Field is cleared before the delayed release, so reopening builds a fresh view while
            // the lambda still holds the old one.
            final BGView view = bgView;
            bgView = null;
            if (view != null) {
                isViewAnimPlaying = true;
                setHideAnimToView(view);
                view.setVisibility(View.INVISIBLE);
                playMoveAnimHolder.animVideoPlayHeight(true, (int) getResources().getDimension(R.dimen.edit_act_third_view_height), null);
                animChangeButtonState(4);
                // The 300 ms wait lets the hide animation finish before the view is detached and
                // released. isViewAnimPlaying stays true until then.
                handler.postDelayed(() -> {
                    view.setAnimation(null);
                    scaleLayout.removeView(view);
                    view.release();
                    isViewAnimPlaying = false;
                }, 300);
            }
            playViewLayer.setVisibility(View.GONE);
            playViewLayer.setOnTouchListener(null);
        }
    }
    //移除剪辑匡
    private void delClipView(){
        pause();
        if(isHeightAnimPlaying())
            return;
        long now=System.currentTimeMillis();
        delClipViewTime=now;
        // Skips a removal that lands within 300 ms of the add. The delete time is stored first,
        // even when the removal is skipped.
        if(addClipViewTime==0||Math.abs(addClipViewTime-now)>=300) {
            final VideoClipView view = videoClipView;
            videoClipView = null;
            if (view != null) {
                isViewAnimPlaying = true;
                materialTracksView.setVisibility(View.VISIBLE);
                setHideAnimToView(view);
                animChangeButtonState(4);
                view.setVisibility(View.INVISIBLE);
                playMoveAnimHolder.animVideoPlayHeight(true, (int) getResources().getDimension(R.dimen.edit_act_third_view_height), null);
                handler.postDelayed(() -> {
                    view.setAnimation(null);
                    scaleLayout.removeView(view);
                    view.release();
                    isViewAnimPlaying = false;
                }, 300);
            }
            playViewLayer.setVisibility(View.GONE);
            playViewLayer.setOnTouchListener(null);
        }

    }
    //封面选择匡
    private void delCoverSwipeView(){
        pause();
        final long now=System.currentTimeMillis();
        delCoverSwipeTime=now;
        // Removal requested less than 300 ms after the view was added is dropped. A zero add time
        // means it was never added. Example: added at 1000 ms, removed at 1200 ms, gap 200 < 300,
        // so the view stays.
        if(addCoverSwipeViewTime!=0&&Math.abs(addCoverSwipeViewTime-now)<300) {
            return;
        }

        final CoverSwipeView view = coverSwipeView;
        coverSwipeView =null;
        if(view!=null){
            isViewAnimPlaying=true;
            // Read before the view is hidden, so the player can seek back to it below.
            final long time= view.getIniTimestamp();
            setHideAnimToView(view);
            view.setVisibility(View.INVISIBLE);
            playMoveAnimHolder.animVideoPlayHeight(true, (int) getResources().getDimension(R.dimen.edit_act_third_view_height), null);
            animChangeButtonState(4);
            playView.seekPlayTime(time);
            handler.postDelayed(() -> {
                view.setAnimation(null);
                scaleLayout.removeView(view);
                isViewAnimPlaying=false;
            }, 300);
        }
        playViewLayer.setVisibility(View.GONE);
        playViewLayer.setOnTouchListener(null);
    }
    //关闭调色板
    private void delAdjustPopView(){
        pause();
        final AdjustPopView view = adjustPopView;
        adjustPopView = null;
        if(null != view){
            // Each close first pauses playback, then detaches the view and releases it 300 ms
            // later.
            isViewAnimPlaying=false;
            setHideAnimToView(view);
            thirdLayout.removeView(view);
            handler.postDelayed(() -> {
                view.release();
                isViewAnimPlaying=false;
            }, 300);
            freeLayout.setOnClickListener(null);
            freeLayout.setVisibility(View.GONE);
        }
    }
    //关闭透显View
    private void delBlendView() {
        pause();
        final BlendingView view = blendingView;
        blendingView = null;
        if (null != view) {
            isViewAnimPlaying = true;
            setHideAnimToView(view);
            thirdLayout.removeView(view);
            handler.postDelayed(() -> {
                view.release();
                isViewAnimPlaying = false;
            }, 300);
            freeLayout.setVisibility(View.GONE);
            freeLayout.setOnClickListener(null);
        }
    }
    //关闭动画
    private void delAnimView() {
        pause();
        final AnimateView view=animateView;
        animateView=null;
        if(null!=view){
            isViewAnimPlaying = true;
            // Preview is stopped before the hide animation so it is not left running on a detached
            // view.
            pause();
            view.stopAnimPreview();
            setHideAnimToView(view);
            thirdLayout.removeView(view);
            handler.postDelayed(() -> {
                view.releaseResources();
                isViewAnimPlaying = false;
            }, 300);
            freeLayout.setOnClickListener(null);
            freeLayout.setVisibility(View.GONE);
        }

    }


    //添加调整匡
    final void clickAdjust() {
        final ProjectEditor project = projectX;
        if (project != null && project.hasNoAudioWrapper() ) {
            addAdjustView(true);
            // Unlike the segment, effect and filter clicks, the mode change here is not posted
            // with a delay.
            delayMIXTrackMode(Anchor.ADD_ADJUST);
        } else {
            setMIXTrackMode(Anchor.ADD_ADJUST);
        }
    }
    final void clickSupport() {
        final ProjectEditor project = projectX;
        if (project != null && project.hasNoSupportWrapper() ) {
            addSupportView(true);
            delayMIXTrackMode(Anchor.SUPPORT);
        } else {
            setMIXTrackMode(Anchor.SUPPORT);
        }
    }
    //绘画
    final void clickDrawing() {
        final ProjectEditor project = projectX;
        if (project != null && project.hasNoStickerMedia()) {
            // The drawing view is shown through the mode-change callback rather than added
            // beforehand.
            delayMIXTrackMode(Anchor.DRAWING, ()->showDrawing(true));
        } else {
            setMIXTrackMode(Anchor.DRAWING);
        }
    }
    //添加蒙版
    final void clickMask(){
        final ProjectEditor project = projectX;
        if (project != null && project.hasNoTimelineWrapper()) {
            addShapeMosaicView(true, null);
            delayMIXTrackMode(Anchor.MASK);
        } else {
            setMIXTrackMode(Anchor.MASK);
        }
    }

}
