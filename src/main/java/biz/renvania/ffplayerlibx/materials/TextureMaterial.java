/*
 * A photo or video frame layer drawn from a texture, holding how that frame is cropped, mirrored,
 * flipped, padded at the edges and transformed inside the layer's shape. When a media part is set,
 * its source frame becomes the texture, and each later shape change rebuilds the crop from that
 * frame's size and the shape's size. Border drags resize the shape and, in CROP mode, move the
 * matching crop edge as well. Clone and memento hooks copy these settings, and putToBitmap queues
 * a pixel read that a caller takes with getTextureToBitmapRun and runs where a GL context is
 * current.
 */
package biz.renvania.ffplayerlibx.materials;

import android.graphics.RectF;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.animate.ScaleValue;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.EdgePixelMode;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.BorderAdjustable;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaItem;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.TextureMaterialMeo;

import java.nio.Buffer;
import java.nio.IntBuffer;

import media.FrameSource;
import render.RevisionTarget;
import geometry.CropMode;
import geometry.Shape;
import geometry.Transform;
import geometry.TransformBase;

/**
 * Texture layer (photo or video frame) with a crop (textureCrop) that tracks its shape. Dragging a
 * border in CROP mode shifts the crop so the visible texture does not stretch.
 */
public class TextureMaterial extends BaseMaterial implements BorderAdjustable {

    /**
     * Only stored, copied and saved here; null until setEdgePixelMode or a memento restore sets
     * it.
     */
    private EdgePixelMode edgePixelMode;

    /**
     * Starts as CROP; the border drags read it to decide whether the crop follows the shape.
     */
    private CropMode fillType;

    /**
     * 纹理镜像
     */
    private boolean textureMirror;
    /**
     * 纹理翻转
     */
    private boolean textureFlip;

    private ScaleValue alphaAnimated;

    /**
     * Crop of the frame inside the shape; replaced, not edited, on each shape change while a frame
     * source is set. Mirror and flip are held on it as well as in the two flags above.
     */
    private TransformBase textureCrop;

    private FrameSource textureMediaPart;

    /**
     * Copied by clones and mementos as three sets of nine values: translation, scale and rotation.
     */
    private Transform textureTransform; // 图片纹理变换（scale、rotate、transform）


    /**
     * 读取纹理像素的操作，取出后清空
     */
    private Runnable textureToBitmapRun;

    /**
     * Until onSetShape runs with a frame source, the crop built here knows only the fill mode, not
     * the frame or shape size.
     */
    @Override
    protected void onIniMaterial() {
        fillType = CropMode.CROP;
        textureCrop = new TransformBase(fillType);
        textureTransform = new Transform();
        alphaAnimated = new ScaleValue();
    }

    @Override
    protected void onSetMediaPart(MediaPart mediaPart) {
        // A null part is ignored outright, so the previous media part and texture source stay.
        if (mediaPart == null) {
            return;
        }
        super.onSetMediaPart(mediaPart);
        // The part's source is used; only a FrameSource becomes the texture source and is given
        // this material through setMaterial. Any other kind leaves an earlier texture source in
        // place.
        MediaPart mPart = mediaPart.getSourcePart();
        if (mPart instanceof FrameSource) {
            textureMediaPart = (FrameSource) mPart;
            textureMediaPart.setMaterial(this);
        }
    }

    public EdgePixelMode getEdgePixelMode() {
        return edgePixelMode;
    }

    /**
     * 设置扩充方式
     *
     * @param edgePixelMode 扩充
     */
    public void setEdgePixelMode(EdgePixelMode edgePixelMode) {
        this.edgePixelMode = edgePixelMode;
    }

    public CropMode getFillType() {
        return fillType;
    }

    /**
     * 设置填充模式
     *
     * @param fillType 填充类型
     */
    public void setFillType(CropMode fillType) {
        // Only the field changes; the current crop keeps its old mode until the next onSetShape
        // rebuild or memento restore, though the border drags read the new value at once.
        this.fillType = fillType;
    }


    public boolean isTextureMirror() {
        return textureMirror;
    }

