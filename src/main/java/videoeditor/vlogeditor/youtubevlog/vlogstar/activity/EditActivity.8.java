package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import biz.renvania.component.view.FilterView;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialChange;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import com.fentalix.onlinemusic.R;

import app.effect.EffectFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ads.AdManager;
import ads.InterListener;
import app.ui.BatteryUtils;
import billing.BillingController;
import config.AppConfig;
import drawing.DrawingManager;
import editor.Anchor;
import editor.PlayState;
import factory.MaterialFactory;
import app.playback.ProjectEditor;
import app.editor.track.TrackType;
import transform.MaterialTransform;
import utils.DensityUtil;
import utils.PrefsHelper;
import utils.TaskExecutor;
import mobi.alriro.ffplayerlib.core.MediaVideoSource;
import mobi.alriro.ffplayerlib.core.VideoDpi;
import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.ffplayerlib.core.VideoSource;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.lib.resource.WBRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdHandler;
import videoeditor.vlogeditor.youtubevlog.vlogstar.adapters.BaseEditOperateAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.dialog.GetProDialog;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoBottomView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.ChromaKeyPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.SpacePanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ChromaKeyView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.EditBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.EffectView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.ExportDialog;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LowBatteryDialog;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OperateBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.VideoExportView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.AddSlideView;

/**
 * Editing screen. Playback state lives in mPlayState. Panels such as chroma key, slide-add and
 * drawing are added on top of the play view and removed through their own back buttons.
 */
public class EditActivity extends FragmentActivityTemplate {
    private AddSlideView addSlideView;
    VideoBottomView bottomView;
    protected ChromaKeyView chromaKeyView;
    private DrawingManager drawingManager;
    TaskExecutor disposeTack;

    private EffectView effectView;
    private FilterView filterView;
    private FilterView filterPopView;
    OperateBar operateBar;
    private GetProDialog getProDialog;
    RelativeLayout thirdLayout;
    private RelativeLayout popLayout;
    VlogUTracksView materialTracksView;
    private RelativeLayout freeLayout;
    VideoPlayViewX playView;
    FrameLayout playViewLayer;
    private LowBatteryDialog lowBatteryDialog;
    private ImageView playImage;
    private RewardedAdHandler rewardedHandler;

    boolean isViewAnimPlaying;
    ProjectEditor projectX;
    private VideoExportView videoExportView;
    private RelativeLayout rootLayout;
    private PlayState mPlayState = PlayState.PAUSE;
    EditPlayMoveAnimHolder playMoveAnimHolder;

    Intent intent;
    private View playBtn;
    final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isLowBatteryDialogShown;
    private boolean isDestroyed;
    private boolean isShowActivity;

    /**
     * Always pauses first. The first call switches the tracks to audio mode; later calls in audio
     * mode only move the audio bar to the given anchor.
     */
    final void setAUDIOTrackMode(Anchor anchor){
        pause();
        if(materialTracksView.getTrackMode() != TrackType.AUDIO){
            materialTracksView.setTrackMode(TrackType.AUDIO);
            operateBar.showAudioBar();
            //进入音频轨模式效果
            playViewLayer.setVisibility(View.VISIBLE);
            // Returning true consumes every touch, so the play view underneath cannot be dragged
            // while the audio track is being edited.
            playViewLayer.setOnTouchListener((v,event) -> true);
        }else{
            operateBar.updateAudioBar(anchor);
        }
    }


    private void showDrawing(boolean isPush) {
        pause();
        ViewGroup toBmpLayout = playView.findViewById(R.id.vg_container);
        // Built once and reused. Its callback seeks the main part, cast to VideoPart, to the
        // timestamp the drawing view asks for.
        if(drawingManager == null) drawingManager = new DrawingManager(toBmpLayout, rootLayout, disposeTack, timestamp->{
            VideoPart videoPart = (VideoPart) projectX.getMainVideoPart();
            videoPart.seekToUs(timestamp,false);
        });
        drawingManager.prepare();
        View vPaint = drawingManager.getDrawingView();
        // Posted so the view turns visible after the current layout pass, not during prepare().
        vPaint.post(() -> vPaint.setVisibility(View.VISIBLE));
        if(isPush)setShowAnimToView(vPaint);
        else setFadeShowAnimToView(vPaint);
    }


