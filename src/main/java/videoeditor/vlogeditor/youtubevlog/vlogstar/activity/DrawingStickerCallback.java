/*
 * Turns a finished drawing into a picture-in-picture sticker. onDrawingToSticker writes the
 * drawing bitmap to a PNG in the app's external files directory and wraps it in a PIPWrapper that
 * starts at the current play time. applyStickerTransformFromDrawing then places the wrapper over
 * the drawn area, after which it is added to the project and selected. Every path that ends the
 * drawing, except a null bitmap, hides the drawing UI through the activity handler; onCloseDrawing
 * hides it directly.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import drawing.DrawingListener;
import drawing.DrawingResult;

import factory.MaterialFactory;

class DrawingStickerCallback implements DrawingListener.Callback {
    final EditActivity activity;
    final ViewGroup drawingView;

    DrawingStickerCallback(EditActivity editActivity, ViewGroup drawingView) {
        this.activity = editActivity;
        this.drawingView = drawingView;
    }

    private void applyStickerTransformFromDrawing(DrawingResult drawingResult, View view, BaseMaterial2 baseMaterial2) {
        // Any missing input returns early and leaves the material with the transform the caller
        // already set.
        if (drawingResult == null || drawingResult.bitmap == null || view == null || baseMaterial2 == null) {
            return;
        }
        Bitmap bitmap = drawingResult.bitmap;
        Rect rect = drawingResult.bounds;
        // Without bounds, the whole bitmap is taken as the drawn area, placed at the origin.
        float width = rect != null ? rect.width() : bitmap.getWidth();
        float height = rect != null ? rect.height() : bitmap.getHeight();
        float left = rect != null ? rect.left : 0.0f;
        float top = rect != null ? rect.top : 0.0f;
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        // A view that has not been laid out reports zero size, so no transform is applied.
        if (viewWidth <= 0.0f || viewHeight <= 0.0f) {
            return;
        }
        float sourceWidth = drawingResult.sourceWidth;
        // sourceWidth is the width the bounds are measured in; a non-positive or NaN value falls
        // back to the bitmap width.
        if (!(sourceWidth > 0.0f)) {
            sourceWidth = bitmap.getWidth();
        }
        if (!(drawingResult.sourceHeight > 0.0f)) {
            bitmap.getHeight();
        }
        // The width ratio is applied to both axes
        float scale = viewWidth / sourceWidth;
        // Example: a drawing view 1000 wide with sourceWidth 500 gives scale 2. Bounds with left
        // 100, top 50 and size 200x100 then give a size of 400x200 and a center of (400, 200).
        float scaledWidth = width * scale;
        float scaledHeight = height * scale;
        float centerX = ((left + (width * 0.5f)) * scale) + 0.0f;
        float centerY = ((top + (height * 0.5f)) * scale) + 0.0f;
        // The play view size, not the drawing view size, drives the canvas mapping below.
        float playWidth = this.activity.playView.getMaterialPlayView().getWidth();
        float playHeight = this.activity.playView.getMaterialPlayView().getHeight();
        float[] center = {centerX, centerY};
        // canvasScale maps the longer play-view side to 2000 units; a 1000x800 play view gives 2,
        // so the size becomes 800x400.
        float canvasScale = 2000.0f / Math.max(playHeight, playWidth);
        float[] size = {scaledWidth * canvasScale, scaledHeight * canvasScale};
        Matrix matrix = new Matrix();
        // Translating by half the play view before scaling puts the origin at the play-view
        // center, so the center (400, 200) maps to ((400-500)*2, (200-400)*2) = (-200, -400).
        matrix.setTranslate(-playWidth / 2.0f, -playHeight / 2.0f);
        matrix.postScale(canvasScale, canvasScale);
        matrix.mapPoints(center);
        // The width alone sets a uniform scale, so the sticker keeps the main material's aspect
        // ratio; an 800 target over a 400 wide shape gives 2.
        float materialScale = size[0] / baseMaterial2.getMainMaterial().getShapeWidth();
        baseMaterial2.getTransform().setScale(materialScale, materialScale);
        baseMaterial2.getTransform().setTranslate(center[0], center[1]);
    }

    @Override // drawing.DrawingListener.Callback
    public void onCloseDrawing() {
        this.activity.hideDrawing();
    }

    @Override // drawing.DrawingListener.Callback
    public void onDrawingToSticker(DrawingResult drawingResult) {
        if (drawingResult == null) {
            this.activity.handler.post(() -> {
                this.activity.hideDrawing();
            });
            return;
        }
        Bitmap bitmap = drawingResult.bitmap;
        if (bitmap == null) {
            return;
        }
        // A millisecond timestamp in the name keeps each saved sticker apart from earlier ones.
        File file = new File(this.activity.getExternalFilesDir(null), "sticker_drawing_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Throwable th) {
                try {
                    fileOutputStream.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        } catch (IOException e) {
            // A failed write abandons the sticker but still closes the drawing UI.
            e.printStackTrace();
            this.activity.handler.post(() -> {
                this.activity.hideDrawing();
            });
            return;
        }
        PIPWrapper pipWrapper = MaterialFactory.createPIPWrapper(new MediaPath(file.getAbsolutePath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE), 3000L);
        if (pipWrapper != null) {
            pipWrapper.move(this.activity.playTime.getPlayTime());
            // The transform is reset first because applyStickerTransformFromDrawing sets only
            // scale and translation, and it may return early, leaving this identity state.
            pipWrapper.getTransform().setTranslate(0.0f, 0.0f);
            pipWrapper.getTransform().setRotate(0.0f);
            pipWrapper.getTransform().setScale(1.0f, 1.0f);
            applyStickerTransformFromDrawing(drawingResult, this.drawingView, pipWrapper);
            if (this.activity.projectX != null) {
                this.activity.projectX.getRootMaterial().addChild(pipWrapper);
            }
            // Selection is posted to the play view so it runs after the current work, once the
            // wrapper has been added.
            this.activity.playView.post(() -> {
                this.activity.playView.selectMaterial(pipWrapper);
            });
        }
        this.activity.handler.post(() -> {
            this.activity.hideDrawing();
        });
    }
}
