/*
 * Robolectric tests of the help screen, driven two ways. One builds the screen directly to check
 * its section count, its first picture's bitmap and the red-dot preference it writes. The other
 * reaches it through Home's help button, measures and lays out the window at 1080 by 1920, and
 * checks where the back button and the scrolling list fall. firstImage walks the view tree
 * depth-first and returns the first image view that has no id.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.fentalix.mediafilemanage.utils.XClickUtil;
import utils.PrefsHelper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * The tutorials: every section is built with its pictures from the app's assets and scrolls below
 * the back button, and opening the screen clears the help red dot.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /** The first picture the screen made itself (pictures have no id). */
    private static ImageView firstImage(View view) {
        // Only id-less image views match, which the class takes to be the pictures; any image that
        // carries an id is passed over.
        if (view instanceof ImageView && view.getId() == View.NO_ID) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order and the first non-null hit is returned at once, so
            // the result is the first picture in depth-first order, or null when the subtree holds
            // none.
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
        // The content must hold exactly eleven section rows, so adding or removing a tutorial
        // section means changing this number.
        assertEquals(11, content.getChildCount());
        ImageView picture = firstImage(content.getChildAt(0));
        assertNotNull(picture);
        // The cast throws ClassCastException if the picture holds another drawable type, and a
        // null bitmap would mean its asset image never loaded.
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        // Opening the screen must already have stored 1 under this preference file and key, which
        // PrefsHelper reads back.
        assertEquals(1, PrefsHelper.getInt(help, "HELP_RED_DOT_1", "HELP_RED_DOT_KEY_1"));
    }

    @Test
    public void tutorialsScrollUnderAnOnScreenBackButton() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home ignores a second tap on one button within half a second; forget an earlier test's tap.
        XClickUtil.isFastDoubleClick(View.NO_ID);
        home.findViewById(R.id.imgHelp).performClick();
        // Help is built from the intent Home actually started, so the screen is tested with
        // whatever extras Home puts in it.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View root = help.getWindow().getDecorView();
        // An exact 1080 by 1920 measure and layout gives every view concrete window positions to
        // compare.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        View back = help.findViewById(R.id.help_back);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // The back button's bottom edge, its top plus its height, must lie within the 1920-pixel
        // window height, so the button is on screen.
        assertTrue(at[1] + back.getHeight() <= 1920);
        // The content's parent is taken as the scrolling view, and canScrollVertically(1) is true
        // only while there is more below, so the sections must overflow this height.
        View scroller = (View) help.findViewById(R.id.help_root_content).getParent();
        assertTrue(scroller.canScrollVertically(1));
        int[] tutorials = new int[2];
        scroller.getLocationInWindow(tutorials);
        // The list must start at or below the back button's bottom edge, so the button never sits
        // over the tutorials.
        assertTrue(at[1] + back.getHeight() <= tutorials[1]);
    }
}
