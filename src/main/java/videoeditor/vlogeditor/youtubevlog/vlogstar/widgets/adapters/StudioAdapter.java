/*
 * Shows either drafts or exported videos in the same item layout, chosen once by the type passed
 * to the constructor. Outside manage mode each row offers rename, delete, and either copy for
 * drafts or share for videos, and all of these only call the listener. In manage mode the row
 * shows a checkbox, and a tap flips the checked flag stored on the draft or video object itself.
 * After each flip the listener learns whether every item is checked and is asked to refresh its
 * delete button. Removal and insertion change the held list and post the matching item
 * notification.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftX;

/**
 * List of the Studio: drafts (type 0) or exported videos (type 1). The lists handed in are kept,
 * not copied, so removals here also show in the caller's list. In manage mode a tap checks or
 * unchecks an item; otherwise it opens the draft or plays the video.
 */
public class StudioAdapter extends RecyclerView.Adapter<StudioAdapter.StudioHolder> {

    public static final int TYPE_DRAFT = 0;
    public static final int TYPE_VIDEO = 1;

    public interface StudioAdapterListener {
        void onClickVideoDel(StudioAdapter studioAdapter, VideoItemInfo videoItemInfo);

        void updateDrafts();

        void onClickDraftDel(StudioAdapter adapter, ProjectDraftX projectDraft, int position);

        void onClickDraftEdit(ProjectDraftX projectDraft);

        void onClickDraftCopy(StudioAdapter adapter, ProjectDraftX projectDraftX);

        void onClickCreateVideo();

        void onClickVideoShare(VideoItemInfo info, int index);

        void onClickPlayVideo(VideoItemInfo info);

        void onClickReName(ProjectDraftX projectDraft, VideoItemInfo info);

        void onClickInvalidDraft(StudioAdapter adapter, ProjectDraftX projectDraftX);

        void onClickDamageDraft(StudioAdapter adapter, ProjectDraftX x);

        void updateSelectStatus(boolean isAll);

        void updateDeleteBtnStatus();

        void updateManageStatus(boolean isManageDeleteBtn);

        void onManageView();
    }

    /**
     * Fixed at construction. getItemCount, binding and notifyCheckChanged all branch on it, and
     * the list of the other type is never shown.
     */
    private final int type;
    /**
     * Replaced by the setter and never null.
     */
    private List<ProjectDraftX> draftList = new ArrayList<>();
    private List<VideoItemInfo> videoList = new ArrayList<>();
    /**
     * Shared by every row: it switches checkbox and action bar visibility and decides what a row
     * tap does.
     */
    private boolean manageMode;
    private StudioAdapterListener listener;

    public StudioAdapter(int type) {
        this.type = type;
    }

    public void setListener(StudioAdapterListener listener) {
        this.listener = listener;
    }

    public StudioAdapterListener getListener() {
        return listener;
    }

