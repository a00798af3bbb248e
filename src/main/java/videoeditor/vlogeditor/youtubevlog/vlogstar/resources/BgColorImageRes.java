/*
 * A background resource whose picture is a single solid colour. Both the icon and the background
 * bitmap are made by filling a new ARGB_8888 bitmap with color. The memento saves name, background
 * type, show name and color so the choice can be saved and restored.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.BgColorImageMemento;

import utils.DensityUtil;

public class BgColorImageRes extends BgImageRes {
    protected int color;
    public int getColor() {
        return color;
    }
    public void setColor(int color) {
        this.color = color;
    }
    @Override
    public Bitmap getIconBitmap() {
        // The icon is 30 dp wide and 60 dp tall, converted to pixels for the context's screen.
        int dp30 = DensityUtil.dip2px(context,30.0F);
        int dp60 = DensityUtil.dip2px(context,60.0F);
        Bitmap bitmap = Bitmap.createBitmap(dp30,dp60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        return bitmap;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // A fixed 20 by 20 pixel bitmap, not density-dependent; it holds only one colour.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        return bitmap;
    }

    @Override
    public ObjectMemento createMemento() {
        BgColorImageMemento bgImageRes=new BgColorImageMemento();
        bgImageRes.setName(getName());
        bgImageRes.setBgType(getBgType());
        bgImageRes.setShowName(getShowName());
        bgImageRes.setColor(color);
        return bgImageRes;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored and leave every field unchanged.
        if (memento instanceof BgColorImageMemento){
            BgColorImageMemento bgImageRes= (BgColorImageMemento) memento;
            setName(bgImageRes.getName());
            setBgType(bgImageRes.getBgType());
            setShowName(bgImageRes.getShowName());
            this.color=bgImageRes.getColor();
        }
    }
}
