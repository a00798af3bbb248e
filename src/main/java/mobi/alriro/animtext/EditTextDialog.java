/*
 * Dialog for editing animated text: onCreate inflates the layout, a watcher records the latest
 * Editable after each change, and the soft keyboard is raised 300 ms after creation. Callers read
 * the text back with getText and get clicks from the back and done buttons through one shared
 * listener.
 */
package mobi.alriro.animtext;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

public class EditTextDialog extends AppCompatDialog {
    private EditText editText;
    /**
     * Editable from the last afterTextChanged; null until the user or setText changes the text.
     */
    private Editable editable;
    private View backButton;
    private View doneButton;

    public EditTextDialog(@NonNull Context context) {
        super(context);
    }

    public EditTextDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CharSequence getText() {
        // Returns the live Editable itself, so later edits show through the value returned.
        return editable != null ? editable : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_anim_edit_text);

        editText = findViewById(R.id.edit_text);
        backButton = findViewById(R.id.btn_back);
        doneButton = findViewById(R.id.btn_done);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editable = s;
            }
        });
        showKeyBoard();
    }

    /**
     * Has effect only after onCreate, since the buttons are null before then; the one listener
     * must tell the two buttons apart by view id.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
        if (doneButton != null) {
            doneButton.setOnClickListener(listener);
        }
    }

    private void showKeyBoard() {
        // Handler() binds to the looper of the thread running onCreate, and the delayed post makes
        // the focus and keyboard request run after onCreate returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips keyboard visibility, showing it when it is hidden.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

            }
        }, 300);
    }

    public void setText(CharSequence text) {
        // Needs onCreate to have run, since editText is assigned there; the cursor is then moved
        // to the end of the new text.
        editText.setText(text);
        if (editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
    }
}
