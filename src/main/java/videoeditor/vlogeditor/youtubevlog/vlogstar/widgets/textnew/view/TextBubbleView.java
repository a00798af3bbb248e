/*
 * Shows a tab strip over a ViewPager2 whose pages are TextBubbleFragment instances, one for each
 * entry of tabNames. A TabLayoutMediator builds the tabs with custom views from getTabView, and
 * pageChangeCallback recolours those views whenever a page is selected. The context must be an
 * EditActivity, because the constructor casts it and the pager adapter uses that activity's
 * fragment manager and lifecycle. The layout, the pager, the tab strip, the close button and the
 * tab item layout are found by numeric ids.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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

import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment.TextBubbleFragment;

public class TextBubbleView extends LinearLayout {
    private EditActivity activity;


    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private TabLayoutMediator tabLayoutMediator;
    /**
     * Nine entries with repeats; each position still gets its own page, and a repeated name is
     * passed to more than one fragment.
     */
    String[] tabNames = new String[]{"INS", "SWEET", "SPRING", "COMICS", "CUTE", "SWEET", "COMICS", "CUTE", "SWEET"};
    private ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // Walks every tab: the selected one gets a white label and a visible indicator, the
            // rest a grey label and an invisible indicator, which still keeps its space.
            int tabCount = tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                // The cast needs the custom view root from getTabView to be a RelativeLayout, and
                // every tab must already have its custom view.
                RelativeLayout layoutItem = (RelativeLayout) tabAt.getCustomView();
                TextView textTab = layoutItem.findViewById(R.id.text);
                View indicator = layoutItem.findViewById(2131362951);
                if (tabAt.getPosition() == position) {
                    textTab.setTextColor(Color.parseColor("#FFFFFF"));
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    textTab.setTextColor(Color.parseColor("#888888"));
                    indicator.setVisibility(View.INVISIBLE);
                }
            }
        }
    };


    public TextBubbleView(Context context) {
        this(context, null);
    }

    private static void onCloseClick(View view) {

    }

    public TextBubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Throws ClassCastException when the context is not an EditActivity.
        this.activity = (EditActivity) context;
        initView(context);
    }

    private void initView(Context context) {
        // set tab
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(2131558815, this, true);

        // on close button clicked

        findViewById(2131363033).setOnClickListener(TextBubbleView::onCloseClick);

        tabLayout = findViewById(2131362446);

        viewPager = findViewById(2131363840);
        // The default limit leaves creating off-screen pages to ViewPager2's own caching.
        viewPager.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);

        // Fragments belong to the activity's fragment manager and follow its lifecycle, not this
        // view's.
        viewPager.setAdapter(new FragmentStateAdapter(activity.getSupportFragmentManager(), activity.getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return TextBubbleFragment.newInstance(tabNames[position]);
            }

            @Override
            public int getItemCount() {
                return tabNames.length;
            }
        });

        viewPager.registerOnPageChangeCallback(pageChangeCallback);

        // attach creates one tab per adapter item and calls onConfigureTab for each, which gives
        // every tab the custom view that pageChangeCallback looks inside.
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setCustomView(getTabView(position));
            }
        });
        tabLayoutMediator.attach();
    }

    @NonNull
    public View getTabView(int position) {
        // Inflated with no parent, so the tab supplies layout parameters when this becomes its
        // custom view.
        View view = LayoutInflater.from(getContext()).inflate(2131558800, null);
        TextView textTab = view.findViewById(R.id.text);
        textTab.setText(tabNames[position]);
        return view;
    }
}
