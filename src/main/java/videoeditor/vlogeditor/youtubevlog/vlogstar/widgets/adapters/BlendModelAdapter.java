/*
 * Shows each blend mode from BlendMananger as an icon with its name and lets the user set one on a
 * picture-in-picture material. The constructor reads the material's current mode and opacity. A
 * tap writes the new mode straight into the material and posts a material-change event to the
 * project editor, while setAlphaProgress only changes how the icons are drawn. Icon bitmaps are
 * cached per position and are freed with release; a later bind loads them again.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BlendMananger;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BlendModelRes;

/**
 * Horizontal list of the blend modes of BlendMananger. The entry of the material's current mode is
 * selected; a tap sets that mode on the material (a PIPWrapper) and asks for a render. Icons are
 * drawn at the material's opacity so the previews follow the opacity bar.
 */
public class BlendModelAdapter extends RecyclerView.Adapter<BlendModelAdapter.BlendHolder> {

    private final Context context;
    private final ProjectEditor projectX;
    /**
     * Must be a PIPWrapper: the constructor and the click handler both cast it, so any other
     * material type throws ClassCastException.
     */
    private final BaseMaterial2 materialPart;
    private final BlendMananger manager;
    /**
     * Cache indexed by adapter position. Slots stay null until first bound and are filled again
     * when their bitmap was recycled.
     */
    private final List<Bitmap> icons = new ArrayList<>();
    /**
     * Position of the material's blend mode in the manager's list; only this entry gets the white
     * frame and the full-opacity name.
     */
    private int selectIndex;
    /**
     * Opacity as a whole percent, applied to every icon at bind time.
     */
    private int alphaProgress;

    public BlendModelAdapter(Context context, ProjectEditor projectX, BaseMaterial2 materialPart) {
        this.context = context;
        this.projectX = projectX;
        this.materialPart = materialPart;
        this.manager = BlendMananger.getInstance(context);
        PIPWrapper wrapper = (PIPWrapper) materialPart;
        this.selectIndex = manager.getIndexOfBlendModel(wrapper.getBlendMode());
        // Opacity from 0.0 to 1.0 scaled to a percent, e.g. 0.37 becomes 37.
        this.alphaProgress = Math.round(wrapper.getAlpha() * 100);
    }

    /**
     * @param alphaProgress opacity 0 to 100
     */
    public void setAlphaProgress(int alphaProgress) {
        this.alphaProgress = alphaProgress;
        // Every visible icon must be redrawn with the new alpha, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    /**
     * Recycles every cached bitmap and empties the cache. getIcon pads the list again on the next
     * bind, so the adapter keeps working afterwards but reloads each icon.
     */
    public void release() {
        for (Bitmap bitmap : icons) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        icons.clear();
    }

    private Bitmap getIcon(int position) {
        // Pads the cache up to the manager's count so get and set at any valid position do not
        // throw IndexOutOfBoundsException.
        while (icons.size() < manager.getCount()) {
            icons.add(null);
        }
        Bitmap bitmap = icons.get(position);
        // Recycled entries, for example after release, are loaded again rather than handed to the
        // ImageView.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = manager.getRes(position).getIconBitmap();
            icons.set(position, bitmap);
        }
        return bitmap;
    }

    @NonNull
    @Override
    public BlendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtil.dip2px(context, 5);
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int iconSize = DensityUtil.dip2px(context, 52);
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int border = DensityUtil.dip2px(context, 2);
        icon.setPadding(border, border, border, border);
        layout.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView name = new TextView(context);
        name.setTextSize(11);
        name.setTextColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        name.setTypeface(VlogUApplication.TextFont);
        layout.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BlendHolder(layout, icon, name);
    }

    @Override
    public void onBindViewHolder(@NonNull BlendHolder holder, int position) {
        BlendModelRes res = manager.getRes(position);
        boolean selected = position == selectIndex;
        holder.icon.setImageBitmap(getIcon(position));
        // Maps the percent to the 0-255 range of setImageAlpha: 50 gives 50*255/100f = 127.5,
        // rounded to 128; 100 gives 255.
        holder.icon.setImageAlpha(Math.round(alphaProgress * 255 / 100f));
        holder.icon.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
        holder.name.setText(res.getName());
        holder.name.setAlpha(selected ? 1f : 0.6f);

        holder.itemView.setOnClickListener(v -> {
            // Reads the holder's current position rather than the bound one, since rows may have
            // moved. A tap on the mode already selected does nothing.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION || index == selectIndex) {
                return;
            }
            int old = selectIndex;
            selectIndex = index;
            ((PIPWrapper) materialPart).setBlendMode(manager.getRes(index).getBlendMode());
            // Both the old and the new row rebind so the white frame moves.
            notifyItemChanged(old);
            notifyItemChanged(index);
            // Posted after the mode is written into the material, so anything reacting to the
            // event already sees the new mode.
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft"));
        });
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    static class BlendHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        BlendHolder(View itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }
    }
}
