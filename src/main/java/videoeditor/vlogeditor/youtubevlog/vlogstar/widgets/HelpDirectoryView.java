/*
 * Builds the editor's help panel from help_directory_view, sets the app font on its title and its
 * open label, and makes a tap on the open label start HelpActivity from the activity passed in.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.HelpActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * The editor's help panel. It leads to the illustrated tutorials; its back button (btn_back) is
 * wired by the editor.
 */
public class HelpDirectoryView extends FrameLayout {

    public HelpDirectoryView(Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.help_directory_view, this, true);
        TextView title = findViewById(R.id.help_directory_title);
        TextView open = findViewById(R.id.help_directory_open);
        title.setTypeface(VlogUApplication.TextFont);
        open.setTypeface(VlogUApplication.TextFont);
        // The lambda keeps a reference to the activity, and that activity starts the tutorial
        // screen, so the panel holds the activity for as long as this listener exists.
        open.setOnClickListener(v -> activity.startActivity(new Intent(activity, HelpActivity.class)));
    }
}