    /**
     * 设置镜像
     *
     * @param textureMirror 镜像
     */
    public void setTextureMirror(boolean textureMirror) {
        this.textureMirror = textureMirror;
        // Mirror is pushed to the crop too, so crop and flag agree; a crop rebuild copies the flag
        // again.
        if (textureCrop != null) {
            textureCrop.setMirror(textureMirror);
        }
    }

    public boolean isTextureFlip() {
        return textureFlip;
    }

    /**
     * 设置翻转
     *
     * @param textureFlip 翻转
     */
    public void setTextureFlip(boolean textureFlip) {
        this.textureFlip = textureFlip;
        if (textureCrop != null) {
            textureCrop.setFlip(textureFlip);
        }
    }


    @Override
    public ScaleValue getAnimated() {
        return alphaAnimated;
    }

    /**
     * 获取动画透明度
     */
    public float getAnimatedAlpha() {
        return alphaAnimated.scaleBy(1.0f);
    }

    @Override
    protected void onSetShape(Shape shape) {
        super.onSetShape(shape);

        // Shape sizes are cut to whole pixels for the crop.
        int width = (int) shape.getWidth();
        int height = (int) shape.getHeight();

        if (textureMediaPart != null) {
            int base = textureMediaPart.getFrameWidth();
            int h = textureMediaPart.getFrameHeight();
            // A new crop replaces the old one, so crop edges set by earlier border drags do not
            // carry over; mirror and flip are set again on the new object. Without a frame source
            // the old crop stays.
            textureCrop = new TransformBase(base, h, width, height, fillType);
            textureCrop.setMirror(textureMirror);
            textureCrop.setFlip(textureFlip);
        }

    }

    /**
     * Plain moves are not handled by this layer and always report false; the border methods below
     * do the resizing.
     */
    public boolean moveLeft(float dx) {
        return false;
    }


    public boolean moveRight(float dx) {
        return false;
    }


    public boolean moveTop(float dy) {
        return false;
    }


    public boolean moveBottom(float dy) {
        return false;
    }

    @Override
    public boolean moveLeftBorder(float dx) {
        Shape shape = getShape();
        // Corners 0 and 3 are the left pair; 1 and 2 move with the right border, 0 and 1 with the
        // top, 2 and 3 with the bottom.
        shape.moveCorner(0, dx, 0, 0);
        shape.moveCorner(3, dx, 0, 0);
        float width = shape.getWidth();
        if (fillType == CropMode.CROP) {
            float cropWidth = textureCrop.getCropWidth();
            // Example: with crop width 1, a shape 150 wide after a move of dx = 50 gives 1 - 1 ×
            // 150 / 200 = 0.25 for the left crop edge.
            textureCrop.setCropLeft(cropWidth - cropWidth * (width / (width + dx)));
            notifyUpdateShape();
        }
        // True whatever the fill mode; only CROP mode touches the crop and sends the shape update.
        return true;
    }

    @Override
    public boolean moveRightBorder(float dx) {
        Shape shape = getShape();
        shape.moveCorner(1, dx, 0, 0);
        shape.moveCorner(2, dx, 0, 0);
        float width = shape.getWidth();
        if (fillType == CropMode.CROP) {
            float cropWidth = textureCrop.getCropWidth();
            // Example: crop width 1, width 150 after dx = -50 gives 1 × 150 / 200 - 1 = -0.25.
            textureCrop.setCropRight(cropWidth * (width / (width - dx)) - cropWidth);
            notifyUpdateShape();
        }
        return true;
    }

    @Override
    public boolean moveTopBorder(float dy) {
        Shape shape = getShape();
        shape.moveCorner(0, 0, dy, 0);
        shape.moveCorner(1, 0, dy, 0);
        float height = shape.getHeight();
        if (fillType == CropMode.CROP) {
            float cropHeight = textureCrop.getCropHeight();
            // Example: crop height 1, height 150 and dy = 50 give -(1 × 150 / 100 - 1) = -0.5.
            textureCrop.setCropTop(-(cropHeight * (height / (height - dy)) - cropHeight));
            notifyUpdateShape();
        }
        return true;
    }

