/*
 * Hosts the text-style tabs (fill colour, stroke, shadow and label) as four sub-pages in a
 * ViewPager2 joined to a TabLayout. onCreateView builds the page instances and the custom tab
 * views, and records each tab view by position in tabViews so updateTabIcons can show a marker on
 * every tab whose style is in use on the current material. Refresh, release and reset calls are
 * passed to whatever BaseFragment pages the child fragment manager holds. A page-change callback
 * restyles the tab labels and, when the user swipes past the last tab, advances the activity's
 * outer pager.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.text.TextDrawer;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class TextColorEditFragment extends BaseFragment {
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private TabLayoutMediator tabMediator;
    /**
     * Holds the four pages in tab order; each index must match tabTitles and the tabViews slot
     * that updateTabIcons reads.
     */
    private final List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Filled by configureTab at each tab's position, and cleared in onCreateView so that a
     * re-created view starts again from index 0.
     */
    private final List<View> tabViews = new ArrayList<>();

    String[] tabTitles = {"TEXT", "STROKE", "SHADOW", "LABEL"};

    private static void onBackClick(View view) {
    }

    private View createTabView(int position) {
        // Inflated with a null parent because TabLayout attaches it itself as the tab's custom
        // view.
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.vlog_tab_simple_2, null);
        TextView textView = tabView.findViewById(R.id.text);
        textView.setTypeface(VlogUApplication.TextFont);
        textView.setText(tabTitles[position]);
        return tabView;
    }

    private void initViews(View view) {
        view.findViewById(R.id.back).setOnClickListener(v -> {
            onBackClick(v);
        });

        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);

        // Cleared first so that a second onCreateView does not append another set of pages after
        // the first four.
        fragments.clear();
        TextColorFragment fragment1 = TextColorFragment.newInstance();
        TextStrokeFragment fragment2 = TextStrokeFragment.newInstance();
        TextShadowFragment fragment3 = TextShadowFragment.newInstance();
        TextLabelFragment fragment4 = TextLabelFragment.newInstance();
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);

        // Returns the prebuilt instances rather than creating new ones; after recreation the
        // pager shows the pages it restored instead.
        viewPager.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), activity.getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        });
        viewPager.registerOnPageChangeCallback(pageCallback);

        // attach() calls configureTab once per page, in order from 0 to 3, which is what fills
        // tabViews.
        tabMediator = new TabLayoutMediator(tabLayout, viewPager, this::configureTab);
        tabMediator.attach();

        // Markers can only be set once tabViews is filled, so this has to come after attach.
        if (getTextMaterial() != null) {
            updateTabIcons();
        }
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        View customView = createTabView(position);
        // add(position, ...) needs every lower position to be filled already; tabs are configured
        // in order, so position equals the current size.
        tabViews.add(position, customView);
        tab.setCustomView(customView);
    }

    public static TextColorEditFragment newInstance() {
        return new TextColorEditFragment();
    }

    @Override
    public void refreshViews() {
        if (!isAdded()) {
            return;
        }
        // Goes through the child fragment manager for the reason given on onRelease; pages the
        // pager has not created yet are not reached.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof BaseFragment) {
                ((BaseFragment) page).refreshViews();
            }
        }
    }

    /**
     * Reaches the pages the pager holds: after the view is re-created those are the ones it
     * restored, not the new ones in fragments.
     */
    @Override
    public void onRelease() {
        if (!isAdded()) {
            return;
        }
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof BaseFragment) {
                ((BaseFragment) page).onRelease();
            }
        }
    }

    @Override
    public void resetToDefault() {
        if (!isAdded()) {
            return;
        }
        // As with refresh and release, only pages the pager has already created are reset.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof BaseFragment) {
                ((BaseFragment) page).resetToDefault();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vlog_textnew_fragment_edit_color, container, false);
        tabViews.clear();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback and drops the adapter so the pager no longer refers to this
        // fragment's pages; nulling viewPager makes the block run once.
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageCallback);
            viewPager.setAdapter(null);
            viewPager = null;
        }
        if (tabMediator != null) {
            tabMediator.detach();
        }
    }

    private final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        // Position last reported by onPageScrolled during the current drag.
        private int scrolledPosition;
        // Position at the end of the previous drag; if it equals scrolledPosition when the pager
        // goes idle, the drag did not change page.
        private int settledPosition;

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                // Swiping past the last tab moves the outer pager on.
                if (scrolledPosition == settledPosition) {
                    // The activity layout must contain this outer pager, since the result is used
                    // below without a null check.
                    ViewPager2 viewpaper = activity.findViewById(R.id.vlog_view_pager);

                    // Example: on LABEL (index 3) a left swipe cannot move the inner pager,
                    // onPageScrolled keeps reporting 3, both positions match at idle, and the
                    // outer pager moves on by one item.
                    if (viewPager.getCurrentItem() == tabTitles.length - 1) {
                        viewpaper.setCurrentItem(viewpaper.getCurrentItem() + 1);
                    }
                }

                //在滑动结束后，更新settledPosition
                settledPosition = scrolledPosition;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //每次滑动后更新这个参数
            scrolledPosition = position;
        }

        @Override
        public void onPageSelected(int position) {
            // Restyles every tab: the selected one gets white text and the rest grey, and each
            // tab's img background is set to one of the two drawables to match.
            int count = tabLayout.getTabCount();
            for (int i = 0; i < count; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab == null) {
                    // A missing tab ends the loop early, so later tabs keep their old style for
                    // this selection.
                    return;
                }

                View view = tab.getCustomView();
                // Only custom views whose root is a RelativeLayout are restyled; other tab views
                // are left as they are.
                if (view instanceof RelativeLayout) {
                    TextView textView = view.findViewById(R.id.text);
                    View imgView = view.findViewById(R.id.img);

                    if (tab.getPosition() == position) {
                        textView.setTextColor(Color.parseColor("#FFFFFF"));
                        imgView.setBackgroundResource(R.drawable.text_color_item_bg);
                    } else {
                        textView.setTextColor(Color.parseColor("#888888"));
                        imgView.setBackgroundResource(R.drawable.text_color_item_bg_selected);
                    }
                }
            }
        }
    };

    /**
     * Closes the colour picker a sub-page opened over the controls.
     *
     * @return true if one was open
     */
    public boolean onBackPressed() {
        if (activity == null) {
            return false;
        }
        // The visibility of this frame is the only open/closed flag; its children are removed
        // before it is hidden, and the text controls are then shown again.
        FrameLayout fly = activity.findViewById(R.id.clear_text);
        if (fly == null || fly.getVisibility() != View.VISIBLE) {
            return false;
        }
        fly.removeAllViews();
        fly.setVisibility(View.GONE);
        View controllerView = activity.findViewById(R.id.text_controller_view);
        if (controllerView != null) {
            controllerView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * A sub-page changed a value: the tab markers follow the material.
     */
    public void onChildValueChanged() {
        updateTabIcons();
    }

    /**
     * Needs all four tab views at indexes 0 to 3; the early return only covers the time before the
     * tabs are configured.
     */
    public void updateTabIcons() {
        if (tabViews.isEmpty()) {
            return;
        }
        TextMaterial item = getTextMaterial();
        if (item == null) {
            return;
        }

        // The fill tab is marked unless colour, alpha and colour value all equal those of the
        // textMaterial field; for example, changing only alpha from 255 to 245 makes the marker
        // visible.
        if (textMaterial.getTextColor() == item.getTextColor() && textMaterial.getTextAlpha() == item.getTextAlpha() && textMaterial.getColorValue() == item.getColorValue()) {
            tabViews.get(0).findViewById(R.id.img).setVisibility(View.INVISIBLE);
        } else {
            tabViews.get(0).findViewById(R.id.img).setVisibility(View.VISIBLE);
        }

        // The other three markers each follow a single setting: border turned on, any shadow
        // alignment other than NONE, and background in use.
        if (item.isBorderEnabled()) {
            tabViews.get(1).findViewById(R.id.img).setVisibility(View.VISIBLE);
        } else {
            tabViews.get(1).findViewById(R.id.img).setVisibility(View.INVISIBLE);
        }

        if (item.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE) {
            tabViews.get(2).findViewById(R.id.img).setVisibility(View.VISIBLE);
        } else {
            tabViews.get(2).findViewById(R.id.img).setVisibility(View.INVISIBLE);
        }

        if (item.isUseBackground()) {
            tabViews.get(3).findViewById(R.id.img).setVisibility(View.VISIBLE);
        } else {
            tabViews.get(3).findViewById(R.id.img).setVisibility(View.INVISIBLE);
        }
    }
}
