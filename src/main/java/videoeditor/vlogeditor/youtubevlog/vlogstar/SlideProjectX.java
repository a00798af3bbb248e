/*
 * Runs a combined-picture project: it records added photo and video paths, derives the square
 * texture and source sizes the renderer may use, and swaps slide and layout templates on
 * materials. updateForMaterialCount leads through updateRenderOptions into
 * buildSizedRenderOptions, whose adjuster goes into the shared RenderOptions instance, sized from
 * the screen and free memory. createRecorderRenderOptions walks the material tree for the largest
 * layout child count and returns an adjuster from buildRenderOptions sized from the recorder. Both
 * adjusters read the path lists when called, so later additions still apply. A root-material
 * observer keeps layout shapes on the aspect ratio.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.RenderOptions;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.exports.MaterialRecorder;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialChange;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;

import java.util.ArrayList;
import java.util.List;

import runner.BuilderRunner;

import app.playback.ProjectEditor;

import timeline.MaterialBinder;

import config.AppConfig;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MySlideMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.FadeBuilder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.FadeOrderBuilder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.FadeRandomBuilder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.LayoutTemplate;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.LayoutTemplateBuilder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.OrderBuilder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.RandomBuilder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.ZoomBuilder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.ZoomOrderBuilder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.ZoomRandomBuilder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate.FastDurationBuilder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate.NormalDurationBuilder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate.SlideTemplate;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate.SlideTemplateBuilder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate.SlowDurationBuilder;

import geometry.Shape;

/**
 * 组合画面的工程
 */
public class SlideProjectX extends ProjectEditor {
    /**
     * Largest child count seen on any LayoutMaterial during the last createRecorderRenderOptions
     * walk; the anonymous visitor writes it, and each walk resets it to 1 so a smaller project
     * doesn't inherit an earlier maximum.
     */
    private int maxChildCount = 1;
    /**
     * Starts in LAYOUT; it is only stored and returned here through setMode and getMode.
     */
    private EditMode mode = EditMode.LAYOUT;
    /**
     * Raw lists of paths; the size adjusters test membership with contains, so a path added twice
     * still matches and is counted twice by getPhotoCount or getVideoCount.
     */
    private List photoPaths = new ArrayList();
    private List videoPaths = new ArrayList();
    public SlideProjectX(){
        // Any shape change reported by the root material re-sizes the layout children so their
        // shapes stay on the current aspect ratio; other change kinds are ignored.
        rootMaterial.addObserver((material, change) -> {
            if (change == MaterialChange.SHAPE_CHANGE) {
                applyAspectRatioToShapes();
            }
        });
    }

    /**
     * Sets every direct LayoutMaterial child of trackMaterial to a size whose longer side is 2000
     * and whose ratio is aspectRatio. For aspectRatio 16/9 this gives 2000 by 1125; for 0.5 it
     * gives 1000 by 2000; a ratio of exactly 1 takes the else branch and gives 2000 by 2000.
     */
    private void applyAspectRatioToShapes() {
        float cw, ch;
        float para = 2000;
       if (aspectRatio > 1) {
           cw = para;
           ch = para / aspectRatio;
       } else {
           cw = para * aspectRatio;
           ch = para;
       }

        for (int i = 0; i < trackMaterial.getChildSize(); i++) {
            BaseMaterial2 child = trackMaterial.getChild(i);
            // Only LayoutMaterial children are touched; other track children keep their shapes,
            // and the shape is written back through setShape so the material receives the new size
            // through its own setter.
            if (child instanceof LayoutMaterial) {
                Shape shape = child.getShape();
                shape.setSize(cw, ch);
                child.setShape(shape);
            }
        }
    }

    /**
     * Rounds to the nearest multiple of 16 when val has a positive remainder, otherwise truncates.
     * Example: val 972 has remainder 12, 972/16 = 60.75 rounds to 61, giving 976; val 864 is
     * already a multiple and stays 864.
     */
    private int alignTo16(float val) {
        int ret = (int) val;
        float r1 = val % 16;
        if (r1 > 0) {
            r1 = Math.round(val / 16f) * 16;
            ret = (int) r1;
        }
        return ret;
    }

    public void addPhoto(String photoPath) {
        photoPaths.add(photoPath);
    }

    public void addVideo(String videoPath) {
        videoPaths.add(videoPath);
    }

    public int getVideoCount() {
        return videoPaths.size();
    }

    public int getPhotoCount() {
        return photoPaths.size();
    }

