/*
 * Builds a horizontally scrolling row of square shape icons from asset files when the view is
 * constructed, and reports each tap with a tab index and the tapped resource. The constructor
 * wraps a horizontal LinearLayout in a HorizontalScrollView, then calls loadShapes. loadShapes
 * sorts the entries of the shape folder into groups (entries that list children) and loose files.
 * addItems turns each file into a WBImageRes and an ImageView. All icons share selectedView, so
 * one tap clears the previous selection before marking the new icon.
 */
package mobi.alriro.cutoutlayout.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

/**
 * The strip of cut-out shapes under the crop view. The shapes are the files under the assets
 * folder cutout/shape, grouped by sub-folder; each group is a tab, in name order.
 */
public class CutoutShapeLayout extends FrameLayout {

    /**
     * The path is relative to the assets root and has no trailing slash, because loadShapes
     * appends "/" and a name to it.
     */
    public static final String SHAPE_ASSET_DIR = "cutout/shape";

    public interface OnItemClickListener {
        void onItemClick(View view, int tabIndex, WBRes item);
    }

    /**
     * This is read at tap time, so it may be set after the icons are built. While it is null, a
     * tap only changes the selection.
     */
    private OnItemClickListener onItemClickListener;
    private final LinearLayout itemContainer;
    /**
     * This stays null until the first tap and is never cleared afterwards.
     */
    private View selectedView;

    public CutoutShapeLayout(Context context) {
        this(context, null);
    }

    public CutoutShapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemContainer.setGravity(Gravity.CENTER_VERTICAL);
        scrollView.addView(itemContainer);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        // This must run after itemContainer is assigned, because addItems adds every icon to it.
        loadShapes();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void loadShapes() {
        AssetManager assets = getContext().getAssets();
        List<String> groups = new ArrayList<>();
        List<String> looseFiles = new ArrayList<>();
        for (String name : list(assets, SHAPE_ASSET_DIR)) {
            String path = SHAPE_ASSET_DIR + "/" + name;
            // An entry counts as a group only when listing it returns names. An empty folder or a
            // failed listing is treated as a loose file, so "cutout/shape/a.png" is loose and
            // "cutout/shape/heart" holding three files is a group.
            if (list(assets, path).length > 0) {
                groups.add(path);
            } else {
                looseFiles.add(path);
            }
        }
        // Loose files take tab 0 and groups follow. Without loose files, the groups start at 0, so
        // loose files plus two groups give tabs 0, 1 and 2.
        int tab = 0;
        if (!looseFiles.isEmpty()) {
            addItems(looseFiles, tab++);
        }
        for (String group : groups) {
            List<String> files = new ArrayList<>();
            // Only one level is read: every entry inside a group is taken as a file, even if it is
            // itself a folder.
            for (String name : list(assets, group)) {
                files.add(group + "/" + name);
            }
            addItems(files, tab++);
        }
    }

    /**
     * This returns names in natural String order, which is case-sensitive, so "B" sorts before
     * "a". It returns an empty array on null or an IOException, so callers never need a null
     * check.
     */
    private static String[] list(AssetManager assets, String path) {
        try {
            String[] names = assets.list(path);
            if (names == null) {
                return new String[0];
            }
            Arrays.sort(names);
            return names;
        } catch (IOException e) {
            return new String[0];
        }
    }

    private void addItems(List<String> files, final int tabIndex) {
        // The icon side is 48 dp in pixels; at density 3 that is 144 px with 18 px padding.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        int pad = size / 8;
        for (String file : files) {
            final WBImageRes res = new WBImageRes();
            res.setContext(getContext());
            // The name is the text after the last slash, so "cutout/shape/heart/h1.png" gives
            // "h1.png".
            res.setName(file.substring(file.lastIndexOf('/') + 1));
            res.setIconFileName(file);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setImageFileName(file);
            res.setImageType(WBRes.LocationType.ASSERT);

            ImageView icon = new ImageView(getContext());
            icon.setPadding(pad, pad, pad, pad);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setImageBitmap(res.getIconBitmap());
            icon.setOnClickListener(v -> {
                // Tapping the already selected icon leaves it selected.
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                v.setSelected(true);
                selectedView = v;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, tabIndex, res);
                }
            });
            itemContainer.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }
}
