/*
 * A collage layout material that holds the chosen template, its number and a list of input
 * materials. Whenever the layout's start or end time is set, the new time range is copied down to
 * every space child. It also reaches each space's own children and their media parts, so all cells
 * span the same time as the layout.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials;

import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import java.util.ArrayList;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.LayoutTemplate;

public class MyLayoutMaterial extends LayoutMaterial {

    //该值表示布局选中的是哪一个模板
    private int templateNumber;
    private LayoutTemplate template;
    //将输入的素材存放在里面
    private ArrayList<BaseMaterial2> inputMaterials;

    @Override
    protected void onIniMaterial() {
        super.onIniMaterial();
        template = new LayoutTemplate();
        inputMaterials = new ArrayList<>();
    }

    @Override
    protected void onSetEndTime(long l) {
        super.onSetEndTime(l);
        updateSpaceTime();
    }

    @Override
    protected void onSetStartTime(long l) {
        super.onSetStartTime(l);
        updateSpaceTime();
    }

    /**
     * Example: setting the layout to 0–5000 gives every space, its children and their media parts
     * 0–5000. Children that are not spaces are left alone.
     */
    protected void updateSpaceTime() {
        long start = getStartTime();
        long end = getEndTime();
        for (int i = 0; i < getChildSize(); i++) {
            BaseMaterial2 material = getChild(i);
            if (material instanceof SpaceMaterial) {
                SpaceMaterial space = (SpaceMaterial) material;
                for (int k = 0; k < space.getChildSize(); k++) {
                    BaseMaterial2 material1 = space.getChild(k);
                    material1.setStartTime(start);
                    material1.setEndTime(end);
                    if (material1.getMediaPart() != null) {
                        material1.getMediaPart().setStartTime(start);
                        material1.getMediaPart().setEndTime(end);
                    }
                }
                space.setStartTime(start);
                space.setEndTime(end);
            }
        }
    }

    public int getTemplateNumber() {
        return templateNumber;
    }

    public ArrayList<BaseMaterial2> getInputMaterials() {
        return inputMaterials;
    }

    public LayoutTemplate getTemplate() {
        return template;
    }

    public void setTemplateNumber(int templateNumber) {
        this.templateNumber = templateNumber;
    }

    public void setTemplate(LayoutTemplate template) {
        this.template = template;
    }
}
