/*
 * Text style panel like ColorItemHeadView but without border controls, using ThemeFont for its
 * labels. initView only inflates and finds views; setTextSticker must be called before anything
 * responds, since it binds the color picker, sets baseTextSize, fills the sliders from the sticker
 * with listeners detached, and then attaches listeners. Each slider or color change writes into
 * the sticker passed to setTextSticker and then calls styleListener.onUpdateTextStyle.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.alriro.animtext.AnimTextSticker;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AnimTextStyleView;

public class ColorItemHeadView2 extends BaseLayout {


    private TextColorSelectView colorSelect;
    private SeekBar sizeSeekBar,alphaSeekBar;
    private TextView sizeLabel,alphaLabel;
    private AnimTextStyleView.AnimTextStyleListener styleListener;
    /**
     * Stays 0 until setTextSticker sets it; the size slider counts tenths of a dp above it.
     */
    private int baseTextSize;

    public ColorItemHeadView2(@NonNull Context context) {
        super(context);
        initView();
    }

    public ColorItemHeadView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.text_color_order_view, this, true);
        colorSelect = findViewById(R.id.text_color_select);
        colorSelect.setSelectPos(0);
        sizeSeekBar = findViewById(R.id.size_seekbar);
        alphaSeekBar = findViewById(R.id.alpha_seekbar);
        sizeLabel=findViewById(R.id.size_progress);
        alphaLabel=findViewById(R.id.alpha_progress);
        sizeLabel.setTypeface(VlogUApplication.ThemeFont);
        alphaLabel.setTypeface(VlogUApplication.ThemeFont);
        TextView leftIndex2 = (TextView) findViewById(R.id.index11);
        leftIndex2.setTypeface(VlogUApplication.ThemeFont);
        TextView leftIndex1 = findViewById(R.id.index1);
        leftIndex1.setTypeface(VlogUApplication.ThemeFont);
    }

    /**
     * After storing the color, the picker is re-synced by searching the presets for the sticker's
     * current color, so the selection follows what the sticker actually holds.
     */
    private void applyTextColor(AnimTextSticker  sticker,int textColor) {
        if(sticker!=null) {
            sticker.setTextColor(textColor);
        }
        if(styleListener!=null) styleListener.onUpdateTextStyle();
        //颜色设置
        for( int i=0;i<TextColorSelectView.COLORS.length;i++){
            if(sticker.getTextColor()==Color.parseColor(TextColorSelectView.COLORS[i])){
                colorSelect.setSelectPos(i);
                break;
            }
        }
    }

    private void updateLabels() {

        if (sizeSeekBar != null && alphaSeekBar != null) {
            // Size label is (progress + 100) / 10 with integer division, e.g. 30 shows "13"; alpha
            // is progress / 255 as a rounded percent, e.g. 255 shows "100%".
            sizeLabel.setText((sizeSeekBar.getProgress() + 100) / 10 + "");
            float alpha = alphaSeekBar.getProgress() / 255f;
            alphaLabel.setText(Math.round(alpha * 100)+"%");
        }
    }

    public void setBaseTextEditListener(AnimTextStyleView.AnimTextStyleListener styleListener) {
        this.styleListener=styleListener;

    }

    public void setTextSticker(final AnimTextSticker sticker) {

        // Binding here ties color picks to this call's sticker, replacing any binding from an
        // earlier call.
        colorSelect.setListener(textColor -> applyTextColor(sticker,textColor));
        // Base must be set before the next line subtracts it from the sticker's size.
        baseTextSize = DensityUtil.dip2px(getContext(), 9);
        int textSize = sticker.getTextSize() - baseTextSize;
        // Pixels above the base go through px2dip and are scaled by 10 to give slider progress.
        int sizeProgress = DensityUtil.px2dip(getContext(),textSize)* 10;
        // Listeners are removed so filling the sliders below does not write back into the sticker
        // or notify the listener.
        sizeSeekBar.setOnSeekBarChangeListener(null);
        alphaSeekBar.setOnSeekBarChangeListener(null);
        sizeSeekBar.setProgress(sizeProgress);
        alphaSeekBar.setProgress(sticker.getTextAlpha());
        updateLabels();
        //颜色设置
        for( int i=0;i<TextColorSelectView.COLORS.length;i++){
            if(sticker.getTextColor()==Color.parseColor(TextColorSelectView.COLORS[i])){
                colorSelect.setSelectPos(i);
                break;
            }
        }

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (sticker != null) {
                    // Reverses the fill mapping: progress / 10 in dp, converted to pixels, plus
                    // the base.
                    int textSize = baseTextSize + DensityUtil.dip2px(getContext(), seekBar.getProgress() / 10f);
                    // Size is set and then updateTextStyle is called on the sticker; unlike
                    // ColorItemHeadView, the sticker's position is not adjusted here.
                    sticker.setTextSize(textSize);
                    sticker.updateTextStyle();
                    updateLabels();
                }
                if(styleListener!=null) styleListener.onUpdateTextStyle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is passed through unchanged, so alpha uses the slider's own range, the
                // same 0 to 255 scale updateLabels divides by.
                sticker.setTextAlpha(seekBar.getProgress());
                updateLabels();
                if(styleListener!=null) styleListener.onUpdateTextStyle();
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
