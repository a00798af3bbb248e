/*
 * Shows a rename prompt prefilled with a given name, with clear, cancel and confirm buttons. The
 * constructor attaches a character filter and a 40-character limit to the input, sets the starting
 * text, and schedules focus, select-all and the soft keyboard for 300 ms later. The caller reads
 * the result with getInputText, usually from its confirm callback. Cancel notifies and then
 * dismisses; confirm only notifies.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.dialog;

import android.annotation.SuppressLint;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class RenameDialog extends Dialog implements View.OnClickListener{

    private TextView leftBtn;
    private TextView rightBtn;

    private EditText editInput;
    private View btnClear;

    private OnClickCancelAndDeleteListener listener;

    public RenameDialog(Context context, String s) {
        super(context, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_rename, null);
        leftBtn = view.findViewById(R.id.dialog_custom_cancel);
        editInput = view.findViewById(R.id.edit_input);
        btnClear = view.findViewById(R.id.btn_clear);
        rightBtn = view.findViewById(R.id.dialog_custom_confirm);

        btnClear.setOnClickListener(v->editInput.setText(""));

        // Rejects input containing special punctuation or emoji characters
        editInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f  ][\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");
                Matcher m = p.matcher(source.toString());
                if (m.find()) {
                    return "";
                }
                return null;
            }
        }});

        editInput.addTextChangedListener(new FormTextChange(40));

        // The prefilled text also passes through the filter and the length watcher. A name that
        // matches the pattern is therefore dropped, and one longer than 40 characters is cut.
        if (!TextUtils.isEmpty(s)) {
            editInput.setText(s);
        }

        setContentView(view);
        showKeyBoard();
    }

    private void showKeyBoard() {
        // This Handler binds to the looper of the thread constructing the dialog. Calling
        // selectAll highlights the whole prefilled name, so typing replaces it.
        new Handler().postDelayed(() -> {
            editInput.setFocusable(true);
            editInput.setFocusableInTouchMode(true);
            editInput.requestFocus();
            editInput.setSelectAllOnFocus(true);
            editInput.selectAll();
            InputMethodManager inputManager = (InputMethodManager) editInput.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }, 300);
    }

    /**
     * Falls back to the hint when the trimmed input is empty, so a blank field returns the hint
     * text instead.
     */
    public String getInputText() {
        String str = editInput.getText().toString().trim();
        if (str == null || str.equals("")) {
            str = editInput.getHint().toString().trim();
        }
        return str;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_custom_cancel) {
            listener.onClickLeft(v);
            dismiss();
        } else if (v.getId() == R.id.dialog_custom_confirm) {
            listener.onClickRight(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void requestFocus() {
        editInput.requestFocus();
    }

    public void setOnClickCancelAndDeleteListener(OnClickCancelAndDeleteListener listener) {
        if (listener != null) {
            rightBtn.setOnClickListener(this);
            leftBtn.setOnClickListener(this);
            this.listener = listener;
        }
    }

    public interface OnClickCancelAndDeleteListener {
        void onClickLeft(View v);
        void onClickRight(View v);

    }

    /**
     * Keeps the text at or below maxNum characters by cutting the overflow out of the most
     * recently inserted range, which onTextChanged records.
     */
    class FormTextChange implements TextWatcher {
        int maxNum = 0;

        public FormTextChange(int maxNum) {
            this.maxNum = maxNum;
        }

        int start = 0;
        int count = 0;

        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable s) {

            // Trims the overflow from the most recently inserted text
            if (s.length() > maxNum) {
                // Example with maxNum 40: pasting five characters at index 10 into 38 characters
                // of text gives start 10, count 5 and length 43. Then maxTotal = 3, start = 10 +
                // (5 - 3) = 12 and end = 15, so the first two pasted characters stay. The delete
                // triggers the watcher again with the length at 40, so it stops there.
                int maxTotal = s.length() - maxNum;
                int start = this.start + (this.count - maxTotal);
                int end = start + maxTotal;
                s.delete(start, end);
            }
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.start = start;
            this.count = count;
        }
    }
}
