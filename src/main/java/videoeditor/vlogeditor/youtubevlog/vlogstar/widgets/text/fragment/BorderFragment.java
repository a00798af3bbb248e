/*
 * Fragment panel that turns on or off, and colors, the border of an AnimTextSticker. newInstance
 * injects the sticker, the style listener, an item position and a head-view listener; without a
 * sticker, the layout is inflated but left unwired. The none button flips the border, and a
 * palette pick turns the border on and sets its color. Each change is mirrored into the none
 * button, the palette's none mark and selectListener (under the given position), and listener is
 * asked to redraw the text.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import mobi.alriro.animtext.AnimTextSticker;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.AnimTextStyleView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text.ColorItemHeadView2;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.text.TextColorSelectView;

public class BorderFragment extends Fragment {

    private AnimTextStyleView.AnimTextStyleListener listener;
    private AnimTextSticker textSticker;
    private View noneButton;
    private ColorItemHeadView2.OnItemValumeChangeSelectListener selectListener;
    /**
     * Index passed back with every on/off state sent to selectListener.
     */
    private int position;
    private TextColorSelectView borderSelectView;

    public BorderFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmetn_text_border,container,false);

        // A fragment built through the no-argument constructor has no sticker, since only
        // newInstance sets it, so the controls are not wired at all.
        if (textSticker == null) {
            return view;
        }

        initView(view);

        return view;
    }

    private void initView(View view) {
        
        borderSelectView =  view.findViewById(R.id.view_border_select);

        noneButton =  view.findViewById(R.id.btn_text_border_none);
        // The none button reads as selected while the border is off. Each click inverts useBorder
        // and then resyncs every view from the sticker's new value, not from the click.
        noneButton.setOnClickListener(v -> {
            if (textSticker != null) {

                textSticker.setUseBorder(!textSticker.isUseBorder());
                noneButton.setSelected(!textSticker.isUseBorder());
                borderSelectView.setNoneSelect(!textSticker.isUseBorder());
                borderSelectView.invalidate();
                // selectListener is called without a null check, so newInstance must be given one.
                selectListener.onItemValumeChage(position,textSticker.isUseBorder());


            }
            if (listener != null) {
                listener.onUpdateTextStyle();
            }


        });

        // Preselects the palette entry whose parsed color equals the current border color; if
        // nothing matches, the palette keeps its default selection.
        for (int i = 0; i < TextColorSelectView.colorStrs.length; i++) {
            if (textSticker.getBorderColor() == Color.parseColor(TextColorSelectView.colorStrs[i])) {
                borderSelectView.setSelectPos(i);
                break;
            }
        }
        // Initial sync of the button, the palette's none mark and the head view from the sticker's
        // current border state, done before any listener is attached.
        noneButton.setSelected(!textSticker.isUseBorder());
        borderSelectView.setNoneSelect(!textSticker.isUseBorder());
        borderSelectView.invalidate();
        selectListener.onItemValumeChage(position,textSticker.isUseBorder());
        // Picking any color always turns the border on, even when it was off, before the color is
        // stored.
        borderSelectView.setListener(color -> {

            if (textSticker != null) {

                textSticker.setUseBorder(true);
                noneButton.setSelected(!textSticker.isUseBorder());
                borderSelectView.setNoneSelect(!textSticker.isUseBorder());
                borderSelectView.invalidate();
               textSticker.setBorderColor(color);

            }

            if (listener != null) {
                listener.onUpdateTextStyle();
            }

            selectListener.onItemValumeChage(position,textSticker.isUseBorder());
        });


    }



    /**
     * Fields are assigned directly instead of through arguments, so these values exist only on the
     * instance built here.
     */
    public static BorderFragment newInstance(AnimTextStyleView.AnimTextStyleListener listener,
                                             AnimTextSticker textSticker, int position, ColorItemHeadView2.OnItemValumeChangeSelectListener selectListener){
        BorderFragment orderFragment = new BorderFragment();
        orderFragment.listener = listener;
        orderFragment.textSticker = textSticker;
        orderFragment.position=position;
        orderFragment. selectListener=selectListener;
        return orderFragment;
    }

}
