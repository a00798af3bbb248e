/*
 * Inflates layout_margin_view and wires its three seek bars (margin, padding and corner roundness)
 * to one LayoutChangeListener, with a separate callback for each bar. All three bars share the
 * BarListener base, which passes on only changes made by the user. The set…Progress methods can
 * therefore show stored values without echoing them back to the listener. The listener may be set
 * at any time after construction; until it is set, user moves are dropped.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * The collage border panel: three bars, from 0 to 1000, for the margin around the whole collage,
 * the space around each cell and the roundness of their corners. Only moves made by the user are
 * told to the listener.
 */
public class LayoutMarginView extends FrameLayout {

    public interface LayoutChangeListener {
        void onMarginChanged(int progress);

        void onPaddingChanged(int progress);

        void onRoundChanged(int progress);
    }

    /**
     * The shared top of each bar's 0..MAX range, so a progress value means the same fraction on
     * every bar; for example, 500 is half of the range on any of them.
     */
    private static final int MAX = 1000;

    private final SeekBar marginBar;
    private final SeekBar paddingBar;
    private final SeekBar roundBar;
    /**
     * Stays null until setAdjustBarProgressListener is called; each callback checks it before use.
     */
    private LayoutChangeListener listener;

    public LayoutMarginView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_margin_view, this, true);
        marginBar = findViewById(R.id.layout_margin_in_bar);
        paddingBar = findViewById(R.id.layout_margin_padding_bar);
        roundBar = findViewById(R.id.layout_margin_round_bar);
        marginBar.setMax(MAX);
        paddingBar.setMax(MAX);
        roundBar.setMax(MAX);
        // Each anonymous BarListener sends its bar's progress to one callback, so margin, padding
        // and round never mix.
        marginBar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            void onChanged(int progress) {
                if (listener != null) {
                    listener.onMarginChanged(progress);
                }
            }
        });
        paddingBar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            void onChanged(int progress) {
                if (listener != null) {
                    listener.onPaddingChanged(progress);
                }
            }
        });
        roundBar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            void onChanged(int progress) {
                if (listener != null) {
                    listener.onRoundChanged(progress);
                }
            }
        });
    }

    public void setAdjustBarProgressListener(LayoutChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A SeekBar reports setProgress with fromUser false, so BarListener drops it and the listener
     * is not called back with the value it just supplied.
     */
    public void setSeekMarginInProgress(int progress) {
        marginBar.setProgress(progress);
    }

    public void setSeekPaddingInProgress(int progress) {
        paddingBar.setProgress(progress);
    }

    public void setSeekRoundBarProgress(int progress) {
        roundBar.setProgress(progress);
    }

    /**
     * Adapts SeekBar.OnSeekBarChangeListener to one onChanged hook and ignores the start and end
     * of a touch.
     */
    private abstract static class BarListener implements SeekBar.OnSeekBarChangeListener {
        abstract void onChanged(int progress);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic updates are filtered out here; only drags and taps by the user reach
            // onChanged.
            if (fromUser) {
                onChanged(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
