/*
 * Robolectric tests for the media gallery, opened the way Home opens it, over a fake media store
 * holding one photo and one video. The setup resets the shared state that outlives activities: the
 * static selection tray SelectMediaAdapter.videoManageSelect, the click timer and FileProvider's
 * root cache. Helpers build Home, tap one of its buttons and feed the captured intent to
 * VideoManageActivity. Further helpers poll the looper until the current ViewPager page shows a
 * given number of cells, or until the next screen starts. Tests then pick cells, folders,
 * materials, camera shots or file-picker results. The checks cover the tray, the values written to
 * PrefsHelper under "Tag", the intent handed to EditActivity or PreviewAty, and in one test the
 * on-screen boxes of drawn text.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.mediafilemanage.TestMediaStore;
import com.fentalix.mediafilemanage.PreviewAty;
import com.fentalix.mediafilemanage.adapter.MediaFolderAdapter;
import com.fentalix.mediafilemanage.adapter.MediaItemInfoHolder;
import com.fentalix.mediafilemanage.adapter.SelectMediaAdapter;
import com.fentalix.mediafilemanage.framgent.LazyLoadFragment;
import com.fentalix.mediafilemanage.utils.XClickUtil;

import mobi.alriro.ffplayerlib.core.ImageItemInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import localserver.LocalServer;
import utils.PrefsHelper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VideoEditSwap;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;

/**
 * The app's gallery as Home opens it: the device's photo and video are listed, picked, and handed
 * to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoManageActivityTest {

    private Application app;
    /**
     * Absolute paths of the photo and video created in the setup; tests compare gallery items
     * against them.
     */
    private String photoPath;
    private String videoPath;

    @Before
    public void mediaOnTheDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The picker's statics outlive a test's activities: an empty tray, and no tap just before.
        SelectMediaAdapter.videoManageSelect.clear();
        XClickUtil.isFastDoubleClick(View.NO_ID);
        // Public folders such as DCIM lie under the external storage root, as on a device; the
        // file provider reads its roots afresh.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The cache is a private static field of FileProvider, so it is reached by reflection. If
        // the library renames the field, this line fails with NoSuchFieldException.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        String[] paths = VideoTextureMaterialTest.makePhotoAndVideo(app);
        photoPath = paths[0];
        videoPath = paths[1];
        // FileOutputStream truncates, so the video file ends up as exactly 64 zero bytes.
        try (FileOutputStream out = new FileOutputStream(videoPath)) {
            out.write(new byte[64]);
        }
        TestMediaStore.install();
        // The photo is registered as 64x36 and the video with VideoTextureMaterialTest.VIDEO_MS as
        // its duration.
        TestMediaStore.addImage(app, new File(photoPath), 64, 36);
        TestMediaStore.addVideo(app, new File(videoPath), VideoTextureMaterialTest.VIDEO_MS);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    /** Taps the Home button; Home then goes to the background as the gallery comes up. */
    private static Intent clickOnHome(int id) {
        // Home is drained once before the tap, so its setup posts have run.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ShadowLooper.idleMainLooper();
        home.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoManageActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping Home matches a real launch, where Home leaves the foreground while
        // the gallery opens.
        controller.pause().stop();
        return intent;
    }

    private static VideoManageActivity openGallery(int homeButton) {
        return Robolectric.buildActivity(VideoManageActivity.class, clickOnHome(homeButton)).setup().get();
    }

    /** Waits until the gallery's page shows its items; returns the page's recycler view. */
    static RecyclerView shownPage(VideoManageActivity picker, int items) throws InterruptedException {
        // Up to 100 rounds, each advancing 5 ms of looper time and then sleeping 20 ms of real
        // time, so background loads can finish.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
            // The current page is found through the ViewPager's current index into fragmentsList.
            // Its view stays null until the lazily loaded fragment is created.
            LazyLoadFragment page = picker.fragmentsList.get(picker.viewPager.getCurrentItem());
            if (page.getView() != null) {
                RecyclerView list = page.getView().findViewById(R.id.recycler_view);
                // getChildCount counts laid-out cells, and the match is exact: more cells than
                // expected keeps the loop waiting until it fails.
                if (list.getChildCount() == items) {
                    return list;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the gallery page did not show " + items + " items");
    }

    static void pick(RecyclerView list, int position) {
        // The tap goes to the cell's img_studio_icon view rather than the whole cell. The holder
        // must already be bound, or this throws a NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_studio_icon).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the gallery's background writes and its posts until the next screen is started (at the
     * latest 4 s on, when an interstitial that never calls back is given up).
     */
    static Intent nextStarted(Activity picker) throws InterruptedException {
        // Each round advances 50 ms of looper time, so 100 rounds cover 5 s of posted delays, past
        // the 4 s at which an unanswered interstitial is given up.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent intent = shadowOf(picker).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no screen was started");
    }

    /** The texts a view tree draws, each with the box it takes on the screen. */
    private static final class TextRecorder extends Canvas {
        /**
         * texts and boxes are parallel lists: entry i of boxes is the screen box of entry i of
         * texts.
         */
        final List<String> texts = new ArrayList<>();
        final List<RectF> boxes = new ArrayList<>();

        TextRecorder(Bitmap bitmap) {
            super(bitmap);
        }

        /**
         * Only the translation of the current matrix is applied, so scaled or rotated text is
         * boxed as if unscaled. For example, translation (10, 200), x 5, y 30, ascent -20, descent
         * 5 and width 40 give RectF(15, 210, 55, 235).
         */
        private void record(String text, float x, float y, Paint paint) {
            float[] m = new float[9];
            getMatrix().getValues(m);
            float left = m[Matrix.MTRANS_X] + x;
            float base = m[Matrix.MTRANS_Y] + y;
            texts.add(text);
            boxes.add(new RectF(left, base + paint.ascent(), left + paint.measureText(text), base + paint.descent()));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            record(text, x, y, paint);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            record(new String(text, index, count), x, y, paint);
            super.drawText(text, index, count, x, y, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            record(text.subSequence(start, end).toString(), x, y, paint);
            super.drawText(text, start, end, x, y, paint);
        }

        /**
         * Views often draw their text as text runs, so the run overloads must be recorded too or
         * labels would be missed.
         */
        @Override
        public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount,
                float x, float y, boolean isRtl, Paint paint) {
            record(new String(text, index, count), x, y, paint);
            super.drawTextRun(text, index, count, contextIndex, contextCount, x, y, isRtl, paint);
        }

        @Override
        public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                float x, float y, boolean isRtl, Paint paint) {
            record(text.subSequence(start, end).toString(), x, y, paint);
            super.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDateHeadersAreReadableAndTheTrayShowsThePickedPhoto() throws Exception {
        VideoManageActivity picker = openGallery(R.id.btnStart);
        RecyclerView list = shownPage(picker, 2);
        List<MediaItemInfoHolder> shown = picker.fragmentsList.get(0).getMediaBeanList();
        // The page's order of photo and video is not fixed here, so the photo's index is looked up
        // first.
        int index = photoPath.equals(shown.get(0).getPath()) ? 0 : 1;
        MediaItemInfoHolder photo = shown.get(index);
        assertEquals(photoPath, photo.getPath());
        pick(list, index);
        RecyclerView tray = picker.findViewById(R.id.rec_my_preview);
        // The photo's cell is checked at tray position 1. The loop waits up to 100 rounds for its
        // thumbnail to load as a BitmapDrawable.
        for (int i = 0; i < 100 && !(((SelectMediaAdapter.SelectHolder) tray.findViewHolderForAdapterPosition(1))
                .iconImage.getDrawable() instanceof BitmapDrawable); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(((SelectMediaAdapter.SelectHolder) tray.findViewHolderForAdapterPosition(1))
                .iconImage.getDrawable() instanceof BitmapDrawable);

        // The headers above the first row: the year, the day and the day's select-all button,
        // each drawn inside the list and none over another.
        View root = picker.getWindow().getDecorView();
        // The whole window is drawn into a bitmap of the decor view's size, so every visible text
        // passes through record.
        TextRecorder canvas = new TextRecorder(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        root.draw(canvas);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The header band runs from the list's top in window coordinates down to the top of its
        // first cell.
        RectF headers = new RectF(at[0], at[1], at[0] + list.getWidth(), at[1] + list.getChildAt(0).getTop());
        List<String> texts = new ArrayList<>();
        List<RectF> boxes = new ArrayList<>();
        for (int i = 0; i < canvas.texts.size(); i++) {
            RectF box = canvas.boxes.get(i);
            // Blank texts and texts whose vertical centre lies outside the band are skipped. Each
            // kept text must fit wholly inside the band and must not overlap any text kept before
            // it.
            if (box.centerY() >= headers.top && box.centerY() < headers.bottom && !canvas.texts.get(i).trim().isEmpty()) {
                assertTrue(canvas.texts.get(i) + " at " + box, headers.contains(box));
                for (int j = 0; j < boxes.size(); j++) {
                    assertFalse(canvas.texts.get(i) + " over " + texts.get(j), RectF.intersects(box, boxes.get(j)));
                }
                texts.add(canvas.texts.get(i));
                boxes.add(box);
            }
        }
        // The kept texts must include the photo's year, its day and the select-all label.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(photo.getYear(), photo.getDay(),
                picker.getString(R.string.select_all))));
    }

    @Test
    public void picksFromHomeStartAreHandedToTheEditor() throws Exception {
        Intent gallery = clickOnHome(R.id.btnStart);
        VideoManageActivity picker = Robolectric.buildActivity(VideoManageActivity.class, gallery).setup().get();
        RecyclerView list = shownPage(picker, 2);
        List<MediaItemInfoHolder> shown = picker.fragmentsList.get(picker.viewPager.getCurrentItem()).getMediaBeanList();
        // Position 1 is picked before position 0, so pick order differs from list order and the
        // checks below can tell the two apart.
        pick(list, 1);
        pick(list, 0);

        picker.findViewById(R.id.btn_next).performClick();
        Intent editor = nextStarted(picker);

        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(5, editor.getIntExtra("project_type_key", 0));
        assertEquals(6, editor.getIntExtra("project_mode_type_key", 0));
        // The gallery saves the count of picks, then one JSON entry per pick under the keys
        // ...key0, key1, and so on, in pick order.
        assertEquals(2, PrefsHelper.getInt(app, "Tag", "gallery_video_info_number_key"));
        JSONObject first = new JSONObject(PrefsHelper.getString(app, "Tag", "gallery_select_video_info_key0"));
        JSONObject second = new JSONObject(PrefsHelper.getString(app, "Tag", "gallery_select_video_info_key1"));
        assertEquals(shown.get(1).getPath(), first.getString("path"));
        assertEquals(shown.get(0).getPath(), second.getString("path"));
        // The gallery finishes itself once it has handed off to the editor.
        assertTrue(picker.isFinishing());

        // The editor builds its project from the picks, in the order they were picked.
        VideoEditSwap.cProjectX = null;
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, editor).setup().get();
        // The test waits for audioHolder to be set before it reads the project.
        EditorTestSupport.waitFor(() -> edit.audioHolder != null);
        BaseMaterial track = edit.getProjectX().getTrackMaterial();
        assertEquals(2, track.getChildSize());
        // endsWith is used so a material path that carries anything before the file path still
        // matches.
        assertTrue(track.getChild(0).getMediaPart().getPath().endsWith(shown.get(1).getPath()));
        assertTrue(track.getChild(1).getMediaPart().getPath().endsWith(shown.get(0).getPath()));
    }

    @Test
    public void collageFromHomeListsPhotosFirstAndOpensASlideProject() throws Exception {
        Intent gallery = clickOnHome(R.id.btnCollage);
        // The mode Home's collage button sets must still be on the editor's intent, as checked
        // below.
        assertEquals(7, gallery.getIntExtra("project_mode_type_key", 0));
        VideoManageActivity picker = Robolectric.buildActivity(VideoManageActivity.class, gallery).setup().get();
        // The photo page comes first in a collage, and it lists the photo alone.
        RecyclerView list = shownPage(picker, 1);
        assertEquals(photoPath, picker.fragmentsList.get(0).getMediaBeanList().get(0).getPath());
        pick(list, 0);

        picker.findViewById(R.id.btn_next).performClick();
        Intent editor = nextStarted(picker);

        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(7, editor.getIntExtra("project_mode_type_key", 0));
        // A single pick gives a count of 1 and only the key0 entry.
        assertEquals(1, PrefsHelper.getInt(app, "Tag", "gallery_video_info_number_key"));
        assertEquals(photoPath, new JSONObject(PrefsHelper.getString(app, "Tag", "gallery_select_video_info_key0")).getString("path"));
    }

    /** A 3 s video of the device's media store, in a folder of its own under the cache. */
    private File addVideoIn(String folderName, String name) throws Exception {
        // Each call makes a folder under the cache, so every added video brings a new folder into
        // the gallery's folder list.
        File folder = new File(app.getCacheDir(), folderName);
        folder.mkdirs();
        File video = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        TestMediaStore.addVideo(app, video, 3000);
        return video;
    }

    @Test
    public void aFolderChosenInThePopupFiltersTheListAndALongPressOpensThePreview() throws Exception {
        File other = addVideoIn("Clips", "walk.mp4");
        VideoManageActivity picker = openGallery(R.id.btnStart);
        // Three cells: the setup's photo and video plus walk.mp4.
        RecyclerView list = shownPage(picker, 3);

        // Tapping the video tab opens the folder popup. Its list fills in the background, so the
        // test polls until there are at least three entries.
        picker.findViewById(R.id.video_layout).performClick();
        RecyclerView folders = picker.findViewById(R.id.rec_media_folders_1);
        for (int i = 0; i < 100 && (folders.getAdapter() == null || folders.getAdapter().getItemCount() < 3); i++) {
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // "Recent", then the folders by size: the cache folder (2 files), Clips (1).
        assertEquals(3, folders.getAdapter().getItemCount());
        // Scrolling first makes sure the holder at position 2 is bound before it is clicked.
        folders.scrollToPosition(2);
        ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
        folders.findViewHolderForAdapterPosition(2).itemView.performClick();
        // 150 ms of looper time lets the popup close and the filtered list load.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);

        list = shownPage(picker, 1);
        assertEquals(other.getPath(), picker.fragmentsList.get(0).getMediaBeanList().get(0).getPath());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_studio_icon).performLongClick();
        Intent preview = nextStarted(picker);
        assertEquals(PreviewAty.class.getName(), preview.getComponent().getClassName());
        // The preview opens at the long-pressed cell, position 0.
        assertEquals(0, preview.getIntExtra("position", -1));
        // The list handed to the preview is passed through the item_view_data_key preference,
        // which must contain the video's path.
        assertTrue(PrefsHelper.getString(app, "Tag", "item_view_data_key").contains(other.getPath()));
        PreviewAty page = Robolectric.buildActivity(PreviewAty.class, preview).setup().get();
        assertFalse(page.isFinishing());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theLastOfFiveFoldersIsPickedByAFinger() throws Exception {
        // Four new folders plus the setup's cache folder make five folders. With Recent that gives
        // six popup entries, and with the two setup files six cells.
        for (int i = 1; i <= 4; i++) {
            addVideoIn("Folder" + i, "clip.mp4");
        }
        VideoManageActivity picker = openGallery(R.id.btnStart);
        shownPage(picker, 6);
        View root = picker.getWindow().getDecorView();
        // The decor view is laid out at phone size so the taps below land on real on-screen
        // positions.
        EditorTestSupport.layOutAsPhone(root);
        EditorTestSupport.tapInWindow(picker.findViewById(R.id.video_layout), 0.5f, 0.5f);
        RecyclerView folders = picker.findViewById(R.id.rec_media_folders_1);
        // "Recent", then the five folders.
        EditorTestSupport.waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() == 6
                && EditorTestSupport.layOutAsPhone(root) && folders.findViewHolderForAdapterPosition(5) != null);
        // The tapped folder's name is read from the adapter because the folders' order is not
        // fixed by this test.
        String name = ((MediaFolderAdapter) folders.getAdapter()).getFolders().get(5).getName();

        EditorTestSupport.tapInWindow(folders.findViewHolderForAdapterPosition(5).itemView, 0.5f, 0.5f);
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);

        shownPage(picker, 1);
        // The one file listed after the tap must lie in the folder that was tapped.
        assertEquals(name, new File(picker.fragmentsList.get(0).getMediaBeanList().get(0).getPath()).getParentFile().getName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theMaterialTabListsMaterialsAndATappedOneIsDownloadedThenPicked() throws Exception {
        // The local server is started before the gallery opens.
        LocalServer.start();
        VideoManageActivity picker = openGallery(R.id.btnStart);
        shownPage(picker, 2);
        View root = picker.getWindow().getDecorView();
        EditorTestSupport.layOutAsPhone(root);
        EditorTestSupport.tapInWindow(picker.findViewById(R.id.material_layout), 0.5f, 0.5f);
        // fragmentsList index 2 is the page the material tab selects; the wait below checks that
        // the pager reached index 2.
        LazyLoadFragment page = picker.fragmentsList.get(2);
        EditorTestSupport.waitFor(() -> picker.viewPager.getCurrentItem() == 2 && page.getView() != null
                && EditorTestSupport.layOutAsPhone(root)
                && ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getChildCount() > 0);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        MediaItemInfoHolder material = page.getMediaBeanList().get(0);
        // Before any tap the material is not downloading, so the first tap starts a download
        // instead of picking it.
        assertFalse(material.isDownLoading());

        EditorTestSupport.tapInWindow(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_studio_icon), 0.5f, 0.5f);

        assertTrue(material.isDownLoading());

        // Once it is down the cell shows neither the spinner nor the download mark, and a tap
        // puts it in the tray.
        EditorTestSupport.waitFor(() -> EditorTestSupport.layOutAsPhone(root)
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_loading).getVisibility() == View.GONE
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_down_state).getVisibility() == View.GONE);
        EditorTestSupport.tapInWindow(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_studio_icon), 0.5f, 0.5f);
        // The second tap picks it, so the tray holds exactly this one material.
        assertEquals(Arrays.asList(material), SelectMediaAdapter.videoManageSelect);
    }

    @Test
    public void aPhotoShotWithTheCameraGoesIntoTheTray() throws Exception {
        VideoManageActivity picker = openGallery(R.id.btnStart);
        shownPage(picker, 2);
        // The camera buttons are reached through the more menu.
        picker.findViewById(R.id.layout_more).performClick();
        picker.findViewById(R.id.btn_camera_photo).performClick();

        Intent camera = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's last segment names the file that the gallery expects under DCIM/<app
        // name>. The test writes a 40x30 blue PNG there, as a camera would.
        File shot = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                picker.getString(R.string.app_name)), output.getLastPathSegment());
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, so the gallery must rely on the output it chose itself.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        assertEquals(1, SelectMediaAdapter.videoManageSelect.size());
        MediaItemInfoHolder taken = SelectMediaAdapter.videoManageSelect.get(0);
        assertEquals(shot.getPath(), taken.getPath());
        ImageItemInfo photo = (ImageItemInfo) taken.getMediaItemInfo();
        // The size is read from the written picture: 40 wide and 30 high.
        assertEquals(Arrays.asList(40, 30), Arrays.asList(photo.getWidth(), photo.getHeight()));
        // A click listener on btn_next shows the next step is available once the tray is not
        // empty.
        assertTrue(picker.findViewById(R.id.btn_next).hasOnClickListeners());
    }

    @Test
    public void aVideoFromTheFilePickerGoesIntoTheTrayAndACancelledShotIsDeleted() throws Exception {
        VideoManageActivity picker = openGallery(R.id.btnStart);
        shownPage(picker, 2);
        picker.findViewById(R.id.layout_search).performClick();
        Intent browse = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, browse.getAction());
        // The file picker is asked for videos and images, in that order.
        assertEquals(Arrays.asList("video/*", "image/*"), Arrays.asList(browse.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));

        // The same video is registered again to obtain a content URI to return as the picked item.
        Uri picked = TestMediaStore.addVideo(app, new File(videoPath), VideoTextureMaterialTest.VIDEO_MS);
        shadowOf(picker).receiveResult(browse, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowLooper.idleMainLooper();
        assertEquals(1, SelectMediaAdapter.videoManageSelect.size());
        assertEquals(videoPath, SelectMediaAdapter.videoManageSelect.get(0).getPath());

        picker.findViewById(R.id.btn_camera_video).performClick();
        Intent camera = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                picker.getString(R.string.app_name));
        File shot = new File(dcim, ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        // The test creates the output file, as a camera that had started recording would.
        assertTrue(shot.createNewFile());
        shadowOf(picker).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // The cancelled shot's file may be deleted off the main thread, so the test polls for up
        // to about 2 s of real time.
        for (int i = 0; i < 100 && shot.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(shot.exists());
        // The cancelled shot adds nothing: the tray still holds only the picked video.
        assertEquals(1, SelectMediaAdapter.videoManageSelect.size());
    }
}