    private void showLowBatteryDialog(){
        if(lowBatteryDialog != null && !isFinishing() && !isDestroyed()){
           int level = BatteryUtils.getBatteryLevel(this);
            // The dialog shows at 20% or below, and only while isLowBatteryDialogShown is false.
            if(!isLowBatteryDialogShown&& level <= 20){
                handler.postDelayed(()->{
                    // Checked again because the activity may finish during the 500 ms delay.
                    if(!isFinishing() && !isDestroyed()){
                        lowBatteryDialog.show();
                    }
                },500);
                // Written right away, before the delayed dialog actually appears.
                PrefsHelper.putBoolean(this,"Prefs","low_battery_dialog_shown",true);
            }
        }
    }

     /**
      * Exports the selected clip's range as a separate file through ExportDialog, then puts the
      * result in place of the clip. The progress dialog is shown before the selection is checked.
      */
     final synchronized void  showReverseDialog(){
        ExportDialog dialog = new ExportDialog(this, com.fentalix.giphy.R.style.dialog);
        try {
            dialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
        VideoProject project = new VideoProject();
        BaseMaterial2 baseMaterial = operateBar.getSelectedMaterial();
        if (baseMaterial == null) return;
        if (baseMaterial.getMediaPart() == null) return;

        VideoSource source = new MediaVideoSource();
        // High-quality decoding is used only on screens 1080 px wide or wider.
        source.setHighQuality(DensityUtil.getScreenWidth(this) >= 1080);
        source.setPath(baseMaterial.getMediaPart().getMediaSource().getPath());

        MediaPart mediaPart = baseMaterial.getMediaPart();
        // Times become frame indices by integer truncation. A start time of 2000 with a frame time
        // of 40 gives frame 50, and 2010 gives frame 50 too.
        int startFrame = (int) (mediaPart.getStartTime() / source.getFrameTime());
        int endFrame = (int) (mediaPart.getEndTime() / source.getFrameTime());
        VideoPart part = new VideoPart(source, startFrame, endFrame);
        project.addVideoPart(part);
        // Takes the smallest of the screen width and the clip's two sides, so the output is never
        // sized above the screen width.
        int wh = Math.min(DensityUtil.getScreenWidth(this),Math.min(part.getVideoWidth(), part.getVideoHeight()));
        // use the first standard resolution within 10 pixels, else 480
        VideoDpi dpi = VideoDpi.DPI_1080;
        // Each branch assigns dpi inside its condition, so the chain stops at the first size that
        // matches. The empty bodies are meant to be empty, and the order of the checks decides
        // ties.
        if(Math.abs(wh - dpi.size) < 10) {
        }else if(Math.abs(wh -(dpi= VideoDpi.DPI_960).size) < 10){
        }else if(Math.abs(wh -(dpi= VideoDpi.DPI_720).size) < 10){
        }else if(Math.abs(wh -(dpi= VideoDpi.DPI_640).size) < 10){
        }else if(Math.abs(wh -(dpi= VideoDpi.DPI_560).size) < 10){
        }else{
            dpi = VideoDpi.DPI_480;
        }
        project.setVideoDpi(dpi);
        project.setDuration(mediaPart.getDuration());
        project.prepare();
        dialog.startExport(project, part, new ExportDialog.ExportListener() {
            @Override
            public void finish(String outPath) {
                if (project.getOutputUri() != null) {
                    // On API 30 and above, clearing IS_PENDING makes the exported file visible to
                    // other apps. A failure here is only logged.
                    if (Build.VERSION.SDK_INT >= 30) {
                        ContentResolver contentResolver = AppConfig.context.getContentResolver();
                        ContentValues values = new ContentValues();
                        values.clear();
                        values.put(MediaStore.Video.Media.IS_PENDING, 0);
                        try {
                            contentResolver.update(project.getOutputUri(), values, null, null);
                            contentResolver.notifyChange(project.getOutputUri(), null);

                        } catch (Exception ep) {
                            ep.printStackTrace();
                        }
                    }
                }
                VideoTextureMaterial  reverseMaterial = VideoTextureMaterial.createMaterial(MaterialFactory.createMediaMaterial(outPath));
                BaseMaterial2 parent = baseMaterial.getParent();
                if(parent == null)return;
                if(reverseMaterial.getMediaPart() == null) return;
                // A zero or negative duration counts as a failed save. Nothing is inserted and the
                // original clip stays.
                if(reverseMaterial.getDuration() <= 0){//保存失败
                    Toast.makeText(EditActivity.this,"Sorry! Reverse save failed!",Toast.LENGTH_LONG).show();
                    return;
                }
                reverseMaterial.getMediaPart().getMediaSource().setMediaPath(outPath);
                // The new clip is inserted right after the original before the original is
                // removed, so the index is still valid when it is used. A material may sit among
                // its parent's children or among its attached materials, so both lists are tried.
                int index = parent.getIndexOfChild(baseMaterial);
                if(index != -1){
                    parent.addChild(index + 1,reverseMaterial);
                }else{
                    index = parent.getIndexOfMaterial(baseMaterial);
                    if(index != -1){
                        parent.addMaterial(index + 1,reverseMaterial);
                    }
                }
                parent.delChild(baseMaterial);
                baseMaterial.addObserver(new MaterialObserver() {
                    @Override
                    public void onMaterialUpdated(BaseMaterial2 material, MaterialChange change) {
                    }
                });
                // The project is told about the change before the selection moves to the new clip.
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                operateBar.setSelectedMaterial(reverseMaterial);
            }

            @Override
            public void cancel() {

            }
        });
    }

    final void showVipGetDialog(final GetProDialog.ProDialogCallback callback, List<WBRes> resList, WBRes res){
        if(isDestroyed()) return;
        // The dialog is built once with the first resList and callback. Later calls only replace
        // its listener.
        if(getProDialog == null){
            getProDialog = new GetProDialog(this, com.fentalix.giphy.R.style.dialog,resList,callback);
        }

        getProDialog.setListener(new GetProDialog.ProDialogListener() {
            @Override
            public void onClickFreeOnce() {
                if(res != null){
                    rewardedHandler.showRewardedAd(res.getBuyMaterial());
                }
                // Dropping the reference makes the next call build a fresh dialog.
                if(activity != null && !activity.isDestroyed() && getProDialog != null){
                   getProDialog.dismiss();
                    getProDialog = null;
                }
            }

            @Override
            public void cancelBuy() {
                // The reference is cleared only when a resource was given.
                if(res != null){
                    EditActivity.this.cancelBuy(res.getBuyMaterial());
                    getProDialog = null;
                }
            }

            @Override
            public void onClickPro() {
                Intent intent = new Intent(EditActivity.this,RecommendProActivity.class);
                startActivity(intent);
                EditActivity.this.overridePendingTransition(R.anim.slide_y_in_200ms, R.anim.slide_y_out_200ms);
            }
        });
        if(!isDestroyed()) getProDialog.show();
    }

    final void startLayoutSwap(){
        // Swapping only works while a collage space panel is active.
        if(playView.getTouchView().getNowPanel() instanceof SpacePanel){
            SpacePanel panel = (SpacePanel) playView.getTouchView().getNowPanel();
            BaseMaterial2 material = panel.getSelectMaterial();
            if(material != null){
                playView.showSwapPanel(material.getParent(), material, panel.getCentScreenPoint(),
                        (start, end) -> {
                            BaseMaterial2 collageMaterial = material.getParent();
                            int startIndex = collageMaterial.getIndexOfChild(start);
                            int endIndex = collageMaterial.getIndexOfChild(end);

                            SpaceMaterial s1 = (SpaceMaterial) material.getParentMaterial();
                            SpaceMaterial s2 = (SpaceMaterial) end.getParentMaterial();

                            // Both materials are removed, then re-added with the lower index
                            // first, so the second insert lands in the right slot. With
                            // [a,S,b,E,c], start at 1 and end at 3: removal leaves [a,b,c], end
                            // goes in at 1, and start goes in at 3, giving [a,E,b,S,c].
                            collageMaterial.delChild(start);
                            collageMaterial.delChild(end);
                            if(startIndex > endIndex){
                                collageMaterial.addChild(endIndex,start);
                                collageMaterial.addChild(startIndex,end);
                            }else{
                                collageMaterial.addChild(startIndex,end);
                                collageMaterial.addChild(endIndex,start);
                            }

                            collageMaterial.updateSpace();
                            playView.updateTouchViewButton();
                            // The new main selection is end when s1 is null, start when s2 is
                            // null, and otherwise end if s1 still holds start, else start.
                            if(s1 == null)nowMainSelect = end;
                            else if(s2 == null)nowMainSelect = start;
                            else {
                                if(s1.getMaterial() == start)nowMainSelect = end;
                                else  nowMainSelect = start;
                            }

                            // An open chroma key view is rebuilt so it follows the new main
                            // selection.
                            if(chromaKeyView != null){
                                addChromaKeyView(ChromaKeyPanel.createPanel(playView,nowMainSelect));
                            }
                            pause();

                            if(materialTracksView.getTrackMode() == TrackType.AUDIO){
                                setAUDIOTrackMode(anchor);
                            }
                            updatePlay(BaseMaterial2.SeekMode.SEEK_BOTH);
                        });
            }
        }
    }

    private void startLoadProject() {
        // VIP users load at once. Other users go through the consent request, and the project
        // loads only from its second callback.
        if (BillingController.getInstance().isVipUser()) {
            loadProject();
        } else {
            Application app = getApplication();
            if (app instanceof VlogUApplication) {
                ((VlogUApplication) app).iniConsentRequest(this,
                        // set up the ad SDK
                        () -> {
                            AdManager adManager = AdManager.getInstance();
                            if (adManager != null) {
                                adManager.init(getApplicationContext());
                                adManager.preload(this);
                            }
                        },
                        // show an interstitial before loading; load anyway if it is not shown
                        () -> {
                            // Posted to the main-looper handler so the interstitial is shown on
                            // the UI thread.
                            handler.post(() -> {
                                AdManager adManager = AdManager.getInstance();
                                if (adManager != null) {
                                    boolean adShowed = adManager.showInterstitial(EditActivity.this, new InterListener() {
                                        @Override
                                        public void onDismissedFullScreenContent() {
                                            loadProject();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent() {
                                            loadProject();
                                        }
                                    });
                                    // If the ad is shown, loading is also tried after 3000 ms, but
                                    // only while isShowActivity is set. If no ad is shown, loading
                                    // happens immediately.
                                    if (adShowed) {
                                        handler.postDelayed(()->{
                                            if(isShowActivity)loadProject();
                                        }, 3000);
                                    } else {
                                        loadProject();
                                    }
                                }
                            });
                        }
                );
            }
        }
    }
    final void startReplace() {
        startVideoManageAty(projectX, EditActivity.this, 32, true);
    }

    final void toClickSegment(BaseMaterial2 mainMaterial) {
        //创建一个抠图效果素材
        EffectFactory effectFactory = new EffectFactory();
       SegmenterMaterial segmenterMaterial = new SegmenterMaterial();
       segmenterMaterial.setBitmapListener(el1-> {
           Bitmap bitmap = segmenterMaterial.getBitmap();
           if (bitmap != null) {
               updateBmp(bitmap);
           }
           updatePlay(BaseMaterial2.SeekMode.SEEK_END_POS);
       });
        // "Infinite" keeps the background-removal effect on the clip for its whole length. Each
        // new segmented bitmap refreshes playback at the end position.
        segmenterMaterial.setEffecter(effectFactory.createEffect("bg_effect_remove"));
        segmenterMaterial.setInfinite(true);
        mainMaterial.addMaterial(segmenterMaterial);
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);

    }


    final boolean toFreezeMaterial(TextureMaterial material, IntBuffer intBuffer, int width, int height){
        // Bad sizes or a missing bar or adapter return false before any bitmap is allocated.
        if(width <= 0 || height <= 0)return false;
        if(operateBar == null) return false;
        EditBar editBar = operateBar.getSecondaryBar();
        if(editBar == null)return false;
        BaseEditOperateAdapter baseEditOperateAdapter = editBar.getAdapter();
        if(baseEditOperateAdapter == null) return false;
        Bitmap bmp;
        try{
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.copyPixelsFromBuffer(intBuffer);
            // flip the read-back pixels vertically and fit them to the material's shape
            Matrix matrix = new Matrix();
            matrix.setScale(1f,-1f);
            // scale2 compares the shape's aspect ratio with the buffer's. For a 1080x1920 buffer,
            // scale is 0.5625; a square shape gives scale2 ≈ 1.78, so the height shrinks to 1080
            // and the result is 1080x1080. A scale2 below 1 narrows the width instead.
            float scale = width * 1f / height;
            float scale2 = material.getShape().getAspectRatio() / scale;
            if(scale2 >= 1f){
                matrix.postScale(1f,1/scale2);
            }else{
                matrix.postScale(scale2,1f);
            }
            bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        }catch (Exception e){
            e.printStackTrace();
            bmp = null;
        }finally {
            // The buffer is cleared whether or not the bitmap was built.
            intBuffer.clear();
        }
        if(bmp == null || bmp.isRecycled())return false;

        // Locale.US keeps the digits in the file name ASCII whatever the device locale is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);
        String prefix = "freeze_frame_";
        long mStartRecordingTime=System.currentTimeMillis();
        String suffix = ".png";
        String name = prefix + simpleDateFormat.format(new Date(mStartRecordingTime)) + suffix;
        String dir;
        String absolutePath;
        // On API 30 and above the file goes into Downloads/folderName. Below that it goes to
        // folderName under external storage, unless customPath is set and non-empty.
        if(Build.VERSION.SDK_INT >= 30){
            File dowDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir = dowDir.getAbsolutePath() + "/" + AppConfig.folderName;
            absolutePath = dir + "/" + name;
        }else{
            File file = Environment.getExternalStorageDirectory();
            if(AppConfig.customPath == null||AppConfig.customPath.equals("")){
                dir = file.getAbsolutePath() + "/" + AppConfig.folderName;
            }else{
                dir = AppConfig.customPath;
            }
            absolutePath = dir + "/" + name;
        }
        File fileParent = new File(dir);
        if(!fileParent.exists()) fileParent.mkdirs();
        File fileImg = new File(absolutePath);
        try {
             fileImg.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            OutputStream outputStream = getContentResolver().openOutputStream(Uri.fromFile(fileImg));
            if(!bmp.isRecycled()){
                bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the state, refreshing, then restoring it makes the adapter redraw its items
        // while keeping the current state.
        BaseEditOperateAdapter.AdapterState entity =  baseEditOperateAdapter.getAdapterState();
        baseEditOperateAdapter.setAdapterState(null);
        baseEditOperateAdapter.refresh();
        baseEditOperateAdapter.setAdapterState(entity);
        BaseMaterial2 nodeFace = material.getNodeFace();
        // The file is already written when this returns false.
        if(nodeFace == null || nodeFace.getParent() == null)return false;
        int index = nodeFace.getParent().getIndexOfChild(nodeFace);
        VideoTextureMaterial freezeMaterial = VideoTextureMaterial.createMaterial(MaterialFactory.createMediaMaterial("file://" + absolutePath));
        // The still frame gets a fixed end time of 3000.
        freezeMaterial.setEndTime(3000);
        MaterialTransform pythm = material.getTransform();
        // The source's scale, translate and rotate values are copied so the still frame sits
        // exactly where the clip did.
        float[] scaleM = new float[9];
        float[] transM = new float[9];
        float[] rotateM = new float[9];
        pythm.getScaleValues(scaleM);
        pythm.getTranslateValues(transM);
        pythm.getRotateValues(rotateM);
        freezeMaterial.getTransform().setValues(scaleM,transM,rotateM);
        FilterMaterial filterMaterial = projectX.findBlurMaterial();
        // A blurred background is added only when the project already has a blur. It is scaled by
        // 1.8 and given the same filter mix, so both blurs look alike.
        if(filterMaterial != null){
           BackgroundWrapper background = MaterialFactory.wrapMaterial(freezeMaterial);
            // The tag is set on the shared enum constant, so it stays on every later
            // MATERIAL_CHANGE event until something changes it.
            ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
            freezeMaterial.addMaterial(background);
            background.getTransform().setScale(1.8f, 1.8f);

            FilterMaterial filter = projectX.findGaussianBlur(background);
            if(filter != null){
                filter.setFilterMix(filterMaterial.getFilterMix());
            }
        }
        // The frame goes right after the source node. A negative index adds nothing, yet true is
        // still returned.
        if(index >= 0)nodeFace.getParent().addChild(index + 1,freezeMaterial);

        return true;
    }

    final void toPauseState() {
        mPlayState = PlayState.PAUSE;

        if (playImage != null) {
            playImage.setImageResource(R.mipmap.ic_play_framing);
        }
    }

    /**
     * Only entering the playing state starts the tracks view.
     */
    final void toPlayState() {
        mPlayState = PlayState.PLAYING;

        if (playImage != null) {
            playImage.setImageResource(R.mipmap.ic_pause_framing);
        }
        if (materialTracksView != null) {
            materialTracksView.play();
        }
    }
    private void updatePopViewHeight() {
        ViewGroup.LayoutParams layoutParamsPop = popLayout.getLayoutParams();

        // Requires a selected material. Clips whose parent is a VideoLayerMaterial get the taller
        // 400 dp panel, and all others get 300 dp.
        if (operateBar.getSelectedMaterial().getMainMaterial().getParent() instanceof VideoLayerMaterial){
            layoutParamsPop.height = (int)  getResources().getDimension(R.dimen.dp_400);

        }else{
            layoutParamsPop.height = (int)  getResources().getDimension(R.dimen.dp_300);

        }
        popLayout.setLayoutParams(layoutParamsPop);
    }
    final void updateUI() {
        if (effectView != null) effectView.update();
        if (filterView != null) filterView.refreshView();
        if (filterPopView != null) filterPopView.refreshView();
        if (videoExportView != null) videoExportView.updateView();
    }

    public void addChromaKeyView(ChromaKeyPanel panel) {
        // Only one chroma key view at a time. While it is open, the tracks and the secondary bar
        // are locked and the play button is hidden.
        if(chromaKeyView == null){
            updatePopViewHeight();
            chromaKeyView = new ChromaKeyView(this, projectX,panel);
            projectX.addProjectEventListener(chromaKeyView);
           materialTracksView.setIgnoreUpdate(true);
            materialTracksView.setEnabled(false);
            EditBar editBar = operateBar.getSecondaryBar();
            if(editBar != null){
                BaseEditOperateAdapter adapter = editBar.getAdapter();
                if(adapter != null){
                    adapter.setLocked(true);
                }
            }
            chromaKeyView.findViewById(R.id.btn_back).setOnClickListener(v-> delChromaKeyView());
            setShowAnimToView(chromaKeyView);
            popLayout.addView(chromaKeyView);
            playBtn.setVisibility(View.GONE);
        }
    }

    public void addSlideAddView() {
        if(projectX == null) return;
        if(addSlideView == null){
            // The view is added invisible and shown 10 ms later with its animation. addSlideView
            // is assigned only at that point, and isViewAnimPlaying covers that gap.
            isViewAnimPlaying = true;
            AddSlideView slideView = new AddSlideView(EditActivity.this);
            slideView.findViewById(R.id.btn_back).setOnClickListener(v-> delSlideAddView());
            slideView.findViewById(R.id.add_cameraLayout).setOnClickListener(v-> bottomView.startVideoManageAty(projectX, EditActivity.this, 21));
            slideView.findViewById(R.id.add_photoLayout).setOnClickListener(v-> bottomView.startVideoManageAty(projectX, EditActivity.this, 33));
            slideView.findViewById(R.id.add_libLayout).setOnClickListener(v-> bottomView.startVideoManageAty(projectX, EditActivity.this, 34));
            ViewGroup.LayoutParams layoutParamsPop = popLayout.getLayoutParams();
            layoutParamsPop.height = (int) getResources().getDimension(R.dimen.dp_400);
            popLayout.setLayoutParams(layoutParamsPop);
            slideView.setVisibility(View.INVISIBLE);
            thirdLayout.addView(slideView);
            handler.postDelayed(()-> {
                setShowAnimToView(slideView);
                slideView.setVisibility(View.VISIBLE);
                addSlideView = slideView;
                isViewAnimPlaying = false;
            },10);
            // Tapping the free area outside the panel closes it, just like the back button.
            freeLayout.setVisibility(View.VISIBLE);
            freeLayout.setOnClickListener(v -> delSlideAddView());
        }
    }
    public void addThirdOperateView(ViewGroup thirdOperateView) {
        thirdLayout.addView(thirdOperateView);
    }

    public void animVideoPlayTransY(int transY, Runnable finish) {
        playMoveAnimHolder.animVideoPlayTransY(transY, finish);
    }
}
