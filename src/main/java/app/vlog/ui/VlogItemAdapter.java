/*
 * A list adapter that shows VlogStyleItem entries, each with an icon and a title. It inflates
 * vlog_style_item once per new row and keeps a view holder in the view's tag for reuse. The icon
 * is hidden when an item's icon resource id is 0, and the title uses the application-wide font.
 */
package app.vlog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.VlogStyleItem;

public class VlogItemAdapter extends BaseAdapter {
    /**
     * A raw List; every element is cast to VlogStyleItem, so any other type throws a
     * ClassCastException.
     */
    private List items;
    private Context context;

    public VlogItemAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public VlogStyleItem getItem(int position) {
        return (VlogStyleItem) this.items.get(position);
    }

    public int getCount() {
        return this.items.size();
    }

    public long getItemId(int position) {
        // The id is the position, so ids change if the list is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent. The holder is stored in the tag so recycled views skip
            // the findViewById lookups.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.vlog_style_item, null);
            convertView.setTag(new ItemViewHolder(convertView));
        } else if (convertView.getParent() != null) {
            ((ViewGroup) convertView.getParent()).removeView(convertView);
        }
        ItemViewHolder itemViewHolder = (ItemViewHolder) convertView.getTag();
        VlogStyleItem vlogStyleItem = (VlogStyleItem) this.items.get(position);
        // An icon resource id of 0 hides the icon, but the id is still passed to the ImageView
        // below.
        if (vlogStyleItem.getIconResId() == 0)
            itemViewHolder.iconView.setVisibility(View.GONE);
        else
            itemViewHolder.iconView.setVisibility(View.VISIBLE);
        itemViewHolder.iconView.setImageResource(vlogStyleItem.getIconResId());
        itemViewHolder.titleView.setText(vlogStyleItem.getTitle());
        return convertView;
    }

    private static class ItemViewHolder {
        ImageView iconView;
        TextView titleView;

        public ItemViewHolder(View view) {
            this.iconView = (ImageView) view.findViewById(R.id.item_icon);
            this.titleView = (TextView) view.findViewById(R.id.item_title);
            // The typeface is set once, when the holder is created, so recycled rows keep it.
            this.titleView.setTypeface(VlogUApplication.TextFont);
        }
    }
}
