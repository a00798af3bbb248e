/*
 * Edits the frame around one material of a project, using either image frames built from FrameRes
 * resources or solid color frames, chosen through tabs kept in step with a scrolling resource
 * list. Both paths first find or insert a ShapeDecor around the material and delete its
 * non-retained materials and children. For an image frame, the first layer's blend effect and
 * filter may need downloading first. Callbacks set one-element flag arrays, a shared single-thread
 * executor polls them under the FrameView lock, and once both flags are set the main thread
 * applies the style, scales it to the interior and notifies the project.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.ContextHolder;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.FitMainMaterial;
import biz.renvania.ffplayerlibx.materials.FitParentMaterial;
import biz.renvania.ffplayerlibx.materials.InteriorMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.WrapperMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.ContentWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.RetainedWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import factory.MaterialFactory;

import com.google.android.material.tabs.TabLayout;

import decor.RetainedDecor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import media.FrameSource;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterRes;
import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

import app.playback.ProjectEditor;

import shape.ExceptDecor;
import shape.ShapeDecor;

import style.ColorFrameStyle;
import style.FrameLayer;
import style.FrameStyle;
import style.ImageFrameStyle;
import style.StyleConfig;

import geometry.Transform;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.EffectItemMananger;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FrameItemManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FrameRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.BlendRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.FrameAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.LockLinearLayoutManager;

import visitor.FindMaterialVisitor;

/**
 * 相框解决方案
 */

public class FrameView extends FrameLayout implements TabLayout.OnTabSelectedListener {

    private EditActivity editActivity;
    private ProjectEditor projectManager;
    private VideoPlayViewX videoView;
    /**
     * waitAndFinish runs on the executor thread and posts finishShape through this handler, so the
     * dialog and views are touched on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so every FrameView shares one worker thread; a second waitAndFinish waits in the
     * queue while an earlier one is still polling.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private FrameLayout colorPanel;

    /**
     * The material being framed; getShapeDecor may replace it with the ShapeDecor it inserts.
     */
    private MaterialPart materialPart;


    private FrameAdapter adapter;
    private TabLayout tabLayout;
    private List<String> tabNames;
    private RecyclerView recyclerView;
    private FrameItemManager itemManager;
    private LockLinearLayoutManager layoutManager;
    /**
     * True while a blend download is pending, so the filter branch does not open the process
     * dialog a second time.
     */
    private boolean downloading;

    private ShapeReplaceListener shapeReplaceListener;

