/*
 * Describes one background choice, keeping its kind in bgType plus a display name and a group name
 * alongside what BackgroundRes holds. createMemento and restoreFromMemento copy state to and from
 * a BgImageMemento. The two bitmap getters load asset-located files themselves and pass other
 * locations to BackgroundRes.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.BgImageMemento;

public class BgImageRes extends BackgroundRes {
    /**
     * Defaults to IMAGE. BgImageManagerss overwrites it with COLOR for solid colors, or with the
     * passed bgType for image items.
     */
    private BgResType bgType = BgResType.IMAGE;
    private String showName;
    private String groupName;
    public String getGroupName() {
        return groupName;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public BgResType getBgType() {return bgType;}
    public void setBgType(BgResType type) {
        this.bgType = type;
    }

    @Override
    public ObjectMemento createMemento() {
        // The memento holds name, fit type, image type, image file name, bgType and showName. groupName is not
        // stored, so it does not survive a save and restore.
        BgImageMemento memento = new BgImageMemento();
        memento.setName(this.getName());
        memento.setFitType(this.getFitType());
        memento.setImageType(imageType);
        memento.setImageFileName(this.getImageFileName());
        memento.setBgType(bgType);
        memento.setShowName(showName);
        return memento;
    }



    /**
     * Returns 0 for every instance, so this value cannot tell two resources apart.
     */
    @Override
    public long getOriginatorMark() {
        return 0;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // A memento of any other type is ignored and leaves every field unchanged.
        if (memento instanceof BgImageMemento) {
            BgImageMemento imageMemento = (BgImageMemento) memento;
            this.setName(imageMemento.getName());
            this.setFitType(imageMemento.getFitType());
            this.setImageType(imageMemento.getImageType());
            this.setImageFileName(imageMemento.getImageFileName());
            showName = imageMemento.getShowName();
            bgType = imageMemento.getBgType();
        }
    }

    /**
     * Asset icons are read with BitmapUtils, which passes 2 to the sampled loader when
     * VlogUApplication.isLowPhone is set; icons at other locations use the BackgroundRes loader.
     */
    @Override
    public Bitmap getIconBitmap() {
        if(this.getIconType() == WBRes.LocationType.ASSERT){
            if (VlogUApplication.isLowPhone){
                return BitmapUtils.loadAssetBitmapSampled(this.getResources(), this.getIconFileName(),2);
            }else {
                return BitmapUtils.loadAssetBitmap(this.getResources(), this.getIconFileName());
            }
        }else {
            return super.getIconBitmap();
        }
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // A null imageType returns null before any comparison, so a resource without an image
        // location yields no bitmap; asset images follow the same low-phone rule as the icon.
        if(imageType == null) {
            return null;
        } else {
            if (imageType == WBRes.LocationType.ASSERT) {
                if (VlogUApplication.isLowPhone){
                    return BitmapUtils.loadAssetBitmapSampled(this.getResources(), imageFileName,2);
                }else {
                    return BitmapUtils.loadAssetBitmap(this.getResources(), imageFileName);
                }
            } else {
                return super.getLocalImageBitmap();
            }
        }
    }
    public String getShowName() {
        return showName;
    }
    public void setShowName(String showName) {
        this.showName = showName;
    }
}
