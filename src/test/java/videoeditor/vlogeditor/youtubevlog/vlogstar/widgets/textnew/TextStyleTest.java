package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import operate.Anchor;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditorTestSupport;

/**
 * A text styled on the panel's pages keeps its style in the memento a draft is saved with.
 */
@RunWith(RobolectricTestRunner.class)
public class TextStyleTest {

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static RecordTextView openText(EditActivity editor) {
        editor.getOperateBar().getMainBar().getAdapter().getOperateListener().onItemClick(Anchor.TEXT);
        idle();
        RecordTextView panel = RecordTextView.getInstance();
        ((EditText) panel.findViewById(R.id.input_et)).setText("Hello vlog");
        return panel;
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
    }
}
