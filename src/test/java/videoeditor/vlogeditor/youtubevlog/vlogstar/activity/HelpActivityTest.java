package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utils.PrefsHelper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * The tutorials: every section is built with its pictures from the app's assets, and opening the
 * screen clears the help red dot.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /** The first picture the screen made itself (pictures have no id). */
    private static ImageView firstImage(View view) {
        if (view instanceof ImageView && view.getId() == View.NO_ID) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tutorialsShowEverySectionWithItsPictures() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        LinearLayout content = help.findViewById(R.id.help_root_content);
        assertEquals(11, content.getChildCount());
        ImageView picture = firstImage(content.getChildAt(0));
        assertNotNull(picture);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        assertEquals(1, PrefsHelper.getInt(help, "HELP_RED_DOT_1", "HELP_RED_DOT_KEY_1"));
    }
}
