/*
 * Supplies the single-line text field that TwoButtonDialog places above its cancel and ok buttons.
 * Once the dialog has been created, the caller can read the trimmed text or raise the keyboard.
 */
package com.fentalix.filebrowser.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for the name of a new folder.
 */
public class InputDialog extends TwoButtonDialog {

    /**
     * Null until the base dialog's onCreate calls createContent, so both public methods guard
     * against it.
     */
    private EditText input;

    public InputDialog(Context context) {
        super(context);
    }

    /**
     * The name typed so far, trimmed.
     */
    public String getText() {
        // Gives an empty string before the dialog is created; typing "  docs " gives "docs".
        return input == null ? "" : input.getText().toString().trim();
    }

    /**
     * Does nothing until show() has run onCreate and so created the field.
     */
    public void showKeyboard() {
        if (input == null) {
            return;
        }
        input.requestFocus();
        if (getWindow() != null) {
            // Window-level request to keep the keyboard up; the showSoftInput call below asks the
            // input method service directly as well.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected TextView createContent(Context context, LinearLayout root) {
        input = new EditText(context);
        input.setSingleLine(true);
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An EditText is a TextView, so it doubles as the content that the base class styles with
        // the app font.
        return input;
    }
}
