/*
 * A background resource picked from the gallery. When uri is non-empty, the background is loaded
 * from it as a square bitmap; otherwise BackgroundRes loading applies. On low-end phones, asset
 * icons load with a sample factor of 2. The memento keeps the name and uri, with an empty image
 * file name and null image type, so a restored entry loads from its uri.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import app.bitmap.BitmapLoader;
import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.BgGalleryMemento;

public class BgGalleryImageRes extends BackgroundRes {
    private String uri;

    /**
     * Medium is checked before low, so 640 wins if both flags are set; 720 applies when neither is
     * set.
     */
    public static int getImageQuality() {
        if (VlogUApplication.isMediumPhone) {
            return  640;
        }
        if (VlogUApplication.isLowPhone) {
            return  540;
        }
        return  720;
    }

    @Override
    public Bitmap getIconBitmap() {
        // Only asset icons get the sampled path; other icon locations defer to the parent.
        if (getIconType() == WBRes.LocationType.ASSERT) {
            if (VlogUApplication.isLowPhone) {
                return BitmapUtils.loadAssetBitmapSampled(getResources(), getIconFileName(), 2);
            }
            return BitmapUtils.loadAssetBitmap(getResources(), getIconFileName());
        } else {
         return super.getIconBitmap();
        }
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        if (!TextUtils.isEmpty(uri)) {
            // getImageQuality is passed as the size argument, so the result depends on the device
            // flags read at call time.
            return BitmapLoader.loadSquareBitmap(context, Uri.parse(uri), getImageQuality());
        } else {
            return super.getLocalImageBitmap();
        }
    }

    /**
     * Returns 0 for every instance.
     */
    @Override
    public long getOriginatorMark() {
        return 0;
    }

    @Override
    public ObjectMemento createMemento() {
        BgGalleryMemento bgImageRes=new BgGalleryMemento();
        bgImageRes.setName(getName());
        // The empty file name and null type are written out so that restoring copies them back
        // onto the resource.
        bgImageRes.setImageFileName("");
        bgImageRes.setImageType(null);
        bgImageRes.setUri(uri);
        return bgImageRes;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Other memento types are ignored and leave the fields unchanged.
        if (memento instanceof BgGalleryMemento){
            BgGalleryMemento bgImageRes= (BgGalleryMemento) memento;
            setName(bgImageRes.getName());
            setImageFileName(bgImageRes.getImageFileName());
            setImageType(bgImageRes.getImageType());
            this.uri=bgImageRes.getUri();
        }
    }

    public String getUri() {
        return uri;
    }
    public void setUri(String uri) {
        this.uri = uri;
    }
}
