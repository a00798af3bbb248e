/*
 * Holds a chosen template type plus a duration value, with chaining setters, and groups the enum
 * values into fast, normal and slow arrays. The type defaults to FAST_5 until setType is called.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate;

public class SlideTemplate {
    public enum TemplateType {
        FAST_1,FAST_2,FAST_3,FAST_4,FAST_5,FAST_6,
        NORMAL_1,NORMAL_2,NORMAL_3,NORMAL_4,NORMAL_5,
        SLOW_1,SLOW_2,SLOW_3,SLOW_4,SLOW_5,SLOW_6,
    }
    private long duration;//媒体片段总时长
    /**
     * Read through getType; starts as FAST_5 when no type has been set.
     */
    private TemplateType type = TemplateType.FAST_5;
    /**
     * Each array lists its speed group in enum order, so fastType[i] is FAST_(i+1).
     */
    public static final TemplateType[] fastType = new TemplateType[]{TemplateType.FAST_1,TemplateType.FAST_2,TemplateType.FAST_3,TemplateType.FAST_4,TemplateType.FAST_5,TemplateType.FAST_6};
    public static final TemplateType[] normalType = new TemplateType[]{TemplateType.NORMAL_1,TemplateType.NORMAL_2,TemplateType.NORMAL_3,TemplateType.NORMAL_4,TemplateType.NORMAL_5};
    public static final TemplateType[] slowType = new TemplateType[]{TemplateType.SLOW_1,TemplateType.SLOW_2,TemplateType.SLOW_3,TemplateType.SLOW_4,TemplateType.SLOW_5,TemplateType.SLOW_6};
    public long getDuration() {
        return duration;
    }


    public TemplateType getType(){
        return type;
    }

    /**
     * Returns this so the call can be chained with setType.
     */
    public SlideTemplate setDuration(long duration) {
        this.duration = duration;
        return this;
    }
    public SlideTemplate setType(TemplateType type){
        this.type = type;
        return this;
    }
}
