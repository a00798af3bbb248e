/*
 * Warps the image horizontally with a wave whose strength follows a sine of the clock. setTime
 * maps the time to an angle in [0, 2 × angleMultiple] and writes it to the angle uniform. The
 * fragment shader then shifts each sample's x coordinate by 0.03·angle·cos(10·(angle + x)). The
 * "intensity" config sets angleMultiple through applyAdjust, which takes effect at the next
 * setTime. onInit resolves the uniform location and replays the last time, so the program starts
 * with a current value.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.opengl.GLES20;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageXWarpFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {

    /**
     * The displacement is returned in the x component only, so rows never move vertically; at
     * angle 4 the shift reaches 0.12 of the texture width.
     */
    public static final String RGB_FRAGMENT_SHADER = "precision highp float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying  vec2 textureCoordinate;\n" +
            "uniform  float angle ;\n" +
            "vec2 offset(float progress, float x, float theta) {\n" +
            "  float phase = progress*progress + progress + theta;\n" +
            "  float shifty = 0.03*progress*cos(10.0*(progress+x));\n" +
            "  return vec2(shifty, 0.0);\n" +
            "}" +
            "void main() { \n" +
            "vec2 offset =  offset(angle,textureCoordinate.x ,0.0 ); \n" +
            "gl_FragColor = texture2D(inputImageTexture, textureCoordinate + offset); \n" +
            "}\n";
    public static final String RGB_VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "uniform mat4 transformMatrix;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;" +
            "}";

    protected int angleLocation;

    private float angle;
    private float time;
    private boolean mIsInitialized = false;
    private float angleMultiple=1.0f;
    private final float minAngleMultiple=1f;
    private final float maxAngleMultiple=2f;

    public GPUImageXWarpFilter() {
        super (RGB_VERTEX_SHADER, RGB_FRAGMENT_SHADER );

    }

    @Override
    protected void applyAdjust(List<FilterConfig> configs) {
        for (int i = 0, n = configs.size(); i < n; i++) {
            FilterConfig config = configs.get(i);
            String name = config.getName();
            float progress = config.getValue();
            if ("intensity".equals(name)) {
                setAngleMultiple(progress);
            }
        }
    }

    @Override
    protected void onInitConfig(List<FilterConfig> configs) {
        FilterConfig config = new FilterConfig();
        config.setName("intensity");
        config.setValue(getDefaultValue("intensity"));
        config.setMinValue(minAngleMultiple);
        config.setMaxValue(maxAngleMultiple);
        configs.add(config);
    }

    @Override
    public float getMinValue(String type) {
        return minAngleMultiple;
    }

    @Override
    public float getMaxValue(String type) {
        return maxAngleMultiple;
    }

    @Override
    public float getDefaultValue(String type) {
        return 1f;
    }

    @Override
    public void onInit() {
        super.onInit();
        mIsInitialized = true;
        angleLocation = GLES20.glGetUniformLocation(getProgram(),"angle");
        // Replays the last stored time so the newly linked program receives an angle computed with
        // the current multiplier.
        setTime(time);
    }

    public void setAngle(float angle) {
        this.angle = angle;
        setFloat(angleLocation,angle);
    }

    public void setAngleMultiple(float angleMultiple){
        this.angleMultiple = angleMultiple;
    }

    @Override
    public void setTime(float time) {
        this.time = time;
        // sin(time/1000) lies in [-1,1], and adding 1 gives [0,2], which is then scaled by the
        // multiplier. At time ≈ 1570.8 ms sin is about 1, so a multiplier of 2 gives an angle of
        // about 4; at time 0 the angle equals the multiplier.
        setAngle( ((float)(Math.sin(time/1000))+1.0f) * angleMultiple);
    }
}
