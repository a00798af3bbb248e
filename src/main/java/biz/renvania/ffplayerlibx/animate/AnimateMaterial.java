/*
 * Loads a keyframe animation from an asset folder's config.json and curve files, sorts the
 * resulting curves by the property they drive, and on each play-time update evaluates them and
 * passes the values to a strategy that writes them onto the parent's node face or onto filter
 * children it created. It observes its parent: attaching and timing changes re-fit its start and
 * end inside the parent's main material, resizing it or deleting it when siblings leave less than
 * 100 time units. Later time changes rescale every curve by the ratio of new to old duration.
 * Clone and memento restore rebuild from the stored path and type, and animated values are reset
 * on detach or when playback falls in a gap between sibling animations.
 */
package biz.renvania.ffplayerlibx.animate;

import android.content.res.AssetManager;
import android.graphics.Matrix;
import android.graphics.Path;

import config.AppConfig;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.DecoratorMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialChange;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.AnimationMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.decor.ShapeDecor;
import app.decor.MaskDecor;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

import org.json.JSONArray;
import org.json.JSONObject;

import geometry.Transform;
import timeline.ParentClassFinder;
import biz.renvania.ffplayerlibx.animate.PathLoader;

/**
 * 动画特效
 */
public class AnimateMaterial extends BaseMaterial implements MaterialObserver {

    /**
     * One list per animated property, created in onIniMaterial; addCurveAnimator puts each parsed
     * curve into the list matching its type, and onUpdatePlayTime evaluates the lists in
     * declaration order.
     */
    private List<CurveAnimator> xCurves;
    private List<CurveAnimator> yCurves;
    private List<CurveAnimator> rotateCurves;
    private List<CurveAnimator> scaleCurves;
    private List<CurveAnimator> alphaCurves;

    /**
     * Mix and filter-time curves drive FilterMaterial children instead of the parent, matched to a
     * child by filter type.
     */
    private List<CurveAnimator> mixCurves;//滤镜混合度
    private List<CurveAnimator> filterTimeCurves;

    /**
     * Asset folder the animation was built from; kept so clone and memento restore can rebuild the
     * curves.
     */
    private String animatePath;
    protected AnimationType animationType;
    /**
     * Chosen lazily on the first play-time update that has a parent, and kept from then on.
     */
    private AnimateEffect strategy;//动画实现策略
    private boolean isMirroredRepeat = false;//默认不是镜像重复
    /**
     * Duration the curves currently match; changeCurvesDur rescales against it and then updates
     * it, and a value of zero turns rescaling off.
     */
    private long animateDuration;

    /**
     * IN is pinned to the parent's start and OUT to its end, while FREE stays where its start
     * lands if that is free; LOOP gets no repositioning or clamping in moveTimeFromParent.
     */
    public enum AnimationType {
        IN,
        OUT,
        LOOP,
        /**
         * 自由时间动画
         */
        FREE
    }

    public AnimateMaterial() {
    }


