/*
 * Binds rows of a media cursor into cells of a gallery grid. newView builds each cell and its
 * holder once, and bindView, called for every row shown, sets the thumbnail, padding and selection
 * badge. Thumbnails come from the shared IconBitmapPool and are applied only if the cell still
 * shows the same Uri. The selection order comes from the static list in GallerySeletedAdapter,
 * while a separate MediaItem list records picks made through setMediaSelected. Cut and preview
 * taps report the cursor position, stored in view tags, to an OnSelectedClickListener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.BitmapUtils;
import d.a.a.b.c_2;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtil;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.utils.IconBitmapPool;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.e.a;

public class GalleryMediaAdapter extends CursorAdapter {
    /**
     * Read only by setItemHeight, to skip a refresh when the height is unchanged.
     */
    private int mItemHeight = 0;
    private int mNumColumns = 0;
    /**
     * 1 selects the a.h Uri reader and the options check a(); 2 selects the a.k reader and check
     * b(); any other value uses a.k with no options check.
     */
    private int mMediaType;
    private MediaOptions mMediaOptions;
    private Handler handler = new Handler();

    private List<MediaItem> mMediaListSelected;
    private IconBitmapPool iconBitmapPool;
    /**
     * Every holder made by newView, kept so that release can clear their images.
     */
    private List<ViewHolder> holderList;
    private OnSelectedClickListener selectedClickListener;

    /**
     * Cached child views of one cell, stored as the cell view's tag; showUri is the Uri the cell
     * last requested a thumbnail for.
     */
    public class ViewHolder {
        public View itemView;
        public RelativeLayout mediaLayout;
        public RelativeLayout textLayout;
        public FrameLayout adView;
        public TextView timeText1;
        public TextView totalTime;
        public IgnoreRecycleImageView iconImage;
        public ImageView imgMask;
        public ImageView imgVideoCut;
        public TextView textNumber;
        public View playVideo;
        Uri showUri;
    }

    public GalleryMediaAdapter(Context context, Cursor cursor, int flags,
                               int mediaType, int numColumns, MediaOptions mediaOptions) {
        this(context, cursor, flags, null, mediaType, numColumns, mediaOptions);
    }

    public GalleryMediaAdapter(Context context, Cursor c, int flags, List<MediaItem> selectedMediaList,
                               int mediaType, int numColumns, MediaOptions mediaOptions) {

        super(context, c, flags);
        // The given list is kept as the same object, so the caller sees every change made through
        // this adapter.
        this.mMediaListSelected = selectedMediaList;
        this.mMediaType = mediaType;
        this.mMediaOptions = mediaOptions;
        int itemWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 10)) / 3;
        this.mNumColumns = numColumns;
        iconBitmapPool = IconBitmapPool.getSingleton();
        holderList = new ArrayList<>();
    }

    /**
     * Clears the picked list when the options check for the current media type returns false, and
     * returns whether it cleared; types other than 1 and 2 never clear.
     */
    private boolean syncMediaSelectedAsOptions() {

        if (mMediaType == 1) {

            if (!mMediaOptions.a()) {
                mMediaListSelected.clear();
                return true;
            }

        } else if (mMediaType == 2) {
            if (!mMediaOptions.b()) {
                mMediaListSelected.clear();
                return true;
            }
        }
        return false;
    }

    /**
     * 绑定数据
     *
     */

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder was attached as the view's tag in newView.
        ViewHolder holder = (ViewHolder) view.getTag();
        Uri uri;
        if (mMediaType == 1) {
            uri = a.h(cursor);
        } else {
            uri = a.k(cursor);
        }
        // Every cell gets 1 dp of padding on all sides; it is reset on each bind because cells are
        // reused.
        int SUB = DensityUtil.dip2px(context, 1);
        holder.itemView.setPadding(SUB, SUB, SUB, SUB);
        // Only the cursor's last row gets 350 dp of bottom padding; because the padding is reset
        // above, a reused cell does not keep it.
        if (cursor.getPosition() >= cursor.getCount() - 1) {
            holder.itemView.setPadding(SUB, SUB, SUB, DensityUtil.dip2px(context, 350));
        }
        // A cell already showing this Uri keeps its bitmap, so rebinding the same row does not
        // reload it.
        if (!uri.equals(holder.showUri)) {
            holder.showUri = uri;
            holder.iconImage.setImageBitmap(null);
            if (iconBitmapPool.getBitmap(context, holder.showUri, new c_2() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    // The cell may have been rebound to another Uri before the bitmap arrived;
                    // this check drops such a stale result.
                    if (holder.showUri != null && holder.showUri.equals(uri) && bitmap != null && !bitmap.isRecycled()) {
                        holder.iconImage.setImageBitmap(bitmap);
                    }
                }
            })) {
                // When the pool call returns true, the whole grid is refreshed.
                notifyDataSetChanged();
            }

        }


        // The badge and cut button are hidden first, so a reused cell does not keep a previous
        // row's selection.
        holder.textNumber.setVisibility(View.GONE);
        holder.imgVideoCut.setVisibility(View.GONE);
        // The tags carry the cursor position that the click listeners set in newView read back.
        holder.imgVideoCut.setTag(R.id.tag_first_id, cursor.getPosition());
        holder.playVideo.setTag(R.id.tag_first_id, cursor.getPosition());
        // Matches this row's _id against the shared selection; the badge shows the 1-based order,
        // e.g. the third entry shows 3, and the first match ends the scan.
        for (int i = 0; i < GallerySeletedAdapter.videoManageSelect.size(); i++) {
            if (getId(cursor) == GallerySeletedAdapter.videoManageSelect.get(i).getId()) {
                holder.textNumber.setVisibility(View.VISIBLE);
                holder.textNumber.setText(i + 1 + "");
                holder.imgVideoCut.setVisibility(View.VISIBLE);
                break;
            }
        }
    }


    public int getId(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no _id column.
        int columnIndex = cursor.getColumnIndexOrThrow("_id");
        return cursor.getInt(columnIndex);
    }

    public List<MediaItem> getMediaSelectedList() {
        return mMediaListSelected;
    }

    public int getNumColumns() {
        return this.mNumColumns;
    }

    public boolean hasSelected() {
        return mMediaListSelected.size() > 0;
    }

    /**
     * Compares each picked item's Uri, from b(), with equals; a null uri is never counted as
     * selected.
     */
    public boolean isSelected(Uri uri) {
        if (uri == null) {
            return false;
        }
        for (MediaItem item : mMediaListSelected) {
            if (item.b().equals(uri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 创建View
     *
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        holder.itemView = View.inflate(context, R.layout.item_gallery_media, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(params);
        holder.mediaLayout = (RelativeLayout) holder.itemView.findViewById(R.id.studio_media_layout);
        holder.textLayout = (RelativeLayout) holder.itemView.findViewById(R.id.studio_text_layout);
        holder.adView = (FrameLayout) holder.itemView.findViewById(R.id.studio_ad_view);
        holder.totalTime = (TextView) holder.itemView.findViewById(R.id.video_time_text);
        holder.iconImage = (IgnoreRecycleImageView) holder.itemView.findViewById(R.id.img_studio_icon);
        holder.imgMask = (ImageView) holder.itemView.findViewById(R.id.img_studio_mask);
        holder.textNumber = (TextView) holder.itemView.findViewById(R.id.text_number);
        holder.imgVideoCut = (ImageView) holder.itemView.findViewById(R.id.img_video_cut);
        holder.timeText1 = (TextView) holder.itemView.findViewById(R.id.studio_time_text1);
        holder.playVideo = holder.itemView.findViewById(R.id.play_video);
        holder.totalTime.setVisibility(View.GONE);
        holder.textNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so it goes on to other handlers.
                return false;
            }
        });
        holder.imgVideoCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedClickListener must be set before a tap, and bindView must already have
                // set the position tag.
                int tag = (int) v.getTag(R.id.tag_first_id);
                selectedClickListener.onClickCutListener(tag);
            }
        });
        holder.playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag(R.id.tag_first_id);
                selectedClickListener.onPreview(tag);
            }
        });
        holder.itemView.setTag(holder);
        holderList.add(holder);
        return holder.itemView;
    }

    /**
     * Empties every tracked cell's image and forgets the holders; cells created later are tracked
     * again.
     */
    public void release() {
        for (ViewHolder holder : holderList) {
            BitmapUtils.clearImageView(holder.iconImage);
        }
        holderList.clear();
    }

    public void setItemHeight(int height) {
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        notifyDataSetChanged();
    }

    /**
     * May first clear the list through syncMediaSelectedAsOptions, then adds the item unless an
     * equal one is already there, so the list holds no duplicates by equals.
     */
    public void setMediaSelected(MediaItem mediaItem) {
        syncMediaSelectedAsOptions();

        if (!mMediaListSelected.contains(mediaItem)) {
            mMediaListSelected.add(mediaItem);
        }
    }

    /**
     * Replaces the list reference and redraws every cell.
     */
    public void setMediaSelectedList(List<MediaItem> mediaListSelected) {
        mMediaListSelected = mediaListSelected;
        notifyDataSetChanged();
    }

    /**
     * Changes the Uri reader and options check for later binds; it does not refresh on its own.
     */
    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    public void setNumColumns(int numColumns) {
        this.mNumColumns = numColumns;
    }

    public boolean isSelected(MediaItem mediaItem) {
        return mMediaListSelected.contains(mediaItem);
    }

    public void setSelectedClickListener(OnSelectedClickListener selectedClickListener) {
        this.selectedClickListener = selectedClickListener;
    }

    /**
     * Receives taps from a cell: preview and cut requests carry the cursor position set in
     * bindView.
     */
    public interface OnSelectedClickListener {

        void onPreview(int position);

        void onClickCutListener(int position);

        void selectedClick(Uri uri);

    }
}
