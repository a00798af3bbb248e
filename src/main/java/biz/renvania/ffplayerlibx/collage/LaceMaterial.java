/*
 * Renders a filled shape read from an SVG file in the app assets, scaled to fill its parent's
 * interior. loadSvg reads the root width and height and the first path element's d data, and keeps
 * the unscaled path and sizes. Once a parent is attached, it also stores a copy scaled by the
 * interior-to-SVG ratio as lacePath. The material's CanvasPainter calls drawLace, which clears its
 * canvas and fills lacePath. setParent reloads the SVG so the scale follows the new parent, and
 * the memento keeps only the asset path and the SVG size.
 */
package biz.renvania.ffplayerlibx.collage;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import config.AppConfig;
import biz.renvania.ffplayerlibx.RenderOptions;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.LaceMaterialMeo;
import svg.SvgPathParser;
import painter.Painter;
import painter.CanvasPainter;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 蕾丝 贴纸
 */
public class LaceMaterial extends BaseMaterial {

    /**
     * Asset path of the SVG. loadSvg sets it only after a successful parse.
     */
    private String svgPath;//SVG 路径

    /**
     * Source path scaled to the parent's interior. This is what gets drawn.
     */
    private Path lacePath;//蕾丝边 Path

    /**
     * Unscaled path in the SVG's own units.
     */
    private Path sourcePath;//SVG 原始 Path

    /**
     * SVG root width with any "px" removed. loadSvg only ever sets a positive value.
     */
    private float svgWidth;

    private float svgHeight;

