/*
 * Builds a two-button confirmation dialog from the dialog_action layout, with optional title,
 * content and sub-content text, and passes button taps to an ActionListener. The constructor
 * inflates the layout, caches its views and applies the application's fonts. The setters then
 * change the texts, and setListener wires both buttons to onClick, which routes each tap by view
 * id to the listener.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fentalix.giphy.R;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class ActionDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private TextView leftButton,rightButton;
    private TextView contentView;
    private TextView subContentView;
    private TextView titleView;
    private ActionListener listener;

    public TextView getContentView() {
        return contentView;
    }

    public TextView getSubContentView() {
        return subContentView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * The title starts hidden (GONE) and becomes visible only when setTitle is called.
     */
    public ActionDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_action, null);

        titleView=contentView.findViewById(R.id.tv_title);
        this.contentView = (TextView) contentView.findViewById(R.id.tv_content);
        subContentView = contentView.findViewById(R.id.tv_sub_content);
        leftButton = (TextView) contentView.findViewById(R.id.tv_pop_back);
        rightButton = (TextView) contentView.findViewById(R.id.tv_pop_cover);
        titleView.setTypeface(VlogUApplication.TextFont);
        this.contentView.setTypeface(VlogUApplication.ThemeFont);
        subContentView.setTypeface(VlogUApplication.TextFont);
        leftButton.setTypeface(VlogUApplication.TextFont);
        rightButton.setTypeface(VlogUApplication.TextFont);
        setContentView(contentView);
        titleView.setVisibility(View.GONE);

    }

    /**
     * Besides setting the text, this drops the ThemeFont applied in the constructor and any fake
     * bold, so the content shows in the platform's normal default typeface.
     */
    public void setContent(String content) {
        if (this.contentView != null) {
            this.contentView.setText(content);
            this.contentView.getPaint().setFakeBoldText(false);
            this.contentView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public void setLeftText(String text) {
        if (this.leftButton != null) {
            this.leftButton.setText(text);
        }
    }

    public void setSubContent(String text){
        if(this.subContentView!=null){
            subContentView.setText(text);
        }
    }

    /**
     * A null listener is ignored. Until a non-null one is set, the buttons have no click handler,
     * so taps do nothing.
     */
    public void setListener(ActionListener listener) {
        if (listener != null) {
            rightButton.setOnClickListener(this);
            leftButton.setOnClickListener(this);
            this.listener = listener;
        }
    }

    public void setRightText(String text) {
        if (this.rightButton != null) {
            this.rightButton.setText(text);
        }
    }
    /**
     * Overloads Dialog.setTitle with a String parameter, so a String argument selects this
     * version, which also reveals the hidden title view.
     */
    public void setTitle(String text){
        if(this.titleView!=null){
            titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // The left button notifies the listener and then dismisses. The right button only
        // notifies, so the listener must dismiss the dialog if it should close.
        if (v.getId() == R.id.tv_pop_back) {

            listener.onClickLeft(v);

            dismiss();
        } else if (v.getId() == R.id.tv_pop_cover) {
            listener.onClickRight(v);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    public interface ActionListener {
        void onClickLeft(View view);

        void onClickRight(View view);
    }
}
