/*
 * Wraps a TextColorSelectView color bar and a cancel button and forwards events to one
 * ColorListener. A picked color goes to onSelectColor, a tap on the bar's icon goes to
 * onFilterStart, and the button goes to onCancel. The colorSet flag records whether a color is
 * currently shown: a user pick or selectColor sets it and clearColor clears it. hasColor exposes
 * the flag so callers can avoid overwriting a selection.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fentalix.giphy.R;

/**
 * 选择颜色的View
 */
public class ColorSelectViewNew extends ConstraintLayout {
    /**
     * 颜色选择条
     */
    private TextColorSelectView colorBar;
    /**
     * 取消按钮
     */
    private FrameLayout cancelButton;
    /**
     * 回调接口
     */
    private ColorListener colorListener;

    /**
     * 是否选择了颜色
     */
    private boolean     colorSet;

    public ColorSelectViewNew(Context context) {
        this(context, null);
    }

    public ColorSelectViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void updateDrawStart() {
        colorBar.setDrawStart(cancelButton.getLeft());
    }

    private void initView(Context context){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(R.layout.view_color_select_new, this, true);

        colorBar = findViewById(R.id.color_bar);

        cancelButton = findViewById(R.id.cancel_button);

        // Posted rather than called now because the button has not been laid out during
        // construction, so its left edge is not known yet. The bar starts drawing at that edge.
        cancelButton.post(this::updateDrawStart);





        //点击取消按钮
        cancelButton.setOnClickListener(this::onCancelClicked);

        colorBar.setListener(new TextColorSelectView.ColorPickerListener() {
            @Override
            public void onSelectColor(int color) {

                // Set before the listener is told, so a listener that calls hasColor sees true.
                colorSet = true;

                if (colorListener != null){
                    colorListener.onSelectColor(color);
                }
            }

            @Override
            public void onIconClick() {
                // Only forwarded; opening any picker is left to the listener.
                if (colorListener != null){
                    colorListener.onFilterStart();
                }
            }
        });

    }

    /**点击按钮回调*/
    private void onCancelClicked(View view) {
        if (colorListener != null){
            colorListener.onCancel();
        }
    }


    /**选择颜色*/
    public void selectColor(int color){
        //设置颜色
        colorSet = true;
        // A selection made in code also sets colorSet, so hasColor reports true afterwards.
        colorBar.selectColorValue(color);
    }

    public boolean hasColor(){
        return colorSet;
    }

    /**
     * Same effect as clearColor.
     */
    public void clearSelection(){
        clearColor();
    }

    /**取消颜色*/
    public void clearColor(){
        //清空颜色
        colorSet = false;
        colorBar.clearSelection();
    }

    @Override
    public void invalidate() {
        // colorBar is null until initView assigns it, so earlier calls only invalidate this view.
        // After that, the bar's rects are recomputed before it redraws.
        super.invalidate();
        if (colorBar != null){
            colorBar.updateRects();
            colorBar.invalidate();
        }
    }

    public void setColors(int color){
        colorBar.setColors(color);
    }

    /**设置监听器*/
    public void setListener(ColorListener colorListener){
        // A single listener is kept; a later call replaces it.
        this.colorListener = colorListener;
    }

    /**********************************接口********************************/
    /**颜色的监听器*/
    public interface ColorListener{
        /**选中颜色*/
        void onSelectColor(int color);

        /**点击颜色条的图标*/
        void onFilterStart();

        /**按钮监听*/
        default void onCancel() {
        }
    }
}
