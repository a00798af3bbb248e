/*
 * Fragment panel that edits an AnimTextSticker's text shadow: on or off, color, direction, and a
 * toggle for a soft radius. The direction bar's progress p selects SHADOWALIGN.values()[p + 1],
 * skipping index 0, and reading a direction back subtracts one from its ordinal. SHADOWALIGN.NONE
 * means the shadow is off. A shadow radius of exactly 0.001f means the light effect is off.
 * updateButtons rebuilds the none button, the palette's none mark, the head-view state and the
 * light button from the sticker, and each control calls it or sets the same state itself before
 * asking listener to redraw.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text.fragment;

import android.graphics.Color;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.lib.instatextview.text.TextDrawer.SHADOWALIGN;
import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AnimTextStyleView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text.ColorItemHeadView2;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text.TextColorSelectView;

public class ShadowFragment extends Fragment{

    private View lightButton;
    private View noneButton;
    private AnimTextStyleView.AnimTextStyleListener listener;
    private AnimTextSticker textSticker;
    private TextColorSelectView colorSelectView;
    private SeekBar directionBar;
    private LinearLayout dotLayout;
    private ColorItemHeadView2.OnItemValumeChangeSelectListener selectListener;
    /**
     * Index passed back with every on/off state sent to selectListener.
     */
    private int position;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_color_item_shadow,container,false);

        // Without a sticker, which only newInstance supplies, the layout is returned unwired.
        if (textSticker == null) {
            return view;
        }

        initView(view);

        return view;
    }

    private void initView(View view){
        colorSelectView =  view.findViewById(R.id.view_color_select);
        directionBar =  view.findViewById(R.id.shadow_direction_bar);
        noneButton =  view.findViewById(R.id.btn_text_shadow_none);
        lightButton =  view.findViewById(R.id.btn_text_shadow_light);
        dotLayout =  view.findViewById(R.id.shadow_dot_ll);

        TextView shadowDirectionTv = view.findViewById(R.id.txt_shadow_direction);
        shadowDirectionTv.setTypeface(VlogUApplication.ThemeFont);

        noneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the shadow on restores the direction currently shown on the bar rather
                // than a fixed one; for example, progress 2 applies values()[3].
                if (textSticker.getShadowAlign() == SHADOWALIGN.NONE) {
                    textSticker.setPaintShadowLayer(SHADOWALIGN.values()[directionBar.getProgress() + 1]);
                    noneButton.setSelected(true);
                } else {
                    textSticker.setPaintShadowLayer(SHADOWALIGN.NONE);
                    noneButton.setSelected(false);
                }
                colorSelectView.setNoneSelect(!noneButton.isSelected());
                colorSelectView.invalidate();
                selectListener.onItemValumeChage(position, noneButton.isSelected());
                if (listener != null) {
                    listener.onUpdateTextStyle();
                }

            }
        });
        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exact float match works for values this panel set, because the off state is
                // written here as the same literal 0.001f. Turning the effect on sets a 2 dp
                // radius in pixels.
                if (textSticker.getRadiusShadow() == 0.001f) {
                    textSticker.setRadiusShadow(DensityUtil.dip2px(getContext(), 2.0F));
                    lightButton.setSelected(true);
                } else {
                    textSticker.setRadiusShadow(0.001f);
                    lightButton.setSelected(false);
                }

                if (listener != null) {
                    listener.onUpdateTextStyle();
                }

            }
        });
        colorSelectView.setListener(color -> {
            if (textSticker != null) {
                textSticker.setShadowColor(color);
            }
            // Picking a color while the shadow is off also turns it on, using the bar's direction,
            // so the new color is visible at once.
            if (textSticker.getShadowAlign() == SHADOWALIGN.NONE) {
                textSticker.setPaintShadowLayer(SHADOWALIGN.values()[directionBar.getProgress() + 1]);
            }

            updateButtons();
            if (listener != null) {
                listener.onUpdateTextStyle();
            }
        });

        // Dots are built before the bar is positioned; addDot reads only the bar's max, not its
        // progress.
        addDot();
        updateButtons();
        // NONE has no bar position, so the bar keeps its layout default while the shadow is off.
        // This runs before the listener is attached, so it does not write back to the sticker.
        if (textSticker.getShadowAlign() != SHADOWALIGN.NONE) {
            directionBar.setProgress(textSticker.getShadowAlign().ordinal() - 1);
        }
        for (int i = 0; i < TextColorSelectView.colorStrs.length; i++) {
            if (textSticker.getShadowColor() == Color.parseColor(TextColorSelectView.colorStrs[i])) {
                colorSelectView.setSelectPos(i);
                break;
            }
        }
        // Every progress change reported after this point turns the shadow on with the new
        // direction, so moving the bar while the shadow is off turns it on.
        directionBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (textSticker != null) {
                    SHADOWALIGN shadowAlign = SHADOWALIGN.values()[seekBar.getProgress() + 1];
                    textSticker.setPaintShadowLayer(shadowAlign);
                }
                if (listener != null) {
                    listener.onUpdateTextStyle();
                }
                updateButtons();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void addDot() {
        // One dot per bar stop, from 0 through max inclusive, each with an equal weight so that
        // they spread evenly; for example, a max of 4 gives 5 dots.
        for (int i = 0; i <= directionBar.getMax(); i++) {
            FrameLayout layout = new FrameLayout(getContext());
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.shape_seekbar_font_size_dot);
            // Each dot is a 4 dp square centred in its own equally weighted cell.
            int dot = DensityUtil.dip2px(getContext(), 4.0F);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dot, dot);
            params.gravity = Gravity.CENTER;
            layout.addView(imageView, params);
            LinearLayout.LayoutParams parent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            parent.weight = 1;
            dotLayout.addView(layout, parent);
        }
    }

    /**
     * Here "selected" on the none button means the shadow is on. The state is reported to
     * selectListener on every call, including the initial sync in initView.
     */
    private void updateButtons() {

        if (textSticker.getShadowAlign() == SHADOWALIGN.NONE) {
            noneButton.setSelected(false);
            selectListener.onItemValumeChage(position, false);

        } else {
            noneButton.setSelected(true);
            selectListener.onItemValumeChage(position, true);
        }

        colorSelectView.setNoneSelect(!noneButton.isSelected());
        colorSelectView.invalidate();


        // The light button reflects whether the radius differs from the 0.001f off value.
        if (textSticker.getRadiusShadow() == 0.001f) {
            lightButton.setSelected(false);
        } else {
            lightButton.setSelected(true);
        }
    }

    /**
     * Fields are set directly on the new instance, so the sticker and listeners exist only on
     * fragments built through this method.
     */
    public static ShadowFragment newInstance(AnimTextStyleView.AnimTextStyleListener listener,
                                             AnimTextSticker textSticker, int position, ColorItemHeadView2.OnItemValumeChangeSelectListener selectListener){
        ShadowFragment shadowFragment = new ShadowFragment();
        shadowFragment.listener = listener;
        shadowFragment.textSticker = textSticker;
        shadowFragment.position=position;
        shadowFragment. selectListener=selectListener;
        return shadowFragment;
    }

}