    public void setDraftList(List<ProjectDraftX> list) {
        // A null list becomes an empty one, so getItemCount and the removals never meet null.
        draftList = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setVideoList(List<VideoItemInfo> list) {
        videoList = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<ProjectDraftX> getDraftList() {
        return draftList;
    }

    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
        notifyDataSetChanged();
    }

    public void removeDraft(ProjectDraftX draft) {
        // indexOf uses equals and finds the first match; an item not in the list changes nothing.
        int index = draftList.indexOf(draft);
        if (index >= 0) {
            draftList.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void removeVideo(VideoItemInfo info) {
        int index = videoList.indexOf(info);
        if (index >= 0) {
            videoList.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Puts the copy at the top of the list, where the draft manager also puts new drafts.
     */
    public void addDraftCopy(ProjectDraftX original, ProjectDraftX copy) {
        if (copy == null) {
            return;
        }
        // Inserted at 0, so only the new row is announced and the others shift down by one.
        draftList.add(0, copy);
        notifyItemInserted(0);
    }

    /**
     * Tells the listener that a list changed; true for the videos, false for the drafts.
     */
    public void notifyManageStatus(boolean isVideo) {
        if (listener != null) {
            listener.updateManageStatus(isVideo);
        }
    }

    public boolean isEmpty() {
        // Counts only the list of this adapter's type.
        return getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        return type == TYPE_DRAFT ? draftList.size() : videoList.size();
    }

    @NonNull
    @Override
    public StudioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.studio_adapter_item, parent, false);
        return new StudioHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StudioHolder holder, int position) {
        if (type == TYPE_DRAFT) {
            bindDraft(holder, draftList.get(position));
        } else {
            bindVideo(holder, videoList.get(position));
        }
        // Checkbox and action bar are never visible together.
        holder.check.setVisibility(manageMode ? View.VISIBLE : View.GONE);
        holder.actions.setVisibility(manageMode ? View.GONE : View.VISIBLE);
    }

    private void bindDraft(StudioHolder holder, ProjectDraftX draft) {
        holder.name.setText(draft.getRealDraftName());
        // Shows the draft's duration and the last-modified time of its path, separated by two
        // spaces.
        holder.info.setText(formatDuration(draft.getTime()) + "  "
                + draft.getFileLastModifiedTime(draft.getDraftPath()));
        // Drafts use a fixed system gallery icon rather than a frame of their content.
        holder.thumb.setImageResource(android.R.drawable.ic_menu_gallery);
        holder.showChecked(draft.isChecked());
        holder.copy.setVisibility(View.VISIBLE);
        holder.share.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (manageMode) {
                // Check state lives on the draft object, so it survives rebinding and scrolling.
                draft.setChecked(!draft.isChecked());
                holder.showChecked(draft.isChecked());
                notifyCheckChanged();
                return;
            }
            if (listener == null) {
                return;
            }
            // Checks run in this order: a missing path or file first, then damage; only an intact
            // draft opens for editing.
            if (draft.getDraftPath() == null || !new File(draft.getDraftPath()).exists()) {
                listener.onClickInvalidDraft(this, draft);
            } else if (draft.checkDamage()) {
                listener.onClickDamageDraft(this, draft);
            } else {
                listener.onClickDraftEdit(draft);
            }
        });
        holder.rename.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickReName(draft, null);
            }
        });
        holder.copy.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickDraftCopy(this, draft);
            }
        });
        holder.delete.setOnClickListener(v -> {
            if (listener != null) {
                // Passes the holder's current position at click time.
                listener.onClickDraftDel(this, draft, holder.getAdapterPosition());
            }
        });
    }

    private void bindVideo(StudioHolder holder, VideoItemInfo info) {
        holder.name.setText(info.getName());
        holder.info.setText(formatDuration(info.getDuration()));
        // Glide loads the thumbnail from the video's path and is tied to the thumbnail view.
        Glide.with(holder.thumb).load(info.getPath()).into(holder.thumb);
        holder.showChecked(info.isChecked());
        holder.copy.setVisibility(View.GONE);
        holder.share.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (manageMode) {
                // Same toggle as for drafts; the flag lives on the video object.
                info.setChecked(!info.isChecked());
                holder.showChecked(info.isChecked());
                notifyCheckChanged();
                return;
            }
            if (listener != null) {
                listener.onClickPlayVideo(info);
            }
        });
        holder.rename.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickReName(null, info);
            }
        });
        holder.share.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickVideoShare(info, holder.getAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickVideoDel(this, info);
            }
        });
    }

    private void notifyCheckChanged() {
        if (listener == null) {
            return;
        }
        // Starts true only for a non-empty list and is ANDed with every item's flag, so an empty
        // list reports not all selected; e.g. 3 items with 2 checked give false.
        boolean all = getItemCount() > 0;
        if (type == TYPE_DRAFT) {
            for (ProjectDraftX draft : draftList) {
                all &= draft.isChecked();
            }
        } else {
            for (VideoItemInfo info : videoList) {
                all &= info.isChecked();
            }
        }
        listener.updateSelectStatus(all);
        // Sent after every toggle, whether the item was checked or unchecked.
        listener.updateDeleteBtnStatus();
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from one hour on.
     */
    private static String formatDuration(long millis) {
        // Negative values count as zero, and anything under a whole second is dropped, e.g. 65,999
        // ms shows as 1:05.
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // 3,725,000 ms is 3725 s: 1 hour, 62 % 60 = 2 minutes and 5 seconds, shown as 1:02:05.
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        // Reached only when hours is 0, so the minutes here are below 60.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    static class StudioHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;
        final TextView info;
        final ImageView check;
        final View actions;
        final View rename;
        final View copy;
        final View share;
        final View delete;

        StudioHolder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.studio_item_thumb);
            name = itemView.findViewById(R.id.studio_item_name);
            info = itemView.findViewById(R.id.studio_item_info);
            check = itemView.findViewById(R.id.studio_item_check);
            actions = itemView.findViewById(R.id.studio_item_actions);
            rename = itemView.findViewById(R.id.studio_item_rename);
            copy = itemView.findViewById(R.id.studio_item_copy);
            share = itemView.findViewById(R.id.studio_item_share);
            delete = itemView.findViewById(R.id.studio_item_delete);
            // Fonts are set once per holder because they do not depend on the bound item.
            name.setTypeface(VlogUApplication.TextFont);
            info.setTypeface(VlogUApplication.TextFont);
        }

        void showChecked(boolean checked) {
            // Uses the platform's checkbox drawables for both states.
            check.setImageResource(checked ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
        }
    }
}
