/*
 * Holds an ordered list of effect nodes that all share one transform matrix, and runs their
 * per-frame work from a mask. process can first derive one outline for the blur layers, then lets
 * every node compute its own path, on a background executor unless told to run inline. updateScale
 * reshapes the shared matrix, setPlayTime forwards the clock to the nodes, and the callback
 * signals that processing is finished.
 */
package app.effect;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

import utils.TaskExecutor;

/**
 * 绘制效果
 */
public class EffectGroup {

    private List<EffectNode> effects = new ArrayList<>();

    private boolean hasMaskEffect;

    /**
     * The same Matrix instance is given to every node, so updateScale reaches all of them without
     * re-adding anything.
     */
    private Matrix matrix = new Matrix();

    /**
     * NaN equals no value, so the first updateScale call always builds the matrix.
     */
    private float scale = Float.NaN;

    private Callback callback;

    private String name;

    /**
     * Dilation radius for the shared outline; 0 skips dilation.
     */
    private int thickness = 0;

    /**
     * When true, process and runAsync run their work on the caller's thread instead of the
     * executor.
     */
    private boolean runOnCurrentThread;

    private GPUFilterType filterType;

    private boolean removeEnabled;

    private int backgroundColor = Color.parseColor("#eaeaea");


    public EffectGroup addEffect(EffectNode effect) {
        effects.add(effect);
        // A blur node makes process trace the group-wide outline and pass it to every node.
        if (effect.isBlurLayer()) {
            hasMaskEffect = true;
        }
        effect.setMatrix(matrix);
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void applyFilter(GPUImageFilter filter) {

    }

    private TaskExecutor executor;

    protected TaskExecutor getExecutor() {
        if(executor == null) {
            executor = new TaskExecutor();
        }
        return executor;
    }

    public String getName() {
        return name;
    }

    public List<EffectNode> getEffects() {
        return effects;
    }

    public boolean hasMaskEffect() {
        return hasMaskEffect;
    }

    public boolean isRemoveEnabled() {
        return removeEnabled;
    }

    /**
     * 有没有画笔绘制层
     */
    public boolean hasDrawLayer() {
        // True when any node is a stroked outline effect; blur layers do not count.
        boolean has = false;
        for (EffectNode node : effects) {
            EffectNode.Effect effect = node.getEffect();
            if (effect instanceof EffectNode.BasePathEffect) {
                has = true;
            }
        }
        return has;
    }

    public void runAsync(Runnable runnable) {
        if (runOnCurrentThread) {
            runnable.run();
        } else {
            getExecutor().execute(runnable);
        }
    }

    /**
     * 设置背景颜色， 目前改变的是画笔颜色
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        for (EffectNode node : effects) {
            EffectNode.Effect effect = node.getEffect();
            // Only nodes already added are recoloured; nodes added later keep their own default
            // colour.
            if (effect instanceof EffectNode.BasePathEffect) {
                ((EffectNode.BasePathEffect) effect).setColor(backgroundColor);
            }
        }
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    public void setRunOnCurrentThread(boolean runOnCurrentThread) {
        this.runOnCurrentThread = runOnCurrentThread;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void enableRemove() {
        removeEnabled = true;
    }

    public interface Callback {
        void onDone();
    }

    public void process(byte[] bytes, int w, int h) {
        // An empty array returns at once, without calling the callback. When processing runs
        // async, the array is read later on the executor thread, so callers should not overwrite
        // it before onDone.
        if (bytes.length == 0) {
            return;
        }
        Runnable runnable = () -> {
            if(hasMaskEffect()) {
                byte[] mask = bytes;
                // This dilation only shapes the shared outline; each node below still receives the
                // original bytes.
                if (thickness != 0) {
                    mask = ContourUtils.dilate(mask, w, h, thickness);
                }
                List<float[]> alignPoints = ContourUtils.findContourPoints(mask, w, h);
                if (alignPoints.size() > 0) {
                    // The sampled points and the matrix-mapped path both go to each node: blur
                    // layers keep the path, and the shape layer rebuilds its own path from the
                    // points.
                    List<float[]> alignP = PathUtils.sample(alignPoints, 30);
                    Path path = PathUtils.createPath(alignP, true, 30);
                    if (matrix != null) {
                        path.transform(matrix);
                    }
                    for(EffectNode effect : effects) {
                        effect.applyPath(alignP, path);
                    }
                }
            }
            // Path layers trace their own outlines from the raw mask here, while blur layers do
            // nothing in this step.
            for(EffectNode effect : effects) {
                effect.process(bytes, w, h);
            }
            if(callback != null) {
                callback.onDone();
            }
        };
        if (!runOnCurrentThread) {
            getExecutor().execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Returns early when scale is unchanged. videoWidth is not part of that check, so a new width
     * with the same scale keeps the old matrix.
     */
    public void updateScale(float scale, float videoWidth) {
        if (this.scale == scale) {
            return;
        }
        // First maps the video width onto 2000 units, then squeezes one axis about (1000, 1000).
        // For example, videoWidth 1000 and scale 2 give a factor of 2, then y is halved, so (0, 0)
        // lands at (0, 500). A scale below 1 squeezes x by scale instead.
        float baseWidth = 2000f / videoWidth;
        matrix.reset();
        matrix.setScale(baseWidth, baseWidth);
        if (scale >= 1) {
            matrix.postScale(1, 1 / scale, 1000f, 1000f);
        } else {
            matrix.postScale(scale, 1, 1000f, 1000f);
        }
        this.scale = scale;
    }

    public void setPlayTime(long time) {
        for(EffectNode effectNode : effects) {
            effectNode.setPlayTime(time);
        }
    }
}
