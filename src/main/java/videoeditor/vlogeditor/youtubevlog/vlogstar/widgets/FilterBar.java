/*
 * Bottom bar for picking a video filter: a ViewPager holds one page per filter group from
 * FilterItemMananger, each page a horizontal RecyclerView driven by its own FilterAdapter, and a
 * PagerSlidingTabStrip above it labels the pages with the group names. The full constructor first
 * finds which group and item hold the given GPUFilterType, stores that resource in the static
 * selectFilterRes and opens the pager on that group. Item taps go straight to the caller's
 * FilterAdapter.OnItemClickListener. An optional select-all row toggles a flag and reports it,
 * together with selectFilterRes, through SelectAllListener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FilterGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FilterItemMananger;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.FilterAdapter;

public class FilterBar extends FrameLayout {

    /**
     * Called on every tap of the select-all row; it must be set through setSelectAllListener
     * before the row can be tapped, because it is invoked without a null check.
     */
    private SelectAllListener selectAllListener;

    private ViewPager viewPager;
    private View btnBack;
    private LinearLayout selectVideo;
    private PagerSlidingTabStrip tab;
    private MyPagerAdapter myPagerAdapter;
    /**
     * Whether the chosen filter applies to every clip; flipped by the select-all row and mirrored
     * by the check image.
     */
    private boolean isSelectAllVideo = false;
    private  FilterAdapter.OnItemClickListener listener;
    /**
     * When true, the select-all row is hidden and setSelectAllVideo does nothing.
     */
    private boolean isOnePart;
    /**
     * Static, so it is shared by all FilterBar instances and keeps its previous value when a new
     * bar finds no matching filter type.
     */
    public static FilterRes selectFilterRes;
    /**
     * Index of the group holding the matched filter; it stays 0 when nothing matches and in the
     * XML constructors, so the pager then opens on the first group.
     */
    private int pagerPosition;
    private int itemPosition;

    public FilterBar(Context context, boolean isSelectAllVideo, boolean isOnePart, GPUFilterType type, FilterAdapter.OnItemClickListener listener) {
        super(context);
        this.listener = listener;
        this.isOnePart = isOnePart;
        this.isSelectAllVideo = isSelectAllVideo;

        // Scans every group and item with no early exit, so if the type appears more than once the
        // last match wins. Example: a match at group 2, item 5 sets pagerPosition 2 and
        // itemPosition 5. Every item is cast to FilterRes, so each group entry must be one.
        List<FilterGroupRes> lists = FilterItemMananger.getInstance(context).getResList();
        for(int i = 0; i < lists.size(); i++){
            for(int j = 0; j < lists.get(i).getResList().size(); j++){
                if(((FilterRes) lists.get(i).getResList().get(j)).getGpuFilterType() == type ){
                    selectFilterRes = (FilterRes) lists.get(i).getResList().get(j);
                    pagerPosition = i;
                    itemPosition = j;
                }
            }
        }

        // Runs after the fields above are assigned, because initLayout reads isOnePart,
        // isSelectAllVideo and pagerPosition.
        initLayout();
    }

    /**
     * Layout-inflated path: isOnePart and isSelectAllVideo stay false, so the select-all row is
     * shown unchecked, and the filter lists get a null item listener.
     */
    public FilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public FilterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        // Passing null still makes the bar clickable, so taps on its empty areas are consumed here
        // instead of reaching views behind it.
        setOnClickListener(null);

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this FrameLayout with attachToRoot true, so the findViewById calls below
        // search the inflated children.
        inflater.inflate(R.layout.layout_effect_filter_bar, this, true);

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        btnBack = findViewById(R.id.btn_back);

        selectVideo = (LinearLayout) findViewById(R.id.select_all_video);
        tab = findViewById(R.id.indicator);
        tab.setTypeface(VlogUApplication.TextFont, 0);
        tab.setTextColor(0xffb7b7b7);
        tab.setShouldExpand(true);
        tab.setTextSize(DensityUtil.sp2px(VlogUApplication.context,12));
        tab.setIndicatorWidth(DensityUtil.dip2px(VlogUApplication.context,30));
        myPagerAdapter = new MyPagerAdapter(getContext(), null);
        viewPager.setAdapter(myPagerAdapter);
        // Keeps up to 13 pages on each side of the current one instantiated, so those pages stay
        // in viewLists and are refreshed by notifyDataSetChanged.
        viewPager.setOffscreenPageLimit(13);
        tab.setViewPager(viewPager);

        if(isOnePart){
            selectVideo.setVisibility(GONE);
        }else{
            selectVideo.setVisibility(VISIBLE);
            // Toggles the flag, swaps the check image to match, then reports the new state with
            // the shared selectFilterRes.
            selectVideo.setOnClickListener(v -> {
                isSelectAllVideo = !isSelectAllVideo;
                ((ImageView)findViewById(R.id.img_effect_filter_select)).setImageResource(isSelectAllVideo? R.mipmap.img_choose : R.mipmap.img_notchoose);
                selectAllListener.onSelectAllListener(isSelectAllVideo, selectFilterRes);
            });

            ((ImageView)findViewById(R.id.img_effect_filter_select)).setImageResource(isSelectAllVideo? R.mipmap.img_choose : R.mipmap.img_notchoose);
        }
        // Done last, after the adapter and tab strip are bound, so the pager opens on the group
        // found by the constructor.
        viewPager.setCurrentItem(pagerPosition);
    }

    /**
     * Updates the flag and check image without calling selectAllListener; ignored when isOnePart
     * is true.
     */
    public void setSelectAllVideo(boolean selectAllVideo) {
        if(!isOnePart){
            isSelectAllVideo = selectAllVideo;
            ((ImageView)findViewById(R.id.img_effect_filter_select)).setImageResource(isSelectAllVideo? R.mipmap.img_choose : R.mipmap.img_notchoose);
        }
    }

    public boolean isSelectAllVideo() {
        return isSelectAllVideo;
    }

    /**
     * Refreshes the pager and, through MyPagerAdapter, the FilterAdapter of every live page.
     */
    public void notifyDataSetChanged() {
        if (myPagerAdapter != null) {
            myPagerAdapter.notifyDataSetChanged();
        }
    }

    public void setBackOnClickListener(OnClickListener clickListener) {
        btnBack.setOnClickListener(clickListener);
    }

    public void setSelectAllListener(SelectAllListener selectAllListener) {
        this.selectAllListener = selectAllListener;
    }

    public interface SelectAllListener {
        void onSelectAllListener(boolean isSelectAllVideo, WBRes wbRes);
    }

    /**
     * Pager adapter with one page per FilterGroupRes; it also gives the tab strip a label string
     * per page through IconTabProvider.
     */
    public class MyPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

        private Context mContext;
        private List<FilterGroupRes> mData;
        /**
         * Pages currently instantiated, added in instantiateItem and removed in destroyItem, kept
         * in creation order rather than pager order.
         */
        private List<View> viewLists;

        public MyPagerAdapter(Context context, List<String> pathList) {
            mContext = context;
            mData = new ArrayList<>();
            mData = FilterItemMananger.getInstance(mContext).getResList();
            viewLists = new ArrayList<>();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // matches it.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the page from viewLists stops notifyDataSetChanged from touching the
            // adapter of a page that is no longer attached.
            viewLists.remove(object);
            container.removeView((View) object);
        }


        @Override
        public String getPageIconResString(int position) {
            return this.mData.get(position).getName();
        }

        @Override
        public Bitmap getPageIconResBitmap(int position) {
            return null;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout = View.inflate(mContext, R.layout.layout_filter_bar_item, null);
            RecyclerView listView = (RecyclerView) layout.findViewById(R.id.filter_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            listView.setLayoutManager(layoutManager);
            FilterAdapter adapter = new FilterAdapter(getContext(), mData.get(position),false);
            adapter.setOnItemClickListener(listener);
            listView.setAdapter(adapter);
            // The adapter is stored as the page's tag so notifyDataSetChanged can reach it without
            // searching the page's views.
            layout.setTag(adapter);
            viewLists.add(layout);
            container.addView(layout);

            return layout;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Each entry must carry its FilterAdapter as tag, as set in instantiateItem, or the
            // cast fails.
            for (int i = 0; i < viewLists.size(); i++) {
                ((FilterAdapter) viewLists.get(i).getTag()).notifyDataSetChanged();
            }
        }

        /**
         * page is an index into viewLists, not a pager position; it must be below the number of
         * live pages or the lookup throws IndexOutOfBoundsException.
         */
        public void scrollToPosition(int page, int postion){
            RecyclerView listView = (RecyclerView) viewLists.get(page).findViewById(R.id.filter_list);
            listView.scrollToPosition(postion);
        }
    }
}
