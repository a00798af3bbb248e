/*
 * A slide material that holds a slide template, created as a new template in onIniMaterial and
 * replaceable through the setter.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials;

import biz.renvania.ffplayerlibx.materials.SlideMaterial;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate.SlideTemplate;

public class MySlideMaterial extends SlideMaterial {

    private SlideTemplate template;

    @Override
    protected void onIniMaterial() {
        super.onIniMaterial();
        template = new SlideTemplate();
    }

    public void setTemplate(SlideTemplate template) {
        this.template = template;
    }

    public SlideTemplate getTemplate() {
        return template;
    }
}
