/*
 * A plain View subclass that forwards all four standard View constructors to its superclass
 * unchanged. This lets it be created from code or inflated from layout XML, with or without a
 * default style.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class MyEditTextView extends View {
    public MyEditTextView(Context context) {
        super(context);
    }

    public MyEditTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyEditTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
