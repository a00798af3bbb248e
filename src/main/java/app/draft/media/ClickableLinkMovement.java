/*
 * Makes ClickableSpans in a TextView respond to touch: a press selects the touched span's text, a
 * release runs its onClick, and a touch outside any link clears the selection. One shared instance
 * is created on first use and returned for every later request.
 */
package app.draft.media;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableLinkMovement extends LinkMovementMethod {

    private static ClickableLinkMovement instance;

    public static ClickableLinkMovement shared() {
        if (instance == null) {
            instance = new ClickableLinkMovement();
        }
        return instance;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        // Clears any selection left over when the method is attached, so no link starts out
        // highlighted.
        Selection.removeSelection(text);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll; a touch at x=50 with 10px left padding and scrollX 30 maps to layout x 70.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range at the offset returns spans covering that character; only the
            // first one found is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                // DOWN is consumed too, which keeps the gesture so that the matching UP reaches
                // this method.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        // Other actions, and touches off any link, return false so the TextView handles them
        // itself.
        return false;
    }
}
