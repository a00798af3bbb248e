/*
 * Lets the user edit the spacing, gravity and alignment of one AnimTextSticker. initView inflates
 * the panel and wires its buttons once. setTextSticker binds the sticker, loads its current
 * offsets into the two seek bars and then attaches their listeners. Every control writes straight
 * into the shared sticker field and then calls the optional style listener's onUpdateTextStyle so
 * the owner can redraw. The button handlers use the sticker without a null check, so
 * setTextSticker has to run before the panel takes clicks.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.lib.instatextview.text.TextDrawer;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AnimTextStyleView;

/**
 * Panel for text spacing, text gravity and text alignment of a sticker.
 */
public class ColorItemSpacingView extends BaseLayout {

    /**
     * Optional callback fired after every change; each handler checks it for null, so the panel
     * works without one.
     */
    private AnimTextStyleView.AnimTextStyleListener styleListener;
    private SeekBar textSpaceSeekBar;
    private SeekBar lineSpaceSeekBar;
    private TextView lineSpaceValue;
    private TextView textSpaceValue;
    private View horGravityLeftButton;
    private View horGravityRightButton;
    private View verGravityUpButton;
    private View verGravityDownButton;
    private View alignLeftView;
    private View alignRightView;
    private View alignCenterView;

    public ColorItemSpacingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ColorItemSpacingView(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Sticker edited by every control; it stays null until setTextSticker, and all later clicks
     * read and write it.
     */
    private AnimTextSticker sticker;

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.item_text_spacing, this, true);
        // Setting even an empty click listener makes the panel clickable, so taps on its blank
        // areas are consumed here instead of reaching views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        textSpaceSeekBar = (SeekBar) findViewById(R.id.text_space_seekBar);
        lineSpaceSeekBar = (SeekBar) findViewById(R.id.line_space_seekBar);

        TextView tv_text_space_title= (TextView) findViewById(R.id.text_space_title);
        tv_text_space_title.setTypeface(VlogUApplication.TextFont);

        TextView tv_line_space_title= (TextView) findViewById(R.id.line_space_title);
        tv_line_space_title.setTypeface(VlogUApplication.TextFont);

        lineSpaceValue = (TextView) findViewById(R.id.line_space_value);
        textSpaceValue = (TextView) findViewById(R.id.text_space_value);
        lineSpaceValue.setTypeface(VlogUApplication.TextFont);
        textSpaceValue.setTypeface(VlogUApplication.TextFont);

