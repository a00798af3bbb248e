/*
 * Binds a list of filter resources into RecyclerView item views and turns clicks into either a
 * selection or a download. Each bind sets the item's start margin by group, colours its name
 * badge, and shows or hides the download, loading, check and VIP indicators. It also loads the
 * remote thumbnail, shortens the name and attaches the click handler. A click on a filter whose
 * file is local notifies selectListener and moves the check mark, which is tracked in the static
 * selectedPosition. A click on any other filter starts a download whose callback posts back
 * through mainHandler to rebind that item. compactMode, fixed at construction, picks the item
 * layout and leaves the download and check indicators untouched.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import config.AppConfig;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;

import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterRes;

import billing.BillingController;
import utils.DensityUtil;

public class FilterAdapter2 extends RecyclerView.Adapter<FilterAdapter2.MyHolder> {
  private final Context context;
  private final boolean compactMode;
  private OnFilterSelectListener selectListener;
  private List<WBRes> resList;
  /**
   * Static, so every FilterAdapter2 instance reads and writes the same value; -1 means no item is
   * checked. setSelectedPosition changes it without notifying any adapter, so views change only on
   * their next bind.
   */
  private static int selectedPosition = -1;
  private List<MyHolder> holders;
  /**
   * Tied to the looper of the thread that builds the adapter. Download callbacks post through it,
   * so notifyItemChanged and the Toast run on that thread rather than on whichever thread invokes
   * the callback.
   */
  private final Handler mainHandler = new Handler(Looper.myLooper());

  public static void setSelectedPosition(int pos) {
    FilterAdapter2.selectedPosition = pos;
  }

  public FilterAdapter2(Context context, List<WBRes> resList, boolean compactMode) {
    this.context = context;
    holders = new ArrayList<>();
    this.resList = resList;
    this.compactMode = compactMode;
  }

  /**
   * A click during a download is ignored. If the file exists, the listener gets res before
   * updateSelection moves the check. Otherwise the overlay shows a placeholder and the download
   * starts; success or failure only rebinds the item, so another click is needed to select it.
   */
  private void onFilterClicked(WBRes res, MyHolder holder, int position, View v){
    // The cast holds because onBindViewHolder returns before attaching this handler for any item
    // that is not a FilterRes.
    FilterRes filterRes = (FilterRes) res;

    if(filterRes.isDownloading()){
      return;
    }

    if (filterRes.isLocalFileExists()) {
      holder.loadingContainer.setVisibility(View.GONE);
      if (selectListener != null) {
        selectListener.onFilterSelected(res);
      }
      updateSelection(position);
    } else {
      // 加载
      holder.loadingContainer.setVisibility(View.VISIBLE);
      holder.loadingIcon.setVisibility(View.VISIBLE);
      holder.downloadIcon.setVisibility(View.GONE);
      // The second optionalTransform registers the same FitCenter for WebpDrawable, so an animated
      // WebP placeholder is scaled like a plain bitmap.
      FitCenter options = new FitCenter();
      RequestBuilder requestBuilder = (RequestBuilder) Glide
              .with(context)
              .load(R.image.filter_thumb_default).optionalTransform(options);
      RequestBuilder requestBuilder2 = (RequestBuilder) requestBuilder
              .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(options));

      requestBuilder2.into(holder.loadingIcon);

      filterRes.download(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {

          // position was captured when the click handler was bound, so it is the item rebound
          // here.
          mainHandler.post(() -> {
            notifyItemFailed(position);
          });
        }

        @Override
        public void onResponse(Call call, Response response) {

          mainHandler.post(() -> {
            notifyItemUpdated(position);
          });
        }

        private void notifyItemFailed(int position){
          notifyItemChanged(position);
          Toast.makeText(context, R.raw.filter_pro_only, Toast.LENGTH_SHORT).show();
        }

        private void notifyItemUpdated(int position){
          notifyItemChanged(position);
        }
      });
    }
  }

  /**
   * clearAnimation drops any earlier animation on the view. setAnimation arms the new one to run
   * when the view is next drawn instead of starting it at once.
   */
  private void setShowAnimToView(View view) {
    if (null != view && null != context) {
      Animation animation = AnimationUtils.loadAnimation(context, R.anim.filter_item_show);
      view.clearAnimation();
      view.setAnimation(animation);
    }
  }

  @Override
  public int getItemCount() {
    Log.e("Vlogu","getItemCount: "+ resList.size());
    return resList.size();
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void onBindViewHolder(MyHolder holder, @SuppressLint("RecyclerView") int position) {
    // Items that are not FilterRes are left exactly as the recycled view last showed them.
    WBRes res = resList.get(position);
    if(!(res instanceof FilterRes)){
      return;
    }
    OnlineRes onlineRes = (OnlineRes)res;
    // 调整外边距
    String groupName = onlineRes.getGroupName();
    RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // The start margin is 15dp at a group boundary and 8dp inside a group; groups A, A, B give 15,
    // 8 and 15dp. The previous item is cast to OnlineRes to read its group.
    if (position == 0) {
      params.setMarginStart(DensityUtil.dip2px(holder.itemView.getContext(), 15f));
    } else {
      OnlineRes lastOnlineRes = (OnlineRes)resList.get(position-1);
      String lastGroupName = lastOnlineRes.getGroupName();
      if (!groupName.equals(lastGroupName)){
        params.setMarginStart(DensityUtil.dip2px(holder.itemView.getContext(), 15f));
      }else {
        params.setMarginStart(DensityUtil.dip2px(holder.itemView.getContext(), 8f));
      }
    }

    holder.rootView.setLayoutParams(params);

    // The name background in the item layouts must be a GradientDrawable; its fill takes the
    // filter's colour.
    GradientDrawable drawable = (GradientDrawable) holder.nameText.getBackground();
    FilterRes filterRes = (FilterRes) res;
    drawable.setColor(filterRes.getColor());

    // Indicators are reset before the state checks because a recycled holder may still show
    // another item's state.
    holder.loadingIcon.setVisibility(View.GONE);
    holder.checkView.setVisibility(View.GONE);

    holder.loadingContainer.setVisibility(View.GONE);

    // Compact items never change their download icon here.
    if(!compactMode) {
      if(onlineRes.isLocalFileExists()){
        holder.downloadIcon.setVisibility(View.GONE);
      } else {
        holder.downloadIcon.setVisibility(View.VISIBLE);
      }
    }

    // loadingIcon was set to GONE just above, so this inner check always passes. An item still
    // downloading therefore gets its overlay and placeholder back on every rebind.
    if(filterRes.isDownloading() && !filterRes.isDownloaded() ){
      if(holder.loadingIcon.getVisibility() == View.GONE){
        holder.loadingContainer.setVisibility(View.VISIBLE);
        holder.loadingIcon.setVisibility(View.VISIBLE);
        FitCenter options = new FitCenter();
        RequestBuilder requestBuilder = (RequestBuilder) Glide
                .with(context)
                .load(R.image.filter_thumb_default).optionalTransform(options);
        RequestBuilder requestBuilder2 = (RequestBuilder) requestBuilder
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(options));

        requestBuilder2.into(holder.loadingIcon);
      }
    }

    // Any item with a BuyMaterial shows a badge. Non-VIP users see the free icon only when
    // isLook() is true; every other case shows filter_vip_icon. INVISIBLE keeps the badge's space
    // in the layout.
    if(res.getBuyMaterial()!=null){
      holder.vipIcon.setVisibility(View.VISIBLE);
      BuyMaterial buyMaterial  = res.getBuyMaterial();
      if(BillingController.getInstance().isVipUser()){
        holder.vipIcon.setImageDrawable(context.getResources().getDrawable(R.image.filter_vip_icon));
      }else if(buyMaterial.isLook()){
        holder.vipIcon.setImageDrawable(context.getResources().getDrawable(R.image.filter_vip_free_icon));
      }else{
        holder.vipIcon.setImageDrawable(context.getResources().getDrawable(R.image.filter_vip_icon));
      }
    }else{
      holder.vipIcon.setVisibility(View.INVISIBLE);
    }

    // 从网上获取
    String iconUrl = AppConfig.serverBaseUrl + "/vlogu_material/filter/"+groupName.toLowerCase()+"/icon/" + res.getName() + ".png";
    Glide.with(context).load(iconUrl).into(holder.iconView);
    holder.nameText.setTypeface(VlogUApplication.TextFont);
    String tipsName = ((OnlineRes) res).getTipsName();
    // A name longer than 9 characters keeps its first 9 plus "..", so "Cinematic Blue" becomes
    // "Cinematic..". A name of 9 characters or fewer is shown whole.
    if (!TextUtils.isEmpty(tipsName) && tipsName.length() > 9)
      tipsName = tipsName.substring(0, 9) + "..";
    holder.nameText.setText(tipsName);
    setShowAnimToView(holder.iconView);
    holder.iconView.setOnClickListener((v -> {
      onFilterClicked(res, holder, position, v);
    }));

    // The check mark is hidden with INVISIBLE, not GONE, so the layout stays the same size.
    // Compact items leave checkView as reset above.
    if (!compactMode) {
      if (selectedPosition == position) {
        holder.checkView.setVisibility(View.VISIBLE);
      } else {
        holder.checkView.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Only the full layout gets explicit params at inflation; onBindViewHolder replaces the root
    // params on every bind anyway. Each new holder is kept in holders until release.
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layoutView = null;
    if (compactMode) {
      layoutView = inflater.inflate(R.layout.filter_item_compact, null, true);
    } else {
      layoutView = inflater.inflate(R.layout.filter_item, null, true);
      layoutView.setLayoutParams(new RecyclerView.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.MATCH_PARENT));
    }

    MyHolder myHolder = new MyHolder(layoutView);
    holders.add(myHolder);
    return myHolder;
  }

  public void refreshAll(boolean compactMode) {
    notifyDataSetChanged();
  }

  public class MyHolder extends RecyclerView.ViewHolder {
    private ImageView iconView;
    private TextView nameText;
    private ImageView checkView;
    private ImageView downloadIcon;
    private View rootView;
    private ImageView loadingIcon;
    private View loadingContainer;
    private ImageView vipIcon;

    public MyHolder(View itemView) {
      super(itemView);
      rootView = itemView;
      iconView = (ImageView) itemView.findViewById(R.id.icon_view);
      nameText = (TextView) itemView.findViewById(R.id.name_text);
      checkView = (ImageView) itemView.findViewById(R.id.check_icon);
      downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
      loadingIcon = (ImageView) itemView.findViewById(R.id.loading_icon);
      loadingContainer = itemView.findViewById(R.id.loading_container);
      vipIcon = (ImageView) itemView.findViewById(R.id.vip_icon);
    }
  }

  public void setOnFilterSelectListener(OnFilterSelectListener listener) {
    this.selectListener = listener;
  }

  public interface OnFilterSelectListener {
    void onFilterSelected(WBRes res);
  }

  /**
   * Both the new and the previous positions are rebound so that only one check mark shows. The new
   * position is notified first.
   */
  public void updateSelection(int position) {
    int lastPosition = FilterAdapter2.selectedPosition;
    FilterAdapter2.selectedPosition = position;

    notifyItemChanged(position);
    notifyItemChanged(lastPosition);
  }

  /**
   * Only the stored holder references are dropped; the adapter, its list and its listener stay
   * usable.
   */
  public void release() {
    holders.clear();
  }
}
