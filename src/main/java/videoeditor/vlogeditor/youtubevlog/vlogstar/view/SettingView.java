/*
 * Panel for a text sticker with two tabs, alignment and shadow, which switch between two frame
 * layouts and restyle their buttons, labels and icons. Taps on the left, centre and right
 * alignment images, and position changes on a ShadowSeekBar, become TextDrawer enum values passed
 * to one SettingListener. iniSettingState goes the other way: it reads a sticker's alignment and
 * shadow and moves the selection markers to match. Seek bar positions 0 to 9 and the shadow enum
 * are paired by two switch tables that must keep the same order.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentalix.onlinemusic.R;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.widgets.ShadowSeekBar;
import mobi.alriro.lib.instatextview.text.TextDrawer;

import utils.DensityUtil;

public class SettingView extends FrameLayout {
    private View btnAlignment;
    private View btnShadow;
    private ImageView imgAlignment;
    private ImageView imgShadow;

    private ShadowSeekBar bar;
    private FrameLayout fl_alignment;
    private FrameLayout fl_shadow;
    private ImageView imgLeft;
    private ImageView imgCenter;
    private ImageView imgRight;
    private TextView txt_setting_alignment;
    private TextView txt_setting_shadow;
    /**
     * May be null; every handler checks it, so taps still move the on-screen selection but no
     * callback is made.
     */
    private SettingListener listener;
    private Handler handler=new Handler();
    public SettingView(@NonNull Context context) {
        super(context);
        iniView();
    }
    public void setListener(SettingListener listenerIn) {
        this.listener = listenerIn;
    }
    /**
     * The constructor calls this once, and the selection set near the end (alignment tab and left
     * alignment) holds until the user or iniSettingState changes it.
     */
    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2131558973, this, true);
        btnAlignment = findViewById(R.id.btn_setting_alignment);
        btnShadow = findViewById(R.id.btn_setting_shadow);
        imgAlignment = findViewById(R.id.img_setting_alignment);
        imgShadow = findViewById(R.id.img_setting_shadow);
        // These are the same two icons the alignment tab sets when tapped, which matches the
        // alignment tab being selected by default below.
        imgAlignment.setImageResource(2131755730);
        imgShadow.setImageResource(2131755779);
        bar= findViewById(com.fentalix.giphy.R.id.shadow_seek_bar);
        fl_alignment = findViewById(R.id.fl_alignment);
        fl_shadow = findViewById(com.fentalix.giphy.R.id.fl_shadow);
        imgLeft = findViewById(com.fentalix.giphy.R.id.alignment_left_img);
        imgCenter =findViewById(com.fentalix.giphy.R.id.alignment_centre_img);
        imgRight = findViewById(com.fentalix.giphy.R.id.alignment_right_img);

        txt_setting_alignment=findViewById(R.id.txt_setting_alignment);
        txt_setting_shadow=findViewById(R.id.txt_setting_shadow);
        // hide the labels on narrow screens
        if (DensityUtil.getScreenWidth(getContext())<540){
            txt_setting_alignment.setVisibility(GONE);
            txt_setting_shadow.setVisibility(GONE);
        }


        // Shadow tab shows the shadow frame, hides the alignment frame and swaps label colours and
        // icons so the shadow button reads as active; the alignment handler below does the exact
        // reverse.
        btnShadow.setOnClickListener(v -> {
            fl_shadow.setVisibility(VISIBLE);
            fl_alignment.setVisibility(GONE);
            btnAlignment.setSelected(false);
            btnShadow.setSelected(true);

            txt_setting_alignment.setTextColor(Color.parseColor("#FF999999"));
            txt_setting_shadow.setTextColor(Color.parseColor("#FFeeeeee"));

            imgAlignment.setImageResource(2131755731);
            imgShadow.setImageResource(2131755778);
        });
        btnAlignment.setOnClickListener(v -> {
            fl_shadow.setVisibility(GONE);
            fl_alignment.setVisibility(VISIBLE);
            btnAlignment.setSelected(true);
            btnShadow.setSelected(false);

            txt_setting_alignment.setTextColor(Color.parseColor("#FFeeeeee"));
            txt_setting_shadow.setTextColor(Color.parseColor("#FF999999"));

            imgAlignment.setImageResource(2131755730);
            imgShadow.setImageResource(2131755779);

        });
        // Each alignment image first moves the single selection marker to itself, then reports its
        // enum value; the marker moves even with no listener set.
        imgLeft.setOnClickListener(v -> {
            showTextAlignButton(imgLeft);
            if (listener != null) {
                listener.onTextAlign(TextDrawer.TEXTALIGN.LEFT);
            }
        });
        imgRight.setOnClickListener(v -> {
            showTextAlignButton(imgRight);
            if (listener != null) {
                listener.onTextAlign(TextDrawer.TEXTALIGN.RIGHT);
            }
        });
        imgCenter.setOnClickListener(v -> {
            showTextAlignButton(imgCenter);
            if (listener != null) {
                listener.onTextAlign(TextDrawer.TEXTALIGN.CENTER);
            }
        });
        // Starting selection; iniSettingState may later move the alignment marker.
        btnAlignment.setSelected(true);
        imgLeft.setSelected(true);
        // Positions map in a fixed order: NONE, CENTER, then clockwise from TOP round to LEFT_TOP,
        // so position 5 reports RIGHT_BOTTOM. Positions outside 0 to 9 match no case and report
        // nothing. iniSettingState holds the inverse table, so a change here needs the same change
        // there.
        bar.setListener(position -> {
            if (listener == null) {
                return;
            }
            switch (position) {
                case 0:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.NONE);
                    break;
                case 1:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.CENTER);
                    break;
                case 2:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.TOP);
                    break;
                case 3:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.RIGHT_TOP);
                    break;
                case 4:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.RIGHT);
                    break;
                case 5:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.RIGHT_BOTTOM);
                    break;
                case 6:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.BOTTOM);
                    break;
                case 7:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.LEFT_BOTTOM);
                    break;
                case 8:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.LEFT);
                    break;
                case 9:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.LEFT_TOP);
                    break;
            }
        });
    }

    /**
     * All three images are cleared before the given one is selected, so at most one shows as
     * selected; this only changes selection state and never calls the listener.
     */
    private void showTextAlignButton(View view){
        imgLeft.setSelected(false);
        imgCenter.setSelected(false);
        imgRight.setSelected(false);
        view.setSelected(true);
    }

    /**
     * An alignment other than LEFT, RIGHT or CENTER hits the default case and leaves the marker
     * where it was.
     */
    public void iniSettingState(AnimTextSticker sticker){
        TextDrawer.TEXTALIGN align = sticker.getTextAlign();
        switch (align) {
            case LEFT:
                showTextAlignButton(imgLeft);
                break;
            case RIGHT:
                showTextAlignButton(imgRight);
                break;
            case CENTER:
                showTextAlignButton(imgCenter);
                break;
            default:
                break;
        }
        // Inverse of the seek bar table in iniView, so RIGHT_BOTTOM gives 5; a shadow value not
        // listed keeps id at 0, the NONE position.
        int id = 0;
        switch (sticker.getShadowAlign()) {
            case NONE:
                id = 0;
                break;
            case CENTER:
                id = 1;
                break;
            case TOP:
                id = 2;
                break;
            case RIGHT_TOP:
                id = 3;
                break;
            case RIGHT:
                id = 4;
                break;
            case RIGHT_BOTTOM:
                id = 5;
                break;
            case BOTTOM:
                id = 6;
                break;
            case LEFT_BOTTOM:
                id = 7;
                break;
            case LEFT:
                id = 8;
                break;
            case LEFT_TOP:
                id = 9;
                break;

        }
        bar.setNowPosition(id);
    }
    /**
     * Delegates to the seek bar's own loadImage.
     */
    public void loadImage(){
        bar.loadImage();
    }
    public interface SettingListener {
        void onTextAlign(TextDrawer.TEXTALIGN align);

        void onShadowAlign(TextDrawer.SHADOWALIGN align);
    }
}
