/*
 * Edits the background "label" behind a text item. It offers preset label styles in a horizontal
 * list, a background colour picker, an opacity stepper and a reset toggle. Each edit switches the
 * material's useBackground on, writes the new values, and calls refreshUi, which brings the colour
 * selection, opacity percentage, button icons and preset highlight back in line with the material.
 * Most edit paths then request a render, notify changeListener and add a keyframe. A touch
 * listener on the container keeps the parent from stealing gestures that start over the preset
 * list.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectX.ProjectEvent;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import com.fentalix.giphy.R;

import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TextLabelManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TextLabelRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.HorizontalItemDecoration;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.adapter.TextLabelAdapter;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.ColorChangeSelectorViewNew;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.ColorSelectViewNew;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.CustomerBtn;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.MyLinearLayout;

public class TextLabelFragment extends BaseFragment {

    private RecyclerView labelList;
    private TextLabelAdapter labelAdapter;
    private TextView valueText;
    private FrameLayout toggleView;
    private CustomerBtn decreaseButton, increaseButton;
    private ColorSelectViewNew colorSelectView;
    private ColorChangeSelectorViewNew colorSelector;
    private MyLinearLayout container;
    /**
     * The Runnable is kept in a field so that onRelease can remove exactly the same instance if it
     * is still queued.
     */
    private final Runnable colorSync = this::syncColorSelection;

    public static TextLabelFragment newInstance() {
        return new TextLabelFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_label_fragment, container, false);

        initViews(view);
        bindListeners();

        return view;
    }

    private void bindListeners() {
        colorSelectView.setListener(new ColorSelectViewNew.ColorListener() {
            @Override
            public void onSelectColor(int color) {
                if (getTextMaterial() == null) {
                    return;
                }

                // The first colour picked while the label is off turns it on and forces full
                // opacity (255), so the colour shows fully instead of at whatever alpha was
                // stored.
                if (!getTextMaterial().isUseBackground()) {
                    enableCustomLabel();
                    getTextMaterial().setBgAlpha(255);
                }

                getTextMaterial().setBgColor(color);
                refreshUi();
                getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
                if (changeListener != null) {
                    changeListener.onChanged();
                }
                addKeyframe();
            }

            // Shows a ColorChangeSelectorViewNew in the activity's clear_text frame and hides the
            // text controller. When the user chooses, its callback passes the colours to
            // colorSelectView and reverses both visibility changes. The selector is created once
            // and reused, and its listener is replaced on each call.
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

        /**
         * 重置
         */
        toggleView.setOnClickListener(this::onResetClick);

        decreaseButton.setOnClickListener(this::onDecreaseClick);
        increaseButton.setOnClickListener(this::onIncreaseClick);

        container.setOnTouchListener(new MyLinearLayout.TouchListener() {
            @Override
            public void onUp(MotionEvent event) {
                container.getParent().requestDisallowInterceptTouchEvent(false);
            }

            // Compares the touch point with labelList's bounds in its parent's coordinates. If the
            // touch is inside, the parent is told not to intercept, so a horizontal drag stays
            // with the list; onUp releases this.
            @Override
            public void onDown(MotionEvent event) {

                RectF rect = new RectF(labelList.getLeft(), labelList.getTop(), labelList.getRight(), labelList.getBottom());
                if (rect.contains(event.getX(), event.getY())) {
                    container.getParent().requestDisallowInterceptTouchEvent(true);
                }

            }


        });
    }

    /**
     * Raises opacity by 10 and caps it at 255; for example 250 becomes 255. At 255 it returns
     * early. The button id is passed so that onValueUpdate can match it.
     */
    private void onIncreaseClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }
        if (getTextMaterial().getBgAlpha() >= 255) {
            return;
        }

        int newValue = (int) Math.min(getTextMaterial().getBgAlpha() + 10, 255);
        applyValueWithView(increaseButton.getId(), valueText, newValue);
    }

    /**
     * Lowers opacity by 10 with a floor of 0; for example 5 becomes 0. At 0 it returns early.
     */
    private void onDecreaseClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }
        if (getTextMaterial().getBgAlpha() <= 0) {
            return;
        }
        int newValue = (int) Math.max(getTextMaterial().getBgAlpha() - 10, 0);
        applyValueWithView(decreaseButton.getId(), valueText, newValue);
    }

    private void onResetClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }

        restoreDefaults();

        refreshUi();
        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        if (changeListener != null) {
            changeListener.onChanged();
        }
        addKeyframe();
    }

    /**
     * Called when a preset is tapped. It applies the preset's shape values and requests a render.
     * The colour is left as it is.
     */
    private void applyLabel(TextLabelRes res) {
        applyLabelStyle(res);
        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    private void initViews(View view) {
        // The colour picker is looked up by the id ignoreRequest, and the reset toggle is a child
        // view inside that picker.
        colorSelectView = view.findViewById(R.id.ignoreRequest);
        toggleView = (FrameLayout) colorSelectView.findViewById(R.id.cancel_button);
        valueText = view.findViewById(R.id.label_progress_value);

        decreaseButton = view.findViewById(R.id.label_progress_minus);
        increaseButton = view.findViewById(R.id.label_progress_add);

        labelList = view.findViewById(R.id.label_list);
        container = view.findViewById(R.id.btn_text_close);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        labelList.addItemDecoration(new HorizontalItemDecoration(17, 11, activity));
        labelList.setLayoutManager(layoutManager);

        TextLabelManager manager = TextLabelManager.getInstance(getContext());

        // The presets are copied in manager index order, so each adapter position equals its
        // TextLabelManager index; syncLabelSelection depends on this.
        List<TextLabelRes> labels = new ArrayList<>();
        for (int i = 0; i < manager.getCount(); i++) {
            labels.add(manager.getRes(i));
        }

        // The adapter is built and attached even when the material is null, so the preset list
        // still shows; only the sync with the material is skipped below.
        labelAdapter = new TextLabelAdapter(getContext(), labels, getTextMaterial());
        labelAdapter.setListener(this::applyLabel);
        labelList.setAdapter(labelAdapter);

        if (getTextMaterial() == null) {
            return;
        }

        if (changeListener != null) {
            changeListener.onChanged();
        }

        refreshUi();
    }

    private void scrollLabelListTo(int pos) {
        labelList.smoothScrollToPosition(pos);
    }

    /**
     * Every widget is refreshed from the material. The preset highlight is synced last, after the
     * colour, value text and buttons.
     */
    private void refreshUi() {
        updateColorSelectView();
        updateValueText();
        updateButtons();
        syncLabelSelection();
    }

    private void updateButtons() {
        if (getTextMaterial() == null) {
            return;
        }

        // A selected toggle means the label is off.
        if (getTextMaterial().isUseBackground()) {
            toggleView.setSelected(false);
        } else {
            toggleView.setSelected(true);
        }

        // At the limits of 0 and 255, the minus2 and add2 icons replace the normal minus and add
        // icons.
        if (getTextMaterial().getBgAlpha() <= 0) {
            setButtonDrawable(decreaseButton, R.mipmap.ic_btn_minus2);
        } else {
            setButtonDrawable(decreaseButton, R.mipmap.ic_btn_minus);
        }

        if (getTextMaterial().getBgAlpha() >= 255) {
            setButtonDrawable(increaseButton, R.mipmap.ic_btn_add2);
        } else {
            setButtonDrawable(increaseButton, R.mipmap.ic_btn_add);
        }
    }

    private void updateValueText() {
        if (getTextMaterial() == null) {
            return;
        }
        // Converts alpha 0–255 to a percentage, truncating the result; for example 128 × 100 / 255
        // = 50.19, which shows as 50, and 255 shows as 100.
        int progress = (int) (getTextMaterial().getBgAlpha() * 100f / 255);
        valueText.setText(String.valueOf(progress));
    }

    private void syncLabelSelection() {
        if (getTextMaterial() == null) {
            return;
        }
        // When the label is off, no preset is highlighted.
        if (!getTextMaterial().isUseBackground()) {
            labelAdapter.setSelectPos(-1);
            return;
        }

        // An existing highlight, such as the one set by a preset tap, is kept and not searched for
        // again.
        if (labelAdapter.getSelectPos() != -1) {
            return;
        }

        TextLabelManager manager = TextLabelManager.getInstance(getContext());
        TextMaterial material = getTextMaterial();
        // Builds a TextLabelRes from the material's current shape values so it can be compared
        // with each preset using TextLabelRes.equals. The first equal preset is highlighted and
        // then scrolled into view after layout.
        TextLabelRes current = new TextLabelRes(material.getBgAlpha(), material.getBgRound(), material.getBgStrokeWidth(), material.isBgDash(), material.getLabelSkewAngle());
        for (int i = 0; i < manager.getCount(); i++) {
            if (current.equals(manager.getRes(i))) {
                if (labelAdapter == null) {
                    return;
                }
                labelAdapter.setSelectPos(i);
                labelAdapter.notifyItemChanged(i);

                if (labelList != null) {
                    final int pos = i;
                    labelList.post(() -> scrollLabelListTo(pos));
                }

                return;
            }
        }
    }

    private void restoreDefaults() {
        // Acts only while the label is on. The original values are set between suspendRefresh and
        // resumeRefresh, the label ends disabled, and refreshTextLocked runs once afterwards.
        if (getTextMaterial().isUseBackground()) {
            getTextMaterial().suspendRefresh();
            // The values are read from the textMaterial field and written to the material returned
            // by getTextMaterial().
            getTextMaterial().setBgColor(textMaterial.getBgColor());
            getTextMaterial().setBgAlpha(textMaterial.getBgAlpha());
            getTextMaterial().setBgRound(textMaterial.getBgRound());
            getTextMaterial().setBgDash(textMaterial.isBgDash());
            getTextMaterial().setBgStrokeWidth(textMaterial.getBgStrokeWidth());
            getTextMaterial().setLabelSkewAngle(textMaterial.getLabelSkewAngle());
            getTextMaterial().setUseBackground(false);
            getTextMaterial().resumeRefresh();
            getTextMaterial().refreshTextLocked();
        }
    }


    public void updateColorSelectView() {
        if (getTextMaterial() == null) {
            return;
        }

        // When the label is on, the material's colour is selected only if the picker has no
        // selection yet, so a colour the user already chose is not overwritten; the selection is
        // posted to run after the view is laid out.
        if (getTextMaterial().isUseBackground()) {
            if (!colorSelectView.hasColor()) {
                colorSelectView.post(colorSync);
            }
        } else {
            colorSelectView.clearSelection();
        }
    }

    private void syncColorSelection() {
        colorSelectView.selectColor(getTextMaterial().getLabelColor());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (labelAdapter != null) {
            labelAdapter.release();
        }
    }

    /**
     * Removes a colour sync that may still be queued, so it cannot run after the fragment is
     * released.
     */
    @Override
    public void onRelease() {
        if (colorSelectView != null) {
            colorSelectView.removeCallbacks(colorSync);
        }
    }

    /**
     * Each view is null-checked because this can run before onCreateView has created them. The
     * percentage shown comes from the textMaterial field's alpha, using the same formula as
     * updateValueText.
     */
    @Override
    public void resetToDefault() {
        super.resetToDefault();
        if (colorSelectView != null) {
            colorSelectView.clearColor();
        }

        if (valueText != null) {
            valueText.setText(String.valueOf((int) (textMaterial.getBgAlpha() * 100f / 255)));
        }
        if (labelAdapter != null) {
            labelAdapter.setSelectPos(-1);
        }
    }

    @Override
    public void onValueUpdate(int itemId, float value) {
        if (getTextMaterial() == null) {
            return;
        }

        // Any id switches the label on. Only the two stepper ids also change the alpha, which is
        // truncated to an int; both branches write the same value.
        enableCustomLabel();
        if (itemId == decreaseButton.getId()) {
            getTextMaterial().setBgAlpha((int) value);
        } else if (itemId == increaseButton.getId()) {
            getTextMaterial().setBgAlpha((int) value);
        }
        refreshUi();
    }

    private void enableCustomLabel() {
        getTextMaterial().setUseBackground(true);
    }

    /**
     * The preset sets opacity, corner round, stroke width, dash and skew angle. The background
     * colour is left unchanged.
     */
    private void applyLabelStyle(TextLabelRes res) {
        if (getTextMaterial() == null) {
            return;
        }

        enableCustomLabel();
        getTextMaterial().setBgAlpha(res.getOpacity());
        getTextMaterial().setBgRound(res.getRound());
        getTextMaterial().setBgStrokeWidth(res.getStrokeWidth());
        getTextMaterial().setBgDash(res.isDash());
        getTextMaterial().setLabelSkewAngle(res.getSkewAngle());
        refreshUi();
    }
}
