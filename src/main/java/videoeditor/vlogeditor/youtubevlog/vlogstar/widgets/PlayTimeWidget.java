/*
 * Shows the play position and the project length as minutes:seconds.tenths, joined by a slash.
 * Each setter redraws only when its value actually changes.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * Shows the play position and the length of the project, e.g. "00:12.3 / 01:30.0".
 */
public class PlayTimeWidget extends AppCompatTextView {
    private long playTime;
    private long duration;

    public PlayTimeWidget(@NonNull Context context) {
        this(context, null);
    }

    public PlayTimeWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Keeps the default typeface when the shared time font is not loaded.
        if (VlogUApplication.TimeFont != null) {
            setTypeface(VlogUApplication.TimeFont);
        }
        // Starts out showing "00:00.0 / 00:00.0".
        updateText();
    }

    /**
     * @param playTime the play position in milliseconds
     */
    public void setPlayTime(long playTime) {
        if (this.playTime != playTime) {
            this.playTime = playTime;
            updateText();
        }
    }

    /**
     * @param duration the length of the project in milliseconds
     */
    public void setDuration(long duration) {
        if (this.duration != duration) {
            this.duration = duration;
            updateText();
        }
    }

    private void updateText() {
        // The position is capped at the duration, and a negative duration counts as 0: playTime
        // 95000 with duration 90000 shows "01:30.0 / 01:30.0".
        setText(format(Math.min(playTime, Math.max(duration, 0))) + " / " + format(duration));
    }

    private static String format(long millis) {
        // Negative times show as zero. For 72345 ms, tenths is 723 and seconds is 72, giving
        // "01:12.3". Minutes never roll into hours, so 3600000 shows "60:00.0"; Locale.US keeps
        // the digits ASCII.
        long tenths = Math.max(0, millis) / 100;
        long seconds = tenths / 10;
        return String.format(Locale.US, "%02d:%02d.%d", seconds / 60, seconds % 60, tenths % 10);
    }
}
