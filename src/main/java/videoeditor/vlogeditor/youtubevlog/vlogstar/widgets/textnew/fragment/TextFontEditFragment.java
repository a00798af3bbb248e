/*
 * Lists the available fonts in a three-column grid and applies the tapped one to the current text
 * material. When the view is built, the font already on the material is found in InstaTextView's
 * typeface list and marked selected. A pick then writes the typeface and its name to the material
 * and asks the project to re-render. initViews must run before bindFontSelection, because it
 * creates the adapter that the listener is attached to.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectX.ProjectEvent;

import com.fentalix.giphy.R;

import java.util.List;

import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.systextlib.src.FontManager;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.view.GridSpaceItemDecoration;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.adapter.TextFontAdapterNew;

public class TextFontEditFragment extends BaseFragment {
    private TextFontAdapterNew fontAdapter;

    public static TextFontEditFragment newInstance() {
        return new TextFontEditFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_font_view, container, false);

        initViews(view);
        bindFontSelection();

        return view;
    }

    private void bindFontSelection() {
        fontAdapter.setListener(this::applyFont);
    }

    private void initViews(View view) {
        view.findViewById(R.id.btn_text_close).setOnClickListener(TextFontEditFragment::onCancelClick);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        // The adapter is created only once per fragment instance, so if the view is rebuilt it is
        // reused along with its current selection.
        if (fontAdapter == null) {
            fontAdapter = new TextFontAdapterNew(activity);
        }
        recyclerView.setAdapter(fontAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // The decoration's span count of 3 matches the GridLayoutManager. The 15dp gaps are
        // converted to pixels for the activity's screen density.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, DensityUtil.dip2px(activity, 15.0F), DensityUtil.dip2px(activity, 15.0F)));
        recyclerView.setLayoutManager(layoutManager);

        // With no material there is nothing to preselect, but the grid is still shown and can be
        // tapped.
        if (getTextMaterial() == null) {
            return;
        }

        Typeface typeface = getTextMaterial().getTypeface();
        List<Typeface> tfList = InstaTextView.getTfList();

        for (int i = 0; i < tfList.size(); i++) {
            // This compares references, so only the very same Typeface instance counts as a match.
            // The loop does not stop at a match, so if the instance appears twice the later index
            // is the one left selected.
            if (typeface == tfList.get(i)) {
                fontAdapter.setSelection(i);
                fontAdapter.notifyItemChanged(i);
                final int pos = i;
                // The scroll is posted so that it runs after the RecyclerView has laid out its
                // items.
                recyclerView.post(() -> scrollToPosition(recyclerView, pos));
            }
        }
    }

    private static void onCancelClick(View v) {

    }

    private static void scrollToPosition(RecyclerView recyclerView, int pos) {
        recyclerView.smoothScrollToPosition(pos);
    }

    /**
     * The same index picks the Typeface from InstaTextView's list and the FontManager resource
     * that supplies its name, so the two lists must stay in the same order.
     */
    private void applyFont(int index) {
        if (getTextMaterial() == null) {
            return;
        }
        Typeface typeface = (Typeface) InstaTextView.getTfList().get(index);
        getTextMaterial().setTypeface(typeface, FontManager.getInstance(activity).getRes(index).getName());
        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }
}
