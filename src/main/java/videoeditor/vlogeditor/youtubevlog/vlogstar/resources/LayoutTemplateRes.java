/*
 * Adds one TemplateType to TemplateRes, which LayoutTemplateManager sets on each entry and
 * compares in getIndexByType.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.LayoutTemplate;

public class LayoutTemplateRes extends TemplateRes {

    private LayoutTemplate.TemplateType templateType;

    public LayoutTemplate.TemplateType getTemplateType() {
        return templateType;
    }

    public void setTemplateType(LayoutTemplate.TemplateType templateType) {
        this.templateType = templateType;
    }

}
