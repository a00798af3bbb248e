/*
 * Panel that edits one AnimTextSticker's text color, border, size and alpha, and reports every
 * change through styleListener.onUpdateTextStyle. initView inflates the layout, sets fonts, and
 * wires the border-off toggle and the text-color picker, which act on whatever sticker is stored
 * at click time. setTextSticker stores the sticker and fills the sliders and color selections from
 * it while their listeners are detached, then attaches listeners that write back into that
 * sticker. The size slider and the border picker only respond after setTextSticker has run. Shared
 * state is the sticker field and baseTextSize, the pixel offset the size slider counts from.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.resource.StickerShowState;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AnimTextStyleView;

public class ColorItemHeadView extends BaseLayout {

    private TextColorSelectView textColorSelect,borderColorSelect;
    private SeekBar sizeSeekBar,alphaSeekBar;
    private TextView sizeLabel,alphaLabel;
    private AnimTextStyleView.AnimTextStyleListener styleListener;
    private AnimTextSticker sticker;
    private View borderNoneView;
    /**
     * Pixel size that size-slider progress 0 maps to; the slider measures the text size above this
     * base in tenths of a dp.
     */
    private int baseTextSize;

    public ColorItemHeadView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ColorItemHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.text_color_order_view, this, true);
        // A click listener makes the panel clickable, so taps on its empty areas are consumed here
        // instead of reaching views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        textColorSelect = findViewById(R.id.text_color_select);
        // Preset 0 stays selected until setTextSticker finds a preset matching the sticker's text
        // color.
        textColorSelect.setSelectPos(0);
        borderColorSelect = findViewById(R.id.text_border_select);
        TextView leftIndex2 = (TextView) findViewById(R.id.index11);
        leftIndex2.setTypeface(VlogUApplication.TextFont);
        TextView leftIndex1 = findViewById(R.id.index1);
        leftIndex1.setTypeface(VlogUApplication.TextFont);
        sizeSeekBar = findViewById(R.id.size_seekbar);
        alphaSeekBar = findViewById(R.id.alpha_seekbar);
        sizeLabel=findViewById(R.id.size_progress);
        alphaLabel=findViewById(R.id.alpha_progress);
        borderNoneView=findViewById(R.id.none_border_view);
        borderNoneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the sticker's border on or off, then mirrors it: the none view is selected
                // exactly when the border is off, and the border picker shows its none state too.
                // Without a sticker, only the listener is notified.
                if(sticker!=null){
                    sticker.setUseBorder(!sticker.isUseBorder());
                    borderNoneView.setSelected(!sticker.isUseBorder());
                    borderColorSelect.setNoneSelect(!sticker.isUseBorder());
                    borderColorSelect.invalidate();
                }
                if(styleListener!=null) styleListener.onUpdateTextStyle();
            }
        });
        sizeLabel.setTypeface(VlogUApplication.TextFont);
        alphaLabel.setTypeface(VlogUApplication.TextFont);
        // Base offset is DensityUtil.dip2px applied to 10, so the size slider reads zero at that
        // text size.
        baseTextSize = DensityUtil.dip2px(getContext(), 10);
        textColorSelect.setListener(this::applyTextColor);
    }

    /**
     * Writes the picked color into the current sticker if there is one; the listener is notified
     * either way so the preview redraws.
     */
    private void applyTextColor(int  textColor) {
        if(sticker!=null) {
            sticker.setTextColor(textColor);
        }
        if(styleListener!=null) styleListener.onUpdateTextStyle();
    }

    /**
     * Picking any border color also switches the border on, so the none toggle and picker state
     * are refreshed before the color is stored. The sticker parameter is the one captured when
     * setTextSticker bound this listener, not the field.
     */
    private void applyBorderColor( AnimTextSticker  sticker,int textColor) {
        if(sticker!=null) {
            sticker.setUseBorder(true);
            borderNoneView.setSelected(!sticker.isUseBorder());
            borderColorSelect.setNoneSelect(!sticker.isUseBorder());
            borderColorSelect.invalidate();
            sticker.setBorderColor(textColor);
        }
        if(styleListener!=null) styleListener.onUpdateTextStyle();
    }

    /**
     * Size label is (progress + 100) / 10 in integer math, e.g. progress 55 shows "15". Alpha
     * label is progress / 255 as a rounded percent, e.g. 128 gives 0.502 and shows "50%".
     */
    private void updateLabels() {

        if (sizeSeekBar != null && alphaSeekBar != null) {
            sizeLabel.setText((sizeSeekBar.getProgress() + 100) / 10 + "");
            float alpha = alphaSeekBar.getProgress() / 255f;
            alphaLabel.setText(Math.round(alpha * 100)+"%");
        }
    }

    public void setBaseTextEditListener(AnimTextStyleView.AnimTextStyleListener styleListener) {
        this.styleListener=styleListener;
    }

    /**
     * The sticker must be non-null here because its size and alpha are read at once.
     */
    public void setTextSticker(final AnimTextSticker sticker) {
        this.sticker=sticker;
        int textSize = sticker.getTextSize() - baseTextSize;
        // Inverse of the slider mapping: the pixels above baseTextSize go through px2dip and are
        // scaled by 10; if px2dip returns 20, progress becomes 200.
        int sizeProgress = DensityUtil.px2dip(getContext(),textSize)* 10;
        // Listeners are removed first so the setProgress calls below only move the thumbs and do
        // not write back into the sticker or fire onUpdateTextStyle.
        sizeSeekBar.setOnSeekBarChangeListener(null);
        alphaSeekBar.setOnSeekBarChangeListener(null);
        sizeSeekBar.setProgress(sizeProgress);
        alphaSeekBar.setProgress(sticker.getTextAlpha());
        updateLabels();
        //颜色设置
        for( int i=0;i<TextColorSelectView.COLORS.length;i++){
            if(sticker.getTextColor()==Color.parseColor(TextColorSelectView.COLORS[i])){
                textColorSelect.setSelectPos(i);
                break;
            }
        }
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (sticker != null) {
                    int width=sticker.getWidth();
                    int height=sticker.getHeight();
                    // Progress is divided by 10 to get dp, converted to pixels and added to the
                    // base, reversing the mapping used when the slider was filled.
                    int textSize = baseTextSize + DensityUtil.dip2px(getContext(), seekBar.getProgress() / 10f);
                    sticker.adjustTextSize(textSize);
                    // Recentering only happens when the sticker has no keyframes enabled.
                    if(!sticker.isEnableKeyframe()){
                        int newWidth=sticker.getWidth();
                        int newHeight=sticker.getHeight();
                        StickerShowState state=sticker.getNowSelectKeyframe();
                        // Without a selected keyframe, the placement at time 0 is used; if that is
                        // also null the sticker is left unmoved.
                        if(state==null)state=sticker.getPreviousStickerLocation(0L);
                        if(state!=null){
                            float[] f = new float[9];
                            state.matrix.getValues(f);
                            // Scale factors turn the size change into matrix units, e.g. width
                            // grows by 40 with xScale 1.5, so the sticker shifts left by 40 / 2 *
                            // 1.5 = 30.
                            float xScale = f[Matrix.MSCALE_X];
                            float yScale = f[Matrix.MSCALE_Y];
                            // keep the sticker centred after its size changed
                            state.matrix.postTranslate(-(newWidth-width)/2f*xScale,-(newHeight-height)/2f*yScale);
                        }
                    }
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
                // Writes straight to the sticker captured by setTextSticker, which was required to
                // be non-null there.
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

        //边框信息设置
        for( int i=0;i<TextColorSelectView.COLORS.length;i++){
            if(sticker.getBorderColor()==Color.parseColor(TextColorSelectView.COLORS[i])){
                borderColorSelect.setSelectPos(i);
                break;
            }
        }
        borderNoneView.setSelected(!sticker.isUseBorder());
        borderColorSelect.setNoneSelect(!sticker.isUseBorder());
        borderColorSelect.invalidate();
        // Bound here so a picked border color goes to the sticker passed in this call.
        borderColorSelect.setListener(textColor -> applyBorderColor(sticker,textColor));
    }
}
