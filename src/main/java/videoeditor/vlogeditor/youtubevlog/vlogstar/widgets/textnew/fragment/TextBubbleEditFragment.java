/*
 * Shows six bubble categories as tabs over a ViewPager2 whose pages come from a static fragments
 * list indexed by position. Tab views are custom, and the page callback restyles them on
 * selection. The same callback passes edge swipes to an outer ViewPager2 in the activity: a
 * settled swipe that leaves the inner page unchanged on the first or last page moves the outer
 * pager back or forward. onDestroy detaches the mediator and unregisters the callback when they
 * exist.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class TextBubbleEditFragment extends BaseFragment {

    /**
     * Gives both the tab labels and the page count, so fragments needs an entry at each of these
     * six positions.
     */
    private static String[] titles = {
            "B-Bubble",
            "Boom",
            "Box",
            "Ink",
            "Memphis",
            "W-Bubble"
    };

    /**
     * Static, so it is shared by every instance of this class and outlives any one of them.
     */
    public static final List<Fragment> fragments = new ArrayList<>();

    private TabLayout tabLayout;
    private TabLayoutMediator tabMediator;
    private ViewPager2 viewPager;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_bubble_view, container, false);

        view.findViewById(R.id.btn_text_close).setOnClickListener(TextBubbleEditFragment::onCloseClick);

        tabLayout = view.findViewById(R.id.bubble_tab_layout);
        viewPager = view.findViewById(R.id.uniform);

        //pager
        viewPager.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                // The count comes from titles, not from fragments, so createFragment can only
                // succeed while fragments holds at least as many entries.
                return titles.length;
            }
        });
        // pageCallback is set by a field initializer, so it already exists when registered here
        // even though it is declared further down.
        viewPager.registerOnPageChangeCallback(pageCallback);

        //tab
        tabMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setCustomView(createTabView(position));
            }
        });
        tabMediator.attach();


        return view;
    }

    private ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {

        // position is the latest page index reported by onPageScrolled; lastPosition is its value
        // at the previous idle state.
        private int position;
        private int lastPosition;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Records the leftmost visible page during a drag; when a swipe cannot leave the first
            // or last page, this stays on that page.
            this.position = position;
        }

        @Override
        public void onPageSelected(int position) {
            // Each custom tab root must be a RelativeLayout; the selected tab gets white text and
            // a visible material_hour_tv line, the rest grey text and a hidden line that keeps its
            // space.
            int tabCount = tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                RelativeLayout relativeLayout = (RelativeLayout) tab.getCustomView();
                TextView text = relativeLayout.findViewById(R.id.text);
                View line = relativeLayout.findViewById(R.id.material_hour_tv);
                if (tab.getPosition() == position) {
                    text.setTextColor(Color.parseColor("#FFFFFF"));
                    line.setVisibility(View.VISIBLE);
                } else {
                    text.setTextColor(Color.parseColor("#888888"));
                    line.setVisibility(View.INVISIBLE);
                }

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Example: arriving on the last page, 5, from page 4 leaves lastPosition at 4, so
            // nothing moves and lastPosition becomes 5; a further swipe on page 5 settles with
            // position still 5, equal to lastPosition, so the outer pager advances by one.
            // lastPosition starts at 0, so an edge swipe on page 0 at the first idle moves the
            // outer pager back.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                // at either end of the inner pager, move the outer pager on
                if (position == lastPosition) {
                    // root_layout is looked up in the activity and cast to ViewPager2;
                    // setCurrentItem clamps an index that falls outside the outer pager's range.
                    ViewPager2 mainViewPager = (ViewPager2) getActivity().findViewById(R.id.root_layout);
                    if (viewPager.getCurrentItem() == titles.length - 1) {
                        mainViewPager.setCurrentItem(mainViewPager.getCurrentItem() + 1);
                    }
                    if (viewPager.getCurrentItem() == 0) {
                        mainViewPager.setCurrentItem(mainViewPager.getCurrentItem() - 1);
                    }
                }
                lastPosition = position;
            }
        }
    };

    private static void onCloseClick(View v) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabMediator != null) {
            tabMediator.detach();
        }
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageCallback);
        }
    }

    public View createTabView(int position) {
        // Inflated with no parent, so the tab supplies the layout params; the label uses the
        // application's TextFont typeface.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bubble_tab_item, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setTypeface(VlogUApplication.TextFont);
        textView.setText(titles[position]);
        return view;
    }
}
