/*
 * Shows one grid cell for each resource of a VideoStickerManager, with each cell displaying that
 * resource's icon bitmap, and recycles those bitmaps as cells are reused. Callers set the context
 * with setContext and the manager with initData before the grid asks for views, because getView
 * inflates with mContext and reads from the manager. Until a manager is set, getCount reports zero
 * items, so getView is not asked for any cell. Every holder made in getView is also kept in
 * holderList, so clearAll can release all icon bitmaps at once.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import utils.DensityUtil;
import mobi.alriro.lib.view.image.BorderImageView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.VideoStickerManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.type.StickerTypeEnum;

public class StickerSelectGridAdapter extends BaseAdapter  {

	/**
	 * Source of the items; while it is null the grid is empty and getItem returns null.
	 */
	private VideoStickerManager stickrAssetsManager;
	private Context mContext;
	/**
	 * Holds 48 dp converted to pixels, computed each time setContext runs.
	 */
	int actualHeight;
	/**
	 * Every holder ever inflated, whether or not its cell is still on screen, so clearAll can
	 * reach each bitmap.
	 */
	private List<SelectViewHolder> holderList=new ArrayList<SelectViewHolder>();

	public final class SelectViewHolder {
		public BorderImageView img_icon;
		public Bitmap iconBitmap;
		public View frameLayout;
	}

	/**
	 * Clears each image view before recycling its bitmap, so no view is left pointing at a
	 * recycled bitmap, then forgets all holders.
	 */
	public void clearAll(){
		for (int i = 0; i < holderList.size(); i++) {
			SelectViewHolder holder=holderList.get(i);
			holder.img_icon.setImageBitmap(null);
			if(holder.iconBitmap!=null && !holder.iconBitmap.isRecycled()){
				holder.iconBitmap.recycle();
			}
			holder.iconBitmap=null;
		}
		holderList.clear();
	}

	public int getCount() {
		if (stickrAssetsManager != null) {
			return stickrAssetsManager.getCount();
		}
		return 0;
	}

	public Object getItem(int position) {
		if (stickrAssetsManager == null) {
			return null;
		}
		return stickrAssetsManager.getRes(position);
	}

	/**
	 * The position doubles as the id, so ids are only stable while the manager's list stays the
	 * same.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SelectViewHolder holder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_template_icon_item, parent, false);
			holder = new SelectViewHolder();
			holder.img_icon = (BorderImageView) convertView
					.findViewById(R.id.img_icon);

			// GMOJI_GIF icons are stretched to the full cell width with 11 dp of padding above and
			// below. This is applied only when a cell is inflated, so a reused cell keeps the
			// layout it was built with.
			if (stickrAssetsManager != null
					&& stickrAssetsManager.getType() == StickerTypeEnum.GMOJI_GIF) {

				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.img_icon
						.getLayoutParams();
				layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
				int pad= DensityUtil.dip2px(mContext, 11.0F);
				holder.img_icon
						.setLayoutParams(layoutParams);
				holder.img_icon.setPadding(0, pad, 0, pad);
			}

			holder.frameLayout=convertView.findViewById(R.id.FrameLayout1);

			convertView.setTag(holder);
			
			// Registered once per inflated cell; reused cells are already in the list.
			holderList.add(holder);
		} else {
			// A reused cell still holds the previous item's bitmap, so it is detached and recycled
			// before the new one is bound.
			holder = (SelectViewHolder) convertView.getTag();
			holder.img_icon.setImageBitmap(null);
			if(holder.iconBitmap!=null && !holder.iconBitmap.isRecycled()){
				holder.iconBitmap.recycle();
			}
			holder.iconBitmap=null;
		}
        WBRes res=stickrAssetsManager.getRes(position);
        if(holder.iconBitmap!=null && !holder.iconBitmap.isRecycled()){
			holder.iconBitmap.recycle();
		}
		holder.iconBitmap=null;
        // The holder now owns this bitmap, which is recycled when the cell is rebound or when
        // clearAll runs.
        holder.iconBitmap=res.getIconBitmap();
		holder.img_icon.setImageBitmap(holder.iconBitmap);
		holder.img_icon.invalidate();

		return convertView;
	}


	public void initData(VideoStickerManager resManager) {
		this.stickrAssetsManager = resManager;

	}

	public void setContext(Context mContent) {
		mContext = mContent;
		actualHeight = DensityUtil.dip2px(mContext, 48.0F);
	}
}
