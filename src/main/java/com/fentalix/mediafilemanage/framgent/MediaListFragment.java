/*
 * Shows a folder's media items in a three-column grid with date group headers, loading the items
 * on a TaskExecutor thread and publishing them on the main thread through a Handler. onCreateView
 * must run first: it creates the handler and the views, builds the adapter and the two header
 * decorations in initView, and then posts the first load. requestMediaFile fetches, wraps, marks
 * and date-stamps the items in the background, then swaps them into the shared mediaBeanList.
 * Selection flags mirror the static SelectMediaAdapter.videoManageSelect list and
 * projectSelectPath. calculationSelectAll turns them into a per-group title state that sets the
 * header text alpha. isDestroy, set in onDestroy, is checked between stages so a load that
 * finishes late is dropped.
 */
package com.fentalix.mediafilemanage.framgent;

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

import com.fentalix.mediafilemanage.MediaFileConfig;
import com.fentalix.mediafilemanage.R;
import com.fentalix.mediafilemanage.VideoManageActivity;
import com.fentalix.mediafilemanage.adapter.MediaAdapter;
import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;
import com.fentalix.mediafilemanage.bean.MediaFolderBean;
import com.fentalix.mediafilemanage.bean.ViewLocationBean;
import com.fentalix.mediafilemanage.decoration.SectionDecoration;
import com.fentalix.mediafilemanage.decoration.base.GalleryDecoration;
import com.fentalix.mediafilemanage.decoration.base.GalleryYearDecoration;
import com.fentalix.mediafilemanage.decoration.base.OnGroupClickListener;
import com.fentalix.mediafilemanage.utils.MediaInfoProvider;
import com.fentalix.mediafilemanage.utils.MyGridLayoutManager;
import com.fentalix.mediafilemanage.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mobi.alriro.ffplayerlib.core.MediaItemInfo;

import utils.TaskExecutor;
import utils.DensityUtil;

/**
 * The overridden load, add, notify and selection methods come from its supertypes, so a host can
 * drive this grid through those types.
 */
public class MediaListFragment extends LazyLoadFragment {
    private static final String TAG = "MediaListFragment";
    /**
     * Argument keys read in onCreate. When arguments exist but a key is missing, the default is
     * false, so isALL only stays true when there are no arguments at all.
     */
    public static final String MEDIA_LIST_TYPE_KEY = "media_list_type_key";
    public static final String IS_VIDEO_TYPE_KEY = "is_video_type_key";

    //是否显示全部文件
    public boolean isALL = true;
    /**
     * Only consulted when isALL is false: it picks the folder's video list over its image list.
     */
    public boolean isVideo = false;
    TextView tvEmpty;
    MyRecyclerView mediaRecyclerView;
    /**
     * Handed to MediaAdapter in initView and read by position from both header listeners. It is
     * cleared and refilled in place rather than reassigned, so the adapter and decorations keep
     * seeing the same instance.
     */
    List<MediaItemInfoHolder> mediaBeanList;
    /**
     * Bound to the main looper in onCreateView; onDestroy removes every pending callback on it.
     */
    private Handler handler;
    private MediaListFragmentListener fragmentListener;
    //RecycleView的适配器
    MediaAdapter mAdapter;
    /**
     * Paths already added to a project; loading flags any item with an equal path through
     * setAddProject(true).
     */
    private List<String> projectSelectPath;
    /**
     * Supplied by newInstance; requestMediaFile creates its own executor when this is null.
     */
    private TaskExecutor disposeTack;
    private GalleryYearDecoration yearDecoration;
    private GalleryDecoration decoration;
    private MyGridLayoutManager gridlayoutManager;
    //是否停止请求数据
    boolean isDestroy;
    /**
     * Folder whose contents are shown. It starts as an empty MediaFolderBean in onCreateView, and
     * the background load replaces it with the folder it was given; refreshData reloads whatever
     * it holds.
     */
    public MediaFolderBean selectFolder;

    /**
     * Supplied by the host activity's getMediaListener. initView falls back to a no-op
     * implementation when the host provides none.
     */
    public interface MediaListFragmentListener {
        /**
         * 媒体文件的封面item的点击
         */
        void onItemClick(View view, MediaItemInfoHolder mediaBean, int position);

