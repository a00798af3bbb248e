/*
 * Supplies per-template timing, animation, effect, filter and transition choices for the slow
 * slideshow templates, picking each by the inherited template type and the slide position.
 * preBuildAboutTime fills baseTime, offset and videoOffset, which getMediaDuration and
 * getMaxTransTime then read, so those two give results built on zeros until it has run. Most
 * per-slide choices cycle through a fixed array by position modulo its length or alternate on even
 * and odd positions. A type with no branch in a method gets null, or an empty effect list.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MySlideMaterial;

public class SlowDurationBuilder extends SlideTemplateBuilder {

    /**
     * Shared length of every slide; even positions add offset and media type 1 adds videoOffset. A
     * type that assigns none of these keeps what the field already held, which is 0 on a new
     * builder.
     */
    private long baseTime;
    private long offset;
    private long videoOffset;
    
    /**
     * Ordinals into VideoAnimBuilderType.values(), so these depend on that enum's declaration
     * order.
     */
    private int baseAnimOrder2[] = new int[]{1,2,3,4,5,6};
    private int baseAnimOrder4[] = new int[]{3,4,5,6};
    private int baseAnimOrder6[] = new int[]{2,1,3,5,6,4};

    private String animNames4[] = new String[]{"Roll_1","Roll_2","Roll_4","Roll_5","Roll_6"};

    private GPUFilterType transTypeOrder[] = new GPUFilterType[]{
            GPUFilterType.BURN,
            GPUFilterType.COLOR_PHASE,
            GPUFilterType.FADE_GRAY_SCALE,
            GPUFilterType.MULTIPLY_BLEND,
    };


    public SlowDurationBuilder(MySlideMaterial slideMaterial) {
        super(slideMaterial);
    }

    @Override
    protected long getMaxTransTime() {
        // The shorter of the two alternating slide lengths, halved, less 50; for SLOW_1 min(3000,
        // 3200)/2 - 50 = 1450.
        return Math.min(baseTime,baseTime+offset)/2-50;
    }

    @Override
    protected long getNormalTransTime() {
        return 800;
    }

    @Override
    protected long getSlowTransTime() {
        return 1300;
    }

    @Override
    protected long getFastTransTime() {
        return 600;
    }

    @Override
    protected long getMediaDuration(int position,int mediaType) {
        // For SLOW_1, position 0 with media type 1 gives 3000 + 200 + 1500 = 4700, while position
        // 1 with another type gives 3000.
        long duration = baseTime;
        if (position %2 == 0) {
            duration += offset;
        }

        if (mediaType == 1 ) {
            duration += videoOffset;
        }
        return duration;
    }

    @Override
    protected SlideAnim getSlideAnim(int position) {
        if (type == SlideTemplate.TemplateType.SLOW_4) {
            // Position must be non-negative, since a negative remainder would index out of range;
            // position 7 gives 7 % 5 = 2, so "Roll_4".
            int p = position % animNames4.length;
            SlideAnim slideAnim = new SlideAnim();
            slideAnim.setAnimName(animNames4[p]);
            return slideAnim;
        }

        if (type == SlideTemplate.TemplateType.SLOW_5) {
            String animName = "";
            if (position %2 == 0) {
                animName = "Slide_1";
            } else {
                animName = "Slide_2";
            }

            SlideAnim slideAnim = new SlideAnim();
            slideAnim.setAnimName(animName);

            return slideAnim;
        }

        return null;
    }

    @Override
    protected VideoAnimBuilderType getSlideBaseAnim(int position) {
        if (type == SlideTemplate.TemplateType.SLOW_1) {
            if (position %2 == 0) {
                // Even positions take ordinal 1 and odd ones ordinal 2, so consecutive slides
                // alternate.
                return VideoAnimBuilderType.values()[1];
            } else {
                return VideoAnimBuilderType.values()[2];
            }
        }

        if (type == SlideTemplate.TemplateType.SLOW_2) {
            int p = position % baseAnimOrder2.length;
            return VideoAnimBuilderType.values()[baseAnimOrder2[p]];
        }

        if (type == SlideTemplate.TemplateType.SLOW_3) {
            return VideoAnimBuilderType.values()[1];
        }

        if (type == SlideTemplate.TemplateType.SLOW_4) {
            int p = position % baseAnimOrder4.length;
            return VideoAnimBuilderType.values()[baseAnimOrder4[p]];
        }

        if (type == SlideTemplate.TemplateType.SLOW_5) {
            if (position %2 == 0) {
                return VideoAnimBuilderType.values()[1];
            } else {
                return VideoAnimBuilderType.values()[2];
            }
        }

        if (type == SlideTemplate.TemplateType.SLOW_6) {
            // Position 4 gives 4 % 6 = 4, baseAnimOrder6[4] = 5, so the enum constant with ordinal
            // 5.
            int p = position % baseAnimOrder6.length;
            return VideoAnimBuilderType.values()[baseAnimOrder6[p]];
        }


        return null;
    }

    @Override
    public List<SlideEffect> getSlideEffects() {
        // A fresh list on each call, holding at most one effect; SLOW_6 and unknown types get it
        // empty.
        List<SlideEffect> effectList = new ArrayList<>();

        if (type == SlideTemplate.TemplateType.SLOW_1) {
            effectList.add(new SlideEffect()
                    .setEffectName("Disco")
                    .setSlideEffectMode(SlideEffect.SlideEffectMode.LAYOUT_END));
        }

        if (type == SlideTemplate.TemplateType.SLOW_2) {
            effectList.add(new SlideEffect()
                    .setEffectName("rain_01")
                    .setSlideEffectMode(SlideEffect.SlideEffectMode.FILL));
        }

        if (type == SlideTemplate.TemplateType.SLOW_3) {
            effectList.add(new SlideEffect()
                    .setEffectName("rays_01")
                    .setSlideEffectMode(SlideEffect.SlideEffectMode.SLIDE));
        }

        if (type == SlideTemplate.TemplateType.SLOW_4) {
            effectList.add(new SlideEffect()
                    .setEffectName("heartbeat_02")
                    .setSlideEffectMode(SlideEffect.SlideEffectMode.FILL));
        }

        if (type == SlideTemplate.TemplateType.SLOW_5) {
            effectList.add(new SlideEffect()
                    .setEffectName("fragment")
                    .setSlideEffectMode(SlideEffect.SlideEffectMode.LAYOUT_SLIDE));
        }

        return effectList;
    }

    @Override
    public String getSlideFilterName(int position) {
        // The position is ignored, so every SLOW_4 slide gets the same filter.
        if (type == SlideTemplate.TemplateType.SLOW_4) {
            return "Shade_03";
        }
        return null;
    }

    @Override
    protected SlideTrans getSlideTrans(int position) {
        if (type == SlideTemplate.TemplateType.SLOW_1) {
            SlideTrans slideTrans = new SlideTrans();
            slideTrans.setType(GPUFilterType.COLOUR_DISTANCE);
            return slideTrans;
        }

        if (type == SlideTemplate.TemplateType.SLOW_2) {
            SlideTrans slideTrans = new SlideTrans();
            slideTrans.setType(GPUFilterType.DIRECTION_ALWARP);
            return slideTrans;
        }

        if (type == SlideTemplate.TemplateType.SLOW_3) {
            SlideTrans slideTrans = new SlideTrans();
            slideTrans.setType(GPUFilterType.DOOR_WAY);
            return slideTrans;
        }

        if (type == SlideTemplate.TemplateType.SLOW_5) {
            SlideTrans slideTrans = new SlideTrans();
            // Cycles the four filters in transTypeOrder; position 5 gives 5 % 4 = 1, so
            // COLOR_PHASE.
            int p = position % transTypeOrder.length;
            slideTrans.setType(transTypeOrder[p]);
            return slideTrans;
        }

        if (type == SlideTemplate.TemplateType.SLOW_6) {
            SlideTrans slideTrans = new SlideTrans();
            slideTrans.setType(GPUFilterType.PINWHEEL);
            return slideTrans;
        }
        // SLOW_4 lands here, so it has no transition object.
        return null;
    }



    @Override
    protected void preBuildAboutTime() {

        // Each type sets only the fields it names; SLOW_2 through SLOW_4 leave offset alone and
        // SLOW_5 and SLOW_6 leave videoOffset alone.
        if (type == SlideTemplate.TemplateType.SLOW_1) {
            baseTime = 3000;
            offset = 200;
            videoOffset = 1500;
        }

        if (type == SlideTemplate.TemplateType.SLOW_2) {
            baseTime = 3500;
            videoOffset = 300;
        }

        if (type == SlideTemplate.TemplateType.SLOW_3) {
            baseTime = 3900;
            videoOffset = 300;
        }

        if (type == SlideTemplate.TemplateType.SLOW_4) {
            baseTime = 4000;
            videoOffset = 1500;
        }

        if (type == SlideTemplate.TemplateType.SLOW_5) {
            baseTime = 5000;
            offset = 300;
        }

        if (type == SlideTemplate.TemplateType.SLOW_6) {
            baseTime = 6000;
            offset = 500;
        }


    }
}
