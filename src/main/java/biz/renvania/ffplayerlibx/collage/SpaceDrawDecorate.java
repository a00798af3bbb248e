/*
 * Base for decorations that a SpaceMaterial draws into an offscreen CanvasPainter. The painter
 * calls draw, which clears the canvas with a CLEAR-mode paint and then calls the subclass's
 * drawContent. refreshShape bumps mark, passes it to the painter as its play time, and caches the
 * parent's shape scaled about its centre by getScaleFactor; getShape returns that cache, or the
 * parent's shape until one exists. Mementos carry the id and drawToBg, with subclass state added
 * through newMemento, fillMemento and loadState. setParent must come first, since the size
 * supplier and the getShape fallback both dereference parent.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.RenderOptions;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.collage.SpaceDrawDecorateMeo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

import org.jetbrains.annotations.NotNull;

import painter.Painter;
import painter.CanvasPainter;
import geometry.FixedShapeSize;
import geometry.Shape;
import geometry.SizeSupplier;

/**
 * 绘制装饰
 *
 */
public abstract  class SpaceDrawDecorate implements ObjectOriginator {

    /***
     * 对象标记
     */
    protected String materialId;
    /**
     * 变化标记
     */
    protected long mark;
    /**
     * Set only by refreshShape when the parent shape has at least 4 vertices; while null, getShape
     * uses the parent's shape.
     */
    protected Shape cachedShape;

    /**
     * true = 绘制到背景， false = 绘制在前景
     */
    protected boolean drawToBg = true;

    protected SpaceMaterial parent;

    /**
     * CLEAR mode wipes every pixel to transparent when drawn with drawPaint.
     */
    protected final Paint clearPaint = new Paint();

    public SpaceDrawDecorate() {
        // A random UUID with its dashes removed; restoreFromMemento replaces it with the stored
        // id.
        materialId = UUID.randomUUID().toString().replaceAll("-", "");

        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Supplies a square side: the base width when the grandparent has no children, otherwise
        // 1.2 * sqrt(base area / children), capped at the base width. Example: base 1080x1920 with
        // 4 children gives sqrt(518400) = 720, times 1.2 = 864; with 1 child, 1728 is capped to
        // 1080. The computed size is also stored in RenderOptions.
        sizeProvider = () -> {
            if(parent.getParent()!=null) {
                final Point basePt = RenderOptions.getInstance().getBaseSize();
                final Point player = new Point();
                final int childSize = Math.round(parent.getParent().getChildSize());
                if (childSize == 0) {
                    player.x = player.y = basePt.x;
                } else {
                    final int allSize = (int) Math.round(1.2f * (Math.sqrt((basePt.x * basePt.y / (double)childSize))));
                    final int size = allSize > basePt.x ? basePt.x : allSize;
                    player.x=player.y=size;
                }

                RenderOptions.getInstance().setCurrentSize(player);
                return player;
            }else{
                return  RenderOptions.getInstance().getBaseSize();
            }
        };


        final CanvasPainter renderer = new CanvasPainter(sizeProvider);
        // draw clears the canvas itself with clearPaint before each drawContent.
        renderer.setClearCanvas(false);
        renderer.setDrawCallback(this::draw);
        this.renderer = renderer;
    }

    /**
     * 复制装饰
     *
     * @return
     */
    public SpaceDrawDecorate duplicate() {
        return copy();
    }

    @NonNull
    @NotNull
    @Override
    public  SpaceDrawDecorateMeo createMemento() {
        // Common fields are written before the subclass's fillMemento runs.
        SpaceDrawDecorateMeo meo = newMemento();
        meo.setMaterialId(materialId);
        meo.setDrawToBg(drawToBg);
        fillMemento(meo);
        return meo;
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    /**
     * 创建memento
     *
     * @return
     */
    @NonNull
    protected abstract SpaceDrawDecorateMeo newMemento();

    /**
     * 复制装饰
     *
     * @return
     */
    public abstract SpaceDrawDecorate copy();

    /**
     * 填充memento
     *
     * @param objectMemento
     */
    protected abstract void fillMemento(@NonNull SpaceDrawDecorateMeo objectMemento);

    /**
     * 绘制内容
     *
     * @param canvas
     */
    public abstract void drawContent(@NonNull @NotNull Canvas canvas);

    /**
     * 加载状态
     *
     * @param meo
     */
    protected abstract void loadState(@NonNull SpaceDrawDecorateMeo meo);

    /**
     * 获取缩放比例因子
     *
     * @return 缩放比例因子
     */
    public abstract PointF getScaleFactor();

    protected Painter renderer;

    public void draw(@NonNull @NotNull Canvas canvas) {
        canvas.drawPaint(clearPaint);
        drawContent(canvas);
    }


    public Painter getRenderer() {
        return renderer;
    }

    public String getMaterialId() {
        return materialId;
    }

    protected SizeSupplier sizeProvider;

    public Shape getShape() {
        // Falls back to the parent's shape, so parent must be set if no shape has been cached.
        Shape shape = this.cachedShape;
        if (shape != null) {
            return shape;
        }
        return parent.getShape();
    }

    /**
     * 是否绘制到背景
     *
     * @return true = 绘制到背景， false = 绘制在前景
     */
    public boolean isDrawToBg() {
        return drawToBg;
    }

    /**
     * 更新形状
     */
    public void refreshShape() {
        // mark is incremented and handed to the renderer even when there is no parent.
        final long nextMark = ++mark;
        renderer.setPlayTime(nextMark);

        BaseMaterial2 parent = this.parent;
        if (parent == null) return;

        // 根据scaleFactor重绘形状
        final Shape pShape = parent.getShape();
        final int vertexCount = pShape.getVertexCount();
        // Parent shapes with fewer than 4 vertices leave the previous cached shape untouched.
        if (vertexCount>= 4) {
            List<Vertex3d> vertexList=new ArrayList<>();
            final Vertex2d pCenter = pShape.getCenter();
            final Matrix matrix = new Matrix();
            final PointF scaleFactor = getScaleFactor();
            // Scales about the parent's centre. Example: centre (100,100) with factor (0.5,0.5)
            // moves vertex (0,0) to (50,50); z is kept.
            matrix.setScale(scaleFactor.x, scaleFactor.y, pCenter.getX(), pCenter.getY());
            for (int i = 0; i < vertexCount; i++) {
                final Vertex3d vertex = pShape.getVertex(i);
                final float[] src = new float[]{vertex.getX(), vertex.getY()};
                final float[] dst = new float[2];
                matrix.mapPoints(dst, src);
                Vertex3d vertex3d=new Vertex3d(dst[0], dst[1],vertex.getZ());
                vertexList.add(vertex3d);
            }

            // The cached shape keeps the parent's width and height, and only its vertices are
            // scaled.
            FixedShapeSize shape = new FixedShapeSize(pShape.getWidth(), pShape.getHeight());
            shape.setVertices(vertexList);
            cachedShape = shape;
        }
    }

    public void setParent(SpaceMaterial parent) {
        this.parent = parent;
    }

    public void restoreFromMemento(@NonNull ObjectMemento objectMemento) {
        if (!(objectMemento instanceof SpaceDrawDecorateMeo)) {
            return;
        }
        SpaceDrawDecorateMeo styleMeo = (SpaceDrawDecorateMeo) objectMemento;
        // The stored id replaces the random one, so the restored decoration keeps its identity.
        this.materialId = styleMeo.getMaterialId();
        this.drawToBg = styleMeo.isDrawToBg();
        loadState(styleMeo);
    }
}
