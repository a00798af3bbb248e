/*
 * Provides a touch panel for picking the chroma-key colour of the selected material. Dragging on
 * the preview moves a colour point in the material's interior coordinates. The colour under that
 * point is read from a half-size snapshot of the material's texture and written to a
 * ChromaKeyDecor. The first drag with no decor present takes that snapshot on the `disposeTack`
 * executor and wraps the material in a new decor, either inside a PIP wrapper or in the parent's
 * child list. `updateTransformPanel` caches the screen quad's vertices, which drawing maps the
 * colour point onto. A touch that ends after moving triggers a draft save.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import app.decor.ChromaKeyDecor;
import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timeline.ParentClassFinder;
import timeline.QuadShape;

import video.source.ComposedVideoSource;

import utils.DensityUtil;
import utils.TaskExecutor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class ChromaKeyPanel extends MainTransformPanel {
    /**
     * Guards `createChromaKey` so a second drag cannot queue another snapshot while one is
     * pending; it is reset only inside the background callback.
     */
    private boolean createChroming;


    /**
     * Set when the panel hides, after the snapshot bitmap is recycled; `onPostTranslate` then
     * returns at once.
     */
    private boolean release;

    private ReplaceListener replaceListener;
    private Paint colorPaint;
    private Paint ringPaint;
    /**
     * Colour point used for drawing while no decor exists; `onInit` sets it to the centre of the
     * material's interior.
     */
    private PointF defColorLocationPoint = new PointF();

    private ChromaKeyDecor chromaKeyDecor;

    /**
     * Snapshot of the material's texture, flipped and corrected to the shape's aspect ratio at
     * half size; pixels are sampled from it as the colour point moves.
     */
    private Bitmap colorSelectBitmap;

    private float screenShapeWidth, screenShapeHeight;
    /**
     * Screen-space corners of the material quad, refilled on each `updateTransformPanel`; drawing
     * needs at least four and uses the first as origin.
     */
    private List<Vertex2d> vertex2ds;

    private Matrix matrix;
    /**
     * Maps interior coordinates to `colorSelectBitmap` pixels; it is only meaningful once a
     * snapshot has been built.
     */
    private Matrix shapeToBmpMatrix;

    private Drawable colorIconDrawable;
    private int thumbSize;


    private float touchCropButtonBorder;
    private int minDistance;
    private int touchOffset;
    private PointF centPoint;

    private boolean isMove;


    /**
     * Background executor from the editor; the drawable load, the shader setup and the snapshot
     * processing all run on it.
     */
    private TaskExecutor disposeTack;

    public ChromaKeyPanel(ProjectEditor timeLineView) {
        super(timeLineView);
        disposeTack = timeLineView.getDisposeTack();
    }

    public interface ReplaceListener {
        void onReplace(BaseMaterial2 material, BaseMaterial2 newMaterial);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Searches the selected material for an existing ChromaKeyDecor; the match is null when
        // none was found, and the panel then waits for the first drag to create one.
        ParentClassFinder finder = new ParentClassFinder(ChromaKeyDecor.class, selectMaterial);
        selectMaterial.acceptAction(finder);
        chromaKeyDecor = (ChromaKeyDecor) finder.getMatched();
        defColorLocationPoint.set(selectMaterial.getInteriorWidth() / 2f, selectMaterial.getInteriorHeight() / 2f);

        exteriorAlpha = 1.0f;

        round = DensityUtil.dip2px(context, 10);

        padding = DensityUtil.dip2px(context, 10);

        touchCropButtonBorder = DensityUtil.dip2px(context, 80);

        thumbSize = DensityUtil.dip2px(context, 20);


        touchOffset = DensityUtil.dip2px(context, 20);
        minDistance = DensityUtil.dip2px(context, 10f);

        centPoint = new PointF();

        DensityUtil.dip2px(context, 25);

        MediaPart mediaPart = selectMaterial.getMediaPart();
        if (mediaPart != null) {
            MediaSource content = mediaPart.getMediaSource();

            if (content instanceof ComposedVideoSource) {
                ComposedVideoSource source = (ComposedVideoSource) content;
                source.getRotation();
            }
        }


        // Thick stroke for the outer colour ring; it shows the key colour once a decor exists, and
        // a bitmap shader before that.
        colorPaint = new Paint();
        colorPaint.setStrokeWidth(DensityUtil.dip2px(context, 10));
        colorPaint.setStyle(Paint.Style.STROKE);

        ringPaint = new Paint();
        ringPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);

        vertex2ds = new ArrayList<>();
        matrix = new Matrix();
        shapeToBmpMatrix = new Matrix();

        // Loading the icon off the calling thread means `colorIconDrawable` may still be null on
        // the first draws, which drawing checks for.
        disposeTack.execute(()->{
            colorIconDrawable = context.getDrawable(R.drawable.icon_key);

            if (chromaKeyDecor == null) {
                setColorPaintShader();
            }
        });
    }

    /**
     * Builds the key on first use: it asks the texture for its pixels, then on the executor turns
     * them into the sampling bitmap and inserts a new decor. Only TextureMaterial main materials
     * are handled; for any other type nothing happens and `createChroming` stays true.
     */
    private void createChromaKey() {
        if (!createChroming) {
            createChroming = true;
            BaseMaterial2 material = getSelectMaterial().getMainMaterial();
            if (material instanceof TextureMaterial) {
                ((TextureMaterial) material).putToBitmap((material1, buffer, width, height) ->
                        disposeTack.execute(()-> {
                            BaseMaterial2 mainBaseMaterial = getSelectMaterial();
                            try {
                                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                bitmap.copyPixelsFromBuffer(buffer);
                                Matrix matrix = new Matrix();
                                // The negative Y scale flips the pixel rows vertically.
                                matrix.setScale(1f, -1f);
                                float rectAspectRatio = (float) width / (float) height;
                                // Corrects the bitmap to the shape's aspect ratio. Example: a
                                // 1920x1080 buffer (ratio 1.778) on a square shape gives 1.0/1.778
                                // = 0.5625 < 1, so X is scaled by 0.5625, and after halving the
                                // result is 540x540.
                                float viewAspectRatio = material1.getShape().getAspectRatio() / rectAspectRatio;
                                if (viewAspectRatio >= 1.0f) {
                                    matrix.postScale(1f, 1f / viewAspectRatio);
                                } else {
                                    matrix.postScale(viewAspectRatio, 1f);
                                }
                                matrix.postScale(0.5f, 0.5f);
                                colorSelectBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix
                                        , true);
                                // Scale from interior units to bitmap pixels; a 540-pixel bitmap
                                // over a 1080-wide interior gives 0.5.
                                float scaleX = colorSelectBitmap.getWidth()
                                        * 1f / mainBaseMaterial.getInteriorWidth();
                                float scaleY = colorSelectBitmap.getHeight()
                                        * 1f / mainBaseMaterial.getInteriorHeight();
                                shapeToBmpMatrix.setScale(scaleX, scaleY);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs even if bitmap creation fails, so the buffer from the
                                // callback is always cleared.
                                buffer.clear();
                            }

                            if (chromaKeyDecor == null) {
                                // A PIP wrapper keeps its place; only its content is swapped for a
                                // decor that wraps that content.
                                if (mainBaseMaterial instanceof PIPWrapper) {
                                    MaterialWrapper wrapper = (PIPWrapper) mainBaseMaterial;
                                    chromaKeyDecor = new ChromaKeyDecor(wrapper.getContent());
                                    wrapper.setContent(chromaKeyDecor);
                                } else {
                                    chromaKeyDecor = new ChromaKeyDecor(mainBaseMaterial);

                                    BaseMaterial2 parent = mainBaseMaterial.getParent();
                                    if (parent != null) {
                                        // mark the material changes so they are not saved to the draft
                                        ProjectX.ProjectEvent event = ProjectX.ProjectEvent.MATERIAL_CHANGE;
                                        event.setTag("cancel_save_to_draft");
                                        // Puts the decor at the original material's index so the
                                        // child order stays the same.
                                        int index = parent.getIndexOfChild(mainBaseMaterial);
                                        parent.delChild(mainBaseMaterial);
                                        event.setTag("cancel_save_to_draft");
                                        parent.addChild(index, chromaKeyDecor);

                                        if (replaceListener != null) {
                                            replaceListener.onReplace(mainBaseMaterial, chromaKeyDecor);
                                        }
                                    }
                                }
                            }
                            // Ending creation drops the placeholder shader, so the ring draws in
                            // the key colour from then on.
                            createChroming = false;
                            colorPaint.setShader(null);
                            // The panels reading the key (its strength bars) take up the new one.
                            projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                        }));
                // Render request sent immediately after asking the texture for its pixels, before
                // the background callback runs.
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
        }
    }

    /**
     * Euclidean distance between two points.
     */
    private float distance(PointF p1, PointF p2) {
        float dx = p2.x - p1.x;
        float dy = p2.y - p1.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private float lastDistance = -1;

    public void setReplaceListener(ReplaceListener listener) {
        this.replaceListener = listener;
    }


    @Override
    protected void drawReferenceLine(Canvas canvas) {
    }

    /**
     * Draws the picker at the colour point, which comes from the decor or else from the default
     * centre. It draws the key icon plus three circles: the 45 dp colour ring between white rings
     * at 40 and 50 dp. Nothing is drawn until the screen quad has been cached.
     */
    protected void onDrawMaskControl(Canvas canvas) {
        PointF locationPoint;
        if (chromaKeyDecor != null) {
            locationPoint = chromaKeyDecor.getColorPoint();
        } else {
            locationPoint = defColorLocationPoint;
        }

        if (locationPoint == null) {
            return;
        }

        if (vertex2ds.size() < 4) {
            return;
        }

        QuadShape exteriorShape = getScreenShape();

        float compositeAngle = exteriorShape.getAngle();
        Vertex2d vertex = vertex2ds.get(0);//起始点

        float screenEdgeWidth = exteriorShape.getFirstEdgeLength();


        // Screen pixels per interior unit along the first edge; a 540-pixel edge over a 1080-unit
        // interior gives 0.5.
        float screenRatio = screenEdgeWidth / selectMaterial.getInteriorWidth();


        float axisX = locationPoint.x;
        float axisY = locationPoint.y;
        float[] topPoint = new float[]{axisX, axisY - 10000};
        float[] leftPoint = new float[]{axisX - 10000, axisY};
        float[] bottomPoint = new float[]{axisX, axisY + 10000};
        float[] centerPoint = new float[]{axisX, axisY};

        // Order matters: scale into screen units, move to the first corner, then rotate about that
        // corner by the quad's angle. Example: interior (540, 960) at ratio 0.5 becomes (270, 480)
        // from the corner before rotation.
        matrix.reset();
        matrix.setScale(screenRatio, screenRatio);
        matrix.postTranslate(vertex.getX(), vertex.getY());
        matrix.postRotate(compositeAngle, vertex.getX(), vertex.getY());

        matrix.mapPoints(centerPoint);
        matrix.mapPoints(topPoint);
        matrix.mapPoints(leftPoint);
        matrix.mapPoints(bottomPoint);

        if (colorIconDrawable != null) {
            colorIconDrawable.setBounds((int) (centerPoint[0] - thumbSize / 2f),
                    (int) (centerPoint[1] - thumbSize / 2f),
                    (int) (centerPoint[0] + thumbSize / 2f),
                    (int) (centerPoint[1] + thumbSize / 2f));
            colorIconDrawable.draw(canvas);
            colorIconDrawable.setAlpha(exteriorPaint.getAlpha());
        }

        if (chromaKeyDecor != null) {
            int color = chromaKeyDecor.getColor();
            colorPaint.setColor(color);
        }
        // The picker fades together with the panel's exterior paint.
        colorPaint.setAlpha(exteriorPaint.getAlpha());
        ringPaint.setAlpha(exteriorPaint.getAlpha());

        canvas.drawCircle(centerPoint[0], centerPoint[1], DensityUtil.dip2px(context, 45), colorPaint);
        canvas.drawCircle(centerPoint[0], centerPoint[1], DensityUtil.dip2px(context, 40), ringPaint);
        canvas.drawCircle(centerPoint[0], centerPoint[1], DensityUtil.dip2px(context, 50), ringPaint);
    }

    /**
     * Loads the placeholder ring shader from a drawable, decoded at half size and tiled with
     * mirroring. If the stream fails, the paint keeps whatever shader it had.
     */
    private void setColorPaintShader() {
        Bitmap bitmap = null;
        try {
            int resId = R.drawable.color_0;
            InputStream in = context.getResources().openRawResource(resId);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            colorPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
        }
    }


    @Override
    protected void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Acts only on single-finger scrolls while the play time is inside the selected material.
        if (e1 != null
                && e1.getPointerCount() <= 1
                && selectMaterial.contains(touchView.getPlayTime().getPlayTime())) {
            shapeCanvasRect.width();
            Matrix matrix = new Matrix();
            matrix.postRotate(-screenShape.getAngle(), centPoint.x, centPoint.y);
            matrix.mapPoints(new float[]{e2.getX(), e2.getY()});
        }

    }

    @Override
    protected boolean confirmSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected boolean confirmScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 != null && e2 != null) {
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            }
        } else {
            return false;
        }

        return super.confirmScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    protected void onPostScale(float scaleX, float scaleY) {
    }

    @Override
    protected void onPostRotate(float rotate) {
    }

    @Override
    protected void onPostTranslate(float dx, float dy) {
        if (release) {
            return;
        }
        //设置颜色
        if (colorSelectBitmap != null && chromaKeyDecor != null) {
            float compositeAngle = getScreenShape().getAngle();
            float[] scale = selectMaterial.getTransform().getScale();
            Matrix matrix = new Matrix();
            // Undoes the quad's rotation and the material's transform scale so the delta is in
            // interior units. Example: a 10-pixel drag at scale 0.5 moves the point 20 units.
            matrix.setRotate(-compositeAngle);
            matrix.postScale(1f / scale[0], 1f / scale[1]);
            float[] location = new float[]{dx, dy};
            matrix.mapPoints(location);
            chromaKeyDecor.moveColorPoint(location[0], location[1]);

            if (colorSelectBitmap != null && !colorSelectBitmap.isRecycled()) {
                float[] flagLocation = new float[]{
                        chromaKeyDecor.getColorPoint().x, chromaKeyDecor.getColorPoint().y
                };
                shapeToBmpMatrix.mapPoints(flagLocation);
                int flagX = (int) flagLocation[0];
                int flagY = (int) flagLocation[1];

                // Clamps the sampled pixel into the bitmap. Example: (600, -2) on a 540x540 bitmap
                // is read at (539, 0).
                if (flagX < 0) {
                    flagX = 0;
                }
                if (flagX >= colorSelectBitmap.getWidth()) {
                    flagX = colorSelectBitmap.getWidth() - 1;
                }
                if (flagY < 0) {
                    flagY = 0;
                }
                if (flagY >= colorSelectBitmap.getHeight()) {
                    flagY = colorSelectBitmap.getHeight() - 1;
                }

                int pixel = colorSelectBitmap.getPixel(flagX, flagY);
                // The decor takes RGB as 0–1 floats; alpha is discarded.
                chromaKeyDecor.setColor(Color.red(pixel) / 255f,
                        Color.green(pixel) / 255f,
                        Color.blue(pixel) / 255f);
            }

            projectX.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        } else {
            createChromaKey();
        }
    }

    public ChromaKeyDecor getChromaKeyDecor() {
        return chromaKeyDecor;
    }

    /**
     * Removes the key and restores the undecorated material in its old slot, then brings back the
     * placeholder shader. For a non-PIP material, `selectMaterial` is pointed at the restored
     * content. The method does nothing when no decor is held.
     */
    public void delChromaKey() {

        if (chromaKeyDecor == null) {
            return;
        }

        setColorPaintShader();


        if (selectMaterial instanceof PIPWrapper) {
            MaterialWrapper wrapper = (PIPWrapper) selectMaterial;

            if (wrapper.getContent() instanceof ChromaKeyDecor) {
                wrapper.setContent(chromaKeyDecor.getContent());
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft"));
            }
        } else {
            BaseMaterial2 content = chromaKeyDecor.getContent();

            BaseMaterial2 parent = chromaKeyDecor.getParent();
            if (parent != null) {
                // mark the material changes so they are not saved to the draft
                ProjectX.ProjectEvent event = ProjectX.ProjectEvent.MATERIAL_CHANGE;
                event.setTag("cancel_save_to_draft");
                int index = parent.getIndexOfChild(chromaKeyDecor);

                parent.delChild(chromaKeyDecor);
                event.setTag("cancel_save_to_draft");
                parent.addChild(index, content);

                if (replaceListener != null) {
                    replaceListener.onReplace(chromaKeyDecor, content);
                }
            }
            selectMaterial = content;
        }

        // Clearing both fields means the next drag rebuilds the snapshot and creates a new decor.
        chromaKeyDecor = null;
        colorSelectBitmap = null;
    }

    @Override
    public void animHidePanel() {
        super.animHidePanel();

        // Set before recycling so that later translate callbacks stop sampling the bitmap.
        release = true;

        if (colorSelectBitmap != null) {
            colorSelectBitmap.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isMove = false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            isMove = true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (isMove) {
                projectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
            }
        }
        return true;
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
        super.drawBorderExterior(canvas);
        // The picker is drawn after the base exterior so it sits on top.
        this.onDrawMaskControl(canvas);
    }

    @Override
    protected void updateTransformPanel() {
        super.updateTransformPanel();
        if (screenShape != null) {
            Vertex2d center = screenShape.getCenter();
            float axisX = center.getX();
            float axisY = center.getY();
            centPoint.x = axisX;
            centPoint.y = axisY;
            screenShapeWidth = screenShape.getFirstEdgeLength();
            screenShapeHeight = screenShape.getSecondEdgeLength();

            // Cleared before refilling so the list holds only the current quad's corners.
            vertex2ds.clear();
            Iterator<Vertex2d> iterator = screenShape.pointIterator();
            while (iterator.hasNext()) {
                Vertex2d vertex2d = iterator.next();
                vertex2ds.add(vertex2d);
            }
        }
    }
}
