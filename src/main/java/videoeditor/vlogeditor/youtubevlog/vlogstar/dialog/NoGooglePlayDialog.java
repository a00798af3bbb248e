/*
 * Shows a one-button notice from dialog_no_google_play, and its confirm button closes the dialog.
 * The constructor inflates the layout, applies the application text font to the button, message
 * and title, and wires the click.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class NoGooglePlayDialog extends Dialog  implements View.OnClickListener{
    private Context context;

    private OnClickCancelAndDeleteListener listener;

    public NoGooglePlayDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_no_google_play, null);
        setContentView(view);

        // Must come after setContentView, because setTextFace looks the views up through the
        // dialog's window content.
        setTextFace(R.id.dialog_custom_confirm,R.id.dialog_custom_content,R.id.dialog_custom_title);

        findViewById(R.id.dialog_custom_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_custom_confirm) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * A null argument is ignored, and any listener set before is kept.
     */
    public void setOnClickCancelAndDeleteListener(OnClickCancelAndDeleteListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Each id must resolve to a TextView in the current content view. Passing no ids does nothing.
     */
    public void setTextFace(int ... viewIds){
        for (int i = 0; i < viewIds.length; i++) {
            TextView textView=findViewById(viewIds[i]);
            textView.setTypeface(VlogUApplication.TextFont);
        }
    }

    public interface OnClickCancelAndDeleteListener {
        void onClickLeft(View v);
        void onClickRight(View v);
    }
}
