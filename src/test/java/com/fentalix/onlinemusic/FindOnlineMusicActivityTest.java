/*
 * Runs the online music screen against the local server started before each test. Every test uses
 * the same poll, finds the hot list fragment, and clicks track rows after laying its list out.
 * What a click starts, a download and then playback, is checked through the file on disk, the
 * music controller view, and the static FindOnlineMusicActivity.musicRes that the use button fills
 * before the screen finishes with result 1. UrlService's URLs are static, so a test that changes
 * one restores it.
 */
package com.fentalix.onlinemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.resources.MusicIconManager;
import com.fentalix.onlinemusic.service.UrlService;
import com.fentalix.onlinemusic.widgets.adapter.OnlineMusicAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import mobi.alriro.ffplayerlib.resource.MusicRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * The online music screen loads its groups and the hot track list from the music catalogue, and a
 * tapped track is downloaded to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class FindOnlineMusicActivityTest {

    @Before
    public void startServer() throws IOException {
        LocalServer.start();
    }

    /**
     * Up to 200 rounds of a 50 ms sleep followed by running the main looper's ready work, about
     * ten seconds, then asserts the condition; a condition already met costs no round.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The first OnlineMusicFragment the manager holds, or null when none has been added.
     */
    private static OnlineMusicFragment hotList(FindOnlineMusicActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OnlineMusicFragment) {
                return (OnlineMusicFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void onlineListLoadsAndTrackDownloads() throws Exception {
        FindOnlineMusicActivity activity = Robolectric.buildActivity(FindOnlineMusicActivity.class).setup().get();
        RecyclerView groups = activity.findViewById(R.id.music_icon_rv);
        // The favorite entry, then the catalogue's groups, six to a row.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 1);
        // MusicIconManager hands the groups back as rows; get(0).get(0) is the first catalogue
        // group, not the favorite entry.
        MusicIconManager.MusicBanner first = MusicIconManager.getMusicIconManagerInstance().getList().get(0).get(0);
        assertEquals("TRAVEL", first.getName());
        assertTrue(first.getImgUrl().endsWith("/music/icons/group_01.png"));

        OnlineMusicFragment hot = hotList(activity);
        assertNotNull(hot);
        waitFor(() -> hot.getOnlineMusicAdapter() != null);
        OnlineMusicAdapter adapter = hot.getOnlineMusicAdapter();
        // The catalogue's hot list has three tracks.
        assertEquals(3, adapter.getItemCount());

        MusicRes track = (MusicRes) hot.getMusicManager().getRes(0);
        assertEquals("Highway", track.getMusicName());
        File file = new File(track.getMusicNativePath());
        RecyclerView list = hot.getView().findViewById(R.id.recycler_view);
        // measure(0, 0) passes unspecified specs; the layout call then gives the list a 1080 by
        // 1920 box, so holders exist for the rows clicked below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Passes only when the file reaches exactly 8 * 417 bytes; a file of any other length
        // fails once the wait runs out.
        waitFor(() -> file.length() == 8 * 417);
    }

    @Test
    public void aDownloadedTrackIsAddedWithResult1() throws Exception {
        // Static and shared across tests, so it is cleared to show that this run sets it.
        FindOnlineMusicActivity.musicRes = null;
        ActivityController<FindOnlineMusicActivity> controller = Robolectric.buildActivity(FindOnlineMusicActivity.class).setup();
        FindOnlineMusicActivity activity = controller.get();
        OnlineMusicFragment hot = hotList(activity);
        waitFor(() -> hot.getOnlineMusicAdapter() != null && hot.getOnlineMusicAdapter().getItemCount() > 0);
        MusicRes track = (MusicRes) hot.getMusicManager().getRes(0);
        // ShadowMediaPlayer needs info for a data source before it can prepare it; the 3000 ms
        // given here comes back as the track's end time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getMusicNativePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        RecyclerView list = hot.getView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click downloads the track; the controller then shows and starts playing.
        waitFor(() -> activity.getMusicControllerView().getVisibility() == View.VISIBLE);
        waitFor(() -> activity.getMusicControllerView().isPlaying());

        activity.findViewById(R.id.use_music_txt).performClick();

        // The use button ends the screen with result 1 and leaves the track in musicRes.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(track.getMusicNativePath(), FindOnlineMusicActivity.musicRes.getMusicNativePath());
        assertEquals(3000, FindOnlineMusicActivity.musicRes.getEndTime());
        // Takes the activity through the rest of its lifecycle, which the other tests leave open.
        controller.pause().stop().destroy();
    }

    @Test
    public void theGroupStripStillShowsWhenTheCatalogueAnswersWithAnError() throws Exception {
        String home = UrlService.musicHomeUrl;
        // The group request goes to a path under "missing/", which the server is expected to
        // answer with an error.
        UrlService.musicHomeUrl = home + "missing/";
        try {
            FindOnlineMusicActivity activity = Robolectric.buildActivity(FindOnlineMusicActivity.class).setup().get();
            RecyclerView groups = activity.findViewById(R.id.music_icon_rv);
            // Only the favorite entry.
            waitFor(() -> groups.getAdapter() != null);
            assertEquals(1, groups.getAdapter().getItemCount());
        } finally {
            // Restored in finally, so later tests use the real URL even when this one fails.
            UrlService.musicHomeUrl = home;
        }
    }

    @Test
    public void aTrackPlaysAfterAnotherTracksDownloadFailed() throws Exception {
        FindOnlineMusicActivity activity = Robolectric.buildActivity(FindOnlineMusicActivity.class).setup().get();
        OnlineMusicFragment hot = hotList(activity);
        // Needs at least two tracks: row 1 is made to fail while row 0 must still play.
        waitFor(() -> hot.getOnlineMusicAdapter() != null && hot.getOnlineMusicAdapter().getItemCount() > 1);
        MusicRes broken = (MusicRes) hot.getMusicManager().getRes(1);
        // Points track 1 at a file the server doesn't hold, so its download fails with a toast.
        broken.setUrLPath(UrlService.musicPathUrl + "missing.mp3");
        MusicRes track = (MusicRes) hot.getMusicManager().getRes(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getMusicNativePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        RecyclerView list = hot.getView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        String failed = activity.getString(R.string.warning_failed_download);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Runs what the failure posted before the next click.
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        waitFor(() -> activity.getMusicControllerView().isPlaying());
        // The playing entry is track 0's local file, not the broken track's.
        assertEquals(track.getMusicNativePath(), activity.getMusicControllerView().getPlayingMusic().getLocalPath());
    }
}
