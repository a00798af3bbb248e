/*
 * Builds a horizontally scrolling strip of six text buttons in code and passes each tap to one
 * listener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.DensityUtil;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * 裁剪模式的按钮条：重置、适应图片、1:1、4:5、9:16 和旋转。
 * setOnClickListener 设置的监听收到被点击的按钮，按按钮的 id 区分。
 */
public class CropLayout extends FrameLayout {

    private final LinearLayout buttonContainer;
    private OnClickListener buttonListener;

    public CropLayout(Context context) {
        this(context, null);
    }

    public CropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scroll view wraps its content and is centred, so a short strip sits in the middle
        // and a long one scrolls sideways.
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setGravity(Gravity.CENTER_VERTICAL);
        scrollView.addView(buttonContainer);
        addView(scrollView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        addButton(R.id.btnReset, "Reset");
        addButton(R.id.btnFitImage, "Fit");
        addButton(R.id.btnSquare, "1:1");
        addButton(R.id.btn45, "4:5");
        addButton(R.id.btn169, "9:16");
        addButton(R.id.btnRotate, context.getString(R.string.rotate));
    }

    private void addButton(int id, String text) {
        TextView button = new TextView(getContext());
        // The R ids let the listener tell the buttons apart.
        button.setId(id);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(13);
        button.setGravity(Gravity.CENTER);
        // The same padding, from DensityUtil.dip2px with 12, goes on all four sides.
        int padding = DensityUtil.dip2px(getContext(), 12);
        button.setPadding(padding, padding, padding, padding);
        // The listener is read at tap time, so it can be set or replaced after construction; with
        // none set, a tap does nothing.
        button.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.onClick(v);
            }
        });
        buttonContainer.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 监听设置到每个按钮上，而不是整个按钮条
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // super is not called, so the layout itself gets no click listener.
        this.buttonListener = listener;
    }
}
