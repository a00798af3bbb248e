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

import java.io.File;

/**
 * Offers the app's own folder on a storage volume in place of a folder that cannot be written.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface DialogListener {
        void onClickLeft(View view);

        void onClickRight(View view);
    }

    private final File selectedDir;
    private final File rootDir;
    private DialogListener listener;
    private Button leftButton;
    private Button rightButton;

    public ConfirmDialog(Context context, File selectedDir, File rootDir) {
        super(context);
        this.selectedDir = selectedDir;
        this.rootDir = rootDir;
    }

    public File getSelectedDir() {
        return selectedDir;
    }

    public File getRootDir() {
        return rootDir;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        TextView message = new TextView(context);
        message.setText(selectedDir == null ? "" : selectedDir.getAbsolutePath());
        root.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        leftButton = new Button(context);
        leftButton.setText(android.R.string.cancel);
        rightButton = new Button(context);
        rightButton.setText(android.R.string.ok);
        if (AppFonts.typeface != null) {
            message.setTypeface(AppFonts.typeface);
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
