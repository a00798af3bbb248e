package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

/**
 * Saved background: the resource name, how the image fits and where the image file is.
 */
public abstract class BackgroundMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private String name;
    private WBImageRes.FitType fitType;
    private String imageFileName;
    private WBRes.LocationType imageType;

    /**
     * A fresh, empty resource of the kind this memento restores.
     */
    public abstract BackgroundRes createBackgroundRes();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WBImageRes.FitType getFitType() {
        return fitType;
    }

    public void setFitType(WBImageRes.FitType fitType) {
        this.fitType = fitType;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public WBRes.LocationType getImageType() {
        return imageType;
    }

    public void setImageType(WBRes.LocationType imageType) {
        this.imageType = imageType;
    }
}
