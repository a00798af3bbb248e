/*
 * Shows the dialog_hint layout and closes it after the given number of milliseconds, using a
 * Handler posted in the constructor. The countdown therefore starts at construction, not at show.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class HintDialog extends Dialog {
    private Context context;
    private Handler handler = new Handler();

    public HintDialog(Context context, int time) {
        super(context, R.style.dialog);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_hint, null);
        setContentView(view);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, time);
    }

    /**
     * Dropping every pending callback here means a dismiss made before the timer fires also
     * cancels the delayed one.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
