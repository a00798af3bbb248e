package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.ProjectX.ProjectEvent;

import com.fentalix.giphy.R;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.ColorChangeSelectorViewNew;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.ColorSelectViewNew;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.CustomerBtn;

/**
 * Stroke tab for the text layer. Width runs 0..70 in steps of 2 and alpha 0..255 in steps of 10,
 * and the arrow icons and guards share those limits. Every handler returns early when there is no
 * text layer.
 */
public class TextStrokeFragment extends BaseFragment {
    private FrameLayout                 resetButton;
    private ColorSelectViewNew                    colorSelector;
    private ColorChangeSelectorViewNew            colorChangeView;
    private CustomerBtn decreaseAlphaButton;
    private CustomerBtn increaseAlphaButton;
    private TextView                    alphaValueText;
    private CustomerBtn decreaseWidthButton;
    private CustomerBtn increaseWidthButton;
    private TextView                    widthValueText;

    /**
     * Order matters: the layer is reset first, then the UI reads the new values, and only then are
     * render, listener and style change notified.
     */
    private void onResetClicked(View view) {
        if (getTextLayer() == null) return;
        resetStroke();
        refreshUi();
        getProject().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        if (changeListener != null) {
            changeListener.onChanged();
        }
        onStyleChanged();
    }

    private void onIncreaseWidthClicked(View view) {
        if (getTextLayer() == null) return;
        // This guard matches the limit of 70 that updateButtons uses to grey out the arrow.
        if (getTextLayer().getStrokeWidth() >= 70) return;
        // A disabled stroke gets full alpha so that widening it makes it visible at once.
        // Decreasing does not do this.
        if (!getTextLayer().isStrokeEnabled()) {
            getTextLayer().setStrokeAlpha(255);
        }
        // Widths only move in steps of 2 here, but min still clamps any odd value, e.g. 69 + 2 =
        // 71 becomes 70.
        int next = Math.min(getTextLayer().getStrokeWidth() + 2, 70);
        // The button id tells onValueChanged which stroke property the value belongs to.
        changeValue(increaseWidthButton.getId(), widthValueText, next);
    }

    private void onDecreaseWidthClicked(View view) {
        if (getTextLayer() == null) return;
        if (getTextLayer().getStrokeWidth() <= 0) return;
        int next = Math.max(getTextLayer().getStrokeWidth() - 2, 0);
        changeValue(decreaseWidthButton.getId(), widthValueText, next);
    }

    private void onIncreaseAlphaClicked(View view) {
        if (getTextLayer() == null) return;
        if (getTextLayer().getStrokeAlpha() >= 255.0F) return;
        // A disabled stroke gets width 20 so that raising alpha shows something.
        if (!getTextLayer().isStrokeEnabled()) {
            getTextLayer().setStrokeWidth(20);
        }
        // This caps at 255, e.g. 250 + 10 = 260 becomes 255.
        int next = (int) Math.min(getTextLayer().getStrokeAlpha() + 10, 255.0F);
        changeValue(increaseAlphaButton.getId(), alphaValueText, next);
    }

    private void onDecreaseAlphaClicked(View view) {
        if (getTextLayer() == null) return;
        if (getTextLayer().getStrokeAlpha() <= 0) return;
        int next = Math.max(getTextLayer().getStrokeAlpha() - 10, 0);
        changeValue(decreaseAlphaButton.getId(), alphaValueText, next);
    }

    private void syncColorSelector() {
        colorSelector.selectColor(getTextLayer().getStrokeColor());
    }

    public static TextStrokeFragment newInstance() {
        return new TextStrokeFragment();
    }

    private void enableStroke() {
        getTextLayer().setStrokeEnabled(true);
    }

