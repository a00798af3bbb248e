/*
 * Shows a font list as a three-column grid: it inflates its layout into itself, finds the close
 * button and the RecyclerView there, and fills the list from a TextFontAdapterNew. Its layout and
 * view ids come from the imported R of another package, not this app's R. Both shorter
 * constructors chain to the three-argument one, so initView runs once per instance.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.giphy.R;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.view.GridSpaceItemDecoration;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.adapter.TextFontAdapterNew;

public class TextFontView extends FrameLayout {
    private RecyclerView recyclerView;
    private TextFontAdapterNew fontAdapter;

    public TextFontView(@NonNull Context context) {
        this(context, null);
    }

    public TextFontView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextFontView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private static void onCloseClick(View view) {

    }

    private void initView(Context context) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.text_font_view, this, true);

        // on close button clicked
        findViewById(R.id.btn_text_view_close).setOnClickListener(TextFontView::onCloseClick);

        recyclerView = findViewById(R.id.recycler_view);
        // The adapter gets the constructor's context; the layout manager below uses getContext(),
        // which is that same context.
        fontAdapter = new TextFontAdapterNew(context);
        recyclerView.setAdapter(fontAdapter);
        // The 3 columns here and the 3 passed to GridSpaceItemDecoration describe the same grid;
        // change both together.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // The 15 dp gaps are converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, DensityUtil.dip2px(context, 15.0F), DensityUtil.dip2px(context, 15.0F)));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

}
