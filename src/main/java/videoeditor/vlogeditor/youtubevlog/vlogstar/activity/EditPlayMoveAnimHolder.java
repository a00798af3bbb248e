/*
 * Animates how the edit screen splits space between the tracks view and the video player, over 230
 * ms with decelerating ValueAnimators that are stepped by hand rather than started. Each method
 * reads start sizes from the current layout and builds its animators. It then hands a Runnable to
 * materialTracksView.runInMainAndRepaint. On each run the Runnable measures elapsed wall-clock
 * time, seeks every animator to it, writes the values into layout params, and passes itself back
 * until 230 ms is reached. One busy flag is shared by all three animations, so only one runs at a
 * time and calls made meanwhile are dropped, not queued.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;

public class EditPlayMoveAnimHolder {

    private Context context;
    private VlogUTracksView materialTracksView;
    private VideoPlayViewX playView;
    private RelativeLayout rootLayout;

    /**
     * Set when an animation starts and cleared only in the run that reaches 230 ms. While it is
     * true, every animation method returns at once.
     */
    private boolean isHeightAnimPlaying;

    public EditPlayMoveAnimHolder(Context context, VlogUTracksView materialTracksView,
                                  VideoPlayViewX playView, RelativeLayout rootLayout) {
        this.context = context;
        this.materialTracksView = materialTracksView;
        this.playView = playView;
        this.rootLayout = rootLayout;
    }
    /**
     * Moves the tracks/player boundary by the play_move_anim_step dimension. With updatePlaySize
     * the player is resized on each step as well; otherwise only the tracks height and the
     * player's top margin are written.
     */
    public void animTrackHeight(final boolean up, final boolean updatePlaySize) {
        if (isHeightAnimPlaying) {
            return;
        }
        isHeightAnimPlaying = true;

        final int offset = (int) Math.floor(context.getResources().getDimension(R.dimen.play_move_anim_step));
        RelativeLayout.LayoutParams layoutParamsV = (RelativeLayout.LayoutParams) materialTracksView.getLayoutParams();
        int playBar_TopMargin;
        // Start values are the tracks params height and the player's measured height. For example,
        // tracks 400 px, player 800 px, step 60 px and up gives tracks 400→460 and player 800→740.
        int defaultheight = layoutParamsV.height;
        int order = defaultheight;
        int playBarMargin = playView.getHeight();
        int playBarMargin_Order = playBarMargin;
        int playBarTopMargin_Order = (int) context.getResources().getDimension(R.dimen.edit_play_bar_top_margin);

        // Re-anchors the player above rcyc_tools at full height before stepping. The start height
        // was already read from getHeight, so the animation begins at the size currently on
        // screen.
        if(updatePlaySize) {
            RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams) playView.getLayoutParams();
            playParams.addRule(RelativeLayout.ABOVE, R.id.rcyc_tools);
            playParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if(playView != null) playView.setLayoutParams(playParams);
            rootLayout.requestLayout();
        }

        playBar_TopMargin = (int)context.getResources().getDimension(R.dimen.edit_play_bar_top_margin);

        // moving up grows the tracks and shrinks the player, moving down does the reverse
        if (up) {
            defaultheight = defaultheight + offset;
            playBarMargin = playBarMargin - offset;
            playBar_TopMargin = (int)context.getResources().getDimension(R.dimen.edit_play_bar_top_margin);
            playBarTopMargin_Order = (int)context.getResources().getDimension(R.dimen.edit_play_bar_top_margin);
        } else {
            defaultheight = defaultheight - offset;
            playBarMargin = playBarMargin + offset;
        }
        ValueAnimator heightA = ValueAnimator.ofInt(order, defaultheight);
        heightA.setInterpolator(new DecelerateInterpolator());
        heightA.setDuration(230L);

        ValueAnimator playBarHeightA = ValueAnimator.ofInt(playBarMargin_Order, playBarMargin);
        playBarHeightA.setInterpolator(new DecelerateInterpolator());
        playBarHeightA.setDuration(230L);

        // Both ends of this animator are the edit_play_bar_top_margin dimension in either branch,
        // so each step reapplies the same top margin.
        ValueAnimator playBarMarginA = ValueAnimator.ofInt(playBarTopMargin_Order, playBar_TopMargin);
        playBarMarginA.setInterpolator(new DecelerateInterpolator());
        playBarMarginA.setDuration(230L);

        // The animators are never started. This Runnable seeks them by elapsed time on each run
        // and passes itself back to runInMainAndRepaint until 230 ms have passed.
        materialTracksView.runInMainAndRepaint(new Runnable() {
            long startTime = -1;

            @Override
            public void run() {
                // The start time is taken on the first run rather than when the Runnable is
                // created, so any delay before that run does not shorten the animation.
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }
                long nowTime = System.currentTimeMillis();
                // Elapsed time is clamped so the last run seeks exactly to the end values. For
                // example, a run at 251 ms elapsed seeks to 230, applies the final sizes and takes
                // the else branch.
                double duration = Math.min(230L, nowTime - startTime);
                heightA.setCurrentPlayTime((long) duration);
                playBarHeightA.setCurrentPlayTime((long) duration);
                playBarMarginA.setCurrentPlayTime((long) duration);

                if (playView != null) {
                    playView.setTopMargin((int) playBarMarginA.getAnimatedValue());
                }

                // Mutates the tracks view's own params object in place; the root requestLayout
                // below makes the new height take effect.
                layoutParamsV.height = (int) heightA.getAnimatedValue();

                if(updatePlaySize) {
                    if(playView != null)
                        playView.resetPlayViewSize(playView.getWidth(), (int)playBarHeightA.getAnimatedValue());
                }
                rootLayout.requestLayout();

                if (duration < 230) {
                    if (materialTracksView != null) materialTracksView.runInMainAndRepaint(this);
                } else {
                    isHeightAnimPlaying = false;
                }
            }
        });
    }

    /**
     * Animates the player height by offset pixels: isUp shrinks it, otherwise it grows.
     * endRunnable runs after the final step.
     */
    public void animVideoPlayHeight(final boolean isUp, final int offset, final Runnable endRunnable) {
        if (isHeightAnimPlaying || playView == null) {
            return;
        }
        isHeightAnimPlaying = true;

        RelativeLayout.LayoutParams layoutParamsVP = (RelativeLayout.LayoutParams) playView.getLayoutParams();
        // Drops the ABOVE anchor and pins the height to measured pixels so the height can be
        // stepped as a number. For example, measured 900 px, offset 120 and isUp animates 900→780.
        layoutParamsVP.removeRule(RelativeLayout.ABOVE);
        layoutParamsVP.height = playView.getHeight();
        if(playView != null)  playView.setLayoutParams(layoutParamsVP);

        int playBar_TopMargin;
        int defaultheight = layoutParamsVP.height;
        int order = defaultheight;
        int playBarMargin = playView.getHeight();
        int playBarMargin_Order = playBarMargin;
        int playBarTopMargin_Order = (int) context.getResources().getDimension(R.dimen.edit_play_bar_top_margin);

        playBar_TopMargin = (int)context.getResources().getDimension(R.dimen.edit_play_bar_top_margin);
        if (isUp) {
            defaultheight = defaultheight - offset;
            playBarMargin = playBarMargin - offset;
            playBar_TopMargin = (int)context.getResources().getDimension(R.dimen.edit_play_bar_top_margin);
            playBarTopMargin_Order = (int)context.getResources().getDimension(R.dimen.edit_play_bar_top_margin);
        } else {
            defaultheight = defaultheight + offset;
            playBarMargin = playBarMargin + offset;
        }

        ValueAnimator heightA = ValueAnimator.ofInt(order, defaultheight);
        heightA.setInterpolator(new DecelerateInterpolator());
        heightA.setDuration(230L);

        ValueAnimator playBarHeightA = ValueAnimator.ofInt(playBarMargin_Order, playBarMargin);
        playBarHeightA.setInterpolator(new DecelerateInterpolator());
        playBarHeightA.setDuration(230L);

        ValueAnimator playBarMarginA = ValueAnimator.ofInt(playBarTopMargin_Order, playBar_TopMargin);
        playBarMarginA.setInterpolator(new DecelerateInterpolator());
        playBarMarginA.setDuration(230L);

        materialTracksView.runInMainAndRepaint(new Runnable() {
            long startTime = -1;

            @Override
            public void run() {
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }
                long nowTime = System.currentTimeMillis();
                double duration = Math.min(230L, nowTime - startTime);
                heightA.setCurrentPlayTime((long) duration);
                playBarHeightA.setCurrentPlayTime((long) duration);
                playBarMarginA.setCurrentPlayTime((long) duration);

                if (playView != null)
                    playView.setTopMargin((int) playBarMarginA.getAnimatedValue());
                layoutParamsVP.height = (int) heightA.getAnimatedValue();
                if(playView != null) playView.setLayoutParams(layoutParamsVP);

                if (materialTracksView != null) {
                    // The busy flag is cleared, and endRunnable called, only inside this branch,
                    // where materialTracksView is non-null.
                    if (duration < 230) {
                        materialTracksView.runInMainAndRepaint(this);
                    } else {
                        isHeightAnimPlaying = false;

                        // Only the upward case restores the ABOVE rcyc_tools anchor and
                        // MATCH_PARENT height, so the player fills the space above the tools
                        // again. After a downward run the player keeps the fixed height it was
                        // animated to.
                        if (isUp) {
                            layoutParamsVP.addRule(RelativeLayout.ABOVE, R.id.rcyc_tools);
                            layoutParamsVP.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            if(playView != null)  playView.setLayoutParams(layoutParamsVP);
                            rootLayout.requestLayout();
                        }

                        // Runs after the flag is cleared and the layout is final, so the runnable
                        // can itself start another animation.
                        if (endRunnable != null) {
                            endRunnable.run();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reports the shared busy flag, which is true from an animation's first call until its final
     * step.
     */
    public boolean isHeightAnimPlaying(){
        return isHeightAnimPlaying;
    }

    /**
     * Moves margin from top to bottom: topMargin falls by transY while bottomMargin rises by the
     * same amount, so their sum stays fixed. For example, top 40, bottom 0 and transY 100 ends at
     * top -60, bottom 100; a negative transY shifts the other way.
     */
    public void animVideoPlayTransY(final int transY, final Runnable endRunnable) {
        if (isHeightAnimPlaying || playView == null) {
            return;
        }
        isHeightAnimPlaying = true;

        RelativeLayout.LayoutParams layoutParamsVP = (RelativeLayout.LayoutParams) playView.getLayoutParams();

        if(playView != null) playView.setLayoutParams(layoutParamsVP);

        float endTopMargin = layoutParamsVP.topMargin - transY;
        float startTopMargin = layoutParamsVP.topMargin;
        float endBottomMargin = layoutParamsVP.bottomMargin + transY;
        float startBottomMargin = layoutParamsVP.bottomMargin;

        final ValueAnimator transYAnim = ValueAnimator.ofFloat(startTopMargin, endTopMargin);
        final ValueAnimator transBottomAnim = ValueAnimator.ofFloat(startBottomMargin, endBottomMargin);

        transYAnim.setInterpolator(new DecelerateInterpolator());
        transYAnim.setDuration(230L);

        transBottomAnim.setInterpolator(new DecelerateInterpolator());
        transBottomAnim.setDuration(230L);

        materialTracksView.runInMainAndRepaint(new Runnable() {
            long startTime = -1;

            @Override
            public void run() {
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }
                long nowTime = System.currentTimeMillis();
                double duration = Math.min(230L, nowTime - startTime);
                transYAnim.setCurrentPlayTime((long) duration);
                transBottomAnim.setCurrentPlayTime((long) duration);

                float time = (float) transYAnim.getAnimatedValue();
                float bottomMargin = (float) transBottomAnim.getAnimatedValue();

                // Float values are truncated to int on each step, which is why the final run below
                // writes the end margins computed before the animation.
                layoutParamsVP.topMargin = (int) time;
                layoutParamsVP.bottomMargin = (int) bottomMargin;
                if(playView != null) playView.setLayoutParams(layoutParamsVP);

                if (materialTracksView != null) {
                    if (duration < 230) {
                        materialTracksView.runInMainAndRepaint(this);
                    } else {
                        isHeightAnimPlaying = false;

                        // Writes the precomputed end values rather than the last animated ones, so
                        // truncation cannot leave the margins a pixel off.
                        layoutParamsVP.topMargin = (int) endTopMargin;
                        layoutParamsVP.bottomMargin = (int) endBottomMargin;

                        if(playView != null) playView.setLayoutParams(layoutParamsVP);

                        rootLayout.requestLayout();

                        // Called after the busy flag is cleared and the final margins are laid
                        // out, so it may start the next animation straight away.
                        if (endRunnable != null) {
                            endRunnable.run();
                        }
                    }
                }
            }
        });
    }

}
