/*
 * Builds the tool list for a selected video clip, shaped by two constructor flags, and adapts it
 * to the current material. setMaterial works out whether the clip is the only child of a video
 * layer and then adds an exchange entry at most once. Binding greys out delete for such a lone
 * child and turns on label auto-sizing for languages other than en and zh. onMaterialChanged
 * refreshes the single-child flag and posts a full redraw through the handler.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.adapters;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;

import java.util.List;

import operate.EditOperateItem;

import utils.DensityUtil;

import com.fentalix.onlinemusic.R;

/**
 * 视频工具panel
 */

public class VideoEditOperateAdapter extends BaseEditOperateAdapter {

    /**
     * True only when the material's parent is a VideoLayerMaterial with exactly one child;
     * updateSingleChild recomputes it.
     */
    private boolean singleChild;

    /**
     * Guards addExchangeItem so that repeated setMaterial calls insert the exchange entry no more
     * than once.
     */
    private boolean exchangeAdded = false;

    /**
     * onlyCut adds split and drops speed, AI cut, freeze and reverse; hasEffect adds volume, plus
     * AI cut when onlyCut is false. For example, (false, true) gives 16 rows: copy, delete, anim,
     * speed, volume, aicut, keyframe, removebg, chromakey, freeze, filter, adjust, rotate, flip,
     * mirror, reverse.
     */
    public VideoEditOperateAdapter(boolean onlyCut, boolean hasEffect) {
        super();
        // Empties the list whatever super() put in it, so it holds exactly the entries added
        // below, in this order.
        items.clear();
        if (onlyCut) {
            items.add(new EditOperateItem(R.string.split, R.drawable.cut, operate.Anchor.CUT));
        }

        items.add(new EditOperateItem(R.string.copy, R.drawable.mycopy, operate.Anchor.COPY));
        items.add(new EditOperateItem(R.string.delete, R.drawable.delete, operate.Anchor.DELETE));
        items.add(new EditOperateItem(com.fentalix.onlinemusic.R.string.anim, R.drawable.anim, operate.Anchor.ANIM));
        if (!onlyCut) {
            items.add(new EditOperateItem(com.fentalix.giphy.R.string.speed, R.drawable.speed, operate.Anchor.SPEED));

        }
        if (hasEffect) {
            items.add(new EditOperateItem(R.string.volume, R.drawable.volume, operate.Anchor.VOLUME));

            if (!onlyCut) {
                items.add(new EditOperateItem(R.string.aicut, R.drawable.effect, operate.Anchor.AI_CUT));

            }

        }

        items.add(new EditOperateItem(R.string.keyframe, R.drawable.change, operate.Anchor.KEYFRAME));

        items.add(new EditOperateItem(R.string.removebg, R.drawable.removebg, operate.Anchor.REMOVE_BG));
        items.add(new EditOperateItem(R.string.chromakey, R.drawable.chromakey, operate.Anchor.CHROMA_KEY));

        if (!onlyCut) {
            items.add(new EditOperateItem(R.string.freeze, R.drawable.freeze, operate.Anchor.FREEZE));

        }

        items.add(new EditOperateItem(R.string.filter, R.drawable.filter, operate.Anchor.FILTER));
        items.add(new EditOperateItem(R.string.adjust, R.drawable.adjust, operate.Anchor.ADJUST));

        items.add(new EditOperateItem(R.string.rotate, R.drawable.icon_rotate, operate.Anchor.ROTATE));

        items.add(new EditOperateItem(R.string.flip, R.drawable.icon_flip, operate.Anchor.FLIP));
        items.add(new EditOperateItem(R.string.mirror, R.drawable.icon_mirror, operate.Anchor.MIRROR));

        if (!onlyCut) {
            items.add(new EditOperateItem(R.string.reverse, R.drawable.reverse, operate.Anchor.REVERSE));

        }

    }

    @Override
    protected void populateItems(List<EditOperateItem> itemList) {

    }

    private void addExchangeItem() {

        // Nothing is added for a lone child, or after the first insertion.
        if (singleChild || exchangeAdded) return;

        // 插入到关键帧项之后，找不到或关键帧在末尾时追加到最后
        int insertPos = -1;
        for (int i = 0; i < items.size(); i++) {
            EditOperateItem item = items.get(i);
            if (item.getAnchor() == operate.Anchor.KEYFRAME) {
                insertPos = i;
                break;
            }
        }

        // Appends when there is no keyframe entry or when it is last; otherwise inserts directly
        // after it. In the 16-row example, keyframe sits at index 6, so exchange lands at index 7
        // and the later rows shift down by one.
        if (insertPos == -1 || insertPos == items.size() - 1) {
            items.add(new EditOperateItem(R.string.exchange, R.drawable.exchange, operate.Anchor.EXCHANGE));
        } else {
            insertPos++;
            items.add(insertPos, new EditOperateItem(R.string.exchange, R.drawable.exchange, operate.Anchor.EXCHANGE));
        }

        exchangeAdded = true;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The base binding runs first; the code below only changes label sizing and the delete
        // row's look on top of it.
        super.onBindViewHolder(holder, position);

        EditOperateItem item = items.get(position);

        if (!"en".equals(language) && !"zh".equals(language)) {
            Context context = holder.label.getContext();
            int maxHeightPx = DensityUtil.px2sp(context, holder.label.getResources().getDimension(R.dimen.small_text_size));


            // Configure auto-sizing
            TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.label, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            // The upper bound comes from R.dimen.small_text_size as converted by DensityUtil, with
            // a floor of 4 and steps of 1 sp.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.label, 4, maxHeightPx, 1, TypedValue.COMPLEX_UNIT_SP);
        }

        // For a lone child, the delete row is dimmed and loses its background. Its click listener
        // is replaced with one that does nothing, overriding whatever the base binding set.
        if (singleChild && item.getAnchor() == operate.Anchor.DELETE) {
            holder.icon.setAlpha(disabledAlpha);
            holder.label.setAlpha(disabledAlpha);
            holder.container.setBackground(null);

            holder.itemView.setOnClickListener(v -> {
                return;
            });
        }
    }

    @Override
    public void setMaterial(BaseMaterial2 material) {
        super.setMaterial(material);

        // Order matters: singleChild must be current before addExchangeItem runs, because that
        // method skips the insertion for a lone child.
        updateSingleChild();
        addExchangeItem();

    }


    @Override
    public void reset() {
        clearItems();

    }

    public void updateSingleChild() {
        // A null material, or a parent that is not a VideoLayerMaterial, counts as not single.
        if (material == null || !(material.getParent() instanceof VideoLayerMaterial)) {
            singleChild = false;
            return;
        }

        singleChild = material.getParent().getChildSize() == 1;
    }

    @Override
    protected void onMaterialChanged() {
        super.onMaterialChanged();
        updateSingleChild();
        // The refresh is posted to the handler instead of being called inline, so it runs later on
        // the handler's looper.
        handler.post(() -> notifyDataSetChanged());
    }
}
