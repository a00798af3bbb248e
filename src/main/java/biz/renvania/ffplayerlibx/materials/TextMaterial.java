/*
 * Holds every setting of one piece of on-screen text and draws it onto an Android Canvas through a
 * CanvasPainter whose draw callback is this object's draw. The settings cover content, font,
 * colors, shadow, border, background, line styles, curve, stretch, textures and per-character
 * layer styles. Drawing is split between two swappable handlers: a TextHandler paints the
 * background first, then an AnimHandler lays out and draws the text, with a CurveAnimHandler
 * taking that role when a restored curve is non-zero. Many setters store a value and then ask a
 * handler to re-layout, redraw or rebuild the background; those requests and draw share one lock.
 * Cloning and memento restore push all settings through the same setters while the AnimHandler
 * refreshes are suspended, then refresh once at the end.
 */
package biz.renvania.ffplayerlibx.materials;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import biz.renvania.ffplayerlibx.RenderOptions;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.BorderMovable;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import painter.CanvasPainter;
import config.AppConfig;
import config.TypefaceProvider;
import painter.Painter;
import texthandler.AnimHandler;
import texthandler.AnimTextHandler;
import texthandler.CurveAnimHandler;
import texthandler.DefaultTextHandler;
import texthandler.TextHandler;
import geometry.Transform;
import utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.StandardTextLayerStyle;
import mobi.alriro.animtext.TextLayerStyle;
import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * 文字素材类
 * <p>
 * 将动画和文字绘制委托给 AnimHandler，将文字背景处理委托给 TextHandler。
 */
public class TextMaterial extends BaseMaterial implements BorderMovable {

    /**
     * Starts fully opaque at 255; setAlpha stores it without asking any handler to refresh.
     */
    protected float alpha = 255.0f;

    // region =================== Canvas 尺寸 ===================
    private int canvasWidth = 2000;

    // region =================== 渲染基础设施（全局统一） ===================
    protected Painter renderer;
    /**
     * Replaced by the object passed to each onUpdatePlayTime call.
     */
    private SyncTimestamp syncTimestamp = new SyncTimestamp();
    /**
     * Shared by the three refresh methods and draw, so a handler is never asked to re-layout or
     * rebuild the background while the same material is being drawn. Refreshes wait at most 100 ms
     * and then give up; draw waits until it gets the lock or is interrupted.
     */
    private final ReentrantLock lock = new ReentrantLock();

    // region =================== 允许渲染 ===================
    private boolean renderEnabled = true;

    // region =================== 字幕内容 ===================
    protected CharSequence charSequence;

    // region =================== 文字渲染属性 ===================
    protected Context context;
    /**
     * Twelve density-independent pixels converted to pixels for the current screen in the
     * constructor.
     */
    protected float defaultTextSize;
    /**
     * Asset path handed to the TypefaceProvider at construction; it becomes typefaceName only when
     * the provider returns a typeface.
     */
    private String defaultFontPath = "font/01_arial_bold.ttf";
    protected Typeface typeface;
    /**
     * Saved in mementos as the font name, and restore looks the typeface up again by it; "DEFAULT"
     * marks the platform fallback chosen in the constructor.
     */
    private String typefaceName;

    /**
     * Gates refreshAnimTextLocked and refreshAnimLocked only; refreshTextLocked ignores it. Batch
     * updates turn it off so the many setters they call do not each trigger a re-layout or redraw.
     */
    private boolean refreshEnabled = true;

    /**
     * Written to mementos as 2 for true and 1 for false; a stored 0 restores as false.
     * setFixedTextSize turns it off.
     */
    private boolean autoAdjustTextSize = true;
    /**
     * Only stored and copied; setting it triggers no refresh.
     */
    private boolean shapeAdjustedFlag = false;

    /**
     * The text size the handlers work from. The -1 initializer is overwritten with 150 in the
     * constructor, and restore maps a stored 0 back to -1.
     */
    private float textSizeDefault = -1;

    protected TextDrawer.SHADOWALIGN shadowAlign = TextDrawer.SHADOWALIGN.NONE;
    /**
     * LEFT unless the default locale lays out right to left, in which case the constructor
     * switches it to RIGHT.
     */
    private TextDrawer.TEXTALIGN textAlign = TextDrawer.TEXTALIGN.LEFT;

    /**
     * Restore also treats the border as on when the stored border color differs from -1.
     */
    protected boolean borderEnabled;

    // region =================== 动画 ===================

    private float curveValue;
    /**
     * A fraction of the text size; getSizeValue and setSizeValue present it as a whole-number
     * percentage.
     */
    private float letterSpacing;
    private boolean inPreview = true;

    /**
     * Raw list whose elements are always cast to StandardTextLayerStyle. A style's position in
     * this list is the index used for updateStyleChar on the AnimText, so the order must match.
     */
    private List layerStyles = new ArrayList<>();
    /**
     * Found in layerStyles by equals through indexOf in updateSelectedLayerStyle.
     */
    private StandardTextLayerStyle selectedLayerStyle;

    // region =================== 文字布局属性 ===================
    private int horTextGravity = Gravity.CENTER_HORIZONTAL;
    /**
     * Both gravities restore to Gravity.CENTER when the memento holds 0.
     */
    private int verTextGravity = Gravity.CENTER_VERTICAL;

    private boolean bold;// 加粗
    private boolean incline;// 倾斜
    private boolean underLine;// 下划线
    private boolean dashedLine;// 虚线下划线
    /**
     * Strikethrough flag. Because each line setter clears the other two whenever it turns its own
     * flag on, at most one of underLine, dashedLine and this flag is true.
     */
    private boolean lineStyleFlag;

    private int textSpaceOffset;// 字符间间距
    private int lineSpaceOffset;// 行间距
    protected float skew;// 斜体
    //背景
    protected boolean bgDash;

    /**
     * setBgColor also clears labelTextureName, so anything that sets both must set the color
     * first.
     */
    protected int bgColor = Color.BLACK;
    protected int bgAlpha = 0;
    protected int bgRound = 0;
    private int bgStrokeWidth;
    private float labelSkewAngle;// 标签倾斜

    /**
     * When a memento holds 0 for this flag, restore derives it from bgColor being non-zero;
     * otherwise 2 means on and 1 means off.
     */
    protected boolean useBackground;

    // region =================== 位置和变换 ===================
    private float offsetX;
    private float offsetY;
    /**
     * Extra width and height added on top of the measured text size when sizing the shape. Border
     * drags change them by twice the drag distance and never let the sum drop below 10.
     */
    private float xStretch, yStretch;
    /**
     * Applied in draw as a scale of -1 about the shape center, so toggling it needs no refresh;
     * flip is the vertical counterpart.
     */
    private boolean mirror;
    private boolean flip;

    // region =================== 文字样式属性 ===================
    protected int textColor = Color.WHITE;
    protected int textAlpha = 0xFF;
    /**
     * Copied directly in copyStateTo, bypassing setColorValue and its redraw request.
     */
    private float colorValue = 500f;

