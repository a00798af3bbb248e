/*
 * Fragment panel that edits the background box behind an AnimTextSticker's text: its color, its
 * opacity and its corner radius. newInstance injects the sticker and listeners, and onCreateView
 * wires the controls only when a sticker is present. A background color of Color.TRANSPARENT means
 * no background; updateNoneButton derives the none button, the palette's none mark and the
 * head-view state from that single value. Each control writes to the sticker first, then asks
 * listener to redraw and refreshes the number labels.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import mobi.alriro.animtext.AnimTextSticker;
import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AnimTextStyleView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text.ColorItemHeadView2;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text.TextColorSelectView;

public class LabelFragment extends Fragment {

    private AnimTextStyleView.AnimTextStyleListener listener;
    private AnimTextSticker textSticker;
    private TextColorSelectView colorSelectView;
    private View noneButton;
    private SeekBar seekBar;
    private SeekBar seekRoundBar;
    private TextView radiusText;
    private TextView opacityText;
    private ColorItemHeadView2.OnItemValumeChangeSelectListener selectListener;
    private int position;

    public LabelFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_color_item_bg,container,false);

        if (textSticker == null) {
            return view;
        }

        initView(view);

        return view;
    }

    private void initView(View view) {
        seekBar =  view.findViewById(R.id.text_bg_alpha_bar);
        seekRoundBar =  view.findViewById(R.id.text_bg_round_bar);

        TextView range = view.findViewById(R.id.txt_bg_alpha_size);
        // The same range variable is reused for both static labels so each one gets the theme
        // font.
        range.setTypeface(VlogUApplication.ThemeFont);

        range = view.findViewById(R.id.txt_bg_round_size);
        range.setTypeface(VlogUApplication.ThemeFont);
        radiusText =  view.findViewById(R.id.txt_bg_round_number);
        opacityText =  view.findViewById(R.id.txt_bg_alpha_number);
        radiusText.setTypeface(VlogUApplication.ThemeFont);
        opacityText.setTypeface(VlogUApplication.ThemeFont);

      
        colorSelectView =  view.findViewById(R.id.view_color_select);
       
        

        // Default highlight, which the loop below replaces when the current background color is in
        // the palette.
        colorSelectView.setSelectPos(9);
        noneButton =  view.findViewById(R.id.btn_text_bg_none);
        noneButton.setOnClickListener(v -> {
            if (textSticker != null) {
                // Comparing with 0 is the same test as Color.TRANSPARENT. Turning the background
                // on restores the palette's current color, and turning it off stores transparent,
                // so the opacity and radius settings survive the toggle.
                if (textSticker.getBgColor() == 0) {
                    textSticker.setBgColor(colorSelectView.getNowColor());
                } else {
                    textSticker.setBgColor(Color.TRANSPARENT);
                }
              
                updateNoneButton();
            }
            if (listener != null) {
                listener.onUpdateTextStyle();
            }
        });
        // Picking a color also turns the background on, because any palette color other than
        // transparent makes updateNoneButton report it as shown.
        colorSelectView.setListener(color -> {
            if (textSticker != null) {
                textSticker.setBgColor(color);
            }
            updateNoneButton();
            if (listener != null) {
                listener.onUpdateTextStyle();
            }
        });
        for (int i = 0; i < TextColorSelectView.colorStrs.length; i++) {
            if (textSticker.getBgColor() == Color.parseColor(TextColorSelectView.colorStrs[i])) {
                colorSelectView.setSelectPos(i);
                break;
            }
        }
        colorSelectView.setNoneSelect(textSticker.getBgColor() == Color.TRANSPARENT);
       
        updateNoneButton();

        // The sticker's alpha goes into the bar unchanged; updateText treats it as a 0–255 value.
        seekBar.setProgress(textSticker.getBgAlpha());
        // The radius goes through DensityUtil.px2dip for the bar and back through DensityUtil.dip2px when the bar moves.
        // These two conversions must stay paired.
        seekRoundBar.setProgress(DensityUtil.px2dip(getContext(),textSticker.getBgRound()));
        updateText();

        // The listeners are attached only after the initial setProgress calls, so loading the
        // sticker's values does not write them back or trigger a redraw.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seekBar parameter hides the field but is the same bar, so this stores the
                // raw progress as the background alpha.
                textSticker.setBgAlpha(seekBar.getProgress());
                if (listener != null) {
                    listener.onUpdateTextStyle();
                }

                updateText();


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekRoundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar works in dp and the sticker stores pixels, so the progress is converted
                // back with dip2px, the inverse of the px2dip used when loading.
                textSticker.setBgRound(DensityUtil.dip2px(getContext(), seekBar.getProgress()));
                if (listener != null) {
                    listener.onUpdateTextStyle();
                }

                updateText();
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
     * Like the other panels, the state lives only on this instance, so the sticker and listeners
     * must be passed here rather than set later.
     */
    public static LabelFragment newInstance(AnimTextStyleView.AnimTextStyleListener listener,
                                            AnimTextSticker textSticker, int position, ColorItemHeadView2.OnItemValumeChangeSelectListener selectListener){
        LabelFragment roundFragment = new LabelFragment();
        roundFragment.listener = listener;
        roundFragment.textSticker = textSticker;
        roundFragment.position=position;
        roundFragment. selectListener=selectListener;

        return roundFragment;
    }

    /**
     * Here "selected" means a background is shown, that is, its color is not transparent. The
     * palette's none mark is the opposite, and selectListener receives whether a background is on.
     */
    private void updateNoneButton() {
        if (textSticker.getBgColor() == Color.TRANSPARENT) {
            noneButton.setSelected(false);
        } else {
            noneButton.setSelected(true);
        }
        colorSelectView.setNoneSelect(!noneButton.isSelected());
        selectListener.onItemValumeChage(position,noneButton.isSelected());
        colorSelectView.invalidate();
    }

    private void updateText() {
        // Protects against calls made before initView has found the bars.
        if (seekBar == null || seekRoundBar == null) {
            return;
        }
        radiusText.setText(seekRoundBar.getProgress() + "");
        // The alpha is shown as a percentage of 255; for example, progress 128 gives 128 / 255 ≈
        // 0.502, which rounds to 50%, and 255 gives 100%.
        opacityText.setText(Math.round((seekBar.getProgress() / 255f) * 100) + "%");
    }
}
