package com.fentalix.filebrowser.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Offers the app's own folder on a storage volume in place of a folder that cannot be written.
 */
public class ConfirmDialog extends TwoButtonDialog {

    private final File selectedDir;
    private final File rootDir;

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

    @Override
    protected TextView createContent(Context context, LinearLayout root) {
        TextView message = new TextView(context);
        message.setText(selectedDir == null ? "" : selectedDir.getAbsolutePath());
        root.addView(message);
        return message;
    }
}
