/*
 * Shows the user's current picks in a RecyclerView, wrapped by a blank head cell and a blank end
 * cell, so adapter position p maps to list index p - 1. The picks live in the static
 * videoManageSelect list, which all instances share and which GalleryMediaAdapter reads to draw
 * selection badges. The add, remove and replace methods edit that list and send change notices
 * shifted by the head cell. Each pick cell shows a thumbnail and a delete button whose tap reports
 * the list index to an OnItemDelClikListener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.b.VideoThumbnailPool;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.player.PlayerContext;
import utils.DensityUtil;
import mobi.alriro.lib.view.image.CircleImageView;

import org.xutils.x;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.utils.IconBitmapPool;

public class GallerySeletedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The order of this list is the selection order that the gallery grid shows as numbers.
     */
    public static List<MediaItemInfo> videoManageSelect = new ArrayList<>();
    private OnItemDelClikListener delClikListener;

    VideoThumbnailPool pool = VideoThumbnailPool.getInstance();
    private IconBitmapPool iconBitmapPool;

    public class MyHolder extends RecyclerView.ViewHolder {
        public int position;
        public CircleImageView icon;
        public View btnDel;

        public MyHolder(View itemView) {
            super(itemView);
            icon = (CircleImageView) itemView.findViewById(R.id.icon);
            btnDel = itemView.findViewById(R.id.btn_seleted_del);
            icon.setClipOutLines(true);
            icon.setClipRadius(DensityUtil.dip2px(context, 3));
        }
    }

    public GallerySeletedAdapter(Context context) {
        this.context = context;
        iconBitmapPool = IconBitmapPool.getSingleton();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is a pick cell 66 by 80 dp, type 2 the end spacer and type 3 the head spacer.
        if (viewType == 1) {
            View view = View.inflate(context, R.layout.item_gallery_seleted, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dip2px(context, 66), DensityUtil.dip2px(context, 80)));
            return new MyHolder(view);
        } else if (viewType == 2) {
            View view = new View(context);
            return new EndHolder(view);
        } else if (viewType == 3) {
            View view = new View(context);
            return new HeadHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Shift by the head cell, so adapter position 1 reads list index 0.
        int pos = position - 1;
        if (holder instanceof MyHolder) {
            final MediaItemInfo mediaItem = videoManageSelect.get(pos);
            ((MyHolder) holder).position = pos;
            // A null entry returns before any view is touched, so the cell keeps whatever it
            // showed before.
            if (mediaItem == null) {
                return;
            }
            ((MyHolder) holder).btnDel.setTag(R.id.tag_first_id, pos);
            ((MyHolder) holder).btnDel.setOnClickListener(v -> {
                int i = (int) v.getTag(R.id.tag_first_id);
                delClikListener.onItemDelListener(i);
            });
            ((MyHolder) holder).icon.setImageBitmap(null);
            // Type 2 items get a frame through VideoThumbnailPool; others are loaded from their
            // path by xUtils image binding.
            if (mediaItem.getType() == 2) {
                pool.getBitmap(PlayerContext.context, mediaItem.getPath(), (bitmap, isDirect) -> {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ((MyHolder) holder).icon.setImageBitmap(bitmap);
                    }
                });
            } else {
                x.image().bind(((MyHolder) holder).icon, mediaItem.getPath());
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return videoManageSelect.get(position).getId();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Any requested value is ignored, so stable ids stay off.
        super.setHasStableIds(false);
    }

    @Override
    public int getItemCount() {
        // Two extra positions for the head and end spacers; an empty list still has both.
        return videoManageSelect.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 3;
        }
        if (position - 1 >= videoManageSelect.size()) {
            return 2;
        }
        return 1;
    }

    /**
     * position is a list index; e.g. with 5 picks, dismissing index 1 removes adapter position 2
     * and rebinds the 3 cells from position 2 on.
     */
    public void onItemDismiss(int position) {
        videoManageSelect.remove(position);
        notifyItemRemoved(position + 1);
        // The rows after it moved up one index, so they are rebound to renew their delete tags.
        notifyItemRangeChanged(position + 1, videoManageSelect.size() - position);
    }

    public class HeadHolder extends RecyclerView.ViewHolder {
        public HeadHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dip2px(context, 27), DensityUtil.dip2px(context, 80)));
        }
    }

    public class EndHolder extends RecyclerView.ViewHolder {
        public EndHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dip2px(context, 86), DensityUtil.dip2px(context, 80)));
        }
    }


    public List<MediaItemInfo> getSeletItems() {
        // Returns the shared list itself, so a caller's changes are seen by every adapter without
        // any change notice.
        return videoManageSelect;
    }

    /**
     * position is a list index; this redraws that one cell and returns whether the path was set.
     */
    public boolean replaceMediaItemInfoPath(String path, int position) {
        if (position < videoManageSelect.size()) {
            videoManageSelect.get(position).setPath(path);
            notifyItemChanged(position + 1);
            return true;
        }
        return false;
    }

    /**
     * Puts the new object at the index of the first entry with the same id and returns that index,
     * or -1 when none matches; no change notice is sent here.
     */
    public int replaceMediaItemInfo(MediaItemInfo mediaItemInfo) {
        for (int i = 0; i < videoManageSelect.size(); i++) {
            MediaItemInfo mediaItem = videoManageSelect.get(i);
            if (mediaItem.getId() == mediaItemInfo.getId()) {
                videoManageSelect.remove(i);
                videoManageSelect.add(i, mediaItemInfo);
                return i;
            }
        }
        return -1;
    }

    public void addMediaItemInfo(MediaItemInfo mediaItemInfo) {
        videoManageSelect.add(mediaItemInfo);
        // The new item sits at list index size - 1, which is adapter position size; e.g. the third
        // pick goes to position 3, just before the end spacer.
        notifyItemInserted(videoManageSelect.size());
    }

    public void removeMediaItemInfo(MediaItemInfo mediaItemInfo) {
        // Removes every entry with the same id; the i-- keeps the loop from skipping the entry
        // that slides into the freed index.
        for (int i = 0; i < videoManageSelect.size(); i++) {
            if (mediaItemInfo.getId() == videoManageSelect.get(i).getId()) {
                videoManageSelect.remove(i--);
            }
        }
        notifyDataSetChanged();
    }

    public void setDelClikListener(OnItemDelClikListener delClikListener) {
        this.delClikListener = delClikListener;
    }

    public interface OnItemDelClikListener {
        void onItemDelListener(int position);
    }
}
