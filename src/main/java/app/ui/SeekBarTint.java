/*
 * Switches a SeekBar between a disabled state, where its thumb and progress drawables are tinted
 * with TINT_COLOR, and an enabled state with both filters cleared.
 */
package app.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

public abstract class SeekBarTint {

  private static final int TINT_COLOR = 0xFF888888;

    public static void clearSeekBarTint(SeekBar seekBar) {
      seekBar.setEnabled(true);
      seekBar.getThumb().clearColorFilter();
      seekBar.getProgressDrawable().clearColorFilter();
     }

  public static void applyDisabledTint(SeekBar seekBar) {

    seekBar.setEnabled(false);
    // 设置拖动圆点颜色
    Drawable thumb = seekBar.getThumb();
    // SRC_IN keeps the drawable's shape but replaces its colors with the tint.
    thumb.setColorFilter(TINT_COLOR, PorterDuff.Mode.SRC_IN);

    // 设置进度条颜色
    seekBar.getProgressDrawable().setColorFilter(TINT_COLOR, PorterDuff.Mode.SRC_IN);
}
}
