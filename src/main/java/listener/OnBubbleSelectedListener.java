package listener;

import app.textstyle.TextGroupRes;

/**
 * Told when the user picks another text bubble.
 */
public interface OnBubbleSelectedListener {

    void onBubbleSelected(TextGroupRes item);
}
