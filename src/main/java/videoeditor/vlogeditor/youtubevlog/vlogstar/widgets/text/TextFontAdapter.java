/*
 * A RecyclerView adapter that lists the typefaces from InstaTextView.getTfList, each row showing
 * the same preview text in its typeface. One position is highlighted by text color. A tap reports
 * the row position to the registered listener and then moves the highlight, rebinding the old and
 * new rows. Each bind also replaces the row's layout params with a 28dp-tall full-width block,
 * with margins chosen by position in groups of three.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.lib.instatextview.textview.InstaTextView;

import utils.DensityUtil;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class TextFontAdapter extends RecyclerView.Adapter<TextFontAdapter.Holder> {
    private Context context;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    private int selectedPosition = 0;
    /**
     * -1 means the inflated layout's text size is kept; any other value is applied in sp when a
     * holder is created.
     */
    private float textSize = -1;
    public interface ItemClickListener {
        //item点击
        void onClickItem(int position);
    }
    //所有字体
    private List<Typeface> typefaces;
    private String previewText;
    //字体预览单击事件
    private ItemClickListener itemClickListener;

    public TextFontAdapter(Context context) {
        this.context = context;

        // The list is kept as returned, and getItemCount follows its size.
        typefaces = InstaTextView.getTfList();;
        previewText = "Type something";
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Rows past the list end get no text or click handler but still get color and margins.
        if (typefaces.size() > position) {
            holder.textView.setText(previewText);
            holder.textView.setTypeface(typefaces.get(position));
            holder.textView.setTag(position);
            //设置点击事件
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set at bind time rather than from the
                    // enclosing parameter.
                    int position = (int) v.getTag();
                    if (itemClickListener != null) {
                        itemClickListener.onClickItem(position);
                    }
                    // The listener runs first and sees the old selectedPosition still in place.
                    setSelection(position);
                }
            });
        }
        if (selectedPosition == position) {
            holder.textView.setTextColor(Color.parseColor("#3290FF"));
        }else{
            holder.textView.setTextColor(Color.parseColor("#D8D8D8"));
        }

        //设置边距
        int margin = DensityUtil.dip2px(context,0f);
        int haifMargin = margin / 2;
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context,28f));

        // Positions 0, 3, 6… take a full left margin, 2, 5, 8… a full right margin and the rest
        // half margins; with the 0dp base used here every margin is 0.
        int mod = (position + 1) % 3;
        if (mod == 0) {
            if (position==0){
                lp.setMargins(haifMargin, margin, margin, haifMargin);
            }else {
                lp.setMargins(haifMargin, haifMargin, margin, haifMargin);
            }
        } else if (mod == 1) {
            lp.setMargins(margin, haifMargin, haifMargin, haifMargin);
        } else {
            lp.setMargins(haifMargin, haifMargin, haifMargin, haifMargin);
        }
        holder.itemView.setLayoutParams(lp);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params set in onBindViewHolder decide the row
        // size.
        View v = inflater.inflate(R.layout.item_edit_text_font, null);
        return new Holder(v);
    }

    @Override
    public int getItemCount() {
        return typefaces.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder extends RecyclerView.ViewHolder {
        public TextView textView;

        public Holder(View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.tv_content);
            if (textSize != -1) {
                textView.setTextSize(textSize);
            }
        }
    }
    //设置单击事件
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Notifies both the old and new positions so each is rebound with its new color; when they are
     * equal that row is rebound twice.
     */
    public void setSelection(int position) {
        int lastSelectPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(lastSelectPosition);
        notifyItemChanged(selectedPosition);
    }
}
