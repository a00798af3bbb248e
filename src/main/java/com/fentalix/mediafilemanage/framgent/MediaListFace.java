/*
 * Lists the calls the gallery screen makes on each of its pages: loading one folder's media,
 * adapter refreshes by position, range or selection, per-position select-all checks and refreshes,
 * stopping the grid, and reporting item view locations.
 */
package com.fentalix.mediafilemanage.framgent;

import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.bean.MediaFolderBean;
import com.fentalix.mediafilemanage.bean.ViewLocationBean;

import java.util.List;

/**
 * What the gallery screen asks of each of its pages.
 */
public interface MediaListFace {
    void requestMediaFile(MediaFolderBean mediaFolder);

    void notifyItemChanged(int position);

    void notifyItemRangeChanged(int positionStart, int itemCount);

    void notifyAllSelectItemChanged();

    List<MediaItemInfoHolder> getMediaBeanList();

    void refreshData();

    boolean isSelectAll(int position);

    void refreshSelectAll(int position);

    void stopRecyclerView();

    List<ViewLocationBean> getItemViewLocation();
}
