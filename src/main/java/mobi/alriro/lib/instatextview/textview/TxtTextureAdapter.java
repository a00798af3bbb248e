/*
 * Feeds the texture Gallery with icons from the shared TextTextureManager instance, one item per
 * resource the manager reports. Each row reuses a recycled view when one is offered and finds its
 * image views through a ViewHolder stored as the view's tag. It shows the resource's icon bitmap
 * in the bordered image view and hides the top and bottom overlays.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.instatextview.resource.manager.TextTextureManager;
import mobi.alriro.lib.view.image.BorderImageView;
import mobi.alriro.lib.view.image.NiceImageView;

import utils.DensityUtil;

public class TxtTextureAdapter extends TextureGalleryView.TextureAdapter {


    public TxtTextureAdapter(Context context) {
        super(context);
        // Assigns the inherited manager field, which both getCount here and the gallery's
        // selection listener read.
        manager=TextTextureManager.getInstance(context);
    }

    @Override
    public int getCount() {
        return manager.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the resource, so callers that need the
        // TextureRes go through manager.getRes.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is nothing to recycle, so the row is inflated and its
        // three image views are looked up once and cached in the tag. Recycled rows skip those
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_insta_gallery_text_color, parent, false);
            holder = new ViewHolder();
            holder.imageView = (BorderImageView) convertView.findViewById(R.id.imageView);
            holder.topImageView = (NiceImageView) convertView.findViewById(R.id.top_image_view);
            holder.bottomImageView = (NiceImageView) convertView.findViewById(R.id.bottom_image_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Guards the lookup and cast against positions beyond the manager's count. Such a row is
        // returned as it came, inflated or recycled, without its image being reset.
        if (position < manager.getCount()) {
            Bitmap bitmap = ((TextureRes) manager.getRes(position)).getIconBitmap();

            holder.topImageView.setVisibility(View.GONE);
            holder.bottomImageView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageBitmap(bitmap);

        }
        return convertView;
    }

    public class ViewHolder {
        private BorderImageView imageView;
        private NiceImageView topImageView;
        private NiceImageView bottomImageView;
    }

    @Override
    public void setItemSize(int width, int height) {
        this.mItemWidth = DensityUtil.dip2px(context, width);
        this.mItemHeight = DensityUtil.dip2px(context, height);
    }

}
