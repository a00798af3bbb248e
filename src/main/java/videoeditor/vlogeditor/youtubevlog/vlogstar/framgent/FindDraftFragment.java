/*
 * Shows saved project drafts in a two-column grid, where the user can open a draft, delete one, or
 * select several and delete them. getData loads drafts from ProjectDraftXManager on a background
 * thread and hands the results to the adapter through the handler, whose message then refreshes
 * the grid and the empty-state view. Adapter callbacks drive selection mode: checkboxState shows
 * the bottom control bar and the host's select button, and cancelCheckboxState hides both and
 * cancels the checks. The host activity must be a VideoManageAty, because those helpers cast to
 * it, and the static SysConfig flags record whether selection is active.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.framgent;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;

import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXManager;
import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.SysConfig;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.VideoActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.VideoManageAty;
import videoeditor.vlogeditor.youtubevlog.vlogstar.dialog.CustomDialog;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.DraftAdapter;

public class FindDraftFragment extends BaseFragment {
    DraftAdapter draftAdapter;
    private View view;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private LinearLayout noData;
    private TextView tvNoData;
    private View selectlLayout;
    private View delLayout;
    private View cancelLayout;
    private View controlLayout;
    /**
     * Cleared on the first resume that happens while the fragment is user-visible.
     */
    private boolean isShowDa = true;

    /**
     * Makes onResume start the draft scan only once per fragment instance.
     */
    private boolean isOneRun = true;
    private NativeAd nativeAd;
    private int iconSize;


    /**
     * Bound to the looper of the thread that constructs the fragment; each message refreshes the
     * whole grid and the empty-state view. onDestroy sets it to null, and getData checks for that
     * before posting.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            draftAdapter.notifyDataSetChanged();
            refreshNoData();
        }
    };

    /**
     * Leaves selection mode by hiding the host's select button and the control bar, then asks the
     * adapter to cancel its checkboxes. refreshNoData also calls it when the list becomes empty.
     */
    final void cancelCheckboxState() {
        ((VideoManageAty) getLifecycleActivity()).setSelectVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        draftAdapter.cancelCheckbox();
    }


    /**
     * Enters selection mode and labels the host's select button: cancel when the adapter reports
     * everything selected, select-all otherwise, so the same button toggles its meaning.
     */
    private void checkboxState() {
        ((VideoManageAty) getLifecycleActivity()).setSelectVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.VISIBLE);

        if (draftAdapter.isSelectAll())
            ((VideoManageAty) getLifecycleActivity()).setSelectText(getResources().getString(R.string.cancel));
        else
            ((VideoManageAty) getLifecycleActivity()).setSelectText(getResources().getString(R.string.select_all));

    }

    /**
     * Binds views from the inflated layout, then wires up the adapter and the click listeners. If
     * the layout has no recycler view, it stops after the lookups and leaves draftAdapter null, so
     * onResume skips the load.
     */
    private void initView() {
        recyclerView = view.findViewById(R.id.draft_recycview);
        controlLayout = view.findViewById(R.id.control_layout);
        delLayout = view.findViewById(R.id.del_layout);
        cancelLayout = view.findViewById(R.id.cancel_layout);
        selectlLayout = view.findViewById(R.id.select_layout);
        noData = view.findViewById(R.id.no_video_text_layout);
        tvNoData = view.findViewById(R.id.no_video_text);
        if (recyclerView == null) {
            return;
        }
        tvNoData.setText(R.string.no_data_draft);
        // Two spans; the decoration below splits its offsets by whether the position is even or
        // odd.
        layoutManager = new GridLayoutManager(getContext(), 2);
        draftAdapter = new DraftAdapter(getContext(), layoutManager);
        // 15dp gaps: at density 2 that is 30px, giving 30px outer edges and 15px plus 15px between
        // columns.
        recyclerView.addItemDecoration(new RecyclerItemDecoration(DensityUtil.dip2px(getContext(), 15)));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(draftAdapter);
        delLayout.setOnClickListener(v -> {
            CustomDialog dialog = new CustomDialog(getContext());
            dialog.setTitle(getResources().getString(R.string.delete_the_draft));
            dialog.setContent(getResources().getString(R.string.draft_delete_hint));
            dialog.setRightBtnText(getResources().getString(R.string.delete));
            dialog.show();
            dialog.setOnClickLeftAndRightBtnListener(new CustomDialog.OnClickCancelAndDeleteListener() {
                @Override
                public void onClickLeft(View v) {
                    dialog.dismiss();
                }

                @Override
                public void onClickRight(View v) {
                    dialog.dismiss();
                    // Deletes the checked drafts, then leaves selection mode before refreshNoData
                    // checks the manager's count for the empty view.
                    draftAdapter.delSelectProjectDrafts();
                    cancelCheckboxState();
                    refreshNoData();
                }
            });
        });
        draftAdapter.setDraftAdapterListener(new DraftAdapter.DraftAdapterListener() {
            @Override
            public void onClickDraftDel(ProjectDraftX draft, int position) {
                final CustomDialog customDialog = new CustomDialog(getContext());
                customDialog.setTitle(getResources().getString(R.string.delete_the_draft));
                customDialog.setContent(getResources().getString(R.string.draft_delete_hint));
                customDialog.setRightBtnText(getResources().getString(R.string.delete));
                customDialog.show();
                customDialog.setOnClickLeftAndRightBtnListener(new CustomDialog.OnClickCancelAndDeleteListener() {
                    @Override
                    public void onClickLeft(View v) {
                        customDialog.dismiss();
                    }

                    @Override
                    public void onClickRight(View v) {
                        customDialog.dismiss();
                        draftAdapter.delProjectDraft(draft, position);
                        refreshNoData();
                    }
                });
            }

            @Override
            public void onClickDraftEdit(ProjectDraftX draft) {
                Intent intent = new Intent(getLifecycleActivity(), VideoActivity.class);
                intent.putExtra("project_type_key", 4);
                // The draft travels through the static holder rather than the intent, so it must
                // be stored before VideoActivity starts; the host activity is then finished.
                ProjectDraftXHolder.SetProjectDraft(draft);
                startActivity(intent);
                getLifecycleActivity().finish();
            }

            @Override
            public void onClickItem(ProjectDraftX draft) {
                // Taps change the selection only while SysConfig.isDraftIsSelest is true; outside
                // selection mode they do nothing here.
                if (SysConfig.isDraftIsSelest) {
                    if (draftAdapter.checkCheckbox()) {
                        checkboxState();
                    } else {
                        cancelCheckboxState();
                    }
                }
            }

            @Override
            public void onLongClickItem(ProjectDraftX draft) {
                // A long press always re-checks the adapter: true from checkCheckbox enters
                // selection mode, false leaves it.
                if (draftAdapter.checkCheckbox()) {
                    checkboxState();
                } else {
                    cancelCheckboxState();
                }
            }
        });
        cancelLayout.setOnClickListener(v -> {
            cancelCheckboxState();
        });
        selectlLayout.setOnClickListener(v -> {
            draftAdapter.selecAll();
        });

    }

    /**
     * The empty state follows ProjectDraftXManager's count, not the adapter list. A count of zero
     * or less shows the no-data layout and forces selection mode off.
     */
    final void refreshNoData() {
        if (ProjectDraftXManager.getInstance().getCount() <= 0) {
            noData.setVisibility(View.VISIBLE);
            cancelCheckboxState();
        } else {
            noData.setVisibility(View.GONE);
        }
    }

    /**
     * Rescans drafts on a worker thread. The adapter list is rebuilt on the handler's looper, and
     * the list on screen is told of the change only when the handler message arrives.
     */
    public void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The rescan must finish before the loop reads the count, because the loop indexes
                // the manager's refreshed list.
                ProjectDraftXManager.getInstance().searchNativeDrafts();
                final List<DraftAdapter.ProjectDraftDraft> drafts = new ArrayList<>();
                for (int i = 0; i < ProjectDraftXManager.getInstance().getCount(); i++) {
                    drafts.add(new DraftAdapter.ProjectDraftDraft(ProjectDraftXManager.getInstance().getDraft(i), 0));
                }

                // Reads the field once, so the null check and both posts use the same handler even
                // if onDestroy clears the field meanwhile; after destroy, nothing is posted.
                final Handler h = handler;
                if (h != null) {
                    h.post(() -> {
                        draftAdapter.getDraftManagers().clear();
                        draftAdapter.getDraftManagers().addAll(drafts);
                    });
                    // Queued after the post above on the same looper, so the list is swapped
                    // before handleMessage calls notifyDataSetChanged.
                    h.sendMessage(new Message());
                }
            }
        }).start();
    }

    /**
     * Label for the host's select button: cancel when all drafts are selected, select-all
     * otherwise, and no label text outside selection mode.
     */
    public String getSelectState() {
        if (SysConfig.isDraftIsSelest) {
            if (draftAdapter.isSelectAll())
                return getResources().getString(R.string.cancel);
            else
                return getResources().getString(R.string.select_all);
        }
        return "";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find_draft, container, false);
        // Resets the shared flags so that a new view starts outside selection mode.
        SysConfig.DRAFT_IS_REF = false;
        SysConfig.isDraftIsSelest = false;
        // Half the screen width after 30dp of gaps: a screen 1080px wide at density 3 gives (1080
        // - 90) / 2 = 495.
        iconSize = (int) ((DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 30)) / 2);

        initView();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Dropping queued callbacks and messages keeps a pending list swap or refresh from
        // reaching the adapter after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads. The notify right after getData runs before the worker has
        // delivered any drafts, so the visible refresh comes from the handler message.
        if (isOneRun) {
            isOneRun = false;
            if (draftAdapter != null) {
                getData();
                draftAdapter.notifyDataSetChanged();
            }
        }

        if (isShowDa && isUserVisible()) {
            isShowDa = false;

        }


    }

    @Override
    public void selectAllCheck() {
    }

    //列表的间隔
    public static class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        private float itemSpace;

        public RecyclerItemDecoration(int space) {
            this.itemSpace = space;
        }

        /**
         * Every item gets itemSpace below it. Even layout positions get a full left offset and a
         * half right offset, odd ones the reverse, so with a space of 30 the outer edges get 30px
         * and neighbouring columns 15 + 15 = 30px.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = (int) itemSpace;
            int position = parent.getChildLayoutPosition(view) % 2;
            if (position == 0) {
                outRect.left = (int) itemSpace;
                outRect.right = (int) (itemSpace / 2);
            } else if (position == 1) {
                outRect.left = (int) (itemSpace / 2);
                outRect.right = (int) itemSpace;
            }
        }
    }
}
