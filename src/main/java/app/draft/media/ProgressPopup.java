/*
 * Builds a popup window from an inflated layout that holds a message text view set in the
 * application's text font. Two further views are looked up by resource ID. The window has no
 * background drawable and does not respond to touches outside it.
 */
package app.draft.media;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentalix.onlinemusic.R;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class ProgressPopup {

    private View contentView;
    private PopupWindow popupWindow;
    private View topView, bottomView;
    private TextView messageView;

    private Handler handler = new Handler();

    public ProgressPopup(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(2131558958, null);
        messageView = contentView.findViewById(R.id.text_view);
        messageView.setTypeface(VlogUApplication.TextFont);
        topView = contentView.findViewById(2131363625);
        bottomView = contentView.findViewById(2131362013);
        // The 400 px width passed here is replaced by WRAP_CONTENT a few lines below, so the
        // window sizes itself to its content.
        popupWindow = new PopupWindow(contentView, 400,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
