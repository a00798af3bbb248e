/*
 * Edits the fill of the text being styled through a colour panel, a stepper for the colour value
 * and a stepper for opacity. Picking a colour writes it to the material, notifies listeners and
 * requests a render, while onFilterStart opens a full colour selector over the activity's main
 * view and hands its result back to the panel. Each stepper click works out the next value,
 * updates its label and passes the button id and value to applyValue; onValueUpdate, keyed by the
 * same ids, writes the value to the material and swaps button drawables at the limits. The colour
 * value runs from 0 to 500 in steps of 5, and alpha from 0 to 255 in steps of 10.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.ProjectX;

import com.fentalix.giphy.R;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.ColorChangeSelectorViewNew;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.ColorSelectViewNew;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.CustomerBtn;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.TextColorSelectView;

public class TextColorFragment extends BaseFragment {
    private ColorSelectViewNew colorSelectView;
    private CustomerBtn decreaseValueButton;
    private CustomerBtn increaseValueButton;
    private CustomerBtn decreaseAlphaButton;
    private CustomerBtn increaseAlphaButton;
    private TextView valueText;
    private TextView alphaText;
    /**
     * Created on first use and reused afterwards; it is removed from its parent each time a colour
     * is chosen, so it can be added again on the next open.
     */
    private ColorChangeSelectorViewNew colorSelector;

    public static TextColorFragment newInstance() {
        return new TextColorFragment();
    }

    private void setupListeners() {
        colorSelectView.setListener(new ColorSelectViewNew.ColorListener() {
            @Override
            public void onSelectColor(int color) {
                if (getTextMaterial() == null) {
                    return;
                }

                // The listeners and a render request follow the write, so both the parent and the
                // preview pick up the new colour.
                getTextMaterial().setTextColor(color);
                notifyListener();
                if (changeListener != null) {
                    changeListener.onChanged();
                }

                if (getProjectX() != null) {
                    getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
                }
            }

            @Override
            public void onFilterStart() {
                // Both views belong to the activity, not this fragment; the main view is hidden
                // while the selector is open.
                FrameLayout systemFl = activity.findViewById(R.id.main_activity_selector_view);
                View mainView = activity.findViewById(R.id.main);
                if (colorSelector == null) {
                    colorSelector = new ColorChangeSelectorViewNew(getContext());
                }
                // The listener is set again on each open so that it holds this open's frame and
                // main view.
                colorSelector.setSelectorListener(color -> finishSelector(systemFl, mainView, color));
                systemFl.addView(colorSelector);

                mainView.setVisibility(View.INVISIBLE);
                systemFl.setVisibility(View.VISIBLE);
            }

            // Hands the chosen colour to the panel, then detaches the selector and restores the
            // main view, undoing onFilterStart.
            private void finishSelector(FrameLayout systemFl, View mainView, int color) {
                colorSelectView.setColors(color);
                systemFl.removeView(colorSelector);

                systemFl.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel() {
                ColorSelectViewNew.ColorListener.super.onCancel();
            }
        });

        decreaseValueButton.setOnClickListener(this::onDecreaseValueClick);
        increaseValueButton.setOnClickListener(this::onIncreaseValueClick);
        decreaseAlphaButton.setOnClickListener(this::onDecreaseAlphaClick);
        increaseAlphaButton.setOnClickListener(this::onIncreaseAlphaClick);
    }

    private void initViews(View view) {
        colorSelectView = view.findViewById(R.id.color_panel);
        View cancelButton = colorSelectView.findViewById(R.id.cancel_button);
        // The cancel button of the panel layout is hidden on this page.
        cancelButton.setVisibility(View.GONE);

        decreaseValueButton = view.findViewById(R.id.text_value_decrease);
        increaseValueButton = view.findViewById(R.id.text_value_plus);
        decreaseAlphaButton = view.findViewById(R.id.text_alpha_decrease);
        increaseAlphaButton = view.findViewById(R.id.text_alpha_plus);

        valueText = view.findViewById(R.id.text_value);
        alphaText = view.findViewById(R.id.text_alpha);

        TextColorSelectView colorListView = colorSelectView.findViewById(R.id.color_list);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) colorListView.getLayoutParams();
        // Sets the colour list's margins to 15 dp at the start and 10 dp at the end.
        lp.setMarginStart(DensityUtil.dip2px(activity, 15));
        lp.setMarginEnd(DensityUtil.dip2px(activity, 10));
        colorListView.setLayoutParams(lp);

        if (getTextMaterial() == null) {
            return;
        }
        // The cast binds before the division, so this is integer division: a colour value of 252.0
        // shows 50, and 500 shows 100.
        valueText.setText(String.valueOf((int) getTextMaterial().getColorValue() / 5));
        // Alpha is shown as a truncated percentage of 255: 128 shows 50 and 255 shows 100.
        alphaText.setText(String.valueOf((int) (getTextMaterial().getTextAlpha() / (float) 0xFF * 100)));
        if (changeListener != null) {
            changeListener.onChanged();
        }
        scheduleSync();
    }

    public void scheduleSync() {
        if (colorSelectView != null) {
            // View.post holds the call until the view is attached, so selectColor runs once the
            // panel is in the window rather than during onCreateView.
            colorSelectView.post(() -> {
                updateColorSelection();
            });
        }
    }

    private void updateColorSelection() {
        if (getTextMaterial() == null || colorSelectView == null) {
            return;
        }
        colorSelectView.selectColor(getTextMaterial().getTextColor());
    }

    private void onDecreaseValueClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }
        if (getTextMaterial().getColorValue() <= 0) {
            return;
        }
        // Example: a colour value of 5 steps down to 0 and its label shows 0; onValueUpdate then
        // gives the decrease button its minimum drawable.
        int value = (int) getTextMaterial().getColorValue() <= 0 ? 0 : (int) getTextMaterial().getColorValue() - 5;
        if (valueText != null) {
            valueText.setText(String.valueOf(value / 5));
        }
        applyValue(decreaseValueButton.getId(), value);
    }

    private void onIncreaseValueClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }
        if (getTextMaterial().getColorValue() >= 500.0f) {
            return;
        }
        // Example: 495 steps up to 500 and shows 100; the next click returns early at the 500
        // guard.
        int value = (int) getTextMaterial().getColorValue() + 5;
        if (valueText != null) {
            valueText.setText(String.valueOf(value / 5));
        }
        applyValue(increaseValueButton.getId(), value);
    }

    private void onDecreaseAlphaClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }

        if (getTextMaterial().getTextAlpha() <= 0) {
            return;
        }

        // Clamped at 0, so an alpha of 5 steps down to 0 rather than -5; 255 steps down to 245 and
        // shows 96.
        int alpha = getTextMaterial().getTextAlpha() <= 0 ? 0 : Math.max(getTextMaterial().getTextAlpha() - 10, 0);
        if (alphaText != null) {
            alphaText.setText(String.valueOf((int) (alpha / (float) 0xFF * 100)));
        }
        applyValue(decreaseAlphaButton.getId(), alpha);
    }

    private void onIncreaseAlphaClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }

        if (getTextMaterial().getTextAlpha() >= 255.0f) {
            return;
        }

        // Clamped at 255, so 250 steps up to 255 and shows 100.
        int alpha = getTextMaterial().getTextAlpha() >= 255.0f ? 255 : (int) Math.min(getTextMaterial().getTextAlpha() + 10, 255);
        if (alphaText != null) {
            alphaText.setText(String.valueOf((int) (alpha / (float) 0xFF * 100)));
        }
        applyValue(increaseAlphaButton.getId(), alpha);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vlog_textnew_fragment_edit_btn, container, false);
        initViews(view);
        setupListeners();
        return view;
    }

    @Override
    public void refreshViews() {
        if (colorSelectView != null) {
            colorSelectView.invalidate();
        }
    }

    @Override
    public void resetToDefault() {
        super.resetToDefault();
        if (colorSelectView != null) {
            // After the base reset, the panel and both labels are redrawn from the textMaterial
            // field with the same formulas as initViews.
            colorSelectView.selectColor(textMaterial.getTextColor());
        }
        if (valueText != null) {
            valueText.setText(String.valueOf((int) textMaterial.getColorValue() / 5));
        }
        if (alphaText != null) {
            alphaText.setText(String.valueOf((int) (textMaterial.getTextAlpha() / (float) 0xFF * 100)));
        }
    }

    /**
     * Keyed by the id of the button that caused the change; each branch writes the value, resets
     * the opposite button's drawable because the value has left that limit, and gives this button
     * its limit drawable once 0 or the maximum is reached.
     */
    @Override
    public void onValueUpdate(int viewID, float ratio) {
        if (getTextMaterial() == null) {
            return;
        }
        if (viewID == decreaseAlphaButton.getId()) {
            // Going down always leaves the maximum, so the increase button goes back to
            // btn_increase.
            setButtonDrawable(increaseAlphaButton, R.image.btn_increase);
            getTextMaterial().setTextAlpha((int) ratio);
            if (getTextMaterial().getTextAlpha() <= 0) {
                setButtonDrawable(decreaseAlphaButton, R.image.btn_decrease);
            }
        } else if (viewID == increaseAlphaButton.getId()) {
            // Going up always leaves zero, so the decrease button takes btn_decrease_pressed, the
            // drawable used whenever the value is above its minimum.
            setButtonDrawable(decreaseAlphaButton, R.image.btn_decrease_pressed);
            getTextMaterial().setTextAlpha((int) ratio);
            if (getTextMaterial().getTextAlpha() >= 255.0f) {
                setButtonDrawable(increaseAlphaButton, R.image.btn_increase_pressed);
            }
        } else if (viewID == increaseValueButton.getId()) {
            setButtonDrawable(decreaseValueButton, R.image.btn_decrease_pressed);
            getTextMaterial().setColorValue(ratio);
            if (getTextMaterial().getColorValue() >= 500.0f) {
                setButtonDrawable(increaseValueButton, R.image.btn_increase_pressed);
            }
        } else if (viewID == decreaseValueButton.getId()) {
            setButtonDrawable(increaseValueButton, R.image.btn_increase);
            getTextMaterial().setColorValue((int) ratio);
            if (getTextMaterial().getColorValue() <= 0) {
                setButtonDrawable(decreaseValueButton, R.image.btn_decrease);
            }
        }
    }
}
