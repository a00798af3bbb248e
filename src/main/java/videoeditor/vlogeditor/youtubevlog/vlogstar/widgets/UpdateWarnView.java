/*
 * Inflates a version warning layout into a frame and applies the app's shared font to its info
 * text and its cancel button. The setOnClickListener override also gives the same listener to the
 * cancel button, so a tap on the frame or on that button reaches the same handler.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class UpdateWarnView extends FrameLayout {


    public UpdateWarnView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {

        LayoutInflater  inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_version_warn, this, true);
        setTextFace(R.id.text_info);
        setTextFace(R.id.btn_cancel);
    }

    /**
     * Throws if the layout has no view with this id, or if that view is not a TextView.
     */
    private void setTextFace(int tag) {
        TextView textView = (TextView) findViewById(tag);
        textView.setTypeface(VlogUApplication.TextFont);
    }

    public void dismiss() {
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        super.setOnClickListener(listener);
        findViewById(R.id.btn_cancel).setOnClickListener(listener);
    }

}