    public void setFrameDecor(FrameRes frameRes) {
        // The decor must be obtained first, because inserting it can change materialPart;
        // removeUnsupportedMaterials then clears whatever materialPart is afterwards.
        ShapeDecor frameDecor = getShapeDecor();
        removeUnsupportedMaterials();

        // Files are stored under the external files dir in a folder named by the lower-cased
        // resource name; for example, name Retro gives .../online_resource/frame/retro/ followed
        // by the frame or mask path.
        String dir = getContext().getExternalFilesDir(null) + "/online_resource/frame/" +
                frameRes.getName().toLowerCase() + "/";
        MediaPath tmpObj = new MediaPath(dir + frameRes.getFramePath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE);
        tmpObj.setOnlineUri(frameRes.getUrl());

        MediaPath maskObj = new MediaPath(dir + frameRes.getMaskPath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE);
        File maskFile = new File(maskObj.getPath());
        // A missing mask file is passed as null, so the style is built without a mask.
        if (!maskFile.exists()) {
            maskObj = null;
        }

        StyleConfig frameConfig = new StyleConfig().setFramePath(tmpObj).setMaskPath(maskObj).setJsonObject(frameRes.getJsonObject());
        // One-element arrays let the callbacks and the executor lambda change the flags while the
        // locals stay effectively final. true means nothing is pending for that step.
        boolean[] effectFinish = {true};
        boolean[] filterFinish = {true};
        //检查特效
        if (frameConfig.layers.size() > 0) {
            final FrameLayer nowFrame = frameConfig.layers.get(0);
            if (nowFrame.effectName != null) {
                effectFinish[0] = false;
                final WBRes effectRes = EffectItemMananger.getInstance(ContextHolder.context).getRes(nowFrame.effectName);
                if (effectRes != null && effectRes instanceof BlendRes) {
                    BlendRes blendRes = (BlendRes) effectRes;
                    // A local copy is applied at once. Otherwise the dialog opens, and only a
                    // download callback sets the flag.
                    if (blendRes.isLocalFileExists()) {
                        effectFinish[0] = true;
                        applyBlend(nowFrame, blendRes);
                    } else {
                        editActivity.showProcessDialog();
                        downloading = true;
                        blendRes.download(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                synchronized (FrameView.this) {
                                    effectFinish[0] = true;
                                    downloading = false;
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                // The blend is applied before the flag is set under the lock, so
                                // when waitAndFinish reads true the layer already holds the blend.
                                applyBlend(nowFrame, (BlendRes) effectRes);
                                synchronized (FrameView.this) {
                                    effectFinish[0] = true;
                                    downloading = false;
                                }
                            }
                        });
                    }
                } else {
                    // A missing or non-blend effect resource counts as finished, and the frame is
                    // applied without an effect.
                    effectFinish[0] = true;
                }
            }

            //检查滤镜
            if (nowFrame.filterName != null) {
                filterFinish[0] = false;
                // The name is read as group_name, so "life_05" gives group "life" and name "05".
                // It must contain an underscore, or subStr[1] throws
                // ArrayIndexOutOfBoundsException.
                String[] subStr = nowFrame.filterName.split("_");
                FilterRes filterRes = new FilterRes();
                filterRes.setName(subStr[1]);
                filterRes.setGroupName(subStr[0]);
                // Only the exact name life_05 uses a tone-curve filter; every other name is
                // treated as a lookup table.
                if ("life_05".equals(nowFrame.filterName)) {
                    filterRes.setGpuFilterType(GPUFilterType.TONE_CURVE_MAP);
                } else filterRes.setGpuFilterType(GPUFilterType.LOOKUP);

                filterRes.buildOnline();
                if (!filterRes.isLocalFileExists()) {
                    // Skipped when the blend download already opened the dialog, since finishShape
                    // dismisses it only once.
                    if (!downloading) editActivity.showProcessDialog();
                    filterRes.download(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                            synchronized (FrameView.this) {
                                filterFinish[0] = true;
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            applyFilter(nowFrame, (FilterRes) filterRes);
                            synchronized (FrameView.this) {
                                filterFinish[0] = true;
                            }
                        }
                    });
                } else {
                    applyFilter(nowFrame, filterRes);
                    filterFinish[0] = true;
                }
            }
            StyleConfig finalFrameConfig = frameConfig;
            // Polling runs on the executor, so waiting for the downloads does not block the
            // calling thread.
            executor.execute(() -> {
                waitAndFinish(effectFinish, filterFinish, frameDecor, finalFrameConfig);
            });
        }
    }

    private void applyBlend(FrameLayer nowFrame, BlendRes blendRes) {
        // Builds the blend from the local file and keeps the online URL on its media path when a
        // media part exists. Only the content and blend mode are copied onto the layer, not the
        // wrapper.
        BlendWrapper tmpContent = MaterialFactory.createBlendWrapper(((BlendRes) blendRes).getLocalFilePath());
        MediaPart baseInfo = tmpContent.getMediaPart();
        if (baseInfo != null) {
            baseInfo.getMediaPath().setOnlineUri(((BlendRes) blendRes).getUrl());
        }
        tmpContent.setBlendMode(((BlendRes) blendRes).getBlendMode());

        nowFrame.blendContent = tmpContent.getContent();
        nowFrame.blendMode = tmpContent.getBlendMode();
    }

    private void applyFilter(FrameLayer nowFrame, FilterRes filterRes) {
        // The filter image is read from the local file with its online URL attached. The GPU
        // filter type chosen in setFrameDecor decides how the image is used.
        MediaPath tmpPath = new MediaPath(filterRes.getLocalFilePath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE);
        tmpPath.setOnlineUri(filterRes.getUrl());
        FilterMaterial tmpFilter = new FilterMaterial();
        tmpFilter.setMediaPart(new FrameSource(tmpPath));
        tmpFilter.setFilterType(filterRes.getGpuFilterType()); //设置滤镜槽类型

        nowFrame.filterMaterial = tmpFilter;
    }

    private void finishShape(ShapeDecor frameDecor, StyleConfig frameConfig) {
        // Runs on the main thread after both downloads have settled, whether they succeeded or
        // failed.
        editActivity.dismissProcessDialog();
        fitDecorToInterior(frameDecor, frameConfig);
    }

    private void waitAndFinish(boolean[] effectFinish, boolean[] filterFinish, ShapeDecor frameDecor, StyleConfig frameConfig) {
        // Reads the flags every millisecond under the same lock the callbacks use. An interrupt is
        // logged and polling continues, so the loop ends only when both flags are true.
        while (true) {
            try {
                Thread.sleep(1);
                boolean done;
                synchronized (this) {
                    done = effectFinish[0] && filterFinish[0];
                }
                if (done) {
                    handler.post(() -> {
                        finishShape(frameDecor, frameConfig);
                    });
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    private void removeUnsupportedMaterials() {
        // After a deletion, i steps back because the next entry shifts into index i. For example,
        // with [A, B] both removable, A is deleted at i = 0, i returns to 0, and B is checked
        // rather than skipped.
        for (int i = 0; i < materialPart.getMaterialSize(); i++) {
            MaterialPart tmpPart = materialPart.getMaterial(i);
            if (!(tmpPart instanceof RetainedWrapper || tmpPart instanceof RetainedDecor)) {
                materialPart.delMaterial(i);
                i--;
            }
        }
        for (int i = 0; i < materialPart.getChildSize(); i++) {
            MaterialPart tmpPart = materialPart.getChild(i);
            if (!(tmpPart instanceof RetainedWrapper || tmpPart instanceof RetainedDecor)) {
                materialPart.delChild(i);
                i--;
            }
        }
    }

    /**
     * Supplies the width and height that a fitted frame is scaled down to in fitDecorToInterior.
     */
    private InteriorMaterial interiorProvider;

    public void setScrollEnabled(boolean scrollEnabled) {
        this.layoutManager.setScrollEnabled(scrollEnabled);
    }

    private void fitDecorToInterior(ShapeDecor frameDecor, StyleConfig frameConfig) {
        ImageFrameStyle frameItem = new ImageFrameStyle(frameDecor, frameConfig);
        frameDecor.setStyle(frameItem);

        // Scaling happens only when the decor fits its parent or its main material; otherwise the
        // frame keeps its transform.
        if (frameDecor.getParent() instanceof FitParentMaterial || frameDecor.getMainMaterial() instanceof FitMainMaterial) {
            Transform frameTrans = frameDecor.getTransform();

            float interiorWidth = interiorProvider.getInteriorWidth();
            float interiorHeight = interiorProvider.getInteriorHeight();
            float interiorWHRatio = interiorWidth / interiorHeight;

            float[] scales = frameTrans.getScale();
            float frameWidth = frameDecor.getShapeWidth() * scales[0];
            float frameHeight = frameDecor.getShapeHeight() * scales[1];
            float angle = frameItem.getRotate();
            // For any odd multiple of 90 degrees, shape width and height are swapped before
            // comparing.
            if (angle % 180 != 0 && angle % 90 == 0) {
                frameWidth = scales[0] * frameDecor.getShapeHeight();
                frameHeight = frameDecor.getShapeWidth() * scales[1];
            }

            float frameWHRatio = frameWidth / frameHeight;
            //裁切空间与框宽高比
            if (interiorWHRatio > frameWHRatio) {
                if (frameHeight > interiorHeight) {
                    float ratio = interiorHeight / frameHeight;
                    frameTrans.postScale(ratio, ratio);
                }
            } else {
                if (frameWidth > interiorWidth) {
                    float ratio = interiorWidth / frameWidth;
                    frameTrans.postScale(ratio, ratio);
                }
            }
        }

        // The panel refresh and the MATERIAL_CHANGE event tagged cancel_save_to_draft happen for
        // every image frame, whether it was scaled or not.
        videoView.showShapePanel(materialPart);

        projectManager.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.withTag("cancel_save_to_draft"));
    }

    public ColorFrameStyle getColorStyle() {
        ShapeDecor frameDecor = getShapeDecor();
        removeUnsupportedMaterials();
        FrameStyle frameItem = frameDecor.getStyle();
        ColorFrameStyle colorItem;
        // An existing color style is returned unchanged, so its color and level are kept.
        // Otherwise a gray solid style with level 70 replaces the decor's style, and only in that
        // case is the panel refreshed.
        if (!(frameItem instanceof ColorFrameStyle)) {
            StyleConfig frameConfig = new StyleConfig().solidColor().setColor(Color.GRAY).setLevel(70);
            colorItem = new ColorFrameStyle(frameDecor, frameConfig);
            frameDecor.setStyle(colorItem);

            videoView.showShapePanel(materialPart);
        } else {
            colorItem = (ColorFrameStyle) frameItem;
        }
        return colorItem;
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        String title = tabNames.get(tab.getPosition());
        // The Color tab swaps the list for the color panel. Any other tab shows the list and
        // scrolls to the first resource in that group, with its top 10 px above the list's start.
        if ("Color".equals(title)) {
            colorPanel.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            colorPanel.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            for (int i = 0; i < itemManager.getCount(); i++) {
                OnlineRes res = itemManager.getRes(i);
                String catName = res.getGroupName();
                if (tabNames.get(tab.getPosition()).equals(catName)) {
                    layoutManager.scrollToPositionWithOffset(i, -10);
                    break;
                }
            }
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    public FrameView(EditActivity activity, ProjectEditor projectManager, VideoPlayViewX videoView,
                     MaterialPart materialPart, InteriorMaterial interiorProvider) {
        super(activity);
        this.editActivity = activity;
        this.projectManager = projectManager;
        this.videoView = videoView;
        this.materialPart = materialPart;
        this.interiorProvider = interiorProvider;
    }

    private void setTabLink(FrameItemManager frameManager) {
        tabLayout = findViewById(R.id.effect_tab);
        // Color always comes first, and group names follow in resource order. The LinkedHashSet
        // keeps only first occurrences, so groups [A, A, B] give tabs [Color, A, B].
        List<String> tabs = new ArrayList<>();
        tabs.add("Color");
        for (int i = 0; i < frameManager.getCount(); i++) {
            //每个资源的分组名
            OnlineRes res = frameManager.getRes(i);
            tabs.add(res.getGroupName());
        }
        //集合去重
        tabNames = new ArrayList<>(new LinkedHashSet<>(tabs));
        List<TabLayout.Tab> list = new ArrayList<>();
        for (int i = 0; i < tabNames.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabNames.get(i));
            list.add(tab);
            tabLayout.addTab(tab);
        }
        // Selected before the listener is attached, so this initial selection does not trigger
        // onTabSelected. Index 1 is the first resource group, so at least one resource is needed
        // or list.get(1) throws.
        tabLayout.selectTab(list.get(1));//默认跳到第二个标签去
        tabLayout.addOnTabSelectedListener(this);//监听tab切换

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //动态更新标签
                tabLayout.removeOnTabSelectedListener(FrameView.this);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int index = layoutManager.findFirstVisibleItemPosition();
                    OnlineRes overlayRes1 = frameManager.getRes(index);
                    //当前item对应分类
                    for (int i = 0; i < tabNames.size(); i++) {
                        if (tabNames.get(i).equals(overlayRes1.getGroupName())) {
                            tabLayout.selectTab(tabLayout.getTabAt(i));//切换到对应tab
                            break;
                        }
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        tabLayout.addOnTabSelectedListener(FrameView.this);
                    }
                }
            }
        });
    }

    public MaterialPart getMaterialPart() {
        return materialPart;
    }

    public ShapeDecor getShapeDecor() {
        // Reuses a ShapeDecor already found within materialPart; otherwise a new one is created
        // around the content and inserted.
        FindMaterialVisitor<ShapeDecor> shapeVisitor = new FindMaterialVisitor<>(ShapeDecor.class, materialPart);
        materialPart.acceptAction(shapeVisitor);
        ShapeDecor shapeDecor = shapeVisitor.getResult();
        if (shapeDecor == null) {
            if (materialPart instanceof ContentWrapper) {
                WrapperMaterial contentPart = (ContentWrapper) materialPart;
                MaterialPart content = contentPart.getContent();

                ExceptDecor exceptDecor = null;
                // An ExceptDecor inside the wrapper stays outermost: the new decor goes between it
                // and its content.
                if (content instanceof ExceptDecor) {
                    exceptDecor = (ExceptDecor) content;
                    content = exceptDecor.getContent();
                }
                shapeDecor = new ShapeDecor(content);

                if (exceptDecor != null) {
                    exceptDecor.setContent(shapeDecor);
                } else {
                    contentPart.setContent(shapeDecor);
                }
            } else if (materialPart instanceof ExceptDecor) { //其它例外特装
                ExceptDecor exceptDecor = (ExceptDecor) materialPart;
                MaterialPart content = exceptDecor.getContent();
                shapeDecor = new ShapeDecor(content);
                exceptDecor.setContent(shapeDecor);
            } else {
                // A plain material is replaced in its parent at the same index, which keeps
                // sibling order. The material must have a parent here.
                shapeDecor = new ShapeDecor(materialPart);
                MaterialPart parent = materialPart.getParent();
                ProjectX.ProjectEvent event = ProjectX.ProjectEvent.MATERIAL_CHANGE;
                event.withTag("cancel_save_to_draft");
                int index = parent.getIndexOfChild(materialPart);
                parent.delChild(materialPart);
                event.withTag("cancel_save_to_draft");
                parent.addChild(index, shapeDecor);
                // The listener receives the old and new parts so holders of the old reference can
                // switch. materialPart then points at the decor, so later cleanup and panel calls
                // act on it.
                ShapeReplaceListener replaceListener = shapeReplaceListener;
                if (replaceListener != null) {
                    replaceListener.onReplace(materialPart, shapeDecor);
                }
                materialPart = shapeDecor;
            }
        }
        return shapeDecor;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setVipPro(boolean vipPro) {
        // Ignored until the adapter exists.
        if (adapter != null) {
            adapter.refreshAll(vipPro);
        }
    }


    /**
     * Called by getShapeDecor when it swaps a plain material for a new ShapeDecor in the parent.
     */
    public interface ShapeReplaceListener {
        void onReplace(MaterialPart oldShape, MaterialPart shape);
    }
}
