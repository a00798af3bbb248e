/*
 * Draws and animates the dashed selection frame around the selected material on the editing
 * canvas, on top of a base transform panel. onInit builds the paints and sizes. For a material
 * inside a group, onInit also installs a converter that maps coordinates into the parent's canvas
 * space. updateTransformPanel rebuilds a padded, rounded, rotated path from screenShape and scales
 * it by animScale. animShowPanel and animHidePanel drive paint alpha and animScale frame by frame
 * through the touch view's runInMainAndRepaint. They share isHideAnimPlaying, so a show animation
 * stops once a hide starts. Touch handling records whether a drag happened and, on release, adds a
 * keyframe or asks for a draft save.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import app.playback.ProjectEditor;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.GroupMaterial;
import biz.renvania.ffplayerlibx.view.panel.TransformPanel;

import timeline.ShapeConverter;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;

import utils.DensityUtil;

public class MainTransformPanel extends TransformPanel {
    protected Context context;
    protected Paint interiorPaint;//内部边框画笔
    protected Paint exteriorPaint;//外部边框画笔
    protected Path path;//选中框的圆角矩形路径
    protected float round;//圆角半径
    protected float padding;//填充
    /**
     * Extra size in pixels the frame of a video material starts with in animShowPanel. It is
     * turned into the starting scale fromScale.
     */
    protected float animSize;//动画大小
    /**
     * Multiplier applied around the shape center in updateTransformPanel, only when
     * enableScaleAnim is set. A value of 1 leaves the frame at its natural size.
     */
    protected float animScale = 1.2f;//放大

    protected ProjectEditor projectX;
    private MyMaterialTouchView myTouchView;

    /**
     * Set by any ACTION_MOVE and cleared on every ACTION_UP. It decides whether a release records
     * a keyframe.
     */
    protected boolean isMoved;

    private boolean isEnableAnim = true;//全局动画开关,默认开
    private boolean enableScaleAnim = true;//缩放类型动画,默认开

    protected float lineWidth;//参考线的宽度
    protected float lineHeight;//参考线的长度
    /**
     * Endpoints of the four short reference-line stubs. drawReferenceLine recomputes them on every
     * draw from playRect.
     */
    private float bottomStopX;
    private float bottomStopY;
    private float bottomStartX;
    private float bottomStartY;
    private float topStopX;
    private float topStopY;
    private float topStartX;
    private float topStartY;
    private float rightStartX;
    private float rightStopX;
    private float rightStartY;
    private float rightStopY;
    private float leftStartX;
    private float leftStopX;
    private float leftStartY;
    private float leftStopY;
    protected Paint linePaint;//参考线画笔
    /**
     * The exterior paint's alpha is the interior alpha times this factor. At full opacity, 255 *
     * 0.3 = 76.5, which rounds to 77.
     */
    protected float exteriorAlpha = 0.3f;//外部画笔透明度系数
    //基础组件大小
    protected float width;//宽度
    protected float height;//高度

    protected float touchTestSize;//测试扩大区域


    public MainTransformPanel(ProjectEditor projectX) {
        super();
        this.projectX = projectX;
    }


    /**
     * True from the start of animHidePanel until its fade ends. While it is set, animShowPanel
     * refuses to start and any running show loop stops.
     */
    private boolean isHideAnimPlaying;//隐藏面板动画是否在进行中

    /**
     * Fades both paints from full to zero over 150 ms, re-posting one Runnable each frame. At the
     * end it asks the touch view to drop this panel. It does nothing when animation is disabled.
     */
    public void animHidePanel() {
        if (!isEnableAnim) {
            return;
        }
        isHideAnimPlaying = true;
        myTouchView.runInMainAndRepaint(new Runnable() {

            // The start time is taken on the first frame, not when the Runnable is posted, so a
            // delay before the first run does not shorten the fade.
            long startTime = -1;
            final long durationMs = 150;

            @Override
            public void run() {
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }
                // Elapsed time is clamped to the duration, so a late final frame still lands
                // exactly on alpha 0.
                double currentTime = Math.min(durationMs, System.currentTimeMillis() - startTime);
                // At 75 ms of 150, easeOut gives 255 * 0.875 ≈ 223.1, so alpha is (int)(255 -
                // 223.1) = 31.
                int alpha = (int) (255 - easeOut(currentTime, 0, 255, durationMs));
                interiorPaint.setAlpha(alpha);
                exteriorPaint.setAlpha(Math.round(alpha * exteriorAlpha));
                if (currentTime < durationMs) {
                    myTouchView.runInMainAndRepaint(this);
                } else {
                    myTouchView.delHideAnimPanel(MainTransformPanel.this);
                    isHideAnimPlaying = false;
                }
            }
        });
    }

    /**
     * 创建动画属性值(非线性)
     */
    public double easeOut(double time, double start, double end, double duration) {
        // Cubic ease-out. time becomes t = time/duration - 1, which runs from -1 to 0, and the
        // result is start + end * (t³ + 1), so end is the change, not the final value. Halfway, t
        // = -0.5 gives 87.5% of end.
        return end * ((time = time / duration - 1) * time * time + 1) + start;
    }

    /**
     * Without animation, it snaps straight to full opacity and scale 1. Otherwise it runs a 400 ms
     * fade-in combined with a scale animation.
     */
    public void animShowPanel() {
        if (!isEnableAnim) {
            interiorPaint.setAlpha(255);
            exteriorPaint.setAlpha(Math.round(exteriorAlpha * 255));
            animScale = 1f;
            updateTransformPanel();

            return;
        }

        // Skipped while the hide fade runs, so the two loops do not fight over the paint alpha.
        if (isHideAnimPlaying) {
            return;
        }

        // fromScale makes the frame start animSize pixels larger on its longest edge. A 200 px
        // edge with animSize 30 px gives 230/200 = 1.15.
        float shapeSize = Math.max(screenShape.getFirstEdgeLength(), screenShape.getSecondEdgeLength());
        final double fromScale = (animSize + shapeSize) / shapeSize;//动画起始缩放
        // Both paints are cleared before the first frame, so the frame does not flash at its old
        // alpha.
        exteriorPaint.setAlpha(0);//确保在animation显示前是透明的
        interiorPaint.setAlpha(0);

        //开始scale动画
        ValueAnimator scale1to2 = ValueAnimator.ofFloat(1, 1.07f);//从1到1.07的大小
        scale1to2.setDuration(200);
        scale1to2.setInterpolator(new AccelerateInterpolator());
        ValueAnimator scale2to1 = ValueAnimator.ofFloat(1.07f, 1.0f);//从1.07到1的大小
        scale2to1.setDuration(200);
        scale2to1.setInterpolator(new DecelerateInterpolator());

        myTouchView.runInMainAndRepaint(new Runnable() {
            long startTime = -1;
            final long durationMs = 400;

            @Override
            public void run() {
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }
                // Returning without re-posting ends the loop and leaves the paint alpha to the
                // hide animation.
                if (isHideAnimPlaying) {//如果隐藏了,结束动画
                    return;
                }
                double currentTime = Math.min(durationMs, System.currentTimeMillis() - startTime);
                float alpha = (float) easeOut(currentTime, 0, 255, durationMs);
                if (enableScaleAnim) {
                    if (selectMaterial.getMainMaterial() instanceof VideoTextureMaterial) {
                        //视频素材从放大状态缩回原大小
                        animScale = (float) (fromScale - easeOut(currentTime, 0, fromScale - 1, durationMs));
                    } else {
                        if (currentTime <= 200) {
                            scale1to2.setCurrentPlayTime((long) currentTime);
                            animScale = (float) scale1to2.getAnimatedValue();
                        } else {
                            scale2to1.setCurrentPlayTime((long) (currentTime - 200));
                            animScale = (float) scale2to1.getAnimatedValue();
                        }
                    }
                }
                // The path is rebuilt with the new animScale before the alpha changes, so the next
                // repaint shows both.
                updateTransformPanel();
                interiorPaint.setAlpha((int) alpha);
                exteriorPaint.setAlpha(Math.round(alpha * exteriorAlpha));

                if (currentTime < durationMs) {
                    myTouchView.runInMainAndRepaint(this);
                } else {
                    // The last frame forces the exact end state: full alpha and scale 1.
                    interiorPaint.setAlpha(255);
                    exteriorPaint.setAlpha(Math.round(exteriorAlpha * 255));
                    animScale = 1f;
                    updateTransformPanel();
                }
            }
        });
    }

    @Override
    protected boolean confirmSingleTapUp(MotionEvent event) {
        // A tap on a material that sits inside a group is never confirmed here.
        if (selectMaterial != null && selectMaterial.getParent() instanceof GroupMaterial) {
            return false;
        }
        return super.confirmSingleTapUp(event);
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
        canvas.drawPath(path, exteriorPaint);
    }

    @Override
    public void drawBorderInterior(Canvas canvas) {
        canvas.drawPath(path, interiorPaint);
    }

    //拖拽之中,画参考线
    @Override
    protected void drawReferenceLine(Canvas canvas) {
        //竖直参考线
        topStartX = (playRect.right + playRect.left) / 2f;
        topStartY = playRect.top;

        topStopX = (playRect.right + playRect.left) / 2f;
        topStopY = playRect.top + lineHeight;

        bottomStartX = (playRect.right + playRect.left) / 2f;
        bottomStartY = playRect.bottom;

        bottomStopX = (playRect.right + playRect.left) / 2f;
        bottomStopY = playRect.bottom - lineHeight;

        //水平参考线
        leftStartX = playRect.left;
        leftStartY = (playRect.bottom + playRect.top) / 2f;

        leftStopX = playRect.left + lineHeight;
        leftStopY = (playRect.bottom + playRect.top) / 2f;

        rightStartX = playRect.right - lineHeight;
        rightStartY = (playRect.bottom + playRect.top) / 2f;

        rightStopX = playRect.right;
        rightStopY = (playRect.bottom + playRect.top) / 2f;

        if (orientationEnum == TransformPanel.Orientation.HORIZONTAL_AND_VERTICAL) {
            drawHorizontalReferenceLine(canvas);//左右
            drawVerticalReferenceLine(canvas);//上下
        } else if (orientationEnum == TransformPanel.Orientation.HORIZONTAL) {
            drawHorizontalReferenceLine(canvas);//左右
        } else if (orientationEnum == TransformPanel.Orientation.VERTICAL) {
            drawVerticalReferenceLine(canvas);//上下
        }
    }

    protected void drawVerticalReferenceLine(Canvas canvas) {
        canvas.drawLine(topStartX, topStartY, topStopX, topStopY, linePaint);
        canvas.drawLine(bottomStartX, bottomStartY, bottomStopX, bottomStopY, linePaint);
    }

    protected void drawHorizontalReferenceLine(Canvas canvas) {
        canvas.drawLine(leftStartX, leftStartY, leftStopX, leftStopY, linePaint);
        canvas.drawLine(rightStartX, rightStartY, rightStopX, rightStopY, linePaint);
    }

    @Override
    protected void iniShapeCanvasRect() {
        // The path is rebuilt after the base class recomputes the canvas rect, so the frame
        // follows a resized canvas.
        super.iniShapeCanvasRect();
        updateTransformPanel();
    }

    /**
     * Dash and gap lengths for both border paints, 5 dp each.
     */
    private float fullLine;
    private float dottedLine;

    @Override
    protected void onInit() {
        super.onInit();
        //内部画笔初始化
        context = touchView.getContext();
        fullLine = DensityUtil.dip2px(context, 5);
        dottedLine = DensityUtil.dip2px(context, 5);
        interiorPaint = new Paint();
        interiorPaint.setStyle(Paint.Style.STROKE);
        interiorPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        interiorPaint.setColor(Color.parseColor("#ffffff"));
        interiorPaint.setAntiAlias(true);
        // Both border paints start fully transparent, so the frame stays invisible until
        // animShowPanel raises its alpha.
        interiorPaint.setAlpha(0);
        interiorPaint.setPathEffect(new DashPathEffect(new float[]{fullLine, dottedLine, fullLine, dottedLine}, 0));

        //外部画笔初始化
        exteriorPaint = new Paint();
        exteriorPaint.setStyle(Paint.Style.STROKE);
        exteriorPaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
        exteriorPaint.setColor(Color.parseColor("#ffffff"));
        exteriorPaint.setAntiAlias(true);
        exteriorPaint.setAlpha(0);
        exteriorPaint.setPathEffect(new DashPathEffect(new float[]{fullLine, dottedLine, fullLine, dottedLine}, 0));

        path = new Path();
        // Corner radius 6 dp, padding between shape and frame 8 dp, and oversize for the show
        // animation 10 dp.
        round = DensityUtil.dip2px(context, 6);//默认设置为6圆角
        padding = DensityUtil.dip2px(context, 8);
        animSize = DensityUtil.dip2px(context, 10);
        touchTestSize = DensityUtil.dip2px(context, 11);
        // myTouchView stays null when the touch view is of another type.
        if (touchView instanceof MyMaterialTouchView) {
            myTouchView = (MyMaterialTouchView) touchView;
        }

        //参考线
        lineWidth = DensityUtil.dip2px(context, 1);
        lineHeight = DensityUtil.dip2px(context, 40);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        linePaint.setColor(Color.parseColor("#4CFCD5"));
        linePaint.setAntiAlias(true);

        // For a material inside a group, the default measure is replaced by a converter that maps
        // points into the parent's canvas coordinates.
        if (selectMaterial.getParent() instanceof GroupMaterial) {
            measure = new ShapeConverter(selectMaterial) {
                @Override
                public Vertex2d convertCanvasSize(BaseMaterial2 baseMaterial2, Vertex2d vertex2d) {
                    // The material argument is ignored; the conversion always uses the selected
                    // material.
                    return convertParentSize(MainTransformPanel.this.selectMaterial, vertex2d);
                }

                //将素材内坐标换算到父素材所在的画布坐标
                private Vertex2d convertParentSize(BaseMaterial2 baseMaterial2, Vertex2d vertex2d) {
                    Vertex2d vertex;
                    BaseMaterial2 parentMaterial = baseMaterial2.getParent();
                    // A material without a parent gets its point back unchanged.
                    if (parentMaterial == null) {
                        return vertex2d;
                    }
                    Vertex2d center = parentMaterial.getShape().getCenter();
                    // The scale is the parent's larger side divided by 2000. A parent of 1000×500
                    // gives 0.5.
                    float scale = Math.max(parentMaterial.getShapeWidth(), parentMaterial.getShapeHeight()) / 2000F;
                    // The order matters: scale first, then move to the parent's center, then apply
                    // the material's own transform matrix.
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    matrix.postTranslate(center.getX(), center.getY());
                    matrix.postConcat(baseMaterial2.getTransform().getMatrix());
                    // A null vertex yields (0, 0), unmapped.
                    float[] values = {0, 0};
                    if (vertex2d != null) {
                        values = vertex2d.toArrays();
                        matrix.mapPoints(values);
                    }
                    vertex = new Vertex2d(values[0], values[1]);
                    return vertex;
                }
            };
        }
    }

    @Override
    protected void onPostScale(float scaleX, float scaleY) {
        // Video materials snap to exactly 1:1 when the x scale that would result lies within 0.008
        // of 1. A current 0.995 times 1.004 gives 0.99898, so it snaps. Only x is tested, but both
        // axes are reset.
        if (selectMaterial.getMainMaterial() instanceof VideoTextureMaterial) {
            //缩放接近原大小时吸附到1
            float[] scale = selectMaterial.getTransform().getScale();
            float totalScale = scale[0] * scaleX;
            if (Math.abs(1 - totalScale) < 0.008f) {
                selectMaterial.getTransform().setScale(1f, 1f);//确保素材一定是1:1的值当值在一定范围的时候
                return;
            }
            selectMaterial.getTransform().postScale(scaleX, scaleY);
        } else {
            super.onPostScale(scaleX, scaleY);
        }
    }

    @Override
    protected void onReferenceLineChange(TransformPanel.Orientation orientation) {
        orientationEnum = orientation;
    }

    @Override
    protected void onScale(ScaleGestureDetector scaleGestureDetectors) {
        super.onScale(scaleGestureDetectors);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class handles the gesture first. The event is always reported as consumed.
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            isMoved = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isMoved) {
                // On a release after a drag, the panel adds a keyframe at the current play time.
                // Only when that fails does it request a draft save instead.
                if (selectMaterial != null) {
                    //添加关键帧
                    if (!projectX.addKeyframe(selectMaterial, touchView.getPlayTime())) {
                        //没加上关键帧的才需要保存草稿
                        projectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
                    }
                }
            }
            // Reset on every release, so a later tap without movement does not record a keyframe.
            isMoved = false;
        }
        return true;
    }

    public void setEnableAnim(boolean isEnableAnim) {
        this.isEnableAnim = isEnableAnim;
    }

    public void setEnableScaleAnim(boolean enableScaleAnim) {
        this.enableScaleAnim = enableScaleAnim;
    }

    @Override
    protected void updateTransformPanel() {
        // Returns early when the material has no parent, as after removal, leaving the path as it
        // was.
        if (selectMaterial.getParent() == null) return;//当material被remove之后的本地空指针检查
        super.updateTransformPanel();
        if (path != null) {
            path.reset();
            Vertex2d center = screenShape.getCenter();
            float centerx = center.getX();
            float centery = center.getY();
            // Half-edges plus padding place the frame padding pixels outside the shape. A 200×100
            // shape with 8 px padding gives a 216×116 rect.
            float y = (screenShape.getSecondEdgeLength() / 2f) + padding;//内边距
            float x = (screenShape.getFirstEdgeLength() / 2f) + padding;//内边距
            RectF rect = new RectF(centerx - x, centery - y, centerx + x, centery + y);
            path.addRoundRect(rect, round, round, Path.Direction.CCW);
            Matrix matrix = new Matrix();
            // Rotation and the optional animScale both pivot on the shape center, so the frame
            // stays centered while it turns and pulses.
            matrix.postRotate(screenShape.getAngle(), centerx, centery);
            if (enableScaleAnim) {
                matrix.postScale(animScale, animScale, center.getX(), center.getY());
            }
            path.transform(matrix);
            path.close();
        }
    }
}
