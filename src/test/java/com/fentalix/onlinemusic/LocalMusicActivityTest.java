/*
 * Checks the local music screen against a one-song media store. MediaStoreProvider answers every
 * query with a single row whose path the test sets before registering the provider, and
 * ShadowMediaPlayer is told that path's duration so playback can start. The test waits for the
 * list, uses assertOnScreen to check that the row and then the use button are fully visible, and
 * clicks each as a user would.
 */
package com.fentalix.onlinemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.widgets.adapter.MusicAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * E16: a song of the device's media store is listed, tapped (it plays in the controller) and
 * added; the screen ends with result 1 and hands the song over as FindOnlineMusicActivity.musicRes.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicActivityTest {

    /** The device's media store, holding the songs given. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider instance; query
         * reads it each time.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row whatever the uri, selection or order; only the four audio columns the switch
            // names get values, and any other requested column is null.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.Audio.Media.DATA: row[i] = path; break;
                    case MediaStore.Audio.Media.TITLE: row[i] = "Song"; break;
                    // Matches the 4000 ms MediaInfo the test registers, and the test expects it as
                    // the end time.
                    case MediaStore.Audio.Media.DURATION: row[i] = 4000; break;
                    case MediaStore.Audio.Media.ARTIST: row[i] = "Band"; break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * 100 rounds of a 50 ms sleep followed by a main-looper idle, about five seconds, before
     * asserting.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lays the window out at a phone's size: the view is shown whole, cut by none of its parents. */
    private static void assertOnScreen(Activity activity, View view) {
        View root = activity.getWindow().getDecorView();
        // Exact specs give the whole window a real 1080 by 1920 layout, so the sizes and offsets
        // read below are set.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(view.isShown());
        // The box starts in the view's own coordinates and is moved into each parent's coordinates
        // in turn.
        Rect box = new Rect(0, 0, view.getWidth(), view.getHeight());
        // Stops at the decor view; every parent below it is a View, so the casts hold.
        for (View child = view; child != root; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            // A 100 by 50 view at left 20 in an unscrolled parent becomes 20,0 to 120,50, which
            // must fit in the parent's 0,0 to width,height; a parent's scroll shifts the box the
            // other way.
            box.offset(child.getLeft() - parent.getScrollX(), child.getTop() - parent.getScrollY());
            assertTrue(box + " in " + parent, new Rect(0, 0, parent.getWidth(), parent.getHeight()).contains(box));
        }
    }

    @Test
    public void aLocalSongIsPlayedAndAdded() throws Exception {
        // 64 zero bytes under the app's files folder give the provider a real path to hand out.
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music/song.mp3");
        song.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[64]);
        }
        // Set before the provider is registered, since query reads it.
        MediaStoreProvider.path = song.getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Cleared so the assertions below see only what this run stores.
        FindOnlineMusicActivity.musicRes = null;

        LocalMusicActivity activity = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.music_list);
        waitFor(() -> ((MusicAdapter) list.getAdapter()).getMusicList().size() == 1);
        assertOnScreen(activity, list.getChildAt(0));
        list.getChildAt(0).performClick();
        waitFor(() -> activity.findViewById(R.id.music_controller_view).getVisibility() == View.VISIBLE);
        // A pause and another main-looper run after the controller shows, before the use button is
        // checked and clicked.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();

        assertOnScreen(activity, activity.findViewById(R.id.use_music_txt));
        activity.findViewById(R.id.use_music_txt).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        MusicRes picked = FindOnlineMusicActivity.musicRes;
        assertNotNull(picked);
        assertEquals(song.getPath(), picked.getMusicNativePath());
        // The end time equals the 4000 ms duration given by both the provider and the MediaInfo.
        assertEquals(4000, picked.getEndTime());
    }
}
