/*
 * Edit text that reports a Back key press to a listener before the input method handles it, while
 * leaving the key to be processed as usual.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

public class BackEditText extends AppCompatEditText {

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private BackListener listener;
    public interface BackListener {
        void back(TextView editText);

    }


    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           if (listener != null) {
               listener.back(this);
           }
        }
        // Returning false lets the event continue, so the normal Back handling still runs after
        // the listener.
        return false;
    }


    public void setBackListener(BackListener listener) {
        this.listener = listener;
    }


}
