/*
 * Serves a fixed list of pre-built page views to a ViewPager, attaching a view to the container
 * when its page is created and detaching it when the page is destroyed. Each page's key object is
 * the view itself, which is why isViewFromObject compares by identity. Titles come from two string
 * resources, so only the first two pages have titles.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class LibraryPagerAdapter extends PagerAdapter {

    private List<View> pageViews;
    private List<String> pageTitles;

    public LibraryPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
        this.pageTitles = new ArrayList<>();
        // Title index follows page index: the library title for page 0, the user's musics for page
        // 1.
        pageTitles.add(VlogUApplication.context.getString(R.string.music_library));
        pageTitles.add(VlogUApplication.context.getString(R.string.my_musics));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(pageViews.get(position));
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        // Returns the same view it attached, making the view its own page key.
        return pageViews.get(position);
    }
}
