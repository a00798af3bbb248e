/*
 * Shows a seek bar for choosing a volume percentage, mirrors the value in a text label and reports
 * each change through OnVolumeChangeListener. The seek bar listener is attached in onCreate, which
 * runs when the dialog is first shown. Calling setVolume before that updates the bar and label
 * without notifying anyone; after that, the listener also fires.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class VolumeDialog extends Dialog {

    private SeekBar seekBar;
    private TextView tvVolume;
    private OnVolumeChangeListener changeListener;
    private int volume = 100;

    public VolumeDialog(Context context) {
        super(context, R.style.dialog_volume);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_volume, null);
        seekBar = view.findViewById(R.id.sounds_seek_bar);
        tvVolume = view.findViewById(R.id.tv_vloume);
        tvVolume.setTypeface(VlogUApplication.TextFont);
        setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every progress change is reported, whether it comes from the user or from setVolume, so
        // setChangeListener must be called before the dialog is shown.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volume = progress;
                tvVolume.setText(volume + "%");
                changeListener.volumeChange(volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports the final position again when a drag ends, so the listener can receive
                // the same value twice.
                volume = seekBar.getProgress();
                tvVolume.setText(volume + "%");
                changeListener.volumeChange(volume);
            }
        });
    }

    public void setChangeListener(OnVolumeChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setVolume(int volume) {
        this.volume = volume;
        tvVolume.setText(volume + "%");
        seekBar.setProgress(volume);
    }

    public interface OnVolumeChangeListener {
        void volumeChange(int p);
    }
}
