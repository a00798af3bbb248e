/*
 * Supplies the timing, transition, animation, filter and effect choices for the NORMAL_1 to
 * NORMAL_5 slide templates as overrides of SlideTemplateBuilder hooks, each branching on the
 * inherited type. preBuildAboutTime fills baseTime, offset and videoOffset, which getMediaDuration
 * and getMaxTransTime then read, so it must run first. Lookups that cycle through arrays use index
 * modulo the array length, so any non-negative index is valid. Types without an entry get null or
 * an empty effect list.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MySlideMaterial;

public class NormalDurationBuilder extends SlideTemplateBuilder{
    /**
     * All 0 until preBuildAboutTime runs; NORMAL_2 and NORMAL_3 leave offset unchanged, which is 0
     * on a fresh instance.
     */
    private long baseTime;
    private long offset;
    private long videoOffset;
    public NormalDurationBuilder(MySlideMaterial slideMaterial) {
        super(slideMaterial);
    }

    @Override
    protected long getNormalTransTime() {
        return 700;
    }

    @Override
    protected long getFastTransTime() {
        return 500;
    }

    @Override
    protected long getSlowTransTime() {
        return 900;
    }

    @Override
    protected long getMaxTransTime() {
        return Math.min(baseTime,baseTime+offset)/2-50;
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

    private int baseAnimOrder[] = new int[]{1,2,3,4,5,6};
    private int baseAnimOrder2[] = new int[]{4,5,3,2,1,6};
    /**
     * Used only by NORMAL_4, cycled by index: index 6 gives 6 % 5 = 1, so SWIRL.
     */
    private GPUFilterType[] transTypeOrder = new GPUFilterType[]{GPUFilterType.ROTATE_SCALE,GPUFilterType.SWIRL,GPUFilterType.MORPH,GPUFilterType.DREAMY_ZOOM,GPUFilterType.WATER_DROP};
    @Override
    protected SlideTemplateBuilder.SlideTrans getSlideTrans(int index) {
        if(type == SlideTemplate.TemplateType.NORMAL_1){
            SlideTemplateBuilder.SlideTrans trans = new SlideTemplateBuilder.SlideTrans();
            trans.setType(GPUFilterType.FADE);
            return trans;
        }else if(type == SlideTemplate.TemplateType.NORMAL_4){
            SlideTemplateBuilder.SlideTrans trans = new SlideTemplateBuilder.SlideTrans();
            trans.setType(transTypeOrder[index % transTypeOrder.length]);
            return trans;
        }else if(type == SlideTemplate.TemplateType.NORMAL_5){
            SlideTemplateBuilder.SlideTrans trans = new SlideTemplateBuilder.SlideTrans();
            trans.setType(GPUFilterType.STEREO_VIEWER);
            return trans;
        }
        return null;
    }

    @Override
    protected VideoAnimBuilderType getSlideBaseAnim(int index) {
        if(type == SlideTemplate.TemplateType.NORMAL_1){
            return VideoAnimBuilderType.values()[index % 2 == 0?1:2];
        }else if(type == SlideTemplate.TemplateType.NORMAL_3){
            index = index % baseAnimOrder.length;
            return VideoAnimBuilderType.values()[baseAnimOrder[index]];
        }else if(type == SlideTemplate.TemplateType.NORMAL_4){
            index = index % baseAnimOrder2.length;
            return VideoAnimBuilderType.values()[baseAnimOrder2[index]];
        }else if(type == SlideTemplate.TemplateType.NORMAL_5){
            return VideoAnimBuilderType.values()[2];
        }
        return null;
    }

    @Override
    protected SlideTemplateBuilder.SlideAnim getSlideAnim(int index) {
        return null;
    }

    private String[] filterName2 = new String[]{"Film_05","Film_04","Film_03"};
    @Override
    public String getSlideFilterName(int index) {
        if(type == SlideTemplate.TemplateType.NORMAL_2){
            return filterName2[index % filterName2.length];
        }else if(type == SlideTemplate.TemplateType.NORMAL_5){
            if(index % 2 == 0){
                return "BW_01";
            }
        }
        return null;
    }

    @Override
    public List<SlideEffect> getSlideEffects() {
        // Rebuilt on each call; NORMAL_1 gets an empty list.
        List<SlideEffect> effects = new ArrayList<>();
        if(type == SlideTemplate.TemplateType.NORMAL_2){
            effects.add(new SlideEffect().setEffectName("flashlight").setSlideEffectMode(SlideEffect.SlideEffectMode.SLIDE));
            effects.add(new SlideEffect().setEffectName("tv_noise_01").setSlideEffectMode(SlideEffect.SlideEffectMode.FILL));
        }
        if(type == SlideTemplate.TemplateType.NORMAL_3){
            effects.add(new SlideEffect().setEffectName("glitter_04").setSlideEffectMode(SlideEffect.SlideEffectMode.LAYOUT_END));
            effects.add(new SlideEffect().setEffectName("glitter_01").setSlideEffectMode(SlideEffect.SlideEffectMode.SLIDE));
        }
        if(type == SlideTemplate.TemplateType.NORMAL_4){
            effects.add(new SlideEffect().setEffectName("Shift").setSlideEffectMode(SlideEffect.SlideEffectMode.LAYOUT_END));
            effects.add(new SlideEffect().setEffectName("gentle_01").setSlideEffectMode(SlideEffect.SlideEffectMode.SLIDE));
        }
        if(type == SlideTemplate.TemplateType.NORMAL_5){
            effects.add(new SlideEffect().setEffectName("Spooky").setSlideEffectMode(SlideEffect.SlideEffectMode.LAYOUT_END));
        }
        return effects;
    }

    @Override
    protected void preBuildAboutTime() {
        if(type == SlideTemplate.TemplateType.NORMAL_1){
            baseTime=1250;
            offset = 150;
            videoOffset=1500;
        }
        if(type == SlideTemplate.TemplateType.NORMAL_2){
            baseTime=1300;
            videoOffset=200;
        }
        if(type == SlideTemplate.TemplateType.NORMAL_3){
            baseTime=1800;
            videoOffset=200;
        }
        if(type == SlideTemplate.TemplateType.NORMAL_4){
            baseTime=2500;
            offset = 300;
            videoOffset=1500;
        }
        if(type == SlideTemplate.TemplateType.NORMAL_5){
            baseTime=2300;
            offset = -150;
            videoOffset=1500;
        }
    }
}