        /**
         * 媒体文件的长按
         */
        void onItemLongClick(View view, int position);

        /**
         * 点击分组头部
         */
        void onHeadItemClick(int position);
    }

    /**
     * Both values are kept only in fields, not in the arguments Bundle that onCreate reads.
     */
    public static MediaListFragment newInstance(List<String> projectSelectPath, TaskExecutor disposeTack) {
        MediaListFragment fragment = new MediaListFragment();
        fragment.disposeTack = disposeTack;
        fragment.projectSelectPath = projectSelectPath;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments the field defaults stay in place: isALL true and isVideo false.
        if (getArguments() != null) {
            isALL = getArguments().getBoolean(MEDIA_LIST_TYPE_KEY, false);
            isVideo = getArguments().getBoolean(IS_VIDEO_TYPE_KEY, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId;
        // Both layouts must contain the tv_empty and recycler_view ids looked up below.
        if (MediaFileConfig.IS_NEED_SHOW_HEADER) {
            layoutId = R.layout.fmt_media_list_with_header;
        } else {
            layoutId = R.layout.fmt_media_list;
        }
        // Created before the post on the next lines, which relies on it.
        handler = new Handler(Looper.getMainLooper());
        View view = inflater.inflate(layoutId, container, false);
        tvEmpty = view.findViewById(R.id.tv_empty);
        mediaRecyclerView = view.findViewById(R.id.recycler_view);
        // A fresh, empty folder each time the view is built, so the first load uses that empty
        // folder's path.
        selectFolder = new MediaFolderBean();
        initView();
        // Posted rather than called directly, so the load starts on a later main-loop pass, after
        // onCreateView has returned the view.
        handler.post(() -> requestMediaFile(MediaListFragment.this.selectFolder));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Set before the callbacks are removed, so an executor task that is already running also
        // sees it and stops.
        isDestroy = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Pads to two digits: 3 gives "03", 12 gives "12". The padded strings are the month and day
     * keys used for grouping.
     */
    public String oneToTwo(int time) {
        if (time < 10) return "0" + time;
        else return String.valueOf(time);
    }

    @Override
    public void requestMediaFile(MediaFolderBean mediaFolder) {
        // Does nothing until initView has created mAdapter and while the activity is alive;
        // selectFolder then keeps its previous value.
        if (mediaRecyclerView == null || mAdapter == null || getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        // Touch is disabled here with isALL as the second argument and re-enabled in the posted
        // runnable once the new list is in place.
        mediaRecyclerView.setCanTouch(false, isALL);
        // The old items are dropped at once, so the grid is empty while the new folder loads.
        mediaBeanList.clear();
        mAdapter.notifyDataSetChanged();
        if (disposeTack == null) {
            disposeTack = new TaskExecutor();
        }
        // Everything up to the handler post runs on the executor thread. It builds a private
        // loadedBeanList, so the shared list is only changed in the posted runnable.
        disposeTack.execute(() -> {
            if (isDestroy) {
                return;
            }
            List<MediaItemInfoHolder> loadedBeanList = new ArrayList<>();
            List<MediaItemInfo> allList;
            // isALL loads all media for the path; otherwise isVideo chooses between the folder's
            // videos and its images. A null result gives an empty list.
            if (isALL) {
                allList = MediaInfoProvider.getAllMedia(mediaFolder.getPath());
            } else {
                if (isVideo) {
                    allList = MediaInfoProvider.getVideoList(mediaFolder.getPath());
                } else {
                    allList = MediaInfoProvider.getImageListForFolder(mediaFolder.getPath());
                }
            }
            if (isDestroy) {
                return;
            }
            if (allList != null) {
                for (MediaItemInfo mediaItemInfo : allList) {
                    loadedBeanList.add(new MediaItemInfoHolder(mediaItemInfo));
                }
            }
            // Updated before the items are marked, so refreshData called from here on reloads this
            // folder even before the result is posted.
            selectFolder = mediaFolder;
            for (MediaItemInfoHolder mediaBean : loadedBeanList) {
                if (isDestroy) {
                    return;
                }
                // Each item is compared by path with every project path and every entry in the
                // static selection list. Matches set the flags; other items keep the values they
                // were constructed with.
                if (mediaBean != null && projectSelectPath != null) {
                    for (String project : projectSelectPath) {
                        if (TextUtils.equals(mediaBean.getPath(), project)) {
                            mediaBean.setAddProject(true);
                        }
                    }
                }

                for (MediaItemInfoHolder selected : SelectMediaAdapter.videoManageSelect) {
                    if (selected != null && mediaBean != null)
                        if (TextUtils.equals(mediaBean.getPath(), selected.getPath())) {
                            mediaBean.setSelect(true);
                        }
                }
            }

            for (int i = 0; i < loadedBeanList.size(); i++) {
                // addedTime is parsed as epoch milliseconds for Date(long) and split in the
                // default time zone. Calendar.MONTH is zero-based, so March, stored as 2, becomes
                // 3 and then "03".
                Calendar calendar = Calendar.getInstance();
                String addedTime = loadedBeanList.get(i).getAddedTime();
                // An empty time becomes 0, the epoch. A non-empty value that is not numeric makes
                // Long.parseLong throw inside the executor task, so nothing is posted.
                if (TextUtils.isEmpty(addedTime)) {
                    addedTime = "0";
                }
                calendar.setTime(new Date(Long.parseLong(addedTime)));
                int y = calendar.get(Calendar.YEAR);
                int m = calendar.get(Calendar.MONTH) + 1;
                int d = calendar.get(Calendar.DATE);
                // The date string is the day-group key and the month string is the month-group
                // key, both used by the decorations and calculationSelectAll.
                loadedBeanList.get(i).setDate(y + "." + oneToTwo(m) + "." + oneToTwo(d));
                loadedBeanList.get(i).setYear(y + "");
                loadedBeanList.get(i).setMonth(oneToTwo(m));
                loadedBeanList.get(i).setDay(oneToTwo(d));
                if (isDestroy) {
                    return;
                }
            }
            // The list is filled and the adapter notified inside the posted runnable, on the main
            // thread.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity or the views may have gone during the background load, so
                        // the same guard is repeated on the main thread.
                        if (mediaRecyclerView == null || mAdapter == null || getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                            return;
                        }
                        if (isDestroy) {
                            return;
                        }
                        // Contents are swapped in place, so the adapter's reference stays valid.
                        mediaBeanList.clear();
                        mediaBeanList.addAll(loadedBeanList);
                        mAdapter.hideAllIconImage();
                        // Scroll position, scrolled offset and recycled views are reset, so the
                        // new folder starts at the top without reusing views cached from the
                        // previous one.
                        mediaRecyclerView.scrollToPosition(0);
                        mediaRecyclerView.getRecycledViewPool().clear();
                        mediaRecyclerView.resetScrolledY();
                        if (mediaBeanList == null || mediaBeanList.size() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            tvEmpty.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Touch is re-enabled with isALL || isVideo as the second argument, not
                        // the isALL passed when it was disabled.
                        mediaRecyclerView.setCanTouch(true, isALL || isVideo);
                    }
                });
            }
        });
    }

    /**
     * Builds the listener, the adapter, the day and year header decorations and the grid. It
     * returns early when there is no recycler view, which leaves mAdapter null, so
     * requestMediaFile does nothing afterwards.
     */
    private void initView() {
        if (mediaRecyclerView == null) return;
        mediaBeanList = new ArrayList<>();
        if (isALL) {
            tvEmpty.setText(R.string.no_videos_yet);
        } else {
            tvEmpty.setText(R.string.no_image_yet);
        }
        // Both checks run, so a host that is both types ends up with the MediaClickGet listener.
        if (getActivity() instanceof VideoManageActivity) {
            fragmentListener = ((VideoManageActivity) getActivity()).getMediaListener();
        }
        if (getActivity() instanceof MediaClickGet) {
            fragmentListener = ((MediaClickGet) getActivity()).getMediaListener();
        }
        // Gives the adapter a non-null listener even when the host supplies none.
        if (fragmentListener == null) fragmentListener = new MediaListFragmentListener() {
            @Override
            public void onItemClick(View itemView, MediaItemInfoHolder mediaBean, int position) {

            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }

            @Override
            public void onHeadItemClick(int position) {
            }
        };
        // Cell size is one third of the screen width, matching the three spans of the grid manager
        // created below.
        mAdapter = new MediaAdapter(mediaBeanList, getContext(), fragmentListener, DensityUtil.getScreenWidth(MediaFileConfig.context) / 3);
        // Day-level header source: getGroupName gives each position's key, and getGroupView builds
        // the header for that position.
        final GalleryDecoration.GalleryGroupListener groupListener = new GalleryDecoration.GalleryGroupListener() {

            @Override
            public View getGroupView(int position) {
                // Positions past the end of the list get no header view.
                if (mediaBeanList.size() > position) {
                    View view = getLayoutInflater().inflate(R.layout.item_group, null, false);
                    view.findViewById(R.id.btn_item_head_time).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    LinearLayout ll = view.findViewById(R.id.ll);
                    TextView monthText = view.findViewById(R.id.tv_month);
                    TextView dayText = view.findViewById(R.id.tv_day);
                    // The month key is converted to an index: "03" drops the leading zero and
                    // becomes 3, giving monthString[2], "Mar"; "12" gives "Dec".
                    String[] monthString = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
                    String monthBefore = mediaBeanList.get(position).getMonth();
                    int month;
                    if (monthBefore != null && monthBefore.substring(0, 1).equals("0")) {
                        month = Integer.valueOf(monthBefore.substring(1));
                    } else {
                        month = Integer.valueOf(monthBefore);
                    }
                    monthText.setText(monthString[month - 1]);
                    monthText.setTypeface(MediaFileConfig.TextFont);
                    dayText.setText(mediaBeanList.get(position).getDay());
                    dayText.setTypeface(MediaFileConfig.TextFont);
                    // In month mode the day header's texts are hidden, and the year decoration
                    // shows the month instead.
                    if (MediaFileConfig.SHOW_RESOURCE_BY_MONTH) {
                        ll.setVisibility(View.GONE);
                        dayText.setVisibility(View.GONE);
                        monthText.setVisibility(View.GONE);
                    } else {
                        ll.setVisibility(View.VISIBLE);
                        dayText.setVisibility(View.VISIBLE);
                        monthText.setVisibility(View.VISIBLE);
                    }
                    // Sets the initial alpha from the title state stored by calculationSelectAll.
                    updateSelectState(view, position);
                    return view;
                } else {
                    return null;
                }
            }

            @Override
            public String getGroupName(int position) {
                // The key is the month string in month mode and the full date otherwise. Adjacent
                // positions with equal keys share one header.
                if (mediaBeanList.size() > position) {
                    if (MediaFileConfig.SHOW_RESOURCE_BY_MONTH) {
                        return mediaBeanList.get(position).getMonth();
                    } else {
                        return mediaBeanList.get(position).getDate();
                    }
                } else {
                    return null;
                }
            }

            @Override
            public void onBindView(View view, int position) {
                if (mediaBeanList.size() > position) {
                    updateSelectState(view, position);
                }
            }

            // Title state 0, 1 or 2 maps to alpha 0.4, 0.75 or 1.0; any other value leaves the
            // alpha unchanged.
            private void updateSelectState(View view, int position) {
                TextView monthText = view.findViewById(R.id.tv_month);
                TextView dayText = view.findViewById(R.id.tv_day);
                if (mediaBeanList.get(position).getTitleState() == 0) {
                    monthText.setAlpha(0.4f);
                    dayText.setAlpha(0.4f);
                } else if (mediaBeanList.get(position).getTitleState() == 1) {
                    monthText.setAlpha(0.75f);
                    dayText.setAlpha(0.75f);
                } else if (mediaBeanList.get(position).getTitleState() == 2) {
                    monthText.setAlpha(1.0f);
                    dayText.setAlpha(1f);
                }
            }
        };

        final int groupHeight;
        // The outer header is 27dp tall in month mode and 80dp otherwise.
        if (MediaFileConfig.SHOW_RESOURCE_BY_MONTH) {
            groupHeight = DensityUtil.dip2px(getContext(), 27f);
        } else {
            groupHeight = DensityUtil.dip2px(getContext(), 80f);
        }
        yearDecoration = GalleryYearDecoration.Builder
                .init(new SectionDecoration.PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // The key is the year when IS_SINGLE_YEAR_DECORATION is set, else the
                        // month string, so outer headers split by year or by month.
                        if (mediaBeanList.size() > position) {
                            if (MediaFileConfig.IS_SINGLE_YEAR_DECORATION) {
                                return mediaBeanList.get(position).getYear();
                            } else {
                                return mediaBeanList.get(position).getMonth();
                            }
                        } else {
                            return null;
                        }
                    }

                    @Override
                    public View getGroupView(int position) {
                        if (mediaBeanList.size() > position) {
                            View view = getLayoutInflater().inflate(R.layout.item_group_year, null, false);
                            TextView yearText = view.findViewById(R.id.tv_year);
                            TextView monthText = view.findViewById(R.id.tv_month);
                            yearText.setTypeface(MediaFileConfig.HomeFont);
                            monthText.setTypeface(MediaFileConfig.TextFont);
                            if (MediaFileConfig.SHOW_RESOURCE_BY_MONTH) {
                                monthText.setVisibility(View.VISIBLE);
                                yearText.setVisibility(View.GONE);
                                // The stored month is already padded, so "03" parses to 3 and is
                                // padded back to "03", giving text such as year + ".03".
                                int month = Integer.parseInt(mediaBeanList.get(position).getMonth());
                                String monthStr;
                                if (month < 10) {
                                    monthStr = new StringBuffer().append("0").append(month).toString();
                                } else {
                                    monthStr = String.valueOf(month);
                                }
                                monthText.setText(new StringBuffer().append(mediaBeanList.get(position).getYear()).append(".").append(monthStr).toString());
                            } else {
                                monthText.setVisibility(View.GONE);
                                yearText.setVisibility(View.VISIBLE);
                                yearText.setText(mediaBeanList.get(position).getYear());
                                yearText.setTypeface(MediaFileConfig.TextFont);
                            }
                            return view;
                        } else {
                            return null;
                        }
                    }
                })
                .setGroupHeight(groupHeight)
                .build();
        // The day headers nest the year decoration and are 60dp tall. Caching is on, so the
        // add*Data methods call clearCache after changing the list.
        decoration = GalleryDecoration.Builder
                .init(groupListener)
                .setYearDecoration(yearDecoration)
                .setGroupHeight(DensityUtil.dip2px(getContext(), 60f))
                .setCacheEnable(true)
                .setOnClickListener(new OnGroupClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                        // Only clicks on the header's time button reach onHeadItemClick.
                        if (fragmentListener != null & id == R.id.btn_item_head_time) {
                            fragmentListener.onHeadItemClick(position);
                        }
                    }
                })
                .build();
        gridlayoutManager = new MyGridLayoutManager(getContext(), 3);
        // Receives the recycler and the three-span manager before the manager is attached.
        decoration.resetSpan(mediaRecyclerView, gridlayoutManager);
        mediaRecyclerView.setLayoutManager(gridlayoutManager);
        mediaRecyclerView.addItemDecoration(decoration);
        mediaRecyclerView.setAdapter(mAdapter);
        ((SimpleItemAnimator) mediaRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * 添加媒体文件
     */
    @Override
    public void addImageData(final MediaItemInfoHolder mediaBean) {
        // Marks the item selected and stamps it with the current local date from
        // Calendar.getInstance(). It is then inserted at the top, or the index of an existing item
        // with the same path is used.
        if (mediaBean == null) {
            return;
        }
        mediaBean.setSelect(true);
        Calendar calendar = Calendar.getInstance();
        String addedTime = mediaBean.getAddedTime();
        if (TextUtils.isEmpty(addedTime)) {
            addedTime = "0";
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        mediaBean.setDate(year + "." + oneToTwo(month) + "." + oneToTwo(day));
        mediaBean.setYear(year + "");
        mediaBean.setMonth(oneToTwo(month));
        mediaBean.setDay(oneToTwo(day));
        // Unless the list already holds at least one item, the item is only stamped and never
        // added or shown.
        if (mediaBeanList != null && mediaBeanList.size() >= 1) {
            int position = 0;
            int id = -1;
            // Scans the whole list, so with duplicate paths the last match decides the index.
            for (int i = 0; i < mediaBeanList.size(); i++) {
                if (TextUtils.equals(mediaBeanList.get(i).getPath(), mediaBean.getPath())) {
                    id = i;
                }
            }
            // A new item goes to index 0 and position stays 0; an existing item keeps its index
            // and is not added again.
            if (id < 0) {
                mediaBeanList.add(0, mediaBean);
                mAdapter.notifyItemInserted(0);
            } else {
                position = id;
            }
            // Group states are recomputed for the group at position, the header cache is dropped
            // so headers are redrawn, and cells from position to the last index are rebound. For
            // position 2 in a list of 10, that is a count of 8.
            refreshSelectAll(position);
            decoration.clearCache();
            notifyItemRangeChanged(position, mediaBeanList.size() - 1);
        }
    }

    @Override
    public void addVideoData(MediaItemInfoHolder mediaBean) {
        if (mediaBean == null) {
            return;
        }
        mediaBean.setSelect(true);
        Calendar calendar = Calendar.getInstance();
        String addedTime = mediaBean.getAddedTime();
        if (TextUtils.isEmpty(addedTime)) {
            addedTime = "0";
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        mediaBean.setDate(year + "." + oneToTwo(month) + "." + oneToTwo(day));
        mediaBean.setYear(year + "");
        mediaBean.setMonth(oneToTwo(month));
        mediaBean.setDay(oneToTwo(day));
        if (mediaBeanList != null && mediaBeanList.size() >= 1) {
            int position = 0;
            int id = -1;
            for (int i = 0; i < mediaBeanList.size(); i++) {
                if (TextUtils.equals(mediaBeanList.get(i).getPath(), mediaBean.getPath())) {
                    id = i;
                }
            }
            if (id < 0) {
                mediaBeanList.add(0, mediaBean);
                mAdapter.notifyItemInserted(0);
            } else {
                position = id;
            }
            refreshSelectAll(position);
            decoration.clearCache();
            notifyItemRangeChanged(position, mediaBeanList.size() - 1);
        }
    }

    @Override
    public void notifyItemChanged(int position) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * 刷新
     */
    @Override
    public void notifyItemRangeChanged(int startPosition, int endPosition) {
        // endPosition is inclusive, so the count is end − start + 1; for start 0 and end 4 that is
        // 5 items.
        if (mAdapter != null) {
            mAdapter.notifyItemRangeChanged(startPosition, endPosition - startPosition + 1);
        }
    }

    /**
     * 刷新所有被选中的条目
     */
    @Override
    public void notifyAllSelectItemChanged() {
        if (mAdapter == null) {
            return;
        }
        // Each selected holder is looked up with indexOf, which uses equals, whereas
        // refreshSelectData matches by path.
        for (MediaItemInfo mediaItemInfoHolder : SelectMediaAdapter.videoManageSelect) {
            int position = mediaBeanList.indexOf(mediaItemInfoHolder);
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public List<MediaItemInfoHolder> getMediaBeanList() {
        // Returns the live list rather than a copy; before initView runs, a new empty list is
        // returned.
        return mediaBeanList == null ? new ArrayList<>() : mediaBeanList;
    }


    @Override
    public void refreshData() {
        // Reloads selectFolder, which is the empty folder from onCreateView until a load has run.
        requestMediaFile(selectFolder);
    }

    /**
     * 计算选中或者未选中
     */
    public boolean calculationSelectAll(int position) {
        // Counts the items sharing the group key of position, gives every one of them the same
        // title state, and returns whether all of them are selected. A list with one item or none
        // returns false and changes no state.
        if (mediaBeanList == null || mediaBeanList.size() <= 1) {
            return false;
        }
        // position must be a valid index; the key is the month in month mode and the full date
        // otherwise.
        String date = MediaFileConfig.SHOW_RESOURCE_BY_MONTH ? mediaBeanList.get(position).getMonth() : mediaBeanList.get(position).getDate();
        boolean allSelected = true;
        int allSum = 0;
        // For 4 items in the group with 1 selected, allSum is 4 and unselectedSum is 3, so every
        // member gets state 1. State 0 means none are selected, and state 2 means all are.
        int unselectedSum = 0;
        for (MediaItemInfoHolder bean : mediaBeanList) {
            if (TextUtils.equals(date, MediaFileConfig.SHOW_RESOURCE_BY_MONTH ? bean.getMonth() : bean.getDate())) {
                allSum = allSum + 1;
                if (!bean.isSelect()) {
                    allSelected = false;
                    unselectedSum = unselectedSum + 1;
                }
            }
        }
        // A second pass is needed because each member's state depends on the totals counted over
        // the whole group.
        for (MediaItemInfoHolder bean : mediaBeanList) {
            if (TextUtils.equals(date, MediaFileConfig.SHOW_RESOURCE_BY_MONTH ? bean.getMonth() : bean.getDate())) {
                if (allSum == unselectedSum) {
                    bean.setTitleState(0);
                } else if (allSelected) {
                    bean.setTitleState(2);
                } else {
                    bean.setTitleState(1);
                }
            }
        }
        // The item at position always matches its own key, so allSum is at least 1 here.
        return allSelected;
    }

    @Override
    public boolean isSelectAll(int position) {
        // Both wrappers run the same calculation; only isSelectAll passes its result on.
        return calculationSelectAll(position);
    }

    @Override
    public void refreshSelectAll(int position) {
        calculationSelectAll(position);
    }

    @Override
    public void stopRecyclerView() {
        if (mediaRecyclerView == null) {
            return;
        }
        if (MediaFileConfig.context == null) {
            return;
        }
        int x = DensityUtil.getScreenWidth(MediaFileConfig.context) / 2;
        int y = DensityUtil.getScreenHeight(MediaFileConfig.context) / 2;
        long time = SystemClock.uptimeMillis();
        final MotionEvent downEvent = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        final MotionEvent upEvent = MotionEvent.obtain(time + 10, time + 10, MotionEvent.ACTION_UP, x, y, 0);
        mediaRecyclerView.onTouchEvent(downEvent);
        mediaRecyclerView.onTouchEvent(upEvent);
        // The events are returned to the MotionEvent pool after use and are not touched again.
        downEvent.recycle();
        upEvent.recycle();
    }

    /**
     * Each item's select flag is set from whether its path appears in the static selection list.
     * Cells are rebound when an item is selected or when a selected item is cleared, and the group
     * state is recomputed for every index.
     */
    public void refreshSelectData() {
        if (mediaBeanList != null) {
            for (int j = 0; j < mediaBeanList.size(); j++) {
                boolean isSelect = false;
                for (MediaItemInfo mediaItemInfoHolder : SelectMediaAdapter.videoManageSelect) {
                    if (mediaBeanList.get(j).getPath().equals(mediaItemInfoHolder.getPath())) {
                        isSelect = true;
                        break;
                    }
                }
                if (isSelect) {
                    mediaBeanList.get(j).setSelect(true);
                    mAdapter.notifyItemChanged(j);
                } else if (mediaBeanList.get(j).isSelect()) {
                    mediaBeanList.get(j).setSelect(false);
                    mAdapter.notifyItemChanged(j);
                }
                calculationSelectAll(j);
            }
        }
    }

    @Override
    public String toString() {
        return "MediaListFragment{" +
                "isVideo=" + isALL +
                ", tvEmpty=" + tvEmpty +
                ", mediaRecyclerView=" + mediaRecyclerView +
                ", mediaBeanList=" + mediaBeanList +
                ", handler=" + handler +
                ", fragmentListener=" + fragmentListener +
                ", mAdapter=" + mAdapter +
                ", projectSelectPath=" + projectSelectPath +
                ", yearDecoration=" + yearDecoration +
                ", decoration=" + decoration +
                ", gridlayoutManager=" + gridlayoutManager +
                ", selectFolder=" + selectFolder +
                '}';
    }

    @Override
    public List<ViewLocationBean> getItemViewLocation() {
        List<ViewLocationBean> list = new ArrayList<>();
        if (mAdapter == null || gridlayoutManager == null) {
            return list;
        }
        for (int position = 0; position < mAdapter.getItemCount(); position++) {
            View itemView = gridlayoutManager.findViewByPosition(position);
            if (itemView != null) {
                View videoParentLayout = itemView.findViewById(R.id.img_studio_icon);
                int[] locations = new int[2];
                videoParentLayout.getLocationInWindow(locations);
                //locations[0]为x，locations[1]为y
                list.add(new ViewLocationBean(locations[0], locations[1], position));
            }
        }
        return list;
    }


}
