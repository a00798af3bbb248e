/*
 * Feeds a RecyclerView with one thumbnail cell per child of a MaterialGroup, followed by a single
 * blank spacer cell. The constructor sizes the list as child count plus one, getItemViewType marks
 * the position equal to the child count as the spacer, and onCreateViewHolder picks the inflated
 * slide layout or a bare fixed-size view from that type. selectedPosition is shared between
 * setSelectedPosition, which stores the new index and asks for rebinds, and onBindViewHolder,
 * which shows the selection mark only on the matching cell. Clicks do not change the selection
 * here; they are only reported to the OnSelectListener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;

import com.bumptech.glide.Glide;
import com.fentalix.onlinemusic.R;

import mobi.alriro.lib.view.image.CircleImageView;

import utils.DensityUtil;

public class SlideThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnSelectListener listener;
    private MaterialGroup material;
    private int itemCount;

    /**
     * Index of the highlighted slide; starts at the first slide and changes only through
     * setSelectedPosition.
     */
    private int selectedPosition = 0;

    public SlideThumbAdapter(Context context, MaterialGroup material, OnSelectListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.material = material;
        // one extra item for the trailing spacer
        itemCount = material.getChildSize() + 1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Replaces the count set in the constructor without notifying the RecyclerView; the spacer
     * type is still chosen from the group's current child size, not from this value.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last child is the spacer: with 4 children, positions 0 to 3
        // are slides and position 4 returns type 1.
        if(material.getChildSize() == position){
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Returns whether the selection moved. The old cell is rebound only when it differs, so its
     * mark gets hidden; the new cell is rebound in every case. Going from 2 to 5 rebinds 2 and 5
     * and returns true; going from 3 to 3 rebinds only 3 and returns false.
     */
    public boolean setSelectedPosition(int selectedPosition) {
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        if (oldPosition != selectedPosition) {
            notifyItemChanged(oldPosition);
        }
        notifyItemChanged(selectedPosition);

        return oldPosition != selectedPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Spacer holders have nothing to bind.
        if (holder instanceof MyHolder) {
            final MyHolder myHolder = (MyHolder) holder;

            MaterialPart item = material.getChild(position);
            // With no child at this position the holder is left showing whatever it was last bound
            // to.
            if(item == null){
                return;
            }

            MediaPart part = item.getMediaPart();
            // The thumbnail is loaded only when a media source exists; otherwise any pending load
            // is cancelled and the image is cleared.
            if(part != null && part.getMediaSource() != null){
                String url = part.getMediaSource().getPath();
                Glide.with(context).load(url).into(myHolder.thumbView);
            } else {
                Glide.with(context).clear(myHolder.thumbView);
                myHolder.thumbView.setImageDrawable(null);
            }

            // Labels are one-based, so position 0 shows "1"; the addition runs first, then the
            // empty string turns the sum into text.
            myHolder.indexText.setText(position + 1 + "");

            // INVISIBLE rather than GONE keeps the mark's space in the layout, so the cell keeps
            // its size when the selection changes.
            if (position == selectedPosition) {
                myHolder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                myHolder.selectedMark.setVisibility(View.INVISIBLE);
            }
            // The position bound here is captured in the handler; the highlight moves only when
            // the caller later calls setSelectedPosition.
            myHolder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onSelected(position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 0 inflates the slide cell; any other type gets a plain View that EndHolder sizes.
        if(viewType == 0){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.slide_list_item, viewGroup, false);
            return new MyHolder(view);
        }else{
            View view = new View(context);
            return new EndHolder(view);
        }
    }

    public interface OnSelectListener {
        void onSelected(int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        CircleImageView thumbView;
        TextView indexText;
        View selectedMark;

        public MyHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.slide_thumb_view);
            // Rounds the thumbnail's corners with a radius of 5 dp converted to pixels.
            thumbView.setClipOutLines(true);
            thumbView.setClipRadius(DensityUtil.dip2px(context, 5));
            indexText = view.findViewById(R.id.text_view);
            selectedMark = view.findViewById(R.id.slide_list_item_bg);
        }
    }

    public class EndHolder extends RecyclerView.ViewHolder {

        public EndHolder(View view) {
            super(view);
            // The spacer is 70 by 10 dp, converted to pixels for the current screen density.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    DensityUtil.dip2px(context,70),
                    DensityUtil.dip2px(context,10));
            itemView.setLayoutParams(params);
        }
    }
}
