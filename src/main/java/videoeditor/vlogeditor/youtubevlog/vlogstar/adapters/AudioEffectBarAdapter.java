/*
 * A horizontal category bar for sound effects whose five items are built in populateItems. Each
 * item carries a label, an unselected icon, a selected icon and an AudioEffectData category.
 * onBindViewHolder highlights the item at selectedIndex with the selected icon and a blue label
 * and greys out the rest. A tap moves the selection, rebinds every item and reports the tapped
 * item's category to the OnItemSelectListener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.adapters;

import android.graphics.Color;
import android.view.View;

import com.fentalix.mediafilemanage.utils.XClickUtil;

import operate.AudioEffectBarItem;

import operate.EditOperateItem;

import effect.AudioEffectData;

import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * 音效
 */
public class AudioEffectBarAdapter extends BaseEditOperateAdapter {
    /**
     * Position 0 is highlighted until the first tap.
     */
    private int selectedIndex = 0;
    private OnItemSelectListener listener;

    /**
     * When no listener is set, or the tap is a fast repeat, the selection stays unchanged.
     */
    private void selectItem(int i, AudioEffectBarItem editorOperateItem, View v) {
        if (listener != null) {
            if (XClickUtil.isFastDoubleClick(v)) {
                return;
            }
            selectedIndex = i;
            // Rebinds every item so that both the old and the new selection repaint.
            notifyDataSetChanged();
            listener.onEffectSelected(editorOperateItem.getEffectType());
        }
    }

    @Override
    protected void populateItems(List<EditOperateItem> items) {
        // The order here sets each category's position in the bar; it matches the VARIETY to FART
        // order that AudioEffectView maps to menu groups 0 to 4.
        items.add(new AudioEffectBarItem(R.string.tab_variety, R.mipmap.icon_music_variety_unselect, R.mipmap.icon_music_variety_select, AudioEffectData.VARIETY));
        items.add(new AudioEffectBarItem(R.string.tab_transitions, R.mipmap.icon_music_transitions_unselect, R.mipmap.icon_music_transitions_select, AudioEffectData.TRANSITIONS));
        items.add(new AudioEffectBarItem(R.string.tab_animal, R.mipmap.icon_music_animal_unselect, R.mipmap.icon_music_animal_select, AudioEffectData.ANIMAL));
        items.add(new AudioEffectBarItem(R.string.tab_game, R.mipmap.icon_music_game_unselect, R.mipmap.icon_music_game_select, AudioEffectData.GAME));
        items.add(new AudioEffectBarItem(R.string.tab_fart, R.mipmap.icon_music_fart_unselect, R.mipmap.icon_music_fart_select, AudioEffectData.FART));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AudioEffectBarItem editorOperateItem = (AudioEffectBarItem) items.get(position);
        holder.icon.setImageResource(editorOperateItem.getIconRes());
        holder.label.setText(editorOperateItem.getNameRes());
        holder.label.setTypeface(VlogUApplication.TextFont);
        // The selected icon and colour replace the values set just above, so only this branch
        // decides the final look.
        if (position == selectedIndex) {
            holder.label.setTextColor(Color.parseColor("#709FD9"));
            holder.icon.setImageResource(editorOperateItem.getSelectedIconRes());
        } else {
            holder.label.setTextColor(Color.parseColor("#D8D8D8"));
            holder.icon.setImageResource(editorOperateItem.getIconRes());
        }

        // The position captured here is the one that becomes selectedIndex when the item is
        // tapped.
        holder.itemView.setOnClickListener(v -> selectItem(position, editorOperateItem, v));
    }

    public interface OnItemSelectListener {
        void onEffectSelected(AudioEffectData effectData);
    }

    public void setOnItemSelectListener(AudioEffectBarAdapter.OnItemSelectListener listener) {
        this.listener = listener;
    }
}
