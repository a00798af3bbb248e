/*
 * Wires the preview's play, fullscreen and seek controls to one ControlListener and shows times as
 * mm:ss. The owner pushes state in through setPlaying, setDuration, setSeekProgress and
 * setCurrentTime. While the user drags the seek bar, tracking is set and those pushes are ignored,
 * so the thumb and the label follow the finger. The seek is reported once, when the drag ends.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Locale;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * The controls of the full-screen preview: play/pause, a seek bar with the current and total
 * time, and a button that leaves full screen. Times are in seconds.
 */
public class VideoControlBar extends FrameLayout {

    public interface ControlListener {
        void onPlayPauseClicked();

        void onFullscreenClicked();

        /**
         * @param currentTime the position the user dragged to, in seconds
         */
        void onSeekChanged(int currentTime);
    }

    private final ImageView playButton;
    private final SeekBar seekBar;
    private final TextView currentTimeText;
    private final TextView durationText;
    private ControlListener listener;
    /**
     * True from the start to the end of a touch drag; setSeekProgress and setCurrentTime do
     * nothing while it is set.
     */
    private boolean tracking;

    public VideoControlBar(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_control_bar, this, true);
        playButton = findViewById(R.id.video_control_play);
        seekBar = findViewById(R.id.video_control_seek);
        currentTimeText = findViewById(R.id.video_control_current);
        durationText = findViewById(R.id.video_control_duration);
        currentTimeText.setTypeface(VlogUApplication.TextFont);
        durationText.setTypeface(VlogUApplication.TextFont);
        // Starts out showing the play icon.
        setPlaying(false);

        playButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPlayPauseClicked();
            }
        });
        findViewById(R.id.video_control_fullscreen).setOnClickListener(v -> {
            if (listener != null) {
                listener.onFullscreenClicked();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the label here; progress set by code leaves the label to
                // setCurrentTime.
                if (fromUser) {
                    currentTimeText.setText(format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Cleared before the listener is called so that the owner's following updates are
                // no longer ignored; only the final position is sent, not each step of the drag.
                tracking = false;
                if (listener != null) {
                    listener.onSeekChanged(seekBar.getProgress());
                }
            }
        });
    }

    public void setListener(ControlListener listener) {
        this.listener = listener;
    }

    public void setPlaying(boolean playing) {
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void setDuration(int duration) {
        // A negative duration gives a max of 0, and format clamps the label to 00:00.
        seekBar.setMax(Math.max(0, duration));
        durationText.setText(format(duration));
    }

    /**
     * Moves the seek bar, unless the user is dragging it.
     */
    public void setSeekProgress(int progress) {
        if (!tracking) {
            seekBar.setProgress(progress);
        }
    }

    public void setCurrentTime(int currentTime) {
        if (!tracking) {
            currentTimeText.setText(format(currentTime));
        }
    }

    /**
     * Minutes are not wrapped into hours: 75 s gives 01:15 and 3725 s gives 62:05; negative input
     * shows 00:00, and Locale.US keeps the digits ASCII.
     */
    private static String format(int seconds) {
        seconds = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
