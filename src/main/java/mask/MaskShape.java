/*
 * Holds either an svg-path mask or a geometric mask. The svg form is built by fromSvg (directly,
 * or via fromAsset and fromJson), normalised to the origin, and round-trips through toJson.
 * Geometric subclasses supply buildShapePath instead. Drawing copies the path and maps it through
 * scale, rotation, the position and the interior-to-canvas ratio, then fills it in white with an
 * optional blur. Mementos store the transform fields plus the svg JSON, and restoreFromMemento
 * rebuilds the path from that JSON before handing over to subclasses.
 */
package mask;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Gravity;

import app.decor.MaskDecor;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.BaseMaskStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MaskShapeMeo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

import org.json.JSONException;
import org.json.JSONObject;

import svg.SvgPathParser;

/**
 * 遮罩的形状。
 * <p>
 * 拼图中的形状空间用svg路径做遮罩（fromSvg、fromAsset、fromJson），gravity为路径贴靠的边；
 * 遮罩装饰器用几何形状（子类）做遮罩：形状以position为中心，按scale缩放、rotation旋转，
 * 坐标为被遮罩素材的内部尺寸单位，maskRadius为边缘羽化的半径。
 */
public class MaskShape implements ObjectOriginator {

    /**
     * Captures the value of each d attribute that follows whitespace in the svg text.
     */
    private static final Pattern PATH_DATA = Pattern.compile("\\sd\\s*=\\s*\"([^\"]*)\"");

    protected MaskDecor maskDecor;

    // ======================== svg路径遮罩 ========================

    private Path path;

    private String pathString;

    private String type;

    private float left;

    private float top;

    private float width;

    private float height;

    /**
     * After normalisation, the longer side of the path's source box is scaled to this size.
     */
    private float refSize;

    /**
     * Round-trips through toJson and fromJson.
     */
    private int gravity = Gravity.NO_GRAVITY;

    // ======================== 装饰器遮罩 ========================

    protected PointF position;

    /**
     * Applied before rotation and translation in getShapeMatrix.
     */
    protected float scale = 1f;

    protected float rotation;

    protected int mode;

    protected float maskAngle;

    protected float maskRadius;

    /**
     * Moved together with position by postTranslate, and set to the same point when first
     * attached.
     */
    protected final PointF lineCentPoint = new PointF();

