/*
 * Lets the user pick a filter from a horizontal list and applies it to the project at once. The
 * list holds the WBRes entries of the host's filter list, and the entry matching the name saved
 * for the current filter starts marked. Tapping an online filter that is not on disk starts its
 * download, and the filter is applied on a later tap. Otherwise applyFilter removes, replaces,
 * creates or retypes the FilterMaterial, depending on the constructor used. It then saves the
 * entry's name through the host and sends a material-change event to ProjectX.
 */
package biz.renvania.component.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.edit.MaterialEditHost;
import billing.BillingController;
import biz.renvania.component.R;
import biz.renvania.component.base.BaseView;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import media.FrameSource;
import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterial;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import style.IconStyle;
import app.edit.OnlineFilterRes;

/**
 * Filter list panel. Used three ways:
 * on a material (its own plain filter is replaced by the picked one, for the material's whole length);
 * on the root material with a filter to edit (the picked filter replaces that filter's look);
 * on the root material alone (the first pick adds a filter at the play time, later picks change it).
 * The list and the saved names come from the host; picks in the "Original" entry remove the filter.
 */
public class FilterView extends BaseView {

    /**
     * Length of a filter added in root mode, counted from the play time; e.g. a play time of 12000
     * gives 12000 to 15000.
     */
    private static final long NEW_FILTER_DURATION = 3000L;
    /**
     * Attached as the tag of every material-change event this panel sends.
     */
    private static final String CANCEL_SAVE_TAG = "cancel_save_to_draft";

    public interface ViewListener {
        void back();

        void bindMaterial(BaseMaterial2 selectedMaterial);
    }

    /**
     * The constructor chooses the mode: this field is set only by the material constructor and
     * rootMaterial only by the others, and the code checks rootMaterial first.
     */
    private final BaseMaterial2 ownerMaterial;
    private final RootMaterial rootMaterial;
    /**
     * In root mode, the filter being edited; it stays null until the first non-Original pick
     * creates one and is reset to null when Original removes it.
     */
    private FilterMaterial editFilter;
    private final MaterialEditHost.EffectEditHost host;
    private final String onlineRoot;
    private final List<WBRes> resList = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ProjectX projectX;
    private ViewListener viewListener;
    private FilterAdapter adapter;
    private BaseMaterial2 nowAddPart;
    private WBRes nowWBRes;
    /**
     * Index of the marked entry, or -1 for none.
     */
    private int selectedPosition = -1;

    public FilterView(Context context, Builder builder, BaseMaterial2 material, MaterialEditHost.EffectEditHost host, String onlineRoot) {
        super(context, builder);
        this.ownerMaterial = material;
        this.rootMaterial = null;
        this.host = host;
        this.onlineRoot = onlineRoot;
        init();
    }

    public FilterView(Context context, Builder builder, RootMaterial rootMaterial, FilterMaterial filterMaterial, MaterialEditHost.EffectEditHost host, String onlineRoot) {
        super(context, builder);
        this.ownerMaterial = null;
        this.rootMaterial = rootMaterial;
        this.editFilter = filterMaterial;
        this.host = host;
        this.onlineRoot = onlineRoot;
        init();
    }

    public FilterView(Context context, Builder builder, RootMaterial rootMaterial, MaterialEditHost.EffectEditHost host, String onlineRoot) {
        this(context, builder, rootMaterial, null, host, onlineRoot);
    }

    public void setProjectX(ProjectX projectX) {
        this.projectX = projectX;
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * The filter material this panel added or changed, null until something other than
     * "Original" was picked.
     */
    public BaseMaterial2 getNowAddPart() {
        return nowAddPart;
    }

    public WBRes getNowWBRes() {
        return nowWBRes;
    }

    /**
     * Redraws the list, e.g. after a purchase unlocked some filters.
     */
    public void refreshView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes queued download callbacks; any that arrive later find adapter null and skip their
     * work.
     */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        viewListener = null;
        resList.clear();
        adapter = null;
    }

