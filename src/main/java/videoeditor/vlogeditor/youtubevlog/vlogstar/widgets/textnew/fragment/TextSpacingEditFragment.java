/*
 * Edits the style of the current text material: size and line-spacing steppers, four offset
 * buttons that move the text along X and Y in steps of 5, three alignment items, and bold, italic,
 * underline and strike toggles. onCreateView inflates the layout, then bindViews looks up the
 * views, builds the option items, mirrors the material's current values into the labels and items,
 * and reads the offset limits. bindClickListeners must follow, because it uses the items bindViews
 * created. Each handler reads the material through getTextMaterial and does nothing when it is
 * null; style and alignment handlers write the change and request a render through ProjectX.
 * refreshEnabledState dims and disables most controls while the material's animation handler is a
 * CurveAnimHandler.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import com.fentalix.giphy.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.text.TextDrawer;

import texthandler.CurveAnimHandler;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.RecordTextView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.CustomerBtn;

public class TextSpacingEditFragment extends BaseFragment {

    /**
     * Alignment items, filled in bindOptionItems; when one becomes selected, deselectOthers clears
     * the others.
     */
    private final List<SelectableItem> alignItems = new ArrayList<>();
    /**
     * Only underline and strike are grouped here, so selecting one clears the other in the UI;
     * bold and italic toggle independently.
     */
    private final List<SelectableItem> styleItems = new ArrayList<>();
    private CustomerBtn sizeDecreaseBtn;
    private CustomerBtn sizeIncreaseBtn;
    private CustomerBtn spacingDecreaseBtn;
    private CustomerBtn spacingIncreaseBtn;
    private SelectableItem leftAlignItem;
    private SelectableItem centerAlignItem;
    private SelectableItem rightAlignItem;
    private SelectableItem boldItem;
    private SelectableItem italicItem;
    private SelectableItem underlineItem;
    private SelectableItem strikeItem;
    private TextView sizeValueText;
    private TextView spacingValueText;
    private CustomerBtn leftMinusBtn;
    private CustomerBtn leftPlusBtn;
    private CustomerBtn rightMinusBtn;
    private CustomerBtn rightPlusBtn;

    /**
     * The four offset buttons, collected in bindViews in the order left minus, left plus, right
     * minus, right plus.
     */
    private List<CustomerBtn> offsetButtons;
    /**
     * Largest offset magnitudes, read from the material in bindViews. They stay 0 if no material
     * is present, and then even the first step away from offset 0 is blocked, since 0 >= 0.
     */
    private float verticalLimit;
    private float horizontalLimit;

    /**
     * Distance moved by repeated steps in one direction since the last step the other way; each
     * one widens the limit check for moves back the opposite way. leftAccum and rightAccum go with
     * offsetX, upAccum and downAccum with offsetY.
     */
    private float leftAccum;
    private float rightAccum;
    private float upAccum;
    private float downAccum;

    /**
     * 判断对齐方式是否有变化
     *
     * @param align 对齐方式
     * @return 对齐方式是否有变化
     */
    private boolean hasAlignmentChanged(TextDrawer.TEXTALIGN align) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return false;
        }
        // Re-clicking the current alignment returns false here, which keeps toggleItem from
        // unselecting that item.
        return getTextMaterial().getTextAlign() != align;
    }

    /**
     * Flips an item's selected flag, gives its icon the highlight background when selected or
     * clears it otherwise, then lets deselectOthers clear the rest of its group. Used by the click
     * handlers and by initView.
     */
    private void toggleItem(@NonNull SelectableItem item) {
        boolean selected = !item.isSelected();
        item.setSelected(selected);
        if (selected) {
            item.setBackgroundRes(R.drawable.text_spacing_item_bg);
        } else {
            item.setBackgroundDrawable(null);
        }
        deselectOthers(item);
    }

    /**
     * Clears the other members of the clicked item's group only when the clicked item belongs to
     * that group and has just become selected. Unselecting an item, or clicking bold or italic,
     * leaves every other item as it is.
     */
    private void deselectOthers(@NonNull SelectableItem clicked) {
        boolean alignSelected = false;
        for (int i = 0; i < alignItems.size(); i++) {
            if (clicked == alignItems.get(i) && alignItems.get(i).isSelected()) {
                alignSelected = true;
                break;
            }
        }
        if (alignSelected) {
            for (int i = 0; i < alignItems.size(); i++) {
                SelectableItem item = alignItems.get(i);
                if (clicked != item && item.isSelected()) {
                    item.setSelected(false);
                    item.setBackgroundDrawable(null);
                }
            }
        }
        boolean styleSelected = false;
        for (int i = 0; i < styleItems.size(); i++) {
            if (clicked == styleItems.get(i) && styleItems.get(i).isSelected()) {
                styleSelected = true;
                break;
            }
        }
        if (styleSelected) {
            for (int i = 0; i < styleItems.size(); i++) {
                SelectableItem item = styleItems.get(i);
                if (clicked != item && item.isSelected()) {
                    item.setSelected(false);
                    item.setBackgroundDrawable(null);
                }
            }
        }
    }


    /**
     * Pairs each option's clickable FrameLayout with its TextView icon and groups them. The four
     * offset buttons must already have been looked up by bindViews, since their listeners are set
     * here; the other option listeners come later in bindClickListeners.
     */
    private void bindOptionItems(View root) {
        // 左对齐
        FrameLayout leftLayout = root.findViewById(R.id.ctv_wrap_text_popup_overall_style_align_left);
        TextView leftIcon = root.findViewById(R.id.iv_wrap_text_popup_overall_style_align_left);
        leftAlignItem = new SelectableItem(leftLayout, leftIcon);
        // 居中对齐
        FrameLayout centerLayout = root.findViewById(R.id.ctv_wrap_text_popup_overall_style_align_center);
        TextView centerIcon = root.findViewById(R.id.iv_wrap_text_popup_overall_style_align_center);
        centerAlignItem = new SelectableItem(centerLayout, centerIcon);
        // 右对齐
        FrameLayout rightLayout = root.findViewById(R.id.ctv_wrap_text_popup_overall_style_align_right);
        TextView rightIcon = root.findViewById(R.id.iv_wrap_text_popup_overall_style_align_right);
        rightAlignItem = new SelectableItem(rightLayout, rightIcon);
        FrameLayout boldLayout = root.findViewById(R.id.ctv_wrap_text_popup_overall_style_bold);
        TextView boldIcon = root.findViewById(R.id.iv_wrap_text_popup_overall_style_bold);
        boldItem = new SelectableItem(boldLayout, boldIcon);
        FrameLayout italicLayout = root.findViewById(R.id.ctv_wrap_text_popup_overall_style_italic);
        TextView italicIcon = root.findViewById(R.id.iv_wrap_text_popup_overall_style_italic);
        italicItem = new SelectableItem(italicLayout, italicIcon);
        FrameLayout underlineLayout = root.findViewById(R.id.ctv_wrap_text_popup_overall_style_underline);
        TextView underlineIcon = root.findViewById(R.id.iv_wrap_text_popup_overall_style_underline);
        underlineItem = new SelectableItem(underlineLayout, underlineIcon);
        FrameLayout strikeLayout = root.findViewById(R.id.ctv_wrap_text_popup_overall_style_strike);
        TextView strikeIcon = root.findViewById(R.id.iv_wrap_text_popup_overall_style_strike);
        strikeItem = new SelectableItem(strikeLayout, strikeIcon);

        // 对齐分组
        alignItems.add(rightAlignItem);
        alignItems.add(leftAlignItem);
        alignItems.add(centerAlignItem);
        // 样式分组
        styleItems.add(underlineItem);
        styleItems.add(strikeItem);

        leftMinusBtn.setOnClickListener(new ThrottledClickListener(this::onLeftSpacingDecrease));
        leftPlusBtn.setOnClickListener(new ThrottledClickListener(this::onLeftSpacingIncrease));
        rightMinusBtn.setOnClickListener(new ThrottledClickListener(this::onRightSpacingDecrease));
        rightPlusBtn.setOnClickListener(new ThrottledClickListener(this::onRightSpacingIncrease));
    }

    /**
     * Moves the text 5 units toward negative X. The guard compares the truncated current offset
     * with horizontalLimit plus rightAccum. Example with limit 20 from 0: four clicks give -5,
     * -10, -15, -20 and leftAccum 20; a fifth click is blocked, since 20 >= 20 + 0.
     */
    private void onLeftSpacingDecrease(View view) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }
        int horizontal = (int) textMaterial.getOffsetX();
        if (Math.abs(horizontal) >= horizontalLimit + rightAccum) {
            return;
        }

        int step = 5;

        horizontal = horizontal - step;
        leftAccum = leftAccum + step;
        rightAccum = 0;
        textMaterial.setOffsetX(horizontal);

        // Hands the new absolute X offset, keyed by this button's id, to applyValueWithView with
        // no value label.
        applyValueWithView(leftMinusBtn.getId(), null, horizontal);
    }

    /**
     * Mirror of onLeftSpacingDecrease toward positive X. Continuing the example, from -20 with
     * leftAccum 20 the check is 20 >= 40, so the step to -15 goes through and resets leftAccum;
     * the text can then keep moving until it reaches +20.
     */
    private void onLeftSpacingIncrease(View view) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }
        int horizontal = (int) textMaterial.getOffsetX();

        if (Math.abs(horizontal) >= horizontalLimit + leftAccum) {
            return;
        }

        int step = 5;

        horizontal = horizontal + step;
        rightAccum = rightAccum + step;
        leftAccum = 0;
        textMaterial.setOffsetX(horizontal);

        applyValueWithView(leftPlusBtn.getId(), null, horizontal);
    }

    /**
     * Same scheme as the horizontal buttons, but on offsetY: steps of 5 toward negative Y, bounded
     * by verticalLimit plus downAccum, with upAccum counting the steps and downAccum reset.
     */
    private void onRightSpacingDecrease(View view) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        int vertical = (int) textMaterial.getOffsetY();

        if (Math.abs(vertical) >= verticalLimit + downAccum) {
            return;
        }

        int step = 5;

        vertical = vertical - step;
        upAccum = upAccum + step;
        downAccum = 0;
        textMaterial.setOffsetY(vertical);

        applyValueWithView(rightMinusBtn.getId(), null, vertical);
    }

    /**
     * Steps offsetY by +5, bounded by verticalLimit plus upAccum; counts the step into downAccum
     * and resets upAccum.
     */
    private void onRightSpacingIncrease(View view) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }
        int vertical = (int) textMaterial.getOffsetY();

        if (Math.abs(vertical) >= verticalLimit + upAccum) {
            return;
        }

        int step = 5;

        vertical = vertical + step;
        downAccum = downAccum + step;
        upAccum = 0;
        textMaterial.setOffsetY(vertical);

        applyValueWithView(rightPlusBtn.getId(), null, vertical);
    }

    // 仅拦截点击事件，不做其他处理
    private static void onNoOpClick(View view) {
    }

    /**
     * Toggles the item, which clears the other alignment items through deselectOthers, then stores
     * the alignment in the material and asks ProjectX to re-render.
     */
    private void onCenterAlignClick(View view) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        TextDrawer.TEXTALIGN textAlign = TextDrawer.TEXTALIGN.CENTER;
        if (hasAlignmentChanged(textAlign)) {
            toggleItem(centerAlignItem);
            textMaterial.setTextAlign(textAlign);
            getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }
    }

    private void onRightAlignClick(View view) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        TextDrawer.TEXTALIGN textAlign = TextDrawer.TEXTALIGN.RIGHT;
        if (hasAlignmentChanged(textAlign)) {
            toggleItem(rightAlignItem);

            textMaterial.setTextAlign(textAlign);
            getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }
    }

    /**
     * Bold belongs to no group, so it flips alone; the material takes the item's new selected
     * state, which keeps the UI and the material in step.
     */
    private void onBoldClick(View view) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }
        toggleItem(boldItem);

        textMaterial.setBold(boldItem.isSelected());
        getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    /**
     * Italic maps to the material's incline flag and, like bold, toggles independently of the
     * other items.
     */
    private void onItalicClick(View view) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }
        toggleItem(italicItem);

        textMaterial.setIncline(italicItem.isSelected());
        getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    /**
     * Selecting underline clears strike in the UI through deselectOthers; only the underline flag
     * is written to the material here.
     */
    private void onUnderlineClick(View view) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }
        toggleItem(underlineItem);

        textMaterial.setUnderLine(underlineItem.isSelected());
        getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    private void onStrikeClick(View view) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }
        toggleItem(strikeItem);

        textMaterial.setStrikethrough(strikeItem.isSelected());
        getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
    }

    /**
     * Lowers the size value by 2, clamped at -20; at -20 or below the click is ignored. For
     * example, -19 becomes max(-20, -21) = -20.
     */
    private void onSizeDecreaseClick(@Nullable View view) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        if (textMaterial.getSizeValue() <= -20) {
            return;
        }

        int result = Math.max(-20, textMaterial.getSizeValue() - 2);
        // The label shows the value itself: the negative branch scales by 20/20 and the other by
        // 100/100, so -20 shows -20 and 40 shows 40.
        if (sizeValueText != null) {
            if (result < 0) {
                int percent = (int) (((result / 20.0f) * 20));
                sizeValueText.setText(String.valueOf(percent));
            } else {
                int percent = (int) (((result * 100.0f) / 100.0f));
                sizeValueText.setText(String.valueOf(percent));
            }
        }

        // Passes the absolute new size with this button's id, the same id that onValueUpdate
        // checks.
        applyValueWithView(sizeDecreaseBtn.getId(), sizeValueText, result);
    }

    /**
     * Raises the size value by 2, clamped at 100; for example, 99 becomes min(100, 101) = 100.
     */
    private void onSizeIncreaseClick(@Nullable View view) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        if (textMaterial.getSizeValue() >= 100) {
            return;
        }

        int result = Math.min(100, textMaterial.getSizeValue() + 2);
        if (sizeValueText != null) {
            if (result < 0) {
                int percent = (int) (((result / 20.0f) * 20));
                sizeValueText.setText(String.valueOf(percent));
            } else {
                int percent = (int) (((result * 100.0f) / 100.0f));
                sizeValueText.setText(String.valueOf(percent));
            }
        }

        applyValueWithView(sizeIncreaseBtn.getId(), sizeValueText, result);
    }

    /**
     * Lowers the line-space offset by 2 within -120..200. The label halves the value on both sides
     * of zero, so -120 shows -60 and 200 shows 100.
     */
    private void onSpacingDecreaseClick(@Nullable View view) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        if (textMaterial.getLineSpaceOffset() <= -120) {
            return;
        }

        int result = Math.max(-120, textMaterial.getLineSpaceOffset() - 2);
        if (spacingValueText != null) {
            if (result < 0) {
                int percent = (int) (((result / 120.0f) * 60));
                spacingValueText.setText(String.valueOf(percent));
            } else {
                int percent = (int) (((result * 100.0f) / 200.0f));
                spacingValueText.setText(String.valueOf(percent));
            }
        }

        // Unlike the size handlers, this passes the difference between the new value and the
        // inherited textMaterial field's current offset, for example -2 for a step that is away
        // from the bound.
        applyValueWithView(spacingDecreaseBtn.getId(), spacingValueText, result - this.textMaterial.getLineSpaceOffset());
    }

    /**
     * Raises the line-space offset by 2, clamped at 200. The value passed on is the difference
     * from the current offset, so 199 gives 200 and a difference of 1.
     */
    private void onSpacingIncreaseClick(@Nullable View view) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        if (textMaterial.getLineSpaceOffset() >= 200) {
            return;
        }

        int result = Math.min(200, textMaterial.getLineSpaceOffset() + 2);
        if (spacingValueText != null) {
            if (result < 0) {
                int percent = (int) (((result / 120.0f) * 60));
                spacingValueText.setText(String.valueOf(percent));
            } else {
                int percent = (int) (((result * 100.0f) / 200.0f));
                spacingValueText.setText(String.valueOf(percent));
            }
        }

        applyValueWithView(spacingIncreaseBtn.getId(), spacingValueText, result - this.textMaterial.getLineSpaceOffset());
    }

    private void onLeftAlignClick(View view) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        TextDrawer.TEXTALIGN textAlign = TextDrawer.TEXTALIGN.LEFT;
        if (hasAlignmentChanged(textAlign)) {
            toggleItem(leftAlignItem);

            textMaterial.setTextAlign(textAlign);
            getProjectX().notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }
    }

    public static TextSpacingEditFragment newInstance() {
        return new TextSpacingEditFragment();
    }

    /**
     * Looks up every control, then fills the labels and option items from the current material. If
     * getTextMaterial returns null, it stops after bindOptionItems and leaves the labels,
     * selection and offset limits unset.
     */
    private void bindViews(View root) {
        root.findViewById(R.id.btn_text_close).setOnClickListener(TextSpacingEditFragment::onNoOpClick);

        sizeDecreaseBtn = root.findViewById(R.id.ctv_wrap_text_popup_overall_style_size_sub);
        sizeIncreaseBtn = root.findViewById(R.id.ctv_wrap_text_popup_overall_style_size_add);
        spacingDecreaseBtn = root.findViewById(R.id.ctv_wrap_text_popup_overall_style_spacing_sub);
        spacingIncreaseBtn = root.findViewById(R.id.ctv_wrap_text_popup_overall_style_spacing_add);
        sizeValueText = root.findViewById(R.id.tv_wrap_text_popup_overall_style_size_value);
        spacingValueText = root.findViewById(R.id.tv_wrap_text_popup_overall_style_spacing_value);
        leftMinusBtn = (root.findViewById(R.id.ctv_wrap_text_popup_overall_style_spacing_left_sub));
        leftPlusBtn = (root.findViewById(R.id.ctv_wrap_text_popup_overall_style_spacing_left_add));
        rightMinusBtn = (root.findViewById(R.id.ctv_wrap_text_popup_overall_style_spacing_right_sub));
        rightPlusBtn = (root.findViewById(R.id.ctv_wrap_text_popup_overall_style_spacing_right_add));


        offsetButtons = new ArrayList<>();
        offsetButtons.add(leftMinusBtn);
        offsetButtons.add(leftPlusBtn);
        offsetButtons.add(rightMinusBtn);
        offsetButtons.add(rightPlusBtn);

        bindOptionItems(root);

        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        // Uses the same label formulas as the click handlers, so the initial text matches what a
        // click would show.
        int result = textMaterial.getSizeValue();
        if (result < 0) {
            int percent = (int) (((result / 20.0f) * 20));
            sizeValueText.setText(String.valueOf(percent));
        } else {
            int percent = (int) (((result * 100.0f) / 100.0f));
            sizeValueText.setText(String.valueOf(percent));
        }

        result = textMaterial.getLineSpaceOffset();
        if (result < 0) {
            int percent = (int) (((result / 120.0f) * 60));
            spacingValueText.setText(String.valueOf(percent));
        } else {
            int percent = (int) (((result * 100.0f) / 200.0f));
            spacingValueText.setText(String.valueOf(percent));
        }

        // initView must run after bindOptionItems, because it toggles the items created there.
        initView();

        // 限制范围
        TextMaterial textMaterial1 = getTextMaterial();
        if (textMaterial1 == null) {
            return;
        }
        verticalLimit = textMaterial1.getMaxVerticalOffset();
        horizontalLimit = textMaterial1.getMaxHorizontalOffset();

        // getView() is still null while onCreateView runs, so this call returns early; onResume
        // applies the enabled state once the view exists.
        refreshEnabledState();
    }


    /**
     * Needs the buttons and items set up by bindViews; each handler is wrapped in a
     * ThrottledClickListener.
     */
    private void bindClickListeners() {
        sizeDecreaseBtn.setOnClickListener(new ThrottledClickListener(this::onSizeDecreaseClick));
        sizeIncreaseBtn.setOnClickListener(new ThrottledClickListener(this::onSizeIncreaseClick));
        spacingDecreaseBtn.setOnClickListener(new ThrottledClickListener(this::onSpacingDecreaseClick));
        spacingIncreaseBtn.setOnClickListener(new ThrottledClickListener(this::onSpacingIncreaseClick));

        leftAlignItem.setOnClickListener(new ThrottledClickListener(this::onLeftAlignClick));
        centerAlignItem.setOnClickListener(new ThrottledClickListener(this::onCenterAlignClick));
        rightAlignItem.setOnClickListener(new ThrottledClickListener(this::onRightAlignClick));

        boldItem.setOnClickListener(new ThrottledClickListener(this::onBoldClick));
        italicItem.setOnClickListener(new ThrottledClickListener(this::onItalicClick));
        underlineItem.setOnClickListener(new ThrottledClickListener(this::onUnderlineClick));
        strikeItem.setOnClickListener(new ThrottledClickListener(this::onStrikeClick));
    }

    /**
     * Reads the material from RecordTextView.getInstance() rather than getTextMaterial, and
     * returns early if that instance, its material or the fragment view is missing. With a
     * CurveAnimHandler, the listed controls get half alpha and are disabled; otherwise they are
     * fully opaque and enabled. Bold, italic and strike are not in the list and are not changed
     * here.
     */
    private void refreshEnabledState() {
        RecordTextView recordTextView = RecordTextView.getInstance();
        if (recordTextView == null) {
            return;
        }
        TextMaterial textMaterial = recordTextView.getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        View view = getView();
        if (view == null) {
            return;
        }

        View[] viewsToDisable = {leftMinusBtn, leftPlusBtn, rightMinusBtn, rightPlusBtn,
                leftAlignItem.layout, rightAlignItem.layout, centerAlignItem.layout,
                sizeValueText, sizeIncreaseBtn, sizeDecreaseBtn,
                spacingValueText, spacingIncreaseBtn, spacingDecreaseBtn,
                underlineItem.layout};

        boolean isSupportAnimation = textMaterial.getAnimHandler() instanceof CurveAnimHandler;

        for (View view1 : viewsToDisable) {
            if (isSupportAnimation) {
                view1.setAlpha(0.5f);
                view1.setEnabled(false);
            } else {
                view1.setAlpha(1.0f);
                view1.setEnabled(true);
            }
        }
    }

    /**
     * Mirrors the material into the items. Each item starts unselected, so toggleItem selects it.
     * Strike is toggled before underline, so when both flags are set, the underline toggle clears
     * strike in the UI.
     */
    private void initView() {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        if (textMaterial.isBold()) {
            toggleItem(boldItem);
        }
        if (textMaterial.isStrikethrough()) {
            toggleItem(strikeItem);
        }
        if (textMaterial.isUnderLine()) {
            toggleItem(underlineItem);
        }
        if (textMaterial.isIncline()) {
            toggleItem(italicItem);
        }
        // 对齐
        if (textMaterial.getTextAlign() == TextDrawer.TEXTALIGN.LEFT) {
            toggleItem(leftAlignItem);
        }
        if (textMaterial.getTextAlign() == TextDrawer.TEXTALIGN.CENTER) {
            toggleItem(centerAlignItem);
        }
        if (textMaterial.getTextAlign() == TextDrawer.TEXTALIGN.RIGHT) {
            toggleItem(rightAlignItem);
        }
    }

    /**
     * After the base reset, the size label shows the inherited textMaterial's raw size value and
     * the spacing label is set to 0.
     */
    @Override
    public void resetToDefault() {
        super.resetToDefault();

        if (sizeValueText != null) {
            sizeValueText.setText(String.valueOf(textMaterial.getSizeValue()));
        }
        if (spacingValueText != null) {
            int result = 0;
            spacingValueText.setText(String.valueOf(result));
        }
    }


    /**
     * Branches on the button id that came with the value: a size step stores the value, truncated
     * to int, as the new size, and a spacing step stores it as the line-space offset. The opposite
     * button's drawable is swapped, and the stepping button's drawable changes when the bound
     * (-20, 100, -120 or 200) is reached. Any other id leaves the material unchanged.
     */
    @Override
    public void onValueUpdate(int btnId, float offset) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        if (btnId == sizeDecreaseBtn.getId()) {
            setButtonDrawable(sizeIncreaseBtn, R.image.btn_increase);
            textMaterial.setSizeValue((int) offset);
            if (textMaterial.getSizeValue() <= -20) {
                setButtonDrawable(sizeDecreaseBtn, R.image.btn_decrease);
            }
        } else if (btnId == sizeIncreaseBtn.getId()) {
            setButtonDrawable(sizeDecreaseBtn, R.image.btn_decrease_pressed);
            textMaterial.setSizeValue((int) offset);
            if (textMaterial.getSizeValue() >= 100) {
                setButtonDrawable(sizeIncreaseBtn, R.image.btn_increase_pressed);
            }
        }

        if (btnId == spacingDecreaseBtn.getId()) {
            setButtonDrawable(spacingIncreaseBtn, R.image.btn_increase);
            textMaterial.setLineSpaceOffset((int) offset);
            if (textMaterial.getLineSpaceOffset() <= -120) {
                setButtonDrawable(spacingDecreaseBtn, R.image.btn_decrease);
            }
        } else if (btnId == spacingIncreaseBtn.getId()) {
            setButtonDrawable(spacingDecreaseBtn, R.image.btn_decrease_pressed);
            textMaterial.setLineSpaceOffset((int) offset);
            if (textMaterial.getLineSpaceOffset() >= 200) {
                setButtonDrawable(spacingIncreaseBtn, R.image.btn_increase_pressed);
            }
        }
    }

    /**
     * bindViews has to come before bindClickListeners, which dereferences the fields that
     * bindViews sets.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.text_spacing_view, container, false);
        bindViews(rootView);
        bindClickListeners();
        return rootView;
    }

    /**
     * Reapplies the enabled state each time the fragment resumes, which also covers the first
     * display of the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshEnabledState();
    }

    /**
     * Pairs an option's clickable layout with its icon. The selected flag is kept here and
     * mirrored onto the icon's view state, while callers set the icon background separately.
     */
    private static class SelectableItem {
        private boolean selected;
        private final FrameLayout layout;
        private final TextView icon;

        public SelectableItem(FrameLayout layout, TextView icon) {
            this.layout = layout;
            this.icon = icon;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setBackgroundRes(int resId) {
            icon.setBackgroundResource(resId);
        }

        public void setBackgroundDrawable(Drawable drawable) {
            icon.setBackground(drawable);
        }

        public void setOnClickListener(View.OnClickListener l) {
            layout.setOnClickListener(l);
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
            icon.setSelected(selected);
        }
    }
}
