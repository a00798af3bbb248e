/*
 * Shows one page of text-bubble presets as a four-column grid and applies the tapped preset to the
 * text being edited. The page's style comes from the "TITLE" argument and is passed to
 * TextBubbleAdapter. On selection, the material of the current RecordTextView gets a new
 * BubbleDecor whose path points at the preset's asset folder, and the project is told the material
 * changed. Pages are held in the shared TextBubbleEditFragment.bubbleFragments list, and a touch
 * on any page clears the highlight on the others.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import app.textstyle.TextGroupRes;

import com.fentalix.giphy.R;

import decor.BubbleDecor;

import java.util.List;

import listener.OnBubbleSelectedListener;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.view.GridSpaceItemDecoration;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OnRecyclerItemClickListener;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.RecordTextView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.adapter.TextBubbleAdapter;

public class TextBubbleFragment extends Fragment {

    /**
     * Null until onCreateView runs; other pages read it through getAdapter, so callers must allow
     * for null.
     */
    private TextBubbleAdapter adapter;

    private RecyclerView recyclerView;

    public TextBubbleAdapter getAdapter() {
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_bubble_tab, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);

        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);

        recyclerView.setLayoutManager(manager);
        // Four columns with 18 dp spacing both across and down; the column count passed to the
        // decoration matches the layout manager's.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(4, DensityUtil.dip2px(getContext(), 18), DensityUtil.dip2px(getContext(), 18)));

        // The fragment must be created with an arguments bundle, otherwise getArguments() returns
        // null and this line throws.
        String style = getArguments().getString("TITLE");
        adapter = new TextBubbleAdapter(getContext(), style);
        adapter.setListener(new OnBubbleSelectedListener() {
            @Override
            public void onBubbleSelected(TextGroupRes item) {
                // The editor view is reached through a static instance; when there is none, or it
                // has no material, the tap changes nothing.
                RecordTextView textView = RecordTextView.getInstance();
                if (textView == null) {
                    return;
                }
                TextMaterial textMaterial = textView.getTextMaterial();
                if (textMaterial == null) {
                    return;
                }
                // A fresh decor is built on each tap and set on the material, replacing the
                // reference it held before.
                BubbleDecor bgBubbleOperation = new BubbleDecor(textMaterial);
                bgBubbleOperation.setBubblePath(new MediaPath(item.getGroupPath(), MediaPath.LocationType.ASSERT));
                textMaterial.setBubbleDecor(bgBubbleOperation);
                textView.getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.withTag("cancel_save_to_draft"));
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            // Every entry is cast to TextBubbleFragment below, so this shared list must hold only
            // bubble pages.
            final List<Fragment> fragments = TextBubbleEditFragment.bubbleFragments;

            // Only one bubble page may keep a selection at a time.
            private void clearOtherSelections() {
                for (int i = 0; i < fragments.size(); i++) {
                    TextBubbleAdapter otherAdapter = ((TextBubbleFragment) fragments.get(i)).getAdapter();
                    // Skips this page itself, pages whose view is not created yet (null adapter)
                    // and pages already showing nothing, where -1 marks no selection.
                    if (fragments.get(i) != TextBubbleFragment.this && otherAdapter != null && otherAdapter.getSelectedPos() != -1) {
                        otherAdapter.setSelectedPos(-1);
                        otherAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                clearOtherSelections();
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // Long clicks clear the other pages too, so either gesture leaves at most one page
                // with a highlighted bubble.
                clearOtherSelections();
            }
        });

        return view;
    }
}
