package mobi.alriro.lib.filter.gpu.effect;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;

/**
 * A filter whose parameters can be adjusted and faded in or out over its time window.
 */
public interface FilterAdjustListener {

    void setStrategy(int type);

    void setFade(int fadeType, long startTime, long endTime);

    void filterAdjust(List<FilterConfig> configs);

    float getMinValue(String type);

    float getMaxValue(String type);

    float getDefaultValue(String type);
}