    private void init() {
        // Only WBRes entries are kept, so list positions index resList and not the host's list.
        if (host != null && host.getFilterList() != null) {
            for (Object res : host.getFilterList()) {
                if (res instanceof WBRes) {
                    resList.add((WBRes) res);
                }
            }
        }
        // Computed before the adapter is created, so the first bind already draws the selection
        // mark.
        selectedPosition = findSavedPosition();

        Context context = getContext();
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.parseColor("#FF1B1B1D"));
        panel.setClickable(true);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(12), dp(8), dp(12), dp(4));
        TextView back = new TextView(context);
        back.setText("Back");
        back.setTextColor(Color.WHITE);
        back.setGravity(Gravity.CENTER_VERTICAL);
        // The builder's background drawable becomes the Back label's leading icon, sized 24 dp
        // square.
        if (builder.getBackground() != null) {
            builder.getBackground().setBounds(0, 0, dp(24), dp(24));
            back.setCompoundDrawablesRelative(builder.getBackground(), null, null, null);
        }
        back.setOnClickListener(v -> {
            if (viewListener != null) {
                viewListener.back();
            }
        });
        header.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(32)));
        TextView title = new TextView(context);
        title.setText(R.string.filter);
        title.setTextColor(Color.WHITE);
        if (builder.getTypeface() != null) {
            title.setTypeface(builder.getTypeface());
        }
        // The builder's text size is in pixels; a value of 0 keeps the TextView default.
        if (builder.getTextSize() > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getTextSize());
        }
        title.setPadding(dp(24), 0, 0, 0);
        header.addView(title);
        panel.addView(header);

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        list.setPadding(dp(8), dp(4), dp(8), dp(12));
        list.setClipToPadding(false);
        adapter = new FilterAdapter();
        list.setAdapter(adapter);
        panel.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Scrolls only when the mark is past the first entry; -1 and 0 need no scroll.
        if (selectedPosition > 0) {
            list.scrollToPosition(selectedPosition);
        }

        addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * The plain filter the panel works on: the one being edited, or the material's own filter
     * (not an adjust, mask or segment filter).
     */
    private FilterMaterial currentFilter() {
        if (rootMaterial != null) {
            return editFilter;
        }
        if (ownerMaterial == null) {
            return null;
        }
        for (int i = 0; i < ownerMaterial.getMaterialSize(); i++) {
            BaseMaterial2 m = ownerMaterial.getMaterial(i);
            // Compares the exact class rather than using instanceof, so subclasses of
            // FilterMaterial are never taken as the plain filter.
            if (m != null && m.getClass() == FilterMaterial.class) {
                return (FilterMaterial) m;
            }
        }
        return null;
    }

    private int findSavedPosition() {
        FilterMaterial filter = currentFilter();
        if (filter == null) {
            // With no filter yet, the first entry is marked, or none if the list is empty.
            return resList.isEmpty() ? -1 : 0;
        }
        String tag = host != null ? host.getFilterName(filter.getId()) : null;
        for (int i = 0; i < resList.size(); i++) {
            WBRes res = resList.get(i);
            // Matches the saved name against nameTag, ignoring case; a missing saved name or no
            // match leaves nothing marked (-1).
            if (!TextUtils.isEmpty(tag) && tag.equalsIgnoreCase(nameTag(res))) {
                return i;
            }
        }
        return -1;
    }

    private static String nameTag(WBRes res) {
        String group = res.getGroupName() != null ? res.getGroupName().toLowerCase() : "";
        // Joins the lower-cased group and the name with an underscore, e.g. group "Retro" and name
        // "Film1" give "retro_Film1"; a null group gives "_Film1".
        return group + "_" + res.getName();
    }

    private static GPUFilterType filterTypeOf(WBRes res) {
        // Only OnlineFilterRes entries carry a GPU type; other entries get null, which applyFilter
        // handles like Original.
        return res instanceof OnlineFilterRes ? ((OnlineFilterRes) res).getGpuFilterType() : null;
    }

    private boolean isLocked(WBRes res) {
        BuyMaterial buyMaterial = res.getBuyMaterial();
        // An entry is locked only when it has a purchase record flagged by isLook and the user is
        // not a VIP.
        return buyMaterial != null && buyMaterial.isLook() && !BillingController.getInstance().isVipUser();
    }

    private void onItemClicked(int position) {
        // Also rejects the -1 that getAdapterPosition returns for a holder no longer in the list.
        if (position < 0 || position >= resList.size()) {
            return;
        }
        WBRes res = resList.get(position);
        GPUFilterType type = filterTypeOf(res);
        // Every online entry except Original must be on disk before use; online entries with a
        // null type also go through this check.
        if (type != GPUFilterType.NOFILTER && res instanceof OnlineRes) {
            OnlineRes onlineRes = (OnlineRes) res;
            if (onlineRes.isDownloading()) {
                return;
            }
            // The first tap only starts the download and redraws the item; the filter is applied
            // on a later tap, once the file exists.
            if (!onlineRes.isLocalFileExists()) {
                onlineRes.download(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // OkHttp calls back on a background thread, so the adapter and Toast work
                        // is posted to the main thread; the adapter check skips it after release.
                        mainHandler.post(() -> {
                            if (adapter != null) {
                                adapter.notifyItemChanged(position);
                                Toast.makeText(getContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) {
                        mainHandler.post(() -> {
                            if (adapter != null) {
                                adapter.notifyItemChanged(position);
                            }
                        });
                    }
                });
                // Redraws the item at once so it shows dimmed while isDownloading is true.
                adapter.notifyItemChanged(position);
                return;
            }
        }
        // Both the old and the new position are redrawn, so the mark moves from one to the other.
        int last = selectedPosition;
        selectedPosition = position;
        adapter.notifyItemChanged(last);
        adapter.notifyItemChanged(position);
        applyFilter(res, type);
    }

    private void applyFilter(WBRes res, GPUFilterType type) {
        nowWBRes = res;
        // Original, or an entry with no type, removes the filter and clears nowAddPart; in root
        // mode the listener is told that nothing is bound.
        if (type == null || type == GPUFilterType.NOFILTER) {
            removeFilter();
            nowAddPart = null;
            if (rootMaterial != null && viewListener != null) {
                viewListener.bindMaterial(null);
            }
            notifyChanged();
            return;
        }
        MediaPath mediaPath = null;
        // An online filter reads its picture from the downloaded file, and the path keeps the URL
        // as its online source.
        if (res instanceof OnlineRes) {
            OnlineRes onlineRes = (OnlineRes) res;
            mediaPath = new MediaPath(onlineRes.getLocalFilePath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE);
            mediaPath.setOnlineUri(onlineRes.getUrl());
        }

        FilterMaterial filter;
        // Root mode: the first pick creates a filter at the current play time and keeps it as
        // editFilter; later picks only change its type and picture.
        if (rootMaterial != null) {
            filter = editFilter;
            if (filter == null) {
                filter = new FilterMaterial(type);
                // A negative play time is clamped to 0.
                long start = host != null ? Math.max(0, host.getNowPlayTime()) : 0;
                filter.setStartTime(start);
                filter.setEndTime(start + NEW_FILTER_DURATION);
                if (mediaPath != null) {
                    filter.setMediaPart(new FrameSource(mediaPath));
                }
                rootMaterial.addChild(filter);
                editFilter = filter;
            } else {
                filter.setFilterType(type);
                if (mediaPath != null) {
                    filter.setMediaPart(new FrameSource(mediaPath));
                }
            }
        } else {
            // Material mode: existing plain filters are removed first, and the new filter is
            // infinite, so it covers the material's whole length.
            removeFilter();
            filter = new FilterMaterial(type);
            filter.setInfinite(true);
            if (mediaPath != null) {
                filter.setMediaPart(new FrameSource(mediaPath));
            }
            if (ownerMaterial != null) {
                ownerMaterial.addMaterial(filter);
            }
        }
        nowAddPart = filter;
        if (host != null) {
            // Saved under the filter id, so findSavedPosition can mark this entry when the panel
            // opens again.
            host.saveFilterName(filter.getId(), nameTag(res));
        }
        if (rootMaterial != null && viewListener != null) {
            viewListener.bindMaterial(filter);
        }
        notifyChanged();
    }

    private void removeFilter() {
        if (rootMaterial != null) {
            if (editFilter != null) {
                // Root mode removes only the filter this panel edits and leaves any other filters
                // on the root alone.
                rootMaterial.delChild(editFilter);
                editFilter = null;
            }
            return;
        }
        FilterMaterial filter;
        // Repeats until no plain filter is left, and stops if delMaterial reports failure, because
        // currentFilter would otherwise keep returning the same filter.
        while ((filter = currentFilter()) != null) {
            if (!ownerMaterial.delMaterial(filter)) {
                break;
            }
        }
    }

    private void notifyChanged() {
        if (projectX != null) {
            // Sent on every change, removal included.
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag(CANCEL_SAVE_TAG));
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // Items default to 60 dp square when the builder gives no size.
            int width = builder.getItemWidth() > 0 ? builder.getItemWidth() : dp(60);
            int height = builder.getItemHeight() > 0 ? builder.getItemHeight() : dp(60);

            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            RecyclerView.LayoutParams itemParams = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemParams.setMarginEnd(dp(6));
            item.setLayoutParams(itemParams);

            FrameLayout frame = new FrameLayout(context);
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView lock = new ImageView(context);
            lock.setImageResource(android.R.drawable.ic_lock_lock);
            // A 14 dp lock badge sits in the thumbnail's top-end corner and is shown only for
            // locked entries.
            frame.addView(lock, new FrameLayout.LayoutParams(dp(14), dp(14), Gravity.TOP | Gravity.END));
            item.addView(frame, new LinearLayout.LayoutParams(width, height));

            TextView name = new TextView(context);
            name.setTextColor(Color.WHITE);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            if (builder.getTypeface() != null) {
                name.setTypeface(builder.getTypeface());
            }
            if (builder.getTextSize() > 0) {
                name.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getTextSize());
            }
            item.addView(name, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(item, frame, icon, lock, name);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            WBRes res = resList.get(position);
            IconStyle iconStyle = builder.getIconStyle();
            // Original uses the builder's icon style instead of a thumbnail; the Glide request is
            // cleared first, so an earlier load into this reused holder can't replace the icon.
            if (filterTypeOf(res) == GPUFilterType.NOFILTER && iconStyle != null && iconStyle.getIcon() != null) {
                Glide.with(holder.icon).clear(holder.icon);
                holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.icon.setPadding(iconStyle.getPaddingLeft(), iconStyle.getPaddingTop(), iconStyle.getPaddingRight(), iconStyle.getPaddingBottom());
                holder.icon.setImageDrawable(iconStyle.getIcon());
            } else {
                // Scale type and padding are reset because holders are reused and may still carry
                // the Original styling.
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setPadding(0, 0, 0, 0);
                if (res instanceof OnlineRes && onlineRoot != null) {
                    String group = res.getGroupName() != null ? res.getGroupName().toLowerCase() : "";
                    // Online thumbnails load from onlineRoot + lower-cased group + "/icon/" + name
                    // + ".png", e.g. root "R/", group "Retro" and name "f1" give
                    // "R/retro/icon/f1.png".
                    Glide.with(holder.icon).load(onlineRoot + group + "/icon/" + res.getName() + ".png").into(holder.icon);
                } else {
                    Glide.with(holder.icon).clear(holder.icon);
                    holder.icon.setImageBitmap(res.getIconBitmap());
                }
            }
            // Entries that are downloading are drawn at 40% opacity.
            boolean downloading = res instanceof OnlineRes && ((OnlineRes) res).isDownloading();
            holder.icon.setAlpha(downloading ? 0.4f : 1f);
            holder.lock.setVisibility(isLocked(res) ? View.VISIBLE : View.GONE);

            String text = res instanceof OnlineRes ? ((OnlineRes) res).getTipsName() : null;
            // The tips name is preferred; when it is empty or missing, the entry name is shown.
            holder.name.setText(TextUtils.isEmpty(text) ? res.getName() : text);

            GradientDrawable nameBackground = new GradientDrawable();
            nameBackground.setColor(res instanceof OnlineFilterRes ? ((OnlineFilterRes) res).getColor() : Color.TRANSPARENT);
            holder.name.setBackground(nameBackground);
            GradientDrawable selectedMark = null;
            if (position == selectedPosition) {
                selectedMark = new GradientDrawable();
                selectedMark.setStroke(dp(2), Color.WHITE);
            }
            // A null foreground clears any mark left on a reused holder.
            holder.frame.setForeground(selectedMark);
            // The position is read at click time, so the handler follows the item even after it
            // moves in the list.
            holder.itemView.setOnClickListener(v -> onItemClicked(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return resList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final FrameLayout frame;
            final ImageView icon;
            final ImageView lock;
            final TextView name;

            Holder(View itemView, FrameLayout frame, ImageView icon, ImageView lock, TextView name) {
                super(itemView);
                this.frame = frame;
                this.icon = icon;
                this.lock = lock;
                this.name = name;
            }
        }
    }
}
