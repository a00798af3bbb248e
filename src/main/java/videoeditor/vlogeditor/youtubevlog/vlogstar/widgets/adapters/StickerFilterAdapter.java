/*
 * Backs a ViewPager with one page per filter group, each page being a horizontal RecyclerView
 * driven by its own FilterAdapter that shares the same SelectedInfo. instantiateItem builds pages
 * and keeps them in the views list until destroyItem drops them, and each page view carries its
 * FilterAdapter as its tag. notifyDataSetChanged uses that tag to refresh the list inside every
 * live page as well as the pager. The tab strip gets each group's name as its title.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import com.fentalix.onlinemusic.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FilterGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.SelectedInfo;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.PagerSlidingTabStrip;

public class StickerFilterAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabTitleProvider {

	/**
	 * Untyped list whose elements are cast to FilterGroupRes when a page is built or titled.
	 */
	private List groups;
	/**
	 * Page views currently attached to the pager; destroyed pages are removed, so refreshes skip
	 * them.
	 */
	private List<View> views = new ArrayList<>();
	private SelectedInfo selectedInfo;
	private Context context;

	public StickerFilterAdapter(Context context, List groups, SelectedInfo selectedInfo) {
		this.context = context;
		this.groups = groups;
		this.selectedInfo = selectedInfo;
	}

	/**
	 * getItemPosition is not overridden, so the pager keeps existing pages on a refresh; each live
	 * page's inner list is therefore refreshed directly through the adapter in its tag.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		for(int i = 0; i < views.size(); i++) {
			FilterAdapter filterAdapter = (FilterAdapter) views.get(i).getTag();
			filterAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		// instantiateItem returns the page view itself, so identity is enough to match them.
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without a parent; the view is attached to the container further down.
		View view = View.inflate(container.getContext(), R.layout.layout_filter_list_view, null);
		RecyclerView recyclerView = view.findViewById(R.id.recyclerview);

		final LinearLayoutManager staggeredGridLayoutManager = new LinearLayoutManager(container.getContext());
		staggeredGridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

		recyclerView.setLayoutManager(staggeredGridLayoutManager);

		FilterAdapter adapter = new FilterAdapter(context, (FilterGroupRes) groups.get(position), selectedInfo);
		// Pages are built with no item listener on their FilterAdapter.
		adapter.setListener(null);
		recyclerView.setAdapter(adapter);
		// notifyDataSetChanged reads this tag back to reach the page's adapter.
		view.setTag(adapter);
		views.add(view);
		container.addView(view);
		return view;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		views.remove(object);
		container.removeView((View) object);
	}

	@Override
	public Bitmap getPageIconResBitmap(int position) {
		// Tabs show text only; no icon bitmap is supplied.
		return null;
	}

	@Override
	public String getTabTitle(int position) {
		return ((FilterGroupRes) groups.get(position)).getName();
	}
}
