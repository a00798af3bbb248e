/*
 * Shows a single-line text prompt from the dialog_input layout, with a clear icon, a prefilled
 * value and two buttons whose taps go to a ConfirmListener. The constructor installs an input
 * filter that drops any inserted text matching a character pattern, then a watcher that trims the
 * text to 40 characters, and only then sets the prefill, so the prefill passes through both. After
 * the content view is set, focusInput selects all the text and raises the keyboard. getInput reads
 * the result and falls back to the hint.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fentalix.giphy.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputDialog extends Dialog implements View.OnClickListener{
    private TextView leftButton,rightButton;

    private View delete;
    private EditText editText;
    private ConfirmListener listener;

    public InputDialog(Context context, String text) {
        super(context, R.style.dialog);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        leftButton = (TextView) contentView.findViewById(R.id.tv_pop_back);
        editText = (EditText) contentView.findViewById(R.id.et_input);
        delete=(View)contentView.findViewById(R.id.iv_clear);
        rightButton = (TextView) contentView.findViewById(R.id.tv_pop_cover);
        delete.setOnClickListener(v->editText.setText(""));

        editText.setFilters(new InputFilter[] {
                new InputFilter() {

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        // If the pattern matches anywhere in the newly inserted chunk, the whole
                        // chunk is replaced by the empty string. Returning null keeps the
                        // insertion unchanged.
                        Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？  ][\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");
                        Matcher matcher = pattern.matcher(source.toString());
                        if (matcher.find())
                            return "";
                        return null;
                    }
                }
        });

        editText.addTextChangedListener(new MaxLengthWatcher(40));
        if(!TextUtils.isEmpty(text)){
            editText.setText(text);
        }
        setContentView(contentView);

        focusInput();
    }
    /**
     * Records where the last edit landed in onTextChanged, so afterTextChanged can cut the
     * overflow from the end of that edit rather than from the end of the whole text.
     */
    class MaxLengthWatcher implements TextWatcher {

        int maxLen = 0;
        public MaxLengthWatcher(int maxLen) {
            this.maxLen = maxLen;
        }
        int lastStart=0;
        int lastCount=0;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastStart=start;
            lastCount=count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > maxLen) {
                int overflow=s.length()-maxLen;
                // Example: with 38 characters and 5 pasted at index 10, start is 10, count is 5
                // and the length is 43. The overflow is 3, so start becomes 12 and indices 12 to
                // 15 are removed, keeping the first 2 pasted characters. The delete fires the
                // watcher again, but the length is then 40 and nothing more is cut.
                int start=lastStart+lastCount-overflow;
                s.delete(start,start+overflow);
            }

        }
    }
    private void focusInput(){
        // Runs 300 ms later on the constructing thread's looper. Selecting all means the first
        // keystroke replaces the prefilled text.
        new Handler().postDelayed(() -> {

            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.setSelectAllOnFocus(true);
            editText.selectAll();
            //打开软键盘
            InputMethodManager inputManager = (InputMethodManager)
                    editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }, 300);
    }
    public String getInput(){
        String mText=editText.getText().toString().trim();
        // Input made only of whitespace counts as empty, so the trimmed hint is returned instead.
        if(mText==null||mText.equals("")){
            return editText.getHint().toString().trim();
        }else{
            return mText;
        }
    }

    public void setListener(ConfirmListener listener) {
        if (listener != null) {
            rightButton.setOnClickListener(this);
            leftButton.setOnClickListener(this);
            this.listener = listener;
        }
    }

    @Override
    public void onClick(View v) {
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

    public interface ConfirmListener {
        void onClickLeft(View view);

        void onClickRight(View view);
    }
}
