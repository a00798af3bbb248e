/*
 * Supplies the three transform actions (rotate, flip, mirror) to the shared edit-operation list.
 * Each row is bound with the app font and uniform auto-sized text, and rows are dimmed with no
 * click handling while the adapter is disabled.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.adapters;

import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import java.util.List;

import operate.EditOperateItem;

import com.fentalix.onlinemusic.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class TransformEditOperateAdapter extends BaseEditOperateAdapter {
    @Override
    protected void populateItems(List<EditOperateItem> itemList) {
        itemList.add(new EditOperateItem(R.string.rotate, R.drawable.icon_rotate, operate.Anchor.ROTATE));

        itemList.add(new EditOperateItem(R.string.flip, R.drawable.icon_flip, operate.Anchor.FLIP));
        itemList.add(new EditOperateItem(R.string.mirror, R.drawable.icon_mirror, operate.Anchor.MIRROR));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        EditOperateItem item = items.get(position);


        holder.icon.setImageResource(item.getIconResId());
        holder.label.setText(item.getTitle());
        holder.label.setTypeface(VlogUApplication.TextFont);
        // Auto-size is switched on first and then bounded: a long label shrinks in 1 sp steps,
        // down to 4 sp, to fit its view, and it never grows past 10 sp.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.label, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.label,
                4, 10, 1, TypedValue.COMPLEX_UNIT_SP);



        // Both branches set alpha and the listener because holders are recycled. Without this, a
        // row first bound while disabled would keep 0.2 alpha, or a stale listener, when it is
        // rebound as enabled.
        if (disabled) {
            holder.icon.setAlpha(0.2f);
            holder.label.setAlpha(0.2f);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.icon.setAlpha(1f);
            holder.label.setAlpha(1f);

            holder.itemView.setOnClickListener(v -> {
                // The listener is read when the click happens, so one set after binding still
                // receives the anchor; with no listener set, the click does nothing.
                if (listener != null) listener.onItemClick(item.getAnchor());
            });
        }
    }
}
