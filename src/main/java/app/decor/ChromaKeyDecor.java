/*
 * Removes a chosen key color from the decorated content through a GPU chroma-key filter. The key
 * color is kept as three channel floats in the 0 to 1 range, next to a threshold and a smoothing
 * value. The filter built in onIniMaterial reads these fields each time setMixToFilter runs, so
 * the setters take effect on the next filter pass. The values go into a ChromaDecorMeo and come
 * back from it, with the color held as a packed int. The color point is a position inside the
 * content's interior size.
 */
package app.decor;

import android.graphics.Color;
import android.graphics.PointF;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.DecoratorMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.ChromaDecorMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.MaterialDecorMeo;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageChromaKeyFilter;

import render.BlendParams;
import render.FilterRenderer;

/**
 * 色度键的装饰器，可以像剪影一样的扣掉不要的颜色效果
 */
public class ChromaKeyDecor extends DecoratorMaterial {

    /**
     * 要扣掉的颜色的中心点坐标
     */
    protected PointF colorPoint;

    /**
     * 扣掉的颜色的平滑度
     */
    private float smoothing=0.1f;

    /**
     * 扣掉的颜色的区域
     */
    private float thresholdSensitivity=0.3f;

    /**
     * Key color channels in the 0 to 1 range that the chroma-key filter expects; they are filled
     * from a packed color in onRestoreFromMemento or by setColor.
     */
    private float keyRed;
    private float keyGreen;
    private float keyBlue;

    /**
     * 抠色滤镜装饰器
     */
    protected FilterMaterial chromaFilter;

    public ChromaKeyDecor() {
    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        // The new decorator wraps a clone of the content; onClone then copies the key settings
        // onto it.
        return new ChromaKeyDecor(content.clone());
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        // Visitors see the decorator first, then its filter, which is only present once
        // onIniMaterial has run.
        visitor.onChromaKeyDecor(this);
        if (chromaFilter != null) {
            visitor.onFilterMaterial(chromaFilter);
        }
    }

    @Override
    protected void onClone(BaseMaterial2 newMaterial) {
        super.onClone(newMaterial);
        if (!(newMaterial instanceof ChromaKeyDecor)) {
            return;
        }

        ChromaKeyDecor chromaKeyDecor = (ChromaKeyDecor) newMaterial;

        chromaKeyDecor.keyRed = keyRed;
        chromaKeyDecor.keyGreen = keyGreen;
        chromaKeyDecor.keyBlue = keyBlue;
        // The clone gets a new PointF, so moveColorPoint on the clone leaves the original's point
        // where it is.
        chromaKeyDecor.colorPoint = new PointF(colorPoint.x, colorPoint.y);
        chromaKeyDecor.thresholdSensitivity = thresholdSensitivity;
        chromaKeyDecor.smoothing = smoothing;

    }

    @Override
    protected void onCreateMemento(MaterialPartMeo materialMemento) {
        super.onCreateMemento(materialMemento);
        if (!(materialMemento instanceof ChromaDecorMeo)) {
            return;
        }
        ChromaDecorMeo chromaDecorMeo = (ChromaDecorMeo) materialMemento;
        chromaDecorMeo.setSmoothing(smoothing);
        chromaDecorMeo.setThresholdSensitivity(thresholdSensitivity);
        chromaDecorMeo.setColorLocationPoint(new float[]{colorPoint.x, colorPoint.y});
        // getColor packs the float channels back into an int, so the memento stores the same color
        // format that onRestoreFromMemento unpacks.
        chromaDecorMeo.setColor(getColor());
    }

    @Override
    protected void onIniContent(BaseMaterial2 newContent) {
        float w = newContent.getInteriorWidth();
        float h = newContent.getInteriorHeight();

        // An existing point is kept, so a point restored from a memento is not reset when content
        // is attached later. A 200 by 100 content gives a default point of (100, 50).
        if (colorPoint == null) {
            //默认色彩点在正中
            colorPoint = new PointF();
            colorPoint.set(w / 2f, h / 2f);
        }
    }

