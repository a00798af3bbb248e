/*
 * Keeps one shared set of render sizes: a base size, a canvas size and a current size, each 1080
 * by 1080 until set, behind synchronized accessors. An optional SizeProvider takes priority.
 * getRenderSize returns the provider's size, getCanvasSize has the provider adjust a copy of the
 * canvas size, and fitCanvasSize and adjustImageSize change the caller's Point in place. The last
 * two fall back to the SizeAdjuster when there is no provider, and leave the point untouched when
 * neither is set. providerOf wraps an adjuster as a provider, so it can be installed through
 * setSizeProvider.
 */
package biz.renvania.ffplayerlibx;

import android.graphics.Point;

/**
 * 渲染尺寸的设置：画布、渲染目标和图片源的尺寸都从这里取，导出时可以临时换成别的SizeProvider
 */
public class RenderOptions {

    /**
     * Starting width and height for all three stored sizes, used until a setter replaces them.
     */
    private static final int DEFAULT_SIZE = 1080;

    /**
     * 提供渲染尺寸
     */
    public interface SizeProvider {
        Point createSize();

        void updateSize(Point size);

        void updateSizeForType(String type, Point size);
    }

    /**
     * 调整源图片和纹理的尺寸
     */
    public interface SizeAdjuster {
        void adjustSourceSize(String path, Point point);

        void adjustTextureSize(Point point);

        Point getDefaultSize();
    }

    /**
     * 导出时重新计算帧的显示时间
     */
    public interface PtsRepackager {
        long repackage(long pts);
    }

    /**
     * 导出时把尺寸调整器当作SizeProvider使用：渲染尺寸为它的默认尺寸
     */
    public static SizeProvider providerOf(final SizeAdjuster adjuster) {
        // Each call builds a new wrapper. The type argument of updateSizeForType goes to the
        // adjuster as the path, so adjustImageSize reaches adjustSourceSize whether the adjuster
        // is installed directly or through this wrapper.
        return new SizeProvider() {
            @Override
            public Point createSize() {
                return adjuster.getDefaultSize();
            }

            @Override
            public void updateSize(Point size) {
                adjuster.adjustTextureSize(size);
            }

            @Override
            public void updateSizeForType(String type, Point size) {
                adjuster.adjustSourceSize(type, size);
            }
        };
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final RenderOptions instance = new RenderOptions();

    private SizeProvider sizeProvider;

    private SizeAdjuster sizeAdjuster;

    /**
     * The stored points are final and changed only through set, and their getters return new Point
     * copies, so callers cannot alter the shared sizes.
     */
    private final Point baseSize = new Point(DEFAULT_SIZE, DEFAULT_SIZE);

    private final Point canvasSize = new Point(DEFAULT_SIZE, DEFAULT_SIZE);

    private final Point currentSize = new Point(DEFAULT_SIZE, DEFAULT_SIZE);

    public static RenderOptions getInstance() {
        return instance;
    }

    public synchronized SizeProvider getSizeProvider() {
        return sizeProvider;
    }

    public synchronized void setSizeProvider(SizeProvider sizeProvider) {
        this.sizeProvider = sizeProvider;
    }

    public synchronized SizeAdjuster getSizeAdjuster() {
        return sizeAdjuster;
    }

    public synchronized void setSizeAdjuster(SizeAdjuster sizeAdjuster) {
        this.sizeAdjuster = sizeAdjuster;
    }

    /**
     * 渲染尺寸：有SizeProvider时由它给出，否则为基础尺寸
     */
    public synchronized Point getRenderSize() {
        // The provider's point is returned as is, not copied. Only a null from createSize falls
        // back to a copy of the base size.
        if (sizeProvider != null) {
            Point p = sizeProvider.createSize();
            if (p != null) {
                return p;
            }
        }
        return new Point(baseSize);
    }

    public synchronized Point getBaseSize() {
        return new Point(baseSize);
    }

    public synchronized void setBaseSize(int width, int height) {
        baseSize.set(width, height);
    }

    public synchronized Point getCanvasSize() {
        // The copy is adjusted, not the field, so the stored canvas size stays as last set however
        // many times this is called.
        Point p = new Point(canvasSize);
        if (sizeProvider != null) {
            sizeProvider.updateSize(p);
        }
        return p;
    }

    public synchronized void setCanvasSize(int width, int height) {
        canvasSize.set(width, height);
    }

    /**
     * 让给定尺寸适应当前的渲染设置
     */
    public synchronized void fitCanvasSize(Point size) {
        // The provider wins over the adjuster. With neither set, the size is left exactly as
        // passed in.
        if (sizeProvider != null) {
            sizeProvider.updateSize(size);
        } else if (sizeAdjuster != null) {
            sizeAdjuster.adjustTextureSize(size);
        }
    }

    public synchronized Point getCurrentSize() {
        return new Point(currentSize);
    }

    public synchronized void setCurrentSize(Point size) {
        // Only x and y are copied, so later changes to the argument do not reach the stored size.
        currentSize.set(size.x, size.y);
    }

    /**
     * 按路径调整源图片的解码尺寸
     */
    public synchronized void adjustImageSize(String path, Point target) {
        if (sizeProvider != null) {
            sizeProvider.updateSizeForType(path, target);
        } else if (sizeAdjuster != null) {
            sizeAdjuster.adjustSourceSize(path, target);
        }
    }
}
