/*
 * Robolectric tests for the Studio screen. Each test builds its state first: drafts saved through
 * ProjectDraftXHolder, or an export file and fake content providers. It then opens StudioActivity,
 * either directly or through Home's studio button. It taps rows of the draft or works RecyclerView
 * and confirms the dialog that comes up. Results are checked in three places: the adapters' item
 * counts, the drafts reopened from disk with ProjectDraftX.OpenDraft, and the intents the activity
 * started. Work that finishes on the main looper or in the background is awaited by polling with
 * waitFor rather than by fixed delays. The two nested providers read static fields, so those
 * fields must be set before the provider is registered.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import config.AppConfig;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VideoEditSwap;
import videoeditor.vlogeditor.youtubevlog.vlogstar.framgent.StudioFragment;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXManager;

/**
 * The Studio: the saved drafts (open, duplicate, rename, delete, damaged drafts, restore from a
 * picked folder) and the exported videos (play, share).
 */
@RunWith(RobolectricTestRunner.class)
public class StudioActivityTest {

    /**
     * The Robolectric application; used to create media files and to find the cache folder for the
     * restore test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The ProjectDraftXManager singleton outlives a single test, so release() is called on it
        // before each test starts.
        app = RuntimeEnvironment.getApplication();
        // Puts the photo and video that saveDraft's project and the editor refer to onto the
        // simulated device.
        VideoTextureMaterialTest.makePhotoAndVideo(app);
        ProjectDraftXManager.getInstance().release();
    }

    /**
     * Polls up to 400 rounds, draining the main looper and then sleeping 50 ms each round, which
     * is about 20 s in all. It returns quietly on timeout, so callers assert the condition again
     * afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more drain runs whatever was posted after the last successful check.
        ShadowLooper.idleMainLooper();
    }

    /** Saves a project as a draft, as the editor does. */
    private ProjectDraftX saveDraft() throws Exception {
        // The new draft becomes the holder's current draft, so the save below writes into it.
        ProjectDraftX draft = ProjectDraftX.CreateDraft();
        ProjectDraftXHolder.SetProjectDraft(draft);
        // The save reports completion through the callback, and the latch lets the test block on
        // it for up to 20 s. The assertTrue fails the test if the callback never runs.
        CountDownLatch saved = new CountDownLatch(1);
        ProjectDraftXHolder.SaveMementosToDraft(VideoTextureMaterialTest.makeProject(app), saved::countDown);
        assertTrue(saved.await(20, TimeUnit.SECONDS));
        return draft;
    }

    /**
     * The draft and works fragments both use the studio_recycler id, so this one lookup serves
     * both pages.
     */
    private static RecyclerView list(StudioFragment page) {
        return page.getView().findViewById(R.id.studio_recycler);
    }

