/*
 * Panel that edits an AnimTextSticker's shadow: its color, its alignment chosen by a stepped
 * slider, an on/off toggle, and a blur toggle. Slider progress p maps to
 * TextDrawer.SHADOWALIGN.values()[p + 1], and setTextSticker uses ordinal - 1 to go back. The
 * click handlers read the sticker field, so setTextSticker must run before they are used; it
 * stores the sticker, syncs the toggles through updateShadowState, sets the slider and color with
 * the slider listener detached, then attaches it. Each change ends by calling
 * styleListener.onUpdateTextStyle.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ColorItemShadowView extends BaseLayout {


    private TextColorSelectView colorSelect;
    private SeekBar shadowSeekBar;
    private AnimTextStyleView.AnimTextStyleListener styleListener;
    private AnimTextSticker sticker;
    /**
     * The none view is selected when the shadow alignment is NONE; the blur view is selected when
     * the shadow radius is anything other than 0.001.
     */
    private View noneAlignView,blurToggleView;
    private LinearLayout shadowContainer;

    /**
     * Adds one 4dp dot for each slider position, max + 1 in all (max 4 gives 5 dots), each in a
     * weight-1 cell so the dots line up as evenly spaced steps. It needs shadowSeekBar and
     * shadowContainer already found.
     */
    private void addShadowSteps(){
        for(int i=0;i<=shadowSeekBar.getMax();i++){
            FrameLayout frameLayout=new FrameLayout(getContext());
            ImageView imageView=new ImageView(getContext());
            imageView.setImageResource(R.drawable.text_seekbar_dot);
            int size=DensityUtil.dip2px(getContext(),4);
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(size,size);
            params.gravity= Gravity.CENTER;
            frameLayout.addView(imageView,params);
            LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            params1.weight=1;
            shadowContainer.addView(frameLayout,params1);
        }
    }

    public ColorItemShadowView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ColorItemShadowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.text_color_order_shadow, this, true);
        // Setting a click listener makes the panel consume taps on its empty areas so they do not
        // reach views below.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        colorSelect = findViewById(R.id.text_color_select);
        shadowSeekBar = findViewById(R.id.shadow_seekbar);
        noneAlignView=findViewById(R.id.none_align_view);
        blurToggleView=findViewById(R.id.blur_toggle_view);
        shadowContainer=findViewById(R.id.shadow_container);
        TextView shadowTitle = (TextView) findViewById(R.id.shadow_title);
        shadowTitle.setTypeface(VlogUApplication.TextFont);

        noneAlignView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the shadow on uses the alignment under the slider, e.g. progress 2
                // selects values()[3]; turning it off stores NONE.
                if(sticker.getShadowAlign()==TextDrawer.SHADOWALIGN.NONE){
                    //设置阴影
                    TextDrawer.SHADOWALIGN shadowalign=TextDrawer.SHADOWALIGN.values()[shadowSeekBar.getProgress()+1];
                    sticker.setPaintShadowLayer(shadowalign);
                    noneAlignView.setSelected(false);
                }else{
                    sticker.setPaintShadowLayer(TextDrawer.SHADOWALIGN.NONE);
                    noneAlignView.setSelected(true);
                }
                // The color picker shows its none state exactly when the shadow is off.
                colorSelect.setNoneSelect(noneAlignView.isSelected());
                colorSelect.invalidate();
                if(styleListener!=null) styleListener.onUpdateTextStyle();
            }
        });
        blurToggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // a radius of 0.001 stands for "no blur"
                if(sticker.getRadiusShadow()==0.001F){
                    // Turning blur on sets a radius of DensityUtil.dip2px of 2.
                    sticker.setRadiusShadow(DensityUtil.dip2px(ColorItemShadowView.this.getContext(), 2));
                    blurToggleView.setSelected(true);
                }else{
                    sticker.setRadiusShadow(0.001F);
                    blurToggleView.setSelected(false);
                }
                if(styleListener!=null) styleListener.onUpdateTextStyle();
            }
        });

        // Preset 9 is selected until setTextSticker finds a preset matching the sticker's shadow
        // color.
        colorSelect.setSelectPos(9);
        colorSelect.setListener(this::applyShadowColor);
        // Called last because it reads the slider's max and fills the container found above.
        addShadowSteps();
    }

    /**
     * Picking a color also switches a disabled shadow on, using the slider's current alignment,
     * and then re-syncs the toggles.
     */
    private void applyShadowColor(int  textColor) {
        if(sticker!=null) {
            sticker.setShadowColor(textColor);
        }
        if(sticker.getShadowAlign()== TextDrawer.SHADOWALIGN.NONE){
            //设置阴影
            TextDrawer.SHADOWALIGN shadowalign=TextDrawer.SHADOWALIGN.values()[shadowSeekBar.getProgress()+1];
            sticker.setPaintShadowLayer(shadowalign);
        }
        updateShadowState();
        if(styleListener!=null)  styleListener.onUpdateTextStyle();
    }

    /**
     * Derives both toggle states from the sticker alone; the exact float comparison holds because
     * the blur toggle stores this same 0.001F literal.
     */
    private void updateShadowState(){
        if(sticker.getShadowAlign()==TextDrawer.SHADOWALIGN.NONE){
            noneAlignView.setSelected(true);
        }else{
            noneAlignView.setSelected(false);
        }
        colorSelect.setNoneSelect(noneAlignView.isSelected());
        colorSelect.invalidate();
        if(sticker.getRadiusShadow()==0.001F){
            blurToggleView.setSelected(false);
        }else{
            blurToggleView.setSelected(true);
        }
    }

    public void setBaseTextEditListener(AnimTextStyleView.AnimTextStyleListener styleListener) {
        this.styleListener=styleListener;
    }

    /**
     * Order matters: toggles are synced first, the slider listener is removed before setProgress,
     * and it is re-attached only after the slider and color picker are filled.
     */
    public void setTextSticker(final AnimTextSticker sticker) {
        this.sticker=sticker;
        updateShadowState();
        shadowSeekBar.setOnSeekBarChangeListener(null);
        // When the shadow is off the slider keeps its current position, so switching the shadow on
        // later reuses that step.
        if(sticker.getShadowAlign()!= TextDrawer.SHADOWALIGN.NONE)
        shadowSeekBar.setProgress(sticker.getShadowAlign().ordinal()-1);
        // If no preset equals the shadow color, the earlier selection is kept.
        for( int i=0;i<TextColorSelectView.COLORS.length;i++){
            if(sticker.getShadowColor()==Color.parseColor(TextColorSelectView.COLORS[i])){
                colorSelect.setSelectPos(i);
                break;
            }
        }
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(sticker!=null){
                    // Every slider move writes an alignment from index 1 upward, so the shadow
                    // layer is always set from the slider even if the shadow was off.
                    TextDrawer.SHADOWALIGN shadowalign=TextDrawer.SHADOWALIGN.values()[seekBar.getProgress()+1];
                    sticker.setPaintShadowLayer(shadowalign);
                }
                if(styleListener!=null) styleListener.onUpdateTextStyle();
                // Re-reads the sticker so the none and blur toggles match what was just written.
                updateShadowState();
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
