// Stand-in for the GL image filter base of the filter library (a forked GPUImage filter with a
// transformMatrix uniform): keeps its shaders, output size and uniform values; no GL program is
// built, so the uniform locations are -1 and nothing is drawn.
package mobi.alriro.lib.filter.gpu.father;

import java.util.HashMap;
import java.util.Map;

public class GPUImageFilter {

    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 transformMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = transformMatrix * position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final String vertexShader;
    private final String fragmentShader;
    private final Map<Integer, Object> uniforms = new HashMap<>();
    private boolean initialized;
    protected int outputWidth;
    protected int outputHeight;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public final void init() {
        onInit();
        initialized = true;
        onInitialized();
    }

    public void onInit() {
    }

    public void onInitialized() {
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The GL program id; 0 as no program is built. */
    public int getProgram() {
        return 0;
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    protected void setFloat(int location, float value) {
        uniforms.put(location, value);
    }

    protected void setInteger(int location, int value) {
        uniforms.put(location, value);
    }

    public void destroy() {
        initialized = false;
        onDestroy();
    }

    public void onDestroy() {
    }
}
