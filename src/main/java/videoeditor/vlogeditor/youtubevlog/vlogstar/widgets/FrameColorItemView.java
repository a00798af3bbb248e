/*
 * Inflates a row of frame controls (a color strip, radius and width seek bars with value labels,
 * and a none option) and gives its text views the application's shared typeface. Callers attach
 * their own listeners through the setters. Each seek-bar setter wraps the given listener, so every
 * progress change is forwarded first and then written into the matching value label. Both
 * constructors run initViews, which looks up every child view, so it has run before any setter can
 * be called.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class FrameColorItemView extends FrameLayout {

    private FrameColorSelectView colorSelectView;
    private TextView widthValueText;
    private TextView labelText;
    private TextView radiusValueText;
    private TextView titleText;
    private SeekBar radiusSeekBar;
    private SeekBar widthSeekBar;
    private View noneView;

    public FrameColorItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FrameColorItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_frame_color, this, true);
        // Until setNoneListener replaces it, this listener consumes taps on the none view without
        // doing anything.
        noneView = findViewById(R.id.l_none);
        noneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        colorSelectView = findViewById(R.id.fcsv_colors);
        // Preselects palette index 9. setSelectPos only stores the index and redraws, so no
        // ColorSelectListener is notified; the strip scrolls to this index when the view is first
        // sized.
        colorSelectView.setSelectPos(9);
        widthValueText = findViewById(R.id.tv_width_value);
        widthValueText.setTypeface(VlogUApplication.TextFont);
        labelText=findViewById(R.id.tv_label);
        labelText.setTypeface(VlogUApplication.TextFont);
        radiusValueText = findViewById(R.id.tv_radius_value);
        radiusValueText.setTypeface(VlogUApplication.TextFont);
        titleText=findViewById(R.id.tv_title);
        titleText.setTypeface(VlogUApplication.TextFont);
        radiusSeekBar = findViewById(R.id.fsb_radius);
        widthSeekBar = findViewById(R.id.fsb_width);
    }

    public void setColorSelectListener(FrameColorSelectView.ColorSelectListener listener) {
        colorSelectView.setListener(listener);
    }

    public void setNoneListener(OnClickListener listener) {
        noneView.setOnClickListener(listener);
    }

    /**
     * Wraps the caller's listener instead of registering it directly, so the radius label always
     * mirrors the bar's progress, including programmatic changes where fromUser is false. Setting
     * a listener straight on radiusSeekBar later would stop the label updates.
     */
    public void setRadiusChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, fromUser);
                // The label shows the raw progress with no unit or scaling; for example, progress
                // 12 displays "12".
                radiusValueText.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    /**
     * Same wrapping as the radius setter, applied to the width bar and its label; the caller's
     * callback runs before the label text changes.
     */
    public void setWidthChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, fromUser);
                widthValueText.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }
}
