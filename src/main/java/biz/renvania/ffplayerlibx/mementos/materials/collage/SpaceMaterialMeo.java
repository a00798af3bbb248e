/*
 * Ties a space material together from a name, a delay time, one space style memento and one draw
 * decoration memento, each typed as an abstract base so any subclass fits. instanceMaterialObject
 * returns a new default SpaceMaterial without using these fields.
 */
package biz.renvania.ffplayerlibx.mementos.materials.collage;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 间距素材的备忘录
 */
public class SpaceMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private String spaceName;

    /**
     * A long with no unit stated here; it starts at zero.
     */
    private long delayUpdateTime;

    /**
     * Declared as the abstract base, so the concrete subclass stored here decides which SpaceStyle
     * its instanceSpaceStyle builds; for example, a ScrapSpaceStyleMeo yields a ScrapSpaceStyle.
     */
    private BaseSpaceStyleMeo spaceStyleMeo;

    private SpaceDrawDecorateMeo spaceDrawDecorateMeo;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new SpaceMaterial();
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public long getDelayUpdateTime() {
        return delayUpdateTime;
    }

    public void setDelayUpdateTime(long delayUpdateTime) {
        this.delayUpdateTime = delayUpdateTime;
    }

    public BaseSpaceStyleMeo getSpaceStyleMeo() {
        return spaceStyleMeo;
    }

    public void setSpaceStyleMeo(BaseSpaceStyleMeo spaceStyleMeo) {
        this.spaceStyleMeo = spaceStyleMeo;
    }

    public SpaceDrawDecorateMeo getSpaceDrawDecorateMeo() {
        return spaceDrawDecorateMeo;
    }

    public void setSpaceDrawDecorateMeo(SpaceDrawDecorateMeo spaceDrawDecorateMeo) {
        this.spaceDrawDecorateMeo = spaceDrawDecorateMeo;
    }
}
