package mobi.alriro.lib.filter.gpu.util;

import app.edit.FilterKind;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.effect.AdjustFilterFactory;
import mobi.alriro.lib.filter.gpu.effect.FilterAdjustListener;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

import java.util.EnumMap;
import java.util.Map;

/**
 * Facts about filter types that do not need a GL context.
 */
public class FilterTypeUtils {

    private static final Map<GPUFilterType, Boolean> fadeCache = new EnumMap<>(GPUFilterType.class);

    /**
     * True when the type's adjust filter can fade in and out, which only adjustable filters do
     * (they take a fade window through FilterAdjustListener). The filter is only built to be
     * looked at, never drawn; the answer is kept per type.
     */
    public static synchronized boolean isAllowedFade(GPUFilterType type) {
        if (type == null) {
            return false;
        }
        Boolean allowed = fadeCache.get(type);
        if (allowed == null) {
            GPUImageFilter filter = AdjustFilterFactory.createFilterForType(FilterKind.context, type);
            allowed = isAdjustable(filter);
            fadeCache.put(type, allowed);
        }
        return allowed;
    }

    private static boolean isAdjustable(GPUImageFilter filter) {
        if (filter instanceof FilterAdjustListener) {
            return true;
        }
        if (filter instanceof GPUImageFilterGroup) {
            for (GPUImageFilter child : ((GPUImageFilterGroup) filter).getMergedFilters()) {
                if (child instanceof FilterAdjustListener) {
                    return true;
                }
            }
        }
        return false;
    }
}
