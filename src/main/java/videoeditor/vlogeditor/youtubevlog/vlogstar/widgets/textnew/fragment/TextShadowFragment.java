/*
 * Edits a text item's shadow: X and Y offsets from two seek bars, a blur radius from 1 to 50
 * changed in steps of 1 and shown as 0–100, a colour picker and a reset toggle. The material's
 * shadow align acts as the on/off switch: NONE means there is no shadow, and each edit sets a
 * different value. After every change, refreshUi brings the colour selection, value text, button
 * icons and seek bars back in line with the material. Seek bar listeners are detached while
 * progress is set in code, so those updates do not come back through applyOffsetX or applyOffsetY.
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

import mobi.alriro.lib.instatextview.text.TextDrawer;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.TextSeekBar;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.ColorChangeSelectorViewNew;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.ColorSelectViewNew;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.CustomerBtn;

public class TextShadowFragment extends BaseFragment {

    private TextSeekBar offsetXSeekBar;
    private TextSeekBar offsetYSeekBar;

    private TextView valueText;
    private FrameLayout toggleView;
    private CustomerBtn decreaseButton, increaseButton;
    private ColorSelectViewNew colorSelectView;
    private ColorChangeSelectorViewNew colorSelector;
    private final Runnable colorSync = this::syncColorSelection;

    private boolean firstBind = true;

    private TextSeekBar.OnSeekChangeListener yListener;
    private TextSeekBar.OnSeekChangeListener xListener;

    public static TextShadowFragment newInstance() {
        return new TextShadowFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_shadow_fragment, container, false);
        initViews(view);
        bindListeners();
        return view;
    }


    /**
     * The phone vibrates for 30 ms when the offset reaches exactly 0. After the two align calls,
     * the align ends as RIGHT. The offset is truncated to an int, so 3.7 becomes 3.
     */
    private void applyOffsetX(float value) {
        if (getTextMaterial() == null) {
            return;
        }
        if (value == 0) {
            vibrator.vibrate(30L);
        }
        setCenterAlign();
        getTextMaterial().setShadowAlign(TextDrawer.SHADOWALIGN.RIGHT);

        getTextMaterial().setDxShadow((int) value);
        refreshUi();
        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        if (changeListener != null) {
            changeListener.onChanged();
        }
        addKeyframe();
    }

    /**
     * Works the same way as applyOffsetX, but for the vertical offset; the align ends as TOP.
     */
    private void applyOffsetY(float value) {
        if (getTextMaterial() == null) {
            return;
        }
        if (value == 0) {
            vibrator.vibrate(30L);
        }
        setCenterAlign();
        getTextMaterial().setShadowAlign(TextDrawer.SHADOWALIGN.TOP);

        getTextMaterial().setDyShadow((int) value);
        refreshUi();
        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        if (changeListener != null) {
            changeListener.onChanged();
        }
        addKeyframe();
    }

    /**
     * Raises the blur radius by 1 up to 50. At 50 it returns early.
     */
    private void onIncreaseClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }
        if (getTextMaterial().getRadiusShadow() >= 50) {
            return;
        }

        int newValue = (int) Math.min(getTextMaterial().getRadiusShadow() + 1, 50);
        applyValueWithView(increaseButton.getId(), valueText, newValue);
    }

    /**
     * Lowers the blur radius by 1, stopping at a floor of 1; 1 rather than 0 is the lowest step.
     */
    private void onDecreaseClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }
        if (getTextMaterial().getRadiusShadow() <= 1) {
            return;
        }
        int newValue = (int) Math.max(getTextMaterial().getRadiusShadow() - 1, 1);
        applyValueWithView(decreaseButton.getId(), valueText, newValue);
    }

    /**
     * The toggle is marked selected even when resetShadow had nothing to undo because the shadow
     * was already off.
     */
    private void onResetClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }

        resetShadow();

        refreshUi();
        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        if (changeListener != null) {
            changeListener.onChanged();
        }
        addKeyframe();
        toggleView.setSelected(true);
    }

    private void bindListeners() {
        // Kept in fields so updateSeekBars and resetToDefault can detach and reattach the same
        // listeners.
        xListener = value -> setOffsetXFromSeek(this, value);
        yListener = value -> setOffsetYFromSeek(this, value);

        offsetXSeekBar.setSeekChangeListener(xListener);

        offsetYSeekBar.setSeekChangeListener(yListener);

        colorSelectView.setListener(new ColorSelectViewNew.ColorListener() {
            @Override
            public void onSelectColor(int color) {
                if (getTextMaterial() == null) {
                    return;
                }

                // Setting the align to CENTER turns the shadow on, so choosing a colour alone
                // makes it visible.
                setCenterAlign();
                getTextMaterial().setShadowColor(color);
                refreshUi();
                getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
                if (changeListener != null) {
                    changeListener.onChanged();
                }
                addKeyframe();
                toggleView.setSelected(false);
            }

            @Override
            public void onFilterStart() {
                FrameLayout fly = activity.findViewById(R.id.clear_text);
                View controllerView = activity.findViewById(R.id.text_controller_view);
                if (colorSelector == null) {
                    colorSelector = new ColorChangeSelectorViewNew(getContext());
                }
                colorSelector.setSelectorListener((color) -> {
                    colorSelectView.setColors(color);
                    fly.removeView(colorSelector);
                    fly.setVisibility(View.GONE);
                    controllerView.setVisibility(View.VISIBLE);
                });
                fly.addView(colorSelector);
                controllerView.setVisibility(View.INVISIBLE);
                fly.setVisibility(View.VISIBLE);
            }
        });

        /************重置*************/
        toggleView.setOnClickListener(this::onResetClick);
        /************减号*************/
        decreaseButton.setOnClickListener(this::onDecreaseClick);
        /*************加号*************/
        increaseButton.setOnClickListener(this::onIncreaseClick);
    }

    private void setCenterAlign() {
        if (getTextMaterial() == null) {
            return;
        }
        getTextMaterial().setShadowAlign(TextDrawer.SHADOWALIGN.CENTER);
    }

    private void refreshUi() {
        syncColorSelectionState();
        updateValueText();
        updateButtons();
        updateSeekBars();
    }

    private void updateButtons() {
        if (getTextMaterial() == null) {
            return;
        }
        // The toggle is selected only while the align is NONE, meaning the shadow is off.
        if (getTextMaterial().getShadowAlign() != TextDrawer.SHADOWALIGN.NONE) {
            toggleView.setSelected(false);
        } else {
            toggleView.setSelected(true);
        }

        float shadowRadius = getTextMaterial().getRadiusShadow();
        if (shadowRadius <= 1) {
            setButtonDrawable(decreaseButton, R.mipmap.ic_btn_minus2);
        } else {
            setButtonDrawable(decreaseButton, R.mipmap.ic_btn_minus);
        }

        if (shadowRadius >= 50) {
            setButtonDrawable(increaseButton, R.mipmap.ic_btn_add2);
        } else {
            setButtonDrawable(increaseButton, R.mipmap.ic_btn_add);
        }
    }

    private void updateValueText() {
        if (getTextMaterial() == null) {
            return;
        }
        // The radius is truncated to an int before mapping; for example 25.9 maps as 25.
        int progress = mapRange(1, 50, 0, 100, (int) getTextMaterial().getRadiusShadow());
        valueText.setText(String.valueOf(progress));
    }

    // Linearly maps progress from [min, max] to [min1, max1].
    private int mapRange(int min, int max, int min1, int max1, int progress) {
        return (int) (((double) (progress - min) / (max - min)) * (max1 - min1) + min1);
    }

    private void resetShadow() {
        if (getTextMaterial() == null) {
            return;
        }
        // Acts only while the shadow is on. The original values are set between suspendRefresh and
        // resumeRefresh, align ends NONE, and refreshAnimLocked runs once afterwards.
        if (getTextMaterial().getShadowAlign() != TextDrawer.SHADOWALIGN.NONE) {
            getTextMaterial().suspendRefresh();
            getTextMaterial().setDxShadow(textMaterial.getDxShadow());
            getTextMaterial().setDyShadow(textMaterial.getDyShadow());
            getTextMaterial().setRadiusShadow(textMaterial.getRadiusShadow());
            getTextMaterial().setShadowColor(textMaterial.getShadowColor());
            getTextMaterial().setShadowAlign(TextDrawer.SHADOWALIGN.NONE);
            getTextMaterial().resumeRefresh();
            getTextMaterial().refreshAnimLocked();
        }
    }

    private void initViews(View view) {
        colorSelectView = view.findViewById(R.id.shadow_color_select_view);

        toggleView = (FrameLayout) colorSelectView.findViewById(R.id.cancel_button);
        decreaseButton = view.findViewById(R.id.shadow_progress_minus);
        increaseButton = view.findViewById(R.id.shadow_progress_add);
        valueText = view.findViewById(R.id.shadow_progress_value);
        offsetXSeekBar = view.findViewById(R.id.offset_seekbar_x);
        offsetYSeekBar = view.findViewById(R.id.offset_seekbar_y);

        // Without a material, the views are found but left unfilled. refreshUi runs here before
        // bindListeners, so updateSeekBars reattaches listeners that are still null; bindListeners
        // then sets the real ones.
        if (getTextMaterial() == null) {
            return;
        }

        int progress = mapRange(1, 50, 0, 100, (int) getTextMaterial().getRadiusShadow());
        valueText.setText(String.valueOf(progress));
        refreshUi();
    }

    public void syncColorSelectionState() {
        if (getTextMaterial() == null) {
            return;
        }

        // While the shadow is on, the material's colour is selected only if the picker has none
        // yet. When the shadow is off, the picker's colour is cleared.
        if (getTextMaterial().getShadowAlign() != TextDrawer.SHADOWALIGN.NONE) {
            if (!colorSelectView.hasColor()) {
                colorSelectView.post(colorSync);
            }
        } else {
            colorSelectView.clearColor();
        }
    }

    /**
     * Listeners are detached around setProgress so that moving a bar in code does not trigger
     * applyOffsetX or applyOffsetY.
     */
    public void updateSeekBars() {
        if (getTextMaterial() == null) {
            return;
        }
        offsetXSeekBar.setSeekChangeListener(null);
        offsetYSeekBar.setSeekChangeListener(null);

        if (getTextMaterial().getShadowAlign() != TextDrawer.SHADOWALIGN.NONE) {
            // The bars load the material's dx and dy only on the first refresh after the shadow
            // turns on. Later refreshes leave the bars where the user dragged them. Turning the
            // shadow off zeroes them and sets firstBind again, so the next time it turns on they
            // reload from the material.
            if (firstBind) {
                firstBind = false;
                int finalOffsetx = getTextMaterial().getDxShadow();
                int finalOffsety = getTextMaterial().getDyShadow();
                offsetXSeekBar.setProgress(finalOffsetx);
                offsetYSeekBar.setProgress(finalOffsety);
            }
        } else {
            firstBind = true;
            offsetXSeekBar.setProgress(0);
            offsetYSeekBar.setProgress(0);
        }

        offsetXSeekBar.setSeekChangeListener(xListener);
        offsetYSeekBar.setSeekChangeListener(yListener);
    }

    @Override
    public void onRelease() {
        if (colorSelectView != null) {
            colorSelectView.removeCallbacks(colorSync);
        }
    }

    /**
     * Each view is null-checked because this can run before the views exist. Both offset bars are
     * zeroed with their listeners detached, so no offset is written back to the material.
     */
    @Override
    public void resetToDefault() {
        super.resetToDefault();
        if (colorSelectView != null) {
            colorSelectView.clearColor();
        }
        if (valueText != null) {
            valueText.setText(String.valueOf(mapRange(1, 50, 0, 100, (int) textMaterial.getRadiusShadow())));
        }
        if (offsetXSeekBar != null) {
            offsetXSeekBar.setSeekChangeListener(null);
            offsetXSeekBar.setProgress(0);
            offsetXSeekBar.setSeekChangeListener(xListener);
        }
        if (offsetYSeekBar != null) {
            offsetYSeekBar.setSeekChangeListener(null);
            offsetYSeekBar.setProgress(0);
            offsetYSeekBar.setSeekChangeListener(yListener);
        }
    }

    @Override
    public void onValueUpdate(int itemId, float value) {
        if (getTextMaterial() == null) {
            return;
        }

        // Any id turns the shadow on through the CENTER align. Only the two stepper ids also set
        // the radius, which keeps its float value here.
        setCenterAlign();
        if (itemId == decreaseButton.getId()) {
            getTextMaterial().setRadiusShadow(value);
        } else if (itemId == increaseButton.getId()) {
            getTextMaterial().setRadiusShadow(value);
        }
        refreshUi();
    }

    /**
     * A static helper that the seek bar lambdas stored in xListener and yListener call with this
     * fragment.
     */
    public static void setOffsetXFromSeek(TextShadowFragment fragment, float value) {
        fragment.applyOffsetX(value);
    }

    public static void setOffsetYFromSeek(TextShadowFragment fragment, float value) {
        fragment.applyOffsetY(value);
    }

    private void syncColorSelection() {
        colorSelectView.selectColor(getTextMaterial().getShadowColor());
    }
}
