/*
 * Shows a list of items in a bottom-anchored popup window and reports a tap to the registered
 * listener, then closes. The item list is one shared instance given to the adapter, and
 * updateItems refills it in place. show records a position that is later passed to the listener
 * unchanged, whichever row is tapped. The menu key closes the popup while it is showing.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.vlog.ui.VlogItemAdapter;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class ItemPopup
{

    private Context context;

    private PopupWindow popupWindow;

    private ListView listView;

    private BaseAdapter adapter;

    /**
     * The same list instance is handed to the adapter, so it must be changed in place, never
     * replaced.
     */
    private List items;

    private OnItemSelectListener listener;

    /**
     * Set by show and passed to the listener as idx instead of the tapped row's position.
     */
    private int selectedPosition;


    public ItemPopup(Context context)
    {
        this.context = context;
        items = new ArrayList();

        ItemPopup this2 = this;

        View contentView = inflateContentView(this.context);
        // Focus in touch mode lets the content view receive the key events its listener handles.
        contentView.setFocusableInTouchMode(true);

        adapter = createAdapter(this.context, items);
        listView = findListView(contentView);
        listView.setAdapter(adapter);

        // Every item must be a VlogStyleItem, or this cast throws on tap. The popup is dismissed
        // whether or not a listener is set.
        listView.setOnItemClickListener((parent, view, position, id) -> {
                    VlogStyleItem item = (VlogStyleItem) this2.adapter.getItem(position);
                    if (this2.listener != null) {
                        this2.listener.onItemSelect(view, item, selectedPosition);
                    }
                    this2.popupWindow.dismiss();
                }
        );

        // The menu key closes a showing popup and consumes the event; other keys are left
        // unhandled.
        contentView.setOnKeyListener((v, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        if (this2.popupWindow.isShowing()) {
                            this2.popupWindow.dismiss();
                            return true;
                        }
                    }
                    return false;
                }
        );


        // Full width with a height that wraps the list. Passing true makes the window focusable,
        // so it takes key input while shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);

        // This must run after listView is assigned, because applyBackground draws onto it.
        applyBackground(Color.parseColor("#ffffff"));
    }


    private BaseAdapter createAdapter(Context context, List items)
    {
        return new VlogItemAdapter(context, items);
    }


    private View inflateContentView(Context context)
    {
        return LayoutInflater.from(context).inflate(R.layout.item_popup, null);
    }


    /**
     * A null list keeps the current items, but the adapter is still notified.
     */
    public void updateItems(List items)
    {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }


    protected ListView findListView(View root)
    {
        return root.findViewById(R.id.menu_list);
    }


    /**
     * Only the top two corners get the 4 dp radius; the radii array runs top-left, top-right,
     * bottom-right, bottom-left in x/y pairs. The 5-pixel border uses a fixed light grey.
     */
    public void applyBackground(int bgColor)
    {
        int radius = DensityUtil.dip2px(context, 4.0F);
        int borderColor = Color.parseColor("#F1F1F1");
        int borderWidth = 5;

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{
                radius, radius,
                radius, radius,
                0, 0,
                0, 0
        });
        drawable.setColor(bgColor);
        drawable.setStroke(borderWidth, borderColor);

        this.listView.setBackground(drawable);
    }


    public void setOnItemSelectListener(OnItemSelectListener listener)
    {
        this.listener = listener;
    }


    /**
     * The popup is pinned to the bottom of the window that holds parent, with no offset.
     */
    public void show(View parent, int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    /**
     * idx carries the position given to show, not the row index of the tapped item.
     */
    public interface OnItemSelectListener
    {

        void onItemSelect(View view, VlogStyleItem item, int idx);

    }


}
