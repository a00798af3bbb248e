/*
 * Shows an animated-text style panel in a FrameLayout and hands out its AnimTextSticker through a
 * getter. The two private helpers swap in a scale-hide or scale-show animation on a view, and they
 * do so only when VlogUApplication.isHighPhone is true. setListener calls the listener once and
 * does not keep it.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.resources.AnimTextRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class AnimTextStyleView extends FrameLayout {
    protected AnimTextStyleView() {
        super(null);
    }

    private AnimTextSticker sticker;

    /**
     * Does nothing on a null view or when isHighPhone is false. Otherwise clearAnimation drops any
     * running animation before the newly loaded one is attached.
     */
    private void setHideAnimToView(View view) {
        if (view != null && VlogUApplication.isHighPhone) {
            Animation scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_hide_anim);

            view.clearAnimation();
            view.setAnimation(scaleAnim);
        }
    }

    private void setShowAnimToView(View view) {
        if (view != null && VlogUApplication.isHighPhone) {
            Animation scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_show_anim);

            view.clearAnimation();
            view.setAnimation(scaleAnim);
        }
    }

    public AnimTextSticker getAnimTextSticker() {
        return sticker;
    }

    /**
     * Calls onUpdateTextStyle straight away and keeps no reference, so later events never reach
     * this listener.
     */
    public void setListener(AnimTextStyleListener listener) {
        listener.onUpdateTextStyle();
    }


    public static interface AnimTextStyleListener {
        public void onUpdateTextStyle();

        public void onClickAnimt(String s);

        public void onStartPreviewAnim(AnimTextSticker st, boolean bool, AnimTextRes res);
    }


}
