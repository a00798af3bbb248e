/*
 * Represents a two-colour texture entry that carries a preview asset along with start and end
 * colours. Its image and icon bitmaps come from asset files. It can save and restore its state
 * through BgImageMemento. createMemento records name, fit type, image file, image type, bg type
 * and show name. restoreFromMemento applies name, image type, file name, show name and bg type.
 * The colour fields take part in neither step.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.BgImageMemento;

public class TextureResGradient extends WBImageRes implements ObjectOriginator {

    /**
     * Start, end and single colour are not copied into the memento, so after a restore they keep
     * their previous values.
     */
    @Override
    public ObjectMemento createMemento() {
        BgImageMemento memento = new BgImageMemento();
        memento.setName(getName());
        memento.setFitType(getFitType());
        memento.setImageFileName(getImageFileName());
        memento.setImageType(imageType);

        memento.setBgType(bgType);
        memento.setShowName(showName);
        return memento;
    }

    /**
     * IMAGE unless setBgType or a restored memento changes it; TextureItemManager passes IMAGE
     * explicitly.
     */
    private BgResType bgType = BgResType.IMAGE;

    private String showName;
    /**
     * Filled by TextureItemManager from parsed hex strings and read back through the getters; this
     * class's own bitmap methods never use them.
     */
    private int colorStart;
    private int colorEnd;
    private int color;

    public BgResType getBgType() {
        return bgType;
    }

    public int getColor() {
        return color;
    }

    public int getColorEnd() {
        return colorEnd;
    }

    public int getColorStart() {
        return colorStart;
    }

    public String getShowName() {
        return showName;
    }

    /**
     * Anything that is not a BgImageMemento is skipped, leaving the object unchanged.
     */
    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof BgImageMemento) {
            BgImageMemento m = (BgImageMemento) memento;
            setName(m.getName());
            setImageType(m.getImageType());
            setImageFileName(m.getImageFileName());

            showName = m.getShowName();
            bgType = m.getBgType();
        }
    }

    public void setBgType(BgResType bgType) {
        this.bgType = bgType;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorEnd(int colorEnd) {
        this.colorEnd = colorEnd;
    }

    public void setColorStart(int colorStart) {
        this.colorStart = colorStart;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * Every instance reports zero, so the mark is the same for all gradients.
     */
    @Override
    public long getOriginatorMark() {
        return 0;
    }

    /**
     * Returns null when no image type is set. ASSERT images use the sampled loader on devices
     * flagged isLowPhone and the full loader otherwise. Any other location type is left to
     * WBImageRes.
     */
    @Override
    public Bitmap getLocalImageBitmap() {
        if (imageType == null) {
            return null;
        }
        if (imageType == WBRes.LocationType.ASSERT) {
            if (VlogUApplication.isLowPhone) {
                return BitmapUtils.loadAssetBitmapSampled(getResources(), imageFileName, 2);
            } else {
                return BitmapUtils.loadAssetBitmap(getResources(), imageFileName);
            }
        }


        return super.getLocalImageBitmap();
    }

    /**
     * A null icon type does not equal ASSERT, so it falls through to the base class rather than
     * failing here.
     */
    @Override
    public Bitmap getIconBitmap() {
        if (getIconType() == WBRes.LocationType.ASSERT) {
            if (VlogUApplication.isLowPhone) {
                return BitmapUtils.loadAssetBitmapSampled(getResources(), getIconFileName(), 2);
            } else {
                return BitmapUtils.loadAssetBitmap(getResources(), getIconFileName());
            }
        }

        return super.getIconBitmap();
    }
}
