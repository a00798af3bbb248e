/*
 * Puts one photo and one video in TestMediaStore before each test, then opens the gallery as the
 * Studio starts it and drives its all-media page. shownAllMediaPage is the wait every test uses:
 * it steps the main looper until the page lists a given number of laid-out items and returns that
 * page. The tests check what a pick and the next button hand to the editor through the intent and
 * PrefsHelper, the video's time label, and that a folder request filters by the folder's exact
 * path.
 */
package com.fentalix.mediafilemanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.bean.MediaFolderBean;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;
import com.fentalix.mediafilemanage.framgent.MediaListFragment;
import com.fentalix.mediafilemanage.utils.XClickUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import utils.PrefsHelper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.StudioActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;

/**
 * The library gallery as the Studio opens it for a new video: the picks go to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoManageActivityTest {

    private Application app;

    @Before
    public void mediaOnTheDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The selection list is static, so picks from an earlier test would otherwise still count
        // here.
        SelectMediaAdapter.videoManageSelect.clear();
        // Called with View.NO_ID, an id no view carries, before any click a test makes.
        XClickUtil.isFastDoubleClick(View.NO_ID);
        String[] paths = VideoTextureMaterialTest.makePhotoAndVideo(app);
        // Rewrites the video file as 64 zero bytes, so the SIZE that addVideo records is 64.
        try (FileOutputStream out = new FileOutputStream(paths[1])) {
            out.write(new byte[64]);
        }
        // Registers the store before the rows go in, since the inserts reach it through the
        // content resolver.
        TestMediaStore.install();
        TestMediaStore.addImage(app, new File(paths[0]), 64, 36);
        TestMediaStore.addVideo(app, new File(paths[1]), VideoTextureMaterialTest.VIDEO_MS);
    }

    private static MediaListFragment shownAllMediaPage(VideoManageActivity picker, int items) throws InterruptedException {
        // At most 100 rounds, each running 5 ms of main-looper work and sleeping 20 ms so loading
        // on other threads can finish; about two seconds of sleep in all before the error.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
            for (Fragment page : picker.getSupportFragmentManager().getFragments()) {
                // Only the page flagged isALL that has a view counts, and the match is on laid-out
                // children, not the adapter's count.
                if (page instanceof MediaListFragment && ((MediaListFragment) page).isALL && page.getView() != null) {
                    RecyclerView list = page.getView().findViewById(R.id.recycler_view);
                    if (list.getChildCount() == items) {
                        return (MediaListFragment) page;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the gallery page did not show " + items + " items");
    }

    @Test
    public void aNewVideoFromTheStudioGoesToTheEditorWithThePicks() throws Exception {
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class).setup().get();
        VideoManageActivity.actionStart(studio);
        Intent gallery = shadowOf(studio).getNextStartedActivity();
        assertEquals(VideoManageActivity.class.getName(), gallery.getComponent().getClassName());

        VideoManageActivity picker = Robolectric.buildActivity(VideoManageActivity.class, gallery).setup().get();
        // Two items: the photo and the video from the @Before method.
        MediaListFragment page = shownAllMediaPage(picker, 2);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // Read before the click, so the expected path is the one shown at position 0.
        List<MediaItemInfoHolder> shown = page.getMediaBeanList();
        // Tapping the item's icon selects it; no screen starts until next is pressed.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_studio_icon).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(picker).getNextStartedActivity());

        picker.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        Intent editor = shadowOf(picker).getNextStartedActivity();

        assertNotNull(editor);
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        // The editor opens with project type 5, and the picks go through PrefsHelper under "Tag":
        // a count, then one JSON entry per pick keyed by its index, here key0 for the only pick.
        assertEquals(5, editor.getIntExtra("project_type_key", 0));
        assertEquals(1, PrefsHelper.getInt(app, "Tag", "gallery_video_info_number_key"));
        assertEquals(shown.get(0).getPath(),
                new JSONObject(PrefsHelper.getString(app, "Tag", "gallery_select_video_info_key0")).getString("path"));
    }

    @Test
    public void aVideoShorterThanAMinuteShowsItsMinuteDigit() throws Exception {
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class).setup().get();
        VideoManageActivity.actionStart(studio);
        VideoManageActivity picker = Robolectric.buildActivity(VideoManageActivity.class,
                shadowOf(studio).getNextStartedActivity()).setup().get();
        MediaListFragment page = shownAllMediaPage(picker, 2);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // The test takes type 2 as the video's entry; the other row is the photo.
        int video = page.getMediaBeanList().get(0).getType() == 2 ? 0 : 1;

        TextView time = list.findViewHolderForAdapterPosition(video).itemView.findViewById(R.id.video_time_text);
        // The label follows from VideoTextureMaterialTest.VIDEO_MS as stored by addVideo, with the
        // minute shown as a single digit.
        assertEquals("0:02", time.getText().toString());
    }

    /**
     * Writes a 64-byte clip.mp4 into a cache subfolder and adds it with a duration of 3000 ms,
     * giving each named folder one video.
     */
    private File videoIn(String folderName) throws Exception {
        File folder = new File(app.getCacheDir(), folderName);
        folder.mkdirs();
        File video = new File(folder, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        TestMediaStore.addVideo(app, video, 3000);
        return video;
    }

    @Test
    public void aChosenFolderListsNotTheVideosOfAFolderWhoseNameStartsLikeIt() throws Exception {
        // "Clips2" begins with "Clips", so a prefix match on the path would take in both folders'
        // clips.
        File clip = videoIn("Clips");
        videoIn("Clips2");
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class).setup().get();
        VideoManageActivity.actionStart(studio);
        VideoManageActivity picker = Robolectric.buildActivity(VideoManageActivity.class,
                shadowOf(studio).getNextStartedActivity()).setup().get();
        // Four items: the photo, the video and one clip from each folder.
        MediaListFragment page = shownAllMediaPage(picker, 4);
        MediaFolderBean folder = new MediaFolderBean();
        folder.setName("Clips");
        folder.setPath(clip.getParent());

        // The page's contents switch to the folder; the same wait then finds the ALL page holding
        // just one item.
        page.requestMediaFile(folder);
        shownAllMediaPage(picker, 1);

        assertEquals(1, page.getMediaBeanList().size());
        assertEquals(clip.getPath(), page.getMediaBeanList().get(0).getPath());
    }
}
