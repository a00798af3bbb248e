/*
 * Shows three grids of downloadable material items (a main list, a color list and a texture list),
 * keeping exactly one visible at a time according to the folder the host picks. onCreateView finds
 * the three RecyclerViews and calls initView, which loads each resource manager's list on a
 * background executor and then posts to the main thread to attach adapters, grid managers and
 * group-header decorations. The host activity supplies the click listener, and an EventBus
 * subscription refreshes single cells. The three item lists and adapters are shared by the
 * selection, notify and location methods. onDestroy sets isDestroy and clears pending main-thread
 * posts so a late load does not touch torn-down views.
 */
package com.fentalix.mediafilemanage.framgent;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.gms.common.util.CollectionUtils;
import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.VideoManageActivity;
import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;
import com.fentalix.mediafilemanage.adapter.TransitionAdapter;
import com.fentalix.mediafilemanage.bean.MediaFolderBean;
import com.fentalix.mediafilemanage.bean.ViewLocationBean;
import com.fentalix.mediafilemanage.decoration.SectionDecoration;
import com.fentalix.mediafilemanage.decoration.base.GalleryDecoration;
import com.fentalix.mediafilemanage.decoration.base.GalleryYearDecoration;
import com.fentalix.mediafilemanage.decoration.base.OnGroupClickListener;
import com.fentalix.mediafilemanage.event.RefreshMaterialEvent;
import com.fentalix.mediafilemanage.resource.TextureColorManager;
import com.fentalix.mediafilemanage.resource.TextureManager;
import com.fentalix.mediafilemanage.resource.TransitionManager;
import com.fentalix.mediafilemanage.utils.MyGridLayoutManager;
import com.fentalix.mediafilemanage.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.sysdownloader.DownloadManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.DensityUtil;
import utils.TaskExecutor;

public class MaterialListFragment extends LazyLoadFragment {

    /**
     * Taken from DownloadManager.getInstance in onCreateView, passed to every adapter, and told to
     * cancelAll in onDestroy.
     */
    DownloadManager downloadManager;
    /**
     * 列表
     */
    MyRecyclerView mediaRecyclerView;
    /**
     * Grids for the color and texture lists; initView hides both, so the main grid shows until
     * requestMediaFile picks another folder.
     */
    MyRecyclerView mediaRecyclerColorView;
    MyRecyclerView mediaRecyclerTextureView;
    /**
     * Items shown by the matching grids. initView replaces each with a synchronized list because
     * the background load fills it off the main thread while the UI may read it.
     */
    List<MediaItemInfoHolder> mediaBeanList;
    List<MediaItemInfoHolder> mediaBeanColorList;
    List<MediaItemInfoHolder> mediaBeanTextureList;
    /**
     * 回到主线程
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 当前页面回调接口
     */
    MediaListFragment.MediaListFragmentListener fragmentListener;
    /**
     * 当前页面的适配器
     */
    TransitionAdapter mAdapter;
    /**
     * Adapters for the color and texture grids. They stay null until the background load runs, so
     * every caller checks for null first.
     */
    TransitionAdapter mAdapterColor;
    TransitionAdapter mAdapterTexture;
    /**
     * 选中的资源
     */
    private List<String> projectSelectPath;
    /**
     * 资源加载线程池
     */
    TaskExecutor disposeTack;
    /**
     * 设置分组和分割线
     */
    GalleryDecoration decoration, decorationColor, decorationTexture;

    /**
     * Three-column grid managers, one per list, created with the adapters and needed by
     * getItemViewLocation to find laid-out cells.
     */
    MyGridLayoutManager gridlayoutManager;
    MyGridLayoutManager gridlayoutManagerColor;
    MyGridLayoutManager gridlayoutManagerTexture;

    private MediaFolderBean folder;

