/*
 * Supplies the timing and styling choices for the FAST_1 to FAST_6 slide templates by overriding
 * hooks of SlideTemplateBuilder, each branching on the inherited type. preBuildAboutTime fills the
 * three timing fields, and both getMediaDuration and getMaxTransTime read them, so it must run
 * before either. The style hooks (base animation, animation, filter, effects) return null or an
 * empty list for any fast type that has no entry.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MySlideMaterial;

public class FastDurationBuilder extends SlideTemplateBuilder{
    /**
     * Timing fields stay 0 until preBuildAboutTime sets them; FAST_2 and FAST_3 never set offset,
     * so it keeps its earlier value, which is 0 on a fresh instance.
     */
    private long baseTime;
    private long offset;
    private long videoOffset;
    public FastDurationBuilder(MySlideMaterial slideMaterial) {
        super(slideMaterial);
    }

    @Override
    protected long getNormalTransTime() {
        return 300;
    }

    @Override
    protected long getFastTransTime() {
        return 200;
    }

    @Override
    protected long getSlowTransTime() {
        return 400;
    }

    @Override
    protected long getMediaDuration(int index, int type) {
        long res = baseTime;
        if(index%2==0){
            res+=offset;
        }
        // media type 1 is a video clip
        if(type == 1){
            res+=videoOffset;
        }
        return res;
    }

    @Override
    protected long getMaxTransTime() {
        return Math.min(baseTime,baseTime+offset)/2-50;
    }

    @Override
    protected SlideTemplateBuilder.SlideTrans getSlideTrans(int index) {
        return null;
    }


    private int baseAnimOrder[] = new int[]{5,3,2,1,4,6};
    @Override
    protected VideoAnimBuilderType getSlideBaseAnim(int index) {
        if(type == SlideTemplate.TemplateType.FAST_6){
            index = index % baseAnimOrder.length;
            return VideoAnimBuilderType.values()[baseAnimOrder[index]];
        }
        return null;
    }


    @Override
    protected SlideTemplateBuilder.SlideAnim getSlideAnim(int index) {
        if(type == SlideTemplate.TemplateType.FAST_3){
            SlideTemplateBuilder.SlideAnim slideAnim = new SlideTemplateBuilder.SlideAnim();
            slideAnim.setAnimName("Zoom_3");

            return slideAnim;
        }
        return null;
    }


    @Override
    public String getSlideFilterName(int index) {
        if(type == SlideTemplate.TemplateType.FAST_4){
            return "KUP_05";
        }
        return null;
    }

    @Override
    public List<SlideEffect> getSlideEffects() {
        // A new list is built on each call; FAST_1, FAST_5 and FAST_6 get it empty.
        List<SlideEffect> effects = new ArrayList<>();
        if(type == SlideTemplate.TemplateType.FAST_2){
            effects.add(new SlideEffect().setEffectName("heart_bubble").setSlideEffectMode(SlideEffect.SlideEffectMode.SLIDE));
        }
        if(type == SlideTemplate.TemplateType.FAST_3){
            effects.add(new SlideEffect().setEffectName("OffsetBlur").setSlideEffectMode(SlideEffect.SlideEffectMode.LAYOUT_END));
            effects.add(new SlideEffect().setEffectName("starry_01").setSlideEffectMode(SlideEffect.SlideEffectMode.LAYOUT_SLIDE));
        }
        if(type == SlideTemplate.TemplateType.FAST_4){
            effects.add(new SlideEffect().setEffectName("Disco").setSlideEffectMode(SlideEffect.SlideEffectMode.LAYOUT_END));
            effects.add(new SlideEffect().setEffectName("glitter_03").setSlideEffectMode(SlideEffect.SlideEffectMode.LAYOUT_SLIDE));
        }
        return effects;
    }

    @Override
    protected void preBuildAboutTime() {
        if(type == SlideTemplate.TemplateType.FAST_1){
            baseTime=300;
            offset=-50;
            videoOffset=1500;
        }
        if(type == SlideTemplate.TemplateType.FAST_2){
            baseTime=600;
            videoOffset=1500;
        }
        if(type == SlideTemplate.TemplateType.FAST_3){
            baseTime=900;
            videoOffset=1500;
        }
        if(type == SlideTemplate.TemplateType.FAST_4){
            baseTime=700;
            offset = 200;
            videoOffset=1500;
        }
        if(type == SlideTemplate.TemplateType.FAST_5){
            baseTime=600;
            offset = 150;
            videoOffset=1500;
        }
        if(type == SlideTemplate.TemplateType.FAST_6){
            baseTime=1150;
            offset = 150;
            videoOffset=1500;
        }
    }
}