        horGravityLeftButton = findViewById(R.id.text_hor_gravity_left_button);
        // The four gravity buttons get rotations of -90, 90, none and 180 degrees, turning each
        // one's drawable to a different direction.
        horGravityLeftButton.setRotation(-90);
        horGravityLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press moves horizontal gravity one step left: RIGHT becomes
                // CENTER_HORIZONTAL and CENTER_HORIZONTAL becomes LEFT. At LEFT, or any other
                // value, the gravity is left as it is, though the listener is still notified.
                if (sticker.getHorTextGravity() == Gravity.RIGHT) {
                    sticker.setHorTextGravity(Gravity.CENTER_HORIZONTAL);
                } else if (sticker.getHorTextGravity()== Gravity.CENTER_HORIZONTAL) {
                    sticker.setHorTextGravity(Gravity.LEFT);
                }
                if (styleListener != null) styleListener.onUpdateTextStyle();
            }
        });
        horGravityRightButton = findViewById(R.id.text_hor_gravity_right_button);
        horGravityRightButton.setRotation(90);
        horGravityRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the left button: LEFT steps to CENTER_HORIZONTAL, then to RIGHT, where
                // further presses leave it.
                if (sticker.getHorTextGravity() == Gravity.LEFT) {
                    sticker.setHorTextGravity(Gravity.CENTER_HORIZONTAL);
                } else if (sticker.getHorTextGravity()== Gravity.CENTER_HORIZONTAL) {
                    sticker.setHorTextGravity(Gravity.RIGHT);
                }
                if (styleListener != null) styleListener.onUpdateTextStyle();
            }
        });
        verGravityUpButton = findViewById(R.id.text_ver_gravity_top_button);
        verGravityUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vertical gravity steps up one notch per press, BOTTOM to CENTER_VERTICAL to TOP;
                // the down button below does the reverse, TOP to CENTER_VERTICAL to BOTTOM.
                if (sticker.getVerTextGravity() == Gravity.BOTTOM) {
                    sticker.setVerTextGravity(Gravity.CENTER_VERTICAL);
                } else if (sticker.getVerTextGravity() == Gravity.CENTER_VERTICAL) {
                    sticker.setVerTextGravity(Gravity.TOP);
                }
                if (styleListener != null) styleListener.onUpdateTextStyle();
            }
        });
        verGravityDownButton = findViewById(R.id.text_ver_gravity_bottom_button);
        verGravityDownButton.setRotation(180);
        verGravityDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sticker.getVerTextGravity() == Gravity.TOP) {
                    sticker.setVerTextGravity(Gravity.CENTER_VERTICAL);
                } else if (sticker.getVerTextGravity() == Gravity.CENTER_VERTICAL) {
                    sticker.setVerTextGravity(Gravity.BOTTOM);
                }
                if (styleListener != null) styleListener.onUpdateTextStyle();
            }
        });

        alignLeftView = findViewById(R.id.text_align_left);
        alignLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alignment buttons set the value directly, have the sticker rebuild its text
                // style, and then refresh which of the three buttons shows as selected before
                // notifying the listener.
                sticker.setTextAlign(TextDrawer.TEXTALIGN.LEFT);
                sticker.updateTextStyle();
                updateAlignSelection();
                if (styleListener != null) styleListener.onUpdateTextStyle();
            }
        });
        alignCenterView = findViewById(R.id.text_align_center);
        alignCenterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sticker.setTextAlign(TextDrawer.TEXTALIGN.CENTER);
                sticker.updateTextStyle();
                updateAlignSelection();
                if (styleListener != null) styleListener.onUpdateTextStyle();
            }
        });
        alignRightView = findViewById(R.id.text_align_right);
        alignRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sticker.setTextAlign(TextDrawer.TEXTALIGN.RIGHT);
                sticker.updateTextStyle();
                updateAlignSelection();
                if (styleListener != null) styleListener.onUpdateTextStyle();
            }
        });
    }

    /**
     * Line spacing shows the raw progress. Text spacing is kept at ten steps per unit and shown
     * with integer division, so progress 37 displays as 3.
     */
    private void updateSpaceLabels() {
        lineSpaceValue.setText(lineSpaceSeekBar.getProgress() + "");
        textSpaceValue.setText(textSpaceSeekBar.getProgress() / 10 + "");
    }

    /**
     * Exactly one of the three align views is selected when the sticker's alignment is LEFT, RIGHT
     * or CENTER; any other value leaves the previous selection untouched.
     */
    private void updateAlignSelection() {
        if (sticker.getTextAlign() == TextDrawer.TEXTALIGN.LEFT) {
            alignLeftView.setSelected(true);
            alignRightView.setSelected(false);
            alignCenterView.setSelected(false);
        } else if (sticker.getTextAlign() == TextDrawer.TEXTALIGN.RIGHT) {
            alignLeftView.setSelected(false);
            alignRightView.setSelected(true);
            alignCenterView.setSelected(false);
        } else if (sticker.getTextAlign() == TextDrawer.TEXTALIGN.CENTER) {
            alignLeftView.setSelected(false);
            alignRightView.setSelected(false);
            alignCenterView.setSelected(true);
        }
    }

    public void setBaseTextEditListener(AnimTextStyleView.AnimTextStyleListener styleListener) {
        this.styleListener = styleListener;
    }

    public void setTextSticker(final AnimTextSticker textSticker) {
        this.sticker = textSticker;
        // Listeners are detached before the bars are positioned. Otherwise setProgress would fire
        // the previous listener, which captured the previously bound sticker, and write the
        // converted value into that sticker.
        textSpaceSeekBar.setOnSeekBarChangeListener(null);
        lineSpaceSeekBar.setOnSeekBarChangeListener(null);
        // Text spacing is stored in pixels. Multiplying by ten before DensityUtil.px2dip keeps one
        // decimal place in the integer progress, which the listener divides back out with progress
        // / 10.0f.
        textSpaceSeekBar.setProgress(
                DensityUtil.px2dip(getContext(), textSticker.getTextSpaceOffset() * 10));
        // Line spacing uses whole progress units with no scaling.
        lineSpaceSeekBar.setProgress(
                DensityUtil.px2dip(getContext(), textSticker.getLineSpaceOffset()));
        // Labels are refreshed by hand here because setProgress ran while no listener was attached
        // to do it.
        updateSpaceLabels();
        updateAlignSelection();

        textSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (textSticker != null) {
                    // Progress is converted back with DensityUtil.dip2px; for example, progress 25
                    // passes 2.5f. fromUser is ignored, so programmatic progress changes made
                    // after binding also write to the sticker.
                    textSticker.setTextSpaceOffset(
                            DensityUtil.dip2px(getContext(), seekBar.getProgress() / 10.0f));
                    textSticker.updateTextStyle();
                }
                updateSpaceLabels();
                if (styleListener != null) {
                    styleListener.onUpdateTextStyle();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        lineSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (textSticker != null) {
                    // Line spacing goes back through dip2px unscaled, the reverse of the px2dip
                    // used when loading.
                    textSticker.setLineSpaceOffset(
                            DensityUtil.dip2px(getContext(), seekBar.getProgress()));
                    textSticker.updateTextStyle();
                }
                updateSpaceLabels();
                if (styleListener != null) {
                    styleListener.onUpdateTextStyle();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
