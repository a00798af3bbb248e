package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FrameItemManager;

/**
 * The lists and pager the frame and music screens fill: once handed their data, the rows and pages
 * show on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ListAdaptersTest {

    private static RecyclerView attach(Activity activity, RecyclerView.Adapter<?> adapter, int orientation) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void theListsShowTheirRowsOnceHandedTheirData() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FrameItemManager frames = FrameItemManager.getInstance(app);
        RecyclerView frameList = attach(activity, new FrameAdapter(activity, frames, null), RecyclerView.HORIZONTAL);
        TextView firstFrameName = frameList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_name);
        assertEquals(frames.getRes(0).getTipsName(), firstFrameName.getText().toString());

        MusicRes music = new MusicRes();
        music.setMusicName("Morning");
        music.setMusicAuthor("Band");
        music.setMusicTotalTime(65000L);
        SimpleDateFormat minutes = new SimpleDateFormat("mm:ss", Locale.US);
        minutes.setTimeZone(TimeZone.getTimeZone("UTC"));
        RecyclerView musicList = attach(activity, new LibraryAdapter(activity, Collections.singletonList(music), minutes, null),
                RecyclerView.VERTICAL);
        assertEquals(2, musicList.getChildCount());
        View row = musicList.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Morning", ((TextView) row.findViewById(R.id.music_name)).getText().toString());
        assertEquals("01:05", ((TextView) row.findViewById(R.id.duration)).getText().toString());
    }

    @Test
    public void theMusicPagerShowsItsTwoPages() {
        VlogUApplication.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View library = new View(activity);
        View mine = new View(activity);
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new LibraryPagerAdapter(Arrays.asList(library, mine)));
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);

        assertEquals(2, pager.getChildCount());
        assertEquals(pager, library.getParent());
        assertEquals("My musics", pager.getAdapter().getPageTitle(1).toString());
    }
}
