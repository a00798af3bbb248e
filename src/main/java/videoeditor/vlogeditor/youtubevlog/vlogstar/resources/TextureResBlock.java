/*
 * Represents a tiled background. Its full bitmap is made by repeating a small asset image across a
 * fixed-size square, while its icon is the asset itself. It extends BgImageRes and overrides the
 * bg type and show name accessors, backing them with its own fields. It saves and restores through
 * BgImageMemento like the other texture resources. Colour values are held on the object but are
 * not written to the memento.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.BgImageMemento;

public class TextureResBlock extends BgImageRes {

    /**
     * Carries name, fit type, image file name, bg type and show name into a fresh memento.
     */
    @Override
    public ObjectMemento createMemento() {
        BgImageMemento memento = new BgImageMemento();
        memento.setName(getName());
        memento.setFitType(getFitType());
        memento.setImageFileName(getImageFileName());

        memento.setBgType(bgType);
        memento.setShowName(showName);
        return memento;
    }

    /**
     * Starts as IMAGE; TextureItemManager sets TILE on every block it builds.
     */
    private BgResType bgType = BgResType.IMAGE;

    private String showName;
    private int colorStart;
    private int colorEnd;
    private int color;

    /** Fills a square bitmap with the asset image repeated as a tile. */
    @Override
    public Bitmap getLocalImageBitmap() {
        // The side is 600 px on devices flagged isLowPhone and 800 px otherwise. An ARGB_8888
        // square of 600 takes 600*600*4 = 1,440,000 bytes; 800 takes 2,560,000.
        int bitID_Size;
        if (VlogUApplication.isLowPhone) {
            bitID_Size = 600;
        } else {
            bitID_Size = 800;
        }
        // The source is loaded through the full-size loader whatever the device flag; only the
        // output square shrinks on low-end devices.
        Bitmap bit = BitmapUtils.loadAssetBitmap(getResources(), imageFileName);

        Bitmap newBitmap = Bitmap.createBitmap(bitID_Size, bitID_Size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // If loading failed or the source is already recycled, no shader is set, and drawPaint
        // fills the square with the paint's plain colour instead of the texture.
        if (bit != null && bit.isRecycled() == false) {
            paint.setShader(new BitmapShader(bit, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }

        paint.setAntiAlias(true);
        Canvas can = new Canvas(newBitmap);
        // drawPaint covers the whole canvas, and REPEAT on both axes tiles the source from the
        // top-left corner. A 100x100 source, for instance, repeats 8 times across and 8 times down
        // an 800 square.
        can.drawPaint(paint);
        // Drawing has already copied the pixels into newBitmap, so the shader can be dropped and
        // the source recycled without affecting the result. Each call loads, draws and returns a
        // fresh bitmap for the caller to own.
        paint.setShader(null);
        if (bit != null && bit.isRecycled() == false) {
            bit.recycle();
        }
        return newBitmap;
    }

    @Override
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

    @Override
    public String getShowName() {
        return showName;
    }

    /**
     * A memento of any other class is ignored and nothing changes.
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

    @Override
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

    @Override
    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * Zero for every instance, so the mark cannot tell blocks apart.
     */
    @Override
    public long getOriginatorMark() {
        return 0;
    }


    /**
     * Unlike the full image, the icon is the raw asset, read through the sampled loader when
     * isLowPhone is set. Non-ASSERT icons go to BgImageRes.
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
