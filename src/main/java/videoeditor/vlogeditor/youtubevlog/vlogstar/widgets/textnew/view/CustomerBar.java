/*
 * A text-entry bar with cancel and confirm buttons whose backgrounds are rounded GradientDrawables
 * built in code. Clicks on the two buttons and every text change are forwarded to one BarListener.
 * setText and getText write and read the field, while showKeyboard and hideKeyboard drive the soft
 * keyboard for it. The input, watcher and button listeners are set up once in initView, which
 * every constructor reaches.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fentalix.giphy.R;

import utils.DensityUtil;

/**
 * 自定义的BAR
 */
public class CustomerBar extends ConstraintLayout {
    private EditText input;

    public CustomerBar(@NonNull Context context) {
        this(context, null);
    }

    public CustomerBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private BarListener barListener;

    private void initView(Context context){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(R.layout.view_customer_bar, this, true);

        //屏蔽点击
        findViewById(R.id.root_layout).setOnClickListener(v->{

        });

        // Each button gets a drawable built fresh for it: cancel has 3 dp corners and confirm has
        // 4 dp corners.
        findViewById(R.id.cancel_tv).setBackground(getCancelBtnDrawable(context));
        findViewById(R.id.cancel_tv).setOnClickListener(this::onCancelClicked);

        findViewById(R.id.confirm_btn).setBackground(getConfirmBtnDrawable(context));
        findViewById(R.id.confirm_btn).setOnClickListener(this::onConfirmClicked);

        input = findViewById(R.id.input_et);

        // The watcher reads barListener at each change, so a listener set after construction still
        // receives text events.
        inputWatcher = new InputWatcher();


        input.setBackground(getInputDrawable(context));
        // The horizontal padding is four times the vertical, and both come from dip2px of 2 dp, so
        // the padding scales with screen density.
        input.setPaddingRelative(
                4 * DensityUtil.dip2px(context, 2.0f),
                DensityUtil.dip2px(context, 2.0f),
                4 * DensityUtil.dip2px(context, 2.0f),
                DensityUtil.dip2px(context, 2.0f)
        );
        input.setHint(R.string.str_please_input);
        input.setHintTextColor(Color.parseColor("#8E8E8E"));
        input.setTextColor(Color.parseColor("#CACACA"));
        input.addTextChangedListener(inputWatcher);


    }

    /**隐藏键盘*/
    public void hideKeyboard(){
        // Uses the field's window token, so it has an effect only while the bar is attached to a
        // window.
        InputMethodManager inputManager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**取消*/
    private void onCancelClicked(View view){

        if (barListener != null){
            barListener.onCancel();
        }

    }

    private InputWatcher inputWatcher;

    /**确定*/
    private void onConfirmClicked(View view){
        if (barListener != null){
            barListener.onConfirm();
        }
    }



    /**
     * Each drawable builder returns a new GradientDrawable per call. Corner radius and border
     * width go through dip2px so they scale with density.
     */
    private Drawable getInputDrawable(Context context){
        GradientDrawable drawable = new GradientDrawable();

        drawable.setColor(Color.parseColor("#353535"));

        drawable.setCornerRadius(DensityUtil.dip2px(context, 3.0f));

        drawable.setStroke(DensityUtil.dip2px(context, 1.0f),Color.BLACK);

        return drawable;
    }

    private Drawable getCancelBtnDrawable(Context context){
        GradientDrawable drawable = new GradientDrawable();

        drawable.setColor(Color.parseColor("#323232"));

        drawable.setCornerRadius(DensityUtil.dip2px(context, 3.0f));

        return drawable;
    }

    private Drawable getConfirmBtnDrawable(Context context){
        GradientDrawable drawable = new GradientDrawable();

        drawable.setColor(Color.parseColor("#0091FF"));

        drawable.setCornerRadius(DensityUtil.dip2px(context, 4.0f));

        return drawable;
    }

    public void showKeyboard(){
        // The focusable flags are set before requestFocus, which fails on a view that is not
        // focusable. Focus is taken before showSoftInput, which acts on the focused field.
        input.setFocusable(true);input.setFocusableInTouchMode(true);

        input.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMethodManager.showSoftInput(input, 0);
    }

    public void setBarListener(BarListener barListener){
        this.barListener = barListener;
    }

    /**
     * text must not be null, since its length is used to put the cursor at the end. Replacing the
     * text also fires the watcher, so barListener.onTextChanged runs.
     */
    public void setText(CharSequence text){
        input.setText(text);
        input.setSelection(text.length());
    }

    public CharSequence getText(){
        // Returns the field's live Editable, so later edits show through in the returned object.
        return input.getText();
    }

    /***********************************内部类********************************/
    /** 输入框的监听 */
    class InputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only this callback is forwarded; it runs on every edit with the whole new text in s.
            if (barListener != null){
                barListener.onTextChanged(s);
            }
        }


        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /** 监听器 */
    public interface BarListener{
        /** 取消*/
        void onCancel();
        /** 确定 */
        void onConfirm();
        /** 文字改变触发的 */
        void onTextChanged(CharSequence s);
    }
}