    /**
     * Free system memory in whole megabytes: availMem bytes divided by 1024 twice with integer
     * truncation; AppConfig.context must be set, since the ActivityManager comes from it.
     */
    public long getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) AppConfig.context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        return mi.availMem / 1024 / 1024;
    }

    /**
     * Sums both counts and leaves the current render options untouched when the total is zero or
     * less; otherwise re-derives them for that total.
     */
    public void updateForMaterialCount(int photoCount, int videoCount){
        int count = photoCount + videoCount;
        if (count <= 0) {
            return;
        }
        updateRenderOptions(count);
    }

    /**
     * Moves only the end time: a material starting at 2000 with dur 3000 ends at 5000, and the
     * start stays put.
     */
    public void setDurationFromStart(BaseMaterial2 material, long dur) {
        material.setEndTime(material.getStartTime() + dur);
    }

    /**
     * Returns 11 descending size steps for the adjusters: max itself unaligned, then 90% down to
     * 15% of max, each snapped by alignTo16. For max 1080: 1080, 976, 864, and so on down to 160,
     * since 162/16 = 10.125 rounds to 10.
     */
    public int[] buildSizeSteps(int max) {
        int[] ss = new int[11];
        ss[0] = max;
        ss[1] = alignTo16(0.9f * max);
        ss[2] = alignTo16(0.8f * max);
        ss[3] = alignTo16(0.7f * max);
        ss[4] = alignTo16(0.6f * max);
        ss[5] = alignTo16(0.5f * max);
        ss[6] = alignTo16(0.4f * max);
        ss[7] = alignTo16(0.3f * max);
        ss[8] = alignTo16(0.25f * max);
        ss[9] = alignTo16(0.2f * max);
        ss[10] = alignTo16(0.15f * max);
        return ss;
    }

    /**
     * Shrinks pt in place, keeping its proportions, so its longer side is at most boundMax; points
     * already within the bound are untouched. Example: 4000 by 3000 with bound 1000 scales by 0.25
     * to 1000 by 750.
     */
    private void fitPointWithin(Point pt, int boundMax) {
        int maxV = Math.max(pt.x, pt.y);
        if (maxV > boundMax) {
            float scale = boundMax / (float) maxV;
            pt.x = (int) (pt.x * scale);
            pt.y = (int) (pt.y * scale);
        }
    }

    /**
     * Adjuster for recording: defSize is divided by 1, 2, 3, 4 or 5 as childCount reaches 4, 8, 11
     * and 14, then doubled and capped by boundMax to give the per-source cap. Example: 9 children
     * with defSize 1584 give 528, doubled to 1056. Source sizes then snap to steps of boundMax and
     * texture sizes to steps of defSize.
     */
    public RenderOptions.SizeAdjuster buildRenderOptions(int childCount, int boundMax, int defSize) {
        int defV;
        if (childCount >= 14) {
            defV = (int) (defSize / 5f);
        } else if (childCount >= 11) {
            defV = (int) (defSize / 4f);
        } else if (childCount >= 8) {
            defV = (int) (defSize / 3f);
        } else if (childCount >= 4) {
            defV = (int) (defSize / 2f);
        } else {
            defV = defSize;
        }
        defV *= 2;
        // Photos and videos share the same cap in this adjuster.
        final int vdMaxV = Math.min((defV), boundMax);
        final int phMaxV = Math.min((defV), boundMax);
        final int[] szs = buildSizeSteps(defSize);
        final int[] max1s = buildSizeSteps(boundMax);
        return new RenderOptions.SizeAdjuster() {
            @Override
            public void adjustSourceSize(String path, Point point) {
                // A path in both lists is fitted to the photo cap, then the video cap; the result
                // is then forced square, using the step chosen from the longer side.
                if (photoPaths.contains(path)) {
                    fitPointWithin(point, phMaxV);
                }
                if (videoPaths.contains(path)) {
                    fitPointWithin(point, vdMaxV);
                }
                int size = pickStep(point, max1s);
                point.x = size;
                point.y = point.x;
            }

            @Override
            public void adjustTextureSize(Point point) {
                int size = pickStep(point, szs);
                point.x = size;
                point.y = point.x;
            }

            // 取第一个小于当前尺寸的档位，否则取最小档位
            public int pickStep(Point curSize, int[] steps) {
                // The empty-steps fallback returns defSize; buildSizeSteps always yields 11
                // entries. Example with steps 1080, 976, 864: a longest side of 1000 skips 1080
                // and returns 976, and a side of exactly 1080 also returns 976, since the test is
                // strictly greater.
                if (steps == null || steps.length == 0) {
                    return defSize;
                }
                float cv = Math.max(curSize.x, curSize.y);
                int last = steps[steps.length - 1];
                for (int n : steps) {
                    if (cv > n) {
                        return n;
                    }
                }
                return last;
            }

            @Override
            public Point getDefaultSize() {
                // The default is a square of defSize, the recorder-derived height value, not of
                // boundMax.
                return new Point(defSize, defSize);
            }
        };
    }

    /**
     * Visits the whole tree from the root to find the largest layout child count, then sizes from
     * the recorder's frame and free memory. Above 700 MB the bound stays at the recorder's longer
     * side; lower tiers add a fraction of the side difference to the shorter side. Example: 1920
     * by 1080 with 600 MB gives off 840, width 1080+546=1626 and height 1080+504=1584, passed as
     * boundMax and defSize.
     */
    public RenderOptions.SizeAdjuster createRecorderRenderOptions(MaterialRecorder r) {
        // Reset before the visit so the count reflects only the current project state.
        maxChildCount = 1;
        SyncTimestamp timestamp = new SyncTimestamp().setPlayTime(-1);
        MaterialVisitorAdapter visitorAdapter = new MaterialVisitorAdapter() {
            @Override
            public void onLayoutMaterial(LayoutMaterial layoutMaterial) {
                super.onLayoutMaterial(layoutMaterial);
                int c = layoutMaterial.getChildSize();
                if (c > maxChildCount) {
                    maxChildCount = c;
                }
            }
        };
        visitorAdapter.setVisitTime(timestamp);
        getRootMaterial().acceptAction(visitorAdapter);
        int rcW = r.getWidth();
        int rcH = r.getHeight();
        int maxV = Math.min(rcW, rcH);
        float off = Math.abs(rcW - rcH);
        long availMem = getAvailableMemory();
        // The three tiers are exclusive and together cover everything up to 700 MB, so at most one
        // of the following blocks applies.
        boolean mem320_500 = availMem <= 320;
        boolean mem500_700 = 320 < availMem && availMem <= 500;
        boolean mem700_1ex = 500 < availMem && availMem <= 700;
        int encodeFixW = Math.max(rcW, rcH);
        int encodeFixH = Math.max(rcW, rcH);
        if (mem320_500) {
            encodeFixW = (int) (maxV + off * 0.55f);
            encodeFixH = (int) (maxV + off * 0.5f);
        }
        if (mem500_700) {
            encodeFixW = (int) (maxV + off * 0.65f);
            encodeFixH = (int) (maxV + off * 0.6f);
        }
        if (mem700_1ex) {
            encodeFixW = (int) (maxV + off * 0.8f);
            encodeFixH = (int) (maxV + off * 0.75f);
        }
        return buildRenderOptions(maxChildCount, encodeFixW, encodeFixH);
    }

    /**
     * Sizes live-preview rendering from the screen: the shorter side plus a share of the side
     * difference chosen by landscape, phone or tablet, each side clamped to 2048. Example: a
     * portrait phone at 1080 by 2400 gives off 1320, w 1080+1122=2202 and h 2400, both clamped to
     * 2048.
     */
    public void updateRenderOptions(int count){
        if (count <= 0) {
            return;
        }
        int w = DensityUtil.getScreenWidth(AppConfig.context);
        int h = DensityUtil.getScreenHeight(AppConfig.context);
        int maxV = Math.min(w, h);
        float off = Math.abs(w - h);
        if (AppConfig.landscape) {
            w = (int) (maxV + off * 0.45f);
            h = (int) (maxV + off * 0.55f);
        } else {
            if (!AppConfig.tablet) {
                w = (int) (maxV + off * 0.85f);
                h = (int) (maxV + off);
            } else {
                w = (int) (maxV + off * 0.55f);
                h = (int) (maxV + off * 0.65f);
            }
        }
        if (w > 2048){
            w = 2048;
        }
        if (h > 2048){
            h = 2048;
        }
        // h goes in as base and w as screenSize; the new adjuster replaces whatever the shared
        // RenderOptions instance held.
        RenderOptions.getInstance().setSizeAdjuster(buildSizedRenderOptions(count,h,w));
    }

    /**
     * Estimates texture memory as count*5+3 square textures of screenSize at 4 bytes per pixel,
     * and if that exceeds 60% of free memory shrinks the texture side to fit and sets base to 1.1
     * times it. Example: count 4, screenSize 2048 and 500 MB free give 23 textures needing 368 MB,
     * over the 300 MB budget, so defFinalSize becomes 1849 and base 2033.
     */
    public RenderOptions.SizeAdjuster buildSizedRenderOptions(int count, int base, int screenSize) {
        double memo = getAvailableMemory();
        // The cast truncates the budget to whole megabytes, e.g. 0.6*501 = 300.6 becomes 300.
        double engineMemo = (long) (0.6 * memo);
        long rectCount = count * 5L + 3L;
        // 估算纹理占用的内存（MB）
        double ft = rectCount * (double) screenSize * screenSize * 4d;
        double kb = ft / 1024d;
        double mb = kb / 1024d;
        int defFinalSize = screenSize;
        if (mb > engineMemo) {
            // Side length at which rectCount textures fill the budget exactly:
            // sqrt(300*1048576/92) is about 1849.
            double newWh = (engineMemo * 1024d * 1024d) / (double) (rectCount * 4);
            defFinalSize = (int) Math.sqrt(newWh);
            base = (int) (defFinalSize * 1.1f);
        }
        int maxV = base;
        // The per-source cap treats count equal squares as sharing a base-by-base area, so base is
        // divided by sqrt(count), then widened by 1.5 for photos and 1.4 for videos and capped at
        // base. With base 2033 and count 4: 1016.5 gives 1525 and 1423. count must be positive;
        // updateRenderOptions returns early otherwise.
        double minV = Math.sqrt(base * base / (double) count);
        int photoS = (int) Math.round(minV * 1.5);
        int videoS = (int) Math.round(minV * 1.4f);
        photoS = Math.min(photoS, maxV);
        videoS = Math.min(videoS, maxV);
        int maxS = base;
        int defS = defFinalSize;
        final int vdMaxV = videoS;
        final int phMaxV = photoS;
        // Texture sizes snap to steps of the memory-limited size, source sizes to steps of base.
        final int[] szs = buildSizeSteps(defFinalSize);
        final int[] max1s = buildSizeSteps(maxS);
        return new RenderOptions.SizeAdjuster() {
            @Override
            public void adjustSourceSize(String path, Point point) {
                // Same fitting as the recorder adjuster, but here photos and videos have separate
                // caps.
                if (photoPaths.contains(path)) {
                    fitPointWithin(point, phMaxV);
                }
                if (videoPaths.contains(path)) {
                    fitPointWithin(point, vdMaxV);
                }
                int size = pickStep(point, max1s);
                point.x = size;
                point.y = point.x;
            }

            @Override
            public void adjustTextureSize(Point point) {
                int size = pickStep(point, szs);
                point.x = size;
                point.y = point.x;
            }

            public int pickStep(Point curSize, int[] steps) {
                if (steps == null || steps.length == 0) {
                    return defS;
                }
                float cv = Math.max(curSize.x, curSize.y);
                int last = steps[steps.length - 1];
                for (int n : steps) {
                    if (cv > n) {
                        return n;
                    }
                }
                return last;
            }

            @Override
            public Point getDefaultSize() {
                // The default stays at screenSize even when the memory limit lowered defFinalSize.
                return new Point(screenSize, screenSize);
            }
        };
    }

    @Override
    public MaterialBinder createMaterialBinder() {
        return null;
    }

    @Override
    public ProjectXMeo onCreateMemento() {
        return null;
    }

    @Override
    public void onRestoreFromMemento(ProjectXMeo meo) {

    }

    /**
     * Looks for templateType in the fast, normal and slow duration lists in that order, building
     * the matching duration builder for vm; the first list containing it wins, and each later loop
     * stops at once when a builder exists. A type in none of the lists returns null; otherwise the
     * builder is bound to this project.
     */
    public SlideTemplateBuilder createSlideBuilder(SlideTemplate.TemplateType templateType, MySlideMaterial vm) {
        SlideTemplateBuilder builder = null;
        for (SlideTemplate.TemplateType fastType : SlideTemplate.fastType) {
            if(builder != null){
                break;
            }
            if(fastType == templateType){
                builder = new FastDurationBuilder(vm);
            }
        }
        for (SlideTemplate.TemplateType normalType : SlideTemplate.normalType) {
            if(builder != null){
                break;
            }
            if(normalType == templateType){
                builder = new NormalDurationBuilder(vm);
            }
        }
        for (SlideTemplate.TemplateType slowType : SlideTemplate.slowType) {
            if(builder != null){
                break;
            }
            if(slowType == templateType){
                builder = new SlowDurationBuilder(vm);
            }
        }
        if(builder != null){
            builder.setProjectX(this);
        }
        return builder;
    }

    /**
     * Maps each layout template type to its builder for vm; the ZOOM_IN variants use the same
     * builder classes as their ZOOM counterparts with the flag set to true. An unlisted or null
     * type returns null, and unlike createSlideBuilder no project is set on the builder.
     */
    public LayoutTemplateBuilder createLayoutBuilder(LayoutTemplate.TemplateType templateType, MyLayoutMaterial vm) {
        LayoutTemplateBuilder builder = null;
        if(templateType == LayoutTemplate.TemplateType.ORDER){
            builder = new OrderBuilder(vm);
        }
        if(templateType == LayoutTemplate.TemplateType.FADE){
            builder = new FadeBuilder(vm);
        }
        if(templateType == LayoutTemplate.TemplateType.FADE_ORDER){
            builder = new FadeOrderBuilder(vm);
        }
        if(templateType == LayoutTemplate.TemplateType.RANDOM_ORDER){
            builder = new RandomBuilder(vm);
        }
        if(templateType == LayoutTemplate.TemplateType.FADE_RANDOM){
            builder = new FadeRandomBuilder(vm);
        }
        if(templateType == LayoutTemplate.TemplateType.ZOOM){
            builder = new ZoomBuilder(vm, false);
        }
        if(templateType == LayoutTemplate.TemplateType.ZOOM_ORDER){
            builder = new ZoomOrderBuilder(vm, false);
        }
        if(templateType == LayoutTemplate.TemplateType.ZOOM_IN){
            builder = new ZoomBuilder(vm, true);
        }
        if(templateType == LayoutTemplate.TemplateType.ZOOM_IN_ORDER){
            builder = new ZoomOrderBuilder(vm, true);
        }
        if(templateType == LayoutTemplate.TemplateType.ZOOM_RANDOM){
            builder = new ZoomRandomBuilder(vm, false);
        }
        if(templateType == LayoutTemplate.TemplateType.ZOOM_IN_RANDOM){
            builder = new ZoomRandomBuilder(vm, true);
        }
        return builder;
    }

    public void setMode(EditMode mode) {
        this.mode = mode;
    }

    public EditMode getMode() {
        return mode;
    }

    /**
     * Builders for the old and new types are both created before the type changes; the old one's
     * effects are undone first, then the type is switched and the new builder runs on the same
     * runner. With no builder for the new type, the template duration is zeroed. Listeners get
     * MATERIAL_CHANGE on every call.
     */
    public void changeSlideTemplate(MySlideMaterial vm, SlideTemplate.TemplateType templateType) {
        SlideTemplate vlogTemplate = vm.getTemplate();
        SlideTemplateBuilder builder = createSlideBuilder(vlogTemplate.getType(), vm);
        SlideTemplateBuilder newBuilder = createSlideBuilder(templateType, vm);
        BuilderRunner runner = new BuilderRunner();
        if (null != builder) {
            runner.add(builder).undo();
        }
        vlogTemplate.setType(templateType);
        if (null != newBuilder) {
            runner.add(newBuilder).run();
        }else {
            vlogTemplate.setDuration(0);
        }
        notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    /**
     * Same swap as changeSlideTemplate, then re-times vm from its start: template duration plus
     * the new builder's default layout add time, or a fixed 15000 with zeroed duration when the
     * new type has no builder.
     */
    public void changeLayoutTemplate(MyLayoutMaterial vm, LayoutTemplate.TemplateType templateType) {
        LayoutTemplate vlogTemplate = vm.getTemplate();
        LayoutTemplateBuilder builder = createLayoutBuilder(vlogTemplate.getType(), vm);
        LayoutTemplateBuilder newBuilder = createLayoutBuilder(templateType, vm);
        BuilderRunner runner = new BuilderRunner();
        if (null != builder) {
            runner.add(builder).undo();
        }
        vlogTemplate.setType(templateType);
        if (null != newBuilder) {
            runner.add(newBuilder).run();
            // The duration is read after run, so it includes whatever the new builder set.
            setDurationFromStart(vm, vm.getTemplate().getDuration() + newBuilder.getDefLayoutAddTime());
        }else {
            vlogTemplate.setDuration(0);
            setDurationFromStart(vm, 15000L);
        }
        notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    /**
     * The two edit modes held by the mode field.
     */
    public enum EditMode{
        LAYOUT,
        MATERIAL
    }
}