    protected Paint lacePaint;
    private Paint clearPaint;
    private Painter painter;

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new LaceMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new LaceMaterialMeo();
    }

    @Override
    protected void onIniMaterial() {
        // The painter gets its size from the global render options through a supplier, and it
        // draws through drawLace.
        CanvasPainter ownPainter = new CanvasPainter(() -> {
            RenderOptions options = RenderOptions.getInstance();
            return options.getRenderSize();
        });
        // drawLace clears the canvas itself with clearPaint before filling the path.
        ownPainter.setClearCanvas(false);
        ownPainter.setDrawCallback(this::drawLace);
        painter = ownPainter;

        lacePaint = new Paint();
        lacePaint.setStyle(Paint.Style.FILL);
        lacePaint.setAlpha(0);
        lacePaint.setColor(Color.BLACK);
        lacePaint.setAntiAlias(true);

        clearPaint = new Paint();
        // CLEAR mode turns every pixel that drawPaint covers transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onAcceptAction(MaterialVisitor action) {
        action.onLaceMaterial(this);
    }

    public void drawLace(Canvas canvas) {
        // The whole canvas is cleared first, so a null lacePath leaves it empty and an old shape
        // never lingers.
        canvas.drawPaint(clearPaint);
        if (lacePath != null) {
            canvas.drawPath(lacePath, lacePaint);
        }
    }

    public Painter getPainter() {
        return painter;
    }

    public Path getLacePath() {
        return lacePath;
    }

    public void setLacePath(Path lacePath) {
        this.lacePath = lacePath;
    }

    public void setSourcePath(Path sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setSvgPath(String svgPath) {
        this.svgPath = svgPath;
    }

    public void loadSvg(String svgPath) {

        // A null asset path only drops the drawn shape. The stored path and sizes stay as they
        // were.
        if (svgPath == null) {
            setLacePath(null);
            return;
        }

        float vW = 0;
        float vH = 0;
        Path path = null;
        InputStream is = null;
        try {
            AssetManager manager = AppConfig.context.getAssets();
            is = manager.open(svgPath);

            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document document = builder.parse(is);
            Element rootElem = document.getDocumentElement();
            // Sizes may carry a "px" suffix, so "800px" reads as 800. A missing or non-numeric
            // size throws and is caught below.
            String width = rootElem.getAttribute("width").replace("px", "");
            String height = rootElem.getAttribute("height").replace("px", "");
            vW = Float.parseFloat(width);
            vH = Float.parseFloat(height);

            NodeList list = rootElem.getElementsByTagName("path");
            // Only the first path element is used. A file with none throws on item(0), and the
            // exception is caught.
            String d = list.item(0).getAttributes().getNamedItem("d").getNodeValue();
            path = SvgPathParser.createPath(d);

        } catch (Exception e) {
            // Any parse failure returns with every field unchanged, after the stream is closed in
            // finally.
            e.printStackTrace();
            return;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Zero or negative sizes are rejected before any field changes, which also keeps the
        // divisions below finite.
        if (!(vW > 0 && vH > 0)) {
            return;
        }

        setSvgWidth(vW);
        setSvgHeight(vH);
        setSourcePath(path);
        setSvgPath(svgPath);

        // Each axis is scaled on its own, so the shape is stretched to fill the interior. For
        // example, a 200 by 100 SVG in a 1000 by 600 interior gets factors 5 and 6.
        Path scalePath = new Path(path);
        Matrix matrix = new Matrix();
        BaseMaterial2 parent = getParent();
        // Without a parent, the source data is kept but lacePath is left as it was. setParent
        // calls loadSvg again later.
        if (parent != null) {
            matrix.postScale(parent.getInteriorWidth() / vW, parent.getInteriorHeight() / vH);
            scalePath.transform(matrix);
            setLacePath(scalePath);

            painter.setPlayTime(System.currentTimeMillis());
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo meo) {
        super.onRestoreFromMemento(meo);
        if (!(meo instanceof LaceMaterialMeo)) {
            return;
        }
        LaceMaterialMeo laceMaterialMeo = (LaceMaterialMeo) meo;
        String svgPath = laceMaterialMeo.getLaceSVGPath();
        // A different asset path with a parent attached is reloaded from the file. Its width and
        // height then come from the SVG, not from the memento.
        if (svgPath != null && !svgPath.equals(this.svgPath) && getParent() != null) {
            loadSvg(svgPath);
            return;
        }
        // Otherwise only the path and sizes are taken over, and lacePath is not rebuilt here.
        this.svgPath = svgPath;
        this.svgWidth = laceMaterialMeo.getSvgWidth();
        this.svgHeight = laceMaterialMeo.getSvgHeight();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo meo) {
        super.onCreateMemento(meo);
        if (!(meo instanceof LaceMaterialMeo)) {
            return;
        }
        LaceMaterialMeo laceMaterialMeo = (LaceMaterialMeo) meo;
        laceMaterialMeo.setLaceSVGPath(svgPath);
        laceMaterialMeo.setSvgWidth(svgWidth);
        laceMaterialMeo.setSvgHeight(svgHeight);
    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp timeAxis) {

    }

    @Override
    protected void onClone(BaseMaterial2 material) {
        super.onClone(material);
        if (!(material instanceof LaceMaterial)) {
            return;
        }
        LaceMaterial laceMaterial = (LaceMaterial) material;
        // Paths are copied so the clone never shares a mutable Path with this material.
        if (svgPath != null) {
            laceMaterial.svgPath = new String(svgPath);
        }
        if (sourcePath != null) {
            laceMaterial.sourcePath = new Path(sourcePath);
        }
        if (lacePath != null) {
            laceMaterial.lacePath = new Path(lacePath);
        }

        laceMaterial.svgWidth = svgWidth;
        laceMaterial.svgHeight = svgHeight;
    }

    @Override
    protected void setParent(BaseMaterial2 superMaterial) {
        super.setParent(superMaterial);
        // Reloading after the parent changes rescales lacePath to the new parent's interior.
        if (svgPath != null) {
            loadSvg(svgPath);
        }
    }

    public void setSvgWidth(float svgWidth) {
        this.svgWidth = svgWidth;
    }

    public void setSvgHeight(float svgHeight) {
        this.svgHeight = svgHeight;
    }
}
