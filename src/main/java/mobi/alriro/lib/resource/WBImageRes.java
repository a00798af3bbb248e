package mobi.alriro.lib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A resource that also carries a full-size image beside its icon.
 */
public class WBImageRes extends WBRes {

    public enum FitType {
        TILE, SCALE
    }

    protected String imageFileName;
    protected LocationType imageType;
    private FitType fitType;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public FitType getFitType() {
        return fitType;
    }

    public void setFitType(FitType fitType) {
        this.fitType = fitType;
    }

    /**
     * Loads the image from where imageType points; null when there is none or it cannot be read.
     */
    public Bitmap getLocalImageBitmap() {
        if (imageType == null || imageFileName == null) {
            return null;
        }
        switch (imageType) {
            case ASSERT:
                return loadAsset(imageFileName);
            case SDCARD:
            case CACHE:
                return BitmapFactory.decodeFile(imageFileName);
            default:
                return null;
        }
    }
}
