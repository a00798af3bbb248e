/*
 * Shows the animations held by PhotoAnimManager as square tiles, each one sixth of the screen
 * width, with a selection frame and an ad-lock badge. getItemCount and onBindViewHolder ask the
 * manager on every call, so the list follows its current contents. One selected position is kept
 * in selectedPos. setSelectedPos or a tile click moves it and rebinds only the old and new rows,
 * and a click also hands the chosen VideoAnimRes to the listener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.VideoAnimRes;
import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.PhotoAnimManager;

public class PhotoAnimsAdapter extends RecyclerView.Adapter {

    public interface PhotoAnimsAdapterListener{
        void onSelectAnim(VideoAnimRes animRes);
    }

    private int itemSize;
    /**
     * Starts at 0, so the first tile shows as selected until something changes it; -1 means
     * nothing is selected.
     */
    private int selectedPos;

    private Context context;
    private PhotoAnimManager animsManager;
    PhotoAnimsAdapter.PhotoAnimsAdapterListener listener;

    private List<MyHolder> holderList;

    public void setListener(PhotoAnimsAdapter.PhotoAnimsAdapterListener listener) {
        this.listener = listener;
    }

    public PhotoAnimsAdapter(Context context){
        this.context = context;
        animsManager = PhotoAnimManager.getInstance(context);
        holderList = new ArrayList<>();

        // Each item is a square one sixth of DensityUtil.getScreenWidth(context), matching the size set in
        // onCreateViewHolder.
        itemSize = DensityUtil.getScreenWidth(context)/6;
    }

    /**
     * Rebinds the previous row and, unless the new value is -1, the new one. For example, moving
     * from 2 to -1 refreshes only row 2.
     */
    public void setSelectedPos(int selectedPos) {
        int lastPos = this.selectedPos;
        this.selectedPos = selectedPos;

        notifyItemChanged(lastPos);
        if(this.selectedPos != -1)
            notifyItemChanged(selectedPos);
    }

    @Override
    public int getItemCount() {
        return animsManager.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;

        // Reused holders go through BitmapUtils.a before the new icon is set.
        BitmapUtils.clearImageView(myHolder.item);

        // Positions map one to one onto the manager's items, with no offset.
        int realPos = position;
        VideoAnimRes animRes = (VideoAnimRes) animsManager.getRes(realPos);
        myHolder.item.setImageBitmap(animRes.getIconBitmap());

        if(selectedPos == position){
            myHolder.selectView.setVisibility(View.VISIBLE);
        }else{
            myHolder.selectView.setVisibility(View.GONE);
        }

        myHolder.itemView.setTag(animRes);
        // Empties trans_ll on every bind; nothing in this adapter adds views back to it.
        myHolder.linearLayout.removeAllViews();
        final int finalPosition = position;
        // The click listener is replaced on each bind so it captures this row's position and
        // animRes. With no listener set, a click changes nothing, not even the selection.
        holder.itemView.setOnClickListener(view -> {
            if(listener!=null) {
                int lastPos = selectedPos;
                selectedPos = finalPosition;

                notifyItemChanged(lastPos);
                notifyItemChanged(finalPosition);

                listener.onSelectAnim(animRes);
            }
        });

        // A BuyMaterial shows the badge, and isLook() chooses between the two icons. Without one
        // the badge is hidden but keeps its space.
        if(animRes.getBuyMaterial() != null){
            myHolder.vipp.setVisibility(View.VISIBLE);
            if(animRes.getBuyMaterial().isLook()){
                myHolder.vipp.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_magoad_icon));
            }else {
                myHolder.vipp.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_magoad_seen_icon));
            }
        }else {
            myHolder.vipp.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_photo_anim_item, null, true);
        // itemSize is used for both sides, which gives square tiles.
        view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        MyHolder holder = new MyHolder(view);
        holderList.add(holder);
        return holder;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView item;
        private View selectView;
        private ImageView vipp;
        private LinearLayout linearLayout;

        public MyHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.img_trans_icon);
            linearLayout = itemView.findViewById(R.id.trans_ll);
            vipp = itemView.findViewById(R.id.image_vipp);
            selectView = itemView.findViewById(R.id.select_view);
        }
    }
}
