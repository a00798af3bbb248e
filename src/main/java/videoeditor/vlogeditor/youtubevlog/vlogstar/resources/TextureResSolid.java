/*
 * Extends an image resource so that icons and images stored as app assets are decoded here:
 * low-end phones get the sampled loader with factor 2, and other phones get the full loader. Every
 * other location type is left to the parent class. The class also acts as a snapshot originator:
 * createMemento copies its state into a BgImageMemento, and restoreFromMemento writes that state
 * back. The gradient and single-colour values are plain fields that only their getters and setters
 * touch.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.lib.resource.WBImageRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.BgImageMemento;

/**
 * Background resource that can hold a gradient (start/end colours) or a single colour alongside
 * its image. Only name, image type, fit type, file name, show name and background type survive a
 * memento round trip.
 */
public class TextureResSolid extends WBImageRes implements ObjectOriginator {
    /**
     * Gradient endpoints, stored as raw ints; nothing in this class reads them except the getters.
     */
    private int colorStart;
    private int colorEnd;
    private String showName;
    /**
     * Defaults to IMAGE, so a resource that never gets setBgType reports IMAGE, and so does any
     * memento taken from it.
     */
    private BgResType bgType = BgResType.IMAGE;
    /**
     * Single colour value, kept apart from the gradient pair; a restore from a memento leaves it
     * as it was.
     */
    private int color;

    @Override
    public Bitmap getIconBitmap() {
        // Only an ASSERT icon type is loaded from assets here; any other icon type, including
        // null, goes to the parent.
        if (getIconType() == LocationType.ASSERT) {
            // The isLowPhone flag alone chooses between the sampled and the full asset loader.
            if (VlogUApplication.isLowPhone) {
                return BitmapUtils.loadAssetBitmapSampled(getResources(), getIconFileName(), 2);
            } else {
                return BitmapUtils.loadAssetBitmap(getResources(), getIconFileName());
            }
        } else {
            return super.getIconBitmap();
        }
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // Unlike getIconBitmap, a null image type returns null here instead of falling through to
        // the parent.
        if (imageType == null) {
            return null;
        }
        if (imageType == LocationType.ASSERT) {
            if (VlogUApplication.isLowPhone) {
                return BitmapUtils.loadAssetBitmapSampled(getResources(), imageFileName, 2);
            } else {
                return BitmapUtils.loadAssetBitmap(getResources(), imageFileName);
            }
        } else {
            return super.getLocalImageBitmap();
        }
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public ObjectMemento createMemento() {
        // The snapshot holds name, image type, fit type, file name, background type and show name. The colour
        // fields are not part of it.
        BgImageMemento memento = new BgImageMemento();
        memento.setName(getName());
        memento.setImageType(imageType);
        memento.setFitType(getFitType());
        memento.setImageFileName(getImageFileName());
        memento.setBgType(bgType);
        memento.setShowName(showName);
        return memento;
    }

    @Override
    public long getOriginatorMark() {
        // Every instance reports the same mark, 0, so the mark cannot tell two of these resources
        // apart.
        return 0;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        // A memento of any other type is ignored, and every field keeps its current value.
        if (objectMemento instanceof BgImageMemento) {
            BgImageMemento memento = (BgImageMemento) objectMemento;
            setName(memento.getName());
            setImageType(memento.getImageType());
            setFitType(memento.getFitType());
            setImageFileName(memento.getImageFileName());
            showName = memento.getShowName();
            bgType = memento.getBgType();
        }
    }

    public BgResType getBgType() {

        return bgType;
    }

    public void setBgType(BgResType bgType) {
        this.bgType = bgType;
    }

    public int getColorStart() {
        return colorStart;
    }

    public int getColorEnd() {
        return colorEnd;
    }

    public void setColorStart(int colorStart) {
        this.colorStart = colorStart;
    }

    public void setColorEnd(int colorEnd) {
        this.colorEnd = colorEnd;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
