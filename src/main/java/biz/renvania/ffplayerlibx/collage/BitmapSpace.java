/*
 * Draws a texture bitmap, decoded from a local file path, fitted and centred inside the parent's
 * interior area, with a user offset and zoom applied on top. The canvas it draws on covers the
 * interior plus a margin of maxBitmapSize on every side. getScaleFactor reports that enlargement,
 * and drawContent undoes it before drawing. Only the texture name and the transform numbers go
 * into the memento, so loadState decodes the bitmap again from the path and then calls
 * refreshShape.
 */
package biz.renvania.ffplayerlibx.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import config.AppConfig;
import biz.renvania.ffplayerlibx.mementos.materials.collage.BitmapSpaceDecorateMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.SpaceDrawDecorateMeo;

import java.io.File;

/**
 * 图片填充
 *
 */
public class BitmapSpace extends SpaceDrawDecorate {

    /**
     * Decoded texture. A duplicate refers to this same Bitmap object rather than its own copy, so
     * once it is recycled drawContent skips drawing in all of them.
     */
    private Bitmap bitmap;

    private final Paint paint;

    public BitmapSpace() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    private String textureName;

    /**
     * Margin, in interior units, added on each side of the drawing space. loadState replaces a
     * non-positive stored value with 500, not with this 1500 default.
     */
    private float maxBitmapSize = 1500f;

    /**
     * User zoom around the interior centre. loadState maps a stored 0 to 1, so the canvas is never
     * scaled to nothing.
     */
    private float scaleX = 1f;

    private float scaleY = 1f;

    /**
     * User offset applied after the canvas is moved to the interior origin, in interior units.
     */
    private float translateX;

    private float translateY;

    /**
     * Returns the largest rect with the bitmap's aspect ratio that fits inside the area, centred
     * in it. For example, area 400x300 and bitmap 800x400 give scale min(0.5, 0.75) = 0.5, which
     * yields a 400x200 rect with left 0 and top 50.
     */
    private RectF fitRect(float areaWidth, float areaHeight, int bitmapWidth, int bitmapHeight) {
        // Any non-positive size makes the ratio meaningless, so the whole area is returned and the
        // bitmap is stretched to fill it.
        if (areaWidth <= 0f || areaHeight <= 0f || bitmapWidth <= 0 || bitmapHeight <= 0) {
            return new RectF(0f, 0f, areaWidth, areaHeight);
        }

        float scale = Math.min(areaWidth / bitmapWidth, areaHeight / bitmapHeight);
        float drawWidth = bitmapWidth * scale;
        float drawHeight = bitmapHeight * scale;
        float left = (areaWidth - drawWidth) / 2f;
        float top = (areaHeight - drawHeight) / 2f;
        return new RectF(left, top, left + drawWidth, top + drawHeight);
    }

    /**
     * 把旧/当前 texture 字段统一换成“本地路径”。
     * 兼容：
     * 1. "local_border_texture:///data/..." -> "/data/..."
     * 2. "/data/..." -> "/data/..."
     * 3. 其他 -> null
     */
    public static String texturePathOf(String texture) {
        if (TextUtils.isEmpty(texture)) {
            return null;
        }
        if (texture.startsWith("local_border_texture://")) {
            return texture.substring("local_border_texture://".length());
        }
        if (texture.startsWith("/")) {
            return texture;
        }
        return null;
    }

    /**
     * 直接从本地路径解码 bitmap
     */
    public static Bitmap decodeTexture(Context context, String texture) {
        // A value that texturePathOf does not recognise, such as a relative path, is still tried
        // as a file path as is. Null comes back for a missing context, an empty value or a file
        // that does not exist.
        if (context == null || TextUtils.isEmpty(texture)) {
            return null;
        }

        String path = texturePathOf(texture);
        if (TextUtils.isEmpty(path)) {
            path = texture;
        }

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        // BitmapFactory returns null when the file cannot be decoded. No options are passed, so
        // the image is decoded at its full size.
        return BitmapFactory.decodeFile(path);
    }

    @Override
    public SpaceDrawDecorate duplicate() {
        // The base copy is made first, and the fields here are filled in only when it really is a
        // BitmapSpace. The bitmap reference is shared, not copied.
        SpaceDrawDecorate spaceDrawDecorate = super.duplicate();
        if (spaceDrawDecorate instanceof BitmapSpace) {
            ((BitmapSpace) spaceDrawDecorate).textureName = textureName;
            ((BitmapSpace) spaceDrawDecorate).bitmap = bitmap;
            ((BitmapSpace) spaceDrawDecorate).maxBitmapSize = maxBitmapSize;
            ((BitmapSpace) spaceDrawDecorate).scaleX = scaleX;
            ((BitmapSpace) spaceDrawDecorate).scaleY = scaleY;
            ((BitmapSpace) spaceDrawDecorate).translateX = translateX;
            ((BitmapSpace) spaceDrawDecorate).translateY = translateY;
            ((BitmapSpace) spaceDrawDecorate).drawToBg = drawToBg;
        }
        return spaceDrawDecorate;
    }

