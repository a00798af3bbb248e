/*
 * Shows the available text animations in a six-column grid and applies the one the user picks to
 * the selected text. At creation it marks and reapplies the entry whose animation class matches
 * the material's current animation, then scrolls to it. The lock flag passed to the adapter comes
 * from isPlainText and is recomputed on each resume. onCreateView builds the adapter in initViews
 * before setAnimCallback attaches the selection listener to it, and onDestroy releases the
 * adapter.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.animtext.resources.AnimTextRes;

import texthandler.StraightAnimHandler;

import utils.DensityUtil;

import app.text.PlaybackSync;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TextAnimListManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.GridSpaceItemDecoration;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.TextAnimItemAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.RecordTextView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class TextAnimEditFragment extends BaseFragment {

    public static TextAnimEditFragment newInstance() {
        return new TextAnimEditFragment();
    }

    private TextAnimItemAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_anim_edit_fragment, container, false);
        initViews(view);
        setAnimCallback();
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.btn_text_close).setOnClickListener(TextAnimEditFragment::onCloseClick);
        RecyclerView mRecyclerView = view.findViewById(R.id.anim_recycler_view);

        //创建动画资源
        TextAnimListManager animTextManage = TextAnimListManager.getInstance(getContext());
        // Copies every resource from the manager in index order, so list positions equal manager
        // indices; each entry is cast to AnimTextRes.
        List<AnimTextRes> resList = new ArrayList<>();
        for (int i = 0; i < animTextManage.getCount(); i++) {
            resList.add((AnimTextRes) animTextManage.getRes(i));
        }

        //判断文本是否需要上锁
        boolean locked = isPlainText();

        adapter = new TextAnimItemAdapter(
                getContext(),
                resList,
                locked
        );

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        // Spacing of 20 dp and 17 dp, converted to pixels, for a grid of 6 columns that matches
        // the layout manager.
        mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(6, DensityUtil.dip2px(getContext(), 20.0F), DensityUtil.dip2px(getContext(), 17.0F)));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(adapter);

        TextMaterial textMaterial = getTextMaterial();
        // Returns only after the adapter is installed, so without a material the grid still shows,
        // just with nothing selected.
        if (textMaterial == null) {
            return;
        }
        //寻址
        for (int i = 0; i < resList.size(); i++) {
            AnimText animText = textMaterial.getAnimText();
            if (animText == null || animText.getClass() != resList.get(i).getAnimClass())
                continue;
            adapter.setSelectedPosition(i);
            adapter.notifyItemChanged(i);
            RecordTextView recordTextView = RecordTextView.getInstance();
            if (recordTextView != null) {
                recordTextView.applyAnimation(resList.get(i));
            }
            int finalI = i;
            // Posted so the scroll runs after the RecyclerView has been laid out; finalI copies i
            // because the lambda needs an effectively final value.
            mRecyclerView.post(() -> scrollToPosition(mRecyclerView, finalI));
            break;
        }
    }

    private static void onCloseClick(View v) {

    }

    private static void scrollToPosition(RecyclerView recyclerView, int position) {
        recyclerView.smoothScrollToPosition(position);
    }


    /**
     * Applies the chosen resource through RecordTextView when one exists, then starts playback
     * sync for the current editor and material with the arguments 30 and 2000.
     */
    private void onAnimSelected(AnimTextRes res) {
        //执行应用

        RecordTextView recordTextView = RecordTextView.getInstance();
        if (recordTextView != null) {
            recordTextView.applyAnimation(res);
        }

        PlaybackSync.startSync(getProjectX(), getTextMaterial(), 30L, 2000L);
    }


    private void setAnimCallback() {
        adapter.setOnAnimSelectedListener(this::onAnimSelected);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * True when there is no view or no material, or when the material's animation handler is not a
     * StraightAnimHandler; false only for a StraightAnimHandler.
     */
    private boolean isPlainText() {
        RecordTextView recordTextView = RecordTextView.getInstance();
        if (recordTextView == null || recordTextView.getTextMaterial() == null) {
            return true;
        }
        return !(recordTextView.getTextMaterial().getAnimHandler() instanceof StraightAnimHandler);
    }


    @Override
    public void onResume() {
        // Re-reads the lock on every resume and redraws the whole grid so each item reflects it.
        super.onResume();
        if (adapter != null) {
            adapter.setLocked(isPlainText());
            adapter.notifyDataSetChanged();
        }
    }

}
