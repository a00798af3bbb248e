/*
 * Drives the stroke (border) panel for a text item: it inflates the panel, binds a color bar, a
 * reset button and plus/minus buttons for stroke alpha and width, and writes each change into the
 * material returned by getTextMaterial(). The reset and color paths end the same way: refreshUi
 * redraws labels, icons and the color selection, then a render is requested, the change listener
 * is told and a keyframe is added. The plus/minus buttons instead hand a clamped value to
 * applyValueWithView, keyed by the button id that onValueUpdate dispatches on. Width stays in
 * 0..70, stepping by 2. Alpha stays in 0..255, stepping by 10.
 */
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
     * Kept as one Runnable instance so that the post in refreshColorView can be cancelled by
     * removeCallbacks in onRelease; a fresh lambda there would not match the pending one.
     */
    private final Runnable colorSync = this::syncColorSelector;

    /**
     * Turns the stroke off through resetStroke. It then runs the common commit sequence: refresh
     * the panel, request a render, notify the change listener and add a keyframe.
     */
    private void onResetClicked(View view) {
        if (getTextMaterial() == null) return;
        resetStroke();
        refreshUi();
        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        if (changeListener != null) {
            changeListener.onChanged();
        }
        addKeyframe();
    }

    private void onIncreaseWidthClicked(View view) {
        if (getTextMaterial() == null) return;
        // At the cap of 70 the click is ignored; updateButtons shows the unclickable icon at the
        // same bound.
        if ((int) getTextMaterial().getBorderWidth() >= 70) return;
        // When the stroke is off, alpha is forced to 255 first, so widening a disabled stroke
        // makes it show once onValueUpdate enables it.
        if (!getTextMaterial().isBorderEnabled()) {
            getTextMaterial().setBorderAlpha(255);
        }
        // The float width is truncated to int, stepped by 2 and clamped, e.g. width 69 becomes
        // min(71, 70) = 70.
        int next = Math.min((int) getTextMaterial().getBorderWidth() + 2, 70);
        // The button id tells onValueUpdate which stroke property the value belongs to.
        applyValueWithView(increaseWidthButton.getId(), widthValueText, next);
    }

    private void onDecreaseWidthClicked(View view) {
        if (getTextMaterial() == null) return;
        if ((int) getTextMaterial().getBorderWidth() <= 0) return;
        // Steps down by 2 with a floor of 0, e.g. 1 becomes max(-1, 0) = 0. Unlike the increase
        // paths, no default for the other property is applied when the stroke is off.
        int next = Math.max((int) getTextMaterial().getBorderWidth() - 2, 0);
        applyValueWithView(decreaseWidthButton.getId(), widthValueText, next);
    }

    private void onIncreaseAlphaClicked(View view) {
        if (getTextMaterial() == null) return;
        if (getTextMaterial().getBorderAlpha() >= 255.0F) return;
        if (!getTextMaterial().isBorderEnabled()) {
            // Turning alpha up on a disabled stroke gives it a width of 20 so the change is
            // visible.
            getTextMaterial().setBorderWidth(20);
        }
        // Adding 10 and comparing with 255.0F makes the min a float, so it is cast back, e.g. 250
        // gives min(260, 255.0) = 255.
        int next = (int) Math.min(getTextMaterial().getBorderAlpha() + 10, 255.0F);
        applyValueWithView(increaseAlphaButton.getId(), alphaValueText, next);
    }

    private void onDecreaseAlphaClicked(View view) {
        if (getTextMaterial() == null) return;
        if (getTextMaterial().getBorderAlpha() <= 0) return;
        // Steps down by 10 with a floor of 0, e.g. 5 becomes 0.
        int next = Math.max(getTextMaterial().getBorderAlpha() - 10, 0);
        applyValueWithView(decreaseAlphaButton.getId(), alphaValueText, next);
    }

    private void syncColorSelector() {
        // Runs later through colorSync after being posted to the selector, so it reads the border
        // color at run time, not at post time.
        colorSelector.selectColor(getTextMaterial().getBorderColor());
    }

    public static TextStrokeFragment newInstance() {
        return new TextStrokeFragment();
    }

    private void enableStroke() {
        getTextMaterial().setBorderEnabled(true);
    }

    /**
     * Must run after bindViews, since it dereferences every bound view. Setting the reset button's
     * click listener replaces the one ColorSelectViewNew put on that same cancel_button, so
     * ColorListener.onCancel is not reached from that button.
     */
    private void setupListeners() {
        ColorSelectViewNew.ColorListener  colorListener = new ColorSelectViewNew.ColorListener() {
            @Override
            public void onFilterStart() {
                // Opens the multi-set color picker as an overlay in the activity's container and
                // hides the bottom controls until a choice is confirmed. The picker view is
                // created once and reused on later opens.
                FrameLayout            container = activity.findViewById(R.id.color_view_container);
                View bottomControlsLayout = activity.findViewById(R.id.bottom_funcTab_rl);
                if (colorChangeView == null) {
                    colorChangeView = new ColorChangeSelectorViewNew(getContext());
                }
                // The listener is set again on each open, so it captures this open's container and
                // bottom controls.
                colorChangeView.setSelectorListener(selectPosition -> {
                    applyColor(container, bottomControlsLayout, selectPosition);
                });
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
                // Loads the confirmed position into the color bar, then removes the overlay and
                // restores the bottom controls, undoing onFilterStart.
                colorSelector.setColors(selectPosition);
                container.removeView(colorChangeView);
                container.setVisibility(View.GONE);
                bottomControls.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSelectColor(int color) {
                if (getTextMaterial() == null) return;
                // Picking a color on a disabled stroke enables it with width 20 and alpha 255, the
                // same defaults the plus buttons use, so the color shows at once.
                if (!getTextMaterial().isBorderEnabled()) {
                    enableStroke();
                    getTextMaterial().setBorderWidth(20);
                    getTextMaterial().setBorderAlpha(255);
                }
                getTextMaterial().setBorderColor(color);
                refreshUi();
                getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
                if (changeListener != null) {
                    changeListener.onChanged();
                }
                addKeyframe();
            }
        };
        colorSelector.setListener(colorListener);
        resetButton.setOnClickListener(this::onResetClicked);
        decreaseAlphaButton.setOnClickListener(this::onDecreaseAlphaClicked);
        increaseAlphaButton.setOnClickListener(this::onIncreaseAlphaClicked);
        decreaseWidthButton.setOnClickListener(this::onDecreaseWidthClicked);
        increaseWidthButton.setOnClickListener(this::onIncreaseWidthClicked);
    }

    /**
     * Mirrors the click guards. The minus icons switch to their unclickable form at 0, and the
     * plus icons switch at 255 for alpha and at 70 for width. The reset button shows as selected
     * while the stroke is off.
     */
    private void updateButtons() {
        if (getTextMaterial() == null) return;
        resetButton.setSelected(!getTextMaterial().isBorderEnabled());
        int alpha = getTextMaterial().getBorderAlpha();
        if (alpha <= 0) {
            setButtonDrawable(decreaseAlphaButton, R.drawable.ic_unclick_back);
        } else {
            setButtonDrawable(decreaseAlphaButton, R.drawable.ic_click_back);
        }
        if (alpha >= 255.0F) {
            setButtonDrawable(increaseAlphaButton, R.drawable.ic_unclick_next);
        } else {
            setButtonDrawable(increaseAlphaButton, R.drawable.ic_click_next);
        }
        int width = (int) getTextMaterial().getBorderWidth();
        if (width <= 0) {
            setButtonDrawable(decreaseWidthButton, R.drawable.ic_unclick_back);
        } else {
            setButtonDrawable(decreaseWidthButton, R.drawable.ic_click_back);
        }
        if (width >= 70) {
            setButtonDrawable(increaseWidthButton, R.drawable.ic_unclick_next);
        } else {
            setButtonDrawable(increaseWidthButton, R.drawable.ic_click_next);
        }
    }

    /**
     * Called after every change so the labels, icons and color selection match the material.
     */
    private void refreshUi() {
        refreshColorView();
        updateValueTexts();
        updateButtons();
    }

    private void updateValueTexts() {
        if (getTextMaterial() == null) return;
        // width ranges 0..70 and alpha 0..255, both shown as percent
        int widthPercent = (int) ((int) getTextMaterial().getBorderWidth() * 100.0F / 70.0F);
        // E.g. width 35 shows 35 * 100 / 70 = 50; alpha 128 also shows 50, because 128 / 255 * 100
        // = 50.2 is truncated.
        int alphaPercent = (int) (getTextMaterial().getBorderAlpha() / 255.0F * 100.0F);
        widthValueText.setText(String.valueOf(widthPercent));
        alphaValueText.setText(String.valueOf(alphaPercent));
    }

    /**
     * This does nothing if the stroke is already off. The defaults are written between suspendRefresh
     * and resumeRefresh, then the stroke is disabled.
     */
    private void resetStroke() {
        if (getTextMaterial().isBorderEnabled()) {
            getTextMaterial().suspendRefresh();
            getTextMaterial().setBorderAlpha(textMaterial.getBorderAlpha());
            getTextMaterial().setBorderColor(textMaterial.getBorderColor());
            getTextMaterial().setBorderWidth(textMaterial.getBorderWidth());
            getTextMaterial().setBorderEnabled(false);
            getTextMaterial().resumeRefresh();
            getTextMaterial().refreshAnimLocked();
        }
    }

    /**
     * The alpha controls are found at weight_back_btn, weight_go_btn and stroke_tv, and the width
     * controls at alpha_back_btn, alpha_go_btn and stroke_alpha_tv. resetButton is looked up
     * inside the color selector's own layout.
     */
    private void bindViews(View root) {
        colorSelector = root.findViewById(R.id.color_selector_view);
        resetButton = (FrameLayout) colorSelector.findViewById(R.id.cancel_button);
        decreaseAlphaButton = root.findViewById(R.id.weight_back_btn);
        increaseAlphaButton = root.findViewById(R.id.weight_go_btn);
        alphaValueText = root.findViewById(R.id.stroke_tv);
        decreaseWidthButton = root.findViewById(R.id.alpha_back_btn);
        increaseWidthButton = root.findViewById(R.id.alpha_go_btn);
        widthValueText = root.findViewById(R.id.stroke_alpha_tv);
        // Fills the labels and icons from the current material as soon as the views exist, before
        // any listener is attached.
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
        // Binding comes before wiring, because setupListeners relies on the fields that bindViews
        // sets.
        View root = inflater.inflate(R.layout.fragment_text_stroke, container, false);
        bindViews(root);
        setupListeners();
        return root;
    }

    /**
     * Posts a sync only when the selector shows no color yet, so a color the user has just picked
     * is not overwritten. A disabled stroke clears the selection instead.
     */
    public void refreshColorView() {
        if (getTextMaterial() == null) return;
        if (getTextMaterial().isBorderEnabled()) {
            if (!colorSelector.hasColor()) {
                colorSelector.post(colorSync);
            }
        } else {
            colorSelector.clearColor();
        }
    }

    @Override
    public void onRelease() {
        // Drops a colorSync that is still pending, so it does not run after release.
        if (colorSelector != null) {
            colorSelector.removeCallbacks(colorSync);
        }
    }

    @Override
    public void resetToDefault() {
        // The base reset runs first. The color selection is then cleared, and the alpha label is
        // refilled as a percent of textMaterial's alpha.
        super.resetToDefault();
        if (colorSelector != null) colorSelector.clearColor();
        if (alphaValueText != null) {
            alphaValueText.setText(String.valueOf((int) (textMaterial.getBorderAlpha() / 255.0F * 100.0F)));
        }
    }

    @Override
    public void onValueUpdate(int viewId, float value) {
        // Both alpha ids set alpha and both width ids set width; the click handlers have already
        // clamped the value. The stroke is enabled on any update, even a decrease to 0.
        if (getTextMaterial() == null) return;
        enableStroke();
        if (viewId == decreaseAlphaButton.getId()) {
            getTextMaterial().setBorderAlpha((int) value);
        } else if (viewId == increaseAlphaButton.getId()) {
            getTextMaterial().setBorderAlpha((int) value);
        } else if (viewId == decreaseWidthButton.getId()) {
            getTextMaterial().setBorderWidth((int) value);
        } else if (viewId == increaseWidthButton.getId()) {
            getTextMaterial().setBorderWidth((int) value);
        }
        refreshUi();
    }
}
