/*
 * Panel with a three-column grid of the fonts in InstaTextView's typeface list. A tap sets that
 * typeface on the current sticker, refreshes its style and tells the edit listener. setTextSticker
 * must run before the first tap, and it marks the sticker's current typeface in the adapter.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.lib.instatextview.textview.InstaTextView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AnimTextStyleView;

public class BaseTextFontView extends BaseLayout {
    private RecyclerView recyclerView;
    private TextFontAdapter fontAdapter;
    private AnimTextSticker textSticker;
    private AnimTextStyleView.AnimTextStyleListener editListener;

    public BaseTextFontView(Context context) {
        super(context);
        initView();
    }

    public BaseTextFontView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_base_text_font, this, true);
        // An empty listener still makes the panel clickable, so taps on its empty area go no
        // further.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        recyclerView = view.findViewById(com.fentalix.giphy.R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        fontAdapter = new TextFontAdapter(getContext());
        recyclerView.setAdapter(fontAdapter);

        // The adapter's index is used directly as an index into InstaTextView.getTfList(), so both
        // must list the fonts in the same order.
        fontAdapter.setOnItemClickListener(index -> {
            applyTypeface(index);
        });
    }

    private void applyTypeface(int index) {
        textSticker.setTypeface(InstaTextView.getTfList().get(index));
        textSticker.updateTextStyle();
        if (editListener != null) {
            editListener.onUpdateTextStyle();
        }
    }

    public void setBaseTextEditListener(AnimTextStyleView.AnimTextStyleListener listener) {
        this.editListener = listener;
    }

    public void setTextSticker(AnimTextSticker textSticker) {
        this.textSticker = textSticker;
        int pos = 0;
        // Typefaces are compared by reference. Nothing stops the loop early, so the last matching
        // index is selected, and with no match the adapter's selection is left unchanged.
        for (Typeface tf : InstaTextView.getTfList()) {
            if (textSticker.getTypeface() == tf) {
                fontAdapter.setSelection(pos);
            }
            pos++;
        }
    }
}