    /**
     * The color listener and the button clicks are wired here. This must run after bindViews,
     * because it uses those fields.
     */
    private void setupListeners() {
        ColorSelectViewNew.ColorListener  colorListener = new ColorSelectViewNew.ColorListener() {
            @Override
            public void onFilterStart() {
                FrameLayout            container = parentView.findViewById(R.id.color_view_container);
                View bottomControlsLayout = parentView.findViewById(R.id.bottom_funcTab_rl);
                // The picker view is created once and reused on later openings.
                if (colorChangeView == null) {
                    colorChangeView = new ColorChangeSelectorViewNew(getContext());
                }
                colorChangeView.setSelectorListener(selectPosition -> {
                    applyColor(container, bottomControlsLayout, selectPosition);
                });
                // The picker must be detached again (applyColor) before the next opening. Adding a
                // view that still has a parent throws.
                container.addView(colorChangeView);
                bottomControlsLayout.setVisibility(View.INVISIBLE);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel() {
                ColorSelectViewNew.ColorListener.super.onCancel();
            }

            private void applyColor(
                    FrameLayout container,
                    View bottomControls,
                    int selectPosition) {
                colorSelector.setColors(selectPosition);
                container.removeView(colorChangeView);
                container.setVisibility(View.GONE);
                bottomControls.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSelectColor(int color) {
                if (getTextLayer() == null) return;
                // The first color pick on a disabled stroke also sets width 20 and alpha 255, so
                // the chosen color can be seen.
                if (!getTextLayer().isStrokeEnabled()) {
                    enableStroke();
                    getTextLayer().setStrokeWidth(20);
                    getTextLayer().setStrokeAlpha(255);
                }
                getTextLayer().setStrokeColor(color);
                refreshUi();
                getProject().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
                if (changeListener != null) {
                    changeListener.onChanged();
                }
                onStyleChanged();
            }
        };
        colorSelector.setListener(colorListener);
        resetButton.setOnClickListener(this::onResetClicked);
        decreaseAlphaButton.setOnClickListener(this::onDecreaseAlphaClicked);
        increaseAlphaButton.setOnClickListener(this::onIncreaseAlphaClicked);
        decreaseWidthButton.setOnClickListener(this::onDecreaseWidthClicked);
        increaseWidthButton.setOnClickListener(this::onIncreaseWidthClicked);
    }

    private void updateButtons() {
        if (getTextLayer() == null) return;
        // The reset button shows as selected while the stroke is off.
        resetButton.setSelected(!getTextLayer().isStrokeEnabled());
        int alpha = getTextLayer().getStrokeAlpha();
        // Each arrow icon turns grey at the same bound that its click handler refuses to pass.
        if (alpha <= 0) {
            setButtonImage(decreaseAlphaButton, R.drawable.ic_unclick_back);
        } else {
            setButtonImage(decreaseAlphaButton, R.drawable.ic_click_back);
        }
        if (alpha >= 255.0F) {
            setButtonImage(increaseAlphaButton, R.drawable.ic_unclick_next);
        } else {
            setButtonImage(increaseAlphaButton, R.drawable.ic_click_next);
        }
        int width = getTextLayer().getStrokeWidth();
        if (width <= 0) {
            setButtonImage(decreaseWidthButton, R.drawable.ic_unclick_back);
        } else {
            setButtonImage(decreaseWidthButton, R.drawable.ic_click_back);
        }
        if (width >= 70) {
            setButtonImage(increaseWidthButton, R.drawable.ic_unclick_next);
        } else {
            setButtonImage(increaseWidthButton, R.drawable.ic_click_next);
        }
    }

    private void refreshUi() {
        refreshColorView();
        updateValueTexts();
        updateButtons();
    }

    private void updateValueTexts() {
        if (getTextLayer() == null) return;
        // width ranges 0..70 and alpha 0..255, both shown as percent
        int widthPercent = (int) (getTextLayer().getStrokeWidth() * 100.0F / 70.0F);
        // Truncated, e.g. width 20 gives 28 (28.57) and alpha 128 gives 50 (50.19).
        int alphaPercent = (int) (getTextLayer().getStrokeAlpha() / 255.0F * 100.0F);
        widthValueText.setText(String.valueOf(widthPercent));
        alphaValueText.setText(String.valueOf(alphaPercent));
    }

    /**
     * This does nothing if the stroke is already off. The defaults are written between beginUpdate
     * and endUpdate, then the stroke is disabled.
     */
    private void resetStroke() {
        if (getTextLayer().isStrokeEnabled()) {
            getTextLayer().beginUpdate();
            getTextLayer().setStrokeAlpha(defaultText.getStrokeAlpha());
            getTextLayer().setStrokeColor(defaultText.getStrokeColor());
            getTextLayer().setStrokeWidth(defaultText.getStrokeWidth());
            getTextLayer().setStrokeEnabled(false);
            getTextLayer().endUpdate();
            getTextLayer().refresh();
        }
    }

    private void bindViews(View root) {
        colorSelector = root.findViewById(R.id.color_selector_view);
        // The reset button lives inside the color selector's layout, not in root.
        resetButton = (FrameLayout) colorSelector.findViewById(R.id.cancel_button);
        decreaseAlphaButton = root.findViewById(R.id.weight_back_btn);
        increaseAlphaButton = root.findViewById(R.id.weight_go_btn);
        alphaValueText = root.findViewById(R.id.stroke_tv);
        decreaseWidthButton = root.findViewById(R.id.alpha_back_btn);
        increaseWidthButton = root.findViewById(R.id.alpha_go_btn);
        widthValueText = root.findViewById(R.id.stroke_alpha_tv);
        // Every field is bound by this point. refreshUi returns early if there is no text layer
        // yet.
        refreshUi();
    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull
            LayoutInflater inflater,
            @Nullable
            ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_text_stroke, container, false);
        bindViews(root);
        setupListeners();
        return root;
    }

    public void refreshColorView() {
        if (getTextLayer() == null) return;
        if (getTextLayer().isStrokeEnabled()) {
            // The stored color is pushed only when nothing is marked yet, so an existing mark is
            // kept. post defers it until the bar has laid out.
            if (!colorSelector.hasColor()) {
                colorSelector.post(this::syncColorSelector);
            }
        } else {
            colorSelector.clearColor();
        }
    }

    @Override
    public void resetView() {
        super.resetView();
        if (colorSelector != null) colorSelector.clearColor();
        if (alphaValueText != null) {
            alphaValueText.setText(String.valueOf(defaultText.getStrokeAlpha()));
        }
    }

    @Override
    public void onValueChanged(int viewId, float value) {
        if (getTextLayer() == null) return;
        // Any value change turns the stroke on, including a decrease.
        enableStroke();
        if (viewId == decreaseAlphaButton.getId()) {
            getTextLayer().setStrokeAlpha((int) value);
        } else if (viewId == increaseAlphaButton.getId()) {
            getTextLayer().setStrokeAlpha((int) value);
        } else if (viewId == decreaseWidthButton.getId()) {
            getTextLayer().setStrokeWidth((int) value);
        } else if (viewId == increaseWidthButton.getId()) {
            getTextLayer().setStrokeWidth((int) value);
        }
        refreshUi();
    }
}
