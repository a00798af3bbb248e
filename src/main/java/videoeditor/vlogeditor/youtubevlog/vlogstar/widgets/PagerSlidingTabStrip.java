/*
 * Keeps a horizontal row of tab views in step with a ViewPager. setViewPager attaches a page
 * listener and calls notifyDataSetChanged, which builds one child view per adapter page through
 * createTab and addTab and then restyles them. While the pager scrolls, the listener records the
 * page and the fraction moved, scrolls the strip so the moving tab stays near the middle, and asks
 * for a redraw. onDraw then slides the underline between the current tab and the next one. Page
 * selection and the style setters all go through updateTabStyles, which marks the selected tab by
 * text color or by alpha.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import utils.DensityUtil;

/**
 * The row of tabs above a ViewPager: one tab per page, shown as the page's icon (a bitmap, an
 * online url or an asset path, whichever the adapter gives) or else its title. A tap selects the
 * page; a line under the selected tab follows the pager as it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Adapters whose tabs have a title and may have a bitmap icon.
     */
    public interface TabTitleProvider {
        String getTabTitle(int position);

        Bitmap getPageIconResBitmap(int position);
    }

    /**
     * Adds nothing of its own; createTab treats such adapters as TabTitleProvider.
     */
    public interface TabProvider extends TabTitleProvider {
    }

    /**
     * Adapters whose tabs show an icon loaded from a url.
     */
    public interface TabIconProvider {
        String getPageIconUrl(int position);

        Bitmap getPageIconResBitmap(int position);
    }

    /**
     * Adapters whose tabs show an icon from an asset path, with the page title under it when
     * there is one.
     */
    public interface IconTabProvider {
        String getPageIconResString(int position);

        Bitmap getPageIconResBitmap(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Page the pager is scrolling from (the left page during a swipe); currentPositionOffset is
     * how far, from 0 to 1, it has moved toward the next page, and onDraw reads both.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * The settled page from onPageSelected, which can differ from currentPosition in the middle of
     * a swipe; only updateTabStyles uses it.
     */
    private int selectedPosition;
    private boolean shouldExpand;
    private int textSize;
    /**
     * Unselected title color; selectedTextColor is used for the selected tab's title.
     */
    private int textColor = 0xFFB7B7B7;
    private int selectedTextColor = Color.WHITE;
    private Typeface typeface;
    private int typefaceStyle = Typeface.NORMAL;
    /**
     * 0 means the underline spans the full tab, or the blend of two tabs.
     */
    private int indicatorWidth;
    private final int indicatorHeight;
    /**
     * Horizontal padding on both sides of every tab, 12dp converted to pixels.
     */
    private final int tabPadding;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Skips scrolling when the pager reports a page with no tab, for example when the
            // adapter changed without notifyDataSetChanged.
            if (position < tabsContainer.getChildCount()) {
                View tab = tabsContainer.getChildAt(position);
                // Centers the moving tab: with tab left 300, tab width 100, offset 0.5 and strip
                // width 400, the scroll x is 300 + 50 - 150 = 200; HorizontalScrollView clamps
                // values out of range.
                scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the strip's width when the tabs are narrower than it.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this line the underline would never be
        // drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        // 12sp in pixels, because updateTabStyles applies textSize as a pixel size.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        indicatorHeight = DensityUtil.dip2px(context, 2);
        tabPadding = DensityUtil.dip2px(context, 12);
        indicatorPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so it no longer moves this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // The adapter is needed because notifyDataSetChanged builds the tabs from it.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Builds the tabs again from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        // Clears the old tabs first, so that calling this again rebuilds rather than appends.
        tabsContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, createTab(adapter, i));
        }
        // Starts from the pager's current page with offset 0, so the underline sits under that
        // whole tab.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0;
        updateTabStyles();
    }

    /**
     * Picks the tab view by precedence: a bitmap from TabTitleProvider, then TabIconProvider's
     * bitmap or url, then IconTabProvider's bitmap or asset. An IconTabProvider bitmap with a
     * non-empty page title gives a TextView with the icon above the text; any other bitmap or uri
     * gives an ImageView; otherwise a title-only TextView.
     */
    private View createTab(PagerAdapter adapter, int position) {
        Bitmap bitmap = null;
        String iconUri = null;
        BitmapDrawable labelledIcon = null;
        if (adapter instanceof TabTitleProvider) {
            bitmap = ((TabTitleProvider) adapter).getPageIconResBitmap(position);
        }
        // Only consulted when no bitmap came from TabTitleProvider; the url is read even when a
        // bitmap is returned.
        if (bitmap == null && adapter instanceof TabIconProvider) {
            bitmap = ((TabIconProvider) adapter).getPageIconResBitmap(position);
            iconUri = ((TabIconProvider) adapter).getPageIconUrl(position);
        }
        if (bitmap == null && iconUri == null && adapter instanceof IconTabProvider) {
            bitmap = ((IconTabProvider) adapter).getPageIconResBitmap(position);
            String asset = ((IconTabProvider) adapter).getPageIconResString(position);
            if (asset != null) {
                iconUri = "file:///android_asset/" + asset;
            }
            // Only a bitmap can carry a title; an asset icon always becomes a bare ImageView.
            if (bitmap != null && !TextUtils.isEmpty(adapter.getPageTitle(position))) {
                labelledIcon = new BitmapDrawable(getResources(), bitmap);
            }
        }
        if (labelledIcon == null && (bitmap != null || iconUri != null)) {
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            } else {
                // A bitmap takes precedence; the url or asset is loaded only when there is no
                // bitmap.
                Glide.with(getContext()).load(iconUri).into(icon);
            }
            return icon;
        }
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        // TabTitleProvider's own title wins; other adapters fall back to the PagerAdapter page
        // title.
        CharSequence title = adapter instanceof TabTitleProvider
                ? ((TabTitleProvider) adapter).getTabTitle(position) : adapter.getPageTitle(position);
        tab.setText(title);
        // When labelledIcon is null, the TextView has no top drawable.
        tab.setCompoundDrawablesWithIntrinsicBounds(null, labelledIcon, null, null);
        return tab;
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        // A tap only moves the pager; the selection style changes when the pager reports
        // onPageSelected.
        tab.setOnClickListener(v -> {
            if (pager != null) {
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // With shouldExpand, weight 1 shares the spare width equally among the tabs; without it,
        // each tab keeps its content width.
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Inserting at the page index keeps child index equal to page index, which the listener
        // and onDraw rely on.
        tabsContainer.addView(tab, position, params);
    }

    /**
     * Text tabs get the size, typeface and selected or unselected color; icon tabs instead show at
     * full alpha when selected and half alpha otherwise.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            v.setSelected(i == selectedPosition);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTypeface(typeface, typefaceStyle);
                tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
            } else {
                v.setAlpha(i == selectedPosition ? 1f : 0.5f);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor, with no tabs, or when the scrolled page has no
        // tab.
        if (isInEditMode() || tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // Blends toward the next tab: with the current tab at 0–100, the next at 100–220 and
        // offset 0.25, the underline spans 25 to 130.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        // Narrows the line around its center only when the span is wider; span 25–130 with width
        // 40 gives 57.5 to 97.5.
        if (indicatorWidth > 0 && right - left > indicatorWidth) {
            float center = (left + right) / 2f;
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        int height = getHeight();
        // The underline is indicatorHeight tall and sits along the strip's bottom edge.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Layout weights are set only when tabs are added, so every tab is rebuilt.
        notifyDataSetChanged();
    }

    /**
     * The title size in pixels.
     */
    public void setTextSize(int textSizePx) {
        // Used as is, with no sp or dp conversion.
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.typeface = typeface;
        this.typefaceStyle = style;
        updateTabStyles();
    }

    /**
     * The width of the line under the selected tab in pixels; 0 spans the whole tab.
     */
    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        invalidate();
    }
}
