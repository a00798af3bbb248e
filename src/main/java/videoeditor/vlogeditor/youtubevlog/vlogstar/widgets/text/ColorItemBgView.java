/*
 * Panel for a text sticker's background: a color palette, an on/off toggle, and seek bars for
 * opacity and corner rounding. A background color of 0 means no background. The toggle switches
 * between 0 and the palette's current color, and refreshBgToggle keeps the toggle and the
 * palette's no-selection state in step with the sticker. setTextSticker loads the sticker's values
 * into the controls before it attaches the seek-bar listeners; those listeners write each change
 * back to the sticker and refresh the labels. Every change is reported through onUpdateTextStyle.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.alriro.animtext.AnimTextSticker;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AnimTextStyleView;

public class ColorItemBgView extends BaseLayout {

    private SeekBar alphaSeekBar;
    private SeekBar roundSeekBar;
    private TextColorSelectView colorSelectView;
    private View bgToggle;
    private AnimTextSticker textSticker;
    private AnimTextStyleView.AnimTextStyleListener editListener;
    private TextView roundValueText;
    private TextView alphaValueText;

    public ColorItemBgView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ColorItemBgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_text_edit_color__bg_item, this, true);
        // An empty listener makes the panel clickable, so taps on its empty area stop here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        alphaSeekBar = findViewById(R.id.opacity_seek_bar);
        roundSeekBar = findViewById(R.id.round_seek_bar);

        TextView roundtitle = findViewById(R.id.round_title);
        roundtitle.setTypeface(VlogUApplication.TextFont);

        TextView caoctitle = findViewById(R.id.caoc_title);
        caoctitle.setTypeface(VlogUApplication.TextFont);

        roundValueText = findViewById(R.id.round_value_text);
        alphaValueText = findViewById(R.id.opacity_value_text);

        roundValueText.setTypeface(VlogUApplication.TextFont);
        alphaValueText.setTypeface(VlogUApplication.TextFont);

        colorSelectView = findViewById(R.id.text_color_select_view);
        // Palette index 9 shows as selected until setTextSticker finds the sticker's own color.
        colorSelectView.setSelectPos(9);
        bgToggle = findViewById(R.id.bg_toggle);
        bgToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textSticker != null) {
                    // With no background (color 0), the toggle applies the palette's current
                    // color; otherwise it clears the color back to 0.
                    if (textSticker.getBgColor() == 0) {
                        textSticker.setBgColor(colorSelectView.getNowColor());
                    } else {
                        textSticker.setBgColor(0);
                    }
                    refreshBgToggle();
                }

                // Reported even when no sticker is set.
                if (editListener != null) {
                    editListener.onUpdateTextStyle();
                }

            }
        });

        colorSelectView.setListener(this::onBgColorPicked);
    }

    /**
     * Any non-zero pick turns the background on, because refreshBgToggle then sees a non-zero
     * color. refreshBgToggle reads the sticker, so setTextSticker must have run first.
     */
    private void onBgColorPicked(int color) {
        if (textSticker != null) {
            textSticker.setBgColor(color);
        }
        refreshBgToggle();

        if (editListener != null) {
            editListener.onUpdateTextStyle();
        }

    }

    /**
     * Selected means the sticker has no background. The palette is then told to show no color as
     * chosen and is redrawn.
     */
    private void refreshBgToggle() {
        if (textSticker.getBgColor() == 0) {
            bgToggle.setSelected(true);
        } else {
            bgToggle.setSelected(false);
        }
        colorSelectView.setNoneSelect(bgToggle.isSelected());
        colorSelectView.invalidate();
    }

    public void setBaseTextEditListener(AnimTextStyleView.AnimTextStyleListener listener) {
        this.editListener = listener;
    }

    public void setTextSticker(AnimTextSticker textSticker) {
        this.textSticker = textSticker;

        int pos = 0;
        // Selects the first palette entry whose parsed color equals the sticker's; with no match
        // the previous selection stays.
        for (String color : TextColorSelectView.COLORS) {
            if (textSticker.getBgColor() == Color.parseColor(color)) {
                colorSelectView.setSelectPos(pos);
                break;
            }
            pos++;
        }

        refreshBgToggle();

        alphaSeekBar.setOnSeekBarChangeListener(null);
        roundSeekBar.setOnSeekBarChangeListener(null);
        // The sticker stores opacity as 0 to 255, and that value is used directly as the progress.
        alphaSeekBar.setProgress(textSticker.getBgAlpha());
        // The sticker keeps the corner radius in pixels while the bar works in dp, so the value is
        // converted on the way in.
        roundSeekBar.setProgress(DensityUtil.px2dip(getContext(), textSticker.getBgRound()));

        //开始更新
        updateValueLabels();

        // Listeners are attached after the initial setProgress calls, so those calls trigger no
        // callbacks. Earlier listeners are detached first, so they never reach any sticker.
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Writes the bar's value to the sticker passed to setTextSticker, whether the user
                // or code moved the bar.
                textSticker.setBgAlpha(seekBar.getProgress());
                if (editListener != null) {
                    editListener.onUpdateTextStyle();
                }

                updateValueLabels();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        roundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is stored back as pixels, the reverse of the px2dip conversion used
                // when loading.
                textSticker.setBgRound(DensityUtil.dip2px(getContext(), seekBar.getProgress()));
                if (editListener != null) {
                    editListener.onUpdateTextStyle();
                }
                //数值更新
                updateValueLabels();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Skipped until initView has found both bars. The round label shows the dp value as a bare
     * number. Opacity from 0 to 255 shows as a rounded percentage; for example, 128 gives 128 /
     * 255 = 0.502, so 50%.
     */
    private void updateValueLabels() {
        if (alphaSeekBar == null || roundSeekBar == null) {
            return;
        }
        roundValueText.setText(roundSeekBar.getProgress() + "");

        int alphaNum = alphaSeekBar.getProgress();
        alphaValueText.setText(Math.round((alphaNum * 1.0f / 255f) * 100) + "%");
    }
}