    @Override
    public Object clone() {
        // Cloning goes through duplicate, so a clone carries the same state and the shared bitmap.
        return duplicate();
    }

    @Override
    protected SpaceDrawDecorateMeo newMemento() {
        return new BitmapSpaceDecorateMeo();
    }

    @Override
    public SpaceDrawDecorate copy() {
        // Returns a blank instance with default fields, unlike duplicate.
        return new BitmapSpace();
    }

    @Override
    protected void fillMemento(SpaceDrawDecorateMeo spaceDrawDecorateMeo) {
        // Any memento other than the bitmap type is ignored. The bitmap itself is not stored, only
        // its texture name.
        if (!(spaceDrawDecorateMeo instanceof BitmapSpaceDecorateMeo)) return;
        ((BitmapSpaceDecorateMeo) spaceDrawDecorateMeo).setTextureName(textureName);
        ((BitmapSpaceDecorateMeo) spaceDrawDecorateMeo).setMaxBitmapDrawSize(maxBitmapSize);
        ((BitmapSpaceDecorateMeo) spaceDrawDecorateMeo).setDrawScaleX(scaleX);
        ((BitmapSpaceDecorateMeo) spaceDrawDecorateMeo).setDrawScaleY(scaleY);
        ((BitmapSpaceDecorateMeo) spaceDrawDecorateMeo).setDrawTranslateX(translateX);
        ((BitmapSpaceDecorateMeo) spaceDrawDecorateMeo).setDrawTranslateY(translateY);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Nothing is drawn without a live bitmap or an attached parent, which getScaleFactor
        // reads.
        if (canvas == null || bitmap == null || bitmap.isRecycled() || parent == null) {
            return;
        }

        PointF scale = getScaleFactor();
        if (scale.x == 0f || scale.y == 0f) {
            return;
        }

        // Undo the caller's enlargement and move past the left and top margins, so the origin
        // lands on the interior's corner. For example, margin 1500 and interior width 1000 give a
        // factor of 4, so the 4000-unit padded width spans what 1000 canvas units covered before.
        canvas.scale(1f / scale.x, 1f / scale.y);
        canvas.translate(maxBitmapSize, maxBitmapSize);

        float width = parent.getInteriorWidth();
        float height = parent.getInteriorHeight();

        // The offset is applied before the zoom, and the zoom pivots on the interior centre in the
        // offset frame, so scaling keeps the moved bitmap centred where it sits.
        canvas.translate(translateX, translateY);
        canvas.scale(scaleX, scaleY, width / 2f, height / 2f);

        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = fitRect(width, height, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, src, dst, paint);
    }

    @Override
    protected void loadState(SpaceDrawDecorateMeo spaceDrawDecorateMeo) {
        if (!(spaceDrawDecorateMeo instanceof BitmapSpaceDecorateMeo)) return;

        this.textureName = ((BitmapSpaceDecorateMeo) spaceDrawDecorateMeo).getTextureName();
        // Non-positive stored margins fall back to 500 and zero scales fall back to 1, so
        // getScaleFactor and the canvas scale in drawContent stay usable.
        this.maxBitmapSize = ((BitmapSpaceDecorateMeo) spaceDrawDecorateMeo).getMaxBitmapDrawSize() <= 0f
                ? 500f
                : ((BitmapSpaceDecorateMeo) spaceDrawDecorateMeo).getMaxBitmapDrawSize();
        this.scaleX = ((BitmapSpaceDecorateMeo) spaceDrawDecorateMeo).getDrawScaleX() != 0f
                ? ((BitmapSpaceDecorateMeo) spaceDrawDecorateMeo).getDrawScaleX()
                : 1f;
        this.scaleY = ((BitmapSpaceDecorateMeo) spaceDrawDecorateMeo).getDrawScaleY() != 0f
                ? ((BitmapSpaceDecorateMeo) spaceDrawDecorateMeo).getDrawScaleY()
                : 1f;
        this.translateX = ((BitmapSpaceDecorateMeo) spaceDrawDecorateMeo).getDrawTranslateX();
        this.translateY = ((BitmapSpaceDecorateMeo) spaceDrawDecorateMeo).getDrawTranslateY();

        // The bitmap is decoded from disk here using the application context. A missing file
        // leaves it null, and drawContent then draws nothing.
        this.bitmap = decodeTexture(AppConfig.context, this.textureName);

        refreshShape();
    }

    @Override
    public PointF getScaleFactor() {
        PointF pointF = new PointF();
        // Ratio of the padded size to the interior size on each axis. For example, margin 1500 and
        // an interior of 1000 by 500 give (3000 + 1000) / 1000 = 4 and (3000 + 500) / 500 = 7.
        pointF.x = (maxBitmapSize * 2 + parent.getInteriorWidth()) / parent.getInteriorWidth();
        pointF.y = (maxBitmapSize * 2 + parent.getInteriorHeight()) / parent.getInteriorHeight();
        return pointF;
    }
}
