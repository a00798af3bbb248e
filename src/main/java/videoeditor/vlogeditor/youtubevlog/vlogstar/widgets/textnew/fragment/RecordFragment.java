/*
 * Hosts the HISTORY and COLLECT record lists in a ViewPager2 whose tabs a TabLayoutMediator keeps
 * in step with the pages. Each tab gets a custom view, and the page callback restyles every tab
 * whenever a page is selected. The back button hides the activity's input container and shows the
 * text record bar, using the activity stored in onAttach. onCreateView must call initViews before
 * setupBackClick, because initViews assigns backButton, and onDestroy undoes the mediator and
 * callback set up there.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class RecordFragment extends Fragment {
    private TabLayout tabLayout;
    private ImageView backButton;
    private ViewPager2 viewPager;
    private List<Fragment> fragments;
    private FragmentActivity activity;
    private TabLayoutMediator tabMediator;
    /**
     * Indexed by tab position, so its order must match the order in which pages are added to
     * fragments.
     */
    String[] tabTitles = {"HISTORY", "COLLECT"};

    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    /**
     * Inflated with no parent, so the tab supplies the layout params. Tab 0 hides its
     * tab_item_text view; the other tab keeps it.
     */
    private View createTabView(int index) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.record_tab_item, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setTypeface(VlogUApplication.TextFont);
        textView.setText(tabTitles[index]);
        if (index == 0) {
            View vv = view.findViewById(R.id.tab_item_text);
            vv.setVisibility(View.GONE);
        }
        return view;
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setCustomView(createTabView(position));
    }

    /**
     * For each tab, compares its position with the selected one: the match gets white text, a
     * visible line and a selected tab_item_text, the rest grey text and an invisible line that
     * still keeps its space. Each custom view's root must be a ConstraintLayout, or the cast
     * throws.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            int tabCount = tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                ConstraintLayout layout = (ConstraintLayout) tab.getCustomView();
                TextView text = layout.findViewById(R.id.text);
                View line = layout.findViewById(R.id.tab_item_line);
                layout.findViewById(R.id.tab_item_text).setSelected(tab.getPosition() == position);
                if (tab.getPosition() == position) {
                    text.setTextColor(Color.parseColor("#FFFFFF"));
                    line.setVisibility(View.VISIBLE);
                } else {
                    text.setTextColor(Color.parseColor("#888888"));
                    line.setVisibility(View.INVISIBLE);

                }
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_fragment, container, false);
        initViews(view);
        setupBackClick();
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.btn_text_close).setOnClickListener(RecordFragment::onCloseClick);
        tabLayout = view.findViewById(R.id.record_tab_layout);
        backButton = view.findViewById(R.id.checkbox);
        viewPager = view.findViewById(R.id.uniform);
        // A new list is built each time the view is created; createFragment hands out these
        // instances by position, 0 for history and 1 for collect.
        fragments = new ArrayList<>();
        fragments.add(HistoryFragment.newInstance());
        fragments.add(CollectFragment.newInstance());
        // Pages are added to this fragment's child fragment manager and follow this fragment's
        // view lifecycle.
        viewPager.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()) {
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
        viewPager.registerOnPageChangeCallback(pageChangeListener);
        // attach needs the pager's adapter to be set already; it then builds one tab per page and
        // styles each through configureTab.
        tabMediator = new TabLayoutMediator(tabLayout, viewPager, this::configureTab);
        tabMediator.attach();
    }

    private void setupBackClick() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both views are looked up in the host activity's layout, not in this fragment's,
                // through the activity saved in onAttach.
                activity.findViewById(R.id.input_container).setVisibility(View.GONE);
                activity.findViewById(R.id.text_record_bar).setVisibility(View.VISIBLE);
            }
        });
    }

    private static void onCloseClick(View v) {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the mediator and unregisters the page callback that initViews set up.
        tabMediator.detach();
        viewPager.unregisterOnPageChangeCallback(pageChangeListener);
    }
}
