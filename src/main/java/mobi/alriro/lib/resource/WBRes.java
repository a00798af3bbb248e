/*
 * Describes one list item: its display fields, a purchase key and where its icon lives.
 * getIconBitmap reads iconType to pick the source, using iconID for drawables and iconFileName for
 * assets and files; getAsyncIconBitmap and subclasses such as WBImageRes build on it and on
 * loadAsset. The context must be set before a drawable or asset icon can load; without it those
 * come back null.
 */
package mobi.alriro.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import mobi.alriro.lib.resource.buy.BuyMaterial;

/**
 * A named resource item shown in the lists: its icon comes from a drawable, an asset, a file or
 * the network, as iconType says.
 */
public class WBRes {

    /**
     * ONLINE and FILTERED have no loading branch in getIconBitmap, so icons of those types come
     * back null from this class.
     */
    public enum LocationType {
        RES, ASSERT, SDCARD, CACHE, ONLINE, FILTERED
    }

    protected Context context;
    protected String name;
    protected String iconFileName;
    /**
     * -1 marks no drawable; getIconBitmap returns null for a RES icon still at this value.
     */
    protected int iconID = -1;
    protected LocationType iconType;
    /**
     * Set when the icon is produced later through getAsyncIconBitmap.
     */
    protected boolean asyncIcon;

    private String groupName;
    private String showText;
    private boolean isShowText;
    private int textColor;
    private int colorIcon;
    private boolean isNewValue;
    private String buyName;
    private BuyMaterial buyMaterial;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns null without a context, so the RES branch yields no icon instead of throwing.
     */
    public Resources getResources() {
        return context != null ? context.getResources() : null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public boolean isShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getColorIcon() {
        return colorIcon;
    }

    public void setColorIcon(int colorIcon) {
        this.colorIcon = colorIcon;
    }

    public boolean getIsNewValue() {
        return isNewValue;
    }

    public void setIsNewValue(boolean isNewValue) {
        this.isNewValue = isNewValue;
    }

    public String getBuyName() {
        return buyName;
    }

    public void setBuyName(String buyName) {
        this.buyName = buyName;
    }

    public BuyMaterial getBuyMaterial() {
        return buyMaterial;
    }

    public void setBuyMaterial(BuyMaterial buyMaterial) {
        this.buyMaterial = buyMaterial;
    }

    /**
     * Loads the icon from where iconType points; null when there is none or it cannot be read.
     */
    public Bitmap getIconBitmap() {
        if (iconType == null) {
            return null;
        }
        switch (iconType) {
            case RES:
                // Both the id and the resources are checked before decoding; decodeResource itself
                // returns null when the id does not decode to an image.
                return iconID == -1 || getResources() == null ? null
                        : BitmapFactory.decodeResource(getResources(), iconID);
            case ASSERT:
                return loadAsset(iconFileName);
            case SDCARD:
            case CACHE:
                // decodeFile returns null for a missing or unreadable file, so a bad path gives no
                // icon rather than an exception.
                return iconFileName == null ? null : BitmapFactory.decodeFile(iconFileName);
            default:
                return null;
        }
    }

    /**
     * Hands the icon to the listener; subclasses that build their icon in the background post it
     * when it is ready.
     */
    public void getAsyncIconBitmap(WBAsyncPostIconListener listener) {
        // In this class the icon is loaded on the calling thread and posted at once, possibly as
        // null; a null listener skips loading entirely.
        if (listener != null) {
            listener.postIcon(getIconBitmap());
        }
    }

    protected Bitmap loadAsset(String path) {
        if (path == null || context == null) {
            return null;
        }
        // Asset paths are relative to the assets root, so a leading slash is dropped:
        // "/icons/a.png" opens "icons/a.png".
        String assetPath = path.startsWith("/") ? path.substring(1) : path;
        // try-with-resources closes the stream even when decoding fails; any exception, such as a
        // missing asset, becomes a null icon.
        try (InputStream is = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            return null;
        }
    }
}