    /**
     * 根据curve_type 确定Curve应该应用到那个属性上去
     *
     * @param timeUs      时间微秒
     * @param animateType 动画属性
     */
    private void applyCurves(List<CurveAnimator> curves, long timeUs, CurveAnimator.AnimateType animateType) {
        // An empty list means no curve drives this property, so each frame writes its neutral
        // value instead: 0 for X, Y and ROTATE, and 1 for SCALE, ALPHA and the filter types.
        boolean applyDefaults = false;

        if (curves.size() == 0) {
            applyDefaults = true;
        }

        BaseMaterial2 parent = getParent();
        if (parent != null) {
            if (curves.size() > 0) {
                //简单的解决分层设定问题（以时间点判断，动画重叠会混乱）
                CurveAnimator targetCurve = curves.get(0);
                // Picks the last curve in list order whose start is not after timeUs, or the first
                // curve if none has started. Example: starts 0, 500, 300 at time 400 select the
                // curve starting at 300, because the list is not sorted.
                for (CurveAnimator curve : curves) {
                    if (curve.getStartTime() <= timeUs) {
                        targetCurve = curve;
                    }
                }

                //计算当前时间的曲线值
                float value = targetCurve.getValueAt(timeUs);

                //寻找特效绑定对象
                BaseMaterial2 target = findFilterMaterial(targetCurve);
                // Only filter curves find a FilterMaterial child; every other curve, or a filter
                // curve with no matching child, is applied to the parent's node face.
                if (target == null) {
                    target = parent.getNodeFace();
                }

                //滤镜时的效果应用在target对象上，而不是AnimateMaterial
                if (target != null) {
                    strategy.apply(target, targetCurve, value, targetCurve.getAnimateType());
                }
            }
            if (applyDefaults) {

                // Filter neutral values go to every child material, not only the FilterMaterials.
                if (animateType == CurveAnimator.AnimateType.FILTER_MIX || animateType == CurveAnimator.AnimateType.FILTER_TIME) {
                    //恢复滤镜值
                    for (int i = 0; i < getMaterialSize(); i++) {
                        BaseMaterial2 material = getMaterial(i);
                        strategy.apply(material, null, 1f, animateType);
                    }
                }

                if (animateType == CurveAnimator.AnimateType.X || animateType == CurveAnimator.AnimateType.Y || animateType == CurveAnimator.AnimateType.ROTATE) {
                    strategy.apply(parent.getNodeFace(), null, 0F, animateType);
                }

                if (animateType == CurveAnimator.AnimateType.ALPHA
                        || animateType == CurveAnimator.AnimateType.SCALE
                ) {
                    strategy.apply(parent.getNodeFace(), null, 1F, animateType);
                }
            }
        }
    }

