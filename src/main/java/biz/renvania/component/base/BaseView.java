/*
 * Gives each component panel a FrameLayout base that holds a style Builder the host fills in
 * beforehand. Subclasses read item size, text size, typeface, header drawable and icon style
 * through the builder's getters while building their views. The setters return the builder, so
 * calls chain.
 */
package biz.renvania.component.base;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import style.IconStyle;

/**
 * Base of the component panels. The look of a panel (its list items, text, header icon) comes
 * from a Builder the host fills in before creating the panel.
 */
public abstract class BaseView extends FrameLayout {

    protected final Builder builder;

    /**
     * A null builder is replaced by an empty one, so subclasses can call builder getters without
     * null checks.
     */
    public BaseView(Context context, Builder builder) {
        super(context);
        this.builder = builder != null ? builder : new Builder();
    }

    /**
     * Unset values stay at 0 or null; FilterView treats an item size or text size of 0 as "use the
     * default".
     */
    public static class Builder {

        private Context context;
        private int itemWidth;
        private int itemHeight;
        private int textSize;
        /**
         * FilterView uses this drawable as the icon beside its Back header text, not as a view
         * background.
         */
        private Drawable background;
        private Typeface typeface;
        private IconStyle iconStyle;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
            return this;
        }

        public Builder setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder setIconStyle(IconStyle iconStyle) {
            this.iconStyle = iconStyle;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public int getItemWidth() {
            return itemWidth;
        }

        public int getItemHeight() {
            return itemHeight;
        }

        public int getTextSize() {
            return textSize;
        }

        public Drawable getBackground() {
            return background;
        }

        public Typeface getTypeface() {
            return typeface;
        }

        public IconStyle getIconStyle() {
            return iconStyle;
        }
    }
}
