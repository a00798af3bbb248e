/*
 * Robolectric tests of a collage project built by startCollage, whose track material holds the
 * collage at child 0 and the slide show at child 1. Each test first stores a gallery selection in
 * PrefsHelper, through EditorTestSupport.selectPhotoAndVideo or selectPhotos, then starts the
 * editor. It drives it either with window taps (tapStrip, tap, dragThumb) or with direct calls
 * such as selectAMaterial and clickTool, and polls with EditorTestSupport.waitFor until
 * asynchronous UI work lands. Gallery round trips are faked by writing picks into preferences and
 * feeding a result through the shadow activity. The w360dp-h640dp-xxhdpi qualifier fixes the
 * screen for tests that compute pixel positions.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.materialtracks.tracks.widgets.TrackWidget;
import localserver.LocalServer;
import mediaparts.AudioMediaPart;
import mobi.alriro.ffplayerlib.core.ImageItemInfo;
import drawing.DrawingManagerTest;
import operate.Anchor;
import utils.PrefsHelper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MySlideMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.LayoutTemplate;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate.SlideTemplate;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.SlideTemplateManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TemplateRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.VideoThumbWidget;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.VideoTrack2;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.SpacePanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.SwapPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutMarginView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutTemplateView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.LayoutView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.SlideTemplateView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.AddSlideView;

/**
 * A collage project as Home's collage button opens it (a collage of the picked media followed by
 * a slide show of them): the slide panel changes the slides' template once its materials are
 * downloaded, and the collage panels change its layout and its template.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivitySlideTest {

    /** Before the application starts, whose resource catalogues keep the server address. */
    @BeforeClass
    public static void startServer() throws IOException {
        LocalServer.start();
    }

    /** Opens the gallery's selection as a collage (slide) project. */
    static EditActivity startCollage() {
        EditorTestSupport.resetStatics();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("project_type_key", 5);
        intent.putExtra("project_mode_type_key", 7);
        // setup() takes the activity through create, start, resume and making it visible, so its
        // views exist before the wait below.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The editor is treated as ready once audioHolder is set; callers read projectX and its
        // children only after this returns.
        EditorTestSupport.waitFor(() -> editor.audioHolder != null);
        // Every caller casts the track's children to collage and slide materials, so a project of
        // another class fails here first with a clear assert.
        assertTrue(editor.projectX instanceof SlideProjectX);
        return editor;
    }

    /** A finger's tap on the shown part of part's strip on the main track. */
    private static void tapStrip(EditActivity editor, BaseMaterial2 part) {
        // The decor view is settled for 1000 ms first so the track view has its final size and
        // scroll before positions are read.
        EditorTestSupport.settle(editor.getWindow().getDecorView(), 1000);
        VlogUTracksView tracks = editor.materialTracksView;
        // left is the strip's on-screen left edge: track start offset plus the part's start in
        // seconds times pixels per second, minus horizontal scroll; with start location 540, a
        // part starting at 2000 ms, a scale of 100 px/s and scroll 300, left is 540 + 200 - 300 =
        // 440.
        double left = tracks.getStartLocation() + part.getStartTime() / 1000.0 * tracks.getPxTimeScale() - tracks.getXScroll();
        double right = left + part.getDuration() / 1000.0 * tracks.getPxTimeScale();
        // x is the middle of the strip's visible span, clamped to the view, so a strip partly
        // scrolled off is still tapped on screen; with left -100, right 500 and width 1080, x is
        // (0 + 500) / 2 = 250.
        float x = (float) (Math.max(left, 0) + Math.min(right, tracks.getWidth())) / 2;
        // y is the middle of the video thumbnail row: the track's top less vertical scroll, plus
        // half the thumbnail height dimension.
        float y = (float) (tracks.getVideoTrackTopValue() - tracks.getYScroll()
                + editor.getResources().getDimension(R.dimen.track_video_thumb_height) / 2);
        assertTrue(tracks.isShown());
        // tapInWindow takes fractions of the view's size, so the pixel point is divided by the
        // view's width and height.
        EditorTestSupport.tapInWindow(tracks, x / tracks.getWidth(), y / tracks.getHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFingerOnTheSlideShowsStripSelectsItAndOffersItsTemplates() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = startCollage();
        BaseMaterial2 slides = editor.projectX.getTrackMaterial().getChild(1);
        // The slide strip is selected by a window tap, not selectAMaterial, so touch routing on
        // the tracks is what is checked.
        tapStrip(editor, slides);
        EditorTestSupport.waitFor(() -> editor.operateBar.getSelectedMaterial() == slides);
        assertTrue(editor.operateBar.getSecondaryBar().getAdapter().hasItem(Anchor.SLIDE_TEMPLATE));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theBarsBackClosesTheSlideEditorAndLeavesTheTracksToTheFinger() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = startCollage();
        BaseMaterial2 collage = editor.projectX.getTrackMaterial().getChild(0);
        BaseMaterial2 slides = editor.projectX.getTrackMaterial().getChild(1);
        tapStrip(editor, slides);
        EditorTestSupport.clickTool(editor, Anchor.SLIDE_EDIT);
        EditorTestSupport.waitFor(() -> editor.slideEditView != null && !editor.isViewAnimPlaying);

        // The secondary bar's back control is tapped through the window like a finger, rather than
        // by performClick.
        tap(editor, editor.operateBar.getSecondaryBar().findViewById(R.id.editBack), 0.5f, 0.5f);
        // After back the selection returns to the slide strip and slideEditView is cleared; the
        // following tap on the collage strip shows the tracks take touches again.
        EditorTestSupport.waitFor(() -> editor.operateBar.getSelectedMaterial() == slides);
        assertNull(editor.slideEditView);
        tapStrip(editor, collage);
        EditorTestSupport.waitFor(() -> editor.operateBar.getSelectedMaterial() == collage);
    }

    @Test
    public void theSlidePanelDownloadsATemplateAndChangesTheSlidesToIt() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = startCollage();
        MySlideMaterial slides = (MySlideMaterial) editor.projectX.getTrackMaterial().getChild(1);
        // The slide show starts on FAST_5, so the FAST_2 waited for at the end can only come from
        // the panel.
        assertEquals(SlideTemplate.TemplateType.FAST_5, slides.getTemplate().getType());
        // Resource 1 of the template manager is held so its download state can be polled; it is
        // expected to back row 1 of the panel's list.
        TemplateRes romantic = SlideTemplateManager.getSingletManager().getRes(1);
        tapStrip(editor, slides);

        EditorTestSupport.dispatch(editor, Anchor.SLIDE_TEMPLATE);
        View root = editor.getWindow().getDecorView();
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, SlideTemplateView.class) != null);
        RecyclerView list = EditorTestSupport.find(root, SlideTemplateView.class).findViewById(R.id.ns_rv);
        // The first tap on row 1 starts the download; the second tap, made only once downloading
        // has stopped and the local file exists, applies the template.
        EditorTestSupport.tap(list, 1);
        EditorTestSupport.waitFor(() -> !romantic.isDownloading() && romantic.isLocalFileExists());
        EditorTestSupport.tap(list, 1);

        EditorTestSupport.waitFor(() -> slides.getTemplate().getType() == SlideTemplate.TemplateType.FAST_2);
    }

    @Test
    public void theCollagePanelsChangeItsLayoutAndTemplate() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = startCollage();
        MyLayoutMaterial collage = (MyLayoutMaterial) editor.projectX.getTrackMaterial().getChild(0);
        // The collage starts on template number 0; picking row 1 of the layout list must switch it
        // to 1.
        assertEquals(0, collage.getTemplateNumber());
        tapStrip(editor, collage);
        View root = editor.getWindow().getDecorView();

        // addLayoutView and addLayoutTemplateView are called directly rather than through the tool
        // bar.
        editor.addLayoutView();
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, LayoutView.class) != null);
        EditorTestSupport.tap(EditorTestSupport.find(root, LayoutView.class).findViewById(R.id.recycler_view), 1);
        EditorTestSupport.waitFor(() -> collage.getTemplateNumber() == 1);

        editor.addLayoutTemplateView();
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, LayoutTemplateView.class) != null);
        LinearLayout templates = EditorTestSupport.find(root, LayoutTemplateView.class).findViewById(R.id.layout_template_list);
        // other is the index of whichever of the first two template views is not the current type:
        // 1 when child 0's tag is the current type, else 0; == compares references, which holds
        // for enum constants.
        int other = collage.getTemplate().getType() == templates.getChildAt(0).getTag() ? 1 : 0;
        LayoutTemplate.TemplateType type = (LayoutTemplate.TemplateType) templates.getChildAt(other).getTag();
        templates.getChildAt(other).performClick();
        // The assert follows the click with no wait, so the template change must happen within the
        // click itself.
        assertEquals(type, collage.getTemplate().getType());
    }

    /** Leaves count photos, each its own file, picked in the gallery; returns their paths. */
    private static String[] selectPhotos(int count) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One photo is made and copied into count files so every pick has its own path; a photo at
        // /d/p.png with count 3 gives /d/p0.png, /d/p1.png and /d/p2.png.
        String photo = VideoTextureMaterialTest.makePhotoAndVideo(app)[0];
        String[] paths = new String[count];
        // The count key tells the gallery reader how many entries follow; each entry is stored
        // under gallery_select_video_info_key with its index appended.
        PrefsHelper.putInt(app, "Tag", "gallery_video_info_number_key", count);
        for (int i = 0; i < count; i++) {
            paths[i] = photo.replace(".png", i + ".png");
            // REPLACE_EXISTING lets a copy left by an earlier run be overwritten instead of
            // throwing.
            Files.copy(Paths.get(photo), Paths.get(paths[i]), StandardCopyOption.REPLACE_EXISTING);
            ImageItemInfo image = new ImageItemInfo();
            image.setType(1);
            image.setPath(paths[i]);
            PrefsHelper.putString(app, "Tag", "gallery_select_video_info_key" + i, new Gson().toJson(image));
        }
        return paths;
    }

    /** Checks that the collage has one cell a pick, showing the picks in the order picked. */
    private static void assertCellsShow(MyLayoutMaterial collage, String[] picks) {
        // Cell i is checked through the path of its first child; endsWith lets the stored path
        // differ in its leading part while the copied file name still matches.
        assertEquals(picks.length, collage.getChildSize());
        for (int i = 0; i < picks.length; i++) {
            BaseMaterial2 cell = collage.getChild(i);
            assertTrue("cell " + i, cell.getChild(0).getMediaPart().getPath().endsWith(picks[i]));
        }
    }

    @Test
    public void theCollageCellsShowThePicksInTheOrderPicked() throws Exception {
        String[] picks = selectPhotos(3);
        EditActivity editor = startCollage();
        assertCellsShow((MyLayoutMaterial) editor.projectX.getTrackMaterial().getChild(0), picks);
    }

    @Test
    public void aCollageOfAsManyPicksAsItTakesOpens() throws Exception {
        // Twenty picks, each its own file, must open as twenty cells in the order picked.
        String[] picks = selectPhotos(20);
        EditActivity editor = startCollage();
        assertCellsShow((MyLayoutMaterial) editor.projectX.getTrackMaterial().getChild(0), picks);
    }

    /** Opens the Slides gallery through the add button's slide panel. */
    private static ShadowActivity.IntentForResult openSlidesGallery(EditActivity editor, View root) {
        // The add button opens the AddSlideView panel; clicking its photo layout is what starts
        // the gallery for a result.
        editor.findViewById(R.id.video_add).performClick();
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, AddSlideView.class) != null);
        EditorTestSupport.find(root, AddSlideView.class).findViewById(R.id.add_photoLayout).performClick();
        EditorTestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        // getNext removes the recorded request that the wait only peeked at, so both see the same
        // start.
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    @Test
    public void addSlidesOpensTheGalleryAndAddsTheSlidesPicked() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = startCollage();
        View root = editor.getWindow().getDecorView();
        ShadowActivity.IntentForResult gallery = openSlidesGallery(editor, root);
        // The request code is checked so the result faked below is known to come back under 33.
        assertEquals(33, gallery.requestCode);

        // The added-slides answer is faked under the keys with the _1_ and _1 suffixes: a count of
        // 1 and entry 0, copied from the first pick's entry that selectPhotoAndVideo stored under
        // key0.
        PrefsHelper.putInt(editor, "Tag", "gallery_video_info_number_key_1_", 1);
        PrefsHelper.putString(editor, "Tag", "gallery_select_video_info_key_10",
                PrefsHelper.getString(editor, "Tag", "gallery_select_video_info_key0"));
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, null);
        // A third track child that is a MySlideMaterial shows the slides were added; the add panel
        // must then close as well.
        EditorTestSupport.waitFor(() -> editor.projectX.getTrackMaterial().getChildSize() == 3);
        assertTrue(editor.projectX.getTrackMaterial().getChild(2) instanceof MySlideMaterial);
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, AddSlideView.class) == null);
    }

    @Test
    public void aBackFromTheSlidesGalleryAddsNoSlide() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = startCollage();
        View root = editor.getWindow().getDecorView();
        ShadowActivity.IntentForResult gallery = openSlidesGallery(editor, root);

        // RESULT_CANCELED with no data stands for backing out of the gallery.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        // the result is handled 300 ms on, on the editor's result task
        EditorTestSupport.settle(root, 1500);
        // The track still holds just the collage and the slide show.
        assertEquals(2, editor.projectX.getTrackMaterial().getChildSize());
    }

    @Test
    public void theMarginsPanelClosesWithItsBackButtonAndTheToolsWorkAfter() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = startCollage();
        View root = editor.getWindow().getDecorView();
        // The collage is selected directly, without a tap, before the margins tool is clicked.
        editor.selectAMaterial(editor.projectX.getTrackMaterial().getChild(0));
        EditorTestSupport.clickTool(editor, Anchor.LAYOUT_MARGIN);
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, LayoutMarginView.class) != null
                && !editor.isViewAnimPlaying);
        // btn_back is clicked, then the wait holds until the animation stops before the panel's
        // absence is checked.
        EditorTestSupport.find(root, LayoutMarginView.class).findViewById(R.id.btn_back).performClick();
        EditorTestSupport.waitFor(() -> !editor.isViewAnimPlaying);
        assertFalse(EditorTestSupport.find(root, LayoutMarginView.class) != null);

        // LAYOUT_SELECT must still open the layout list after the margins panel closed, which
        // shows the bar was left usable.
        EditorTestSupport.clickTool(editor, Anchor.LAYOUT_SELECT);
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, LayoutView.class) != null);
    }

    @Test
    public void aCellBeingEditedCanBeSwapped() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = startCollage();
        editor.selectAMaterial(editor.projectX.getTrackMaterial().getChild(0));
        EditorTestSupport.clickTool(editor, Anchor.LAYOUT_EDIT);
        EditorTestSupport.waitFor(() -> editor.spaceMultipleView != null && !editor.isViewAnimPlaying);

        // LAYOUT_SWAP is clicked while the cell editor is open; the touch view's current panel
        // must become a SwapPanel at once.
        EditorTestSupport.clickTool(editor, Anchor.LAYOUT_SWAP);
        assertTrue(editor.playView.getTouchView().getNowPanel() instanceof SwapPanel);
    }

    /** A finger's tap through the window at (x, y) of view, given as fractions of its size. */
    private static void tap(EditActivity editor, View view, float x, float y) {
        // isShown is asserted first so a tap on a hidden view fails the test instead of landing on
        // whatever lies beneath it.
        assertTrue(view.isShown());
        EditorTestSupport.tapInWindow(view, x, y);
    }

    /** Opens a collage of three picks and edits its cells: the first cell is picked for editing. */
    private static EditActivity editCells() throws Exception {
        selectPhotos(3);
        EditActivity editor = startCollage();
        // The collage must be selected before LAYOUT_EDIT is clicked, and the wait holds until
        // spaceMultipleView exists and no view animation runs, so callers tap a settled layout.
        editor.selectAMaterial(editor.projectX.getTrackMaterial().getChild(0));
        EditorTestSupport.clickTool(editor, Anchor.LAYOUT_EDIT);
        EditorTestSupport.waitFor(() -> editor.spaceMultipleView != null && !editor.isViewAnimPlaying);
        return editor;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTapOnThePreviewPicksTheCellUnderTheFingerAndOutlinesIt() throws Exception {
        EditActivity editor = editCells();
        MyLayoutMaterial collage = (MyLayoutMaterial) editor.projectX.getTrackMaterial().getChild(0);
        View picture = editor.findViewById(R.id.material_play_view_x);

        // The first tap leaves the cell being edited; the next picks the one under the finger,
        // here the bottom-right cell of the three.
        tap(editor, picture, 0.75f, 0.75f);
        tap(editor, picture, 0.75f, 0.75f);
        EditorTestSupport.waitFor(() -> editor.operateBar.getSelectedMaterial() != null);
        // Child 2 of the collage is the third pick's cell, which lies under the bottom-right tap.
        assertSame(collage.getChild(2), editor.operateBar.getSelectedMaterial());

        // The picked cell's outline is centred on that cell, in the touch view's pixels.
        SpacePanel panel = (SpacePanel) editor.playView.getTouchView().getNowPanel();
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        int[] touch = new int[2];
        editor.playView.getTouchView().getLocationInWindow(touch);
        PointF centre = panel.getCentScreenPoint();
        // The expected x is the tap point in the touch view's frame: picture's window x minus the
        // touch view's window x plus 75% of the width; with both at 0 and width 1080 it is 810,
        // within 4 px.
        assertEquals(at[0] - touch[0] + picture.getWidth() * 0.75f, centre.x, 4);
        assertEquals(at[1] - touch[1] + picture.getHeight() * 0.75f, centre.y, 4);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theCellToolsAreReachedByAFingerWhileTheCellsAreEdited() throws Exception {
        EditActivity editor = editCells();
        // The swap tool is found by its label text and tapped through the window, so it must be
        // reachable by touch while the cells are edited, not only by clickTool.
        tap(editor, DrawingManagerTest.findText(editor.operateBar, editor.getString(R.string.operate_layout_swap)), 0.5f, 0.5f);
        assertTrue(editor.playView.getTouchView().getNowPanel() instanceof SwapPanel);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFingerOnAnotherSlidesThumbnailKeepsTheSlideToolsAndReplaceReplacesThatSlide() throws Exception {
        String[] picks = selectPhotos(3);
        EditActivity editor = startCollage();
        View root = editor.getWindow().getDecorView();
        MySlideMaterial slides = (MySlideMaterial) editor.projectX.getTrackMaterial().getChild(1);
        RecyclerView thumbs = openSlideThumbs(editor, slides);
        // Thumbnail 2, the third slide, is tapped; the bar must stay on SLIDE_EDIT rather than
        // switching tools.
        tap(editor, thumbs.findViewHolderForAdapterPosition(2).itemView, 0.5f, 0.5f);
        assertEquals(Anchor.SLIDE_EDIT, editor.operateBar.getSelectedMaterialType());

        // Settling 500 ms lets the bar finish updating before the Replace label is looked up.
        EditorTestSupport.settle(root, 500);
        tap(editor, DrawingManagerTest.findText(editor.operateBar, editor.getString(R.string.operate_replace)), 0.5f, 0.5f);
        EditorTestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The replace pick is faked by copying the first pick's stored entry into the replace key,
        // so slide 2 must end up with the first photo's path.
        PrefsHelper.putString(editor, "Tag", "gallery_select_pip_key",
                PrefsHelper.getString(editor, "Tag", "gallery_select_video_info_key0"));
        shadowOf(editor).receiveResult(gallery, 32, new Intent());
        EditorTestSupport.waitFor(() -> slides.getChild(2).getMediaPart().getPath().endsWith(picks[0]));
        EditorTestSupport.settle(root, 500);
        // After the replacement the bar must still show the slide tools.
        assertEquals(Anchor.SLIDE_EDIT, editor.operateBar.getSelectedMaterialType());
    }

    /** Taps the slide strip and its Edit tool, and returns the thumbnail list once the editor is shown. */
    private static RecyclerView openSlideThumbs(EditActivity editor, MySlideMaterial slides) throws Exception {
        View root = editor.getWindow().getDecorView();
        tapStrip(editor, slides);
        tap(editor, DrawingManagerTest.findText(editor.operateBar, editor.getString(R.string.operate_slide_edit)), 0.5f, 0.5f);
        EditorTestSupport.waitFor(() -> editor.slideEditView != null && !editor.isViewAnimPlaying);
        // The extra settle lets the thumbnail list lay out its holders before the caller looks
        // them up by adapter position.
        EditorTestSupport.settle(root, 500);
        return editor.slideEditView.findViewById(R.id.ns_rv);
    }

    /** A finger's long press on the thumbnail at from, moved through the places of steps and lifted. */
    private static void dragThumb(View root, RecyclerView thumbs, int from, int... steps) {
        View start = thumbs.findViewHolderForAdapterPosition(from).itemView;
        float x = start.getX() + start.getWidth() / 2f;
        // x and y start at the centre of the dragged thumbnail in the list's coordinates, as
        // events go straight to the list.
        float y = start.getY() + start.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        thumbs.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the main looper for a second with the finger down lets the press count as a long
        // press, which starts the drag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int step : steps) {
            // a little past the centre of the place, as far as a swap takes
            View place = thumbs.findViewHolderForAdapterPosition(step).itemView;
            float centre = place.getLeft() + place.getWidth() / 2f;
            // to lies a quarter of a thumbnail past the target's centre in the direction of
            // travel: with x 100, centre 300 and width 200, to is 300 + 50 = 350; moving left,
            // signum is -1 and to lands a quarter left of the centre.
            float to = centre + Math.signum(centre - x) * place.getWidth() / 4f;
            // Ten equal moves, with a phone layout pass after each, give the list's drag handling
            // in-between positions to react to.
            for (int i = 1; i <= 10; i++) {
                float at = x + (to - x) * i / 10;
                thumbs.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, at, y, 0));
                EditorTestSupport.layOutAsPhone(root);
            }
            // The next step starts from where this one ended, not from the original thumbnail.
            x = to;
        }
        // ACTION_UP at the last point drops the thumbnail; the settle lets the reorder apply
        // before the caller checks the slides.
        thumbs.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        EditorTestSupport.settle(root, 500);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aSlideDraggedAfterADragBackToItsPlaceMovesThatSlide() throws Exception {
        String[] picks = selectPhotos(3);
        EditActivity editor = startCollage();
        View root = editor.getWindow().getDecorView();
        MySlideMaterial slides = (MySlideMaterial) editor.projectX.getTrackMaterial().getChild(1);
        RecyclerView thumbs = openSlideThumbs(editor, slides);

        // the second slide is dragged onto the third and back, which leaves the order as it was
        dragThumb(root, thumbs, 1, 2, 1);
        assertTrue(slides.getChild(1).getMediaPart().getPath().endsWith(picks[1]));
        // The first slide is then dragged onto the second, which must swap those two even after
        // the earlier drag that moved nothing.
        dragThumb(root, thumbs, 0, 1);

        assertTrue(slides.getChild(0).getMediaPart().getPath().endsWith(picks[1]));
        assertTrue(slides.getChild(1).getMediaPart().getPath().endsWith(picks[0]));
    }

    @Test
    public void theSlideStripLeavesOutTheThumbnailsOfASlideThatIsNoPicture() throws Exception {
        String[] paths = EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = startCollage();
        MySlideMaterial slides = (MySlideMaterial) editor.projectX.getTrackMaterial().getChild(1);
        // The count is taken before an audio-only child is appended, so it is the number of
        // picture slides.
        int pictures = slides.getChildSize();
        VideoTextureMaterial sound = new VideoTextureMaterial();
        sound.setMediaPart(new AudioMediaPart(new MediaPath(paths[1], MediaPath.MediaType.AUDIO)));
        slides.addChild(sound);

        // A fresh VideoTrack2 is built over the slides, and each VideoThumbWidget it holds must
        // list thumbnails for the picture slides only.
        VideoTrack2 strip = new VideoTrack2();
        strip.setPart(slides);
        for (TrackWidget widget : strip.getWidgets()) {
            if (widget instanceof VideoThumbWidget) {
                assertEquals(pictures, ((VideoThumbWidget) widget).getThumbInfos().size());
            }
        }
    }
}
