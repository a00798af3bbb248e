/*
 * Animates a pulsing zoom-and-blend effect: each fragment mixes the source pixel with a second
 * sample taken from a point pulled toward the image centre, and an offset uniform drives both the
 * pull and the blend. The single "speed" config reaches setSpeedValue through applyAdjust. setTime
 * turns a millisecond clock into the offset uniform, so a speed change shows only at the next
 * setTime call. onInit must run before setTime so that offsetLocation refers to the linked
 * program's uniform.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.opengl.GLES20;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageSpooky2Filter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {

    /**
     * mod(...,0.4) keeps the shader time in [0,0.4), so fract leaves it unchanged. The sample
     * point therefore moves 0 to 40% of the way toward the centre, and the mix weight 0.5*(0.6-t)
     * stays between 0.1 and 0.3.
     */
    public static final String SHADER = "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float offset;\n" +
            "varying vec2 textureCoordinate;\n" +
            "float sliderValue=3.5;\n" +
            "void main()\n" +
            "{\n" +
            "     highp vec2 uv = textureCoordinate;\n" +
            "     highp float time = mod(offset/sliderValue,0.4);\n" +
            "     highp vec4 base = texture2D(inputImageTexture,uv);\n" +
            "     uv.x += (0.5-uv.x)*fract(time);\n" +
            "     uv.y += (0.5-uv.y)*fract(time);\n" +
            "     highp vec4 overlay = texture2D(inputImageTexture,uv);\n" +
            "     gl_FragColor = mix(base,overlay,0.5 * (0.6-fract(time)));\n" +
            "}";
    private int offsetLocation;
    private float speedValue = 1;
    private final float minSpeedValue=0.5f;
    private final float maxSpeedValue=2f;

    public GPUImageSpooky2Filter() {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", SHADER);
    }

    @Override
    protected void applyAdjust(List<FilterConfig> configs) {
        for (int i = 0, n = configs.size(); i < n; i++) {
            FilterConfig config = configs.get(i);
            String name = config.getName();
            float progress = config.getValue();
            if ("speed".equals(name)) {
                setSpeedValue(progress);
            }
        }

    }

    @Override
    protected void onInitConfig(List<FilterConfig> configs) {
        FilterConfig config = new FilterConfig();
        config.setName("speed");
        config.setValue(1f);
        config.setMinValue(minSpeedValue);
        config.setMaxValue(maxSpeedValue);
        configs.add(config);
    }

    @Override
    public float getMinValue(String type) {
        return minSpeedValue;
    }

    @Override
    public float getMaxValue(String type) {
        return maxSpeedValue;
    }

    @Override
    public float getDefaultValue(String type) {
        return 1f;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Re-applies the stored speed once the program exists; setSpeedValue only updates the
        // field, so the uniform is first written by setTime.
        offsetLocation = GLES20.glGetUniformLocation(getProgram(), "offset");
        setSpeedValue(speedValue);
    }

    @Override
    public void setTime(float time) {
        long currentTime=(long)time;
        // Worked example: 25300 ms wraps to 5300 ms, which is 5.3 s, and at speed 1 gives an
        // offset of about 16.65; the shader reduces this to 16.65/3.5 mod 0.4 ≈ 0.357. A value of
        // exactly 20000 is not wrapped.
        if (currentTime > 20000) {
            currentTime = currentTime % 20000;
        }
        time = currentTime / 1000f;

        float timeOffset = time * speedValue * 3.14159f * 1.0f;

        setFloat(offsetLocation, timeOffset);
    }

    public void setSpeedValue(float speedValue) {
        this.speedValue = speedValue;
    }
}
