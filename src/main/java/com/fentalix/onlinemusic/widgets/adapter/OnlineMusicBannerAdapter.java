/*
 * Supplies ViewPager pages, each a horizontally scrolling two-row grid RecyclerView showing one
 * inner list of MusicBanner items from list. A click on a grid item is forwarded to
 * OnlineMusicBannerListener with the item's url and position. setData replaces the outer list and
 * notifies the pager.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.resources.MusicIconManager;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtil;

public class OnlineMusicBannerAdapter extends PagerAdapter {
    public List<List<MusicIconManager.MusicBanner>> list = new ArrayList<>();
    public Context context;
    /**
     * Holds only the adapter of the most recently instantiated page; initListener reads it, so it
     * must run right after the field is assigned.
     */
    private BannerRecyclerViewAdapter bannerRecyclerViewAdapter;
    private OnlineMusicBannerListener onlineMusicBannerListener;

    public OnlineMusicBannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as its key object, so a plain identity
        // check is enough.
        return view == o;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page view that instantiateItem added.
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_layout, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.music_icon_rv);
        // Span count 2 with horizontal orientation gives two rows whose columns scroll sideways.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(container.getContext(), 2);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Each page gets its own adapter over the inner list at this page index.
        bannerRecyclerViewAdapter = new BannerRecyclerViewAdapter(list.get(position));
        recyclerView.setAdapter(bannerRecyclerViewAdapter);
        initListener();
        container.addView(view);
        return view;
    }

    private void setSpace(Context context, RecyclerView recyclerView) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int space = DensityUtil.dip2px(context, 35.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
    }


    /**
     * Adds the given space on both the left and right of the items at adapter positions 1 and 4
     * only; every other item gets no offset.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 1 || pos == 4) {
                outRect.right = space;
                outRect.left = space;
            }
        }
    }

    private void initListener() {
        bannerRecyclerViewAdapter.setBannerListener(new BannerRecyclerViewAdapter.BannerItemListener() {
            @Override
            public void onClickItem(String url, int position) {
                // setListener must be called before any item is clicked, since the listener is
                // used here without a null check.
                onlineMusicBannerListener.onItemClick(url, position);
            }
        });
    }


    public void setData(List<List<MusicIconManager.MusicBanner>> list) {
        // Replaces the outer list reference; each inner list becomes one page.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setListener(OnlineMusicBannerListener listener) {
        this.onlineMusicBannerListener = listener;
    }

    public interface OnlineMusicBannerListener {
        void onItemClick(String url, int position);
    }
}
