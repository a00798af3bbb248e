/*
 * Base for per-character text animations drawn on a Canvas. Subclasses supply start states and
 * start and end animators through the hooks, and reBuilderAnimation calls them for every CharAnim
 * and then for every CharStyle layer of that character. initAnimText and setDuration change width,
 * height or time and rebuild at once. onDraw advances each character to a play time and paints
 * borders, shadows and text in separate passes, first for the base characters, then layer by layer
 * for their styles. onDraw and updateStyleChar work on copies of the copy-on-write character list.
 */
package mobi.alriro.animtext;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AnimText {

    /**
     * Requested total duration in ms; subclasses read it while rebuilding, for example to cap
     * their own timing against getSuggestedTime.
     */
    public long time = 1000;
    protected long startTime;
    protected long endTime;

    /**
     * 布局空间宽度
     */
    protected float width;
    /**
     * 布局空间高度
     */
    protected float height;

    /**
     * Cached result of isClipAnimText, refreshed on each rebuild; setClip can override it until
     * the next rebuild.
     */
    protected boolean isClip;
    /**
     * Handed to every CharAnim and CharStyle at the start of each onDraw.
     */
    private boolean isShowAnimDefaultState = false;
    protected List<CharAnim> charAnimList = new CopyOnWriteArrayList<>();
    /**
     * Rebuilt by getIntegerListMap on every draw; read only inside onDraw.
     */
    private Map<Integer, List<CharAnim.CharStyle>> listMap = new HashMap<>();

    /**
     * Regroups the styles by layer. Entry j holds the j-th style of every character whose style
     * list isn't empty. Example: 3 characters with 2 styles each give {0: [c0s0, c1s0, c2s0], 1:
     * [c0s1, c1s1, c2s1]}. The layer count comes from the first character with styles, so no
     * non-empty list may be shorter than that one.
     */
    private Map<Integer, List<CharAnim.CharStyle>> getIntegerListMap() {
        Map<Integer, List<CharAnim.CharStyle>> integerListMap = new HashMap<>();
        List<List<CharAnim.CharStyle>> charStyleLists = new ArrayList<>();
        if (charAnimList == null || charAnimList.isEmpty()) {
            return integerListMap;
        }
        for (CharAnim charAnim : charAnimList) {
            List<CharAnim.CharStyle> styleList = charAnim.getStyleList();
            if (styleList != null && !styleList.isEmpty()) {
                charStyleLists.add(styleList);
            }
        }
        int count = charStyleLists.isEmpty() ? 0 : charStyleLists.get(0).size();
        for (int j = 0; j < count; j++) {
            List<CharAnim.CharStyle> styleList = new ArrayList<>();
            for (int k = 0; k < charStyleLists.size(); k++) {
                styleList.add(charStyleLists.get(k).get(j));
            }
            integerListMap.put(j, styleList);
        }
        return integerListMap;
    }

    public void addCharAnim(CharAnim charAnim) {
        charAnimList.add(charAnim);
    }

    /**
     * Passes the style to each character already in the list; characters added afterwards do not
     * receive it.
     */
    public void addStyleChar(StandardTextLayerStyle standardTextLayerStyle) {
        for (int i = 0; i < charAnimList.size(); i++) {
            CharAnim charAnim = charAnimList.get(i);
            charAnim.addStyleChar(standardTextLayerStyle);
        }

    }


    public void clearCharAnim() {
        charAnimList.clear();

    }


    public void clearTextLayer() {
        for (int i = 0; i < charAnimList.size(); i++) {
            CharAnim charAnim = charAnimList.get(i);
            charAnim.clearLayerStyle();

        }
    }

    public CharAnim getCharAnimFromIndex(int index) {
        // Returns null for an index at or past the size; a negative index reaches get and throws.
        if (index < charAnimList.size()) return charAnimList.get(index);
        return null;
    }

    public int getCharSize() {
        return charAnimList.size();
    }

    /**
     * Default of 0; subclasses that animate style layers override it.
     */
    public long getCharStyleStartAnimDuration() {
        return 0;
    }

    public long getEndTime() {
        return endTime;
    }
    public float getHeight() {
        return height;
    }


    public abstract long getStartAnimDuration();


    public long getStartTime() {
        return startTime;
    }

    public int getStyleCount() {
        // Counts only the first character's styles, so it assumes every character has the same
        // number of layers.
        if (charAnimList.size() == 0) return 0;
        return charAnimList.get(0).styleList.size();
    }

    public long getSuggestedTime() {
        // Default suggested length in ms; subclasses override it, and several cap time against it.
        return 3000;
    }

    public float getWidth() {
        return width;
    }

    /**
     * 设置默认状态
     *
     * @param anim
     */
    protected abstract void iniDefaultCharAnimState(CharAnim anim);

    /**
     * Per-layer hooks are empty here, so a subclass overrides only the ones it needs.
     */
    protected void iniDefaultCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {

    }

    /**
     * 设置开始的状态
     *
     * @param anim
     */
    protected abstract void iniStartCharAnimState(CharAnim anim);

    protected void iniStartCharAnimState(CharAnim anim, CharAnim.CharStyle charStyle) {

    }

    /**
     * 设置布局尺寸并重建动画
     */
    public void initAnimText(float width, float height) {
        // Both sizes are stored before the rebuild because subclasses build animators from them,
        // such as slides by width.
        this.width = width;
        this.height = height;
        reBuilderAnimation();
    }

    public boolean isClip() {
        return isClip;
    }

    protected abstract boolean isClipAnimText();

    protected abstract void onBuilderEndAnimation(CharAnim anim, int index);

    protected void onBuilderEndAnimation(CharAnim anim, CharAnim.CharStyle charStyle, int index) {

    }

    protected abstract void onBuilderStartAnimation(CharAnim anim, int index);

    protected void onBuilderStartAnimation(CharAnim anim, CharAnim.CharStyle charStyle, int index) {

    }

    public void onDraw(Canvas canvas, long playTime) {
        // Copy so every pass sees the same characters even if the list changes during the draw.
        List<CharAnim> charAnims = new ArrayList<>(charAnimList);
        // All characters are advanced to playTime before anything is painted.
        for (CharAnim charAnim : charAnims) {
            charAnim.setDefaultState(isShowAnimDefaultState);

            charAnim.onPreDraw(playTime);
        }
        // Each pass finishes across all characters before the next starts, so all borders lie
        // under all shadows and all text.
        for (CharAnim charAnim : charAnims) {
            charAnim.drawTextBorder(canvas);
        }
        for (CharAnim charAnim : charAnims) {
            charAnim.drawShadow(canvas);
        }
        for (CharAnim charAnim : charAnims) {
            charAnim.drawText(canvas);
        }
        // Layers are painted after the base text and in index order, so layer 1 covers layer 0 and
        // both cover the base characters.
        listMap = getIntegerListMap();
        for (int i = 0; i < listMap.size(); i++) {
            List<CharAnim.CharStyle> charStyles = listMap.get(i);
            if (charStyles == null)
                continue;
            for (CharAnim.CharStyle charStyle : charStyles) {
                charStyle.setDefaultState(isShowAnimDefaultState);
                charStyle.onPreDraw(charStyle, playTime);
            }
            for (CharAnim.CharStyle charStyle : charStyles) {
                charStyle.drawTextBorder(canvas);
            }
            for (CharAnim.CharStyle charStyle : charStyles) {
                charStyle.drawShadow(canvas);
            }
            for (CharAnim.CharStyle charStyle : charStyles) {
                charStyle.drawText(canvas);
            }
        }
    }

    public void reBuilderAnimation() {
        // The clip flag is taken from the subclass before any animator is built.
        isClip = isClipAnimText();
        for (int i = 0; i < getCharSize(); i++) {
            CharAnim charAnim = getCharAnimFromIndex(i);
            // Old animators are cleared first so a rebuild replaces them rather than adding to
            // them.
            charAnim.clearAnimators();
            // Per character the order is start state, start animators, end animators, then the
            // same three steps for each style layer; subclasses that step a delay counter depend
            // on this running from index 0 upward.
            iniStartCharAnimState(charAnim);
            onBuilderStartAnimation(charAnim, i);
            onBuilderEndAnimation(charAnim, i);
            for (int styleIndex = 0; styleIndex < charAnim.getStyleList().size(); styleIndex++) {
                CharAnim.CharStyle charStyle = charAnim.getStyleList().get(styleIndex);
                charStyle.clearAnimators();
                iniStartCharAnimState(charAnim, charStyle);
                onBuilderStartAnimation(charAnim, charStyle, i);
                onBuilderEndAnimation(charAnim, charStyle, i);
            }

        }
    }

    public void setClip(boolean clip) {
        isClip = clip;
    }

    public void setDuration(long time) {
        this.time = time;
        // Rebuilding makes the new time reach the animators at once.
        reBuilderAnimation();
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * 是否显示默认状态
     *
     * @param showAnimDefaultState
     */
    public void setShowAnimDefaultState(boolean showAnimDefaultState) {
        // Takes effect on the next onDraw; no rebuild is needed.
        isShowAnimDefaultState = showAnimDefaultState;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;

    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void updateStyleChar(int index, StandardTextLayerStyle standardTextLayerStyle) {
        // A negative index is ignored; an index past a character's style list throws from get.
        if (index < 0) {
            return;
        }

        List<CharAnim> charAnims = new ArrayList<>(charAnimList);
        for (int i = 0; i < charAnims.size(); i++) {
            CharAnim charAnim = charAnims.get(i);
            List<CharAnim.CharStyle> styleList = charAnim.getStyleList();
            if (styleList == null || styleList.isEmpty()) {
                // Stops at the first character without styles, leaving later characters unchanged.
                return;
            }
            CharAnim.CharStyle charStyle = styleList.get(index);
            // Size and typeface come from the character itself; every other value comes from the
            // given style.
            charStyle.setTextSize(charAnim.getSize());
            charStyle.setTextAlpha(standardTextLayerStyle.getTextAlpha());
            charStyle.setTextColor(standardTextLayerStyle.getTextColor());
            charStyle.setSkew(standardTextLayerStyle.getSkew());
            charStyle.setShadowAlign(standardTextLayerStyle.getShadowAlign());
            charStyle.setShadowLayer(standardTextLayerStyle.getRadiusShadow(), standardTextLayerStyle.getDxShadow(), standardTextLayerStyle.getDyShadow(), standardTextLayerStyle.getShadowColor());
            charStyle.setBorderColor(standardTextLayerStyle.getBorderColor());
            charStyle.setBorderAlpha(standardTextLayerStyle.getBorderAlpha());
            charStyle.setUseBorder(standardTextLayerStyle.isUseBorder());
            charStyle.setBorderWidth(standardTextLayerStyle.getBorderWidth());
            charStyle.setTypeface(charAnim.getTypeface());
            charStyle.setOffsetX(standardTextLayerStyle.getOffsetX());
            charStyle.setOffsetY(standardTextLayerStyle.getOffsetY());
            charStyle.setTextSpaceOffset(standardTextLayerStyle.getTextSpaceOffset());
            charStyle.setLineSpaceOffset(standardTextLayerStyle.getLineSpaceOffset());
            charStyle.setBoldIncline(standardTextLayerStyle.isBold(), standardTextLayerStyle.isIncline());
            charStyle.setDashedLine(standardTextLayerStyle.isDashedLine());
            charStyle.setTextureBitmap(standardTextLayerStyle.getTexture());
            charStyle.setBorderTexture(standardTextLayerStyle.getBorderTexture());

        }
    }

}
