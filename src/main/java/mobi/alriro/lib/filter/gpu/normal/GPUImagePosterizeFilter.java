/*
 * Posterizes the image by rounding each colour channel to one of colorLevels steps, and can
 * animate that level count over a fade window. The "intensity" config holds the level count, from
 * 1 to 10. applyAdjust writes it to the uniform and then, for every config, calls handleAnimation
 * with the time stored by setTime. When the base class picks distinct start and end values,
 * onStartAnimator seeks a shared ValueAnimator to the matching point. The animator's update
 * listener then writes the interpolated level through setColorLevels.
 */
package mobi.alriro.lib.filter.gpu.normal;

import android.animation.ValueAnimator;
import android.opengl.GLES20;
import android.view.animation.LinearInterpolator;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.effect.FilterTimeChangeListener;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImagePosterizeFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {
    /**
     * floor(c·L + 0.5)/L rounds each channel to the nearest multiple of 1/L. With L = 4, a channel
     * of 0.6 gives floor(2.9) = 2, so 0.5; with L = 1, every channel becomes 0 or 1.
     */
    public static final String POSTERIZE_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float colorLevels;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "   highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "   \n" +
            "   gl_FragColor = floor((textureColor * colorLevels) + vec4(0.5)) / colorLevels;\n" +
            "}";

    private int mGLUniformColorLevels;
    private float mColorLevels;
    private final float minColorLevel = 1.0f;
    private final float maxColorLevel = 10.0f;
    /**
     * Clock value last passed to setTime; applyAdjust uses it as the play time, so setTime on its
     * own changes nothing on screen.
     */
    private float time;
    private ValueAnimator colorLevelAnimator;

    public GPUImagePosterizeFilter() {
        this(10.0f);
    }

    public GPUImagePosterizeFilter(float colorLevels) {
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
                "}", POSTERIZE_FRAGMENT_SHADER);
        mColorLevels = colorLevels;
    }

    @Override
    protected void applyAdjust(List<FilterConfig> configs) {
        for (int i = 0, n = configs.size(); i < n; i++) {
            FilterConfig config = configs.get(i);
            String name = config.getName();
            float progress = config.getValue();
            if ("intensity".equals(name)) {
                setColorLevels(progress);
            }
            // Runs after the direct write, so when a fade applies, the animated value replaces the
            // config value.
            handleAnimation(name, fadeType, time, progress);
        }
    }

    @Override
    protected void onInitConfig(List<FilterConfig> configs) {
        FilterConfig config = new FilterConfig();
        config.setName("intensity");
        config.setValue(10.0f);
        config.setMinValue(minColorLevel);
        config.setMaxValue(maxColorLevel);
        configs.add(config);
    }

    @Override
    public float getMinValue(String type) {
        return minColorLevel;
    }

    @Override
    public float getMaxValue(String type) {
        return maxColorLevel;
    }

    @Override
    public float getDefaultValue(String type) {
        return 10f;
    }

    @Override
    protected void onStartAnimator(String filter, float starValue, float endValue, float currentPlayTime, long duration) {
        // Equal values mean no fade applies, including the 0 and 0 pair the base class sends
        // outside a fade span.
        if (starValue == endValue) {
            return;
        }
        if ("intensity".equals(filter)) {
            // Created once and reused, so only one update listener is ever attached.
            if (colorLevelAnimator == null) {
                colorLevelAnimator = new ValueAnimator();
                colorLevelAnimator.setInterpolator(new LinearInterpolator());
                colorLevelAnimator.addUpdateListener(animation -> setColorLevels((float) animation.getAnimatedValue()));
            }
            colorLevelAnimator.setFloatValues(starValue, endValue);
            float localPlayTime = calculateCurrentPlayTime(currentPlayTime);
            long animDuration = duration;
            if (fadeType == 3) {
                animDuration = endTime - startTime;
            }
            colorLevelAnimator.setDuration(animDuration);
            // Seeking evaluates the animation at that time without starting it. For example, fade
            // type 1 with a window of 0 to 5000, time 500 and progress 10 animates from 1 to 10
            // over 1000 ms, giving 5.5 levels.
            colorLevelAnimator.setCurrentPlayTime((long) localPlayTime);
        }
    }

    @Override
    public void setTime(float time) {
        this.time = time;
    }

    @Override
    public void onInit() {
        super.onInit();
        mGLUniformColorLevels = GLES20.glGetUniformLocation(getProgram(), "colorLevels");
        // Pushes the constructor's or last-set level once the uniform location is known.
        setColorLevels(mColorLevels);
    }

    public void setColorLevels(float colorLevels) {
        mColorLevels = colorLevels;
        setFloat(mGLUniformColorLevels, mColorLevels);
    }

    @Override
    protected void handleAnimation(String filterName, int fadeType, float currentPlayTime, float progress) {
        super.handleAnimation(filterName, fadeType, currentPlayTime, progress);
    }
}
