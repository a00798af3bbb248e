/*
 * Exercises the editor's effect panel under Robolectric against a local resource server started
 * once for the class. Tests reach an effect through openGroup, which picks a tab by group name and
 * returns the panel's list, and they tap list positions through EditorTestSupport. Draft saves are
 * tracked on the shared ProjectDraftX from ProjectDraftXHolder. A test reads getDraftCount or
 * getNowDraftIndex, acts, then polls until the value moves and isIsLoading is false, so the next
 * tap never overlaps a save. Strength is read from the first AdjustMaterial among the root's
 * children, under its filter type name.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;

import app.draft.media.EffectFilterSync;
import app.effect2.AdjustMaterial;
import biz.renvania.component.view.EffectStrengthView;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import localserver.LocalServer;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.instatextview.textview.TextThumbSeekBar;
import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.EffectMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.EffectItemMananger;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FilterGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.EffectView;

/**
 * The editor's EFFECT panel: an effect picked after another replaces it in its place, the
 * strength set on an effect's panel is what the panel shows when it opens again, an effect and
 * its strength come back with the draft, one Undo after a strength change brings back the
 * strength before it, a drag on the strength bar of an effect without strength adds no undo
 * step, and a blended video effect is downloaded and added.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityEffectTest {

    /** Before the application starts, whose effect list keeps the server address. */
    @BeforeClass
    public static void startServer() throws IOException {
        LocalServer.start();
    }

    /**
     * Waits for the EffectView, finds the group's index by exact name in getResList, and selects
     * the tab at that same index, so tab order must follow list order. The search has no end
     * check: an unknown name runs past the list, and get throws IndexOutOfBoundsException.
     */
    private static RecyclerView openGroup(EditActivity editor, String name) {
        View root = editor.getWindow().getDecorView();
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, EffectView.class) != null);
        EffectView panel = EditorTestSupport.find(root, EffectView.class);
        List<FilterGroupRes> groups = EffectItemMananger.getInstance(editor).getResList();
        int group = 0;
        while (!name.equals(groups.get(group).getName())) {
            group++;
        }
        ((TabLayout) panel.findViewById(R.id.tab_layout)).getTabAt(group).select();
        return panel.findViewById(R.id.recycler_view);
    }

    @Test
    public void aReplacingEffectKeepsThePlaceAndAStrengthIsKept() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        // Puts the play head at 1500 ms and waits until playTime reports it, so the new effect is
        // placed from there.
        editor.playView.seekPlayTime(1500);
        EditorTestSupport.waitFor(() -> editor.playTime.getPlayTime() == 1500);
        EditorTestSupport.clickTool(editor, Anchor.EFFECT);
        View root = editor.getWindow().getDecorView();

        RecyclerView mirrors = openGroup(editor, "Mirror");
        EditorTestSupport.tap(mirrors, 1);
        // The editor selects the added effect before the user picks again.
        ShadowLooper.idleMainLooper();
        // The second pick replaces the first, and getNowAddPart then returns the replacing effect,
        // which position 2 of Mirror gives as TOP_MIRROR.
        EditorTestSupport.tap(mirrors, 2);
        AdjustMaterial up = (AdjustMaterial) EditorTestSupport.find(root, EffectView.class).getNowAddPart();
        assertEquals(GPUFilterType.TOP_MIRROR, up.getFilterType());
        // The span is 3000 ms, from 1470 to 4470, starting 30 ms before the 1500 ms play head.
        assertEquals(1470, up.getStartTime());
        assertEquals(4470, up.getEndTime());

        RecyclerView bending = openGroup(editor, "Bending");
        // A first tap adds the Bending effect, and a second tap on the same item opens its
        // strength panel.
        EditorTestSupport.tap(bending, 0);
        EditorTestSupport.tap(bending, 0);
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, EffectStrengthView.class) != null);
        TextThumbSeekBar bar = EditorTestSupport.find(EditorTestSupport.find(root, EffectStrengthView.class), TextThumbSeekBar.class);
        // The value is set in code only, with no stop-tracking call, yet the reopened panel must
        // still read 60.
        bar.setProgress(60);
        // Back closes the strength panel; the effect picked again opens it anew.
        ((ViewGroup) bar.getParent()).getChildAt(0).performClick();
        // Waiting for the old view to leave means the next lookup finds the newly opened panel,
        // not the closed one.
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, EffectStrengthView.class) == null);
        EditorTestSupport.tap(bending, 0);
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, EffectStrengthView.class) != null);

        EffectStrengthView reopened = EditorTestSupport.find(root, EffectStrengthView.class);
        assertEquals(60, EditorTestSupport.find(reopened, TextThumbSeekBar.class).getProgress());
    }

    @Test
    public void anEffectComesBackWithItsPlaceAndStrengthWhenTheDraftIsOpened() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        ActivityController<EditActivity> first = EditorTestSupport.start(5);
        EditActivity editor = first.get();
        EditorTestSupport.clickTool(editor, Anchor.EFFECT);
        View root = editor.getWindow().getDecorView();
        ProjectDraftX draft = ProjectDraftXHolder.GetProjectDraft();
        // Saves are counted from here: one for the added effect and one for the strength change.
        int saved = draft.getDraftCount();

        RecyclerView bending = openGroup(editor, "Bending");
        EditorTestSupport.tap(bending, 0);
        // The second tap waits for the first save to finish, so it opens the strength panel
        // instead of racing the save.
        EditorTestSupport.waitFor(() -> draft.getDraftCount() == saved + 1 && !ProjectDraftXHolder.isIsLoading());
        EditorTestSupport.tap(bending, 0);
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, EffectStrengthView.class) != null);
        TextThumbSeekBar bar = EditorTestSupport.find(EditorTestSupport.find(root, EffectStrengthView.class), TextThumbSeekBar.class);
        bar.setProgress(60);
        // Calls the bar's listener as a finished drag would, and the wait below then expects
        // exactly one more save.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        EditorTestSupport.waitFor(() -> draft.getDraftCount() == saved + 2 && !ProjectDraftXHolder.isIsLoading());
        // Kept so its type and times can be compared after the first editor is torn down.
        AdjustMaterial added = (AdjustMaterial) EditorTestSupport.find(root, EffectView.class).getNowAddPart();
        first.pause().stop().destroy();

        // Reopens the draft from its saved path and makes it current, so the next editor is built
        // from what was written.
        ProjectDraftXHolder.SetProjectDraft(ProjectDraftX.OpenDraft(draft.getDraftPath()));
        AdjustMaterial restored = firstEffect(EditorTestSupport.start(4).get());
        assertEquals(added.getFilterType(), restored.getFilterType());
        assertEquals(added.getStartTime(), restored.getStartTime());
        assertEquals(added.getEndTime(), restored.getEndTime());
        String key = restored.getFilterType().name();
        // Strength is stored under the filter type name, used as both keys, and 60 is the value
        // set on the bar.
        assertEquals(60, restored.getAdjustValue(key, key));
    }

    @Test
    public void oldEffectsOfAProjectWithManyPartsKeepTheirPlacesWhenConverted() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        BaseMaterial2 rootMaterial = editor.getProjectX().getRootMaterial();
        // Pads the root with transparent color parts lasting 0 to 1000 ms until it holds 16
        // children, so the effects sit among many parts.
        while (rootMaterial.getChildSize() < 16) {
            ColorMaterial part = new ColorMaterial("#00000000");
            part.setInfinite(false);
            part.setStartTime(0);
            part.setEndTime(1000);
            rootMaterial.addChild(part);
        }
        EffectMaterial early = new EffectMaterial(GPUFilterType.TOP_MIRROR);
        EffectMaterial late = new EffectMaterial(GPUFilterType.LEFT_MIRROR);
        // Inserting at 2 makes 17 children, so index 17 appends the late effect at the end, giving
        // 18 in all.
        rootMaterial.addChild(2, early);
        rootMaterial.addChild(17, late);

        // The asserts cast indexes 2 and 17 to AdjustMaterial, so conversion must swap each
        // EffectMaterial at its own index without adding or dropping children.
        EffectFilterSync.syncEffectFilters(editor.getProjectX());

        assertEquals(18, rootMaterial.getChildSize());
        assertEquals(GPUFilterType.TOP_MIRROR, ((AdjustMaterial) rootMaterial.getChild(2)).getFilterType());
        assertEquals(GPUFilterType.LEFT_MIRROR, ((AdjustMaterial) rootMaterial.getChild(17)).getFilterType());
    }

    /** The project's first effect. */
    private static AdjustMaterial firstEffect(EditActivity editor) {
        // Scans the children in order and returns the first AdjustMaterial, or null when there is
        // none, in which case strength fails with NullPointerException.
        BaseMaterial2 rootMaterial = editor.getProjectX().getRootMaterial();
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            if (rootMaterial.getChild(i) instanceof AdjustMaterial) {
                return (AdjustMaterial) rootMaterial.getChild(i);
            }
        }
        return null;
    }

    /** The strength of the project's first effect, as its panel reads it. */
    private static int strength(EditActivity editor) {
        AdjustMaterial effect = firstEffect(editor);
        String key = effect.getFilterType().name();
        return effect.getAdjustValue(key, key);
    }

    /** Picks the effect at position of group's page, waits for its save, then taps it again for its strength bar. */
    private static TextThumbSeekBar openStrengthBar(EditActivity editor, String group, int position) {
        // Counts saves before the first tap, so the wait below sees exactly the save that tap
        // makes.
        EditorTestSupport.clickTool(editor, Anchor.EFFECT);
        View root = editor.getWindow().getDecorView();
        ProjectDraftX draft = ProjectDraftXHolder.GetProjectDraft();
        int saved = draft.getDraftCount();
        RecyclerView effects = openGroup(editor, group);
        EditorTestSupport.tap(effects, position);
        EditorTestSupport.waitFor(() -> draft.getDraftCount() == saved + 1 && !ProjectDraftXHolder.isIsLoading());
        // The second tap comes only after the save, so it opens the strength panel.
        EditorTestSupport.tap(effects, position);
        // Both conditions are polled together, so the bar is returned only once the panel exists
        // and layOutAsPhone returns true in the same check.
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, EffectStrengthView.class) != null
                && EditorTestSupport.layOutAsPhone(root));
        return EditorTestSupport.find(EditorTestSupport.find(root, EffectStrengthView.class), TextThumbSeekBar.class);
    }

    @Test
    public void oneUndoAfterAStrengthChangeBringsBackTheStrengthBeforeIt() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        View root = editor.getWindow().getDecorView();
        ProjectDraftX draft = ProjectDraftXHolder.GetProjectDraft();
        // Surge's strength bar; a finger near the bar's middle, then Back.
        TextThumbSeekBar bar = openStrengthBar(editor, "Bending", 0);
        // This is the strength before the tap, and the tap near 45 percent of the bar's width must
        // change it.
        int before = strength(editor);
        EditorTestSupport.tapInWindow(bar, 0.45f, 0.5f);
        int after = strength(editor);
        assertNotEquals(before, after);
        EditorTestSupport.tapInWindow(((ViewGroup) bar.getParent()).getChildAt(0), 0.5f, 0.5f);
        EditorTestSupport.waitFor(() -> EditorTestSupport.find(root, EffectStrengthView.class) == null);
        // The effects panel's Back, then the effect bar's Back bring the Undo button back.
        EditorTestSupport.tapInWindow(EditorTestSupport.find(root, EffectView.class).findViewById(R.id.btn_back), 0.5f, 0.5f);
        editor.getOperateBar().getSecondaryBar().findViewById(R.id.editBack).performClick();
        EditorTestSupport.settle(root, 800);
        // The index of the draft step holding the strength change, taken after the panels close
        // and the view settles.
        int changed = draft.getNowDraftIndex();

        EditorTestSupport.tapInWindow(editor.findViewById(R.id.btn_undo), 0.5f, 0.5f);
        // Undo moves the draft index one step back, and the test waits for that step to finish
        // loading before reading the strength.
        EditorTestSupport.waitFor(() -> draft.getNowDraftIndex() == changed - 1 && !ProjectDraftXHolder.isIsLoading());
        assertEquals(before, strength(editor));
        EditorTestSupport.settle(root, 400);
        EditorTestSupport.tapInWindow(editor.findViewById(R.id.btn_redo), 0.5f, 0.5f);
        // Redo returns to the changed step, which must hold the strength after the tap.
        EditorTestSupport.waitFor(() -> draft.getNowDraftIndex() == changed && !ProjectDraftXHolder.isIsLoading());
        assertEquals(after, strength(editor));
    }

    /**
     * Fixes the screen at 360 by 640 dp at xxhdpi density, so the drag's pixel coordinates below
     * land on a known layout.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aDragOnTheStrengthOfAnEffectWithoutStrengthAddsNoUndoStep() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        View root = editor.getWindow().getDecorView();
        ProjectDraftX draft = ProjectDraftXHolder.GetProjectDraft();
        // Shift's strength bar; a finger drags across it.
        TextThumbSeekBar bar = openStrengthBar(editor, "RGB", 3);
        // Counted after the effect is added and its bar opened, so only saves caused by the drag
        // would change it.
        int saved = draft.getDraftCount();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Events go to the decor view in window coordinates, at the bar's vertical middle, so they
        // pass through normal touch dispatch.
        float y = at[1] + bar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + bar.getWidth() * 0.2f, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, at[0] + bar.getWidth() * 0.5f, y, 0));
        // The finger goes down at 20 percent of the width, moves at 50 and lifts at 80, 50 ms
        // apart, making a full drag across the bar.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, at[0] + bar.getWidth() * 0.8f, y, 0));
        EditorTestSupport.settle(root, 400);
        // An unchanged draft count means the drag saved no step, and so added nothing to undo.
        assertEquals(saved, draft.getDraftCount());
    }

    @Test
    public void aBlendEffectIsDownloadedAndAdded() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        EditorTestSupport.clickTool(editor, Anchor.EFFECT);

        EditorTestSupport.tap(openGroup(editor, "Romantic"), 0);
        EffectView panel = EditorTestSupport.find(editor.getWindow().getDecorView(), EffectView.class);
        // Polls because the blend effect is added only after its download from the local server.
        EditorTestSupport.waitFor(() -> panel.getNowAddPart() instanceof BlendWrapper);
        assertEquals(GLBlendMode.LIGHTEN, ((BlendWrapper) panel.getNowAddPart()).getBlendMode());
        // The added wrapper must sit directly under the project's root material.
        assertSame(editor.projectX.getRootMaterial(), panel.getNowAddPart().getParent());
    }
}
