/*
 * Shows a BgManager's background resources in a RecyclerView. Each row picks one of three layouts
 * by its position, and a group bar marks the first row of each resource group. Binding reads each
 * WBRes from the manager by position. Online resources get a download badge, an icon loaded from
 * the server, and a spinner while they download. A tap does one of two things: it reports the
 * resource to the BgSelectListener and moves the check mark, or, for an online resource not yet on
 * disk, it starts the download and rebinds the row once the callback is posted back to the
 * adapter's handler. The selected position is static, so every instance shares it, and
 * setSelectedPos sets it from outside.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import config.AppConfig;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;
import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgColorImageRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgImageRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineBgRes;

public class BGAdapter2 extends RecyclerView.Adapter<BGAdapter2.MyHolder> {

    private final Context context;
    /**
     * Bound to the looper of the thread that builds the adapter. Download callbacks post through
     * it, so notifyItemChanged and the toast run on that thread, not on the network thread.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    private WBManager manager;
    /**
     * Static, so one selection is shared by all BGAdapter2 instances; -1 means nothing is
     * selected.
     */
    private static int selectedPos = -1;
    private BgSelectListener listener;
    /**
     * Holds every holder that onCreateViewHolder creates, until release clears the list.
     */
    private List<MyHolder> holders;

    public BGAdapter2(Context context, WBManager manager) {
        this.context = context;
        this.manager = manager;
        holders = new ArrayList<>();
    }

    public static void setSelectedPos(int selectedPos) {
        BGAdapter2.selectedPos = selectedPos;
    }

    public interface BgSelectListener {
        void onSelect(WBRes res);
    }

    /**
     * Gives the key that decides group boundaries: fixed keys for blur and color resources, the
     * resource's own group name for local and online images, and GRADIENT for any other type.
     */
    private String getGroupKey(WBRes res) {
        if (res instanceof BlurBackgroundRes) {
            return "BLUR";
        } else if (res instanceof BgColorImageRes) {
            return "COLOR";
        } else if (res instanceof BgImageRes) {
            String groupName = ((BgImageRes) res).getGroupName();
            return groupName;
        } else if (res instanceof OnlineBgRes) {
            String groupName = ((OnlineBgRes) res).getGroupName();
            return groupName;
        } else {
            return "GRADIENT";
        }
    }

    /**
     * Position 0 gets the blur layout (type 3), positions 1 through getColorCount() get the color
     * layout (type 1), and the rest get the image layout (type 2). With 10 colors, position 10
     * gives 1 and position 11 gives 2. The manager must be a BgManager for the cast to hold.
     */
    @Override
    public int getItemViewType(int position) {
        if (position > 0 && position <= ((BgManager) manager).getColorCount()) {
            return 1;
        } else if (position == 0) {
            return 3;
        }
        return 2;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setManagerType(int type) {
        manager = BgManager.getInstance(context, type);
        notifyDataSetChanged();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(MyHolder holder, @SuppressLint("RecyclerView") int position) {
        WBRes res = manager.getRes(position);
        String groupName = getGroupKey(res);
        // A row shows the group bar when its key differs from the previous row's key. With keys
        // BLUR, COLOR, COLOR, the first COLOR row shows a bar and the second does not; position 0
        // never shows one.
        if (position >= 1) {
            if (!groupName.equals(getGroupKey(manager.getRes(position - 1)))) {
                holder.groupBar.setVisibility(View.VISIBLE);
            } else {
                holder.groupBar.setVisibility(View.GONE);
            }
        } else {
            holder.groupBar.setVisibility(View.GONE);
        }

        // Holders are recycled, so every state view is reset here before the current resource
        // decides what to show.
        holder.loadingView.setVisibility(View.GONE);
        holder.checkView.setVisibility(View.GONE);
        holder.downloadIcon.setVisibility(View.GONE);
        holder.loadingMask.setVisibility(View.GONE);

        if (res instanceof OnlineBgRes) {
            OnlineBgRes bgRes = (OnlineBgRes) res;
            // A row rebound while its download is still running shows the mask and the animated
            // spinner again, so it keeps its busy look.
            if (bgRes.isDownloading() && !bgRes.isDownloaded() && holder.loadingView.getVisibility() == View.GONE) {
                holder.loadingMask.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.VISIBLE);
                FitCenter requestOptions = new FitCenter();
                RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                        .load(R.mipmap.round)
                        .optionalTransform(requestOptions);
                requestBuilder.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(requestOptions)).into(holder.loadingView);
            }
        }

        // Blur and color resources always set their bitmap, even a null one. Other types keep the
        // recycled image when they have no bitmap, and online ones then request the icon from the
        // server.
        if (res instanceof BlurBackgroundRes || res instanceof BgColorImageRes) {
            holder.iconView.setImageBitmap(res.getIconBitmap());
        } else {
            if (res.getIconBitmap() != null) {
                holder.iconView.setImageBitmap(res.getIconBitmap());
            }

            if (res instanceof OnlineRes) {
                OnlineRes onlineRes = (OnlineRes) res;
                String groupName2 = onlineRes.getGroupName();
                if (onlineRes.isLocalFileExists()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }
                // The URL joins the server base, the lowercased group name and the resource name;
                // group Nature and name a.png give base/material/background/nature/icon/a.png.
                String iconUrl = AppConfig.serverBaseUrl + "/material/background/" + groupName2.toLowerCase() + "/icon/" + res.getName();
                Glide.with(context).load(iconUrl).into(holder.iconView);
            }
        }

        setShowAnimToView(holder.iconView);
        // The lambda captures this bind's position; the next bind of the same holder replaces it.
        holder.iconView.setOnClickListener(view -> onItemClick(res, holder, position, view));

        if (selectedPos == position) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // The view type comes from getItemViewType: 1 inflates the color item, 2 the image item,
        // and any other value (3) the blur item.
        if (viewType == 1) {
            view = layoutInflater.inflate(R.layout.layout_bg_color_item, null, true);
        } else if (viewType == 2) {
            view = layoutInflater.inflate(R.layout.layout_bg_item, null, true);
        } else {
            view = layoutInflater.inflate(R.layout.layout_blur_background, null, true);
        }
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        MyHolder myViewHolder = new MyHolder(view);
        holders.add(myViewHolder);
        return myViewHolder;
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    /**
     * An online resource already on disk, or a non-online resource, is reported and selected. A
     * non-online resource whose icon file name contains bg_changer is reported on every tap, even
     * when its row is already selected; other resources are reported only when the tap changes the
     * selection.
     */
    private void onItemClick(final WBRes res, MyHolder holder, int position, View view) {
        if (res instanceof OnlineBgRes) {
            OnlineBgRes onlineBgRes = (OnlineBgRes) res;
            if (onlineBgRes.isLocalFileExists()) {
                holder.loadingMask.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onSelect(res);
                }
                selectPosition(position);
            } else {
                // With no local file yet, the busy state shows at once and the download starts.
                // Either outcome rebinds the tapped position, and that bind shows the spinner
                // again only while the resource still reports it is downloading.
                holder.loadingMask.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                FitCenter requestOptions = new FitCenter();
                RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                        .load(R.mipmap.round)
                        .optionalTransform(requestOptions);
                requestBuilder.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(requestOptions)).into(holder.loadingView);
                onlineBgRes.download(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp calls back on its own thread, so the work is posted to the
                        // handler.
                        handler.post(() -> onFailed(position));
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // This only rebinds the row; the resource is not selected or reported
                        // until the user taps it again.
                        handler.post(() -> onSucceeded(position));
                    }

                    private void onSucceeded(int position) {
                        notifyItemChanged(position);
                    }

                    private void onFailed(int position) {
                        notifyItemChanged(position);
                        // The row goes back to its idle state, and a short toast reports the
                        // failure.
                        Toast.makeText(context, R.string.dowload_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            if (!TextUtils.isEmpty(res.getIconFileName()) && res.getIconFileName().contains("bg_changer")) {
                selectPosition(position);
                if (listener != null) {
                    listener.onSelect(res);
                }
            } else {
                if (selectedPos != position) {
                    selectPosition(position);
                    if (listener != null) {
                        listener.onSelect(res);
                    }
                }
            }
        }
    }

    public void refresh(boolean isChangeTheme) {
        notifyDataSetChanged();
    }

    private void setShowAnimToView(View view) {
        if (view != null && context != null) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_text_item_res);
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }

    public void setListener(BgSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds both the new row and the previous row, so the check mark moves from one to the
     * other.
     */
    public void selectPosition(int position) {
        int oldPos = selectedPos;
        selectedPos = position;
        notifyItemChanged(position);
        notifyItemChanged(oldPos);
    }

    /**
     * The three item layouts are expected to share these ids, because onBindViewHolder uses every
     * field for every view type.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private ImageView checkView;
        private RelativeLayout groupBar;
        private ImageView downloadIcon;
        private ImageView loadingView;
        public View loadingMask;

        public MyHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.bg_icon_view);
            checkView = itemView.findViewById(R.id.bg_check_view);
            ImageView vipFree = itemView.findViewById(R.id.item_vip_free);
            groupBar = itemView.findViewById(R.id.group_bar);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            loadingView = itemView.findViewById(R.id.loading_view);
            loadingMask = itemView.findViewById(R.id.loading_mask);
        }
    }

    /**
     * Drops the adapter's references to the holders it created.
     */
    public void release() {
        for (MyHolder myHolder : holders) {

        }
        holders.clear();
    }

}
