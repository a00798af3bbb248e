/*
 * Dialog where the user picks an export resolution and a bitrate level; each choice is written
 * straight into the EditorVideoProject and an estimated file size is shown. onCreate wires the
 * buttons and ends with dipFiltration, which makes visible each resolution that fits the largest
 * clip's shorter side, presses the medium level and then a default resolution. Resolution and
 * level clicks share maxMbps and bitQualityScale. A resolution click replaces maxMbps and keeps
 * the scale; a level click replaces the scale and keeps maxMbps. Both recompute nowMbps, the size
 * label and the project's bitrate.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import mobi.alriro.ffplayerlib.core.ExportDpi;
import mobi.alriro.ffplayerlib.core.EditorVideoProject;
import mobi.alriro.ffplayerlib.part.VideoPart;
import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * Export quality picker with five fixed resolution buttons and three bitrate levels. Each click
 * writes its choice into the project through setBitrate, setExportDpi or setQuality.
 */
public class VideoQualityDialog extends Dialog {
    private View btn320p;
    private View btn480p;
    private View btn640p;
    private View btn720p;
    private View btn1080p;

    /**
     * Floor of every computed rate. The levels interpolate between it and the chosen resolution's
     * maxBitrate.
     */
    private int minMbps = 100000;
    /**
     * Set from the last clicked ExportDpi; stays 0 until a resolution is clicked.
     */
    private int maxMbps;
    /**
     * Interpolated rate; setRightMbpsText rounds it into the project's bitrate on every change.
     */
    private float nowMbps;
    private EditorVideoProject videoProject;
    private TextView sizeText;
    /**
     * Project total time, read in onCreate; the size estimate divides it by 1000.
     */
    private long time;

    private TextView txt320p;
    private TextView txt480p;
    private TextView txt640p;
    private TextView txt720p;
    private TextView txt1080p;

    private View lowButton;
    private View mediumButton;
    private View highButton;
    /**
     * Kept between clicks so a newly clicked resolution reuses the current level.
     */
    private float bitQualityScale = 1.0f;

    public VideoQualityDialog(Context context, EditorVideoProject videoProject, int themeResId) {
        super(context, themeResId);
        this.videoProject = videoProject;
    }

    /**
     * Greys all five labels, then highlights the given one, so one label at a time looks chosen.
     */
    private void clickDPI(TextView v) {
        txt320p.setTextColor(Color.parseColor("#bebebe"));
        txt480p.setTextColor(Color.parseColor("#bebebe"));
        txt640p.setTextColor(Color.parseColor("#bebebe"));
        txt720p.setTextColor(Color.parseColor("#bebebe"));
        txt1080p.setTextColor(Color.parseColor("#bebebe"));
        v.setTextColor(Color.parseColor("#ffcd00"));
    }

    private void dipFiltration() {
        int maxWidth = 0;
        List<VideoPart> videoPartList = videoProject.getVideoParts();

        for (VideoPart videoPart : videoPartList) {
            // Uses each clip's shorter side, so 1920x1080 and 1080x1920 both count as 1080; with
            // no clips maxWidth stays 0.
            int tempWidth = Math.min(videoPart.getVideoWidth(),videoPart.getVideoHeight());
            if (tempWidth > maxWidth) {
                maxWidth = tempWidth;
            }
        }

        // Button order must match the order of ExportDpi.values(). The loop stops at the first value whose
        // size exceeds maxWidth, so it relies on size rising with index.
        View views[] = new View[]{btn320p, btn480p, btn640p, btn720p, btn1080p};
        View lastView = null;
        int dpiIndex = 0;
        for (int index = 0; index < views.length; index++) {
            int dpi = ExportDpi.values()[index].size;
            // A clip whose shorter side equals a size still qualifies; if the sizes rise as 320,
            // 480, 640, 720, 1080, a maxWidth of 700 shows the first three and leaves dpiIndex at
            // 2.
            if (maxWidth >= dpi) {
                views[index].setVisibility(View.VISIBLE);
                dpiIndex = index;
                lastView = views[index];
            } else {
                break;
            }
        }
        // Runs before any resolution click, so maxMbps is still 0: (0 - 100000) * 0.63 + 100000 =
        // 37,000 goes to the project as bitrate, with quality 6, until the resolution click below
        // replaces the bitrate. If lastView is null, 37,000 remains.
        mediumButton.callOnClick();
        // If DensityUtil.getScreenWidth is at most 480 and 480p or above fits, or at most 640 and 640p or above fits,
        // 480p is preselected. For larger values, 720p replaces 1080p as the default.
        if (DensityUtil.getScreenWidth(getContext()) <= 480){
            lastView = (dpiIndex >= 1 ) ?  btn480p : lastView;
        }else if (DensityUtil.getScreenWidth(getContext()) <= 640){
            lastView = (dpiIndex >= 2 ) ?  btn480p : lastView;
        }else if (dpiIndex == 4 ){
            lastView = btn720p;
        }
        // Null when not even the first size fits maxWidth; then no resolution is clicked.
        if (lastView != null){
            lastView.callOnClick();
        }
    }

