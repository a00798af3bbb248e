/*
 * Builds its whole layout in code in onCreate: a vertical root padded by 20dp (half at the
 * bottom), then the subclass's content, then an end-aligned row of cancel and ok buttons.
 * Subclasses supply the content through createContent, which must add the view to the root itself;
 * the base only applies the shared font to it. Clicks on both buttons go to onClick. That method
 * routes them to the listener according to which button was hit, or dismisses the dialog when no
 * listener is set.
 */
package com.fentalix.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.filebrowser.font.AppFonts;

/**
 * A dialog of one text view over a cancel (left) and an ok (right) button. Without a listener a
 * click on either button closes it.
 */
public abstract class TwoButtonDialog extends Dialog implements View.OnClickListener {

    public interface DialogListener {
        void onClickLeft(View view);

        void onClickRight(View view);
    }

    /**
     * Read at click time, so it can be set or replaced before or after the dialog is shown.
     */
    private DialogListener listener;
    /**
     * Kept so onClick can tell the two buttons apart; null until onCreate.
     */
    private Button leftButton;
    private Button rightButton;

    protected TwoButtonDialog(Context context) {
        super(context);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the text view shown above the buttons and adds it to the root.
     */
    protected abstract TextView createContent(Context context, LinearLayout root);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Converts 20dp to pixels: at density 2.0 this gives 40 px, so the bottom padding is 20
        // px.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        // Called before the button row is added, so the content sits above the buttons.
        TextView content = createContent(context, root);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        leftButton = new Button(context);
        leftButton.setText(android.R.string.cancel);
        rightButton = new Button(context);
        rightButton.setText(android.R.string.ok);
        // AppFonts.typeface is read only when the dialog is first created; a null value leaves the
        // platform default font.
        if (AppFonts.typeface != null) {
            content.setTypeface(AppFonts.typeface);
            leftButton.setTypeface(AppFonts.typeface);
            rightButton.setTypeface(AppFonts.typeface);
        }
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        buttons.addView(leftButton);
        buttons.addView(rightButton);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        // Once a listener is set, neither click closes the dialog, so the listener has to dismiss
        // it itself.
        if (listener == null) {
            dismiss();
        } else if (v == leftButton) {
            listener.onClickLeft(v);
        } else if (v == rightButton) {
            listener.onClickRight(v);
        }
    }
}
