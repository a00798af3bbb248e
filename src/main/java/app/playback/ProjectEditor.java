/*
 * Extends the player's project with the editing state of a video project: one video track layer
 * under the root material, a binder that keeps other layers in step with that track, and observers
 * that turn material changes into MATERIAL_CHANGE project events. The constructor wires these in
 * order: label sources for the feature tracker, the track layer, the binder from the abstract
 * factory, the track and root observers, the draft-save listener, and a shared blocking bitmap
 * loader. The suspended flag gates those events during bulk edits. Listener and binder hand-offs
 * come in pairs: takeListeners with restoreListeners, and onDestroy with prepare.
 */
package app.playback;

import android.graphics.Bitmap;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialChange;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.labelsource.DetailProvider;
import app.labelsource.DescriptionProvider;
import app.labelsource.EffectChecker;
import app.labelsource.LabelProvider;
import app.labelsource.MaterialInfoProvider;
import app.labelsource.StateChecker;
import app.labelsource.StyleProvider;
import app.labelsource.TagProvider;
import app.labelsource.TextProvider;
import app.labelsource.TitleProvider;

import app.label.BgLabelResolver;
import app.label.BlendLabelResolver;
import app.label.EffectLabelResolver;
import app.label.EffectMaterialChecker;
import app.label.FilterLabelResolver;
import app.label.MediaTypeResolver;
import app.label.ReverseVideoChecker;
import app.label.StickerLabelResolver;
import app.label.SupportLabelResolver;
import app.label.TransitionLabelResolver;

import timeline.MaterialBinder;
import timeline.MaterialUtils;

import app.effect2.AdjustMaterial;
import app.decor.MaskDecor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import mobi.alriro.ffplayerlib.core.ChildLayout;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.sysevent.FeatureEventTracker;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MixerWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.SupportWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;

import utils.TaskExecutor;

import media.FrameSource;
import mediaparts.AudioMediaPart;
import app.media.FrameController;

import config.AppConfig;

public abstract class ProjectEditor extends ProjectX {
    /**
     * Watches the track layer. It is kept as a field so registerRootObserver can find it by
     * identity and never add it twice.
     */
    protected final MaterialObserver rootObserver;
    protected final FeatureEventTracker sysEvent;
    protected ProjectDraftXHolder.DraftOperateListener draftListener;
    protected String projectTag;
    protected TaskExecutor disposeTask;
    protected VideoLayerMaterial trackMaterial;
    /**
     * Raw map of string keys to string values. It is replaced wholesale when a memento is
     * restored, so callers should fetch it through getNamesContainer rather than keep a copy.
     */
    protected Map namesContainer;
    /**
     * Null when the subclass factory returns null; every use checks for that.
     */
    private final MaterialBinder syncManager;
    protected SimpleDateFormat timeFormat;
    private boolean ready;
    protected BackgroundWrapper selectedWrapper;
    protected boolean mute;
    protected ChildLayout player;
    /**
     * While true, the observers drop count-change notifications. Timing changes still reach the
     * root. The flag is not counted, so nested pause/resume pairs end the suspension at the first
     * resume.
     */
    protected boolean suspended;

    /**
     * Called from the base constructor before subclass fields are set, so an override must not
     * read its own instance fields.
     */
    public abstract MaterialBinder createMaterialBinder();

