/*
 * A LinearLayout that reports touch down and touch up or cancel to one TouchListener before
 * dispatching normally. The listener sees touches aimed at the children without consuming them.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 自定义线性布局
 * */
public class MyLinearLayout extends LinearLayout {
    private TouchListener listener;

    public MyLinearLayout(Context context) {
        this(context, null);
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared unmasked, so the down and up actions of extra pointers do not
        // match these cases and are not reported.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (listener != null){
                    listener.onDown(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null){
                    listener.onUp(ev);
                }
                break;
        }
        // The event is always passed on, so the listener cannot block the children.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * This overloads View.setOnTouchListener with a different parameter type; the standard
     * OnTouchListener setter is unaffected and still available.
     */
    public void setOnTouchListener(TouchListener listener){
        this.listener = listener;
    }

    /********************************接口***************************************/
    public interface TouchListener{
        /**松手操作*/
        void onUp(MotionEvent event);
        /**按下操作*/
        void onDown(MotionEvent event);
    }
}