    //寻找滤镜动画所控制的滤镜控制材质
    private FilterMaterial findFilterMaterial(CurveAnimator animator) {
        // Returns the first child FilterMaterial whose filter type equals the curve's, and null
        // for non-filter curves or when no child matches.
        if (animator.getAnimateType() == CurveAnimator.AnimateType.FILTER_MIX || animator.getAnimateType() == CurveAnimator.AnimateType.FILTER_TIME) {
            for (int i = 0; i < getMaterialSize(); i++) {
                BaseMaterial2 material = getMaterial(i);
                if (material instanceof FilterMaterial) {
                    FilterMaterial filterMaterial = (FilterMaterial) material;
                    if (filterMaterial.getFilterType() == animator.getFilterType()) {
                        return filterMaterial;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Under a decorator or wrapper face the animation stays out of visitor traversal;
     * callAcceptAction bypasses this check.
     */
    @Override
    public void acceptAction(MaterialVisitor action) {
        //父层是特效装饰器和滤镜装饰器，不添加在界面上(不绘制)，而是直接控制特效装饰器所绑定的原特效
        if (getParent() != null) {
            BaseMaterial2 parentFace = getParent().getNodeFace();
            if (parentFace instanceof DecoratorMaterial
                    || parentFace instanceof MaterialWrapper
            ) {
                return;
            }
        }

        super.acceptAction(action);
    }

    /**
     * An animator whose type matches none of these, such as NONE, is dropped, and each animator
     * lands in at most one list.
     */
    public void addCurveAnimator(CurveAnimator animator) {
        if (animator.getAnimateType() == CurveAnimator.AnimateType.X) {
            xCurves.add(animator);
        }
        if (animator.getAnimateType() == CurveAnimator.AnimateType.Y) {
            yCurves.add(animator);
        }
        if (animator.getAnimateType() == CurveAnimator.AnimateType.ROTATE) {
            rotateCurves.add(animator);
        }
        if (animator.getAnimateType() == CurveAnimator.AnimateType.SCALE) {
            scaleCurves.add(animator);
        }
        if (animator.getAnimateType() == CurveAnimator.AnimateType.ALPHA) {
            alphaCurves.add(animator);
        }
        if (animator.getAnimateType() == CurveAnimator.AnimateType.FILTER_MIX) {
            mixCurves.add(animator);
        }
        if (animator.getAnimateType() == CurveAnimator.AnimateType.FILTER_TIME) {
            filterTimeCurves.add(animator);
        }
    }

    /**
     * Clears curves and filter children first, so rebuilding never duplicates them. If the file
     * can't be read or parsed, the result is empty with the path still recorded. An exception
     * mid-parse keeps the curves added so far but skips setting type, end time and mirroring.
     */
    public AnimateMaterial buildAnimateFromPath(AnimationType animationType, String animatePath) {
        this.animatePath = animatePath;

        clearAnimate();

        AssetManager am = AppConfig.context.getAssets();

        JSONObject jsonObject = null;
        try {
            StringBuilder builder = new StringBuilder();
            // Lines are joined without separators, which JSON parsing tolerates.
            try (InputStream in = am.open(animatePath + "/config.json");
                 BufferedReader bf = new BufferedReader(new InputStreamReader(in), 4096)) {
                String s = "";

                while ((s = bf.readLine()) != null) {
                    builder.append(s);
                }
            }

            //解析JSON
            jsonObject = new JSONObject(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //生成动画
        if (jsonObject != null) {
            try {

                // A missing "extras" object throws, landing in the catch before any curve, type or
                // end time is set.
                JSONObject extras = jsonObject.getJSONObject("extras");
                long duration = 0;
                boolean mirroredRepeat = false;
                // Without a Duration the animation ends up with end time 0.
                if (!extras.isNull("Duration")) {
                    duration = extras.getLong("Duration");
                }
                if (!extras.isNull("MirroredRepeat")) {
                    mirroredRepeat = extras.getBoolean("MirroredRepeat");
                }
                if (!jsonObject.isNull("anim")) {
                    JSONArray anim = jsonObject.getJSONArray("anim");

                    //获取所有曲线
                    for (int i = 0; i < anim.length(); i++) {
                        CurveAnimator.AnimateType curveType = CurveAnimator.AnimateType.NONE;
                        JSONObject curveObject = anim.getJSONObject(i);
                        // Compares against lower-cased enum names using Locale.ROOT, so "x"
                        // matches X but "X" does not; an unknown name leaves NONE, which
                        // addCurveAnimator discards.
                        if (!curveObject.isNull("CurveType")) {
                            String curveTypeString = curveObject.getString("CurveType");

                            for (CurveAnimator.AnimateType type : CurveAnimator.AnimateType.values()) {
                                if (type.name().toLowerCase(Locale.ROOT).equals(curveTypeString)) {
                                    curveType = type;
                                    break;
                                }
                            }
                        }

                        long startTime = 0;
                        long endTime = 0;

                        if (!curveObject.isNull("StartTime")) {
                            startTime = curveObject.getLong("StartTime");
                        }
                        if (!curveObject.isNull("EndTime")) {
                            endTime = curveObject.getLong("EndTime");
                        }

                        float[] pivot = null;
                        if (!curveObject.isNull("RotateCentre")) {
                            JSONArray pivotArray = curveObject.getJSONArray("RotateCentre");
                            pivot = new float[2];
                            // Reads at most two values; a shorter array leaves the rest at 0.
                            for (int l = 0; l < pivotArray.length() && l < pivot.length; l++) {
                                pivot[l] = (float) pivotArray.getDouble(l);
                            }
                        }

                        //滤镜类型
                        GPUFilterType filterType = null;
                        if (!curveObject.isNull("GPUFilterType")) {
                            String filterString = curveObject.getString("GPUFilterType");
                            // Case-sensitive exact name match; an unknown name leaves null, so no
                            // FilterMaterial is created.
                            for (GPUFilterType candidateType : GPUFilterType.values()) {
                                if (candidateType.name().equals(filterString)) {
                                    filterType = candidateType;
                                    break;
                                }
                            }
                        }

                        float value = 0f;
                        if (!curveObject.isNull("CurveValueRange")) {
                            value = (float) curveObject.getDouble("CurveValueRange");
                        }

                        //曲线
                        Path stringPath = null;
                        if (!curveObject.isNull("CurvePath")) {
                            String curve = curveObject.getString("CurvePath");
                            PathLoader loader = new PathLoader(AppConfig.context, animatePath + "/" + curve);
                            loader.load();
                            stringPath = loader.getPath();
                            //获取曲线基准数值
                            float baseX = loader.getWidth();
                            float baseY = loader.getHeight();
                            //处理曲线，转换成0-1的值
                            Matrix normalizeMatrix = new Matrix();
                            // Divides by the loader's width and height to map the curve into a
                            // unit box. Example: width 200, height 50 turns point (100, 25) into
                            // (0.5, 0.5).
                            normalizeMatrix.postScale(1f / baseX, 1f / baseY);
                            Path normalizedPath = new Path();
                            normalizedPath.addPath(stringPath, normalizeMatrix);

                            stringPath = normalizedPath;
                        }

                        //添加动画
                        CurveAnimator animator = new CurveAnimator(stringPath, curveType);
                        animator.setStartTime(startTime);
                        animator.setEndTime(endTime);
                        animator.setValue(value);
                        animator.setFilterType(filterType);
                        animator.setPivot(pivot);
                        animator.computeBounds();

                        //添加滤镜
                        if (filterType != null) {
                            FilterMaterial filterMaterial = new FilterMaterial(filterType);
                            filterMaterial.setStartTime(startTime);
                            filterMaterial.setEndTime(endTime);
                            addMaterial(filterMaterial);
                        }

                        addCurveAnimator(animator);
                    }
                }

                // setEndTime rescales curves through onSetEndTime only once a parent is set.
                setAnimationType(animationType);
                //设置显示的总长度，为动画长度
                setEndTime(duration);
                setMirroredRepeat(mirroredRepeat);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        return this;
    }

    /**
     * Visits through the base class even where acceptAction would skip because of a decorator or
     * wrapper parent.
     */
    public void callAcceptAction(MaterialVisitor action) {
        super.acceptAction(action);
    }

    /**
     * 改变所有曲线时长 乘以比例
     */
    protected void changeCurvesDur() {
        // Scale is the new duration over the baseline. Example: baseline 1000, new 1500 gives 1.5;
        // a filter child starting at 200 and lasting 400 becomes start 300, length 600. The
        // baseline becomes 1500, so the next change scales relative to that.
        if (animateDuration != 0) {
            long duration = getDuration();

            double scale = duration / (double) animateDuration;

            animateDuration = duration;

            List<CurveAnimator> allCurves = new ArrayList<>();
            allCurves.addAll(xCurves);
            allCurves.addAll(yCurves);
            allCurves.addAll(rotateCurves);
            allCurves.addAll(scaleCurves);
            allCurves.addAll(alphaCurves);
            allCurves.addAll(mixCurves);
            allCurves.addAll(filterTimeCurves);

            for (CurveAnimator animator : allCurves) {
                animator.scaleTime((float) scale);
            }

            //对添加的滤镜进行同样时长操作
            for (int i = 0; i < getMaterialSize(); i++) {
                BaseMaterial2 material = getMaterial(i);
                long filterDur = material.getDuration();
                // The length is read before the start moves, because moving the start changes
                // getDuration; the end is then derived from the new start.
                material.setStartTime((long) (material.getStartTime() * scale));
                material.setEndTime(material.getStartTime() + (long) (filterDur * scale));
            }
        }
    }

    public void clearAnimate() {
        xCurves.clear();
        yCurves.clear();
        rotateCurves.clear();
        scaleCurves.clear();
        alphaCurves.clear();
        mixCurves.clear();
        filterTimeCurves.clear();

        //删除添加的滤镜
        while (getMaterialSize() > 0) delMaterial(0);
    }

    public String getAnimatePath() {
        return animatePath;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public AnimateEffect getStrategy() {
        return strategy;
    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new AnimateMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new AnimationMaterialMeo();
    }

    //从父节点中得到时间设置
    protected void moveTimeFromParent(BaseMaterial2 parent) {
        // All alignment uses the parent's main material times, not the parent's own.
        BaseMaterial2 parentMain = parent.getMainMaterial();

        // IN shifts by the gap between its start and the main material's start, so the two starts
        // coincide.
        if (animationType == AnimationType.IN) {
            long offset = parentMain.getStartTime() - getStartTime();
            move(offset);
        }

        // OUT shifts so its end meets the main material's end.
        if (animationType == AnimationType.OUT) {
            long offset = parentMain.getEndTime() - getEndTime();
            move(offset);
        }

        long parentDur = parentMain.getDuration();

        //限制时长
        if (animationType == AnimationType.IN) {
            // minTime becomes the smallest distance from the main start to another animation's
            // start, capped at the main duration. Example: main starts at 0, a sibling at 800,
            // this lasts 1000: the end is cut to start plus 800. A sibling starting before the
            // main start gives a negative gap and deletes this.
            long minTime = parentDur;
            for (int i = 0; i < parentMain.getMaterialSize(); i++) {
                BaseMaterial2 otherAnim = parentMain.getMaterial(i);
                if (otherAnim instanceof AnimateMaterial) {
                    if (otherAnim == this) continue;

                    long gap = otherAnim.getStartTime() - parentMain.getStartTime();

                    if (gap < minTime) {
                        minTime = gap;
                    }
                }
            }

            // Less than 100 of room removes this animation from the main material and stops.
            if (minTime < 100) {
                //不足0.1，直接删除动画
                parentMain.delMaterial(this);
                return;
            }
            if (getDuration() > minTime) {
                //进入动画时长
                setEndTime(getStartTime() + minTime);
            }
        }
        if (animationType == AnimationType.OUT) {
            // Mirror of IN: measures from each other animation's end to the main end and trims the
            // start instead.
            long minTime = parentDur;
            for (int i = 0; i < parentMain.getMaterialSize(); i++) {
                BaseMaterial2 otherAnim = parentMain.getMaterial(i);
                if (otherAnim instanceof AnimateMaterial) {
                    if (otherAnim == this) continue;

                    long gap = parentMain.getEndTime() - otherAnim.getEndTime();

                    if (gap < minTime) {
                        minTime = gap;
                    }
                }
            }

            if (minTime < 100) {
                //不足0.1，直接删除动画
                parentMain.delMaterial(this);
                return;
            }
            if (getDuration() > minTime) {
                //退出动画时长
                setStartTime(getEndTime() - minTime);
            }
        }

        //放不开的自由动画
        if (animationType == AnimationType.FREE) {
            // Only other AnimateMaterial children take part in the overlap checks.
            List<AnimateMaterial> materials = new ArrayList<>();
            for (int i = 0; i < parentMain.getMaterialSize(); i++) {
                BaseMaterial2 material = parentMain.getMaterial(i);
                if (material instanceof AnimateMaterial) {
                    if (material == this) continue;
                    materials.add((AnimateMaterial) material);
                }
            }

            //查找开始时间
            long startTime = getStartTime();
            long endTime = getEndTime();

            //超出父层范围修正
            if (endTime > parentMain.getEndTime()) {
                endTime = parentMain.getEndTime();
            }

            //如果开始时间和动画重合，则放不开
            for (AnimateMaterial material : materials) {
                if (material.contains(startTime)) {
                    if (material == this) continue;

                    //暂时和其他动画重叠直接删除动画
                    parentMain.delMaterial(this);
                    return;
                }
            }

            //查找结束时间
            for (AnimateMaterial material : materials) {
                if (material.contains(endTime)) {
                    if (material == this) continue;

                    endTime = material.getStartTime() - 1;
                }
            }

            //无放的开的空间
            if (endTime <= startTime) {
                parentMain.delMaterial(this);
                return;
            }
            //不足0.1，直接删除动画
            if (endTime - startTime < 100) {
                parentMain.delMaterial(this);
                return;
            }
            if (endTime > parentMain.getEndTime()) {
                parentMain.delMaterial(this);
                return;
            }

            //重新设置
            setStartTime(startTime);
            setEndTime(endTime);
        }
    }

    @Override
    protected void onAcceptAction(MaterialVisitor action) {
        action.onAnimationMaterial(this);
    }

    @Override
    protected void onClone(BaseMaterial2 material) {
        // The clone re-parses the assets instead of copying curves, then the base class copies the
        // rest.
        if (material instanceof AnimateMaterial) {
            AnimateMaterial animateMaterial = (AnimateMaterial) material;

            if (animatePath != null && animationType != null) {
                animateMaterial.buildAnimateFromPath(animationType, animatePath);
            }
        }
        super.onClone(material);
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        // Only path and type are saved; curves are rebuilt from assets on restore.
        super.onCreateMemento(memento);

        if (memento instanceof AnimationMaterialMeo) {
            AnimationMaterialMeo animationMaterialMeo = (AnimationMaterialMeo) memento;

            animationMaterialMeo.setAnimatePath(animatePath);
            animationMaterialMeo.setAnimationType(animationType);
        }
    }

    @Override
    protected void onIniMaterial() {
        xCurves = new ArrayList<>();
        yCurves = new ArrayList<>();
        rotateCurves = new ArrayList<>();
        scaleCurves = new ArrayList<>();
        alphaCurves = new ArrayList<>();

        mixCurves = new ArrayList<>();
        filterTimeCurves = new ArrayList<>();
    }

    @Override
    public void onMaterialUpdated(BaseMaterial2 material, MaterialChange changeType) {
        if (changeType == MaterialChange.PARENT_CHANGE) {
            resetAnimateValues(material);
        }

        if (changeType == MaterialChange.TIMING_CHANGE) {
            moveTimeFromParent(material);
        }

        if (changeType == MaterialChange.MATERIALS_COUNT_CHANGE) {
            //查看是否存在移除
            boolean hasMaterial = false;
            for (int i = 0; i < material.getMaterialSize(); i++) {
                BaseMaterial2 child = material.getMaterial(i);
                if (child == this) {
                    hasMaterial = true;
                    break;
                }
            }

            if (!hasMaterial) {
                resetAnimateValues(material);
                //移除观察
                material.delObserver(this);
            }
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        if (memento instanceof AnimationMaterialMeo) {
            AnimationMaterialMeo animationMaterialMeo = (AnimationMaterialMeo) memento;

            // Builds only when not yet built, and records the configured duration as baseline
            // before the base restore applies saved times, so changeCurvesDur then scales curves
            // to the restored duration.
            if (animatePath == null || animationType == null) {
                buildAnimateFromPath(animationMaterialMeo.getAnimationType(), animationMaterialMeo.getAnimatePath());

                //恢复为原来创建时长
                animateDuration = getDuration();
            }
        }

        super.onRestoreFromMemento(memento);

        //恢复曲线时长
        changeCurvesDur();
    }

    @Override
    protected void onSetEndTime(long endTime) {
        // Without a parent the time is stored but curves keep their scale.
        super.onSetEndTime(endTime);

        //在已添加到父节点情况下在生效
        if (getParent() != null)
            changeCurvesDur();
    }

    @Override
    protected void onSetStartTime(long startTime) {
        super.onSetStartTime(startTime);

        //在已添加到父节点情况下在生效
        if (getParent() != null)
            changeCurvesDur();
    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp timestamp) {
        // With no parent there is no face to animate.
        if (getParent() == null) {
            return;
        }

        if (strategy == null) {
            //判断是否有设置镜像属性

            if (isMirroredRepeat && getParent().getParent() instanceof VideoLayerMaterial) {
                //镜像属性时会结合曲线效果
                setStrategy(new CurveAnimateEffect(this));
            } else {
                //目前还是只对有镜像属性情况使用CurveAnimateEffect
                setStrategy(new DirectAnimateEffect(this));
            }
        }

        // Curves are evaluated in time local to this animation's start.
        long frameTime = timestamp.getPlayTime() - getStartTime();

        //根据曲线(X曲线，Y曲线....等曲线)和当前帧时间修改对应的属性
        applyCurves(xCurves, frameTime, CurveAnimator.AnimateType.X);
        applyCurves(yCurves, frameTime, CurveAnimator.AnimateType.Y);
        applyCurves(rotateCurves, frameTime, CurveAnimator.AnimateType.ROTATE);
        applyCurves(scaleCurves, frameTime, CurveAnimator.AnimateType.SCALE);
        applyCurves(alphaCurves, frameTime, CurveAnimator.AnimateType.ALPHA);

        //混合曲线
        applyCurves(mixCurves, frameTime, CurveAnimator.AnimateType.FILTER_MIX);
        //滤镜时间
        applyCurves(filterTimeCurves, frameTime, CurveAnimator.AnimateType.FILTER_TIME);
    }

    //重置变换及各层的动画值
    public void resetAnimateValues(BaseMaterial2 material) {
        // Clears every animated value the strategies can write: the transform, the enclosing
        // PIPWrapper, ShapeDecor and MaskDecor, and a texture or space main material.
        Transform transform = material.getTransform();
        if (transform != null) {
            transform.getAnimateTransform().reset();
        }

        // Each finder is run from the material through acceptAction and its match is cast; a null
        // match skips that reset.
        ParentClassFinder finder = new ParentClassFinder(PIPWrapper.class, material);
        material.acceptAction(finder);
        PIPWrapper wrapper = (PIPWrapper) finder.getMatched();
        if (wrapper != null) {
            wrapper.getAlphaScaleValue().reset();
        }

        ParentClassFinder holderFinder = new ParentClassFinder(ShapeDecor.class, material);
        material.acceptAction(holderFinder);
        ShapeDecor holder = (ShapeDecor) holderFinder.getMatched();
        if (holder != null) {
            holder.getAnimated().reset();
        }

        ParentClassFinder maskFinder = new ParentClassFinder(MaskDecor.class, material);
        material.acceptAction(maskFinder);
        MaskDecor maskDecor = (MaskDecor) maskFinder.getMatched();
        if (maskDecor != null) {
            maskDecor.getAnimated().reset();
        }

        // Texture and space main materials hold their own animated state, which the strategies can
        // also write.
        if (material.getMainMaterial() instanceof TextureMaterial) {
            TextureMaterial textureMaterial = (TextureMaterial) material.getMainMaterial();
            textureMaterial.getAnimated().reset();
        }

        if (material.getMainMaterial() instanceof SpaceMaterial) {
            SpaceMaterial spaceMaterial = (SpaceMaterial) material.getMainMaterial();
            spaceMaterial.getAnimated().reset();
        }

    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    public void setMirroredRepeat(boolean mirroredRepeat) {
        isMirroredRepeat = mirroredRepeat;
    }

    @Override
    protected void setParent(BaseMaterial2 parent) {
        super.setParent(parent);

        // Registers as observer and fits timing only once a type is set. The baseline is recorded
        // after fitting, so on the first attach a zero baseline keeps the fitting's time changes
        // from rescaling curves.
        if (parent != null && animationType != null) {
            parent.addObserver(this);
            moveTimeFromParent(parent);

            //恢复为原来创建时长
            animateDuration = getDuration();
        }
    }

    public void setStrategy(AnimateEffect strategy) {
        this.strategy = strategy;
    }

    @Override
    public void updatePlayTime(SyncTimestamp timestamp) {

        super.updatePlayTime(timestamp);

        BaseMaterial2 parent = getParent();

        // Works only for FRAME time bases. hasCurrentTime becomes true if any sibling animation
        // covers the play time; isLastAnimate ends true only when this is the last AnimateMaterial
        // in the parent's list, so exactly one animation resets per frame. Example: A at 0–1000
        // and B at 2000–3000 at time 1500 lets B reset the parent's face.
        if (parent != null && timestamp.getTimeBase() == SyncTimestamp.TimeBase.FRAME) {
            //查看当前动画是否为动画组的最后一个动画
            //判断其他动画有无符合当前时间点
            boolean isLastAnimate = false;
            boolean hasCurrentTime = false;
            for (int i = 0; i < parent.getMaterialSize(); i++) {
                BaseMaterial2 sibling = parent.getMaterial(i);
                if (sibling instanceof AnimateMaterial) {
                    if (!hasCurrentTime) {
                        hasCurrentTime = sibling.contains(timestamp.getPlayTime());
                    }
                    isLastAnimate = sibling == this;
                }
            }

            //当动画时间处于间隙时，保证动画复位
            if (!hasCurrentTime && isLastAnimate) {
                //重置动画
                resetAnimateValues(parent.getNodeFace());
            }
        }
    }
}
