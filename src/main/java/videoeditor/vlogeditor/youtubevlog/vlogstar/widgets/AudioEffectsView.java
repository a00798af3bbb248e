/*
 * Panel with a tab strip over a ViewPager of audio-effect pages, plus a back button reported
 * through AudioEffectsListener. The pager's adapter is built from the host activity's support
 * fragment manager, so the view's context must be a FragmentActivityTemplate. The selected page
 * index is kept in a static field, so a newly created panel reopens on the page last shown by any
 * instance. release detaches the adapter and listener once the panel is removed.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.fentalix.giphy.R;

import utils.DensityUtil;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineEffectMusicRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.AudioEffectsAdapter;

public class AudioEffectsView extends FrameLayout {
    private ViewPager viewPager;
    private AudioEffectsListener listener;
    private FrameLayout backButton;
    private PagerSlidingTabStrip tabStrip;
    private Context hostContext;
    private AudioEffectsAdapter adapter;
    /**
     * Static so it outlives instances. It is written on every page change and read when the pager
     * is set up.
     */
    public static int lastPageIndex = 0;

    /**
     * Last scroll state reported by the ViewPager (idle, dragging or settling).
     */
    public int scrollState;

    public AudioEffectsView(Context context, AudioEffectsListener listener) {
        super(context);
        this.listener = listener;
        initView(context);
    }

    /**
     * Used by layout inflation; the listener stays null until setOnAudioEffectsListener is called.
     */
    public AudioEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_audio_effects, this, true);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_strip);
        tabStrip.setTypeface(VlogUApplication.TextFont, Typeface.NORMAL);
        tabStrip.setTextColor(0xffb7b7b7);
        tabStrip.setShouldExpand(true);
        tabStrip.setTextSize(DensityUtil.sp2px(context,12));

        backButton = (FrameLayout) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this::onBackClicked);
        this.hostContext = context;
        setupPager();
    }

    private void onBackClicked(View v) {
        if (listener != null) {
            listener.back();
        }
    }

    private void setupPager() {
        // The adapter receives the listener held at this point. A later setOnAudioEffectsListener
        // changes only the field that the back button reads.
        adapter = new AudioEffectsAdapter(getMyContext().getSupportFragmentManager(),VlogUApplication.context,listener);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (adapter != null) {
                    // Every page change resets the adapter before the new index is recorded.
                    adapter.reset();
                }
                lastPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
        // Reopens the page last shown.
        viewPager.setCurrentItem(lastPageIndex);
    }

    private FragmentActivityTemplate getMyContext() {
        return (FragmentActivityTemplate) getContext();
    }

    public void refreshAdapter() {
        // Re-reads the tab titles from the pager's adapter, then resets the adapter.
        tabStrip.notifyDataSetChanged();
        if (adapter != null) {
            adapter.reset();
        }
    }

    /**
     * Drops the pages (and their fragments) and the listeners once the panel is removed.
     */
    public void release() {
        viewPager.clearOnPageChangeListeners();
        // After this the view has no adapter, so refreshAdapter only refreshes the tab strip.
        viewPager.setAdapter(null);
        adapter = null;
        listener = null;
    }

    public void setOnAudioEffectsListener(AudioEffectsListener listener) {
        this.listener = listener;
    }

    public interface AudioEffectsListener {
        void onAddAudioEffect(OnlineEffectMusicRes wrapper);

        void back();
    }
}
