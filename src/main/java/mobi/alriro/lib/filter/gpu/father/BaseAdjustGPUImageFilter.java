/*
 * Base for filters whose parameters come from a list of named FilterConfig entries and can fade in
 * or out over a time window. The constructor fills configs through the subclass's onInitConfig.
 * filterAdjust then runs the optional calculateAdjust step and hands the list to applyAdjust.
 * setFade stores the window and fade type that calculateCurrentPlayTime, handleAnimation and
 * isValidTime read. handleAnimation reports its chosen start and end values to the onStartAnimator
 * hook that subclasses override.
 */
package mobi.alriro.lib.filter.gpu.father;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.effect.FilterAdjustListener;

public abstract class BaseAdjustGPUImageFilter extends GPUImageFilter implements FilterAdjustListener {

    protected final List<FilterConfig> configs;
    protected final long animDuration = 1000;
    protected int strategyType = 0;
    protected long endTime;
    protected long startTime;
    protected int fadeType;

    public BaseAdjustGPUImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);

        configs = new ArrayList<>();
        // Runs inside the base constructor, so any subclass instance fields that the subclass
        // constructor assigns still hold their defaults here.
        onInitConfig(configs);
    }

    @Override
    public void setStrategy(int type) {
        this.strategyType = type;
    }

    @Override
    public void setFade(int fadeType, long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.fadeType = fadeType;
    }

    @Override
    public void filterAdjust(List<FilterConfig> configs) {
        // Strategy 1 is the only value that adds the calculateAdjust pass; any other value applies
        // the configs as given.
        if (strategyType == 1) {
            calculateAdjust(configs);
        }
        applyAdjust(configs);
    }

    public List<FilterConfig> getFilterConfigs() {
        return configs;
    }

    protected abstract void applyAdjust(List<FilterConfig> configs);

    protected void calculateAdjust(List<FilterConfig> configs) {
        // 子类可重写，在应用调整前修正配置值
    }

    protected abstract void onInitConfig(List<FilterConfig> configs);

    /**
     * Converts a clock time into a position within the fade. For type 2 with start 2000, end 5000
     * and time 3000, the result is 3000-5000+1000 = -1000, and the negative branch adds startTime
     * to give 1000. Type 1 subtracts startTime, and other types return the time unchanged.
     */
    protected float calculateCurrentPlayTime(float currentTime) {
        float localPlayTime = currentTime;
        if (fadeType == 2) {
            localPlayTime = currentTime - endTime + animDuration;
            if (localPlayTime < 0) {
                localPlayTime = startTime + localPlayTime;
            }
        } else if (fadeType == 1) {
            localPlayTime = currentTime - startTime;
            if (localPlayTime < 0) {
                localPlayTime = startTime + localPlayTime;
            }
        }
        return localPlayTime;
    }

    protected void handleAnimation(String filterName, int fadeType, float currentPlayTime, float progress) {
        // No fade type, or an empty or inverted window, means nothing is sent to onStartAnimator.
        if (fadeType == 0 || endTime - startTime <= 0) {
            return;
        }
        if (!TextUtils.isEmpty(filterName)) {
            float startValue = 0;
            float endValue = 0;
            // Only the first config with a matching name is used. If none matches, or type 3 falls
            // between its fade-in and fade-out spans, both values stay 0 and onStartAnimator still
            // runs.
            for (FilterConfig config : this.configs) {
                if (filterName.equals(config.getName())) {
                    if (fadeType == 1 && isValidTime(1, currentPlayTime)) {
                        startValue = config.getMinValue();
                        endValue = progress;
                    } else if (fadeType == 2 && isValidTime(2, currentPlayTime)) {
                        startValue = progress;
                        endValue = config.getMinValue();
                    } else if (fadeType == 3 && isValidTime(3, currentPlayTime)) {
                        if (currentPlayTime <= animDuration) { // fadeIn
                            startValue = config.getMinValue();
                            endValue = progress;
                        } else if (currentPlayTime >= endTime - startTime - animDuration && currentPlayTime <= endTime - startTime) { // fadeOut
                            startValue = progress;
                            endValue = config.getMinValue();
                        }
                    }
                    break;
                }
            }
            onStartAnimator(filterName, startValue, endValue, currentPlayTime, animDuration);
        }
    }

    protected boolean isValidTime(int state, float currentPlayTime) {
        return (state == 1 && currentPlayTime <= animDuration)
                || (state == 2 && currentPlayTime >= endTime - startTime - animDuration)
                || (state == 3 && currentPlayTime <= endTime - startTime);
    }

    protected void onStartAnimator(String filterName, float startValue, float endValue, float currentPlayTime, long duration) {
    }
}
