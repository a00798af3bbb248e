/*
 * Tests of adding texts through the editor's TEXT tool on a full EditActivity. The open text panel
 * is reached through the static RecordTextView.getInstance, which is non-null while the panel is
 * shown and null once it has closed; the tests type into input_et, press confirm_btn, and count
 * TextWrapper children of the project's root material. Other tests pick a font on page 2 and read
 * it back from the material's memento, add a second text through the secondary bar's add button,
 * and walk the record panel that Cancel opens. The last tests run on a 360x640dp xxhdpi screen and
 * use finger taps (tapInWindow) to check the preview picture's position and the text's strip on
 * the tracks. addTextByFinger is the shared sequence of TEXT, typing and OK.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.playback.ProjectEditor;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;
import biz.renvania.materialtracks.tracks.BaseTrack;
import mobi.alriro.systextlib.src.FontManager;
import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditorTestSupport;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;

/**
 * Adding a text from the editor's TEXT button: the text typed in the bar is the text material the
 * project keeps once confirmed, a font picked on the font page is what the draft saves, and a new
 * text left as it was added is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTextViewTest {

    @Test
    public void theTypedTextIsAddedToTheProject() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        ProjectEditor project = editor.getProjectX();

        editor.getOperateBar().getMainBar().getAdapter().getOperateListener().onItemClick(Anchor.TEXT);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The panel is reached through its static instance, which the TEXT click must have set.
        RecordTextView panel = RecordTextView.getInstance();
        assertNotNull(panel);
        EditText input = panel.findViewById(R.id.input_et);
        input.setText("Hello vlog");
        panel.findViewById(R.id.confirm_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // A null instance after confirm means that the panel has closed.
        assertNull(RecordTextView.getInstance());
        TextMaterial text = null;
        // Scans every child; the assertNull before each assignment fails if a second TextWrapper
        // turns up, so exactly one text must exist.
        for (int i = 0; i < project.getRootMaterial().getChildSize(); i++) {
            BaseMaterial2 child = project.getRootMaterial().getChild(i);
            if (child instanceof TextWrapper) {
                assertNull(text);
                // The text is the wrapper's main material, not the wrapper itself.
                text = (TextMaterial) ((TextWrapper) child).getMainMaterial();
            }
        }
        assertNotNull(text);
        assertEquals("Hello vlog", text.getCharSequence().toString());
        // A new text spans 0–3000 ms of the timeline.
        assertEquals(0, text.getStartTime());
        assertEquals(3000, text.getEndTime());
    }

    @Test
    public void aNewTextLeftAsTheHintIsDroppedOnConfirm() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        ProjectEditor project = editor.getProjectX();

        editor.getOperateBar().getMainBar().getAdapter().getOperateListener().onItemClick(Anchor.TEXT);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Opening TEXT already puts a text into the project before anything is typed; confirming
        // it untouched must remove it again.
        assertFalse(project.hasNoText());
        RecordTextView.getInstance().findViewById(R.id.confirm_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(project.hasNoText());
    }

    @Test
    public void theFontPickedOnTheFontPageIsSavedWithTheText() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();

        editor.getOperateBar().getMainBar().getAdapter().getOperateListener().onItemClick(Anchor.TEXT);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecordTextView panel = RecordTextView.getInstance();
        // The panel's material is kept, so the font change can be read from it after the click.
        TextMaterial text = panel.getTextMaterial();
        // Index 2 is the font page; false switches without a smooth scroll.
        panel.getViewPager().setCurrentItem(2, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The adapter gives direct access to the fragment at position 2, which holds the list of
        // fonts.
        Fragment page = ((RecordTextView.MyFragmentStateAdapter) panel.getViewPager().getAdapter()).getFragment(2);
        RecyclerView fonts = page.getView().findViewById(R.id.recycler_view);
        // Lays the font list out at 1080x1200 px so that its rows exist as children before one is
        // clicked.
        fonts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 1080, 1200);
        // assertNotEquals ensures that the click below must change the font and that the text did
        // not already use it.
        String font = FontManager.getInstance(editor).getRes(1).getName();
        assertNotEquals(font, text.getTypefaceName());
        // Row 1 is taken to be FontManager entry 1, since the list is unscrolled and its rows
        // follow the manager's order.
        fonts.getChildAt(1).performClick();

        // The memento carries the font name; the class comment says the draft saves this value.
        assertEquals(font, ((TextMaterialMeo) text.createMemento()).getFontName());
        panel.findViewById(R.id.confirm_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The text stays in the project after confirm.
        assertFalse(editor.getProjectX().hasNoText());
    }

    /** With one text, the texts' bar offers its add button, and a finger's tap on it starts a second text. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aSecondTextIsAddedByATapOnTheTextBarsAddButton() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        editor.getOperateBar().getMainBar().getAdapter().getOperateListener().onItemClick(Anchor.TEXT);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) RecordTextView.getInstance().findViewById(R.id.input_et)).setText("Hello vlog");
        RecordTextView.getInstance().findViewById(R.id.confirm_btn).performClick();
        // After confirm, the text bar (the secondary bar) appears asynchronously, so the test
        // waits for it.
        EditorTestSupport.waitFor(() -> editor.getOperateBar().getSecondaryBar() != null);
        // editBack leaves the text bar, and settleTracks lets the tracks finish before TEXT is
        // pressed again.
        editor.getOperateBar().getSecondaryBar().findViewById(R.id.editBack).performClick();
        EditorTestSupport.settleTracks();
        editor.getOperateBar().getMainBar().getAdapter().getOperateListener().onItemClick(Anchor.TEXT);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With one text present, a second TEXT press opens no input panel.
        assertNull(RecordTextView.getInstance());

        View root = editor.getWindow().getDecorView();
        // The window is laid out as a phone first, so that visible-rect checks and taps have real
        // geometry.
        EditorTestSupport.layOutAsPhone(root);
        View add = editor.getOperateBar().getSecondaryBar().findViewById(R.id.addLayout);
        Rect onScreen = new Rect();
        // isShown alone is not enough: getGlobalVisibleRect is false when the button is clipped
        // off screen, and a non-empty rect is required so that the tap lands on it.
        assertTrue(add.isShown() && add.getGlobalVisibleRect(onScreen) && !onScreen.isEmpty());
        EditorTestSupport.tapInWindow(add, 0.5f, 0.5f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertNotNull(RecordTextView.getInstance());
        ((EditText) RecordTextView.getInstance().findViewById(R.id.input_et)).setText("Second");
        RecordTextView.getInstance().findViewById(R.id.confirm_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Counts TextWrapper children; the first text and the second must both be there.
        int texts = 0;
        for (int i = 0; i < editor.getProjectX().getRootMaterial().getChildSize(); i++) {
            if (editor.getProjectX().getRootMaterial().getChild(i) instanceof TextWrapper) {
                texts++;
            }
        }
        assertEquals(2, texts);
    }

    /**
     * The input bar's Cancel opens the record panel over the text bar; a finger on its tabs turns
     * its pages, its Back returns to the input, and the typed text is kept on confirm.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theRecordPanelOpenedByCancelTurnsItsPagesAndGoesBackToTheInput() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        // The text comes from TextStyleTest.openText; the last assertion expects its content to be
        // "Hello vlog".
        RecordTextView panel = TextStyleTest.openText(editor);
        TextMaterial text = panel.getTextMaterial();
        View root = editor.getWindow().getDecorView();
        EditorTestSupport.layOutAsPhone(root);

        // Cancel on the input bar opens the record panel (input_container) instead of closing the
        // text.
        EditorTestSupport.tapInWindow(panel.findViewById(R.id.cancel_tv), 0.5f, 0.5f);
        EditorTestSupport.layOutAsPhone(root);
        View records = editor.findViewById(R.id.input_container);
        assertTrue(records.isShown());
        TabLayout tabs = records.findViewById(R.id.record_tab_layout);
        ViewPager2 pages = records.findViewById(R.id.uniform);
        // Each tab tap is followed by a layout, so the page change it causes is committed before
        // getCurrentItem is read.
        EditorTestSupport.tapInWindow(tabs.getTabAt(1).view, 0.5f, 0.5f);
        EditorTestSupport.layOutAsPhone(root);
        assertEquals(1, pages.getCurrentItem());
        EditorTestSupport.tapInWindow(tabs.getTabAt(0).view, 0.5f, 0.5f);
        EditorTestSupport.layOutAsPhone(root);
        assertEquals(0, pages.getCurrentItem());
        // The checkbox is the record panel's Back; afterwards the panel must be hidden and confirm
        // must be visible again.
        EditorTestSupport.tapInWindow(records.findViewById(R.id.checkbox), 0.5f, 0.5f);
        EditorTestSupport.layOutAsPhone(root);

        assertFalse(records.isShown());
        View confirm = panel.findViewById(R.id.confirm_btn);
        assertTrue(confirm.isShown() && confirm.getGlobalVisibleRect(new Rect()));
        EditorTestSupport.tapInWindow(confirm, 0.5f, 0.5f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(RecordTextView.getInstance());
        assertFalse(editor.getProjectX().hasNoText());
        // Turning pages and going back left the typed text unchanged.
        assertEquals("Hello vlog", text.getCharSequence().toString());
    }

    /** A text added and its bar left by a finger's tap on Back: the preview's picture has its fitted size again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void thePictureIsFittedAgainAfterTheTextBarIsLeft() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        View root = editor.getWindow().getDecorView();
        View picture = editor.getPlayView().getMaterialPlayView();
        EditorTestSupport.settle(root, 300);
        // getLocationInWindow fills x and y, and only index 1 (y) is compared later, together with
        // the height.
        int[] fitted = new int[2];
        picture.getLocationInWindow(fitted);
        int height = picture.getHeight();
        addTextByFinger(editor, root);
        EditorTestSupport.tapInWindow(editor.getOperateBar().getSecondaryBar().findViewById(R.id.editBack), 0.5f, 0.5f);
        EditorTestSupport.settle(root, 1000);

        int[] at = new int[2];
        picture.getLocationInWindow(at);
        assertEquals(fitted[1], at[1]);
        assertEquals(height, picture.getHeight());
    }

    /** A text added: its strip lies on the shown tracks, and a finger on it picks the text again once it is let go. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theAddedTextsStripShowsOnTheTracksAndAFingerOnItPicksTheText() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        View root = editor.getWindow().getDecorView();
        addTextByFinger(editor, root);
        // After OK, the new text is the operate bar's selected material, and its strip is the
        // tracks view's selected streamer.
        BaseMaterial2 text = editor.getOperateBar().getSelectedMaterial();
        VlogUTracksView tracks = editor.findViewById(R.id.lyt_material_tracks_view);
        BaseTrack strip = tracks.getSelectStreamer();
        // Converts the strip from track content coordinates to view pixels: top subtracts the
        // vertical scroll, and x takes the strip's centre, subtracts the horizontal scroll, and
        // adds the start location; with left 100, right 300, scroll 50 and start 540, x = 200 - 50
        // + 540 = 690.
        float top = (float) (strip.getTopValue() - tracks.getYScroll());
        float x = (float) ((strip.getLeftValue() + strip.getRightValue()) / 2 - tracks.getXScroll() + tracks.getStartLocation());
        // The whole strip must lie vertically inside the tracks view for a finger to reach it.
        assertTrue(tracks.isShown() && top >= 0 && top + strip.getTrackHeight() <= tracks.getHeight());

        // A tap near the bottom-left corner (5% across, 95% down) touches no strip and clears the
        // selection.
        EditorTestSupport.tapInWindow(tracks, 0.05f, 0.95f);
        EditorTestSupport.settle(root, 1000);
        assertNull(editor.getOperateBar().getSelectedMaterial());
        // The tap position is given as fractions of the tracks view; for example, x = 690 on a
        // width of 1080 gives 0.639, at the strip's vertical centre.
        EditorTestSupport.tapInWindow(tracks, x / tracks.getWidth(), (top + strip.getTrackHeight() / 2) / tracks.getHeight());
        // assertSame requires the very same text object to be selected again.
        assertSame(text, editor.getOperateBar().getSelectedMaterial());
    }

    /** TEXT from the main bar, "Hello vlog" typed, then a finger on OK. */
    private static void addTextByFinger(EditActivity editor, View root) {
        // Opens TEXT as a finger would and waits one second for the panel before typing.
        EditorTestSupport.clickTool(editor, Anchor.TEXT);
        EditorTestSupport.settle(root, 1000);
        ((EditText) RecordTextView.getInstance().findViewById(R.id.input_et)).setText("Hello vlog");
        EditorTestSupport.tapInWindow(RecordTextView.getInstance().findViewById(R.id.confirm_btn), 0.5f, 0.5f);
        EditorTestSupport.settle(root, 1000);
    }
}
