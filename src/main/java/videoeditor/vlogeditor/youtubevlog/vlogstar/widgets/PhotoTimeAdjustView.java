/*
 * Sets how long a photo part plays and can apply the value to every photo part in the project.
 * setData must run before OK is pressed, because the OK handler uses videoProject and videoPart,
 * which only setData assigns. Moving the seekbar updates durTime and its label. OK turns durTime
 * into a frame range using getFrameWaitTime, sets isChange, and reports the one-or-all choice to
 * the back listener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.EditorVideoProject;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.VideoPart;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class PhotoTimeAdjustView extends FrameLayout {
    private EditorVideoProject videoProject;
    /**
     * Duration in milliseconds, set by setData or the seekbar and read when OK is pressed.
     */
    private long durTime = 2000;
    private SimpleDateFormat formatter;
    private ImageVideoPart videoPart;
    private TextView durTimeTxt;
    private TextView titleTxt;
    private SeekBar durSeekbar;
    private boolean isAllDuration = false;
    private boolean isChange = false;
    private View textAlllayout;

    private OnPhotoTimeBackListener backListener;

    public interface OnPhotoTimeBackListener {
        public void onPhotoTimeBack(boolean all);
    }

    public void setBackListener(OnPhotoTimeBackListener listener) {
        this.backListener = listener;
    }

    public PhotoTimeAdjustView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_time_seek_bar, this, true);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //时间调整，点击不关闭

            }
        });

        durSeekbar = (SeekBar) findViewById(R.id.pic_duration_seek_bar);
        durSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress step adds 0.08 s to a 2 s base. Progress 50 gives 2 + 50*0.08 = 6
                // s, which becomes 6000 ms and the label "06.000s". Progress 0 leaves exactly 2 s.
                float sa = 2;
                if (progress != 0) {
                    sa += progress * 0.01f * 8;
                }
                durTime = ((long) (sa * 1000));
                String durTimeStr = formatterTime(durTime) + "s";
                durTimeTxt.setText(durTimeStr);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.use_cut_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChange is set before the listener runs, so the listener already sees it as
                // true.
                isChange = true;
                if (isAllDuration) {
                    for (int i = 0; i < videoProject.getVideoPartCount(); i++) {
                        VideoPart videoPart = videoProject.getVideoPart(i);
                        if (videoPart instanceof ImageVideoPart) {
                            // Every photo part gets the same range starting at 0. For example,
                            // 6000 ms with a wait time of 40 gives 150 frames. Video parts are
                            // left alone.
                            videoPart.setFrameRange(0, (int)(durTime / videoPart.getFrameWaitTime()));
                        }
                    }
                } else {
                    // Changes only the part given to setData.
                    videoPart.setFrameRange(0, (int)(durTime / videoPart.getFrameWaitTime()));
                }
                if (backListener != null) {
                    backListener.onPhotoTimeBack(isAllDuration);
                }
            }
        });

        durTimeTxt = (TextView) findViewById(R.id.pic_dur_time_txt);
        titleTxt = (TextView) findViewById(R.id.seek_title_txt);

        setTextface(R.id.txt_01s);
        setTextface(R.id.txt_10s);
        durTimeTxt.setTypeface(VlogUApplication.TextFont);
        titleTxt   .setTypeface(VlogUApplication.TextFont);

        textAlllayout = findViewById(R.id.txt_ll);
        textAlllayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state follows the flag, so the view's drawable can show whether all
                // parts are affected.
                isAllDuration = !isAllDuration;
                if (isAllDuration) {
                    textAlllayout.setSelected(true);
                } else {
                    textAlllayout.setSelected(false);
                }
            }
        });


        // GMT stops a zone offset from shifting the millisecond value. Because "ss" wraps every
        // minute, 65000 shows as "05.000".
        formatter = new SimpleDateFormat("ss.SSS");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    private void setTextface(int id) {
        TextView txt_edit_anim = (TextView) findViewById(id);
        txt_edit_anim.setTypeface(VlogUApplication.TextFont);
    }

    public void setData(EditorVideoProject videoProject, ImageVideoPart videoPart) {
        this.videoProject = videoProject;
        this.videoPart = videoPart;
        // Loads the part's current length so the label and seekbar start from it.
        durTime = (long) videoPart.getLengthInTime();
        String durTimeStr = formatterTime(durTime) + "s";
        durTimeTxt.setText(durTimeStr);
        // Inverts the seekbar formula. 6000 ms gives (6 - 2)/0.08 = 50.
        int progress = Math.round(((float) durTime / 1000 - 2f) / 0.08f);
        durSeekbar.setProgress(progress);

        int count = 0;
        for (int i = 0; i < videoProject.getVideoPartCount(); i++) {
            if (videoProject.getVideoPart(i) instanceof ImageVideoPart) {
                count++;
            }
        }
        // Hides the apply-to-all row when the project has one photo part or none, since there are
        // no other parts to apply to. Nothing here shows it again.
        if (count <= 1) {
            textAlllayout.setVisibility(GONE);
        }
    }

    /**
     * Takes milliseconds, e.g. 2000 formats as "02.000".
     */
    public String formatterTime(double frameTime) {
        // DateFormat.format receives the double boxed as a Number and treats it as milliseconds
        // since the epoch.
        String timeStr = formatter.format(frameTime);
        return timeStr;
    }

    /**
     * Stays true once OK has been pressed, because nothing here resets it.
     */
    public boolean isChange() {
        return isChange;
    }

    public boolean isAllDuration() {
        return isAllDuration;
    }
}