    public ProjectEditor() {
        this.namesContainer = new HashMap();
        this.sysEvent = new FeatureEventTracker(VlogUApplication.context);
        this.sysEvent.registerProjectListeners(this, new FeatureEventTracker.MaterialGetters() {
            @Override
            public DescriptionProvider getFilterGetter() {
                return new FilterLabelResolver(VlogUApplication.context);
            }

            @Override
            public LabelProvider getBgGetter() {
                return new BgLabelResolver();
            }

            @Override
            public TitleProvider getBlendGetter() {
                return new BlendLabelResolver();
            }

            @Override
            public TextProvider getTransGetter() {
                return new TransitionLabelResolver();
            }

            @Override
            public DetailProvider getEffectGetter() {
                return new EffectLabelResolver();
            }

            @Override
            public EffectChecker getEffectJudger() {
                return new EffectMaterialChecker();
            }

            @Override
            public StyleProvider getMixerTypeGetter() {
                return new MediaTypeResolver();
            }

            @Override
            public TagProvider getSupportGetter() {
                return new SupportLabelResolver(VlogUApplication.context);
            }

            @Override
            public StateChecker getVideoGetter() {
                return new ReverseVideoChecker(ProjectEditor.this);
            }

            @Override
            public MaterialInfoProvider getPIPJudger() {
                return new StickerLabelResolver();
            }

        });
        // The track is added as a root child before the binder is created, so attach below
        // receives a track that is already in the tree.
        VideoLayerMaterial trackMaterial = new VideoLayerMaterial();

        this.rootMaterial.addChild(trackMaterial);
        this.trackMaterial = trackMaterial;
        this.syncManager = createMaterialBinder();
        // TIMING_CHANGE copies the track's end time to the root even while suspended, which keeps
        // the project length in step with the clips. Both count changes raise MATERIAL_CHANGE
        // unless suspended.
        this.rootObserver = (material, changeType) -> {
            if (changeType == MaterialChange.TIMING_CHANGE) {
                rootMaterial.setEndTime(material.getEndTime());
            }
            if (changeType == MaterialChange.CHILD_COUNT_CHANGE) {
                if (suspended) return;
                notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            }
            if (changeType == MaterialChange.MATERIALS_COUNT_CHANGE) {
                if (suspended) return;
                notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            }
        };
        // Registered before the binder attaches, so the observer sees changes the binder makes.
        registerRootObserver();

        if (this.syncManager != null) {
            this.syncManager.attach(trackMaterial, this.rootMaterial);
        }

        // Covers root-level edits such as overlays and filters, and also reacts to media part
        // changes, which the track observer ignores.
        this.rootMaterial.addObserver((material, changeType) -> {
            if (suspended) return;
            if (changeType == MaterialChange.CHILD_COUNT_CHANGE) {
                notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            }
            if (changeType == MaterialChange.MATERIALS_COUNT_CHANGE || changeType == MaterialChange.MEDIA_PART_CHANGE) {
                notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            }
        });

        // Adds the draft-save listener. resetProjectListeners calls it again after clearing.
        registerProjectListener();

        // With the zone fixed to GMT, a millisecond count such as 3,725,000 formats as 01:02:05 on
        // any device. Hours wrap after 24.
        this.timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        this.timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        // Built once and shared by every loader call. Glide caches all variants on disk and skips
        // its memory cache, so repeated loads come from disk.
        RequestBuilder times = (RequestBuilder) ((RequestBuilder) Glide.with(AppConfig.context).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)).skipMemoryCache(true);