    protected float radiusShadow = 30.0f;
    private int dxShadow;
    private int dyShadow;
    protected int shadowColor = Color.BLACK;
    protected int borderColor = Color.BLACK;

    /**
     * Kept as a float, but stored in mementos rounded to an int.
     */
    protected float borderWidthValue = 0;
    protected int borderAlpha = 0;

    // region =================== 字幕动画 ===================
    private float adjustShapeWidth = -1f;
    /**
     * Both adjust-shape sizes use -1 for unset; restore maps any stored value of 0 or below to -1.
     */
    private float adjustShapeHeight = -1f;

    // region =================== 资源和纹理 ===================
    private Bitmap maskBitmap;
    private Bitmap borderBitmap;
    /**
     * The bitmaps are handed to a copy by reference in copyStateTo, and only the texture names are
     * written to mementos.
     */
    private Bitmap textureBitmap;

    private String textureName;
    private String borderTextureName;
    private String labelTextureName;

    // region =================== 文字尺寸属性 ===================

    private float textWidth = -1f;
    /**
     * Measured text size, -1 until set. Width and height feed getMaxHorizontalOffset,
     * getMaxVerticalOffset, the border-drag clamp, updateShapeFromText and the stretch scale in
     * draw.
     */
    private float textHeight = -1f;

    // endregion

    // region =================== 策略处理器 ===================

    private AnimHandler animHandler;

    /**
     * Background handler; in draw it runs before the AnimHandler, so the background lies beneath
     * the text.
     */
    private TextHandler textHandler;

    // endregion

    // region =================== 构造函数 ===================

    public TextMaterial() {
        super();

        // The context comes from AppConfig at construction time, and dip2px needs it to size the
        // default text.
        context = AppConfig.context;
        defaultTextSize = DensityUtil.dip2px(context, 12);

        // The painter is sized to the global render size, and its draw callback is wired to this
        // object's draw.
        Point p = RenderOptions.getInstance().getRenderSize();
        renderer = new CanvasPainter(p.x, p.y);

        //定义绘画图像逻辑
        ((CanvasPainter) renderer).setDrawCallback(this::draw);

        // 初始化默认字体尺寸
        textSizeDefault = 150.0f;

        // 加载默认字体
        TypefaceProvider tsp = AppConfig.typefaceProvider;
        Typeface tf = null;
        // Without a TypefaceProvider, or when it returns null for the default path, the platform
        // default typeface is used and named "DEFAULT".
        if (tsp != null) {
            tf = tsp.getTypeface(defaultFontPath);
        }
        typeface = tf != null ? tf : Typeface.DEFAULT;
        typefaceName = tf != null ? defaultFontPath : "DEFAULT";

        // RTL布局支持
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == android.util.LayoutDirection.RTL) {
            textAlign = TextDrawer.TEXTALIGN.RIGHT;
        }

