// Stand-in for the filter library's factory that builds the GL filter for a filter type: gives the
// filter object each type is drawn with (the adjust, blur, key, color, transform, mirror and
// effect filters by type, a plain filter for the others); the filters themselves draw nothing.
package mobi.alriro.lib.filter.gpu.effect;

import android.content.Context;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageContrastFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageExposureFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.advance.GPUImageGaussianBlurFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.mirror.GPUImageMirrorFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageChromaKeyFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageColorFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageMotionBlurFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImagePixelationFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteFilter;

public class AdjustFilterFactory {

    /** A new filter for the type; a plain filter for null, NOFILTER and types drawn as-is here. */
    public static GPUImageFilter createFilterForType(Context context, GPUFilterType type) {
        if (type == null) {
            return new GPUImageFilter();
        }
        switch (type) {
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case CONTRAST:
                return new GPUImageContrastFilter();
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter();
            case EXPOSURE:
                return new GPUImageExposureFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case GAUSSIAN_BLUR:
                return new GPUImageGaussianBlurFilter();
            case MOTION_BLUR:
                return new GPUImageMotionBlurFilter();
            case PIXELATION:
                return new GPUImagePixelationFilter();
            case CHROMA_KEY:
                return new GPUImageChromaKeyFilter();
            case COLOR_MIX:
                return new GPUImageColorFilter();
            case TRANSFORM:
                return new GPUImageTransformFilter();
            case SPOOKY:
                return new GPUImageSpooky2Filter();
            case X_WARP:
                return new GPUImageXWarpFilter();
            case RIGHT_MIRROR:
                return new GPUImageMirrorFilter(GPUImageMirrorFilter.RIGHT_MIRROR_FILTER);
            case LEFT_MIRROR:
                return new GPUImageMirrorFilter(GPUImageMirrorFilter.LEFT_MIRROR_FILTER);
            case TOP_MIRROR:
                return new GPUImageMirrorFilter(GPUImageMirrorFilter.TOP_MIRROR_FILTER);
            case BOTTOM_MIRROR:
                return new GPUImageMirrorFilter(GPUImageMirrorFilter.BOTTOM_MIRROR_FILTER);
            case FOUR_LEFT_MIRROR:
                return new GPUImageMirrorFilter(GPUImageMirrorFilter.FOUR_LEFT_MIRROR_FILTER);
            case FOUR_RIGHT_MIRROR:
                return new GPUImageMirrorFilter(GPUImageMirrorFilter.FOUR_RIGHT_MIRROR_FILTER);
            default:
                return new GPUImageFilter();
        }
    }
}
