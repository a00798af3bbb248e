/*
 * Background image that fills a square bitmap by repeating an asset image, and saves or restores
 * its settings through a BgTileImageMemento. The square is 800 pixels on a side, or 600 on devices
 * flagged as low-end.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.BgTileImageMemento;

public class BgTileImageRes extends BgImageRes {

    @Override
    public ObjectMemento createMemento() {
        // Records name, fit type, image file name, background type and display name.
        BgTileImageMemento res = new BgTileImageMemento();

        res.setName(getName());
        res.setFitType(getFitType());
        res.setImageFileName(getImageFileName());

        res.setBgType(getBgType());

        res.setShowName(getShowName());

        return res;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        int w = 800;
        int h = 800;

        // 600 by 600 ARGB_8888 takes 1,440,000 bytes instead of 2,560,000 for 800 by 800.
        if( VlogUApplication.isLowPhone){
            w = 600;
            h = 600;
        }

        Bitmap bmp = BitmapUtils.loadAssetBitmap(getResources(), imageFileName);

        // Fill a square bitmap by repeating the source image as a tile
        Bitmap resultBitmap =  Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // If the asset fails to load or is recycled, no shader is set and drawPaint fills the
        // square with the paint's plain colour instead.
        if (bmp != null && !bmp.isRecycled()) {
            Shader shaderM = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shaderM);
        }


        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawPaint(paint);
        // Drawing has already copied the tiles into the result, so the shader is cleared and the
        // source bitmap recycled.
        paint.setShader(null);

        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }

        return resultBitmap;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        // Any other memento type is ignored and leaves this resource unchanged.
        if(objectMemento instanceof BgTileImageMemento){

            BgTileImageMemento res = (BgTileImageMemento)objectMemento;
            setName(res.getName());

            setImageType(res.getImageType());
            setImageFileName(res.getImageFileName());
            setBgType(res.getBgType());
            setShowName(res.getShowName());
        }
    }
}
