/*
 * Builds a general two-button dialog whose title, message texts and button labels the caller fills
 * in after construction. The constructor inflates dialog_custom, applies the application fonts and
 * hides the title until setTitle reveals it. Button clicks go through this class's onClick to the
 * caller's OnClickCancelAndDeleteListener. The left button notifies and then dismisses; the right
 * button only notifies, so the caller decides when to close.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class CustomDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView title;
    private TextView content;
    private TextView noContent;
    private TextView leftBtn;
    private TextView rightBtn;

    private OnClickCancelAndDeleteListener listener;

    /**
     * The whole view tree is built here rather than in onCreate, so the setters and getters
     * already work right after construction and before show.
     */
    public CustomDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_custom, null);
        title = view.findViewById(R.id.dialog_custom_title);
        content = view.findViewById(R.id.dialog_custom_content);
        noContent = view.findViewById(R.id.dialog_custom_content_no_title);
        leftBtn = view.findViewById(R.id.dialog_custom_cancel);
        rightBtn = view.findViewById(R.id.dialog_custom_confirm);

        title.setTypeface(VlogUApplication.TextFont);
        content.setTypeface(VlogUApplication.ThemeFont);
        noContent.setTypeface(VlogUApplication.TextFont);
        leftBtn.setTypeface(VlogUApplication.TextFont);
        rightBtn.setTypeface(VlogUApplication.TextFont);

        setContentView(view);

        title.setVisibility(View.GONE);

    }

    public TextView getContent() {
        return content;
    }

    public TextView getNoContent() {
        return noContent;
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * Runs only for the two buttons, and only after a non-null listener has been registered, so
     * listener is set whenever this is reached.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_custom_cancel) {
            listener.onClickLeft(v);
            dismiss();
        } else if (v.getId() == R.id.dialog_custom_confirm) {
            listener.onClickRight(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the ThemeFont applied in the constructor with the default normal typeface and turns
     * off fake bold, so text set here always shows plain.
     */
    public void setContent(String text) {
        if (content != null) {
            content.setText(text);
            content.getPaint().setFakeBoldText(false);
            content.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

    }

    public void setLeftBtnText(String text) {
        if (leftBtn != null) {
            leftBtn.setText(text);
        }
    }

    public void setNoContent(String text) {
        if (noContent != null) {
            noContent.setText(text);
        }

    }

    /**
     * A null argument changes nothing: the buttons keep whatever handler and listener they had
     * before.
     */
    public void setOnClickLeftAndRightBtnListener(OnClickCancelAndDeleteListener listener) {
        if (listener != null) {
            rightBtn.setOnClickListener(this);
            leftBtn.setOnClickListener(this);
            this.listener = listener;
        }
    }

    public void setRightBtnText(String text) {
        if (rightBtn != null) {
            rightBtn.setText(text);
        }
    }

    /**
     * The title starts hidden, and any call here makes it visible, even with empty text.
     */
    public void setTitle(String text) {
        if (title != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(text);
        }
    }

    public interface OnClickCancelAndDeleteListener {
        void onClickLeft(View v);

        void onClickRight(View v);
    }
}
