/*
 * Shows a list of WBRes items, each with its icon, name, an ad-lock badge, a new-item dot and,
 * unless isRemoveAD is set, a selection marker. The selection lives in the static
 * EffectView.selectWBRes, so any other code reading that field sees the same choice. A click
 * stores the tapped item there, hands it to the OnItemTouchListener and rebinds every row.
 * isRemoveAD is fixed at construction: it picks the layout, makes clicks do nothing and leaves the
 * marker untouched. Created holders stay in holderList until release() is called.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import d.a.a.a.c_2;
import app.bitmap.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import utils.DensityUtil;
import mobi.alriro.lib.view.image.CircleImageView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.EffectView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OnItemTouchListener;

public class LongTouchListAdapter extends RecyclerView.Adapter<LongTouchListAdapter.MyHolder> {

    /**
     * Kept by reference, so changes the caller makes to this list reach getItemCount and the click
     * handler directly; they only show on screen after a notify call.
     */
    private List<WBRes> resList;
    /**
     * Keeps every holder ever created so release() can pass each image view to BitmapUtils.a, not just the
     * ones on screen.
     */
    private List<MyHolder> holderList;
    private Context mContext;
    /**
     * The most recent holder built by onCreateViewHolder; each new creation overwrites it.
     */
    private MyHolder holder;

    /**
     * When true, the pro layout is used, clicks return at once and onBindViewHolder never changes
     * the selection marker.
     */
    private boolean isRemoveAD = false;

    public LongTouchListAdapter(Context myContext, List<WBRes> reslist, boolean isRemove){
        this.mContext = myContext;
        this.resList = reslist;
        this.isRemoveAD = isRemove;
        holderList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return resList.size();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Holders are reused, so the image view goes through BitmapUtils.a before it gets the new icon.
        BitmapUtils.clearImageView(holder.item);
        WBRes res = resList.get(position);
        holder.item.setImageBitmap(res.getIconBitmap());
        holder.itemView.setTag(res);
        holder.name.setText(res.getName());
        // The click handler reads this tag to find the tapped item, so it has to be set on every
        // bind, not only when the holder is created.
        holder.itemView.setTag(R.id.tag_first_id,position);

        // An item with a BuyMaterial shows the badge. The icon depends first on c_2.b(...).h(),
        // and only when that is false on buyMaterial.isLook().
        if(res.getBuyMaterial() != null){
            holder.adIcon.setVisibility(View.VISIBLE);
            BuyMaterial buyMaterial = res.getBuyMaterial();

            c_2 magicVipUtils = c_2.b(VlogUApplication.context);
            if(magicVipUtils.h()){
                holder.adIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_magoad_seen_icon));
            }else {
                if(buyMaterial.isLook()){
                    holder.adIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_magoad_icon01));
                }else {
                holder.adIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.img_magoad_seen_icon));
            }
            }
        }else {
            // INVISIBLE keeps the badge's space, while the new-item dot below is removed with
            // GONE.
            holder.adIcon.setVisibility(View.INVISIBLE);
        }

        if (res.getIsNewValue()){
            holder.newItemView.setVisibility(View.VISIBLE);
        }else {
            holder.newItemView.setVisibility(View.GONE);
        }

        if(!isRemoveAD){
            // Identity comparison: only the exact WBRes object stored by the click handler is
            // marked, not an equal copy.
            if(EffectView.selectWBRes == res){
                holder.selected.setVisibility(View.VISIBLE);
            }else {
                holder.selected.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs BitmapUtils.a on every holder created so far and forgets them. Call it when the list is no
     * longer shown.
     */
    public void release(){
        for (MyHolder holder : holderList){
            BitmapUtils.clearImageView(holder.item);
        }
        holderList.clear();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        RecyclerView.LayoutParams  params;
        // Pro items take their own width and normal items fill the list's width. Both end with a
        // wrap-content height, which replaces the MATCH_PARENT height passed to the constructor.
        if(isRemoveAD ){
            view = inflater.inflate(R.layout.layout_effect_item_pro, null, true);
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else {
            view = inflater.inflate(R.layout.layout_effect_item, null, true);
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        view.setLayoutParams(params);
        holder = new MyHolder(view);

        holderList.add(holder);
        return holder;
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.touchListener = onItemTouchListener;
    }

    /**
     * Called by the click handler on every non-pro click, so it has to be set before any item is
     * clicked while isRemoveAD is false.
     */
    private OnItemTouchListener touchListener;
    class MyHolder extends RecyclerView.ViewHolder {

        private CircleImageView item;
        private ImageView selected;
        private ImageView remind;
        private TextView name;
        private View textBgView;
        private ImageView adIcon;
        private View newItemView;


        public MyHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.effect_item);
            // Clips the icon's corners to a 4 dp radius, converted to pixels by
            // DensityUtil.dip2px.
            item.setClipOutLines(true);
            item.setClipRadius(DensityUtil.dip2px(mContext,4));
            selected = itemView.findViewById(R.id.effect_selected);
            remind = itemView.findViewById(R.id.effect_remind);
            name = itemView.findViewById(R.id.effect_name);
            name.setTypeface(VlogUApplication.TextFont);
            textBgView = itemView.findViewById(R.id.effect_item_title_bg);

            adIcon = itemView.findViewById(R.id.lock_effect_watch_ad);
            newItemView = itemView.findViewById(R.id.effect_red_dot_layout);

            // Reads the position stored at bind time and stores that item as the shared selection.
            // It then reports the item and rebinds every row, so the old marker is hidden and the
            // new one shown.
            itemView.setOnClickListener(v->{
                if(isRemoveAD) return;
                int position = (int)v.getTag(R.id.tag_first_id);
                EffectView.selectWBRes = resList.get(position);
                touchListener.onClickItem(EffectView.selectWBRes);
                notifyDataSetChanged();
            });
        }
    }
}
