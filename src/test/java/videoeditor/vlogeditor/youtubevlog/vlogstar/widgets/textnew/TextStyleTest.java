package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;
import operate.Anchor;
import utils.DensityUtil;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditorTestSupport;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.ColorChangeSelectorViewNew;

/**
 * A text styled on the panel's pages keeps its style in the memento a draft is saved with, and a
 * text without a border comes back without one.
 */
@RunWith(RobolectricTestRunner.class)
public class TextStyleTest {

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Opens the text panel from the editor's TEXT button and types a text in its bar. */
    static RecordTextView openText(EditActivity editor) {
        editor.getOperateBar().getMainBar().getAdapter().getOperateListener().onItemClick(Anchor.TEXT);
        idle();
        RecordTextView panel = RecordTextView.getInstance();
        ((EditText) panel.findViewById(R.id.input_et)).setText("Hello vlog");
        return panel;
    }

    /** Lays the window out at a phone's size until the pages inside it have settled. */
    private static void layOutSettled(View root) {
        for (int i = 0; i < 3; i++) {
            EditorTestSupport.layOutAsPhone(root);
            idle();
        }
    }

    /** Shows the panel's page at index and returns its view. */
    private static View showPage(RecordTextView panel, int index) {
        panel.getViewPager().setCurrentItem(index, false);
        idle();
        return ((RecordTextView.MyFragmentStateAdapter) panel.getViewPager().getAdapter()).getFragment(index).getView();
    }

    @Test
    public void aStyledTextIsKeptByItsMemento() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        TextMaterial text = openText(editor).getTextMaterial();
        text.setTextColor(0xFF34C759);
        text.setColorValue(250f);
        text.setLabelSkewAngle(12f);
        text.setStrikethrough(true);

