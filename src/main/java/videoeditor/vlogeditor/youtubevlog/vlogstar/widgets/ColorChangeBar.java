/*
 * Inflates the color change layout into this ConstraintLayout and exposes the click on its back
 * button. Every constructor funnels into the three-argument one, so initView runs exactly once,
 * and closeButton is set before setClickListener can be called.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class ColorChangeBar extends ConstraintLayout {

    private ImageView closeButton;

    public ColorChangeBar(@NonNull Context context) {
        this(context, null);
    }

    public ColorChangeBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorChangeBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.color_change_widget, this, true);

        // The field called closeButton is the view with id backButton in the layout.
        closeButton = findViewById(R.id.backButton);
    }

    public void setClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
