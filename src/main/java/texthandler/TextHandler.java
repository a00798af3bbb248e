/*
 * Abstract base for background handlers, each bound to one TextMaterial. The memento, move, time
 * and play-time hooks default to no-ops, so subclasses override only what they need, while
 * cloneFor, refreshText and draw must be implemented.
 */
package texthandler;

import android.graphics.Canvas;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

/**
 * 文字背景的处理器：TextMaterial 把背景的刷新和绘制委托给它，绘制在文字之前、形状的坐标里进行
 */
public abstract class TextHandler {

    /**
     * Fixed at construction; cloneFor is how a handler for another material is obtained.
     */
    protected final TextMaterial material;

    protected TextHandler(TextMaterial material) {
        this.material = material;
    }

    /**
     * 为另一个文字素材创建同类的处理器
     */
    public abstract TextHandler cloneFor(TextMaterial material);

    public void createMemento(TextMaterialMeo meo) {
    }

    public void restoreFromMemento(TextMaterialMeo meo) {
    }

    public void onMove() {
    }

    public void onSetStartTime(long startTime) {
    }

    public void onSetEndTime(long endTime) {
    }

    public void onUpdatePlayTime(SyncTimestamp timestamp) {
    }

    /**
     * 背景属性改变后重新准备绘制
     */
    public abstract void refreshText();

    public abstract void draw(Canvas canvas);
}
