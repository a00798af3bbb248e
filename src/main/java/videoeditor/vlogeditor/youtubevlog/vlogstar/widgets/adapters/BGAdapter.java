/*
 * Shows background choices from a WBManager in a RecyclerView, grouped by a tag and with a header
 * where the tag changes, and reports the chosen background to a listener. Position 0, colour items
 * and other backgrounds each use their own layout, and the colour range comes from the manager,
 * which must be a BgManager. The selection is held as currentRes plus its index selectedPos;
 * updateSelection finds that index by name, and switchGroup reapplies it after the manager is
 * replaced. Online backgrounds download when tapped, and the OkHttp callbacks post back to the
 * handler's looper to rebind the tapped row.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import config.AppConfig;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import mobi.alriro.ffplayerlib.resource.BgShaderColorImageRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.systextlib.adapter.TextFontAdapterNew;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgColorImageRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgImageRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineBgRes;

public class BGAdapter extends RecyclerView.Adapter<BGAdapter.MyHolder> {
    private final Context context;
    private WBManager manager;
    private WBRes currentRes;
    /**
     * -1 means no row is marked as selected.
     */
    private int selectedPos = -1;
    private List<BGAdapter.MyHolder> holders;
    /**
     * Bound to the looper of the thread that builds the adapter; download callbacks are posted
     * here so that notifyItemChanged and Toast run on that thread.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    private BGAdapter.OnResSelectedListener listener;

    public interface OnResSelectedListener {
        void onResSelected(WBRes res);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private ImageView selectedMark;
        private RelativeLayout groupHeader;
        private ImageView downloadMark;
        private ImageView coverView;

        public View loadingView;
        public MyHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.imgVideoThumb);
            selectedMark = (ImageView) itemView.findViewById(R.id.imgIsCheck);
            ImageView proMark = (ImageView) itemView.findViewById(R.id.imgVideoPro);
            groupHeader = (RelativeLayout) itemView.findViewById(R.id.ly_bg_group_header);
            downloadMark = (ImageView) itemView.findViewById(R.id.download_mark);
            coverView =  (ImageView) itemView.findViewById(R.id.coverView);
            loadingView = itemView.findViewById(R.id.loadingView);
        }
    }

    public BGAdapter(Context context, WBManager wbManager) {
        this.context = context;
        manager = wbManager;
        this.holders = new ArrayList<>();
    }

    /**
     * Linear scan in manager order; the first item whose name or icon file name equals res's name
     * wins, and -1 is returned when res is null, its name is null or nothing matches.
     */
    private int indexOfRes(WBRes res) {
        if (res == null) {
            return -1;
        } else {
            String name = res.getName();

            for (int i = 0; i < manager.getCount(); ++i) {
                WBRes r = manager.getRes(i);
                if (name != null && (name.equals(r.getIconFileName()) || name.equals(r.getName()))) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * BgColorImageRes is tested before BgImageRes, so an object that is both gets COLOR; anything
     * not matched falls through to GRADIENT.
     */
    private String getResTag(WBRes r) {
        return r instanceof BlurBackgroundRes ? "BLUR" : (r instanceof BgColorImageRes ? "COLOR" : (r instanceof BgImageRes ? ((BgImageRes) r).getGroupName() : (r instanceof OnlineBgRes ? ((OnlineBgRes) r).getGroupName() : "GRADIENT")));
    }

    @Override
    public BGAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // View types come from getItemViewType: 1 is a colour item, 2 is a regular background, and
        // 3, position 0, gets the fixed layout.
        if (viewType == 1) {
            convertView = mInflater.inflate(R.layout.video_backcolor_item, null, true);
        } else if (viewType == 2) {
            convertView = mInflater.inflate(R.layout.video_background_item, null, true);
        } else {
            convertView = mInflater.inflate(R.layout.video_fix_background_item, null, true);
        }

        convertView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));

        BGAdapter.MyHolder holder = new BGAdapter.MyHolder(convertView);
        holders.add(holder);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // With getColorCount() = 5, position 0 is type 3, positions 1 to 5 are type 1 and position
        // 6 onward is type 2; the cast fails unless the manager is a BgManager.
        if (position > 0 && position <= ((BgManager) manager).getColorCount()) {
            return 1;
        } else if (position == 0) {
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(BGAdapter.MyHolder holder, int position) {
        WBRes res = manager.getRes(position);
        String tag = getResTag(res);
        final boolean isOnline = (res instanceof OnlineBgRes);

        // The group header appears only where a new group starts after the first item
        boolean showTag = position != 0 && !tag.equals(getResTag(manager.getRes(position - 1)));
        holder.groupHeader.setVisibility(showTag ? View.VISIBLE : View.GONE);

        // Holders are recycled, so every overlay is reset before it is shown again for this item.
        holder.coverView.setVisibility(View.GONE);
        holder.selectedMark.setVisibility(View.GONE);
        holder.downloadMark.setVisibility(View.GONE);

        holder.loadingView.setVisibility(View.GONE);
        if(res instanceof OnlineBgRes){
            OnlineRes onlineRes = ((OnlineBgRes)res);
            // The loading placeholder is shown only while a download is in progress and the file
            // is not yet downloaded.
            if(onlineRes.isDownloading() && !onlineRes.isDownloaded()){
                showLoadingPlaceholder(holder);
            }
        }

        if (res instanceof OnlineRes) {
            String bgGroup = ((OnlineRes) res).getGroupName();
            // The download mark shows whenever no local copy exists.
            holder.downloadMark.setVisibility(((OnlineRes)res).isLocalFileExists()?View.GONE:View.VISIBLE);

            // Example: group "Nature" and name "a.webp" give serverBaseUrl +
            // "/vlogu_material/background/nature/icon/a.webp".
            String iconUrl = AppConfig.serverBaseUrl + "/vlogu_material/background/" + bgGroup.toLowerCase() + "/icon/" + res.getName();
            Glide.with(context).load(iconUrl).into(holder.iconView);
        }
        else if ((res instanceof BlurBackgroundRes) || (res instanceof BgShaderColorImageRes) || (res instanceof BgImageRes && !(res instanceof BgColorImageRes))) {
            RequestOptions opts = new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
            Glide.with(context).load("file:///android_asset/" + res.getIconFileName()).apply(opts).into(new TextFontAdapterNew.IconImageTarget(holder.iconView));
        }
        else if (res instanceof BgColorImageRes) {
            holder.iconView.setImageBitmap(res.getIconBitmap());
        }


        setShowAnimToView(holder.iconView);
        holder.iconView.setOnClickListener(v -> onItemClick(isOnline,holder,res,position,v));

        // Replaces the GONE set above, so only the row at selectedPos shows the mark; other rows
        // are INVISIBLE.
        holder.selectedMark.setVisibility(selectedPos == position ? View.VISIBLE : View.INVISIBLE);
    }

    private void setShowAnimToView(View view) {
        if(view == null) return;
        if(context == null) return;
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.view_show_anim);
        view.clearAnimation();
        view.setAnimation(animation);
    }

    private void selectRes(WBRes res, int position) {
        // The highlight moves before the listener hears of the new background.
        updateSelection(res);
        if (listener != null) {
            this.listener.onResSelected(res);
        }
    }

    private void showLoadingPlaceholder(BGAdapter.MyHolder holder){
        holder.loadingView.setVisibility(View.VISIBLE);
        holder.coverView.setVisibility(View.VISIBLE);
        FitCenter opts = new FitCenter();
        Glide.with(context).load(R.drawable.bg_loading_cover).optionalTransform(opts).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(opts)).into(holder.coverView);
    }

    /**
     * Online items go through download handling; an icon file name containing "bg_changer"
     * reselects even when already selected, so the listener fires on every tap; other items fire
     * only when a different row is tapped.
     */
    private void onItemClick(boolean isOnline, BGAdapter.MyHolder holder,WBRes res, int position,View v){
        if (isOnline) {
            handleOnlineClick(holder, res, position);
            return;
        }
        if(!TextUtils.isEmpty(res.getIconFileName())) {
            if (res.getIconFileName().contains("bg_changer")) {
                selectRes(res, position);
                return;
            }
        }
        if(selectedPos != position){
            selectRes(res, position);
        }
    }

    /**
     * A downloaded item is reported at once; otherwise the download starts, and both success and
     * failure rebind the row, which checks isLocalFileExists again to decide what to show.
     */
    private void handleOnlineClick(BGAdapter.MyHolder holder, WBRes res, int position){
        OnlineRes onlineRes = (OnlineBgRes)res;
        if (onlineRes.isLocalFileExists()) {
            holder.loadingView.setVisibility(View.GONE);
            if(listener != null){
                listener.onResSelected(res);
            }
            this.updateSelection(res);
        } else {
            showLoadingPlaceholder(holder);
            holder.downloadMark.setVisibility(View.GONE);
            onlineRes.download(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // The position is the one captured at tap time, so the rebind targets that
                    // index even if the list has changed.
                    BGAdapter.this.handler.post(()->notifyFailed(position));
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    // OkHttp calls onResponse for any HTTP status, so the rebind, not this
                    // callback, decides whether the item now counts as downloaded.
                    BGAdapter.this.handler.post(()->notifySucceeded(position));
                }

                private void notifySucceeded(int position) {
                    notifyItemChanged(position);
                }

                private void notifyFailed(int position) {
                    notifyItemChanged(position);
                    Toast.makeText(context, R.string.download_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    public void switchGroup(int groupType){
        manager = BgManager.getInstance(context, groupType);
        updateSelection(currentRes);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    public void refresh(boolean force) {
        // Rebinds every row.
        this.notifyDataSetChanged();
    }


    public void setOnResSelectedListener(OnResSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A null res or one named "BgChanger" leaves the current selection and currentRes unchanged.
     */
    public void updateSelection(WBRes res) {
        if (res != null && !"BgChanger".equals(res.getName())) {
            currentRes = res;
            int newPos = indexOfRes(res);
            int oldPos = selectedPos;
            selectedPos = newPos;
            // Both the new row and the old row are rebound so the mark moves; either index may be
            // -1 when no row matched.
            notifyItemChanged(newPos);
            notifyItemChanged(oldPos);
        }

    }
}
