/*
 * One list page of the Studio screen, holding either drafts or exported videos according to type.
 * newInstance stores the type in the arguments, so it survives recreation. getStudioAdapter builds
 * the StudioAdapter lazily, and the activity can fill it before or after the view exists. An
 * observer on the adapter keeps the empty layout and the manage button in step with its contents.
 * Button presses are forwarded to the StudioAdapterListener, which may be set at any time and is
 * skipped while null.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.framgent;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.StudioActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.StudioAdapter;

/**
 * One page of the Studio: the drafts (type 0) or the exported videos (type 1). On every resume it
 * asks the StudioActivity to load its list again; the activity hands the result back through
 * setDraftList or setVideoList.
 */
public class StudioFragment extends BaseFragment {
    private static final String KEY_TYPE = "studio_type";

    private int type;
    private StudioAdapter studioAdapter;
    private StudioAdapter.StudioAdapterListener adapterListener;
    private RecyclerView recyclerView;
    private View emptyLayout;
    private View manageButton;
    private View loadingView;

    public static StudioFragment newInstance(int type) {
        StudioFragment fragment = new StudioFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        // The field is set as well, so the type is right even before onCreate reads the arguments.
        fragment.type = type;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // After the system recreates the fragment only the arguments remain; the field's
            // current value is the fallback when the key is missing.
            type = getArguments().getInt(KEY_TYPE, type);
        }
    }

    public void setAdapterListener(StudioAdapter.StudioAdapterListener listener) {
        adapterListener = listener;
        // This also creates the adapter if needed, so a listener set before the view exists still
        // reaches it.
        getStudioAdapter(type).setListener(listener);
    }

    /**
     * The page's adapter; it exists before the view, so the activity may use it at any time.
     */
    public StudioAdapter getStudioAdapter(int type) {
        // The adapter is made once, from the page's own type, and kept from then on, so the page
        // and the activity always work on the same list.
        if (studioAdapter == null) {
            studioAdapter = new StudioAdapter(this.type);
            studioAdapter.setListener(adapterListener);
            // Full changes, inserts and removals can change whether the list is empty, so each one
            // refreshes the empty state.
            studioAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    updateEmptyView();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    updateEmptyView();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    updateEmptyView();
                }
            });
        }
        return studioAdapter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.studio_fragment, container, false);
        recyclerView = view.findViewById(R.id.studio_recycler);
        emptyLayout = view.findViewById(R.id.studio_empty_layout);
        manageButton = view.findViewById(R.id.studio_manage_btn);
        loadingView = view.findViewById(R.id.studio_loading);
        TextView emptyText = view.findViewById(R.id.studio_empty_text);
        TextView createButton = view.findViewById(R.id.studio_create_btn);
        View restoreButton = view.findViewById(R.id.studio_restore_btn);
        emptyText.setTypeface(VlogUApplication.TextFont);
        createButton.setTypeface(VlogUApplication.TextFont);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(getStudioAdapter(type));
        manageButton.setOnClickListener(v -> {
            if (adapterListener != null) {
                adapterListener.onManageView();
            }
        });
        createButton.setOnClickListener(v -> {
            if (adapterListener != null) {
                adapterListener.onClickCreateVideo();
            }
        });
        // Restoring drafts from a picked folder is offered on the drafts page from Android 11 on.
        if (type == StudioAdapter.TYPE_DRAFT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            restoreButton.setVisibility(View.VISIBLE);
            restoreButton.setOnClickListener(v -> {
                if (adapterListener != null) {
                    adapterListener.updateDrafts();
                }
            });
        } else {
            restoreButton.setVisibility(View.GONE);
        }
        // The adapter may already hold data from before the view was made, so the empty state is
        // set now instead of waiting for the next change.
        updateEmptyView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!(getActivity() instanceof StudioActivity)) {
            return;
        }
        StudioActivity activity = (StudioActivity) getActivity();
        // A list that already has entries stays on screen during the reload, and the loading view
        // is not shown.
        if (loadingView != null && getStudioAdapter(type).isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (type == StudioAdapter.TYPE_DRAFT) {
            activity.updateDraft(false, this::onLoadFinished);
        } else {
            activity.updateStudios(this::onLoadFinished);
        }
    }

    private void onLoadFinished() {
        View view = loadingView;
        if (view != null) {
            // Hiding the loading view is posted to the view, so the activity may call back from
            // any thread; the local copy keeps the view that was checked for null.
            view.post(() -> view.setVisibility(View.GONE));
        }
    }

    private void updateEmptyView() {
        // The observer can fire before onCreateView has found the views. Then there is nothing to
        // update, and onCreateView sets the state itself.
        if (emptyLayout == null) {
            return;
        }
        boolean empty = studioAdapter == null || studioAdapter.isEmpty();
        emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The empty layout and the manage button are always shown opposite each other.
        manageButton.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public void setDraftList(List<ProjectDraftX> list) {
        getStudioAdapter(type).setDraftList(list);
    }

    public void setVideoList(List<VideoItemInfo> list) {
        getStudioAdapter(type).setVideoList(list);
    }

    /**
     * Redraws the drafts after their checked state changed.
     */
    public void refreshDrafts() {
        getStudioAdapter(type).notifyDataSetChanged();
    }

    /**
     * Puts the draft at position from models into the shown list, in place of the old one.
     */
    public void updateDraftAt(List<ProjectDraftX> models, int position) {
        StudioAdapter adapter = getStudioAdapter(type);
        List<ProjectDraftX> shown = adapter.getDraftList();
        // Out-of-range positions in either list are ignored. With five models but three shown
        // rows, position 4 changes nothing.
        if (models == null || position < 0 || position >= models.size() || position >= shown.size()) {
            return;
        }
        shown.set(position, models.get(position));
        // Only that one row is rebound.
        adapter.notifyItemChanged(position);
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            // Before the view exists there is nothing to scroll, and the call is dropped.
            recyclerView.scrollToPosition(position);
        }
    }
}
