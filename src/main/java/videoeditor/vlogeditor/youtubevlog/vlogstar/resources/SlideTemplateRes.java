/*
 * Template resource that also stores its slide template type, which SlideTemplateManager sets per
 * item and matches on in getIndexByType.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate.SlideTemplate;

public class SlideTemplateRes extends TemplateRes {
    private SlideTemplate.TemplateType templateType;

    public void setTemplateType(SlideTemplate.TemplateType templateType) {
        this.templateType = templateType;
    }

    public SlideTemplate.TemplateType getTemplateType() {
        return templateType;
    }
}
