/*
 * Applies a slide template to a MySlideMaterial: it times the children, adds transitions,
 * animations and filters, and places project-wide effects, while subclass hooks choose the values
 * for each position. buildAboutTime reads the template type and runs preBuildAboutTime. It then
 * sets each child's length, places transitions at child ends and stores the slide duration, which
 * endBuild later writes to the template before notifying the parent of a timing change.
 * buildAboutAnimate and buildAboutEffect look up resources by name in the app's resource managers
 * and attach the built materials to each child. Effects instead go into the project root and are
 * re-timed by observers registered on the slide and on a preceding layout. setProjectX must be
 * called before buildAboutEffect adds effects or removeBuild removes them, because both read the
 * project root.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate;

import app.effect2.AdjustMaterial;
import config.AppConfig;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialChange;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;

import media.FrameSource;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

import factory.MaterialFactory;
import templates.TemplateBuilder;

import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.AnimationMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MySlideMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.EffectItemMananger;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FilterGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TransRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TransitionManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates.AnimateManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates.AnimateRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates.MainInAnimManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.BlendRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterManager;

/**
 * Subclasses supply the per-position template data through the abstract hooks; this class turns
 * that data into materials and timing on the slide and in the project root.
 */
public abstract class SlideTemplateBuilder implements TemplateBuilder {

    /**
     * When null, every public build step (animate, effect, time, remove, end) returns at once
     * without doing anything.
     */
    protected MySlideMaterial slideMaterial;
    /**
     * Overwritten from the slide's template at the start of buildAboutTime, so a value given
     * through setType lasts only until that call.
     */
    protected SlideTemplate.TemplateType type;
    /**
     * Stays 0 until buildAboutTime copies the slide's duration into it; endBuild writes this value
     * to the template, so buildAboutTime must run before endBuild.
     */
    protected long duration;

    /**
     * Read by buildAboutEffect once an effect resolves and by removeBuild once an effect observer
     * exists; it must be set through setProjectX before either call.
     */
    protected SlideProjectX projectX;

    public SlideTemplateBuilder(MySlideMaterial slideMaterial) {
        this.slideMaterial = slideMaterial;
    }

    @Override
    public void buildAboutAnimate() {

        if (slideMaterial == null) {
            return;
        }

        //为片段内容添加动画
        for (int i = 0; i < slideMaterial.getChildSize(); i++) {
            BaseMaterial2 child = slideMaterial.getChild(i);

            SlideAnim anim = getSlideAnim(i);
            if (anim != null) {
                AnimateManager animateManager = MainInAnimManager.getInstance(VlogUApplication.context);

                AnimateRes animateRes = null;
                // Linear scan with an exact name comparison; the first resource whose name matches
                // wins.
                for (int j = 0; j < animateManager.getCount(); j++) {
                    AnimateRes res = animateManager.getRes(j);
                    if (anim.getAnimName().equals(res.getName())) {
                        animateRes = res;
                        break;
                    }
                }
                if (animateRes != null) {
                    addAnimToMaterial(child, animateRes, child.getDuration());
                }
            }

        }
    }

    /**
     * Builds the animation from the resource folder and fixes its span by direction. An IN
     * animation keeps its start and ends time later, e.g. start 0 and time 3000 gives 0..3000. An
     * OUT animation keeps its end and starts time earlier. Any other type is not attached.
     */
    private void addAnimToMaterial(BaseMaterial2 material, AnimateRes animateRes, long time) {
        AnimateMaterial.AnimationType type = animateRes.getAnimationType();

        AnimationMaterial animationMaterial = new AnimationMaterial();
        // A null result means no animation could be built from that path, so nothing is attached.
        animationMaterial = (AnimationMaterial) animationMaterial.buildAnimateFromPath(type, animateRes.getRootPath());
        if (animationMaterial == null) {
            return;
        }
        if (type == AnimateMaterial.AnimationType.IN) {
            material.addMaterial(animationMaterial);
            animationMaterial.setEndTime(animationMaterial.getStartTime() + time);
        } else if (type == AnimateMaterial.AnimationType.OUT) {
            material.addMaterial(animationMaterial);
            animationMaterial.setStartTime(animationMaterial.getEndTime() - time);
        }
    }

