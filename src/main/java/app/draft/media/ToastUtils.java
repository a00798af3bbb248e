/*
 * Reuses one static Toast and only swaps its text, so quick messages update a single toast. The
 * first caller's context is kept.
 */
package app.draft.media;

import android.content.Context;
import android.widget.Toast;

public abstract class ToastUtils {
    private static Toast toast;
    public static void showToast(Context context, String msg){
        if (toast == null){
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        }else {
            toast.setText(msg);
        }
        toast.show();
    }
}
