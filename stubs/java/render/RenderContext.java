// Stand-in for the player library's GL render target (framebuffer with its draw programs): keeps
// its size, clear colour and the time of the last draw; the GL draws themselves are not done.
package render;

import texture.RenderEvent;

public class RenderContext {

    protected int width;
    protected int height;
    protected long timestamp = -1;
    protected int status;
    private boolean prepared;
    private final float[] clearColor = new float[4];

    public RenderContext() {
    }

    public RenderContext(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getAspectRatio() {
        return height == 0 ? 1f : (float) width / height;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void prepare() {
        prepared = true;
    }

    public void bind() {
        prepare();
    }

    public void clearColor(float red, float green, float blue, float alpha) {
        clearColor[0] = red;
        clearColor[1] = green;
        clearColor[2] = blue;
        clearColor[3] = alpha;
        drawn();
    }

    public void drawNode(RenderNode source) {
        drawn();
    }

    public void drawBlended(RenderNode source, BlendParams blendParams) {
        drawn();
    }

    public void drawFilter(FilterRenderer filter) {
        drawn();
    }

    public void drawFilter(FilterRenderer filter, BlendParams blendParams) {
        drawn();
    }

    public void drawTransition(RenderNode from, RenderNode to, FilterRenderer filter) {
        drawn();
    }

    public void draw() {
        drawn();
    }

    public void render(FilterRenderer filter) {
        drawFilter(filter);
    }

    protected synchronized void handleEvent(RenderEvent event) {
    }

    public void destroy() {
        prepared = false;
        status = 0;
    }

    private void drawn() {
        status = 1;
        timestamp = System.currentTimeMillis();
    }
}
