/*
 * Animates a view in a RelativeLayout between its laid-out position and filling its parent, and
 * fades other views in or out. expand pins the content where it is using match-parent params with
 * margins, then animates the margins down to zero. collapse animates them back up to the saved
 * values and then reapplies the params copied at construction. The expanded flag changes when the
 * call is made, while the animation runs later in a posted runnable, so a repeated call in the
 * same direction returns early.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

public class SlideHelper {
   private final View content;
   private final View decreaseBtn;
   private final RelativeLayout.LayoutParams originalLayoutParams;
   private boolean expanded = false;
   private int savedTopMargin;
   private int savedBottomMargin;

   public SlideHelper(View content, View decreaseBtn) {
      this.content = content;
      this.decreaseBtn = decreaseBtn;
      // This copy is reapplied at the end of collapse; the cast throws if the content's params are
      // not RelativeLayout.LayoutParams.
      this.originalLayoutParams = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams)content.getLayoutParams());
   }

   private void animateMargins(int fromTop, int toTop, int fromBottom, int toBottom, int duration, Runnable onEnd) {
      ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
      animator.setDuration((long)duration);
      animator.setInterpolator(new DecelerateInterpolator());

      animator.addUpdateListener(animation -> {
            float fraction = (Float)animation.getAnimatedValue();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.content.getLayoutParams();
            // Each margin is interpolated linearly on the decelerated fraction; for example, with
            // fromTop 200, toTop 0 and fraction 0.5, topMargin becomes 100.
            params.topMargin = (int)((float)fromTop + (float)(toTop - fromTop) * fraction);
            params.bottomMargin = (int)((float)fromBottom + (float)(toBottom - fromBottom) * fraction);
            // Writing the params back triggers a relayout on every frame.
            this.content.setLayoutParams(params);
         });

      if (onEnd != null) {
         animator.addListener(new AnimatorListenerAdapter() {
       @Override
       public void onAnimationEnd(Animator animation) {
               onEnd.run();
            }
         });
      }

      animator.start();
   }

   public void expand() {
      if (this.expanded) {
         return;
      }

      this.content.post(new ExpandDetail());
      // The flag is set before the posted runnable runs, so a second expand before then does
      // nothing.
      this.expanded = true;
   }

   public void collapse() {
      if (!this.expanded) {
         return;
      }

      this.content.post(() -> {
            Log.i("MyData", " oriTopMargin : " + savedTopMargin + " original " + originalLayoutParams.topMargin);
            // Animates from zero back to the margins that ExpandDetail saved, then swaps in the
            // original params.
            this.animateMargins(0, this.savedTopMargin, 0, this.savedBottomMargin, 300, () -> {
                  this.content.setLayoutParams(this.originalLayoutParams);
                  // The layout request is posted so that it runs after the end callback returns.
                  this.content.post(this.content::requestLayout);
               });
         });
      this.expanded = false;
   }

   public void fadeOut(View view) {
      view.animate().alpha(0.0F).setDuration(200L).withEndAction(() -> {
            // INVISIBLE keeps the view's space in the layout, and disabling it stops it from
            // taking input.
            view.setVisibility(View.INVISIBLE);
            view.setEnabled(false);
         }).start();
   }

   public void fadeIn(View view) {
      // Alpha is reset to zero first, so the fade always starts from fully transparent.
      view.setAlpha(0.0F);
      view.setVisibility(View.VISIBLE);
      view.setEnabled(true);
      view.animate().alpha(1.0F).setDuration(200L).start();
   }

         // Pins the content at its current window position, then animates its margins to fill the parent.
         private class ExpandDetail implements Runnable {
           public void run() {
           int[] location = new int[2];
           content.getLocationInWindow(location);
           int[] parentLocation = new int[2];
           ((View) content.getParent()).getLocationInWindow(parentLocation);
           // This gives the content's top offset inside its parent, taken from the difference
           // between their window positions.
           int top = location[1] - parentLocation[1];
            int parentHeight = ((View) content.getParent()).getHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            params.topMargin = top;
            // For example, with a parent height of 1000, top 200 and content height 300, bottom is
            // 500, so the match-parent params keep the content at the same size and position.
            int bottom = parentHeight - (top + content.getHeight());
           params.bottomMargin = bottom;

            savedTopMargin = params.topMargin;
           savedBottomMargin = bottom;
            content.setLayoutParams(params);

            // ResetParams replaces the animated params once the margins reach zero.
            animateMargins(params.topMargin, 0, params.bottomMargin, 0, 300, new ResetParams());
         }
      }

  private class ResetParams implements Runnable {
    @Override
    public void run() {
      // These are new match-parent params with zero margins, so any other rules the content had
      // are not carried over.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
      params.topMargin = 0;
      params.bottomMargin = 0;
      content.setLayoutParams(params);
    }
  }
}
