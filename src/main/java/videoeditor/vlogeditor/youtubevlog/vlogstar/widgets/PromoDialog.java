/*
 * Shows a promotional dialog built from a layout resource. The title is drawn in the app's dialog
 * font in bold, and the description and exit labels in the regular weight. The home button starts
 * an activity of another package through AppLauncher and then closes the dialog. The exit button
 * only closes it.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentalix.giphy.R;

import launcher.AppLauncher;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class PromoDialog extends Dialog {

    public PromoDialog(Context context) {
        super(context, R.style.dialog);
    }

    public void applyRegularFont(TextView textView) {
        textView.setTypeface(VlogUApplication.DialogFont);
    }

    public void applyBoldFont(TextView textView) {
        textView.setTypeface(VlogUApplication.DialogFont, Typeface.BOLD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.panel_qb_promo);
        View gohome = findViewById(R.id.goto_home);
        View exit = findViewById(R.id.exit_btn);

        applyBoldFont((TextView) findViewById(R.id.qb_title_ui));
        applyRegularFont((TextView) findViewById(R.id.qb_desc_ui));
        applyRegularFont((TextView) findViewById(R.id.qb_exit_ui));

        gohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes once the launch call returns, whatever that call did.
                AppLauncher.launch(getContext(), "mobi.alriro.collagequick", "mobi.alriro.collagequick.activity.HomeActivity");
                dismiss();
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
