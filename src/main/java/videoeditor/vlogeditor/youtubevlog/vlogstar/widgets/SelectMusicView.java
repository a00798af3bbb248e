/*
 * A panel listing the music sources, inflated into this view. On phones not marked low-end, the
 * inner layout slides in with an animation. It leaves through setCloseAnim, which removes this
 * whole view from its parent once the hide animation ends. Low-end phones skip both animations. A
 * single click listener is shared by the source buttons, the back image and the background, and
 * the caller tells them apart by view id.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * 选择音乐页面
 */
public class SelectMusicView extends FrameLayout {
    private View layout;
    public SelectMusicView(@NonNull Context context) {
        this(context, null);
    }

    public SelectMusicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectMusicView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes layout_1 a child here. The slide animations and removeThis
        // on normal phones act on that child.
        layoutInflater.inflate(R.layout.layout_select_music, this, true);
        layout=findViewById(R.id.layout_1);

        if(!VlogUApplication.isLowPhone){
            Animation animation= AnimationUtils.loadAnimation(getContext(),R.anim.up_show_anim);
            layout.setAnimation(animation);
        }

        setTextFace(R.id.txt_music_add,R.id.tv_music_effect,R.id.tv_music_local,R.id.tv_music_recording,R.id.tv_music_extract);

    }
    /**
     * On normal phones only the inner layout is removed, so this view stays attached but empty. On
     * low-end phones this view leaves its parent, which must be a ViewGroup.
     */
    public void removeThis(){
      if(!VlogUApplication.isLowPhone){
          this.removeView(layout);
      }else{
          ((ViewGroup) getParent()).removeView(this);
      }
    }

    public void setCloseAnim(){
        layout.clearAnimation();
        Animation animation= AnimationUtils.loadAnimation(getContext(),R.anim.hide_down_anim);
        layout.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Handler handler = new Handler();
                // Posting moves the removal out of the animation callback, which runs during
                // drawing. The parent must still be a ViewGroup when the posted task runs.
                handler.post(() -> ((ViewGroup) getParent()).removeView(SelectMusicView.this));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        findViewById(R.id.btn_music_local).setOnClickListener(l);
        findViewById(R.id.btn_music_add).setOnClickListener(l);
        findViewById(R.id.btn_music_effect).setOnClickListener(l);
        findViewById(R.id.btn_music_recording).setOnClickListener(l);
        findViewById(R.id.btn_music_extract).setOnClickListener(l);
        findViewById(R.id.img_back).setOnClickListener(l);
        findViewById(R.id.layout_select_music).setOnClickListener(l);
    }

    /**
     * Each id must name a TextView in the inflated layout. An id that is not found returns null,
     * and setTypeface then throws.
     */
    public void setTextFace(int... ids) {
        for (int i = 0; i < ids.length; i++) {
            TextView textView= findViewById(ids[i]);
            textView.setTypeface(VlogUApplication.TextFont);
        }
    }
}
