/*
 * Panel that inflates its spacing layout into itself and attaches the static onCloseClick handler
 * to the close button found there. Every constructor ends in the three-argument one, which calls
 * initView.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class TextSpacingView extends LinearLayout {
    public TextSpacingView(Context context) {
        this(context, null);
    }

    private static void onCloseClick(View view) {

    }

    public TextSpacingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSpacingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated views are added as children of this layout, so
        // findViewById below searches them.
        inflate.inflate(R.layout.text_spacing_view, this, true);

        // on close button clicked
        findViewById(R.id.btn_text_view_close).setOnClickListener(TextSpacingView::onCloseClick);
    }
}
