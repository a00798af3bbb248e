/*
 * Shows a grid of stickers from a WBManager and passes taps to an AdapterView.OnItemClickListener.
 * When the manager is an OnlineStickerManager, each row checks two entries: getSrcRes(position)
 * decides the download mark and tap handling, and getRes(position), which must then be an
 * OnlineRes, decides the cover and the image. Downloaded stickers are decoded from their local
 * file during binding, while missing ones start a download from either onBindViewHolder or a tap.
 * Finished downloads post back to the handler and rebind the row so that it shows the local file.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.fentalix.onlinemusic.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.view.image.BorderImageView;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineStickerManager;

public class StickerSelectAdapter2 extends RecyclerView.Adapter<StickerSelectAdapter2.SelectViewHolder> {

    /**
     * Must be set before rows are bound, because onBindViewHolder attaches a click handler only
     * when this is non-null.
     */
    AdapterView.OnItemClickListener itemClickListener;
    private Context context;
    /**
     * Every created holder is kept here so clearAll can release their images.
     */
    private List<StickerSelectAdapter2.SelectViewHolder> holders = new ArrayList<>();
    private WBManager manager;
    /**
     * Download callbacks arrive on OkHttp threads and are posted to this looper, the one that
     * built the adapter, before touching views.
     */
    private final Handler handler = new Handler(Looper.myLooper());


    public class SelectViewHolder extends RecyclerView.ViewHolder {

        public View frameLayout;
        public BorderImageView imageView;
        public ImageView downloadMark;
        public ImageView progressView;
        public ImageView coverView;

        public FrameLayout loadingView;

        /**
         * Captured once so onBindViewHolder can restore it after a tap swapped in the selected or
         * progress background.
         */
        private final Drawable defaultBackground;

        public SelectViewHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.FrameLayout1);
            imageView = (BorderImageView) itemView.findViewById(R.id.sticker_image_item);
            // progressView is bound to the coverView id, and coverView to coverView2.
            progressView = (ImageView) itemView.findViewById(R.id.coverView);
            downloadMark = (ImageView) itemView.findViewById(R.id.download_mark);
            coverView = (ImageView) itemView.findViewById(R.id.coverView2);
            loadingView = (FrameLayout) itemView.findViewById(R.id.loadingView);
            defaultBackground = frameLayout.getBackground();
            // Row height is (screen width − 105dp) / 6 and width fills the parent. Example:
            // 1080px wide with 105dp = 315px gives (1080 − 315) / 6 = 127px.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 105.0F)) / 6));
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemListener) {
        this.itemClickListener = itemListener;
    }


    public StickerSelectAdapter2(Context context, WBManager manager) {
        this.context = context;
        this.manager = manager;
    }

    @Override
    public StickerSelectAdapter2.SelectViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.select_sticker_item2, parent, false);
        StickerSelectAdapter2.SelectViewHolder holder = new StickerSelectAdapter2.SelectViewHolder(itemView);
        holders.add(holder);
        return holder;
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onBindViewHolder(StickerSelectAdapter2.SelectViewHolder holder, int position) {
        // Recycled holders can still carry the previous sticker's bitmap, so it is cleared before
        // anything else.
        BitmapUtils.clearImageView(holder.imageView);
        WBRes res = manager.getRes(position);

        holder.progressView.setVisibility(View.GONE);
        holder.frameLayout.setBackground(holder.defaultBackground);
        holder.loadingView.setVisibility(View.GONE);
        // Only an online manager needs the download mark and cover; the cast in this block assumes
        // that every getRes result from such a manager is an OnlineRes.
        if (manager instanceof OnlineStickerManager) {
            WBRes res0 = ((OnlineStickerManager) manager).getSrcRes(position);
            if (res0 instanceof OnlineRes && ((OnlineRes) res0).isLocalFileExists()) {
                holder.downloadMark.setVisibility(View.GONE);
            } else {
                holder.downloadMark.setVisibility(View.VISIBLE);
            }

            if (((OnlineRes) res).isLocalFileExists()) {
                holder.coverView.setVisibility(View.GONE);
            } else {
                holder.coverView.setVisibility(View.VISIBLE);
            }
        }

        if (res instanceof OnlineRes) {
            OnlineRes res1 = (OnlineRes) res;
            if (res1.isLocalFileExists()) {
                // The local file is decoded on the calling thread at full size for every bind.
                Bitmap bitmap = BitmapFactory.decodeFile(res1.getLocalFilePath());
                holder.imageView.setImageBitmap(bitmap);
            } else {
                // Binding alone starts the download; failures are ignored here, and success
                // rebinds the row, which then takes the decode branch.
                res1.download(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        handler.post(()->refreshItem(position));
                    }

                    private void refreshItem(int position){
                        notifyItemChanged(position);
                    }
                });
            }
        } else {
            holder.coverView.setVisibility(View.GONE);
            holder.downloadMark.setVisibility(View.GONE);
            Bitmap temp = res.getIconBitmap();
            holder.imageView.setImageBitmap(temp);
        }

        if (itemClickListener != null) {
            // position is captured at bind time and passed unchanged to the tap handler and the
            // listener.
            holder.itemView.setOnClickListener(v -> onItemTapped(position, holder, v));
        }

    }

    private void onItemTapped(int position, StickerSelectAdapter2.SelectViewHolder holder, View v){
        if (manager instanceof OnlineStickerManager) {
            WBRes res0 = ((OnlineStickerManager) manager).getSrcRes(position);
            if(res0 instanceof OnlineRes){
                OnlineRes onlineRes = (OnlineRes)res0;
                // Taps are ignored while that item is already downloading.
                if(onlineRes.isDownloading()){
                    return;
                }
                if(onlineRes.isLocalFileExists()){
                    holder.frameLayout.setBackground(context.getResources().getDrawable(R.drawable.item_selected_bg2));
                    // The selected background shows first, and the listener runs 80 ms later on
                    // the handler.
                    handler.postDelayed(()-> dispatchItemClick(v,  position), 80);
                }else{
                    holder.frameLayout.setBackground(context.getResources().getDrawable(R.drawable.item_progress_bg));
                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.downloadMark.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    FitCenter opts = new FitCenter();
                    Glide.with(context).load(R.drawable.bg_loading_cover).optionalTransform(opts).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(opts)).into(holder.progressView);
                    // The download started here reports back on the handler; both outcomes rebind
                    // the row and hide loadingView, and failure also shows a Toast.
                    onlineRes.download(new Callback() {
                        private void onDownloadFailed(int position, StickerSelectAdapter2.SelectViewHolder holder) {
                            notifyItemChanged(position);
                            holder.loadingView.setVisibility(View.GONE);
                            Toast.makeText(context, R.string.download_error, Toast.LENGTH_SHORT).show();

                        }

                        private void onDownloadSucceeded( StickerSelectAdapter2.SelectViewHolder holder,int position) {
                            holder.loadingView.setVisibility(View.GONE);
                            notifyItemChanged(position);
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.post(()-> onDownloadFailed(position,holder));
                        }
                        @Override
                        public void onResponse(Call call, Response response) {
                            handler.post(()->onDownloadSucceeded(holder,position));
                        }

                    });
                }
            }
        }else{
            // Local managers have nothing to download, so the tap reaches the listener
            // immediately.
            dispatchItemClick(v, position);
        }
    }


    private void dispatchItemClick(View view, int position){
        // The parent is passed as null, and the position is used as both the position and the id
        // argument.
        itemClickListener.onItemClick(null, view, position, position);
    }

    @Override
    public int getItemCount() {
        // Zero rows when no manager is set.
        return (manager != null) ? manager.getCount() : 0;
    }

    /**
     * Must be the last call on the adapter: the holder list is set to null, and onCreateViewHolder
     * appends to it.
     */
    public void clearAll() {
        for (int i = 0; i < holders.size(); i++) {
            BitmapUtils.clearImageView(holders.get(i).imageView);
        }
        holders.clear();
        holders = null;
    }
}