    /**
     * One paint is reused for every draw; getPaint changes its blur filter each time.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskShape() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public MaskShape(MaskDecor maskDecor) {
        this();
        attachTo(maskDecor);
    }

    /**
     * 由svg的路径数据创建遮罩；路径移到原点并缩放到较长边为refSize
     */
    public static MaskShape fromSvg(Context context, String pathString, String type, float left, float top,
                                    float width, float height, float refSize) {
        // A null path or a parse failure gives null rather than an exception.
        if (pathString == null) {
            return null;
        }
        Path p;
        try {
            p = new SvgPathParser().parse(pathString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        MaskShape shape = new MaskShape();
        shape.pathString = pathString;
        shape.type = type;
        shape.left = left;
        shape.top = top;
        shape.width = width;
        shape.height = height;
        shape.refSize = refSize;
        Matrix m = new Matrix();
        m.setTranslate(-left, -top);
        float max = Math.max(width, height);
        if (max > 0) {
            // Example: left 50, top 20, width 200, height 100 and refSize 400 scale by 2. The
            // point (250,120) then becomes (200,100) and finally (400,200). A zero-sized box skips
            // scaling and is only translated.
            m.postScale(refSize / max, refSize / max);
        }
        p.transform(m);
        shape.path = p;
        return shape;
    }

    /**
     * 由assets中的svg文件创建遮罩，文件中所有path的路径合在一起
     */
    public static MaskShape fromAsset(Context context, String assetName, float refSize) {
        // A missing context or name, an unreadable asset, a file with no path data, or unparsable
        // data all give null.
        if (context == null || assetName == null) {
            return null;
        }
        String svg;
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            svg = out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder data = new StringBuilder();
        Matcher matcher = PATH_DATA.matcher(svg);
        while (matcher.find()) {
            // All path data is joined with spaces, so every path in the file becomes one combined
            // path.
            data.append(matcher.group(1)).append(' ');
        }
        if (data.length() == 0) {
            return null;
        }
        String pathString = data.toString().trim();
        Path p;
        try {
            p = new SvgPathParser().parse(pathString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        RectF bounds = new RectF();
        p.computeBounds(bounds, false);
        // The parsed bounds become the source box, so fromSvg moves the combined shape to the
        // origin.
        return fromSvg(context, pathString, "asset", bounds.left, bounds.top, bounds.width(), bounds.height(), refSize);
    }

    public static MaskShape fromJson(JSONObject json, Context context, float refSize) throws JSONException {
        // pathString, left, top, width and height are required, and a missing one throws
        // JSONException. type falls back to svg, and refSize comes from the caller because toJson
        // never writes it.
        MaskShape shape = fromSvg(context, json.getString("pathString"), json.optString("type", "svg"),
                (float) json.getDouble("left"), (float) json.getDouble("top"),
                (float) json.getDouble("width"), (float) json.getDouble("height"), refSize);
        if (shape != null) {
            shape.gravity = json.optInt("gravity", Gravity.NO_GRAVITY);
        }
        return shape;
    }

    public JSONObject toJson() throws JSONException {
        // Geometric masks have no path data, so they serialise to null.
        if (pathString == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("pathString", pathString);
        json.put("type", type);
        json.put("left", left);
        json.put("top", top);
        json.put("width", width);
        json.put("height", height);
        json.put("gravity", gravity);
        return json;
    }

    public String getPathString() {
        return pathString;
    }

    /**
     * 路径贴靠的边（Gravity的值）
     */
    public int getShapeType() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * 形状的路径：svg遮罩为它的路径，几何遮罩为以原点为中心、未缩放旋转的形状
     */
    public Path getPath() {
        // An svg path is returned as stored; a geometric shape is rebuilt on every call.
        if (path != null) {
            return path;
        }
        return buildShapePath();
    }

    protected Path buildShapePath() {
        return new Path();
    }

    // ======================== 装饰器遮罩 ========================

    public void attachTo(MaskDecor maskDecor) {
        this.maskDecor = maskDecor;
        // The position is set only on the first attach, to the interior centre, and onAttach runs
        // only then. Re-attaching keeps the existing position.
        if (position == null && maskDecor != null) {
            position = new PointF(maskDecor.getInteriorWidth() / 2f, maskDecor.getInteriorHeight() / 2f);
            lineCentPoint.set(position);
            onAttach(maskDecor);
        }
    }

    /**
     * 第一次附加到装饰器时按素材的尺寸初始化形状
     */
    protected void onAttach(MaskDecor maskDecor) {
    }

    /**
     * 创建同一种形状的新对象
     */
    public MaskShape createSameKind() {
        // Only the svg fields are copied, with the path duplicated. The position, scale, rotation,
        // angle, radius and decorator are not copied.
        MaskShape shape = new MaskShape();
        shape.path = path == null ? null : new Path(path);
        shape.pathString = pathString;
        shape.type = type;
        shape.left = left;
        shape.top = top;
        shape.width = width;
        shape.height = height;
        shape.refSize = refSize;
        shape.gravity = gravity;
        return shape;
    }

    public PointF getPosition() {
        return position;
    }

    public void setPosition(float x, float y) {
        // Creates the point on demand, because an unattached shape has no position yet.
        if (position == null) {
            position = new PointF();
        }
        position.set(x, y);
    }

    /**
     * 形状的中心
     */
    public PointF getCenter() {
        return position;
    }

    public void postTranslate(float dx, float dy) {
        if (position == null) {
            position = new PointF();
        }
        // Moves the shape and its line centre together so they stay the same distance apart.
        position.offset(dx, dy);
        lineCentPoint.offset(dx, dy);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotate() {
        return rotation;
    }

    public void postRotate(float degrees) {
        // Turns both the drawn shape and the mask angle by the same amount.
        rotation += degrees;
        maskAngle += degrees;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getMaskAngle() {
        return maskAngle;
    }

    public void setMaskAngle(float maskAngle) {
        this.maskAngle = maskAngle;
    }

    /**
     * 边缘羽化的半径
     */
    public float getMaskRadius() {
        return maskRadius;
    }

    public void setMaskRadius(float maskRadius) {
        this.maskRadius = maskRadius;
    }

    public PointF getLineCentPoint() {
        return lineCentPoint;
    }

    public void setLineCentPoint(float x, float y) {
        lineCentPoint.set(x, y);
    }

    public void updatePlayTime(SyncTimestamp timestamp) {
    }

    /**
     * 以素材内部尺寸为单位的形状到画布像素的变换
     */
    protected Matrix getShapeMatrix(Canvas canvas) {
        Matrix m = new Matrix();
        PointF center = position == null ? new PointF() : position;
        // The order is scale, then rotate, then move to the centre, then map interior units to
        // canvas pixels. Example: scale 2, rotation 90, centre (540,960), interior 1080 by 1920
        // and canvas 2160 by 3840 send the point (10,0) through (20,0), (0,20) and (540,980) to
        // (1080,1960).
        m.postScale(scale, scale);
        m.postRotate(rotation);
        m.postTranslate(center.x, center.y);
        // Without a decorator or with a zero-sized interior, the shape is drawn in interior units
        // unscaled.
        if (maskDecor != null && maskDecor.getInteriorWidth() > 0 && maskDecor.getInteriorHeight() > 0) {
            m.postScale(canvas.getWidth() / maskDecor.getInteriorWidth(),
                    canvas.getHeight() / maskDecor.getInteriorHeight());
        }
        return m;
    }

    protected Paint getPaint(Canvas canvas) {
        if (maskRadius > 0) {
            // The blur radius is given in interior units and converted to pixels by the width
            // ratio. A radius of 10 on an interior 1080 wide, drawn on a canvas 2160 wide, blurs
            // by 20 px.
            float ratio = maskDecor == null || maskDecor.getInteriorWidth() <= 0 ? 1f
                    : canvas.getWidth() / maskDecor.getInteriorWidth();
            paint.setMaskFilter(new BlurMaskFilter(maskRadius * ratio, BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(null);
        }
        return paint;
    }

    /**
     * 在遮罩画布上用白色画出形状，没画到的部分被遮住
     */
    public void draw(Canvas canvas) {
        // The path is copied so the transform does not alter the stored path.
        Path p = new Path(getPath());
        p.transform(getShapeMatrix(canvas));
        canvas.drawPath(p, getPaint(canvas));
    }

    public void release() {
        maskDecor = null;
    }

    // ======================== 备忘录 ========================

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    protected MaskShapeMeo.Kind getKind() {
        return MaskShapeMeo.Kind.PATH;
    }

    @Override
    public BaseMaskStyleMeo createMemento() {
        MaskShapeMeo meo = new MaskShapeMeo();
        meo.setKind(getKind());
        onCreateMemento(meo);
        return meo;
    }

    protected void onCreateMemento(MaskShapeMeo meo) {
        if (position != null) {
            meo.setPosition(new float[]{position.x, position.y});
        }
        meo.setScale(scale);
        meo.setRotation(rotation);
        meo.setMode(mode);
        meo.setMaskAngle(maskAngle);
        meo.setMaskRadius(maskRadius);
        meo.setLineCentPoint(new float[]{lineCentPoint.x, lineCentPoint.y});
        try {
            JSONObject json = toJson();
            // A geometric shape stores a null path JSON.
            meo.setPathJson(json == null ? null : json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored.
        if (!(memento instanceof MaskShapeMeo)) {
            return;
        }
        MaskShapeMeo meo = (MaskShapeMeo) memento;
        float[] p = meo.getPosition();
        if (p != null && p.length >= 2) {
            setPosition(p[0], p[1]);
        }
        scale = meo.getScale();
        rotation = meo.getRotation();
        mode = meo.getMode();
        maskAngle = meo.getMaskAngle();
        maskRadius = meo.getMaskRadius();
        float[] c = meo.getLineCentPoint();
        if (c != null && c.length >= 2) {
            lineCentPoint.set(c[0], c[1]);
        }
        if (meo.getPathJson() != null) {
            try {
                // The context is null and the size is fixed at 2000, so refSize becomes 2000
                // whatever it was when saved.
                MaskShape shape = fromJson(new JSONObject(meo.getPathJson()), null, 2000f);
                if (shape != null) {
                    path = shape.path;
                    pathString = shape.pathString;
                    type = shape.type;
                    left = shape.left;
                    top = shape.top;
                    width = shape.width;
                    height = shape.height;
                    refSize = shape.refSize;
                    gravity = shape.gravity;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Subclasses restore their own fields after the base fields and path are in place.
        onRestoreFromMemento(meo);
    }

    protected void onRestoreFromMemento(MaskShapeMeo meo) {
    }
}
