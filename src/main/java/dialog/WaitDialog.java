/*
 * Wraps an AlertDialog that shows the wait_dialog layout, with a title and message in the
 * application's text font. Constructing it builds and shows the dialog at once. dismiss closes it,
 * and a click listener can be attached to the title.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fentalix.giphy.R;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class WaitDialog {

    private Dialog dialog;

    private TextView messageView;
    private TextView titleView;

    public WaitDialog(Context context) {

        this.dialog = createDialog(context);

    }

    /**
     * Each call shows a new dialog and points messageView and titleView at it, but only the dialog
     * made by the constructor is kept for dismiss().
     */
    public Dialog createDialog(Context context){


        AlertDialog.Builder builder= new AlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.wait_dialog, null);

        messageView = contentView.findViewById(R.id.content);
        messageView.setTypeface(VlogUApplication.TextFont);
        titleView=contentView.findViewById(R.id.title);
        titleView.setTypeface(VlogUApplication.TextFont);
        Dialog dialog = builder.create();


        Window window = dialog.getWindow();
        // The no-title feature is requested before show(), since it must be set before the
        // window's content is installed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Replaced after show() because showing runs the AlertDialog's own layout setup, which
        // would otherwise overwrite this content view.
        dialog.getWindow().setContentView(contentView);

        return dialog;
    }


    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setTitleClickListener(View.OnClickListener clickListener) {
        if (titleView != null) {
            titleView.setOnClickListener(clickListener);
        }
    }
}