    /**
     * Builds a header decoration for one list. It uses a 60dp group header and a year/month band
     * from getYearDecoration, and enables the decoration's cache. A click on the header's time
     * button is sent to the host's onHeadItemClick with the group position. initView calls this
     * once per list, so each grid gets its own decoration tied to its own list.
     */
    final GalleryDecoration getGalleryDecoration(List<MediaItemInfoHolder> mediaItemInfoList) {
        return GalleryDecoration
                .Builder
                .init(getPowerGroupListener(mediaItemInfoList))
                .setYearDecoration(getYearDecoration(mediaItemInfoList))
                .setGroupHeight(DensityUtil.dip2px(MediaFileConfig.context, 60f))
                .setCacheEnable(true)
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                        // Both operands are booleans, so the id check runs even when the listener
                        // is null, but the call below runs only when both hold.
                        boolean checked = fragmentListener != null & id == R.id.btn_item_head_time;
                        if (checked) {
                            fragmentListener.onHeadItemClick(position);
                        }
                    }
                })
                .build();
    }

    /**
     * Supplies names and header views for the groups. Each callback reads from the given list and
     * returns null for a position at or past its end, so an out-of-range position yields no group.
     */
    private GalleryDecoration.GalleryGroupListener getPowerGroupListener(List<MediaItemInfoHolder> mediaItemInfoList) {
        return new GalleryDecoration.GalleryGroupListener() {
            @Override
            public String getGroupName(int position) {
                // The group name is the item's getShowGroupName, so neighbouring items that share
                // a name form one group.
                if (mediaItemInfoList.size() > position) {
                    return mediaItemInfoList.get(position).getShowGroupName();
                }
                return null;
            }

            @Override
            public View getGroupView(int position) {
                if (mediaItemInfoList.size() > position) {
                    // Inflated with no parent, so the root's layout params in the XML are not
                    // applied here; the decoration sizes it by its group height.
                    View view = getLayoutInflater().inflate(R.layout.item_group, null, false);
                    // The button gets an empty click listener, which makes it clickable; the real
                    // click is handled by the decoration's OnGroupClickListener.
                    view.findViewById(R.id.btn_item_head_time).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    LinearLayout ll = view.findViewById(R.id.ll);
                    TextView tv_month = view.findViewById(R.id.tv_month);
                    TextView tv_day = view.findViewById(R.id.tv_day);

                    tv_month.setTypeface(MediaFileConfig.TextFont);
                    tv_day.setText(mediaItemInfoList.get(position).getShowGroupName());
                    tv_day.setTypeface(MediaFileConfig.TextFont);

                    // Both branches hide the root view and the ll container. Month mode differs
                    // only in keeping the day and month texts visible inside it.
                    if (MediaFileConfig.SHOW_RESOURCE_BY_MONTH) {
                        view.setVisibility(View.GONE);
                        ll.setVisibility(View.GONE);
                        tv_day.setVisibility(View.VISIBLE);
                        tv_month.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                        ll.setVisibility(View.GONE);
                        tv_day.setVisibility(View.GONE);
                        tv_month.setVisibility(View.GONE);
                    }
                    // A new header gets the same alpha as a rebound one, so freshly built and
                    // recycled headers look alike.
                    updateSelectState(view, position);
                    return view;
                }
                return null;
            }

            @Override
            public void onBindView(View headView, int position) {
                // Called when the decoration reuses a header view, so only the alpha is refreshed
                // instead of inflating again.
                if (mediaItemInfoList.size() > position) {
                    updateSelectState(headView, position);
                }
            }

            // Maps the item's title state to text opacity: 0 gives 0.4, 1 gives 0.75 and 2 gives
            // full opacity. Any other value leaves the alpha as it was, which on a reused header
            // can be a previous group's.
            private void updateSelectState(View headView, int position) {
                TextView tv_month = headView.findViewById(R.id.tv_month);
                TextView tv_day = headView.findViewById(R.id.tv_day);
                if (mediaItemInfoList.get(position).getTitleState() == 0) {
                    tv_month.setAlpha(0.4f);
                    tv_day.setAlpha(0.4f);
                } else if (mediaItemInfoList.get(position).getTitleState() == 1) {
                    tv_month.setAlpha(0.75f);
                    tv_day.setAlpha(0.75f);
                } else if (mediaItemInfoList.get(position).getTitleState() == 2) {
                    tv_month.setAlpha(1f);
                    tv_day.setAlpha(1f);
                }
            }
        };
    }

    /**
     * Builds the outer band above the groups. It is 27dp tall in month mode and 50dp otherwise,
     * and shows the group name in the month text or the year text depending on the same flag.
     */
    private GalleryYearDecoration getYearDecoration(List<MediaItemInfoHolder> mediaItemInfoList) {
        int height = MediaFileConfig.SHOW_RESOURCE_BY_MONTH ? DensityUtil.dip2px(MediaFileConfig.context, 27f) : DensityUtil.dip2px(MediaFileConfig.context, 50f);
        return GalleryYearDecoration
                .Builder
                .init(new SectionDecoration.PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        if (mediaItemInfoList.size() > position) {
                            return mediaItemInfoList.get(position).getShowGroupName();
                        }
                        return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        if (mediaItemInfoList.size() > position) {
                            View view = getLayoutInflater().inflate(R.layout.item_group_year, null, false);
                            TextView tv_year = view.findViewById(R.id.tv_year);
                            TextView tv_month = view.findViewById(R.id.tv_month);

                            tv_year.setTypeface(MediaFileConfig.HomeFont);
                            tv_month.setTypeface(MediaFileConfig.TextFont);

                            if (MediaFileConfig.SHOW_RESOURCE_BY_MONTH) {
                                tv_month.setVisibility(View.VISIBLE);
                                tv_year.setVisibility(View.GONE);
                                tv_month.setText(mediaItemInfoList.get(position).getShowGroupName());
                            } else {
                                tv_month.setVisibility(View.GONE);
                                tv_year.setVisibility(View.VISIBLE);
                                // Converts 16dp to pixels and then to sp before passing it to
                                // setTextSize, which takes sp.
                                tv_year.setTextSize(DensityUtil.px2sp(MediaFileConfig.context, DensityUtil.dip2px(MediaFileConfig.context, 16)));
                                tv_year.setTextColor(Color.parseColor("#929292"));
                                tv_year.setText(mediaItemInfoList.get(position).getShowGroupName());
                            }

                            return view;
                        }
                        return null;
                    }
                })
                .setGroupHeight(height)
                .build();
    }



    /**
     * 初始化下载器
     */
    private void initDownloadManager() {
        // Done before the layout is inflated in onCreateView, so the field is set before initView
        // builds the adapters that receive it.
        downloadManager = DownloadManager.getInstance();
    }


    /**
     * 初始化资源
     */
    private void initView() {
        // Without the main grid there is nothing to attach to, so no lists or listener are set up
        // and the later methods see null lists.
        if (mediaRecyclerView == null) {
            return;
        }

        mediaBeanList = Collections.synchronizedList(new ArrayList<>());
        mediaBeanColorList = Collections.synchronizedList(new ArrayList<>());
        mediaBeanTextureList = Collections.synchronizedList(new ArrayList<>());

        if (getActivity() instanceof VideoManageActivity) {
            fragmentListener = ((VideoManageActivity) getActivity()).getMediaListener();
        }

        // Checked after VideoManageActivity, so an activity that matches both ends with the
        // MediaClickGet listener.
        if (getActivity() instanceof MediaClickGet) {
            fragmentListener = ((MediaClickGet) getActivity()).getMediaListener();
        }

        // The no-op fallback means adapters and the header click never get a null listener.
        if (fragmentListener == null) {
            fragmentListener = new MediaListFragment.MediaListFragmentListener() {
                @Override
                public void onItemClick(View view, MediaItemInfoHolder media, int position) {
                }

                @Override
                public void onHeadItemClick(int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            };
        }

        // Posting to the view delays the work until the view has been attached and laid out.
        mediaRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // A host can share an executor through newInstance; a new one is made only when
                // none was given.
                if (disposeTack == null) {
                    disposeTack = new TaskExecutor();
                }

                // Each grid cell is a third of the screen width, matching the three-column
                // managers; a 1080px-wide screen gives 360px cells.
                int cellWidth = DensityUtil.getScreenWidth(MediaFileConfig.context) / 3;
                disposeTack.execute(() -> {
                    // Checked before the slow resource reads and again after them, because
                    // onDestroy can run while this task waits or loads.
                    if (isDestroy) return;

                    transitionManager = TransitionManager.getInstance(MediaFileConfig.context);
                    textureColorManager = TextureColorManager.getInstance(MediaFileConfig.context);
                    textureManager = TextureManager.getInstance(MediaFileConfig.context);


                    // The lists are filled on the worker thread, which is why initView made them
                    // synchronized.
                    mediaBeanList.addAll(transitionManager.getResList());
                    mediaBeanColorList.addAll(textureColorManager.getResList());
                    mediaBeanTextureList.addAll(textureManager.getResList());
                    if (getActivity() == null) {
                        return;
                    }

                    if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                        return;
                    }

                    if (isDestroy) {
                        return;
                    }

                    // The main adapter is built here and attached in the post below, and again in
                    // lazyLoad when the page is first shown.
                    mAdapter = new TransitionAdapter(mediaBeanList, getActivity(), fragmentListener, downloadManager, cellWidth);
                    // The adapter, decoration and grid manager are built on the worker thread, and
                    // only the view calls inside handler.post run on the main thread.
                    decoration = getGalleryDecoration(mediaBeanList);
                    gridlayoutManager = new MyGridLayoutManager(MediaFileConfig.context, 3);
                    decoration.resetSpan(mediaRecyclerView, gridlayoutManager);

                    // The main, color and texture attach runnables go through the same main-looper
                    // handler, so they run in this order.
                    handler.post(() -> {
                        mediaRecyclerView.setLayoutManager(gridlayoutManager);
                        mediaRecyclerView.addItemDecoration(decoration);
                        mediaRecyclerView.setAdapter(mAdapter);
                    });

                    mAdapterColor = new TransitionAdapter(mediaBeanColorList, getActivity(), fragmentListener, downloadManager, cellWidth);
                    // Only the color list's adapter is switched to color style; the main and
                    // texture lists use the default style.
                    mAdapterColor.setColorStyle(true);
                    decorationColor = getGalleryDecoration(mediaBeanColorList);
                    gridlayoutManagerColor = new MyGridLayoutManager(MediaFileConfig.context, 3);
                    decorationColor.resetSpan(mediaRecyclerColorView, gridlayoutManagerColor);
                    handler.post(() -> {
                        mediaRecyclerColorView.setLayoutManager(gridlayoutManagerColor);
                        mediaRecyclerColorView.addItemDecoration(decorationColor);
                        mediaRecyclerColorView.setAdapter(mAdapterColor);
                        mediaRecyclerColorView.setVisibility(View.GONE);
                    });

                    mAdapterTexture = new TransitionAdapter(mediaBeanTextureList, getActivity(), fragmentListener, downloadManager, cellWidth);
                    decorationTexture = getGalleryDecoration(mediaBeanTextureList);
                    gridlayoutManagerTexture = new MyGridLayoutManager(MediaFileConfig.context, 3);
                    decorationTexture.resetSpan(mediaRecyclerTextureView, gridlayoutManagerTexture);
                    handler.post(() -> {
                        mediaRecyclerTextureView.setLayoutManager(gridlayoutManagerTexture);
                        mediaRecyclerTextureView.addItemDecoration(decorationTexture);
                        mediaRecyclerTextureView.setAdapter(mAdapterTexture);
                        // This is the last of the three posts, so all three adapters are attached
                        // when the change animations are turned off. Without change animations a
                        // notifyItemChanged redraws the cell in place instead of cross-fading it.
                        mediaRecyclerTextureView.setVisibility(View.GONE);

                        ((SimpleItemAnimator) mediaRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                        ((SimpleItemAnimator) mediaRecyclerColorView.getItemAnimator()).setSupportsChangeAnimations(false);
                        ((SimpleItemAnimator) mediaRecyclerTextureView.getItemAnimator()).setSupportsChangeAnimations(false);
                    });


                });

            }
        });
    }


    /**
     * Sets fields directly instead of using fragment arguments, so the values exist only on this
     * instance and are not restored if the system recreates the fragment.
     */
    public static MaterialListFragment newInstance(List<String> projectSelectPath, TaskExecutor disposeTack) {
        MaterialListFragment fragment = new MaterialListFragment();
        fragment.disposeTack = disposeTack;
        fragment.projectSelectPath = projectSelectPath;
        return fragment;
    }

    /**
     * Visibility decides which list is current, matching what requestMediaFile last showed; color
     * is checked first and the main list is the fallback.
     */
    public List<MediaItemInfoHolder> getCurrentMediaList() {
        if (mediaRecyclerColorView.getVisibility() == View.VISIBLE) {
            return mediaBeanColorList;
        }
        if (mediaRecyclerTextureView.getVisibility() == View.VISIBLE) {
            return mediaBeanTextureList;
        }
        return mediaBeanList;
    }

    @Override
    public String toString() {
        // Prints only the main list's fields; the color and texture lists and adapters are left
        // out.
        return "MediaListFragment{" +
                ", mediaRecyclerView=" + mediaRecyclerView +
                ", mediaBeanList=" + mediaBeanList +
                ", handler=" + handler +
                ", fragmentListener=" + fragmentListener +
                ", mAdapter=" + mAdapter +
                ", projectSelectPath=" + projectSelectPath +
                ", decoration=" + decoration +
                ", gridlayoutManager=" + gridlayoutManager +
                '}';
    }


    @Override
    public void refreshSelectAll(int position) {

    }

    /**
     * Always returns false, so isSelectAll reports false for every folder.
     */
    public boolean calculationSelectAll(int position) {
        return false;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 个位数前补零
     */
    public String oneToTwo(int value) {
        if (value < 10) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    /**
     * Clears the selected flag on every item in all three lists whose path equals the given path,
     * and redraws each match. More than one match per list is cleared. TextUtils.equals treats two
     * nulls as equal, so a null path matches items with a null path.
     */
    public void removeSelectMediaList(String path) {
        try {

            // The size is read once per list before its loop, and each loop only flips flags, so
            // no items are added or removed while it runs.
            int size = mediaBeanList.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(mediaBeanList.get(i).getPath(), path)) {
                    mediaBeanList.get(i).setSelect(false);
                    if (mAdapter != null) {
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }

            int colorSize = mediaBeanColorList.size();
            for (int i = 0; i < colorSize; i++) {
                if (TextUtils.equals(mediaBeanColorList.get(i).getPath(), path)) {
                    mediaBeanColorList.get(i).setSelect(false);
                    if (mAdapterColor != null) {
                        mAdapterColor.notifyItemChanged(i);
                    }
                }
            }

            int textureSize = mediaBeanTextureList.size();
            for (int i = 0; i < textureSize; i++) {
                if (TextUtils.equals(mediaBeanTextureList.get(i).getPath(), path)) {
                    mediaBeanTextureList.get(i).setSelect(false);
                    if (mAdapterTexture != null) {
                        mAdapterTexture.notifyItemChanged(i);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public List<ViewLocationBean> getItemViewLocation() {
        List<ViewLocationBean> result = new ArrayList<>();

        if (mediaRecyclerView.getVisibility() == View.VISIBLE) {
            int count = gridlayoutManager.getItemCount();
            for (int i = 0; i < count; i++) {
                View view = gridlayoutManager.findViewByPosition(i);
                if (view != null) {
                    View imgView = view.findViewById(R.id.img_studio_icon);
                    int[] location = new int[2];
                    imgView.getLocationInWindow(location);
                    result.add(new ViewLocationBean(location[0], location[1], i));
                }
            }
        } else if (mediaRecyclerTextureView.getVisibility() == View.VISIBLE) {
            int count = gridlayoutManagerTexture.getItemCount();
            for (int i = 0; i < count; i++) {
                View view = gridlayoutManagerTexture.findViewByPosition(i);
                if (view != null) {
                    View imgView = view.findViewById(R.id.img_studio_icon);
                    int[] location = new int[2];
                    imgView.getLocationInWindow(location);
                    result.add(new ViewLocationBean(location[0], location[1], i));
                }
            }
        } else if (mediaRecyclerColorView.getVisibility() == View.VISIBLE) {
            int count = gridlayoutManagerColor.getItemCount();
            for (int i = 0; i < count; i++) {
                View view = gridlayoutManagerColor.findViewByPosition(i);
                if (view != null) {
                    View imgView = view.findViewById(R.id.img_studio_icon);
                    int[] location = new int[2];
                    imgView.getLocationInWindow(location);
                    result.add(new ViewLocationBean(location[0], location[1], i));
                }
            }
        }

        return result;
    }

    @Override
    public void stopRecyclerView() {
        // All three grids and the config context must exist, since the touch events go to every
        // grid.
        if (mediaRecyclerView != null && MediaFileConfig.context != null
                && mediaRecyclerColorView != null
                && mediaRecyclerTextureView != null) {

            int centerX = DensityUtil.getScreenWidth(MediaFileConfig.context) / 2;

            int centerY = DensityUtil.getScreenHeight(MediaFileConfig.context) / 2;


            // Builds a tap at the screen centre: a down and then an up 10 ms later, both in uptime
            // milliseconds as MotionEvent expects.
            long currentTime = SystemClock.uptimeMillis();
            MotionEvent motionDown = MotionEvent.obtain(currentTime, currentTime, MotionEvent.ACTION_DOWN, centerX, centerY, 0);
            long upTime = currentTime + 10;
            MotionEvent motionUp = MotionEvent.obtain(upTime, upTime, MotionEvent.ACTION_UP, centerX, centerY, 0);

            // The same two events go to all three grids, hidden ones included, so whichever one
            // the user sees gets them.
            mediaRecyclerView.onTouchEvent(motionDown);
            mediaRecyclerView.onTouchEvent(motionUp);

            mediaRecyclerColorView.onTouchEvent(motionDown);
            mediaRecyclerColorView.onTouchEvent(motionUp);

            mediaRecyclerTextureView.onTouchEvent(motionDown);
            mediaRecyclerTextureView.onTouchEvent(motionUp);

            // The events go back to the pool only after every grid has used them, so no grid may
            // keep a reference to them.
            motionDown.recycle();
            motionUp.recycle();
        }


    }

    /**
     * Name of the folder last applied by requestMediaFile, used to skip repeated requests for the
     * same folder.
     */
    private String lastFolderName = "";

    @Override
    public void requestMediaFile(MediaFolderBean folder) {
        if (TextUtils.equals(folder.getName(), lastFolderName)) {
            return;
        }
        try {
            if (TextUtils.equals(folder.getName(), getResources().getString(R.string.color))) {
                mediaRecyclerColorView.setVisibility(View.VISIBLE);
                mediaRecyclerTextureView.setVisibility(View.GONE);
                mediaRecyclerView.setVisibility(View.GONE);
            } else if (TextUtils.equals(folder.getName(), getResources().getString(R.string.textures))) {
                mediaRecyclerColorView.setVisibility(View.GONE);
                mediaRecyclerTextureView.setVisibility(View.VISIBLE);
                mediaRecyclerView.setVisibility(View.GONE);
            } else {
                mediaRecyclerColorView.setVisibility(View.GONE);
                mediaRecyclerTextureView.setVisibility(View.GONE);
                mediaRecyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // getResources throws when the fragment is not attached; the error is only printed.
            e.printStackTrace();
        }

        // Recorded even when the visibility change failed, so a retry with the same name is
        // skipped.
        lastFolderName = folder.getName();
    }

    @Override
    public List<MediaItemInfoHolder> getMediaBeanList() {
        List<MediaItemInfoHolder> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(mediaBeanList)) {
            result.addAll(mediaBeanList);
        }
        if (!CollectionUtils.isEmpty(mediaBeanColorList)) {
            result.addAll(mediaBeanColorList);
        }
        if (!CollectionUtils.isEmpty(mediaBeanTextureList)) {
            result.addAll(mediaBeanTextureList);
        }
        return result;
    }

    @Override
    public boolean isSelectAll(int folderIndex) {
        return calculationSelectAll(folderIndex);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void addVideoData(MediaItemInfoHolder e) {

    }

    @Override
    public void addImageData(MediaItemInfoHolder e) {

    }

    @Override
    public void notifyItemChanged(int position) {
        if(mAdapter != null){
            mAdapter.notifyItemChanged(position);
        }
        if(mAdapterColor != null){
            mAdapterColor.notifyItemChanged(position);
        }
        if(mAdapterTexture != null){
            mAdapterTexture.notifyItemChanged(position);
        }
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        if(mAdapter != null){
            mAdapter.notifyItemRangeChanged(positionStart, mAdapter.getItemCount());
        }
        if(mAdapterColor != null){
            mAdapterColor.notifyItemRangeChanged(positionStart, mAdapterColor.getItemCount());
        }
        if(mAdapterTexture != null){
            mAdapterTexture.notifyItemRangeChanged(positionStart, mAdapterTexture.getItemCount());
        }
    }

    @Override
    public void notifyAllSelectItemChanged() {
        if(mAdapter != null){
            for(MediaItemInfo e : SelectMediaAdapter.videoManageSelect){
                int index = mediaBeanList.indexOf(e);
                if (index >= 0) {
                    mAdapter.notifyItemChanged(index);
                }
            }
        }
        if(mAdapterColor != null){
            for(MediaItemInfo e : SelectMediaAdapter.videoManageSelect){
                int index = mediaBeanColorList.indexOf(e);
                if (index >= 0) {
                    mAdapterColor.notifyItemChanged(index);
                }
            }
        }
        if(mAdapterTexture != null){
            for(MediaItemInfo e : SelectMediaAdapter.videoManageSelect){
                int index = mediaBeanTextureList.indexOf(e);
                if (index >= 0) {
                    mAdapterTexture.notifyItemChanged(index);
                }
            }
        }
    }

    /**
     * Filled by the background load in initView and then only read for their result lists.
     */
    TransitionManager transitionManager;
    TextureColorManager textureColorManager;
    TextureManager textureManager;

    /**
     * Set first in onDestroy and read by the background load, which stops when it sees true.
     */
    boolean isDestroy;

    @Override
    public void onDestroy() {
        // Set before the handler is cleared, so a load that checks the flag afterwards stops
        // without posting new work.
        isDestroy = true;
        if (handler != null) {
            // Drops attach runnables that have been posted but not run, so none of them touches
            // the views after destruction.
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();

        if (downloadManager != null) {
            // Cancels the downloads of the shared manager given to the adapters.
            downloadManager.cancelAll();
        }

        if (mAdapter != null) {
            mAdapter.destroyViewHolder();
        }

        if(mAdapterColor != null){
            mAdapterColor.destroyViewHolder();
        }

        if(mAdapterTexture != null){
            mAdapterTexture.destroyViewHolder();
        }

        // Pairs with the register call in onCreate, so onEvent is not called after destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Attaches the main adapter when the page is first shown; it is null until the resources have
     * loaded, and initView attaches it then.
     */
    @Override
    public void lazyLoad() {

        // RecyclerView accepts a null adapter, which leaves the grid empty until initView attaches
        // the built one.
        mediaRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so events arrive even before onCreateView
        // has found the grids.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDownloadManager();
        // Both layouts must contain all three grid ids, since the lookups below use the same ids
        // for either one.
        View view = inflater.inflate(MediaFileConfig.IS_NEED_SHOW_HEADER ? R.layout.fmt_media_list_with_header : R.layout.fmt_media_list, container, false);
        mediaRecyclerView = view.findViewById(R.id.recycler_view);
        mediaRecyclerColorView = view.findViewById(R.id.recycler_color_view);
        mediaRecyclerTextureView = view.findViewById(R.id.recycler_texture_view);
        // Runs after the three grids are found, because initView checks the main grid and attaches
        // to all three.
        initView();

        return view;
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMaterialEvent event) {
        if (mediaRecyclerColorView.getVisibility() == View.VISIBLE) {
            mAdapterColor.notifyItemChanged(event.position);
        } else if (mediaRecyclerTextureView.getVisibility() == View.VISIBLE) {
            mAdapterTexture.notifyItemChanged(event.position);
        }
    }
}