    @Override
    public boolean moveBottomBorder(float dy) {
        Shape shape = getShape();
        shape.moveCorner(2, 0, dy, 0);
        shape.moveCorner(3, 0, dy, 0);
        float height = shape.getHeight();
        if (fillType == CropMode.CROP) {
            float cropHeight = textureCrop.getCropHeight();
            // Example: crop height 1, height 150 and dy = 50 give -(1 - 1 × 150 / 200) = -0.25.
            textureCrop.setCropBottom(-(cropHeight - cropHeight * (height / (height + dy))));
            notifyUpdateShape();
        }
        return true;
    }

    /**
     * Empty: this layer keeps no state that depends on play time or on child or material counts.
     */
    @Override
    protected void onUpdatePlayTime(SyncTimestamp syncTimestamp) {

    }

    @Override
    protected void onChangedChildCount() {

    }

    @Override
    protected void onChangedMaterialsCount() {

    }

    @Override
    protected void onAcceptAction(@NonNull MaterialVisitor visitor) {
        // Double dispatch, so the visitor receives this layer through its TextureMaterial method.
        visitor.onTextureMaterial(this);
    }

    @NonNull
    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new TextureMaterial();
    }

    @NonNull
    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new TextureMaterialMeo();
    }

    @Override
    protected void onClone(BaseMaterial2 material) {
        super.onClone(material);
        if (!(material instanceof TextureMaterial)) {
            return;
        }
        TextureMaterial childLayout = (TextureMaterial) material;
        childLayout.edgePixelMode = edgePixelMode;
        childLayout.fillType = fillType;
        childLayout.textureMirror = textureMirror;
        childLayout.textureFlip = textureFlip;
        // The crop is cloned and the transform copied through value arrays, so the copy can be
        // edited without changing this layer.
        childLayout.textureCrop = textureCrop.clone();
        float[] tranMat = new float[9];
        float[] scaleMat = new float[9];
        float[] rotateMat = new float[9];
        textureTransform.readTransMatValues(tranMat);
        textureTransform.readScaleMatValues(scaleMat);
        textureTransform.readRotateMatValues(rotateMat);
        childLayout.textureTransform.setMatValues(tranMat, scaleMat, rotateMat);
    }

    @Override
    protected void onCreateMemento(@NonNull MaterialPartMeo mpMemento) {
        super.onCreateMemento(mpMemento);

        if (mpMemento instanceof TextureMaterialMeo) {

            TextureMaterialMeo textureMaterialMeo = (TextureMaterialMeo) mpMemento;
            // edgePixelMode;
            textureMaterialMeo.setEdgePixelMode(edgePixelMode);
            // fillType;
            textureMaterialMeo.setFillType(fillType);
            // textureMirror;
            textureMaterialMeo.setTextureMirror(textureMirror);
            // textureFlip;
            textureMaterialMeo.setTextureFlip(textureFlip);
            // textureTransform;
            float[] tranMat = new float[9];
            float[] scaleMat = new float[9];
            float[] rotateMat = new float[9];
            textureTransform.readTransMatValues(tranMat);
            textureTransform.readScaleMatValues(scaleMat);
            textureTransform.readRotateMatValues(rotateMat);
            textureMaterialMeo.setTextureTransform(tranMat, scaleMat, rotateMat);

            // Without a crop the memento carries no crop rect or texture size, and restoring it
            // then leaves the crop as it is.
            if (textureCrop != null) {
                RectF cropRect = textureCrop.getCropRect();

                textureMaterialMeo.setTexWidth(textureCrop.getTexWidth());
                textureMaterialMeo.setTexHeight(textureCrop.getTexHeight());
                textureMaterialMeo.setCropRect(new float[]{cropRect.left, cropRect.top, cropRect.right, cropRect.bottom});
            }

        }

    }

    @Override
    protected void onRestoreFromMemento(@NonNull MaterialPartMeo mpMemento) {
        super.onRestoreFromMemento(mpMemento);

        if (mpMemento instanceof TextureMaterialMeo) {

            TextureMaterialMeo textureMaterialMeo = (TextureMaterialMeo) mpMemento;
            // edgePixelMode;
            this.edgePixelMode = textureMaterialMeo.getEdgePixelMode();
            // fillType;
            this.fillType = textureMaterialMeo.getFillType();
            // textureMirror;
            this.textureMirror = textureMaterialMeo.isTextureMirror();
            // textureFlip;
            this.textureFlip = textureMaterialMeo.isTextureFlip();
            // textureTransform;
            this.textureTransform.setMatValues(textureMaterialMeo.getTextureTransMatValues(),
                    textureMaterialMeo.getTextureScaleMatValues(),
                    textureMaterialMeo.getTextureRotateMatValues());

            if (textureCrop != null) {
                // Fill mode is set on the crop here because setFillType does not update the crop
                // itself.
                textureCrop.setFillType(fillType);
                textureCrop.setMirror(textureMirror);
                textureCrop.setFlip(textureFlip);

                float[] cropRect = textureMaterialMeo.getCropRect();
                // A missing or short crop rect leaves the crop's rect and texture size unchanged.
                if (cropRect != null && cropRect.length >= 4) {
                    textureCrop.setTexWidth(textureMaterialMeo.getTexWidth());
                    textureCrop.setTexHeight(textureMaterialMeo.getTexHeight());
                    textureCrop.setCropRect(new RectF(cropRect[0], cropRect[1], cropRect[2], cropRect[3]));
                }
            }

        }

    }

    @Override
    public TextureMaterial splitByTime(long time) {
        return (TextureMaterial) super.splitByTime(time);
    }

    @Override
    public TextureMaterial clone() {
        return (TextureMaterial) super.clone();
    }

    /**
     * 读取纹理像素数据并通过回调返回
     */
    public void putToBitmap(PixelReadCallback callback) {
        // Nothing is read yet: the read is stored and runs only when a caller takes it from
        // getTextureToBitmapRun. A second call before that replaces the first request, whose
        // callback then never runs.
        this.textureToBitmapRun = () -> {

            // Size comes from the media item's revision target; with no item, no target or a
            // non-positive size the callback is not called.
            MediaItem mediaItem = getTextureMediaPart().getMediaSource();
            if (mediaItem != null) {

                RevisionTarget targetBase = mediaItem.getRevisionTarget();
                if (targetBase != null) {

                    int frameW = targetBase.getWidth();
                    int frameH = targetBase.getHeight();
                    if (frameW <= 0 || frameH <= 0) {
                        return;
                    }

                    // One int per pixel: GL_RGBA with GL_UNSIGNED_BYTE writes four bytes per
                    // pixel. glReadPixels reads the currently bound framebuffer from its
                    // lower-left corner, so a GL context must be current on the running thread.
                    int[] mPixel = new int[frameW * frameH];

                    // 专用于OpenGL读取像素数据
                    IntBuffer mPixelBuf = IntBuffer.wrap(mPixel);
                    ((Buffer) mPixelBuf).position(0);
                    try {
                        GLES20.glReadPixels(0, 0, frameW, frameH,
                                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixelBuf);
                    } catch (Exception e) {
                        // After a failed read the callback still runs, with the buffer holding
                        // whatever was written and zeros elsewhere.
                        e.printStackTrace();
                    }

                    callback.onPixelsRead(this, mPixelBuf, frameW, frameH);

                }
            }

        };
    }

    /**
     * 读取数据回调
     */
    public interface PixelReadCallback {
        /**
         * 调用接口返回读取到的数据
         *
         * @param childLayout {@link TextureMaterial}
         * @param mPixelBuf 像素缓存
         * @param frameW    width width
         * @param frameH    height height
         */
        void onPixelsRead(TextureMaterial childLayout, IntBuffer mPixelBuf, int frameW, int frameH);
    }

    public Runnable getTextureToBitmapRun() {
        // Take-and-clear: each request is handed out once, and null means none is pending.
        Runnable runnable = this.textureToBitmapRun;
        this.textureToBitmapRun = null;
        return runnable;
    }

    public TransformBase getTextureCrop() {
        return textureCrop;
    }

    public FrameSource getTextureMediaPart() {
        return textureMediaPart;
    }

    public Transform getTextureTransform() {
        return textureTransform;
    }
}
