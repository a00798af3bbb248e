/*
 * Holds a layout's chosen template type and its duration; both setters return this, so calls can
 * be chained.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate;

/**
 * <b>功能描述：</b>布局模板<br>
 */
public class LayoutTemplate {
    public enum TemplateType {
        NONE,
        ORDER,//顺序
        RANDOM_ORDER,//随机顺序
        FADE,//渐隐
        FADE_ORDER,//渐隐_顺序
        FADE_RANDOM,//渐隐_随机
        ZOOM,//放大缩小
        ZOOM_ORDER,//放大缩小_顺序
        ZOOM_RANDOM,//放大缩小_随机
        ZOOM_IN, //放大缩小_放大镜
        ZOOM_IN_ORDER, //放大缩小_放大镜_顺序
        ZOOM_IN_RANDOM  //放大缩小_放大镜_随机
    }


    /**
     * Defaults to NONE until setType is called.
     */
    private TemplateType type = TemplateType.NONE;

    /**
     * Written by LayoutTemplateBuilder.endBuild from the duration a builder computed.
     */
    private long duration;

    public LayoutTemplate setType(TemplateType type) {
        this.type = type;
        return this;
    }

    public TemplateType getType() {
        return type;
    }

    public LayoutTemplate setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getDuration() {
        return duration;
    }
}