        // 初始化策略处理器
        textHandler = new DefaultTextHandler(this);
        // Both handlers receive this material and are created last, after every default above is
        // in place.
        animHandler = new AnimTextHandler(this);
    }

    // endregion

    // region =================== 上下文和尺寸 ===================

    public Context getContext() {
        return context;
    }

    public float getDefaultTextSize() {
        return defaultTextSize;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    // endregion

    // region =================== 渲染基础设施 ===================

    public Painter getRenderer() {
        return renderer;
    }

    public SyncTimestamp getSyncTimestamp() {
        return syncTimestamp;
    }

    public boolean isRenderEnabled() {
        return renderEnabled;
    }

    public void suspendRefresh() {
        refreshEnabled = false;
    }

    public void resumeRefresh() {
        refreshEnabled = true;
    }

    // endregion

    // region =================== 字幕内容 ===================

    public CharSequence getCharSequence() {
        return charSequence;
    }

    private void setCharSequence(CharSequence charSequence) {
        this.charSequence = charSequence;
    }

    public void setText(CharSequence sequence) {
        // A null argument leaves the current text untouched. Otherwise the text becomes a trimmed
        // plain String, which drops any spans. The AnimHandler then re-lays it out directly,
        // without the lock and even while refresh is suspended.
        if (sequence == null) {
            return;
        }
        setCharSequence(String.valueOf(sequence).trim());
        animHandler.refreshAnimText();
    }

    // endregion

    // region =================== 动画 ===================

    public float getCurveValue() {
        return curveValue;
    }

    /**
     * The curve as the angle of its arc in degrees (curveValue is in whole turns).
     */
    public float getCurveDegree() {
        return curveValue * 360f;
    }

    /**
     * Inverse of getCurveDegree: 90 degrees becomes a curve value of 0.25. It goes through
     * setCurveValue, so it re-lays out the text and rebuilds the background.
     */
    public void setCurveDegree(float degree) {
        setCurveValue(degree / 360f);
    }

    public boolean isInPreview() {
        return inPreview;
    }

    /**
     * Out of preview (while the text is being edited) the animation is drawn in its final state,
     * so the whole text shows whatever the play time is.
     */
    public void setInPreview(boolean inPreview) {
        this.inPreview = inPreview;
    }

    // endregion

    // region =================== 文字布局属性 ===================

    public int getHorTextGravity() {
        return horTextGravity;
    }

    /**
     * Each gravity setter re-lays out the text through the locked refresh, which does nothing
     * while refresh is suspended.
     */
    public void setHorTextGravity(int horTextGravity) {
        this.horTextGravity = horTextGravity;
        refreshAnimTextLocked();// 需要重绘文字
    }

    public int getVerTextGravity() {
        return verTextGravity;
    }

    public void setVerTextGravity(int verTextGravity) {
        this.verTextGravity = verTextGravity;
        refreshAnimTextLocked();// 需要重绘文字
    }

    public float getXStretch() {
        return xStretch;
    }

    public float getYStretch() {
        return yStretch;
    }

    public int getLineSpaceOffset() {
        return lineSpaceOffset;
    }

    public void setLineSpaceOffset(int lineSpaceOffset) {
        this.lineSpaceOffset = lineSpaceOffset;
        refreshAnimTextLocked();// 需要重新排版文字
    }

    public int getTextSpaceOffset() {
        return textSpaceOffset;
    }

    public void setTextSpaceOffset(int textSpaceOffset) {
        this.textSpaceOffset = textSpaceOffset;
        refreshAnimTextLocked();// 需要重新排版文字
    }

    /**
     * Changes the alignment without re-laying out the text; setTextAlign is the variant that
     * refreshes.
     */
    public void setTextAlignSilently(TextDrawer.TEXTALIGN textAlign) {
        this.textAlign = textAlign;
    }

    public TextDrawer.TEXTALIGN getTextAlign() {
        return textAlign;
    }

    /**
     * Same value as getTextAlign; the copy and memento code read it through this name.
     */
    public TextDrawer.TEXTALIGN getAlign() {
        return textAlign;
    }

    // endregion

    // region =================== 文字样式属性 ===================

    public float getAlpha() {
        return alpha;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Brightness of the text color, 0 (black) to 500 (the color as chosen).
     */
    public float getColorValue() {
        return colorValue;
    }

    /**
     * Redraw only; the text layout is untouched.
     */
    public void setColorValue(float colorValue) {
        this.colorValue = colorValue;
        refreshAnimLocked();// 需要重绘
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    public int getDxShadow() {
        return dxShadow;
    }

    public int getDyShadow() {
        return dyShadow;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public boolean isBorderEnabled() {
        return borderEnabled;
    }

    public float getBorderWidth() {
        return borderWidthValue;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidthValue = borderWidth;
        refreshAnimLocked();// 需要重绘边框
    }

    public float getSkew() {
        return skew;
    }

    /**
     * Alias of getBgColor, so the label and the background share one color.
     */
    public int getLabelColor() {
        return getBgColor();
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public int getBgRound() {
        return bgRound;
    }

    public int getBgStrokeWidth() {
        return bgStrokeWidth;
    }

    public float getLabelSkewAngle() {
        return labelSkewAngle;
    }

    public boolean isUseBackground() {
        return useBackground;
    }

    public boolean isBold() {
        return bold;
    }

    // endregion

    // region =================== 字幕动画 ===================

    public boolean isIncline() {
        return incline;
    }

    public boolean isDashedLine() {
        return dashedLine;
    }

    public boolean isUnderLine() {
        return underLine;
    }

    /**
     * 删除线，与下划线、虚线下划线互斥
     */
    public boolean isStrikethrough() {
        return lineStyleFlag;
    }

    public boolean isFlip() {
        return flip;
    }

    public boolean isMirror() {
        return mirror;
    }

    // endregion

    // region =================== 资源和纹理 ===================

    public Bitmap getBorderBitmap() {
        return borderBitmap;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public Bitmap getTextureBitmap() {
        return textureBitmap;
    }

    public String getTextureName() {
        return textureName;
    }

    public String getBorderTextureName() {
        return borderTextureName;
    }

    public String getLabelTextureName() {
        return labelTextureName;
    }

    public String getTypefaceName() {
        return typefaceName;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isBgDash() {
        return bgDash;
    }

    // endregion

    // region =================== 文字尺寸属性 ===================

    public float getTextWidth() {
        return textWidth;
    }

    public void setTextWidth(float textWidth) {
        this.textWidth = textWidth;
    }

    public float getTextHeight() {
        return textHeight;
    }

    public void setTextHeight(float textHeight) {
        this.textHeight = textHeight;
    }

    public float getTextSize() {
        return textSizeDefault;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    /**
     * The letter spacing in percent of the text size, as the spacing page steps and shows it.
     */
    public int getSizeValue() {
        // Rounds to the nearest whole percent. A spacing of 0.125 gives 13, and setSizeValue(13)
        // then stores 0.13, so a round trip can shift the stored spacing slightly.
        return Math.round(letterSpacing * 100);
    }

    public void setSizeValue(int sizeValue) {
        setLetterSpacing(sizeValue / 100f);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    /**
     * 文字在区域内水平偏移的上限：区域宽度的一半
     */
    public float getMaxHorizontalOffset() {
        // A width still at its -1 unset value counts as 0: a width of 300 gives 150, while -1
        // gives 0.
        return Math.max(0, textWidth) / 2f;
    }

    /**
     * 文字在区域内垂直偏移的上限：区域高度的一半
     */
    public float getMaxVerticalOffset() {
        return Math.max(0, textHeight) / 2f;
    }

    // endregion

    // region =================== 策略访问 ===================

    public AnimHandler getAnimHandler() {
        return animHandler;
    }

    public AnimText getAnimText() {
        // Reads the field once, so the type check and the cast see the same handler even if it is
        // swapped meanwhile. Returns null for any handler that is not an AnimTextHandler, such as
        // a CurveAnimHandler, which is why callers check the result.
        AnimHandler handler = animHandler;
        if (handler instanceof AnimTextHandler) {
            return ((AnimTextHandler) handler).getAnimText();
        }
        return null;
    }

    // endregion

    // region =================== 生命周期 ===================

    @Override
    public TextMaterial clone() {
        return (TextMaterial) super.clone();
    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        // A fresh instance with constructor defaults and its own pair of handlers.
        return new TextMaterial();
    }

    @Override
    protected void onAcceptAction(MaterialVisitor materialVisitor) {
        materialVisitor.onTextMaterial(this);
    }

    @Override
    protected void onClone(BaseMaterial2 o) {
        super.onClone(o);
        // The order matters. Settings are copied while the copy's refreshes are suspended. The
        // copy then gets handlers cloned from this material's. Only after that are layout, redraw
        // and background refreshed once, against the new handlers.
        if (o instanceof TextMaterial) {
            TextMaterial newTm = (TextMaterial) o;
            copyStateTo(newTm);
            // 委托给AnimHandler和TextHandler
            newTm.setAnDHandler(animHandler.cloneFor(newTm));
            newTm.setTextHandler(textHandler.cloneFor(newTm));
            // 重新初始化
            newTm.refreshAnimTextLocked();
            newTm.refreshAnimLocked();
            newTm.refreshTextLocked();
        }
    }

    /**
     * Replaces the AnimHandler without refreshing; callers refresh afterwards, as onClone does.
     */
    public void setAnDHandler(AnimHandler anDHandler) {
        this.animHandler = anDHandler;
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
        // Plain settings are written by fillMemento first, then each handler adds its own state to
        // the same memento; restore reads them back in that same order.
        super.onCreateMemento(materialPartMeo);
        if (materialPartMeo instanceof TextMaterialMeo) {
            TextMaterialMeo tmm = (TextMaterialMeo) materialPartMeo;
            fillMemento(tmm);
            animHandler.createMemento(tmm);
            textHandler.createMemento(tmm);
        }
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new TextMaterialMeo();
    }

    @Override
    protected void onMove(long nowTimestamp) {
        // Each move is passed to both handlers after the base class has handled it.
        super.onMove(nowTimestamp);
        animHandler.onMove();
        textHandler.onMove();
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        super.onRestoreFromMemento(materialPartMeo);
        if (materialPartMeo instanceof TextMaterialMeo) {
            TextMaterialMeo tmm = (TextMaterialMeo) materialPartMeo;
            this.setCharSequence(tmm.getCharSequence());
            float curveValue = tmm.getCurveValue();
            // The handler follows the curve value. 0 with an AnimTextHandler or a CurveAnimHandler
            // gets a fresh AnimTextHandler, and any non-zero value gets a CurveAnimHandler unless one is
            // already present. The swap happens before the handlers' restoreFromMemento, so the
            // new handler receives the stored state.
            if (curveValue == 0 && (animHandler instanceof AnimTextHandler
                    || animHandler instanceof CurveAnimHandler)) {
                // 普通文字重新创建处理器
                animHandler = new AnimTextHandler(this);
            }
            if (curveValue != 0 && !(animHandler instanceof CurveAnimHandler)) {
                // 由普通文字变换为曲线文字
                animHandler = new CurveAnimHandler(this);// 直接变换，不需要迁移
            }
            // Settings are restored before the handlers' own state. The single layout and
            // background refresh comes last, after restoreTextFromMemento has resumed refresh.
            restoreTextFromMemento(tmm);
            animHandler.restoreFromMemento(tmm);
            textHandler.restoreFromMemento(tmm);
            refreshAnimTextLocked();
            refreshTextLocked();
        }
    }

    @Override
    protected void onSetEndTime(long endTime) {
        super.onSetEndTime(endTime);
        animHandler.onSetEndTime(endTime);
        textHandler.onSetEndTime(endTime);
    }

    @Override
    protected void onSetStartTime(long startTime) {
        super.onSetStartTime(startTime);
        animHandler.onSetStartTime(startTime);
        textHandler.onSetStartTime(startTime);
    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp syncTimestamp) {
        // The base implementation is not called: the timestamp is kept, forwarded to both
        // handlers, and its play time is given to the painter.
        this.syncTimestamp = syncTimestamp;
        animHandler.onUpdatePlayTime(syncTimestamp);
        textHandler.onUpdatePlayTime(syncTimestamp);
        renderer.setPlayTime(syncTimestamp.getPlayTime());
    }

    @Override
    public TextMaterial splitByTime(long t) {
        return (TextMaterial) super.splitByTime(t);
    }

    /**
     * These three hooks are empty; child and material count changes and initialisation need no
     * handling here.
     */
    @Override
    protected void onChangedChildCount() {
    }

    @Override
    protected void onChangedMaterialsCount() {
    }

    @Override
    protected void onIniMaterial() {
    }

    // endregion

    // region =================== 形状调整 ===================

    public void setAdjustShapeSize(float adjustShapeWidth, float adjustShapeHeight) {
        // Both sizes are stored before the AnimHandler is asked to adjust, so its getters already
        // return them; -1 means unset.
        this.adjustShapeWidth = adjustShapeWidth;
        this.adjustShapeHeight = adjustShapeHeight;
        // 委托给AnimHandler的adjustShapeSize
        animHandler.adjustShapeSize();
    }

    public float getAdjustShapeWidth() {
        return adjustShapeWidth;
    }

    public float getAdjustShapeHeight() {
        return adjustShapeHeight;
    }

    // endregion

    // region =================== Set方法 - 纹理类 ===================

    public void setLabelTextureName(String labelTextureName) {
        this.labelTextureName = labelTextureName;
    }

    public void setTextureName(String textureName) {
        this.textureName = textureName;
    }

    public void setBorderTextureName(String borderTextureName) {
        this.borderTextureName = borderTextureName;
    }

    // endregion

    // region =================== Set方法 - 样式属性 ===================

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Redraw only, like the other color and style setters that call refreshAnimLocked.
     */
    public void setTextAlpha(int a) {
        textAlpha = a;
        refreshAnimLocked();// 需要重绘
    }

    public void setBgColor(int color) {
        bgColor = color;
        // A plain color replaces any label texture, so the name is cleared. For this reason, copy
        // and restore set the label texture name after the color.
        labelTextureName = null;
        refreshTextLocked();// 需要重新背景
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
        refreshTextLocked();// 需要重新背景
    }

    public void setBgRound(int bgRound) {
        this.bgRound = bgRound;
        refreshTextLocked();// 需要重新背景
    }

    public void setBgDash(boolean bgDash) {
        this.bgDash = bgDash;
        refreshTextLocked();// 需要重新背景
    }

    public void setBgStrokeWidth(int bgStrokeWidth) {
        this.bgStrokeWidth = bgStrokeWidth;
        refreshTextLocked();// 需要重新背景
    }

    public void setLabelSkewAngle(float labelSkewAngle) {
        this.labelSkewAngle = labelSkewAngle;
        refreshTextLocked();// 需要重新背景
    }

    public void setTextColor(int color) {
        textColor = color;

        refreshAnimLocked();// 需要重绘
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        refreshAnimLocked();// 需要重绘阴影
    }

    public void setRadiusShadow(float radius) {
        radiusShadow = radius;
        refreshAnimLocked();// 需要重绘阴影
    }

    public void setShadowAlignValue(TextDrawer.SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
        refreshAnimLocked();// 需要重绘阴影
    }

    public void setDxShadow(int dxShadow) {
        this.dxShadow = dxShadow;
        refreshAnimLocked();// 需要重绘阴影
    }

    public void setDyShadow(int dyShadow) {
        this.dyShadow = dyShadow;
        refreshAnimLocked();// 需要重绘阴影
    }

    public void setBorderColor(int color) {
        borderColor = color;
        borderTextureName = null;
        refreshAnimLocked();// 需要重绘
    }

    public void setBorderEnabled(boolean enabled) {
        borderEnabled = enabled;
        refreshAnimLocked();// 需要重绘
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
        refreshAnimLocked();// 需要重绘
    }

    public void setUseBackground(boolean useBackground) {
        this.useBackground = useBackground;
        refreshTextLocked();// 需要重绘背景
    }

    public void setSkew(float skew) {
        this.skew = skew;
        refreshAnimLocked();// 需要重绘
    }

    public void setFixedTextSize(float textSize) {
        textSizeDefault = textSize;
        setAutoAdjustTextSize(false);
        refreshAnimTextLocked();// 需要重新排版文字
    }

    // endregion

    // region =================== Set方法 - 布局和变换 ===================

    @Override
    public boolean moveBottomBorder(float moveDistance) {
        // A positive distance shrinks the shape on the bottom and left edges and grows it on the
        // top and right edges, each by twice the distance. Example: with a text height of 40 and
        // no stretch, a distance of 20 makes yStretch -40. The height 40 - 40 = 0 falls below 10,
        // so yStretch becomes -30, leaving a shape 10 tall.
        yStretch += -moveDistance * 2;

        if (getTextHeight() + yStretch < 10) {
            yStretch = 10 - getTextHeight();
        }
        // The stretched size is pushed into the shape right away so the drag is visible.
        updateShapeFromText();
        // Reports the move as accepted even when the clamp limited it.
        return true;
    }

    @Override
    public boolean moveLeftBorder(float moveDistance) {
        // Same clamp as the bottom edge, on the width: the width plus stretch never drops below
        // 10.
        xStretch += -moveDistance * 2;

        if (getTextWidth() + xStretch < 10) {
            xStretch = 10 - getTextWidth();
        }
        updateShapeFromText();
        return true;
    }

    @Override
    public boolean moveRightBorder(float moveDistance) {
        xStretch += moveDistance * 2;

        if (getTextWidth() + xStretch < 10) {
            xStretch = 10 - getTextWidth();// 宽度小于10，就不进行缩小
        }
        updateShapeFromText();
        return true;
    }

    @Override
    public boolean moveTopBorder(float moveDistance) {
        yStretch += moveDistance * 2;

        if (getTextHeight() + yStretch < 10.0) {
            yStretch = 10 - getTextHeight();// 高度小于10，就不进行缩小
        }
        updateShapeFromText();
        return true;
    }

    public boolean isAutoAdjustTextSize() {
        return autoAdjustTextSize;
    }

    /**
     * Only stored; unlike setFixedTextSize, it changes no size and triggers no refresh.
     */
    public void setAutoAdjustTextSize(boolean autoAdjustTextSize) {
        this.autoAdjustTextSize = autoAdjustTextSize;
    }

    public void setIncline(boolean incline) {
        this.incline = incline;
        refreshAnimLocked();// 需要重绘
    }

    public List getLayerStyles() {
        return layerStyles;
    }

    /**
     * The list is kept as given, not copied. Each style is added to the AnimText only when the
     * handler is an AnimTextHandler; otherwise the styles live in the list alone. Styles added
     * earlier are not removed here; clearLayers does that.
     */
    public void setLayerStyles(List layerStyles) {
        this.layerStyles = layerStyles;
        if (layerStyles != null) {
            for (int i = 0; i < layerStyles.size(); i++) {
                StandardTextLayerStyle layerStyle = (StandardTextLayerStyle) layerStyles.get(i);
                if (getAnimText() != null) {
                    getAnimText().addStyleChar(layerStyle);
                }
            }
        }
    }

    /**
     * No refresh needed, because draw applies mirror and flip at draw time.
     */
    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }


    /**
     * Offsets shift the text inside its area and re-lay it out; mementos store them truncated to
     * whole numbers.
     */
    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        refreshAnimTextLocked();// 需要重新排版
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        refreshAnimTextLocked();// 需要重新排版
    }

    // endregion

    // region =================== Set方法 - 纹理资源 ===================

    public void setBorderBitmap(Bitmap borderBitmap) {
        this.borderBitmap = borderBitmap;
        refreshAnimLocked();// 需要重绘
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        refreshAnimLocked();// 需要重绘
    }

    public void setTextAlign(TextDrawer.TEXTALIGN textAlign) {
        this.textAlign = textAlign;
        refreshAnimTextLocked();// 需要重新排版文字
    }

    /**
     * The name and the typeface are set together so a saved memento can look the typeface up again
     * by name.
     */
    public void setTypeface(Typeface typeface, String typefaceName) {
        this.typeface = typeface;
        this.typefaceName = typefaceName;
        refreshAnimTextLocked();// 需要重新排版文字
    }

    // endregion

    // region =================== Set方法 - 样式枚举 ===================

    public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
        // Behaves exactly like setShadowAlignValue.
        this.shadowAlign = shadowAlign;

        refreshAnimLocked();// 需要重绘阴影
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        refreshAnimTextLocked();// 需要重新排版文字
    }

    public void setUnderLine(boolean useUnderLine) {
        this.underLine = useUnderLine;
        // Turning one line style on turns the other two off; turning it off leaves the others
        // alone. So when the source has at most one of them on, copying the three in any order
        // keeps that same one.
        if (useUnderLine) {
            dashedLine = false;
            lineStyleFlag = false;
        }
        refreshAnimLocked();// 需要重绘
    }

    public void setStrikethrough(boolean strikethrough) {
        this.lineStyleFlag = strikethrough;
        if (strikethrough) {
            underLine = false;
            dashedLine = false;
        }
        refreshAnimLocked();// 需要重绘
    }

    public void setDashedLine(boolean useDashedLine) {
        this.dashedLine = useDashedLine;
        if (useDashedLine) {
            underLine = false;
            lineStyleFlag = false;
        }
        refreshAnimLocked();// 需要重绘
    }

    public void setRenderEnabled(boolean renderEnabled) {
        this.renderEnabled = renderEnabled;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        refreshAnimLocked();// 需要重绘
    }

    /**
     * Replaces the background handler without refreshing.
     */
    public void setTextHandler(TextHandler textHandler) {
        this.textHandler = textHandler;
    }
    // endregion

    // region =================== 曲线和字号 ===================

    public void setCurveValue(float curveValue) {
        // A curve change affects both the layout and the background, so both refreshes run.
        this.curveValue = curveValue;
        refreshAnimTextLocked();// 需要重新排版（曲线变化）
        refreshTextLocked();// 需要重新处理背景（包含曲线）
    }

    /**
     * Unlike setFixedTextSize, leaves auto-adjust as it is and triggers no re-layout; copy and
     * restore rely on the refresh that follows.
     */
    public void setTextSize(float textSize) {
        textSizeDefault = textSize;
    }

    // endregion
    //region =================== 纹理和形状标记 ===================

    public void setTextureBitmap(Bitmap textureBitmap) {
        this.textureBitmap = textureBitmap;
        refreshAnimLocked();// 需要重绘
    }

    public void setShapeAdjusted(boolean adjusted) {
        shapeAdjustedFlag = adjusted;
    }

    public boolean isShapeAdjusted() {
        return shapeAdjustedFlag;
    }

    //endregion

    // region =================== 内部方法 ===================

    public void clearLayers() {
        // When the handler has no AnimText, nothing is cleared, not even the list. Otherwise the
        // AnimText's layers and the list are cleared together, keeping their indexes aligned.
        if (layerStyles != null && layerStyles.size() > 0) {
            if (getAnimText() != null) {
                getAnimText().clearTextLayer();
                layerStyles.clear();
            }
        }
    }

    public void setSelectedLayerStyle(StandardTextLayerStyle selectedLayerStyle) {
        this.selectedLayerStyle = selectedLayerStyle;
    }

    public void updateSelectedLayerStyle() {
        if (selectedLayerStyle != null && layerStyles != null && getAnimText() != null) {
            // indexOf uses equals; a style that is not in the list yields -1, which is passed on
            // unchanged to updateStyleChar.
            int index = layerStyles.indexOf(selectedLayerStyle);
            getAnimText().updateStyleChar(index, selectedLayerStyle);
        }
    }

    public void updateLayerStyles() {
        if (layerStyles != null) {
            // Pushes every style again at its own list index, keeping the AnimText positions
            // aligned with the list.
            for (int i = 0; i < layerStyles.size(); i++) {
                StandardTextLayerStyle layerStyle = (StandardTextLayerStyle) layerStyles.get(i);
                if (getAnimText() != null) {
                    getAnimText().updateStyleChar(i, layerStyle);
                }
            }
        }
    }

    /**
     * 复制对象状态到目标TextMaterial，复制期间暂停目标的刷新
     */

    //可复制属性（对应副本素材）
    private void copyStateTo(TextMaterial target) {
        // Refresh is suspended first, so most setters below only store values. refreshTextLocked
        // is not gated, so the background setters still run the target's current TextHandler,
        // which onClone replaces right after this copy.
        target.suspendRefresh();

        // 内容
        target.setCharSequence(this.getCharSequence());
        target.setCanvasWidth(this.getCanvasWidth());

        // 基础尺寸
        target.setTextWidth(this.getTextWidth());
        target.setTextHeight(this.getTextHeight());
        //完全复制背景
        target.setVerTextGravity(this.getVerTextGravity());
        target.setHorTextGravity(this.getHorTextGravity());
        target.setLineSpaceOffset(this.getLineSpaceOffset());
        target.setTextSpaceOffset(this.getTextSpaceOffset());
        // 文字属性
        target.setTextSize(this.getTextSize());
        target.setTextAlign(this.getAlign());// 调用公有方法，内部会调用refreshAnimTextLocked
        target.setTypeface(this.getTypeface(), this.getTypefaceName());
        // 样式属性
        target.setShadowAlign(this.getShadowAlign());
        target.setTextColor(this.getTextColor());
        target.setTextAlpha(this.getTextAlpha());
        // Assigned directly, skipping setColorValue's redraw request.
        target.colorValue = this.colorValue;
        target.setShadowColor(this.getShadowColor());
        target.setBorderColor(this.getBorderColor());
        target.setRadiusShadow(this.getRadiusShadow());
        target.setBorderEnabled(this.isBorderEnabled());
        // The background color is copied only when the background is in use; otherwise the copy
        // gets 0.
        target.setUseBackground(this.useBackground);
        // 背景属性
        target.setBgColor(this.useBackground ? this.getBgColor() : 0);
        target.setBgAlpha(this.getBgAlpha());
        target.setBgRound(this.getBgRound());
        target.setLabelSkewAngle(this.getLabelSkewAngle());
        // 形状调整
        target.setShapeAdjusted(this.isShapeAdjusted());
        target.setBorderAlpha(this.getBorderAlpha());
        target.setFlip(this.isFlip());
        target.setMirror(this.isMirror());
        target.setCurveValue(this.getCurveValue());
        target.setDxShadow(this.getDxShadow());
        target.setDyShadow(this.getDyShadow());
        // Set in the order dashed, strikethrough, underline. Since the source has at most one of
        // them on, the clearing a true value does never removes one the source had on.
        target.setDashedLine(this.isDashedLine());
        target.setStrikethrough(this.isStrikethrough());
        target.setLetterSpacing(this.getLetterSpacing());
        target.setUnderLine(this.isUnderLine());
        target.setIncline(this.isIncline());
        target.setBold(this.isBold());
        target.setSkew(this.getSkew());
        target.setBgDash(this.isBgDash());
        target.setBgStrokeWidth(this.getBgStrokeWidth());
        target.setOffsetX(this.getOffsetX());
        target.setOffsetY(this.getOffsetY());
        target.setBorderWidth(this.getBorderWidth());
        // 文字尺寸属性
        target.autoAdjustTextSize = this.autoAdjustTextSize;
        // Assigned directly so the copy's AnimHandler is not asked to adjust the shape size during
        // the copy.
        target.adjustShapeWidth = this.adjustShapeWidth;
        target.adjustShapeHeight = this.adjustShapeHeight;
        // 纹理和资源
        target.setTextureName(this.getTextureName());
        // Texture names come after the colors, because setBorderColor and setBgColor clear them.
        target.setBorderTextureName(this.getBorderTextureName());
        target.setLabelTextureName(this.getLabelTextureName());
        target.setMaskBitmap(this.getMaskBitmap());
        target.setBorderBitmap(this.getBorderBitmap());
        target.setTextureBitmap(this.getTextureBitmap());

        //变形属性
        target.xStretch = this.xStretch;
        // Stretch is copied without calling updateShapeFromText.
        target.yStretch = this.yStretch;

        //绘制动画方式,如果存在才设置
        List List = this.getLayerStyles();
        // Each style is copied, so editing the copy's styles leaves this material's untouched. The
        // new list then goes through setLayerStyles, which adds the styles to the copy's AnimText
        // when it has one.
        if (List != null) {
            List newList = new ArrayList();
            for (int i = 0; i < List.size(); i++) {
                //copy一份新的，不影响原来的
                StandardTextLayerStyle layerStyle = ((StandardTextLayerStyle) List.get(i)).copy();

                newList.add(layerStyle);

            }
            target.setLayerStyles(newList);
        }
        // Resuming does not refresh by itself; onClone issues the refreshes after swapping in the
        // cloned handlers.
        target.resumeRefresh();
    }


    /**
     * 使用局部锁通知AnimHandler重新排版文字，刷新被暂停时不执行
     */
    public void refreshAnimTextLocked() {
        // While refresh is suspended this returns at once and nothing is queued, so a later
        // explicit refresh is needed.
        if (refreshEnabled) {
            boolean locked = false;
            try {
                // 最多等待100ms获取锁
                locked = lock.tryLock(100, TimeUnit.MILLISECONDS);
                // If another thread holds the lock for 100 ms, for example during a draw, this
                // refresh is dropped, not retried.
                if (locked) {
                    animHandler.refreshAnimText();
                } else {
                    // 锁被其他线程持有，跳过本次刷新
                    return;
                }
            } catch (InterruptedException e) {
                // 恢复中断状态，允许上层线程处理中断请求
                Thread.currentThread().interrupt();
            } finally {
                // Unlocks only when the lock was taken, so a timeout or interrupt never unlocks a
                // lock this thread does not hold.
                if (locked) {
                    lock.unlock();
                }
            }
        }
    }

    /**
     * 使用局部锁通知AnimHandler重绘，刷新被暂停时不执行
     */
    public void refreshAnimLocked() {
        // Same pattern as refreshAnimTextLocked, but it asks only for a redraw, without re-layout.
        if (refreshEnabled) {
            boolean locked = false;
            try {
                // 最多等待100ms获取锁
                locked = lock.tryLock(100, TimeUnit.MILLISECONDS);
                if (locked) {
                    animHandler.refreshAnim();
                } else {
                    // 锁被其他线程持有，跳过本次刷新
                    return;
                }
            } catch (InterruptedException e) {
                // 恢复中断状态，允许上层线程处理中断请求
                Thread.currentThread().interrupt();
            } finally {
                if (locked) {
                    lock.unlock();
                }
            }
        }
    }

    /**
     * 使用局部锁通知TextHandler刷新
     * 内部使用 tryLock 最多等待 100ms
     */
    public void refreshTextLocked() {
        // Unlike the two AnimHandler refreshes, this one does not check refreshEnabled, so it also
        // runs during copy and restore.
        boolean locked = false;
        try {
            // 最多等待100ms获取锁
            locked = lock.tryLock(100, TimeUnit.MILLISECONDS);
            if (locked) {
                textHandler.refreshText();
            } else {
                // 锁被其他线程持有，跳过本次刷新
                return;
            }
        } catch (InterruptedException e) {
            // 恢复中断状态，允许上层线程处理中断请求
            Thread.currentThread().interrupt();
        } finally {
            if (locked) {
                lock.unlock();
            }
        }
    }

    private void applyTransform(Canvas canvas) {
        // Translation is applied first; scale and rotation then pivot on the shape center, so they
        // do not move the shape off its translated position.
        Transform transform = getTransform();

        float[] position = transform.getTranslate();
        float[] scale = transform.getScale();
        float rotation = transform.getRotate();

        float tx = position[0];
        float ty = position[1];
        canvas.translate(tx, ty);

        canvas.scale(scale[0], scale[1], getShapeWidth() / 2f, getShapeHeight() / 2f);
        canvas.rotate(rotation, getShapeWidth() / 2f, getShapeHeight() / 2f);
    }
    private void applyParentTransform(Canvas canvas) {
        // Without a parent, no parent mapping is applied and draw works in raw canvas units.
        BaseMaterial2 parent = getParent();
        if (parent == null) return;

        float width = canvas.getWidth();
        float height = canvas.getHeight();

        float parentWidth = parent.getInteriorWidth();
        float parentHeight = parent.getInteriorHeight();

        // Maps parent interior units to canvas pixels: a parent 1000 wide on a canvas 2000 pixels
        // wide scales by 2.
        canvas.scale(width / parentWidth, height / parentHeight);

        // 平移到形状第一个顶点的位置
        Vertex2d vertex2d = getShape().getVertex(0);
        // Without a first vertex the scale stays applied, but no translation follows.
        if(vertex2d == null)
             return;

        // Shape vertices use a center origin with y pointing up, while the canvas uses a top-left
        // origin with y pointing down. In a 1000 by 1000 parent, vertex (-200, 300) maps to (300,
        // 200).
        float translateX = parentWidth / 2.0f + vertex2d.getX();
        float translateY = parentHeight / 2.0f - vertex2d.getY();

        canvas.translate(translateX, translateY);
    }

    /**
     * 绘制 - 委托给TextHandler和AnimHandler处理
     */
    public void draw(Canvas canvas) {
        // Every canvas change made here is undone by restoreToCount at the end, so the painter
        // gets the canvas back as it was.
        int saveCount = canvas.save();
        applyParentTransform(canvas);
        applyTransform(canvas);
        // 镜像翻转
        if (mirror) {
            // Mirror and flip scale by -1 about the shape center, so the text flips in place.
            canvas.scale(-1.0f, 1.0f, getShapeWidth() / 2f, getShapeHeight() / 2f);
        }
        //上下翻转
        if (flip) {
            canvas.scale(1.0f, -1.0f, getShapeWidth() / 2f, getShapeHeight() / 2f);
        }
        boolean locked = false;
        try {
            // Unlike the refreshes, draw waits for the lock with no time limit. An interrupt skips
            // both handlers, but the canvas is still restored afterwards.
            lock.lockInterruptibly();
            locked = true;
            // 先画背景
            textHandler.draw(canvas);
            // 如果xStretch或yStretch有变化，使用缩放矩阵
            if (xStretch != 0 || yStretch != 0) {
                // 计算缩放比例
                float scaleX = getShapeWidth() / getTextWidth();
                // Maps the measured text size onto the stretched shape: with a text width of 200
                // and a shape width of 300, the text is drawn 1.5 times wider. The scale is
                // applied after the background is drawn, so only the text is stretched.
                float scaleY = getShapeHeight() / getTextHeight();
                canvas.scale(scaleX, scaleY);
            }
            animHandler.draw(canvas);


        } catch (InterruptedException e) {
            // 恢复中断状态，允许上层线程处理中断请求
            Thread.currentThread().interrupt();
        } finally {
            if (locked) {
                lock.unlock();
            }
        }
        canvas.restoreToCount(saveCount);
    }

    public void updateShapeFromText() {
        // The shape is resized only under a parent, since its size is given against the parent's
        // interior; the shape update is announced either way.
        BaseMaterial2 parent = getParent();
        if (parent != null) {
            getShape().updateSize(getTextWidth() + xStretch, getTextHeight() + yStretch, parent.getInteriorWidth(), parent.getInteriorHeight());
        }
        notifyUpdateShape();
    }

    /**
     * 变量恢复辅助方法（内部使用，不持有锁）
     * 从 memento 恢复自身所有属性
     */
    private void restoreTextFromMemento(TextMaterialMeo tmm) {

        float textWidth = tmm.getTextWidth();
        float textHeight = tmm.getTextHeight();

        // 暂停刷新，等所有属性设置完成后统一刷新
        suspendRefresh();
        setTextWidth(textWidth);
        setTextHeight(textHeight);
        xStretch = tmm.getXStretch();
        yStretch = tmm.getYStretch();
        // A stored gravity of 0 means none was saved, so the text is centered in that direction.
        setHorTextGravity(tmm.getHorTextGravity() != 0 ? tmm.getHorTextGravity() : Gravity.CENTER);
        setVerTextGravity(tmm.getVerTextGravity() != 0 ? tmm.getVerTextGravity() : Gravity.CENTER);
        setTextSpaceOffset(tmm.getTextSpaceOffset());
        setLineSpaceOffset(tmm.getLineSpaceOffset());
        // A stored size of 0 becomes -1, the unset size.
        setTextSize(tmm.getTextSize() != 0 ? tmm.getTextSize() : -1);
        setTextAlign(tmm.getAlign());
        // Without a TypefaceProvider, the current typeface and its name are kept.
        TypefaceProvider tsp = AppConfig.typefaceProvider;
        if (tsp != null) {
            setTypeface(tsp.getTypeface(tmm.getFontName()), tmm.getFontName());
        }
        setStartTime(tmm.getStartTime());
        setEndTime(tmm.getEndTime());
        // The stored flag says whether the border is on. Drafts saved without it read false, and
        // their border counts as enabled whenever the stored border color is not -1.
        setBorderEnabled(tmm.isBorderEnabled() || tmm.getBorderColor() != -1);
        setTextColor(tmm.getTextColor());
        setColorValue(tmm.getColorValue());
        setTextAlpha(tmm.getTextAlpha());
        setShadowColor(tmm.getShadowColor());
        setDxShadow(tmm.getDxShadow());
        setDyShadow(tmm.getDyShadow());
        setRadiusShadow(tmm.getRadiusShadow());
        setShadowAlign(tmm.getShadowAlign());
        setBorderColor(tmm.getBorderColor());
        setBgColor(tmm.getBgColor());
        setBgAlpha(tmm.getBgAlpha());
        setBgRound(tmm.getBgRound());
        setBgStrokeWidth(tmm.getBgStrokeWidth());
        setBgDash(tmm.isBgDash());
        setLabelSkewAngle(tmm.getLabelSkewAngle());
        setSkew(tmm.getSkew());
        setBorderAlpha(tmm.getBorderAlpha());
        setMirror(tmm.isMirror());
        setFlip(tmm.isFlip());
        setCurveValue(tmm.getCurveValue());
        setLetterSpacing(tmm.getLetterSpacing());
        setBold(tmm.isBold());
        setIncline(tmm.isIncline());
        setUnderLine(tmm.isUnderLine());
        setDashedLine(tmm.isDashedLine());
        setStrikethrough(tmm.isStrikethrough());
        setOffsetX(tmm.getOffsetX());
        setOffsetY(tmm.getOffsetY());
        setBorderWidth(tmm.getBorderWidth());
        // 2 means on; 1 and an unsaved 0 both restore as off.
        setAutoAdjustTextSize(tmm.getAdjustTextSize() == 2);
        // Any stored adjust-shape size of 0 or below becomes -1, the unset value.
        adjustShapeWidth = tmm.getAdjustShapeWidth() <= 0 ? -1.0f : tmm.getAdjustShapeWidth();
        adjustShapeHeight = tmm.getAdjustShapeHeight() <= 0 ? -1.0f : tmm.getAdjustShapeHeight();
        // 0 means the flag was not saved, so the background is on exactly when the restored color
        // is non-zero; 2 and 1 mean on and off.
        if (tmm.getIsUseBackground() == 0) {
            setUseBackground(getBgColor() != 0);
        } else {
            setUseBackground(tmm.getIsUseBackground() == 2);
        }

        // 纹理、资源引用恢复
        setTextureName(tmm.getTextureName());
        // Set after setBorderColor and setBgColor, which would otherwise clear these names.
        setBorderTextureName(tmm.getBorderTextureName());
        setLabelTextureName(tmm.getLabelTextureName());

        //绘制动画方式,如果存在才设置
        List<TextLayerStyle> layerStyles_m = tmm.getTextLayerStyles();
        // Each stored style becomes a new StandardTextLayerStyle restored from its memento, in
        // list order, so the indexes match the AnimText's.
        if (layerStyles_m != null) {
            List List = new ArrayList(layerStyles_m.size());
            for (int i = 0; i < layerStyles_m.size(); i++) {
                TextLayerStyle small_ContentLayerStyle = layerStyles_m.get(i);
                StandardTextLayerStyle ContentLayerStyle = new StandardTextLayerStyle();
                ContentLayerStyle.onRestoreFromMemento(small_ContentLayerStyle);
                List.add(ContentLayerStyle);
            }
            // Goes through setLayerStyles, which adds the styles to the AnimText without clearing
            // earlier ones.
            this.setLayerStyles(List);
        }
        // 批量恢复结束，统一刷新
        resumeRefresh();

    }


    /**
     * 序列化
     *
     * @param tmm
     */
    private void fillMemento(TextMaterialMeo tmm) {

        // 内容
        tmm.setCharSequence(this.getCharSequence());
        tmm.setCanvasWidth(this.getCanvasWidth());

        // 文字属性
        tmm.setShadowAlign(this.getShadowAlign());
        tmm.setAlign(this.getAlign());
        tmm.setTextAlpha(this.getTextAlpha());
        tmm.setTextColor(this.getTextColor());
        tmm.setColorValue(this.getColorValue());
        tmm.setShadowColor(this.getShadowColor());
        tmm.setDxShadow(this.getDxShadow());
        tmm.setDyShadow(this.getDyShadow());
        tmm.setRadiusShadow(this.getRadiusShadow());

        // 基础尺寸
        tmm.setTextWidth(this.getTextWidth());
        tmm.setTextHeight(this.getTextHeight());
        tmm.setHorTextGravity(this.getHorTextGravity());
        tmm.setVerTextGravity(this.getVerTextGravity());

        // 背景
        tmm.setBgColor(this.getBgColor());
        tmm.setBgAlpha(this.getBgAlpha());
        tmm.setBgRound(this.getBgRound());
        tmm.setBgStrokeWidth(this.getBgStrokeWidth());
        tmm.setBgDash(this.isBgDash());
        tmm.setLabelSkewAngle(this.getLabelSkewAngle());
        tmm.setSkew(this.getSkew());

        tmm.setTextSpaceOffset(this.getTextSpaceOffset());
        tmm.setLineSpaceOffset(this.getLineSpaceOffset());

        tmm.setTextSize(this.getTextSize());

        tmm.setBorderAlpha(this.getBorderAlpha());
        tmm.setFlip(this.isFlip());
        tmm.setMirror(this.isMirror());
        tmm.setCurveValue(this.getCurveValue());
        tmm.setLetterSpacing(this.getLetterSpacing());

        tmm.setBold(this.isBold());
        tmm.setDashedLine(this.isDashedLine());
        tmm.setStrikethrough(this.isStrikethrough());
        tmm.setUnderLine(this.isUnderLine());
        tmm.setIncline(this.isIncline());
        // Offsets are truncated toward zero, so 12.7 saves as 12 and -3.9 as -3; the border width
        // is rounded, so 2.5 saves as 3.
        tmm.setOffsetX((int) this.getOffsetX());
        tmm.setOffsetY((int) this.getOffsetY());
        tmm.setBorderWidth(Math.round(this.getBorderWidth()));

        // Booleans are encoded as 2 for true and 1 for false, leaving 0 to mean "not saved" on
        // restore.
        tmm.setAdjustTextSize(this.isAutoAdjustTextSize() ? 2 : 1);
        tmm.setAdjustShapeWidth(adjustShapeWidth);
        tmm.setAdjustShapeHeight(adjustShapeHeight);


        tmm.setIsUseBackground(isUseBackground() ? 2 : 1);
        tmm.setXStretch(xStretch);
        tmm.setYStretch(yStretch);

        tmm.setBorderEnabled(isBorderEnabled());
        // Skipped when the border is off, so restore's fallback for drafts saved without the flag
        // still reads the border as off.
        if (isBorderEnabled()) {
            tmm.setBorderColor(this.getBorderColor());
        }
        // The typeface is saved only by name; restore resolves it again through the
        // TypefaceProvider.
        tmm.setFontName(this.getTypefaceName());
        // 纹理、资源引用（材质文件名/引用标识）
        tmm.setTextureName(this.getTextureName());
        tmm.setBorderTextureName(this.getBorderTextureName());
        tmm.setLabelTextureName(this.getLabelTextureName());

        //绘制动画方式,如果存在才设置
        List List = this.getLayerStyles();
        // Each style is saved as its own memento, in list order; with no list, no styles are
        // written.
        if (List != null) {
            List<TextLayerStyle> layerStyles_m = new ArrayList<>();

            for (int i = 0; i < List.size(); i++) {

                StandardTextLayerStyle ContentLayerStyle = (StandardTextLayerStyle) List.get(i);

                TextLayerStyle small_CMemento = ContentLayerStyle.createMemento();

                layerStyles_m.add(small_CMemento);

            }
            tmm.setTextLayerStyles(layerStyles_m);

        }
    }

    // endregion
}
