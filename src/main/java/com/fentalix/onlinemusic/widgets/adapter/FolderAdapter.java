/*
 * Shows folder names as a RecyclerView list of single text rows and reports taps through
 * FolderListener. setFolderList compares the new names with the held copy using
 * MusicFolderDiffCallback and dispatches only the changes. The listener can be set or replaced at
 * any time, because each tap reads the field when it happens.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.localmusic.MusicFolderDiffCallback;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {

    /**
     * The adapter keeps its own copy. setFolderList refills it instead of keeping the caller's
     * list, so later edits to the caller's list do not reach the adapter.
     */
    private final List<String> folderList = new ArrayList<>();
    private FolderListener folderListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String folderName = folderList.get(position);
        holder.folderName.setText(folderName);
        // The name is captured at bind time. With a null listener the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderListener != null) {
                    folderListener.onClick(folderName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folderList.size();
    }

    public void setFolderList(List<String> folderList) {
        if (folderList != null) {
            // The diff must be computed before the clear below, while this.folderList still holds
            // the old names. The list is then replaced and the diff dispatched, so RecyclerView's
            // counts match the new contents. A null argument leaves everything unchanged.
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                    new MusicFolderDiffCallback(this.folderList, folderList)
            );
            this.folderList.clear();
            this.folderList.addAll(folderList);
            diffResult.dispatchUpdatesTo(this);
        }
    }

    public void setFolderListener(FolderListener folderListener) {
        this.folderListener = folderListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView folderName;

        public ViewHolder(View itemView) {
            super(itemView);
            folderName = itemView.findViewById(R.id.folder_name);
        }
    }

    public interface FolderListener {
        void onClick(String folderName);
    }
}
