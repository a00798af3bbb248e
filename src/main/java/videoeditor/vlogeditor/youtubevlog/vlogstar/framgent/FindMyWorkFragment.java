/*
 * Shows the user's finished videos in a two-column grid through WorkAdapter, with play, share,
 * single delete and multi-select delete. onCreateView looks up the views, but the adapter and
 * listeners are built in initView. onResume calls initView once, and only while the host has
 * marked the fragment user-visible; until then draftAdapter stays null. Loading is left to the
 * adapter's getData, which runs again on resume whenever SysConfig.WORK_IS_REF is set. Adapter
 * callbacks switch the host VideoManageAty's select button and the bottom control bar on or off.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.framgent;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.SysConfig;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.VideoManageAty;
import videoeditor.vlogeditor.youtubevlog.vlogstar.dialog.CustomDialog;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.WorkAdapter;

public class FindMyWorkFragment extends BaseFragment {
    WorkAdapter draftAdapter;
    /**
     * Reset to true in each onCreateView, so a recreated view is initialised again on its next
     * visible resume.
     */
    boolean isOneRun = true;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private LinearLayout noData;
    private TextView tvNoData;

    private View selectlLayout;
    private View delLayout;
    private View cancelLayout;
    private View controlLayout;

    /**
     * Leaves selection mode: hides the select button in the host, which must be a VideoManageAty,
     * and the control bar, then asks the adapter to cancel its checks.
     */
    private void cancelCheckboxState() {
        ((VideoManageAty) getLifecycleActivity()).setSelectVisibility(View.GONE);

        controlLayout.setVisibility(View.GONE);
        draftAdapter.cancelCheckbox();
    }

    /**
     * Shows the selection controls and sets the host button to cancel when everything is selected,
     * select-all otherwise.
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
     * Depends on onCreateView having found the views, and returns without building anything if the
     * text or recycler view is missing. refreshNoData runs before any load, so the empty view
     * reflects the adapter's initial state.
     */
    private void initView() {
        if (tvNoData == null) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        tvNoData.setText(R.string.no_data_work);
        layoutManager = new GridLayoutManager(getContext(), 2);
        draftAdapter = new WorkAdapter(getContext(), layoutManager);
        // The decoration halves dip2px(30): at density 2, 60px becomes 30px edges and 15px plus
        // 15px between columns.
        recyclerView.addItemDecoration(new RecyclerItemDecoration(DensityUtil.dip2px(getContext(), 30)));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(draftAdapter);
        refreshNoData();
        delLayout.setOnClickListener(view -> {
            final CustomDialog dialog = new CustomDialog(getContext());
            dialog.setTitle(getContext().getString(R.string.delete_the_work));
            dialog.setContent(getContext().getString(R.string.delete_the_work_hint));
            dialog.setRightBtnText(getResources().getString(R.string.delete));
            dialog.setLeftBtnText(getResources().getString(R.string.cancel));
            dialog.show();
            dialog.setOnClickLeftAndRightBtnListener(new CustomDialog.OnClickCancelAndDeleteListener() {
                @Override
                public void onClickLeft(View v) {
                    dialog.dismiss();
                }

                @Override
                public void onClickRight(View v) {
                    dialog.dismiss();
                    // Deletes the checked works; selection mode ends here only through
                    // refreshNoData, when no work remains.
                    draftAdapter.delselectProjectWorks();
                    refreshNoData();
                }
            });
        });
        draftAdapter.setDraftAdapterListener(new WorkAdapter.DraftAdapterListener() {

            @Override
            public void delVideo(VideoItemInfo videoItemInfo, int position) {
                final CustomDialog customDialog = new CustomDialog(getContext());
                customDialog.setTitle(getResources().getString(R.string.delete_the_work));
                customDialog.setContent(getResources().getString(R.string.my_work_delete_hint));
                customDialog.setRightBtnText(getResources().getString(R.string.delete));
                customDialog.show();
                customDialog.setOnClickLeftAndRightBtnListener(new CustomDialog.OnClickCancelAndDeleteListener() {
                    @Override
                    public void onClickLeft(View v) {
                        customDialog.dismiss();
                    }

                    @Override
                    public void onClickRight(View v) {
                        // Deletes first, then updates the empty view, then closes the dialog.
                        draftAdapter.delProjectWorks(videoItemInfo, position);
                        refreshNoData();
                        customDialog.dismiss();
                    }
                });
            }

            @Override
            public void playVideo(VideoItemInfo videoItemInfo) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File file = null;
                // A null path ends the call without opening anything.
                if (videoItemInfo.getPath() != null) {
                    file = new File(videoItemInfo.getPath());
                } else {
                    return;
                }
                try {
                    Uri videoURI = FileProvider.getUriForFile(getLifecycleActivity(), "videoeditor.vlogeditor.youtubevlog.vlogstar.fileprovider", file);
                    // Below Android M a plain file Uri is used; from M on, a content Uri from the
                    // app's FileProvider authority, with read permission granted to the viewer.
                    // Failures, such as a path outside the provider's configured roots, are
                    // printed and nothing is shown.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        videoURI = Uri.fromFile(file);
                    } else {
                        videoURI = FileProvider.getUriForFile(getLifecycleActivity(), "videoeditor.vlogeditor.youtubevlog.vlogstar.fileprovider", file);
                    }
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(videoURI, "video/*");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClickItem(VideoItemInfo videoItemInfo) {
                // Taps matter only while SysConfig.isWorkIsSelest is set.
                if (SysConfig.isWorkIsSelest) {
                    if (draftAdapter.checkCheckbox()) {
                        checkboxState();
                    } else {
                        cancelCheckboxState();
                    }
                }
            }

            @Override
            public void onLongClickItem(VideoItemInfo videoItemInfo) {
                // A long press always re-checks the adapter: true from checkCheckbox enters
                // selection mode, false leaves it.
                if (draftAdapter.checkCheckbox()) {
                    checkboxState();
                } else {
                    cancelCheckboxState();
                }
            }

            @Override
            public void shareVideo(VideoItemInfo videoItemInfo) {
                // Sends the video as a content Uri stream with read permission. Any failure,
                // including a null path making new File throw, is printed and the share is
                // dropped.
                File file = null;
                try {
                    file = new File(videoItemInfo.getPath());
                    Uri uri = FileProvider.getUriForFile(getLifecycleActivity(), "videoeditor.vlogeditor.youtubevlog.vlogstar.fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancelCheckboxState();
            }
        });
        selectlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                draftAdapter.selecAll();
            }
        });
    }

    /**
     * Emptiness comes from the adapter's isNoData, so this can run only after initView has built
     * draftAdapter.
     */
    final void refreshNoData() {
        if (draftAdapter.isNoData()) {
            noData.setVisibility(View.VISIBLE);
            cancelCheckboxState();
        } else {
            noData.setVisibility(View.GONE);
        }
    }



    public static class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        private float itemSpace;

        public RecyclerItemDecoration(int space) {
            // Halves the given space with int division first, so 61px gives 30px; getItemOffsets
            // then uses that value in full and halved.
            this.itemSpace = space / 2;
        }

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
    /**
     * Label for the host's select button: cancel when every work is selected, select-all
     * otherwise, and no label text outside selection mode.
     */
    public String getSelectState(){
        if (SysConfig.isWorkIsSelest) {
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
        View view = inflater.inflate(R.layout.fragment_find_work, container, false);
        // Starts outside selection mode and re-arms the one-time init for this view.
        SysConfig.isWorkIsSelest = false;
        isOneRun = true;

        recyclerView = view.findViewById(R.id.draft_recycview);
        noData = view.findViewById(R.id.no_video_text_layout);
        tvNoData = view.findViewById(R.id.no_video_text);
        controlLayout=view.findViewById(R.id.control_layout);
        delLayout=view.findViewById(R.id.del_layout);
        cancelLayout=view.findViewById(R.id.cancel_layout);
        selectlLayout=view.findViewById(R.id.select_layout);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Builds the adapter and loads only when the host has marked this fragment visible; a
        // resume while hidden leaves that work for a later resume.
        if (isUserVisible() && isOneRun) {
            isOneRun = false;

            initView();
            if (draftAdapter != null) {
                draftAdapter.getData();
            }
        }
        // The shared flag requests a reload. It is cleared here, and the reload runs only if the
        // adapter exists.
        if (SysConfig.WORK_IS_REF) {
            SysConfig.WORK_IS_REF = false;
            if (draftAdapter != null) {
                draftAdapter.getData();
            }
        }
    }
    @Override
    public void selectAllCheck(){
    }
}