        // Synchronous bitmap loader backed by Glide, without memory caching
        AppConfig.bitmapResizer = (path, width, height) -> {
            try {
                // submit().get() blocks the calling thread until Glide finishes, so this must run
                // off the main thread. Each call overrides the size to the requested width and
                // height.
                return (Bitmap) ((RequestBuilder) times.override(width, height)).load(path).submit().get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so callers higher up still see the interruption. The
                // loader then returns null, the same as on a load error.
                Thread.currentThread().interrupt();
            }
            return null;
        };
    }

    /**
     * Only direct root children are scanned; filters nested under the track or under other
     * children are not seen.
     */
    public boolean hasNoAdjustFilter() {
        for (int i = 0; i < this.rootMaterial.getChildSize(); i++) {
            if (this.rootMaterial.getChild(i) instanceof AdjustFilterMaterial) return false;
        }
        return true;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Only PIP wrappers that are neither support nor text wrappers are checked. Their media path
     * must contain the sticker_drawing_ marker to count, and a null path or media part is skipped.
     */
    public boolean hasNoDrawingSticker() {
        for (int i = 0; i < this.rootMaterial.getChildSize(); i++) {
            Object childMaterial = this.rootMaterial.getChild(i);
            if (childMaterial instanceof PIPWrapper) {
                if (!(childMaterial instanceof SupportWrapper)) {
                    if (childMaterial instanceof TextWrapper) {
                        continue;
                    }
                    MediaPart iMediaPart = ((PIPWrapper) childMaterial).getMediaPart();
                    if (iMediaPart != null) {
                        String lPath = iMediaPart.getMediaPath().getPath();
                        if (lPath != null && lPath.contains("sticker_drawing_")) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns false for a root child that is an adjust, canvas-frame or blend material. It also
     * returns false for a video layer child that holds a segmenter among its materials, which is
     * one level deeper than the other checks.
     */
    public boolean hasNoEffectMaterials() {
        for (int i = 0; i < this.rootMaterial.getChildSize(); i++) {
            MaterialPart childMaterial = this.rootMaterial.getChild(i);
            if (!(childMaterial instanceof AdjustMaterial || childMaterial instanceof CanvasFrameMaterial || childMaterial instanceof BlendWrapper)) {
                if (childMaterial instanceof VideoLayerMaterial) {
                    MaterialPart videoLayer = childMaterial;
                    int j = 0;
                    while (j < videoLayer.getMaterialSize()) {
                        if (!(videoLayer.getMaterial(j) instanceof SegmenterMaterial)) {
                            j++;
                        } else {
                            return false;
                        }
                    }
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * A null part is not treated as blend or filter. For a non-null part the test uses the main
     * material, so a wrapper whose main material is a filter or canvas frame counts.
     */
    public boolean isBlendOrFilter(MaterialPart layerChild) {
        if (layerChild == null) return false;
        if (!(layerChild instanceof BlendWrapper) && !(layerChild.getMainMaterial() instanceof FilterMaterial) && !(layerChild.getMainMaterial() instanceof CanvasFrameMaterial))
            return false;
        return true;
    }

    /**
     * Segmenter, adjust-filter and adjust materials are filter materials too, but they are
     * excluded so that only ordinary filters make this false.
     */
    public boolean hasNoFilter() {
        for (int i = 0; i < this.rootMaterial.getChildSize(); i++) {
            Object childMaterial = this.rootMaterial.getChild(i);
            if (childMaterial instanceof FilterMaterial) {
                if (childMaterial instanceof SegmenterMaterial) {
                    continue;
                }
                if (!(childMaterial instanceof AdjustFilterMaterial) && !(childMaterial instanceof AdjustMaterial)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean hasNoMask() {
        for (int i = 0; i < this.rootMaterial.getChildSize(); i++) {
            if (this.rootMaterial.getChild(i) instanceof MaskDecor) return false;
        }
        return true;
    }

    public boolean hasNoMixer() {
        for (int i = 0; i < this.rootMaterial.getChildSize(); i++) {
            if (this.rootMaterial.getChild(i) instanceof MixerWrapper) return false;
        }
        return true;
    }

    public boolean isMute() {
        return this.mute;
    }

    /**
     * Text and support wrappers extend the PIP wrapper but do not count as picture-in-picture
     * here.
     */
    public boolean hasNoPip() {
        for (int i = 0; i < this.rootMaterial.getChildSize(); i++) {
            Object childMaterial = this.rootMaterial.getChild(i);
            if (childMaterial instanceof PIPWrapper) {
                if (childMaterial instanceof SupportWrapper) {
                    continue;
                }
                if (!(childMaterial instanceof TextWrapper)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean hasNoSupport() {
        for (int i = 0; i < this.rootMaterial.getChildSize(); i++) {
            if (this.rootMaterial.getChild(i) instanceof SupportWrapper) return false;
        }
        return true;
    }

    public boolean hasNoText() {
        for (int i = 0; i < this.rootMaterial.getChildSize(); i++) {
            if (this.rootMaterial.getChild(i) instanceof TextWrapper) return false;
        }
        return true;
    }

    /**
     * Drops every project listener, including ones added by other code, and adds back only the
     * draft-save listener.
     */
    public void resetProjectListeners() {
        synchronized (this.listeners) {
            this.listeners.clear();
        }
        registerProjectListener();
    }

    /**
     * Quietly ignored when the map is null, so callers need not check.
     */
    public void putName(String key, String value) {
        if (this.namesContainer != null) {
            this.namesContainer.put(key, value);
        }
    }

    public void setSelectedWrapper(BackgroundWrapper wrapper) {
        this.selectedWrapper = wrapper;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setProjectTag(String tag) {
        this.projectTag = tag;
    }

    public void setDisposeTask(TaskExecutor disposeTask) {
        this.disposeTask = disposeTask;
    }

    public void setDraftListener(ProjectDraftXHolder.DraftOperateListener listener) {
        this.draftListener = listener;
    }

    /**
     * Pushes the flag to the track's frame controllers before notifying, so listeners see players
     * that are already muted.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
        updateMediaMute();
        notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    public void setPlayer(ChildLayout player) {
        this.player = player;
    }

    /**
     * Appends without checking for duplicates, so the list should come from a matching
     * takeListeners call. It also re-attaches the binder that takeListeners detached.
     */
    public void restoreListeners(List list) {
        synchronized (this.listeners) {
            this.listeners.addAll(list);
        }
        MaterialBinder syncManager = this.syncManager;
        if (syncManager != null) {
            syncManager.attach(this.trackMaterial, this.rootMaterial);
        }
    }

    /**
     * Returns a snapshot and empties the live list under the same lock, then detaches the binder.
     * Pair it with restoreListeners to hand listeners and binding back.
     */
    public List takeListeners() {
        List list;
        synchronized (this.listeners) {
            list = new ArrayList(this.listeners);
            this.listeners.clear();
        }
        MaterialBinder syncManager = this.syncManager;
        if (syncManager != null) {
            syncManager.detachObservers();
        }
        return list;
    }

    /**
     * Only track children are touched, and only the first frame controller in each child's media
     * chain. Root-level overlays keep their own mute state.
     */
    public void updateMediaMute() {
        for (int i = 0; i < this.trackMaterial.getChildSize(); i++) {
            MaterialPart child = this.trackMaterial.getChild(i);
            FrameController play = findFrameController(child);
            if (play != null) {
                play.setMute(this.mute);
            }
        }
    }

    // Fits the background's rotation and scale to the project canvas.
    public void fitBackground(BackgroundWrapper overlay) {
        // A null overlay, or one whose media is not a frame source, is left unchanged.
        if (overlay == null) {
            return;
        }
        MediaPart imageMediaPart = overlay.getMediaPart();
        if (imageMediaPart instanceof FrameSource) {
            FrameSource mediaPart = (FrameSource) imageMediaPart;
            float mediaRotate = mediaPart.getVideoSource().getRotation();
            float mediaScale = overlay.getShape().getAspectRatio();
            float mediaWidth = overlay.getShape().getWidth();
            float mediaHeight = overlay.getShape().getHeight();
            float projectWidth = this.rootMaterial.getShape().getWidth();
            float projectHeight = this.rootMaterial.getShape().getHeight();
            float projectScale = this.rootMaterial.getShape().getAspectRatio();
            // Width and height are swapped when the rotation is not a quarter or three-quarter
            // turn. They stay as read at 90 or 270 degrees.
            if (!(Math.abs(mediaRotate) == 90.0f || Math.abs(mediaRotate) == 270.0f)) {
                float temp = mediaWidth;
                mediaWidth = mediaHeight;
                mediaHeight = temp;
            }
            // An aspect ratio of exactly 1 keeps scale 1. Otherwise, for example, a 1920x1080
            // shape at 0 degrees becomes 1080 wide and 1920 high; against a 1080x1920 project the
            // first branch gives 1080/1920 = 0.5625 and the second gives 1920/1080 ≈ 1.78.
            if (mediaScale != 1.0f) {
                if (projectScale > mediaScale) {
                    mediaScale = projectWidth / mediaHeight;

                } else {
                    mediaScale = projectHeight / mediaWidth;
                }
                // Only NaN, such as from 0/0 with empty sizes, falls back to 1.4.
                if (Float.isNaN(mediaScale)) {
                    mediaScale = 1.4f;
                }
            } else {
                mediaScale = 1.0f;
            }
            // Rotation is copied from the video source and the same factor is used on both axes,
            // so the aspect ratio is kept.
            overlay.getTransform().setRotation(mediaRotate);
            overlay.getTransform().setScale(mediaScale, mediaScale);
        }
    }

    @Override
    public TaskExecutor getDisposeTack() {
        return this.disposeTask;
    }

    public boolean addKeyframe(MaterialPart material, SyncTimestamp sync) {
        // The part must be a BaseMaterial2, or the cast throws. Returns false without raising an
        // event when the part has no keyframe layer.
        KeyframeLayerMaterial keyframeLayer = MaterialUtils.findKeyframeLayer((BaseMaterial2) material);
        if (keyframeLayer == null) {
            return false;
        }
        keyframeLayer.addKeyframe(sync);
        notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        return true;
    }

    protected void registerProjectListener() {
        addProjectEventListener((project, event) -> {
            if (event == ProjectEvent.SAVE_TO_DRAFT) {
                // A tagged save request is skipped once and its tag cleared
                if ("cancel_save_to_draft".equals(event.getTag())) {
                    event.clearTag();
                } else {
                    ProjectDraftXHolder.SaveMementosToDraft(project, ProjectEditor.this.draftListener);
                }
            }
        });
    }

    public void removeWatermark() {
        // Suspends events so each deletion does not raise its own MATERIAL_CHANGE. No event is
        // sent on resume.
        pauseNotifications();
        for (int index = 0; index < this.rootMaterial.getMaterialSize(); index++) {
            MaterialPart material = this.rootMaterial.getMaterial(index);
            MediaPart iMediaPart = material.getMediaPart();
            // Matched by exact path against the media of the root's direct materials.
            if (iMediaPart != null && "watermark/ic_logo_watermark_vlogu.png".equals(iMediaPart.getMediaPath().getPath())) {
                this.rootMaterial.delMaterial(material);
                // Stepping the index back re-examines the same slot after a deletion.
                index--;
            }
        }
        resumeNotifications();
    }

    public void pauseNotifications() {
        this.suspended = true;
    }

    public void resumeNotifications() {
        this.suspended = false;
    }

    public FilterMaterial findTrackBlurFilter() {
        FilterMaterial filterMaterial = null;
        BaseMaterial trackRoot = getTrackMaterial();
        if (trackRoot == null) {
            return null;
        }
        // The break leaves only the inner loop, so the result is the blur found in the last track
        // child that has one.
        for (int index = 0; index < trackRoot.getChildSize(); index++) {
            MaterialPart trackMaterial = trackRoot.getChild(index);
            for (int index2 = 0; index2 < trackMaterial.getMaterialSize(); index2++) {
                MaterialPart material = trackMaterial.getMaterial(index2);
                if (material instanceof BackgroundWrapper) {
                    FilterMaterial residentFilterMaterial = findBlurFilter((BackgroundWrapper) material);
                    if (residentFilterMaterial != null) {
                        filterMaterial = residentFilterMaterial;
                        break;
                    }
                }
            }
        }
        return filterMaterial;
    }

    public FilterMaterial findBlurFilter(BackgroundWrapper overlay) {
        if (overlay == null) {
            return null;
        }
        for (int index = 0; index < overlay.getMaterialSize(); index++) {
            MaterialPart childMaterial = overlay.getMaterial(index);
            if (childMaterial instanceof FilterMaterial) {
                FilterMaterial filterMaterial = (FilterMaterial) childMaterial;
                // Returns the first Gaussian blur among the overlay's own materials. Other filter
                // types are passed over.
                if (filterMaterial.getFilterType() == GPUFilterType.GAUSSIAN_BLUR) {
                    return filterMaterial;
                }
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        this.draftListener = null;
        if (this.syncManager != null) {
            this.syncManager.detachObservers();
        }
        resumeNotifications();
    }

    /**
     * Reused after a destroy: the binder that onDestroy detached is attached again, so overlays
     * follow their clips.
     */
    @Override
    public void prepare() {
        super.prepare();
        if (this.syncManager != null) {
            this.syncManager.attach(this.trackMaterial, this.rootMaterial);
        }
    }

    public List getBackgroundWrappers() {
        List<BackgroundWrapper> list = new ArrayList();
        BaseMaterial material = getRootMaterial();
        // Only the root's direct materials, in their stored order. The list is empty when there is
        // no root.
        for (int index = 0; material != null && index < material.getMaterialSize(); index++) {
            if (material.getMaterial(index) instanceof BackgroundWrapper) {
                list.add((BackgroundWrapper) material.getMaterial(index));
            }
        }
        return list;
    }

    public BackgroundWrapper getSelectedWrapper() {
        return this.selectedWrapper;
    }

    public String getProjectTag() {
        return this.projectTag;
    }

    /**
     * Walks the media chain of the part's media and returns the first source that is a frame
     * controller. Returns null for a null part or one with no media.
     */
    public FrameController findFrameController(MaterialPart material) {
        if (!(material == null || material.getMediaPart() == null)) {
            for (MediaPart iMediaPart : (List<MediaPart>) material.getMediaPart().getMediaParts()) {
                if (iMediaPart.getMediaSource() instanceof FrameController) {
                    return (FrameController) iMediaPart.getMediaSource();
                }
            }
        }
        return null;
    }

    /**
     * The audio part in the media chain of the material's main material, or null when it has none.
     */
    public AudioMediaPart getMediaTiming(BaseMaterial2 material) {
        if (material == null) {
            return null;
        }
        MediaPart mediaPart = material.getMainMaterial().getMediaPart();
        if (mediaPart == null) {
            return null;
        }
        for (MediaPart part : mediaPart.getMediaParts()) {
            if (part instanceof AudioMediaPart) {
                return (AudioMediaPart) part;
            }
        }
        return null;
    }

    /**
     * 0 when there is no root; otherwise the root's duration.
     */
    public long getTotalDuration() {
        if (this.rootMaterial == null) {
            return 0;
        }
        return this.rootMaterial.getDuration();
    }

    public FeatureEventTracker getEventTracker() {
        return this.sysEvent;
    }

    public MaterialBinder getSyncManager() {
        return this.syncManager;
    }

    public Map getNamesContainer() {
        return this.namesContainer;
    }

    public VideoLayerMaterial getTrackMaterial() {
        return this.trackMaterial;
    }

    public ChildLayout getPlayer() {
        return this.player;
    }

    /**
     * An identity check keeps the same observer from being added twice when this runs again after
     * the track layer is swapped.
     */
    protected void registerRootObserver() {
        for (int index = 0; index < this.trackMaterial.getObserverCount(); index++) {
            if (this.trackMaterial.getObserver(index) == this.rootObserver) return;
        }
        this.trackMaterial.addObserver(this.rootObserver);
    }
}
