/*
 * Lists media folders with their item counts and marks the selected one with a coloured dot. The
 * selected index lives in two static fields: one for adapters built with isALL true, which count
 * videos plus images, and one for image-only adapters. Every instance of the same kind therefore
 * shares one selection. A row click writes the index from the row's tag into that field, passes
 * the folder to the listener and redraws all rows. selectFolder sets the index from a folder path
 * instead.
 */
package com.fentalix.mediafilemanage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.bean.MediaFolderBean;

import java.util.List;

public class MediaFolderAdapter extends RecyclerView.Adapter<MediaFolderAdapter.MediaHolder> {

    private List<MediaFolderBean> folders;
    private Context context;
    private boolean isALL;

    /**
     * These indexes are shared by all instances and are never reset when the folder list changes.
     * An index past the end of a shorter list matches no row, so no dot shows.
     */
    public static int vSelectPosition = 0;
    public static int aSelectPosition = 0;

    private OnMediaFolderListener onMediaFolderListener;

    public MediaFolderAdapter(Context context, List<MediaFolderBean> folders, boolean isALL) {
        this.context = context;
        this.folders = folders;
        this.isALL = isALL;
    }

    public List<MediaFolderBean> getFolders() {
        return folders;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Ids equal positions, so a folder's id changes when the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public OnMediaFolderListener getOnMediaFolderListener() {
        return onMediaFolderListener;
    }

    public int getSelectPosition() {
        return isALL ? vSelectPosition : aSelectPosition;
    }

    public boolean isALL() {
        return isALL;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * An empty path selects index 0 but does not notify, so the dot moves only on the next rebind.
     * A non-empty path scans every folder and keeps the last match. If nothing matches, the
     * selection stays as it was, but the list is still redrawn.
     */
    public void selectFolder(String folderPath) {

        if (folders == null) {
            return;
        }

        if (TextUtils.isEmpty(folderPath)) {
            // 展示全部
            if (isALL()) {
                vSelectPosition = 0;
            } else {
                aSelectPosition = 0;
            }
        } else {
            for (int i = 0; i < folders.size(); i++) {
                if (TextUtils.equals(folderPath, folders.get(i).getPath())) {
                    if (isALL()) {
                        vSelectPosition = i;
                    } else {
                        aSelectPosition = i;
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    public void setFolders(List<MediaFolderBean> folders) {
        this.folders = folders;
    }

    public void setOnMediaFolderListener(OnMediaFolderListener onMediaFolderListener) {
        this.onMediaFolderListener = onMediaFolderListener;
    }

    @Override
    public void onBindViewHolder(MediaHolder holder, int position) {
        // The tag is set before the null check, so a row whose folder is null still reports its
        // position when clicked.
        holder.itemView.setTag(R.id.tag_first_id, position);
        MediaFolderBean mediaFolder = folders.get(position);

        if (mediaFolder == null) {
            return;
        }

        holder.tvName.setText(mediaFolder.getName());
        if (isALL) {
            // For example, 3 videos and 5 images show "( 8 )"; image-only adapters show just the
            // image count.
            holder.tvNumber.setText("( " + (mediaFolder.getVideoNumber() + mediaFolder.getImageNumber()) + " )");
        } else {
            holder.tvNumber.setText("( " + mediaFolder.getImageNumber() + " )");
        }

        int selectPosition = isALL ? vSelectPosition : aSelectPosition;
        if (selectPosition == position) {
            holder.vDot.setVisibility(View.VISIBLE);
        } else {
            holder.vDot.setVisibility(View.GONE);
        }
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_media_folder, parent, false);
        return new MediaHolder(view);
    }

    public interface OnMediaFolderListener {
        void onItemClick(View view, MediaFolderBean folderBean);
    }

    public class MediaHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public TextView tvNumber;
        public View vDot;

        public MediaHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_folder_name);
            tvNumber = itemView.findViewById(R.id.tv_folder_number);
            vDot = itemView.findViewById(R.id.v_dot);

            // The movie style uses the text font at 15sp; otherwise both labels take the theme
            // font.
            if (MediaFileConfig.IS_MY_MOVIE_STYLE) {
                tvName.setTextSize(15f);
                tvName.setTypeface(MediaFileConfig.TextFont);
                tvNumber.setTypeface(MediaFileConfig.TextFont);
            } else {
                tvName.setTypeface(MediaFileConfig.ThemeFont);
                tvNumber.setTypeface(MediaFileConfig.ThemeFont);
            }

            // The cast needs bg_red_dot to be a gradient shape drawable, which is then tinted with
            // the configured accent colour. The outer adapter's context must be non-null here.
            int color = Color.parseColor("#" + MediaFileConfig.COLOR);
            GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.bg_red_dot);
            drawable.setColor(color);
            vDot.setBackground(drawable);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position stored by onBindViewHolder, so a click reports the row's
                    // last bound position.
                    int selectPosition = (int) v.getTag(R.id.tag_first_id);

                    if (isALL()) {
                        vSelectPosition = selectPosition;
                    } else {
                        aSelectPosition = selectPosition;
                    }

                    if (onMediaFolderListener != null) {
                        onMediaFolderListener.onItemClick(v, folders.get(selectPosition));
                    }
                    // A full refresh clears the dot on the previous row and draws it on the new
                    // one.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