    @Override
    protected void onIniMaterial() {
        RootMaterial rootMaterial = new RootMaterial();
        // The root and the filter under it are both marked infinite, so the filter is not limited
        // to a time range.
        rootMaterial.setInfinite(true);

        // The anonymous subclass passes the decorator's current key color, threshold and smoothing
        // into the filter before the normal mixing runs.
        FilterMaterial filterMaterial = new FilterMaterial(GPUFilterType.CHROMA_KEY) {
            @Override
            protected BlendParams setMixToFilter(FilterRenderer filterRenderer) {
                GPUImageFilter filter = filterRenderer.getFilter();
                if (filter instanceof GPUImageChromaKeyFilter) {
                    ((GPUImageChromaKeyFilter) filter).setColorToReplace(keyRed, keyGreen, keyBlue);
                    ((GPUImageChromaKeyFilter) filter).setThresholdSensitivity(thresholdSensitivity);
                    ((GPUImageChromaKeyFilter) filter).setSmoothing(smoothing);
                }
                return super.setMixToFilter(filterRenderer);
            }
        };
        filterMaterial.setInfinite(true);
        rootMaterial.addChild(filterMaterial);

        // Only the filter is kept; release, play-time updates and visiting all go through this
        // field.
        chromaFilter = filterMaterial;
    }

    @Override
    protected void onRelease() {
        if (chromaFilter != null) {
            chromaFilter.release();
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo b) {
        super.onRestoreFromMemento(b);
        if (!(b instanceof ChromaDecorMeo)) {
            return;
        }
        ChromaDecorMeo chromaDecorMeo = (ChromaDecorMeo) b;
        smoothing = chromaDecorMeo.getSmoothing();
        thresholdSensitivity = chromaDecorMeo.getThresholdSensitivity();
        float[] locationPoint = chromaDecorMeo.getColorLocationPoint();
        // The point is taken only when the stored array holds at least x and y; otherwise the
        // current point stays as it is.
        if (locationPoint != null && locationPoint.length >= 2) {
            if (colorPoint == null) {
                colorPoint = new PointF();
            }
            colorPoint.set(locationPoint[0], locationPoint[1]);
        }

        int color = chromaDecorMeo.getColor();
        // The channels are scaled down to floats: a red channel of 255 becomes 1.0f, and 0 stays
        // 0.
        keyRed = Color.red(color) / 255f;
        keyGreen = Color.green(color) / 255f;
        keyBlue = Color.blue(color) / 255f;
    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp playTime) {
        if (chromaFilter != null) {
            // Forwards the play time so the filter's timing follows the decorator.
            chromaFilter.updatePlayTime(playTime);
        }
    }

    /**
     * 复制克隆
     *
     * @return 克隆的对象
     */
    @Override
    public ChromaKeyDecor clone() {
        return (ChromaKeyDecor) super.clone();
    }

    public ChromaKeyDecor(BaseMaterial2 newContent) {
        super(newContent);
    }

    public PointF getColorPoint() {
        return colorPoint;
    }

    public int getColor() {
        // Each channel is scaled by 255 and truncated by the int cast, so 1.0f gives 255 and 0.5f
        // gives 127.
        int red = (int) (keyRed * 255);
        int green = (int) (keyGreen * 255);
        int blue = (int) (keyBlue * 255);
        return Color.rgb(red, green, blue);
    }

    public float getThresholdSensitivity() {
        return thresholdSensitivity;
    }

    public float getSmoothing() {
        return smoothing;
    }

    @Override
    protected MaterialDecorMeo instanceCreateMemento() {
        return new ChromaDecorMeo();
    }

    public void moveColorPoint(float dx, float dy) {
        float x = colorPoint.x;
        float y = colorPoint.y;

        x += dx;
        y += dy;

        // Clamps the moved point to the interior bounds: with x at 10 and dx at -25, x becomes -15
        // and is then set to 0. The right and bottom edges clamp the same way.
        if (x < 0) {
            x = 0;
        }
        if (x > getInteriorWidth()) {
            x = getInteriorWidth();
        }
        if (y < 0) {
            y = 0;
        }
        if (y > getInteriorHeight()) {
            y = getInteriorHeight();
        }

        colorPoint.x = x;
        colorPoint.y = y;
    }

    /**
     * Callers pass channels in the 0 to 1 range, the same scale getColor multiplies by 255.
     */
    public void setColor(float red, float green, float blue) {
        keyRed = red;
        keyGreen = green;
        keyBlue = blue;
    }

    public void setThresholdSensitivity(float thresholdSensitivity) {
        this.thresholdSensitivity = thresholdSensitivity;
    }

    public void setSmoothing(float smoothing) {
        this.smoothing = smoothing;
    }
}