        TextMaterial reopened = new TextMaterial();
        reopened.restoreFromMemento(text.createMemento());
        assertEquals(0xFF34C759, reopened.getTextColor());
        assertEquals(250f, reopened.getColorValue(), 0f);
        assertEquals(12f, reopened.getLabelSkewAngle(), 0f);
        assertTrue(reopened.isStrikethrough());
        assertFalse(reopened.isBorderEnabled());
    }

    /** A white border picked on the border page's strip is still on once the text is restored from its memento. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aWhiteBorderIsKeptByItsMemento() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        RecordTextView panel = openText(editor);
        TextMaterial text = panel.getTextMaterial();
        View colour = showPage(panel, 1);
        ((ViewPager2) colour.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        View root = editor.getWindow().getDecorView();
        layOutSettled(root);
        View strip = root.findViewById(R.id.color_selector_view).findViewById(R.id.color_bar);
        assertTrue(strip.isShown() && strip.getGlobalVisibleRect(new Rect()));

        EditorTestSupport.tapInWindow(strip, DensityUtil.dip2px(editor, 13) / (float) strip.getWidth(), 0.5f);
        idle();
        assertTrue(text.isBorderEnabled());
        assertEquals(Color.WHITE, text.getBorderColor());

        TextMaterial reopened = new TextMaterial();
        reopened.restoreFromMemento(text.createMemento());
        assertTrue(reopened.isBorderEnabled());
        assertEquals(Color.WHITE, reopened.getBorderColor());
    }

    @Test
    public void theSpacingPageSetsTheLetterSpacing() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        RecordTextView panel = openText(editor);
        TextMaterial text = panel.getTextMaterial();
        View page = showPage(panel, 3);
        page.findViewById(R.id.ctv_wrap_text_popup_overall_style_size_add).performClick();
        idle();

        assertEquals("2", ((TextView) page.findViewById(R.id.tv_wrap_text_popup_overall_style_size_value)).getText().toString());
        assertEquals(0.02f, text.getLetterSpacing(), 1e-6f);
        assertEquals(0.02f, ((TextMaterialMeo) text.createMemento()).getLetterSpacing(), 1e-6f);
    }

    /** A new text's colour page shows its colour value and its opacity on the same 0..100 scale as the steppers. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theColourPageShowsANewTextsValueAndOpacityInPercent() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        RecordTextView panel = openText(editor);
        View page = showPage(panel, 1);

        assertEquals("100", ((TextView) page.findViewById(R.id.text_value)).getText().toString());
        assertEquals("100", ((TextView) page.findViewById(R.id.text_alpha)).getText().toString());
    }

    @Test
    public void aTextConfirmedRightAfterPickingALabelKeepsItsLabel() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        RecordTextView panel = openText(editor);
        TextMaterial text = panel.getTextMaterial();
        for (int page = 1; page <= 4; page++) {
            showPage(panel, page);
        }
        // back on the colour page, made again: its pager shows the pages it restored
        View colour = showPage(panel, 1);
        View labelPager = colour.findViewById(R.id.view_pager);
        ((androidx.viewpager2.widget.ViewPager2) labelPager).setCurrentItem(3, false);
        for (int i = 0; i < 3; i++) {
            labelPager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            labelPager.layout(0, 0, 1080, 1200);
            idle();
        }
        RecyclerView labels = colour.findViewById(R.id.label_list);
        labels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        labels.layout(0, 0, 1080, 300);
        labels.getChildAt(0).performClick();
        panel.getViewPager().setCurrentItem(4, false);
        panel.findViewById(R.id.confirm_btn).performClick();
        idle();

        assertTrue(text.isUseBackground());
        assertFalse(editor.getProjectX().hasNoText());
    }

    /** The border page in a phone's window: its last control, the thicker-border button, is on screen and a finger's tap on it thickens the border. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theBorderPagesLastControlIsOnScreenAndThickensTheBorder() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        RecordTextView panel = openText(editor);
        TextMaterial text = panel.getTextMaterial();
        View colour = showPage(panel, 1);
        ((ViewPager2) colour.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        View root = editor.getWindow().getDecorView();
        layOutSettled(root);
        View thicker = root.findViewById(R.id.alpha_go_btn);
        Rect onScreen = new Rect();
        assertTrue(thicker.isShown() && thicker.getGlobalVisibleRect(onScreen));
        assertEquals(thicker.getWidth() * thicker.getHeight(), onScreen.width() * onScreen.height());
        float width = text.getBorderWidth();

        EditorTestSupport.tapInWindow(thicker, 0.5f, 0.5f);
        idle();

        assertTrue(text.isBorderEnabled());
        assertTrue(text.getBorderWidth() > width);
    }

    /** A finger on a swatch of the text colour strip, in a phone's window, sets the text's colour. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFingerOnASwatchSetsTheTextColour() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        RecordTextView panel = openText(editor);
        TextMaterial text = panel.getTextMaterial();
        View colour = showPage(panel, 1);
        View root = editor.getWindow().getDecorView();
        layOutSettled(root);
        View strip = colour.findViewById(R.id.color_panel).findViewById(R.id.color_bar);
        assertTrue(strip.isShown() && strip.getGlobalVisibleRect(new Rect()));
        assertEquals(Color.WHITE, text.getTextColor());

        EditorTestSupport.tapInWindow(strip, 0.35f, 0.5f);
        idle();

        assertNotEquals(Color.WHITE, text.getTextColor());
    }

    /** A text whose colour lies in none of the strip's sets, as an older draft's text can: the strip keeps its set, and a finger on its first swatch picks white. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aColourOutsideTheSetsLeavesTheStripOnItsSet() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        RecordTextView panel = openText(editor);
        TextMaterial text = panel.getTextMaterial();
        text.setTextColor(0xFF123456);
        for (int page = 1; page <= 4; page++) {
            showPage(panel, page);
        }
        View colour = showPage(panel, 1);
        View root = editor.getWindow().getDecorView();
        layOutSettled(root);
        View strip = colour.findViewById(R.id.color_panel).findViewById(R.id.color_bar);
        assertTrue(strip.isShown() && strip.getGlobalVisibleRect(new Rect()));

        EditorTestSupport.tapInWindow(strip, DensityUtil.dip2px(editor, 13) / (float) strip.getWidth(), 0.5f);
        idle();

        assertEquals(Color.WHITE, text.getTextColor());
    }

    /** A finger drags the text colour strip to its end, where a tap on its icon opens the colour sets over the editor. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theIconAtTheEndOfTheColourStripOpensTheColourSets() throws Exception {
        EditorTestSupport.selectPhotoAndVideo();
        EditActivity editor = EditorTestSupport.start(5).get();
        RecordTextView panel = openText(editor);
        View colour = showPage(panel, 1);
        View root = editor.getWindow().getDecorView();
        layOutSettled(root);
        View strip = colour.findViewById(R.id.color_panel).findViewById(R.id.color_bar);
        int[] at = new int[2];
        strip.getLocationInWindow(at);
        float y = at[1] + strip.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * i, MotionEvent.ACTION_MOVE, 1000 - 90 * i, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 100, y, 0));
        idle();
        // the window is drawn as the screen shows it after the scroll
        EditorTestSupport.layOutAsPhone(root);
        root.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));

        // the icon sits after the last swatch, at the right end of the strip scrolled to its end
        EditorTestSupport.tapInWindow(strip, 0.93f, 0.5f);

        ViewGroup sets = editor.findViewById(R.id.main_activity_selector_view);
        assertTrue(sets.isShown());
        assertTrue(sets.getChildAt(0) instanceof ColorChangeSelectorViewNew);
        assertFalse(editor.findViewById(R.id.main).isShown());
    }
}
