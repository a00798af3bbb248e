/*
 * Covers the segment-effects panel at two levels. The first test builds the panel on a bare
 * project's main track, taps list rows and reads the track through segmenterOf. The other two
 * start the full editor through EditorTestSupport and pick "dotted" with pickDotted. tapStripTwice
 * then taps the strip at its 2 s point to select it. The last test seeks the head, then cuts,
 * copies and deletes through the tool bar, checking start and end times, material indices, and
 * that the track's first child stays the same object.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.playback.VlogProjectEditor;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.materialtracks.tracks.BaseTrack;
import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditorTestSupport;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;

/**
 * The segment-effects panel the editor opens for SEGMENT_EFFECT on the main track: a pick puts
 * one segmenter with that effect on the track, a second pick replaces it, and "none" takes it off;
 * its strip on the tracks spans the clips and takes a finger, and its bar splits, copies and
 * deletes it among the track's segments, leaving the clips alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SegmentViewTest {

    /**
     * Lays the list out at 1080 by 300 before each click so the row holder exists.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Returns the layer's only SegmenterMaterial, or null if it has none; assertNull on every hit
     * fails the test if a second one turns up, which is how a replaced pick is told apart from an
     * added one.
     */
    private static SegmenterMaterial segmenterOf(BaseMaterial2 layer) {
        SegmenterMaterial found = null;
        for (int i = 0; i < layer.getMaterialSize(); i++) {
            if (layer.getMaterial(i) instanceof SegmenterMaterial) {
                assertNull(found);
                found = (SegmenterMaterial) layer.getMaterial(i);
            }
        }
        return found;
    }

    @Test
    public void anEffectGoesOnTheTrackAndNoneTakesItOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Context context = new ContextThemeWrapper(app, R.style.AppTheme);
        VlogProjectEditor project = VideoTextureMaterialTest.makeProject(app);
        SegmentView view = new SegmentView(context);
        view.initData(project, null, project.getTrackMaterial());
        RecyclerView list = view.findViewById(R.id.recycler_view);

        // Rows 1 and then 2: afterwards the track must hold one segmenter with row 2's dotted
        // effect.
        tap(list, 1);
        tap(list, 2);
        assertEquals("dotted", segmenterOf(project.getTrackMaterial()).getEffecter().getName());

        // Row 0 is "none", which must remove the segmenter altogether.
        tap(list, 0);
        assertNull(segmenterOf(project.getTrackMaterial()));
    }

    /**
     * Starts the full editor with selected media, opens the segment tool, waits for its panel and
     * picks row 2. It then lets the window settle for 1000 ms before handing back the editor.
     */
    private static EditActivity pickDotted() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        View root = editor.getWindow().getDecorView();
        EditorTestSupport.clickTool(editor, Anchor.SEGMENT_EFFECT);
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, SegmentView.class) != null);
        EditorTestSupport.tap(EditorTestSupport.find(root, SegmentView.class).findViewById(R.id.recycler_view), 2);
        EditorTestSupport.settle(root, 1000);
        return editor;
    }

    /** The pick selects the strip; a first tap at its 2 s lets it go, a second takes it again. */
    private static void tapStripTwice(EditActivity editor) {
        View root = editor.getWindow().getDecorView();
        VlogUTracksView tracks = EditorTestSupport.find(root, VlogUTracksView.class);
        BaseTrack strip = tracks.getSelectStreamer();
        // x is the track's start shifted by the current scroll plus two seconds at the current
        // time scale; y is the vertical middle of the selected strip.
        float x = (float) (tracks.getStartLocation() - tracks.getXScroll() + 2 * tracks.getPxTimeScale());
        float y = (strip.getTopValue() + strip.getBottomValue()) / 2;
        // Taps can only land while the tracks view is shown.
        assertTrue(tracks.isShown());
        // tapInWindow takes fractions of the view's size, hence the division by width and height.
        EditorTestSupport.tapInWindow(tracks, x / tracks.getWidth(), y / tracks.getHeight());
        EditorTestSupport.settle(root, 500);
        EditorTestSupport.tapInWindow(tracks, x / tracks.getWidth(), y / tracks.getHeight());
        EditorTestSupport.settle(root, 500);
    }

    @Test
    @Config(application = VlogUApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFingerOnThePickedEffectsStripSelectsIt() throws Exception {
        EditActivity editor = pickDotted();
        tapStripTwice(editor);
        // Two taps leave the segmenter selected in the operate bar, and its secondary bar offers
        // CUT.
        assertTrue(editor.getOperateBar().getSelectedMaterial() instanceof SegmenterMaterial);
        assertTrue(editor.getOperateBar().getSecondaryBar().getAdapter().hasItem(Anchor.CUT));
    }

    @Test
    @Config(application = VlogUApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
    public void theStripIsSplitCopiedAndDeletedAmongTheTracksSegments() throws Exception {
        EditActivity editor = pickDotted();
        View root = editor.getWindow().getDecorView();
        // Backs out of the panel before tapping the strip, so the strip is selected from the
        // editor's normal state.
        EditorTestSupport.tapInWindow(EditorTestSupport.find(root, SegmentView.class).findViewById(R.id.btn_back), 0.5f, 0.5f);
        EditorTestSupport.settle(root, 500);
        tapStripTwice(editor);
        BaseMaterial2 track = editor.getProjectX().getTrackMaterial();
        BaseMaterial2 first = track.getChild(0);
        BaseMaterial2 segment = editor.getOperateBar().getSelectedMaterial();
        // The selected part's end before the cut, which the new second part must inherit.
        long end = segment.getEndTime();
        // Settling before and after the seek lets the tracks apply the new time before the head is
        // read.
        EditorTestSupport.settleTracks();
        editor.getPlayView().seekPlayTime(2000, true);
        EditorTestSupport.settleTracks();
        // The head that was actually reached is read back instead of assuming 2000.
        long head = editor.getPlayTime().getPlayTime();

        // Cut splits the selected segmenter at the head: the first part now ends at head, and a
        // new dotted segmenter at material index 1 runs from head to the old end, while the first
        // clip stays the same object.
        EditorTestSupport.clickTool(editor, Anchor.CUT);
        assertEquals(first, track.getChild(0));
        SegmenterMaterial second = (SegmenterMaterial) track.getMaterial(1);
        assertEquals(head, segment.getEndTime());
        assertEquals(head, second.getStartTime());
        assertEquals(end, second.getEndTime());
        assertEquals("dotted", second.getEffecter().getName());

        // Copy puts a duplicate at index 1 from head to twice head, pushing the second part to
        // index 2; with a head of 2000, for example, the copy spans 2000 to 4000.
        EditorTestSupport.clickTool(editor, Anchor.COPY);
        BaseMaterial2 copy = track.getMaterial(1);
        assertEquals(head, copy.getStartTime());
        assertEquals(2 * head, copy.getEndTime());
        assertEquals(second, track.getMaterial(2));

        // Delete removes the selected copy, leaving two materials, and the track still has two
        // children.
        EditorTestSupport.clickTool(editor, Anchor.DELETE);
        assertEquals(2, track.getMaterialSize());
        assertEquals(-1, track.getIndexOfMaterial(copy));
        assertEquals(2, track.getChildSize());
    }
}
