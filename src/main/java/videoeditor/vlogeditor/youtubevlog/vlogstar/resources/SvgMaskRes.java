/*
 * Mask resource that carries SVG dimensions and an SVG path as plain fields with getters and
 * setters; width and height stay 0 and the string fields stay null until assigned.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

public class SvgMaskRes extends MaskRes {

    private String pathData;
    private float width;
    private float height;
    private String svgPath;

    public void loadDataFromFile() {
    }

    public String getPathData() {
        return pathData;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setSvgPath(String svgPath) {
        this.svgPath = svgPath;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public String getSvgPath() {
        return svgPath;
    }
}
