/*
 * Two-button dialog with a title, themed by R.style.dialog and built from the dialog_instagram
 * layout; callers set the title and each button's text, typeface and click listener once the
 * dialog has been created.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class HomeInsDialog extends Dialog {
    private TextView txt_exit_title;
    private TextView txt_exit_cancel;
    private TextView txt_exit_ok;

    public HomeInsDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_instagram);
        txt_exit_title = (TextView) findViewById(R.id.txt_exit_title);
        txt_exit_cancel = (TextView) findViewById(R.id.txt_exit_cancel);
        txt_exit_ok = (TextView) findViewById(R.id.txt_exit_ok);
    }

    /**
     * The three views are looked up only in onCreate, so these setters work only after onCreate
     * has run; before that the fields are null.
     */
    public void setBtnCancelListener(int textId, Typeface typeface, View.OnClickListener listener) {
        txt_exit_cancel.setText(textId);
        txt_exit_cancel.setTypeface(typeface);
        txt_exit_cancel.setOnClickListener(listener);
    }

    public void setBtnOkListener(int textId, Typeface typeface,View.OnClickListener listener) {
        txt_exit_ok.setText(textId);
        txt_exit_ok.setTypeface(typeface);
        txt_exit_ok.setOnClickListener(listener);
    }

    public void setExitTitle(int titleId, Typeface typeface) {
        txt_exit_title.setText(titleId);
        txt_exit_title.setTypeface(typeface);
    }
}
