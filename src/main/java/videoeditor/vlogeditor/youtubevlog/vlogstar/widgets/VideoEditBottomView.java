/*
 * Bottom edit toolbar for one video clip: it inflates its layout, sizes the edit bar from the
 * screen width, and shows the clip's audio volume as a percent with a mute icon and label.
 * setNowVideoPart stores the clip that refreshShowVolume, setVolume and the volume button all
 * read, so it must come before any of them. The volume button reports taps to the
 * VideoEditListener. The overridden setOnClickListener gives one handler, which receives the
 * tapped view, to the other tool buttons.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import mobi.alriro.ffplayerlib.core.TimedPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class VideoEditBottomView extends FrameLayout {
    private TextView tvMusicVolume;
    private ImageView imgUnFade;
    private ImageView imgMusicMute;
    private TextView tvMute;
    private View btnVolume;
    /**
     * Set by setNowVideoPart; refreshShowVolume and setVolume dereference it, so they must not run
     * before it is set.
     */
    private VideoPart videoPart;
    /**
     * Must be set before the volume button is tapped, since the click handler calls it directly.
     */
    private VideoEditListener listener;

    public VideoEditBottomView(Context context) {
        super(context);
        iniView();
    }

    public VideoEditBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Called by both constructors; the layout is attached to this view, so the findViewById calls
     * below search its inflated children.
     */
    private void iniView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_video_edit, this, true);
        btnVolume = findViewById(R.id.btn_music_volume);
        tvMusicVolume = findViewById(R.id.text_music_volume);
        tvMute = findViewById(R.id.txt_edit_mute);
        imgMusicMute = findViewById(R.id.img_music_mute);
        imgUnFade = findViewById(R.id.img_unfade);

        // setTextFace casts each result to TextView, so every id listed here must name a TextView
        // in the inflated layout.
        setTextFace(R.id.txt_edit_mute,R.id.tv_music_volume,R.id.txt_edit_rotate,R.id.txt_edit_speed,R.id.txt_edit_copy,R.id.txt_edit_reverse,R.id.txt_edit_flip,R.id.txt_edit_mirror,R.id.txt_edit_move,R.id.txt_edit_filter);

        // Bar width is (a - b) / 5.5 * 7, with a = DensityUtil.getScreenWidth and b = DensityUtil.dip2px(..., 50). With a = 1080 and
        // b = 150, 930 / 5.5 * 7 = 1183, which is wider than a, so the else branch keeps 1183 with
        // minimum width 1080. With a = 600 and b = 150 the result is 572, below a, so the bar
        // becomes 450.
        int popViewWidth = (int) ((DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 50)) / 5.5f * 7);
        int ScreenWidth = DensityUtil.getScreenWidth(getContext());

        View editLayout = findViewById(R.id.edit_bar_layout);
        // Both branches give the same width and a MATCH_PARENT height; in this branch the minimum
        // width also equals that width.
        if (ScreenWidth > popViewWidth) {
            popViewWidth = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 50);
            editLayout.setLayoutParams(new FrameLayout.LayoutParams(popViewWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            editLayout.setMinimumWidth(popViewWidth);
        } else {
            editLayout.setLayoutParams(new FrameLayout.LayoutParams(popViewWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            editLayout.setMinimumWidth(ScreenWidth);
        }
       // Passes the listener whatever clip setNowVideoPart last stored.
       btnVolume.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               listener.showAudioVolume(videoPart);
           }
       });


    }

    /**
     * Rounds the factor to a whole percent, so 0.756 shows 76 and 0.004 shows 0; only a rounded 0
     * counts as muted, and then the label offers unmute, otherwise mute.
     */
    public void refreshShowVolume() {
        int volume = (int) Math.round(videoPart.getAudioVolume() * 100.0);
        tvMusicVolume.setText(String.valueOf(volume));

        if (volume > 0){
            imgMusicMute.setImageResource(R.mipmap.img_top_mute);
            tvMute.setText(R.string.mute);
        }else {
            imgMusicMute.setImageResource(R.mipmap.img_top_mute_pressed);
            tvMute.setText(R.string.unmute);
        }
    }

    public void setMove( boolean isAnim ){
        findViewById(R.id.btn_move).setVisibility( isAnim ? VISIBLE : GONE);
    }

    /**
     * Redraws right away so the labels show this clip's volume, not the previous clip's.
     */
    public void setNowVideoPart(VideoPart videoPart) {
        this.videoPart = videoPart;
        refreshShowVolume();
    }


    /**
     * The same listener goes to this view and to ten tool buttons; the volume button keeps its own
     * listener from iniView.
     */
    @Override
    public void setOnClickListener( @Nullable OnClickListener onClickListener ){
        super.setOnClickListener(onClickListener);
        findViewById(R.id.btn_hide).setOnClickListener(onClickListener);
        findViewById(R.id.btn_copy).setOnClickListener(onClickListener);
        findViewById(R.id.btn_speed).setOnClickListener(onClickListener);
        findViewById(R.id.btn_rotate).setOnClickListener(onClickListener);
        findViewById(R.id.btn_flip).setOnClickListener(onClickListener);
        findViewById(R.id.btn_mirror).setOnClickListener(onClickListener);
        findViewById(R.id.btn_reversed).setOnClickListener(onClickListener);
        findViewById(R.id.btn_mute).setOnClickListener(onClickListener);
        findViewById(R.id.btn_filter).setOnClickListener(onClickListener);
        findViewById(R.id.btn_move).setOnClickListener(onClickListener);
    }

    public void setTextFace( int ... resId ){
        for(int i = 0 ; i< resId.length ;i++){
            ((TextView)findViewById(resId[i])).setTypeface(VlogUApplication.TextFont);
        }
    }

    public void setVideoEditListener( VideoEditListener listener){
        this.listener = listener;
    }

    /**
     * Stores percent / 100, so 50 becomes 0.5, with no clamping here, then redraws the labels.
     */
    public void setVolume(int percent) {
        videoPart.setAudioVolume(percent / 100.0f);
        refreshShowVolume();
    }

    public interface VideoEditListener{
        void showAudioVolume(TimedPart videoPart);
        void onAudioProgressChange();
    }
}
