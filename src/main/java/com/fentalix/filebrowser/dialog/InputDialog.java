package com.fentalix.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fentalix.filebrowser.font.AppFonts;

/**
 * Asks for the name of a new folder.
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    public interface DialogListener {
        void onClickLeft(View view);

        void onClickRight(View view);
    }

    private DialogListener listener;
    private EditText input;
    private Button leftButton;
    private Button rightButton;

    public InputDialog(Context context) {
        super(context);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * The name typed so far, trimmed.
     */
    public String getText() {
        return input == null ? "" : input.getText().toString().trim();
    }

    public void showKeyboard() {
        if (input == null) {
            return;
        }
        input.requestFocus();
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        input = new EditText(context);
        input.setSingleLine(true);
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        leftButton = new Button(context);
        leftButton.setText(android.R.string.cancel);
        rightButton = new Button(context);
        rightButton.setText(android.R.string.ok);
        if (AppFonts.typeface != null) {
            input.setTypeface(AppFonts.typeface);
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
        if (listener == null) {
            dismiss();
        } else if (v == leftButton) {
            listener.onClickLeft(v);
        } else if (v == rightButton) {
            listener.onClickRight(v);
        }
    }
}
