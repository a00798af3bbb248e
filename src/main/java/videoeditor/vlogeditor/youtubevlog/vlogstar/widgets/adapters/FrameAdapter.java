/*
 * Backs a recycler list of frame resources supplied by a WBManager, drawing each row's icon, name,
 * group header and tags, and tracking one selected row. A tap on row 0 reports "none", a tap on a
 * downloaded frame reports that resource, and a tap on a frame not yet on disk starts its
 * download. Download results arrive through an OkHttp callback and are posted to the main thread,
 * where the archive is unpacked and the row is redrawn. Selection is kept in a static index, so
 * the row marks are redrawn through setSelectedPosition.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import config.AppConfig;
import app.draft.media.ZipUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.manager.WBManager;

import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * Frame adapter
 */
public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private WBManager resourceManager;
    /**
     * Index of the row showing the selection mark; -1 means no row is selected. Being static, it
     * is shared by every FrameAdapter instance.
     */
    private static int selectedPosition = -1;
    private Context context;
    /**
     * Every holder this adapter creates is appended here.
     */
    private List<RecyclerView.ViewHolder> holders = new ArrayList<>();
    /**
     * Bound to the main looper so that download callbacks can touch views, notify the adapter and
     * show toasts on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private FrameSelectionListener listener;

    /**
     * Callbacks from onItemClick: onNoneSelected for row 0, and onResourceSelected for a frame
     * whose file is already on disk.
     */
    public interface FrameSelectionListener {
        void onResourceSelected(WBRes res);

        void onNoneSelected();
    }

    public FrameAdapter(Context context, WBManager resourceManager, FrameSelectionListener listener) {
        this.context = context;
        this.resourceManager = resourceManager;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return resourceManager.getCount();
    }

    public void refreshAll(boolean isFullChange) {
        notifyDataSetChanged();
    }

    /**
     * Rebinds both the new and the previous row so the old mark is cleared and the new one drawn.
     * For example, going from 2 to 5 rebinds row 5 and then row 2.
     */
    public void setSelectedPosition(int selected) {
        int tempSelectedPosition = selectedPosition;
        selectedPosition = selected;
        notifyItemChanged(selected);
        notifyItemChanged(tempSelectedPosition);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof MyHolder) {
            MyHolder myHolder = (MyHolder) holder;
            WBRes res = resourceManager.getRes(position);
            OnlineRes onlineRes = (OnlineRes) res;

            // A group header shows only from row 3 on, and only when this row's group name differs
            // from the row above. For example, if row 3 is in "A" and row 4 is in "B", row 4 gets
            // a header. Rows 0 to 2 never get one.
            if (position > 2) {
                WBRes temp = resourceManager.getRes(position - 1);
                if (!onlineRes.getGroupName().equals(((OnlineRes) temp).getGroupName())) {
                    myHolder.groupLayout.setVisibility(View.VISIBLE);
                } else {
                    myHolder.groupLayout.setVisibility(View.GONE);
                }
            } else {
                myHolder.groupLayout.setVisibility(View.GONE);
            }


            // Holders are recycled, so the loading spinner, selection mark and text colour are
            // reset on every bind before the state of this row is applied.
            myHolder.loadingIcon.setVisibility(View.GONE);
            myHolder.selectedMark.setVisibility(View.GONE);
            myHolder.getNameText().setTextColor(Color.parseColor("#7F7F7F"));

            if (((OnlineRes) res).isLocalFileExists()) {
                myHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                myHolder.downloadIcon.setVisibility(View.VISIBLE);
            }

            if (onlineRes.isLocalFileExists()) {
                myHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                myHolder.downloadIcon.setVisibility(View.VISIBLE);
            }

            // The icon is always fetched from the server by file name, whether or not the frame
            // itself has been downloaded.
            String url = AppConfig.serverBaseUrl + "/material/frame/icon/" + res.getIconFileName();
            com.bumptech.glide.Glide.with(context).load(url).into(myHolder.icon);

            myHolder.buyTag.setTag(((OnlineRes) res).getTipsName());

            myHolder.nameText.setText(((OnlineRes) res).getTipsName());
            // Replays the show animation on each bind, including rebinds caused by selection or
            // download changes.
            setShowAnimToView(myHolder.icon);
            myHolder.nameText.setTypeface(VlogUApplication.TextFont);

            // The lambda captures the position at bind time, and that value is later used to
            // notify the row when its download finishes.
            myHolder.icon.setOnClickListener(view -> onItemClick(position, res, myHolder, view));
            if (res.getBuyMaterial() != null) {
                myHolder.buyTag.setVisibility(View.VISIBLE);
                BuyMaterial buyMaterial = res.getBuyMaterial();
                if (billing.BillingController.getInstance().isVipUser() || buyMaterial.isLook()) {
                } else {
                    if (TextUtils.equals(myHolder.buyTag.getTag().toString(), res.getName())) {
                    }
                }
            } else {
                myHolder.buyTag.setVisibility(View.GONE);
            }
            if (res.getIsNewValue()) {
                myHolder.newTag.setVisibility(View.VISIBLE);
            } else {
                myHolder.newTag.setVisibility(View.GONE);
            }

            // The mark uses INVISIBLE rather than GONE here, so unselected rows still reserve its
            // space.
            if (selectedPosition == position) {
                myHolder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                myHolder.selectedMark.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Row 0 is handled first and never cast to OnlineRes, since it stands for choosing no frame. A
     * frame already downloading ignores further taps.
     */
    private void onItemClick(int position, WBRes res, MyHolder myHolder, View view) {
        if (position == 0) {
            if (listener != null) {
                listener.onNoneSelected();
            }
            setSelectedPosition(position);
            return;
        }

        OnlineRes onlineRes = (OnlineRes) res;
        if (onlineRes.isDownloading()) {
            return;
        }

        // A frame whose file exists is selected at once. Otherwise the row swaps its download icon
        // for an animated loading image and the download begins. Success does not select the
        // frame; it only rebinds the row, so the user must tap again.
        if (onlineRes.isLocalFileExists()) {
            if (listener != null) {
                listener.onResourceSelected(res);
            }
            setSelectedPosition(position);
        } else {
            myHolder.loadingIcon.setVisibility(View.VISIBLE);
            myHolder.downloadIcon.setVisibility(View.GONE);
            FitCenter requestOptions = new FitCenter();
            final int localPosition = position;
            // Glide loads the animated WebP loading image; the FitCenter transform is applied both
            // to static bitmaps and to WebpDrawable frames.
            RequestBuilder webpDrawableRequest = (RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(context)
                    .load(R.anim_image.frame_loading)
                    .optionalTransform(requestOptions))
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(requestOptions));
            webpDrawableRequest.into(myHolder.loadingIcon);

            onlineRes.download(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Failure rebinds the row, which hides the spinner and brings back the
                    // download icon, since the file is still missing.
                    handler.post(() -> showFailure(localPosition));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The callback may run off the main thread, so the unpack step and the adapter
                    // notification are posted to the main-thread handler.
                    handler.post(() -> saveDownloaded(res, localPosition));
                }

                // Unpacks the downloaded archive into the frame folder and removes the archive
                private void saveDownloaded(WBRes res, int position) {
                    // The archive at the resource's local path is unzipped into the app's external
                    // files folder, then deleted. The rebind that follows sees the file as present
                    // and hides the download icon.
                    final String savePath = context.getExternalFilesDir(null) + "/online_resource/frame/";
                    final String localFilePath = ((OnlineRes) res).getLocalFilePath();
                    ZipUtils.unzip(localFilePath, savePath);
                    final File file = new File(localFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    notifyItemChanged(position);
                }

                private void showFailure(int position) {
                    notifyItemChanged(position);
                    Toast.makeText(context, R.text.frame_download_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Does nothing without a view or context. Any running animation is cleared first; the new one
     * is attached rather than started, so it plays when the view is next drawn.
     */
    private void setShowAnimToView(View view) {
        if (view == null || context == null) {
            return;
        }
        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.frame_item_show);
        view.clearAnimation();
        view.setAnimation(anim);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.frame_item, null, true);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MyHolder holder = new MyHolder(view);
        holders.add(holder);
        return holder;
    }



    /**
     * Caches the child views of one frame_item row, looked up once per inflated row and reused on
     * every bind.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private ImageView selectedMark;
        private TextView nameText;
        private ImageView buyTag;
        private View newTag;
        private RelativeLayout groupLayout;
        private ImageView downloadIcon;
        private ImageView loadingIcon;

        public MyHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_item);
            selectedMark = (ImageView) itemView.findViewById(R.id.img_select);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            buyTag = (ImageView) itemView.findViewById(R.id.img_buy);
            newTag = itemView.findViewById(R.id.img_new);
            groupLayout = (RelativeLayout) itemView.findViewById(R.id.fl_group);
            downloadIcon = (ImageView) itemView.findViewById(R.id.img_download);
            loadingIcon = (ImageView) itemView.findViewById(R.id.loading_icon);
        }

        public TextView getNameText() {
            return nameText;
        }
    }



}
