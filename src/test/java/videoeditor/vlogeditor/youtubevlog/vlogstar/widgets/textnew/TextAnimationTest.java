/*
 * Drives the editor's text panel under Robolectric and checks the TextMaterial it edits after a
 * cell of the animation grid is tapped. Each test opens a text through TextStyleTest.openText and
 * then reaches the grid through animationGrid. That helper switches the panel's pager to page 4
 * and idles the main looper so the page's fragment has a view. It then lays the grid out at a
 * fixed size so its cells exist before a test clicks them.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import mobi.alriro.animtext.PopUpAnimText;
import mobi.alriro.animtext.resources.AnimTextRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditorTestSupport;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TextAnimListManager;

/**
 * The animation page of a new text: a new, straight text takes the animation tapped in the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class TextAnimationTest {

    @Test
    public void aNewStraightTextTakesTheTappedAnimation() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        RecordTextView panel = TextStyleTest.openText(editor);
        TextMaterial text = panel.getTextMaterial();

        RecyclerView grid = animationGrid(panel);
        AnimTextRes picked = (AnimTextRes) TextAnimListManager.getInstance(editor).getRes(2);
        // This is checked before the click, so the later assertion shows that the tap changed the
        // animation and that it was not already set.
        assertNotEquals(picked.getAnimClass(), text.getAnimText().getClass());
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals(picked.getAnimClass(), text.getAnimText().getClass());
        // A curve value of 0 is what keeps the text straight, and picking an animation must leave
        // it at 0.
        assertEquals(0f, text.getCurveValue(), 0f);
    }

    @Test
    public void aPopUpTextOfOnlySpacesStillDraws() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        RecordTextView panel = TextStyleTest.openText(editor);
        TextMaterial text = panel.getTextMaterial();

        RecyclerView grid = animationGrid(panel);
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(PopUpAnimText.class, text.getAnimText().getClass());

        ((EditText) panel.findViewById(R.id.input_et)).setText("   ");
        // Idling runs the main-thread work queued by the text change before the animation's
        // character count is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, text.getAnimText().getCharSize());
        // Three spaces leave the animation with zero characters, and this draw must still finish
        // without throwing.
        text.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    /** The text panel's animation page, its grid laid out in a phone's width. */
    private static RecyclerView animationGrid(RecordTextView panel) {
        panel.getViewPager().setCurrentItem(4, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment page = ((RecordTextView.MyFragmentStateAdapter) panel.getViewPager().getAdapter()).getFragment(4);
        RecyclerView grid = page.getView().findViewById(R.id.anim_recycler_view);
        // Without an exact measure and layout the RecyclerView has no children, and
        // findViewHolderForAdapterPosition would return null for the cells the tests click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1200);
        return grid;
    }
}