    @Override
    public void buildAboutEffect() {
        if (slideMaterial == null) {
            return;
        }

        //素材的基础动画
        for (int i = 0; i < slideMaterial.getChildSize(); i++) {
            BaseMaterial2 child = slideMaterial.getChild(i);
            if (child == null) {
                continue;
            }

            // Only children whose main material is a VideoTextureMaterial get a base motion. A
            // null answer from the subclass resets the motion to NONE, so a rebuild never keeps an
            // earlier motion.
            if (child.getMainMaterial() instanceof VideoTextureMaterial) {
                VideoAnimBuilderType type = getSlideBaseAnim(i);
                if (type != null) {
                    ((VideoTextureMaterial) child.getMainMaterial()).setAnimType(type);
                } else {
                    ((VideoTextureMaterial) child.getMainMaterial()).setAnimType(VideoAnimBuilderType.NONE);
                }
            }
        }

        //动态滤镜
        for (int i = 0; i < slideMaterial.getChildSize(); i++) {

            BaseMaterial2 child = slideMaterial.getChild(i);
            // The name must be in the "group_name" form that findFilterRes builds, for example
            // group "A" and filter "B" give "A_B".
            String filtername = getSlideFilterName(i);
            if (filtername != null) {
                app.edit.OnlineFilterRes filterRes = findFilterRes(filtername);
                if (filterRes != null) {
                    GPUFilterType gpuFilterType = filterRes.getGpuFilterType();
                    FilterMaterial filterMaterial = new FilterMaterial(gpuFilterType);
                    filterMaterial.setInfinite(true);
                    // A FrameSource is attached only when the filter has a local file; the online
                    // URL is kept on the path alongside it.
                    if (filterRes.getLocalFilePath() != null) {
                        MediaPath mediaPath = new MediaPath(filterRes.getLocalFilePath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE);
                        mediaPath.setOnlineUri(filterRes.getUrl());
                        filterMaterial.setMediaPart(new FrameSource(mediaPath));
                    }
                    //添加在上面
                    child.addMaterial(filterMaterial);
                }
            }

        }

        //每段视频的素材的合成  找到对应的特效
        List<SlideEffect> slideEffects = getSlideEffects();
        if (slideEffects != null) {
            for (SlideEffect slideEffect : slideEffects) {
                WBRes res = findEffectRes(slideEffect.getEffectName());
                if (res != null) {
                    //时间要全局修改
                    BaseMaterial2 effectPart = createEffect(res);
                    if (effectPart != null) {

                        BaseMaterial rootMaterial = projectX.getRootMaterial();
                        //插入到最后一个视频层的后面

                        int insertIndex = -1;
                        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
                            BaseMaterial2 material = rootMaterial.getChild(i);
                            if (material instanceof VideoLayerMaterial) {
                                insertIndex = i;
                            }
                        }
                        insertIndex++;

                        //暂时取消自动保存草稿
                        ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");

                        rootMaterial.addChild(insertIndex, effectPart);
                        // The mode picks how the effect is timed. The first resetEffectPartTime
                        // call places the effect right away instead of waiting for the first
                        // timing change on the slide.
                        EffectFollowObserver observer = null;
                        if (slideEffect.getSlideEffectMode() == SlideEffect.SlideEffectMode.SLIDE) {
                            observer = new SlideObserver(effectPart);
                        }
                        if (slideEffect.getSlideEffectMode() == SlideEffect.SlideEffectMode.LAYOUT_SLIDE) {
                            observer = new LayoutSlideObserver(effectPart);
                        }
                        if (slideEffect.getSlideEffectMode() == SlideEffect.SlideEffectMode.LAYOUT_END) {
                            observer = new LayoutEndObserver(effectPart);
                        }
                        if (slideEffect.getSlideEffectMode() == SlideEffect.SlideEffectMode.FILL) {
                            observer = new FillObserver(effectPart);
                        }
                        if (observer != null) {
                            observer.resetEffectPartTime(slideMaterial);
                        }

                        //为素材添加 特效素材的监听器 以方便 随着素材的变化而重设时间
                        slideMaterial.addObserver(observer);


                        //前一个是布局时 监听布局的时间变化
                        BaseMaterial2 parent = slideMaterial.getParent();
                        if (parent != null) {
                            int index = parent.getIndexOfChild(slideMaterial);
                            if (index > 0) {
                                index--;
                                BaseMaterial2 child = parent.getChild(index);
                                if (child.getMainMaterial() instanceof MyLayoutMaterial) {
                                    boolean observed = false;
                                    for (int j = 0; j < child.getObserverCount(); j++) {
                                        MaterialObserver o = child.getObserver(j);
                                        if (o instanceof LayoutTimeObserver && ((LayoutTimeObserver) o).slideMaterial == slideMaterial) {
                                            observed = true;
                                        }
                                    }
                                    if (!observed) {
                                        child.addObserver(new LayoutTimeObserver(slideMaterial));
                                    }
                                }
                            }
                        }


                    }
                }
            }
        }

    }


    @Override
    public void buildAboutTime() {
        if (slideMaterial == null) {
            return;
        }
        type = slideMaterial.getTemplate().getType();

        preBuildAboutTime();
        // 遍历片段，为主素材设置时长
        for (int i = 0; i < slideMaterial.getChildSize(); i++) {
            BaseMaterial2 child = slideMaterial.getChild(i);
            // Used when a child has no media part.
            long duration = 500;
            MediaPart mediaPart = child.getMediaPart();
            if (mediaPart != null) {
                if (mediaPart.getMediaPath().getMediaType() == MediaPath.MediaType.VIDEO) {
                    // Video asks the subclass with type 1 and is clamped to the source length, so
                    // a 4000 ask on a 2500 source gives 2500. Any other media asks with type 2 and
                    // is not clamped.
                    duration = getMediaDuration(i, 1);
                    if (mediaPart.getMediaSource() != null && mediaPart.getMediaSource().getDuration() < duration) {
                        duration = mediaPart.getMediaSource().getDuration();
                    }
                } else {
                    duration = getMediaDuration(i, 2);
                }
            }

            // Only the end moves; each child keeps its start time.
            child.setEndTime(child.getStartTime() + duration);
        }

        //调整了时间 再调整转场
        BaseMaterial slideMaterial = this.slideMaterial;
        BaseMaterial materialChain = slideMaterial;
        // Position i means the gap after child i, so n children get at most n-1 transitions and
        // the last child never gets one.
        for (int i = 0; i < materialChain.getChildSize() - 1; i++) {
            SlideTrans slideTrans = getSlideTrans(i);
            if (slideTrans != null) {
                BaseMaterial2 currentLayer = materialChain.getChild(i);

                TransRes transRes = null;
                TransitionManager transitionManager = TransitionManager.getInstance(AppConfig.context);
                // The first TransRes whose transition type equals the requested GPUFilterType is
                // used.
                for (int j = 0; j < transitionManager.getCount(); j++) {
                    TransRes res = transitionManager.getRes(j);
                    if (res.getVideoTransType() == slideTrans.getType()) {
                        transRes = res;
                        break;
                    }
                }
                //计算出转场的长度 不超过最大转场时间
                long duration = getMaxTransTime();
                if (transRes != null) {
                    //快的转场
                    if (transRes.getTempo() == TransRes.TransTempoMark.FAST) {
                        duration = getFastTransTime();
                    }
                    if (transRes.getTempo() == TransRes.TransTempoMark.NORMAL) {
                        duration = getNormalTransTime();
                    }
                    if (transRes.getTempo() == TransRes.TransTempoMark.SLOW) {
                        duration = getSlowTransTime();
                    }
                    if (duration >= getMaxTransTime()) {
                        duration = getMaxTransTime();
                    }
                }

                //加入到materialChain
                BaseMaterial2 transMaterial = new VideoTransitionMaterial(slideTrans.getType());
                // The transition ends exactly when child i ends and starts duration earlier, e.g.
                // child end 5000 and duration 600 give 4400..5000. It is added as a material of
                // the slide, not as a child, which is where clearTrans looks for it.
                transMaterial.setStartTime(currentLayer.getEndTime() - duration);
                transMaterial.setEndTime(currentLayer.getEndTime());
                materialChain.addMaterial(transMaterial);
            }
        }

        // This is the field; the locals named duration above only shadow it inside their loops.
        duration = this.slideMaterial.getDuration();

    }

    /**
     * 构建前
     */
    protected abstract void preBuildAboutTime();

    /**
     * 获取首段间隔的延迟时间
     */
    protected long getFirstSpaceDelayTime() {
        // Default used unless a subclass overrides it.
        return 100;
    }

    @Override
    public void removeBuild() {

        if (slideMaterial == null) {
            return;
        }

        //删除子类
        for (int i = 0; i < slideMaterial.getChildSize(); i++) {
            BaseMaterial2 parent = slideMaterial.getChild(i);
            // The loop counts down from the original size but always deletes index 0, so it runs
            // exactly that many times and empties the list. Added filters and animations go with
            // it.
            for (int j = parent.getMaterialSize() - 1; j >= 0; j--) {
                parent.delMaterial(0);
            }

            for (int j = parent.getChildSize() - 1; j >= 0; j--) {
                parent.delChild(0);
            }

            if (parent.getMainMaterial() instanceof VideoTextureMaterial) {
                ((VideoTextureMaterial) parent.getMainMaterial()).setAnimType(VideoAnimBuilderType.NONE);
            }
        }

        //根特效素材的监听 还原
        for (int i = 0; i < slideMaterial.getObserverCount(); i++) {
            MaterialObserver observer = slideMaterial.getObserver(i);
            if (observer instanceof EffectFollowObserver) {

                // Each effect observer knows the effect it placed in the project root, which is
                // how the root child is found again here.
                projectX.getRootMaterial().delChild(((EffectFollowObserver) observer).getEffectPart());
            }
        }

        //删除各个素材之间的过渡
        clearTrans();
    }

    /**
     * 删除过渡
     */
    protected void clearTrans() {
        //删除转场
        BaseMaterial slideMaterial = this.slideMaterial;
        List<BaseMaterial2> materials = new ArrayList<>();
        for (int i = 0; i < slideMaterial.getMaterialSize(); i++) {
            BaseMaterial2 material = slideMaterial.getMaterial(i);
            materials.add(material);
        }
        for (BaseMaterial2 material : materials) {
            if (material instanceof VideoTransitionMaterial) {
                slideMaterial.delMaterial(material);
            }
        }
    }

    @Override
    public void endBuild() {
        if (slideMaterial == null) {
            return;
        }
        slideMaterial.getTemplate().setDuration(duration);

        //调整过后 刷新下界面关联的时间 主要是正常轨道的时长
        BaseMaterial2 parent = slideMaterial.getParent();
        if (parent != null) {
            parent.notifyUpdateMaterial(MaterialChange.TIMING_CHANGE);
        }
    }


    /**
     * 通过片段获取 当前位置的 片段动画
     *
     * @param position
     */
    protected abstract SlideAnim getSlideAnim(int position);

    /**
     * Position i is the gap after child i; null means that gap gets no transition.
     */
    protected abstract SlideTrans getSlideTrans(int position);

    /**
     * Upper bound for any transition length, and the length used when no transition resource
     * matches.
     */
    protected abstract long getMaxTransTime();

    protected abstract long getNormalTransTime();

    protected abstract long getFastTransTime();

    protected abstract long getSlowTransTime();

    /**
     * type is 1 for video children and 2 for any other media, as chosen in buildAboutTime.
     */
    protected abstract long getMediaDuration(int position, int type);

    /**
     * Null makes buildAboutEffect reset the child's motion to NONE.
     */
    protected abstract VideoAnimBuilderType getSlideBaseAnim(int position);

    /**
     * Null means no filter for that child; otherwise the name must match the "group_name" key used
     * by findFilterRes.
     */
    public abstract String getSlideFilterName(int position);

    /**
     * Null means the slide gets no project-wide effects.
     */
    public abstract List<SlideEffect> getSlideEffects();

    /**
     * Searches every group's list by exact name. The break only leaves the inner loop, so later
     * groups are still searched and a name found in groups 0 and 2 resolves to group 2's resource.
     */
    public WBRes findEffectRes(String name) {
        WBRes effectRes = null;
        if (name == null) {
            return null;
        }
        EffectItemMananger effectItemMananger = EffectItemMananger.getInstance(VlogUApplication.context);
        for (int i = 0; i < effectItemMananger.getCount(); i++) {
            FilterGroupRes filterGroupRes = (FilterGroupRes) effectItemMananger.getRes(i);
            for (int j = 0; j < filterGroupRes.getResList().size(); j++) {
                WBRes res = (WBRes) filterGroupRes.getResList().get(j);
                if (name.equals(res.getName())) {
                    effectRes = res;
                    break;
                }
            }
        }
        return effectRes;
    }

    /**
     * Only OnlineFilterRes items count. Each one is keyed as groupName + "_" + name, and the first
     * key equal to the given name is returned.
     */
    public app.edit.OnlineFilterRes findFilterRes(String name) {
        if (name == null) {
            return null;
        }
        FilterManager filterManager = FilterManager.getInstance(VlogUApplication.context);

        for (int i = 0; i < filterManager.getCount(); i++) {
            WBRes wbRes = filterManager.getRes(i);
            if (wbRes instanceof app.edit.OnlineFilterRes) {
                app.edit.OnlineFilterRes filterRes =
                        (app.edit.OnlineFilterRes) wbRes;
                String groupName = filterRes.getGroupName();
                String filterName = groupName + "_" + filterRes.getName();
                if (name.equals(filterName)) {
                    return filterRes;
                }
            }
        }
        return null;
    }

    /**
     * A blend is returned only when its local file exists; otherwise, and for any other resource
     * type, null is returned and no effect is added. FilterRes here is the mobi.alriro resource,
     * not the online one used by findFilterRes.
     */
    private BaseMaterial2 createEffect(WBRes res) {
        //有可能是混合或滤镜
        if (res instanceof BlendRes) { //混合
            BlendRes blendRes = (BlendRes) res;
            String localFilePath = blendRes.getLocalFilePath();

            //保证本地素材存在
            BlendWrapper wrapper = MaterialFactory.createBlendWrapper(localFilePath);
            MediaPart mediaPart = wrapper.getMediaPart();
            if (mediaPart != null) {
                mediaPart.getMediaPath().setOnlineUri(blendRes.getUrl());
                wrapper.setBlendMode(blendRes.getBlendMode());

                if (mediaPart.getMediaPath().existLocal()) {
                    return wrapper;
                }
            }

        } else if (res instanceof FilterRes) { //滤镜
            FilterRes filterRes = (FilterRes) res;
            GPUFilterType gpuFilterType = filterRes.getGpuFilterType();
            // A filter effect becomes an AdjustMaterial of that GPU type with no media attached.
            AdjustMaterial adjustMaterial = new AdjustMaterial(gpuFilterType);
            return adjustMaterial;
        }
        return null;
    }


    /**
     * Must be called before buildAboutEffect or removeBuild, because both read the project root
     * from it.
     */
    public void setProjectX(SlideProjectX projectX) {
        this.projectX = projectX;
    }

    /**
     * buildAboutTime replaces this value with the template's own type.
     */
    public void setType(SlideTemplate.TemplateType type) {
        this.type = type;
    }


    /**
     * A named effect paired with the timing mode that decides which observer buildAboutEffect
     * registers for it; the setters return this so that calls can be chained.
     */
    public static class SlideEffect {

        //效果的名字
        private String effectName;

        //当前设定的 模式枚举
        private SlideEffectMode slideEffectMode;

        public String getEffectName() {
            return effectName;
        }

        public SlideEffectMode getSlideEffectMode() {
            return slideEffectMode;
        }

        public SlideEffect setEffectName(String effectName) {
            this.effectName = effectName;
            return this;
        }

        public SlideEffect setSlideEffectMode(SlideEffectMode slideEffectMode) {
            this.slideEffectMode = slideEffectMode;
            return this;
        }

        /**
         * SLIDE, LAYOUT_SLIDE, LAYOUT_END and FILL map in turn to SlideObserver,
         * LayoutSlideObserver, LayoutEndObserver and FillObserver.
         */
        public enum SlideEffectMode {
            LAYOUT_END, //布局结束后出现
            LAYOUT_SLIDE, //布局的时间之后到片段结束
            SLIDE, //整个片段时间
            FILL //填满前面的时间
        }

    }

    /**
     * buildAboutAnimate matches only on animName. Direction comes from the matched resource and
     * length from the child, not from these fields.
     */
    public static class SlideAnim {
        private String animName;

        private long duration;

        private AnimateMaterial.AnimationType animationType = AnimateMaterial.AnimationType.IN;

        public String getAnimName() {
            return animName;
        }

        public AnimateMaterial.AnimationType getAnimationType() {
            return animationType;
        }

        public long getDuration() {
            return duration;
        }

        public SlideAnim setAnimName(String animName) {
            this.animName = animName;
            return this;
        }

        public SlideAnim setDuration(long duration) {
            this.duration = duration;
            return this;
        }
    }

    /**
     * buildAboutTime reads only type; the transition length comes from the tempo getters and
     * getMaxTransTime.
     */
    protected static class SlideTrans {
        private GPUFilterType type;
        private long duration;

        public long getDuration() {
            return duration;
        }

        public GPUFilterType getType() {
            return type;
        }

        public SlideTrans setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public SlideTrans setType(GPUFilterType type) {
            this.type = type;
            return this;
        }
    }

    /**
     * Makes the effect span exactly the slide. The local named duration actually holds the slide's
     * end time.
     */
    public static class SlideObserver extends EffectFollowObserver {

        public SlideObserver(BaseMaterial2 effectPart) {
            super(effectPart);
        }

        @Override
        public void resetEffectPartTime(BaseMaterial2 material) {
            long startTime = material.getStartTime();
            long duration = material.getEndTime();
            effectPart.setStartTime(startTime);
            effectPart.setEndTime(duration);
        }
    }

    /**
     * Registered on the layout that comes before a slide. When something other than the slide
     * reports TIMING_CHANGE, it sends that change to each of the slide's EffectFollowObservers
     * with the slide as the material, so effects are re-timed against the layout's new times. A
     * slide with no parent is ignored.
     */
    public static class LayoutTimeObserver implements MaterialObserver {

        protected BaseMaterial2 slideMaterial;

        public LayoutTimeObserver(BaseMaterial2 slideMaterial) {
            this.slideMaterial = slideMaterial;
        }

        @Override
        public void onMaterialUpdated(BaseMaterial2 baseMaterial, MaterialChange change) {
            if (baseMaterial == null) {
                return;
            }
            if (baseMaterial.getMainMaterial() != slideMaterial) { //不是本身才会去更新
                if (slideMaterial == null || slideMaterial.getParent() == null) {
                    return;
                }
                if (change == MaterialChange.TIMING_CHANGE) { //修改了时间
                    //片段修改时间了 就要考虑特效了 根据那个方式确定时间
                    for (int i = 0; i < slideMaterial.getObserverCount(); i++) {
                        MaterialObserver observer = slideMaterial.getObserver(i);
                        if (observer instanceof EffectFollowObserver) {
                            observer.onMaterialUpdated(slideMaterial, change);
                        }
                    }
                }
            }


        }
    }

    /**
     * Starts the effect after the preceding layout's template time and ends it with the slide.
     * Layout start 2000, template duration 1500 and slide end 9000 give 3500..9000. With no
     * preceding layout it covers the whole slide; with no parent nothing changes.
     */
    public static class LayoutSlideObserver extends EffectFollowObserver {

        public LayoutSlideObserver(BaseMaterial2 effectPart) {
            super(effectPart);
        }

        @Override
        public void resetEffectPartTime(BaseMaterial2 material) {
            long startTime = material.getStartTime();
            long duration = material.getEndTime();

            //特效时布局的时间
            BaseMaterial2 parent = material.getParent();
            if (parent == null) {
                return;
            }
            int index = parent.getIndexOfChild(material);
            if (index > 0) {
                index--;
                BaseMaterial2 child = parent.getChild(index);
                if (child.getMainMaterial() instanceof MyLayoutMaterial) {
                    startTime = ((MyLayoutMaterial) child.getMainMaterial()).getTemplate().getDuration() + ((MyLayoutMaterial) child.getMainMaterial()).getStartTime();
                }
            }

            effectPart.setStartTime(startTime);
            effectPart.setEndTime(duration);
        }
    }

    /**
     * A slide in first position gets a zero-length effect at its start. Otherwise, with a
     * preceding layout, the effect runs from layout start + template duration to layout end + 500;
     * layout 2000..6000 with template 1500 gives 3500..6500. If the previous sibling is not a
     * layout, the effect times are not touched.
     */
    public static class LayoutEndObserver extends EffectFollowObserver {

        public LayoutEndObserver(BaseMaterial2 effectPart) {
            super(effectPart);
        }

        @Override
        public void resetEffectPartTime(BaseMaterial2 material) {
            BaseMaterial2 parent = material.getParent();
            if (parent == null) {
                return;
            }
            int index = parent.getIndexOfChild(material);
            if (index <= 0) { //片段放在第一位置
                effectPart.setStartTime(material.getStartTime());
                effectPart.setEndTime(material.getStartTime());
            } else { //从前面布局的模板结束时开始
                index--;
                BaseMaterial2 child = parent.getChild(index);
                if (child.getMainMaterial() instanceof MyLayoutMaterial) {
                    MyLayoutMaterial layoutMaterial = (MyLayoutMaterial) child.getMainMaterial();
                    long duration = layoutMaterial.getTemplate().getDuration();
                    long startTime = layoutMaterial.getStartTime() + duration;
                    long endTime = layoutMaterial.getEndTime() + 500;
                    effectPart.setStartTime(startTime);
                    effectPart.setEndTime(endTime);
                }
            }
        }
    }

    /**
     * Like LayoutSlideObserver, but the start goes back to the preceding layout's own start, so
     * the effect also covers the layout's time before the slide; without such a layout it spans
     * the slide.
     */
    public static class FillObserver extends EffectFollowObserver {

        public FillObserver(BaseMaterial2 effectPart) {
            super(effectPart);
        }

        @Override
        public void resetEffectPartTime(BaseMaterial2 material) {
            long startTime = material.getStartTime();
            long duration = material.getEndTime();

            //特效时布局的时间
            BaseMaterial2 parent = material.getParent();
            if (parent == null) {
                return;
            }
            int index = parent.getIndexOfChild(material);
            if (index > 0) {
                index--;
                BaseMaterial2 child = parent.getChild(index);
                if (child.getMainMaterial() instanceof MyLayoutMaterial) {
                    startTime = ((MyLayoutMaterial) child.getMainMaterial()).getStartTime();
                }
            }

            effectPart.setStartTime(startTime);
            effectPart.setEndTime(duration);
        }
    }

    /**
     * Holds one effect placed in the project root. On TIMING_CHANGE it lets the subclass re-time
     * that effect from the changed material, but only while effectPart still has a parent.
     */
    public static abstract class EffectFollowObserver implements MaterialObserver {

        protected BaseMaterial2 effectPart;

        public EffectFollowObserver(BaseMaterial2 effectPart) {
            this.effectPart = effectPart;
        }

        /**
         * removeBuild uses this to find and remove the effect from the project root.
         */
        public BaseMaterial2 getEffectPart() {
            return effectPart;
        }

        public abstract void resetEffectPartTime(BaseMaterial2 material);

        @Override
        public void onMaterialUpdated(BaseMaterial2 baseMaterial, MaterialChange change) {
            if (effectPart == null) {
                return;
            }
            if (change == MaterialChange.TIMING_CHANGE && effectPart.getParent() != null) { //修改了时间
                //片段修改时间了 就要考虑特效了 根据那个方式确定时间
                resetEffectPartTime(baseMaterial);
            }

        }
    }


}
