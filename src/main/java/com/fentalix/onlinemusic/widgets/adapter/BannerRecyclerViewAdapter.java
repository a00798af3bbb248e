/*
 * Binds a list of music banners to rows showing a cover image, a name and a track count, and
 * reports taps to a BannerItemListener with the banner's name and id. The adapter keeps the list
 * it is given by reference, so any change to that list must be followed by a notify call. The
 * context Glide needs is captured in onCreateViewHolder, which RecyclerView runs before the first
 * bind.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.resources.MusicIconManager;

import java.util.List;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class BannerRecyclerViewAdapter extends RecyclerView.Adapter<BannerRecyclerViewAdapter.MyPagerHolder> {
    private List<MusicIconManager.MusicBanner> list;
    private Context context;


    public BannerRecyclerViewAdapter(List<MusicIconManager.MusicBanner> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, because its size is read here
        // without a check.
        return list.size();
    }


    private BannerItemListener itemListener;


    public interface BannerItemListener {
        void onClickItem(String name, int id);
    }

    public void setBannerListener(BannerItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull MyPagerHolder holder, int position) {
        if (list != null && list.size() > 0) {
            if (list.get(position) != null) {
                MusicIconManager.MusicBanner musicBanner = list.get(position);
                // Only the banner named exactly "Favorite" uses the bundled image. Every other
                // banner loads its URL through Glide, shows the no-internet drawable while loading
                // and on failure, and cross-fades the result in.
                if ("Favorite".equals(musicBanner.getName())) {
                    holder.imageView.setImageResource(R.mipmap.img_favorite_icon);
                } else {
                    Glide.with(context).load(musicBanner.getImgUrl()).
                            placeholder(R.drawable.ic_grouping_nointernet).error(R.drawable.ic_grouping_nointernet).transition(DrawableTransitionOptions.withCrossFade()).into(holder.imageView);
                }

                String name = musicBanner.getName();
                // A null name leaves whatever text the recycled row showed before; the count line
                // is always rewritten, e.g. a count of 12 shows "12 tracks".
                if(name!=null){
                    holder.textView.setText(name);
                }
                holder.countTextView.setText(musicBanner.getCount() + " tracks");
                // The handler looks the list up again by the bound position at click time, so it
                // reports whatever banner sits at that index when the tap happens.
                holder.itemView.setOnClickListener(v -> {
                    if (itemListener != null) {
                        if (list != null && list.size() != 0) {
                            itemListener.onClickItem(list.get(position).getName(), list.get(position).getId());
                        }

                    }

                });

            }
        }

    }

    @NonNull
    @Override
    public MyPagerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.music_banner_rv_item, viewGroup, false);
        return new MyPagerHolder(view);
    }

    public class MyPagerHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;
        TextView countTextView;
        LinearLayout linearLayout;

        public MyPagerHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.banner_iv);
            textView = view.findViewById(R.id.banner_tv);
            countTextView = view.findViewById(R.id.count_size_tv);
            linearLayout = view.findViewById(R.id.banner_linear);
        }
    }
}