    private static StudioActivity openStudio(int drafts) throws Exception {
        // setup() drives the activity through create, start and resume before the drafts are
        // loaded.
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class).setup().get();
        waitFor(() -> list(studio.draftFragment).getAdapter().getItemCount() == drafts);
        // Repeated after waitFor because waitFor does not fail when the count never matches.
        assertEquals(drafts, list(studio.draftFragment).getAdapter().getItemCount());
        return studio;
    }

    /** The Studio as a user opens it: Home's studio button, with media access granted. */
    private static StudioActivity openStudioFromHome(int drafts) throws Exception {
        // Media read access is granted before Home is built, as for a user who has already allowed
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnStudio).performClick();
        ShadowLooper.idleMainLooper();
        // The intent Home started is captured and reused to build the Studio, so the Studio gets
        // exactly Home's extras.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(StudioActivity.class.getName(), intent.getComponent().getClassName());
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class, intent).setup().get();
        waitFor(() -> list(studio.draftFragment).getAdapter().getItemCount() == drafts);
        assertEquals(drafts, list(studio.draftFragment).getAdapter().getItemCount());
        return studio;
    }

    private static View item(RecyclerView list, int position) {
        // A RecyclerView binds no view holders until it is measured and laid out. A 1080x1920
        // layout makes the rows near the top exist; a position that is not laid out gives a null
        // holder here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void confirm(int buttonId) {
        // Only the most recent dialog is checked, so the tap that opens it must come right before
        // this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        // Draining the looper lets the work posted by the click run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tappingADraftOpensItInTheEditor() throws Exception {
        ProjectDraftX draft = saveDraft();
        StudioActivity studio = openStudio(1);
        item(list(studio.draftFragment), 0).performClick();
        // Four seconds of looper time pass here, so delayed posts before the editor starts can
        // run.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent edit = shadowOf(studio).getNextStartedActivity();
        assertNotNull(edit);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(4, edit.getIntExtra("project_type_key", 0));
        // Opening a draft makes it the holder's current draft, identified by its folder path.
        assertEquals(draft.getDraftPath(), ProjectDraftXHolder.GetProjectDraft().getDraftPath());

        // The editor restores the draft's project: the photo and the video.
        VideoEditSwap.cProjectX = null;
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        EditorTestSupport.waitFor(() -> editor.getProjectX() != null);
        assertEquals(2, editor.getProjectX().getTrackMaterial().getChildSize());
    }

    @Test
    public void duplicateAddsACopyOfTheDraftOnTop() throws Exception {
        ProjectDraftX draft = saveDraft();
        StudioActivity studio = openStudio(1);
        item(list(studio.draftFragment), 0).findViewById(R.id.studio_item_copy).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, list(studio.draftFragment).getAdapter().getItemCount());
        // Index 0 of the first adapter is the top row, which is where the copy must land.
        ProjectDraftX copy = studio.draftFragment.getStudioAdapter(0).getDraftList().get(0);
        // The copy is reopened from disk so the check covers what was written, not just the
        // in-memory object. A draft named X must come back as X.copy with a memento inside.
        ProjectDraftX onDisk = ProjectDraftX.OpenDraft(copy.getDraftPath());
        assertEquals(draft.getRealDraftName() + ".copy", onDisk.getRealDraftName());
        assertNotNull(onDisk.getNowMemento());
    }

    @Test
    public void renameStoresTheNewDraftName() throws Exception {
        ProjectDraftX draft = saveDraft();
        StudioActivity studio = openStudioFromHome(1);
        item(list(studio.draftFragment), 0).findViewById(R.id.studio_item_rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name is refused and the dialog stays open.
        ((EditText) dialog.findViewById(R.id.et_input)).setText("");
        confirm(R.id.tv_pop_cover);
        assertEquals(studio.getString(R.string.invalid_input_new_name), ShadowToast.getTextOfLatestToast());
        // After the refused empty name, the name stored on disk is unchanged.
        assertEquals(draft.getRealDraftName(), ProjectDraftX.OpenDraft(draft.getDraftPath()).getRealDraftName());
        ((EditText) dialog.findViewById(R.id.et_input)).setText("Beach trip");
        confirm(R.id.tv_pop_cover);
        assertFalse(dialog.isShowing());
        assertEquals("Beach trip", ProjectDraftX.OpenDraft(draft.getDraftPath()).getRealDraftName());
    }

    @Test
    public void deleteRemovesTheDraftFromListAndDisk() throws Exception {
        ProjectDraftX draft = saveDraft();
        StudioActivity studio = openStudio(1);
        item(list(studio.draftFragment), 0).findViewById(R.id.studio_item_delete).performClick();
        confirm(R.id.tv_pop_cover);
        assertEquals(0, list(studio.draftFragment).getAdapter().getItemCount());
        // The row disappears at once, but the folder may be removed later, so the test waits for
        // the file to go.
        waitFor(() -> !new File(draft.getDraftPath()).exists());
        assertFalse(new File(draft.getDraftPath()).exists());
    }

    @Test
    public void manageModeDeletesAllSelectedDrafts() throws Exception {
        ProjectDraftX first = saveDraft();
        // The short sleep makes sure the two drafts are created at different times.
        Thread.sleep(5);
        ProjectDraftX second = saveDraft();
        StudioActivity studio = openStudioFromHome(2);
        // The select-all bar is hidden until manage mode is turned on.
        assertFalse(studio.findViewById(R.id.select_all_lay).isShown());
        // Select all, uncheck one, delete: the other is gone. Select all again takes the one left.
        studio.draftFragment.getView().findViewById(R.id.studio_manage_btn).performClick();
        studio.findViewById(R.id.select_all_lay).performClick();
        item(list(studio.draftFragment), 0).performClick();
        studio.findViewById(R.id.delete_layout).performClick();
        confirm(R.id.tv_pop_cover);
        assertEquals(1, list(studio.draftFragment).getAdapter().getItemCount());
        // Manage mode is entered again for the remaining draft; the next line checks that the bar
        // shows once more.
        studio.draftFragment.getView().findViewById(R.id.studio_manage_btn).performClick();
        assertTrue(studio.findViewById(R.id.select_all_lay).isShown());
        studio.findViewById(R.id.select_all_lay).performClick();
        studio.findViewById(R.id.delete_layout).performClick();
        confirm(R.id.tv_pop_cover);
        assertEquals(0, list(studio.draftFragment).getAdapter().getItemCount());
        // Both folders must be gone: the one deleted in the first round and the one deleted in the
        // second.
        waitFor(() -> !new File(first.getDraftPath()).exists() && !new File(second.getDraftPath()).exists());
        assertFalse(new File(first.getDraftPath()).exists());
        assertFalse(new File(second.getDraftPath()).exists());
    }

    @Test
    public void selectAllChecksEveryDraftAfterLeavingManageMode() throws Exception {
        saveDraft();
        StudioActivity studio = openStudioFromHome(1);
        View manage = studio.draftFragment.getView().findViewById(R.id.studio_manage_btn);
        // Manage on, select all, manage off, manage on: the select-all state from the first round
        // must not stop the second select-all from checking the draft.
        manage.performClick();
        studio.findViewById(R.id.select_all_lay).performClick();
        manage.performClick();
        manage.performClick();
        assertTrue(studio.findViewById(R.id.select_all_lay).isShown());
        studio.findViewById(R.id.select_all_lay).performClick();
        assertTrue(studio.draftFragment.getStudioAdapter(0).getDraftList().get(0).isChecked());
    }

    @Test
    public void aDamagedDraftCanBeDeletedFromItsDialog() throws Exception {
        // A draft folder is created but never saved through the holder, so its only content is the
        // file written below.
        ProjectDraftX draft = ProjectDraftX.CreateDraft();
        // A file named 0001 holding plain text stands where a memento is expected, so loading this
        // draft fails.
        try (FileOutputStream out = new FileOutputStream(new File(draft.getDraftPath(), "0001"))) {
            out.write("not a memento".getBytes());
        }
        StudioActivity studio = openStudio(1);
        // Tapping a damaged draft shows a dialog with a delete button instead of opening the
        // editor.
        item(list(studio.draftFragment), 0).performClick();
        confirm(R.id.btn_delete_draft);
        assertEquals(0, list(studio.draftFragment).getAdapter().getItemCount());
        waitFor(() -> !new File(draft.getDraftPath()).exists());
        assertFalse(new File(draft.getDraftPath()).exists());
        // No activity was started, which confirms the editor never opened for the damaged draft.
        assertNull(shadowOf(studio).getNextStartedActivity());
    }

    @Test
    public void anExportedVideoPlaysAndShares() throws Exception {
        StudioActivity studio = openStudioWithOneExport();
        // Exports are listed on the works fragment, which is separate from the drafts page.
        RecyclerView works = list(studio.worksFragment);
        assertEquals(1, works.getAdapter().getItemCount());

        item(works, 0).performClick();
        Intent play = shadowOf(studio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        Uri uri = play.getData();
        assertEquals("videoeditor.vlogeditor.youtubevlog.vlogstar.fileprovider", uri.getAuthority());

        item(works, 0).findViewById(R.id.studio_item_share).performClick();
        Intent share = shadowOf(studio).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing must pass the same content URI that playback used.
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void renamingAnExportedVideoKeepsOneExtension() throws Exception {
        StudioActivity studio = openStudioWithOneExport();
        RecyclerView works = list(studio.worksFragment);
        item(works, 0).findViewById(R.id.studio_item_rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).getText().insert(0, "Beach_");
        confirm(R.id.tv_pop_cover);
        assertTrue(new File(exportsFolder(), "Beach_video_1.mp4").exists());
    }

    /** Where the exports go: <external storage>/Movies/<app folder>. */
    private static File exportsFolder() {
        // Built from the same external storage root and the AppConfig.appName folder that the app
        // writes exports under.
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/" + AppConfig.appName);
    }

    /** A Studio whose Works page lists one exported video, video_1.mp4. */
    private static StudioActivity openStudioWithOneExport() throws Exception {
        File movies = exportsFolder();
        // An empty file is enough, because the works list is fed by the provider's row and not by
        // the file's content.
        movies.mkdirs();
        File video = new File(movies, "video_1.mp4");
        video.createNewFile();
        // The path must be set before the provider is registered, since every query reads this
        // static field.
        VideosProvider.path = video.getPath();
        // Registered under the real MediaStore authority, so the app's MediaStore queries reach
        // VideosProvider.
        Robolectric.setupContentProvider(VideosProvider.class, MediaStore.AUTHORITY);

        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class).setup().get();
        // Waits only for the works list, since no drafts exist in this setup.
        waitFor(() -> list(studio.worksFragment).getAdapter().getItemCount() == 1);
        return studio;
    }

    @Test
    public void draftsAreRestoredFromThePickedFolder() throws Exception {
        ProjectDraftX kept = saveDraft();
        Thread.sleep(5);
        // A draft saved elsewhere, in the folder layout of the backups: <app folder>/.drafts/<draft>.
        ProjectDraftX saved = saveDraft();
        String name = saved.getRealDraftName();
        // The backup tree is laid out as cache/storage/<appName>/.drafts/<draft folder name>, and
        // the draft's files are copied into it one by one.
        File drafts = new File(app.getCacheDir(), "storage/" + AppConfig.appName + "/.drafts/" + saved.getDraftFileName());
        drafts.mkdirs();
        for (File file : new File(saved.getDraftPath()).listFiles()) {
            Files.copy(file.toPath(), new File(drafts, file.getName()).toPath());
        }
        // Deleting the original leaves the backup as the only copy. That is why the Studio below
        // opens with one draft.
        saved.delProjectDraft();
        FolderProvider.root = new File(app.getCacheDir(), "storage");
        Robolectric.setupContentProvider(FolderProvider.class, FolderProvider.AUTHORITY);

        // A mounted, emulated primary volume at the external storage root is registered with the
        // shadow StorageManager, so the Studio sees a primary volume.
        StorageVolume primary = new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "Internal",
                android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(primary);

        StudioActivity studio = openStudioFromHome(1);
        studio.draftFragment.getView().findViewById(R.id.studio_restore_btn).performClick();
        // Confirming the restore dialog must launch the system folder picker for a result.
        confirm(R.id.restore_directory_open);
        ShadowActivity.IntentForResult picker = shadowOf(studio).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());

        // The tree's document id is appName, which FolderProvider resolves to root/appName, where
        // the .drafts folder lies.
        Intent picked = new Intent().setData(DocumentsContract.buildTreeDocumentUri(FolderProvider.AUTHORITY, AppConfig.appName))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shadowOf(studio).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        // Each draft is listed once: the restored one (newest) above the one already there.
        waitFor(() -> list(studio.draftFragment).getAdapter().getItemCount() > 1);
        assertEquals(2, list(studio.draftFragment).getAdapter().getItemCount());
        ProjectDraftX restored = studio.draftFragment.getStudioAdapter(0).getDraftList().get(0);
        assertEquals(name, restored.getRealDraftName());
        assertNotNull(restored.getNowMemento());
        // The draft that was already there must now sit second, below the restored one.
        assertEquals(kept.getDraftPath(), studio.draftFragment.getStudioAdapter(0).getDraftList().get(1).getDraftPath());
    }

    /** The storage documents provider, answering for the files under root as a picked tree. */
    public static class FolderProvider extends ContentProvider {
        /**
         * Must match the authority used both to register the provider and to build the tree URI.
         */
        static final String AUTHORITY = "test.folders";
        /**
         * The folder the document ids are resolved against; it must be set before the provider is
         * registered.
         */
        static File root;

        /**
         * The default columns, used when the caller passes no projection.
         */
        private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
                Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

        /**
         * A document id is a path relative to root. Directories get MIME_TYPE_DIR so a tree walk
         * descends into them; every other file is reported as a plain binary document.
         */
        private static void addRow(MatrixCursor cursor, String id) {
            File file = new File(root, id);
            MatrixCursor.RowBuilder row = cursor.newRow();
            row.add(Document.COLUMN_DOCUMENT_ID, id);
            row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
            row.add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
            row.add(Document.COLUMN_FLAGS, 0);
            // For a missing file, File.length and lastModified return 0, so such a row still
            // builds.
            row.add(Document.COLUMN_SIZE, file.length());
            row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /** tree/<tree id>/document/<id>, with /children for the listing. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<String> segments = uri.getPathSegments();
            String id = segments.get(3);
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
            if (segments.size() > 4) {
                // File.list returns null when the id names a plain file or nothing at all; the
                // loop then adds no rows.
                String[] names = new File(root, id).list();
                for (String name : names != null ? names : new String[0]) {
                    addRow(cursor, id + "/" + name);
                }
            } else {
                addRow(cursor, id);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The document id is taken from the same segment as in query. The file is opened
            // read-only whatever mode is asked for.
            return ParcelFileDescriptor.open(new File(root, uri.getPathSegments().get(3)), ParcelFileDescriptor.MODE_READ_ONLY);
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
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The media store, holding one exported video. */
    public static class VideosProvider extends ContentProvider {
        /**
         * Path of the single exported video; it fills the _data column of the row returned below.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Column names as used by MediaStore, covering the ones a video query reads.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "album", "artist",
                    "_display_name", "mime_type", "_data", "date_modified", "duration", "_size"});
            // Only URIs containing /video/ get the row, so image and audio queries return an empty
            // cursor.
            if (uri.toString().contains("/video/")) {
                // The row is id 1, title video_1, file video_1.mp4, mime type video/mp4, the path
                // above, date_modified 1000, duration 2000 and size 10.
                cursor.addRow(new Object[]{1, "video_1", "", "", "video_1.mp4", "video/mp4", path, 1000L, 2000, 10L});
            }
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
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