    /**
     * Size label = round(nowMbps / 1e6 * time / 1000) with two decimals: nowMbps 2,557,000 and
     * time 60000 give round(153.42) = 153, shown as 153.00M with the default locale's decimal
     * separator.
     */
    private void setRightMbpsText() {
        DecimalFormat df = new DecimalFormat("0.00");
        df.format(nowMbps / 1000000);
        sizeText.setText(df.format(Math.round(nowMbps / 1000000 * time / 1000f)) + "M");
        videoProject.setBitrate(Math.round(nowMbps));
    }

    /**
     * Clears all three level buttons before selecting one, so only one stays selected.
     */
    private void setSelectQuality(View btn) {
        lowButton.setSelected(false);
        mediumButton.setSelected(false);
        highButton.setSelected(false);
        btn.setSelected(true);
    }

    /**
     * Rate = min + (maxBitrate - min) * scale. With maxBitrate = 4,000,000 and the medium scale 0.63: 3,900,000 *
     * 0.63 + 100,000 = 2,557,000.
     */
    private void showMbps(ExportDpi dpi) {
        maxMbps = dpi.maxBitrate;
        nowMbps = (maxMbps - minMbps)  * bitQualityScale;
        nowMbps = nowMbps +  minMbps;
        setRightMbpsText();
        videoProject.setExportDpi(dpi);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_quality);

        btn320p = findViewById(R.id.btn_320p);
        btn320p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickDPI(txt320p);
                showMbps(ExportDpi.DPI_320);
            }
        });
        btn480p = findViewById(R.id.btn_480p);
        btn480p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickDPI(txt480p);
                showMbps(ExportDpi.DPI_480);
            }
        });
        btn640p = findViewById(R.id.btn_640p);
        btn640p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickDPI(txt640p);
                showMbps(ExportDpi.DPI_640);
            }
        });
        btn720p = findViewById(R.id.btn_720p);
        btn720p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickDPI(txt720p);
                showMbps(ExportDpi.DPI_720);
            }
        });
        btn1080p = findViewById(R.id.btn_1080p);
        btn1080p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickDPI(txt1080p);
                showMbps(ExportDpi.DPI_1080);
            }
        });
        // Looking these up after the listeners are set works because the handlers read the labels
        // only when clicked, and the first click comes from dipFiltration at the end of onCreate.
        txt320p = findViewById(R.id.btn_320p_txt);
        txt480p = findViewById(R.id.btn_480p_txt);
        txt640p = findViewById(R.id.btn_640p_txt);
        txt720p = findViewById(R.id.btn_720p_txt);
        txt1080p = findViewById(R.id.btn_1080p_txt);
        sizeText = findViewById(R.id.out_size_text);
        // Read once per onCreate, so sizes reflect the project's length when the dialog was
        // created.
        time = videoProject.getTotalTime();

        txt320p.setTypeface(VlogUApplication.DialogFont);
        txt480p.setTypeface(VlogUApplication.DialogFont);
        txt640p.setTypeface(VlogUApplication.DialogFont);
        txt720p.setTypeface(VlogUApplication.DialogFont);
        txt1080p.setTypeface(VlogUApplication.DialogFont);
        sizeText.setTypeface(VlogUApplication.DialogFont);

        // Fixes the root at 310 x 270 dp, converted to pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(getContext(), 310), DensityUtil.dip2px(getContext(), 270));
        findViewById(R.id.root_layout).setLayoutParams(layoutParams);

        lowButton = findViewById(R.id.btn_low_quality);
        mediumButton = findViewById(R.id.btn_medium_quality);
        highButton = findViewById(R.id.btn_high_quality);
        // The levels pair scales 0.3, 0.63 and 1.0 with setQuality arguments 4, 6 and 10. Each recomputes
        // from the current maxMbps and leaves the resolution unchanged.
        lowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bitQualityScale = 0.3f;
                nowMbps = (maxMbps - minMbps)  * bitQualityScale;
                nowMbps = nowMbps +  minMbps;
                setRightMbpsText();
                setSelectQuality(lowButton);
                videoProject.setQuality(4);
            }
        });

        mediumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bitQualityScale = 0.63f;
                nowMbps = (maxMbps - minMbps) * bitQualityScale;
                nowMbps = nowMbps + minMbps;
                setRightMbpsText();
                setSelectQuality(mediumButton);
                videoProject.setQuality(6);
            }
        });

        highButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bitQualityScale = 1.0f;
                nowMbps = (maxMbps - minMbps) * bitQualityScale;
                nowMbps = nowMbps + minMbps;
                setRightMbpsText();
                setSelectQuality(highButton);
                videoProject.setQuality(10);
            }
        });

        // Must stay last: it clicks the level and resolution buttons, whose handlers need every
        // view found above.
        dipFiltration();
    }

    /**
     * Attaches the listener to the export button only; the dialog does not dismiss itself here.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_export).setOnClickListener(listener);
    }
}
