/*
 * Edits how strongly the text curves. A seek bar sets the curve degree, snapping it to zero when
 * released within 3 of it, and switches the static RecordTextView between its alternate animation
 * state while bent and its normal one when straight. Two stepper buttons move the curve value
 * between 0 and 1 in steps of 0.01, shown as a percentage, with a short vibration on each step.
 * updateViews keeps the buttons, line, thumb and label in step with the material, and enables the
 * steppers only while its animation handler is a CurveAnimHandler.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.ProjectX;

import com.fentalix.onlinemusic.R;

import texthandler.CurveAnimHandler;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.RecordTextView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.TextSeekBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.CustomerBtn;

public class TextCurveEditFragment extends BaseFragment {
    private CustomerBtn decreaseButton;
    private CustomerBtn increaseButton;
    private TextView valueText;
    private TextSeekBar seekBar;
    private View lineView;

    private static void onBackClick(View view) {
    }

    private void initViews(View view) {
        view.findViewById(R.id.back).setOnClickListener(v -> {
            onBackClick(v);
        });

        decreaseButton = view.findViewById(R.id.text_value_decrease);
        increaseButton = view.findViewById(R.id.text_value_plus);
        valueText = view.findViewById(R.id.text_value);
        seekBar = view.findViewById(R.id.seek_bar);
        lineView = view.findViewById(R.id.line_view);

        // Runs before setupListeners and needs every view found above; it returns early when no
        // material is being edited.
        updateViews();
    }

    public static TextCurveEditFragment newInstance() {
        return new TextCurveEditFragment();
    }

    private void setupListeners() {
        seekBar.setSeekChangeListener(new TextSeekBar.OnSeekChangeListener() {

            @Override
            public void onThumbPressed(TextSeekBar.SeekThumb seekThumb) {
                TextSeekBar.OnSeekChangeListener.super.onThumbPressed(seekThumb);
            }

            @Override
            public void onProgressChanged(float value) {
                if (getTextMaterial() == null) {
                    return;
                }
                RecordTextView textView = RecordTextView.getInstance();
                if (textView != null) {
                    // Any drag, even one inside the snap zone, uses the alternate state; only the
                    // release chooses between the two.
                    textView.applyAlternateAnimState();
                }
                getTextMaterial().setCurveDegree(value);
                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);

                // The thumb takes the highlight colour while within 3 of zero, e.g. at -2.4, to
                // show that letting go there straightens the text.
                if (Math.abs(value) <= 3) {
                    seekBar.setThumbColor(Color.parseColor("#BD97FF"));
                } else {
                    seekBar.setThumbColor(Color.WHITE);
                }
            }

            @Override
            public void onThumbReleased(TextSeekBar.SeekThumb seekThumb) {
                if (getTextMaterial() == null) {
                    return;
                }

                float value = seekThumb.getValue();

                RecordTextView textView = RecordTextView.getInstance();
                // Values close to zero snap back to a straight line.
                if (Math.abs(value) <= 3) {
                    // Example: released at 2.5, the degree becomes 0 and the normal state is
                    // restored; released at -7, it stays -7 with the alternate state.
                    value = 0;
                    if (textView != null) {
                        textView.applyAnimState();
                    }
                } else {
                    if (textView != null) {
                        textView.applyAlternateAnimState();
                    }
                }
                getTextMaterial().setCurveDegree(value);
                getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                notifyListener();

                // Refreshes the buttons and label, which also resets the thumb colour that the
                // drag may have changed.
                updateViews();
            }
        });

        decreaseButton.setOnClickListener(new BaseFragment.ClickListenerWrapper(this::onDecreaseClick));
        increaseButton.setOnClickListener(new BaseFragment.ClickListenerWrapper(this::onIncreaseClick));
    }

    private void updateViews() {
        if (getTextMaterial() == null) {
            return;
        }
        // Without a CurveAnimHandler the steppers are disabled, the line is drawn at half opacity
        // and the thumb keeps the same highlight colour used near zero.
        if (getTextMaterial().getAnimHandler() instanceof CurveAnimHandler) {
            decreaseButton.setEnabled(true);
            increaseButton.setEnabled(true);
            lineView.setAlpha(1);
            seekBar.setThumbColor(Color.WHITE);
        } else {
            decreaseButton.setEnabled(false);
            increaseButton.setEnabled(false);
            lineView.setAlpha(0.5f);
            seekBar.setThumbColor(Color.parseColor("#BD97FF"));
        }
        seekBar.invalidate();
        // The limit drawables follow the same scheme as the colour stepper: btn_decrease at 0 and
        // btn_increase_pressed at 1.
        if (getTextMaterial().getCurveValue() <= 0.0f) {
            setButtonDrawable(decreaseButton, R.image.btn_decrease);
        } else {
            setButtonDrawable(decreaseButton, R.image.btn_decrease_pressed);
        }

        if (getTextMaterial().getCurveValue() >= 1.0f) {
            setButtonDrawable(increaseButton, R.image.btn_increase_pressed);
        } else {
            setButtonDrawable(increaseButton, R.image.btn_increase);
        }
        // Shown as a truncated percentage, so 0.4 shows 40.
        valueText.setText(String.valueOf((int) (getTextMaterial().getCurveValue() * 100)));
    }

    private void scheduleSync() {
        if (getTextMaterial() == null) {
            return;
        }

        // A degree of zero is skipped and the seek bar keeps its starting position; a non-zero
        // degree is applied 50 ms later, after onCreateView has returned.
        if (getTextMaterial().getCurveDegree() != 0) {
            seekBar.postDelayed(() -> {
                syncSeekBarProgress();
            }, 50);
        }
    }

    private void syncSeekBarProgress() {
        seekBar.setProgress(getTextMaterial().getCurveDegree());
    }

    private void onDecreaseClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }

        if (getTextMaterial().getCurveValue() <= 0.0f) {
            return;
        }

        // Clamped at 0 because repeated 0.01 float steps may not land exactly on a limit; the
        // increase path clamps at 1 the same way.
        float ratio = getTextMaterial().getCurveValue() <= 0.0f ? 0.00f : Math.max(0.0f, getTextMaterial().getCurveValue() - 0.01f);
        applyValueWithView(decreaseButton.getId(), valueText, ratio);
    }

    private void onIncreaseClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }

        if (getTextMaterial().getCurveValue() >= 1.0f) {
            return;
        }

        float ratio = getTextMaterial().getCurveValue() >= 1.0f ? 1.00f : Math.min(1.0f, getTextMaterial().getCurveValue() + 0.01f);
        applyValueWithView(increaseButton.getId(), valueText, ratio);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vlog_textnew_fragment_edit_curve, container, false);
        initViews(view);
        setupListeners();
        scheduleSync();
        return view;
    }

    @Override
    public void applyValueWithView(int viewID, TextView textView, float ratio) {
        if (getTextMaterial() == null) {
            return;
        }
        // The label is set from ratio directly rather than read back from the material.
        applyValue(viewID, ratio);
        // Any vibration still running is cancelled before the 30 ms tick, so quick taps do not
        // stack.
        vibrator.cancel();
        textView.setText(String.valueOf((int) (ratio * 100)));
        vibrator.vibrate(30);
        if (getProjectX() != null) {
            getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }
        notifyListener();
    }

    @Override
    public void onValueUpdate(int viewID, float ratio) {
        if (getTextMaterial() == null) {
            return;
        }
        // Both buttons write the value the same way; an id that matches neither still refreshes
        // the animation text and the views without changing the value.
        if (viewID == decreaseButton.getId()) {
            getTextMaterial().setCurveValue(ratio);
        } else if (viewID == increaseButton.getId()) {
            getTextMaterial().setCurveValue(ratio);
        }

        getTextMaterial().refreshAnimTextLocked();
        updateViews();
    }
}
