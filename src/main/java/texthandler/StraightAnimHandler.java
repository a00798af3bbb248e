/*
 * Builds one CharAnim per visible character from the laid-out lines and gives each the material's
 * border, texture and shadow settings. It then adds the material's layer styles and initializes
 * the AnimText with the text width and height. Moving the material or changing its start or end
 * time copies those times into the AnimText, so its timing follows the material. draw renders the
 * AnimText at playTime inside a saved canvas state, applying the layer alpha as an offscreen layer
 * when it is below 255.
 */
package texthandler;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.CharAnim;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.StandardTextLayerStyle;

/**
 * 直线排列的文字：每个字符是一个 CharAnim，由 AnimText 按播放时间绘制（描边、阴影、文字和样式层）
 */
public class StraightAnimHandler extends AnimHandler {

    /**
     * Shared by refreshAnim and draw; the constructor and the move and time hooks keep its start
     * and end times equal to the material's.
     */
    protected AnimText animText;

    public StraightAnimHandler(TextMaterial material) {
        this(material, new DefaultAnimText());
    }

    protected StraightAnimHandler(TextMaterial material, AnimText animText) {
        super(material);
        this.animText = animText;
        // Times are set here so the AnimText has a time range even before the first refreshAnim.
        updateAnimTime();
    }

    @Override
    public AnimHandler cloneFor(TextMaterial material) {
        // The clone always gets a new DefaultAnimText, whatever AnimText this handler was built
        // with.
        return new StraightAnimHandler(material);
    }

    @Override
    public void onMove() {
        updateAnimTime();
    }

    @Override
    public void onSetStartTime(long startTime) {
        updateAnimTime();
    }

    @Override
    public void onSetEndTime(long endTime) {
        updateAnimTime();
    }

    protected void updateAnimTime() {
        animText.setStartTime(material.getStartTime());
        animText.setEndTime(material.getEndTime());
    }

    /**
     * 按当前排版重建每个字符，并重新加上样式层和动画
     */
    @Override
    public void refreshAnim() {
        AnimText anim = animText;
        // Old characters are cleared first; without this, each refresh would add a second set on
        // top of the last.
        anim.clearCharAnim();
        preparePaint(textPaint.getTextSize());
        // When a mask bitmap is present, it takes precedence over the texture bitmap for every
        // character.
        Bitmap texture = material.getMaskBitmap() != null ? material.getMaskBitmap() : material.getTextureBitmap();
        // Incline adds -0.25 to the material's skew; for example, skew 0.1 with incline gives
        // -0.15.
        float skew = material.getSkew() + (material.isIncline() ? -0.25f : 0f);
        for (TextLine line : lines) {
            for (int i = 0; i < line.chars.size(); i++) {
                String ch = line.chars.get(i);
                // Blank characters get no CharAnim, but i still indexes offsets, so the characters
                // after them keep their positions.
                if (ch.trim().isEmpty()) {
                    continue;
                }
                CharAnim charAnim = new CharAnim(anim, ch, line.x + line.offsets.get(i), line.baseline, textPaint);
                charAnim.setSkew(skew);
                charAnim.setUseBorder(material.isBorderEnabled());
                charAnim.setBorderColor(material.getBorderColor());
                charAnim.setBorderWidth(material.getBorderWidth());
                charAnim.setBorderTexture(material.getBorderBitmap());
                charAnim.setTextureBitmap(texture);
                charAnim.setShadowAlign(material.getShadowAlign());
                charAnim.setShadowLayer(material.getRadiusShadow(), material.getDxShadow(), material.getDyShadow(), material.getShadowColor());
                anim.addCharAnim(charAnim);
            }
        }
        // The list is raw, and each entry is cast to StandardTextLayerStyle, so any other element
        // type throws ClassCastException.
        List layerStyles = material.getLayerStyles();
        if (layerStyles != null) {
            for (Object style : layerStyles) {
                anim.addStyleChar((StandardTextLayerStyle) style);
            }
        }
        // Times are copied again before initAnimText, so the rebuilt characters use the material's
        // current range.
        updateAnimTime();
        anim.initAnimText(material.getTextWidth(), material.getTextHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        int alpha = getLayerAlpha();
        if (alpha <= 0) {
            return;
        }
        // saveLayerAlpha fades everything drawn until the restore, underlines included; at full
        // alpha a plain save avoids the offscreen layer. restoreToCount undoes either one.
        int save = alpha < 255 ? canvas.saveLayerAlpha(null, alpha) : canvas.save();
        animText.setShowAnimDefaultState(!material.isInPreview());
        animText.onDraw(canvas, playTime);
        drawUnderLines(canvas);
        canvas.restoreToCount(save);
    }
}
