/*
 * Bottom dialog listing the export resolutions the device's muxer supports, each with a name and
 * an estimated size at full bitrate, and exporting through a listener. onCreate builds a
 * QualityBean for each ExportDpi value in order, trimmed by the phone flags and cut at the first
 * unsupported size. It then drops unnamed items, reverses the list and hands it to ListAdapter.
 * The adapter's constructor writes the first item into the project with quality 10. Row taps
 * rewrite the dpi and bitrate, and the export button passes the project to
 * VideoQualityOnExportListener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.alriro.ffplayerlib.b.MediaMuxerChecker;
import mobi.alriro.ffplayerlib.core.ExportDpi;
import mobi.alriro.ffplayerlib.core.EditorVideoProject;
import mobi.alriro.ffplayerlib.part.VideoPart;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class VideoQualityDialog2 extends Dialog {
    private EditorVideoProject videoProject;
    private long time;
    /**
     * Added back in setMbps after being subtracted, so at scale 1.0 it cancels out.
     */
    private int minMbps = 100000;
    private View rootLayout;
    private View btnExport;
    private ListView listView;

    /**
     * Filled in onCreate, then replaced by its reversed copy before the adapter is built.
     */
    private List<QualityBean> dpiItems;

    public VideoQualityDialog2(Context context, EditorVideoProject videoProject, int themeResId) {
        super(context, themeResId);
        // getTotalTime() is read once here, and the listed sizes keep using this value even if the project
        // changes later.
        time = videoProject.getTotalTime();
        this.videoProject = videoProject;
    }

    /**
     * Scale is fixed at 1.0, so the bitrate equals dpi.maxBitrate. Size = round(maxBitrate / 1e6 * time / 1000), and
     * its two decimals are always zero: maxBitrate = 4,000,000 with time 30000 gives "120.00M". Locale.US
     * keeps the dot separator. Only a size of 1080, 720, 480 or 320 gets a name.
     */
    private QualityBean setMbps(QualityBean dpi) {
        float maxMbps = dpi.dpi.maxBitrate;
        float nowMbps = (maxMbps - minMbps) * 1.0f;
        nowMbps = nowMbps + minMbps;

        // With scale 1.0 this is maxBitrate itself, e.g. 4,000,000; ListAdapter writes it to the
        // project when the item is chosen.
        dpi.setHighOutBitrate(Math.round(nowMbps));
        BigDecimal bigDecimal = new BigDecimal(Math.round(nowMbps / 1000000 * time / 1000f));
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_UP);
        dpi.setSzie(String.format(Locale.US,"%.2f", bigDecimal.floatValue()) + "M");
        if (dpi.dpi.size == 1080) {
            dpi.setName("Full HD 1080" + getContext().getResources().getString(R.string.save_pixel));
        } else if (dpi.dpi.size == 720) {
            dpi.setName("HD 720" + getContext().getResources().getString(R.string.save_pixel));
        } else if (dpi.dpi.size == 480) {
            dpi.setName("Normal 480" + getContext().getResources().getString(R.string.save_pixel));
        } else if (dpi.dpi.size == 320) {
            dpi.setName("320" + getContext().getResources().getString(R.string.save_pixel));
        }
        return dpi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_quality2);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Anchors the window to the bottom edge at full screen width.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        rootLayout = findViewById(R.id.root_layout);
        btnExport = findViewById(R.id.btn_export);
        listView = (ListView) findViewById(R.id.quality_list);

        dpiItems = new ArrayList<>();
        int maxWidth = 0;
        List<VideoPart> videoPartList = videoProject.getVideoParts();

        for (VideoPart videoPart : videoPartList) {
            int tempWidth = Math.min(videoPart.getVideoWidth(),videoPart.getVideoHeight());
            if (tempWidth > maxWidth) {
                maxWidth = tempWidth;
            }
        }
        // Each phone flag drops the last value of ExportDpi, so with both set the top two values are never
        // offered.
        int length = ExportDpi.values().length;
        if(VlogUApplication.isMediumPhone){
            length = length -1;
        }
        if(VlogUApplication.isLowPhone){
            length = length -1;
        }

        // Stop at the first resolution the encoder cannot produce
        MediaMuxerChecker mediaMuxerChecker = new MediaMuxerChecker();
        // Values are tried from index 0 up, so the first unsupported size ends the list and later
        // values are never tested.
        for (int index = 0; index < length; index++) {
            ExportDpi nowDPI = ExportDpi.values()[index];
            int szieWidth, szieHeight;
            // Fits size to the shorter side for the aspect ratio. With an aspect ratio of 1.778 and size = 1080 this gives
            // width 1920 and height 1080.
            if (videoProject.getAspectRatio() > 1) {
                szieWidth = Math.round(nowDPI.size * videoProject.getAspectRatio());
                szieHeight = nowDPI.size;
            } else {
                // Portrait or square: the size sets the width, e.g. ratio 0.5625 with size 720
                // gives 720 x round(1280.0) = 1280.
                szieWidth = nowDPI.size;
                szieHeight = Math.round(nowDPI.size / videoProject.getAspectRatio());
            }

            // Rounds each side down to a multiple of 16: 1920 stays, and 854 becomes 848 (854 / 16
            // = 53.375, truncated to 53).
            if (szieWidth % 16 > 0) {
                szieWidth = (int) Math.abs(szieWidth / 16.0f) * 16;
            }
            if (szieHeight % 16 > 0) {
                szieHeight = (int) Math.abs(szieHeight / 16.0f) * 16;
            }

            if (!mediaMuxerChecker.isSizeSupported( szieWidth, szieHeight)) {
                break;
            } else {
                QualityBean qualityBean = new QualityBean();
                qualityBean.dpi = nowDPI;
                dpiItems.add(setMbps(qualityBean));
            }
        }
        // Released once after the loop, whether it ran to the end or broke.
        mediaMuxerChecker.release();
        // When even index 0 fails, DPI_320 is listed anyway, so the list is not empty before the
        // name filter.
        if (dpiItems.size() == 0) {
            QualityBean qualityBean = new QualityBean();
            qualityBean.dpi = ExportDpi.DPI_320;
            dpiItems.add(setMbps(qualityBean));
        }
        // Drops items whose size received no name in setMbps.
        for (int i = 0; i < dpiItems.size(); i++) {

            if (dpiItems.get(i).getName() == null || dpiItems.get(i).getName().equals("")) {
                dpiItems.remove(i);
            }
        }
        // Copies back to front, so the last value kept in ExportDpi order sits at index 0 and
        // becomes the default.
        List<QualityBean> quaBean = new ArrayList<>();
        for (int i = 0; i < dpiItems.size(); i++) {
            quaBean.add(dpiItems.get(dpiItems.size()-i - 1));
        }
        dpiItems = quaBean;
        // Its constructor writes item 0 into the project, so it must be built after the list is
        // final.
        ListAdapter listAdapter = new ListAdapter(getContext(), dpiItems);
        listView.setAdapter(listAdapter);

        // Tapping the root layout closes the dialog without exporting.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing; the project already holds the dpi,
                // bitrate and quality chosen so far.
                if (exportListener != null) {
                    exportListener.onExport(videoProject);
                }

            }
        });
    }

    private VideoQualityOnExportListener exportListener;

    public void setExportListener(VideoQualityOnExportListener exportListener) {
        this.exportListener = exportListener;
    }

    public interface VideoQualityOnExportListener {
        void onExport(EditorVideoProject videoProject);
    }

    /**
     * One row: the ExportDpi, its display name, the size text, and the bitrate written to the
     * project when the row is chosen.
     */
    public class QualityBean {
        public ExportDpi dpi;
        private String name;
        private String szie;

        private int highOutBitrate;

        public QualityBean() {
        }

        public QualityBean(String name, String szie) {
            this.name = name;
            this.szie = szie;
        }

        public int getHighOutBitrate() {
            return highOutBitrate;
        }

        public String getName() {
            return name;
        }

        public String getSzie() {
            return szie;
        }

        public void setHighOutBitrate(int highOutBitrate) {
            this.highOutBitrate = highOutBitrate;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSzie(String szie) {
            this.szie = szie;
        }
    }

    /**
     * selectPos starts at 0, matching the first item the constructor writes into the project with
     * setQuality(10). Tapping a row updates only the export dpi and bitrate, so the quality stays 10.
     */
    private class ListAdapter extends BaseAdapter {

        private Context context;
        public int selectPos;
        List<QualityBean> lists;

        public ListAdapter(Context context, List<QualityBean> lists) {
            this.context = context;
            this.lists = lists;
            // lists.get(0) needs at least one item; this runs during onCreate, before any row is
            // shown.
            videoProject.setExportDpi(lists.get(0).dpi);
            videoProject.setBitrate(lists.get(0).getHighOutBitrate());
            videoProject.setQuality(10);
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call; its click handler captures the final position, so
            // a tap selects the row's own item.
            View rootView = LayoutInflater.from(context).inflate(R.layout.item_dip_layout, null);
            TextView videoDpi = (TextView) rootView.findViewById(R.id.video_dpi_txt);
            TextView videoSize = (TextView) rootView.findViewById(R.id.video_size_txt);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged redraws the rows so the highlight moves to the tapped
                    // one.
                    selectPos = position;
                    videoProject.setExportDpi(lists.get(selectPos).dpi);
                    videoProject.setBitrate(lists.get(selectPos).getHighOutBitrate());
                    notifyDataSetChanged();
                }
            });

            videoDpi.setText(lists.get(position).getName());
            videoSize.setText(lists.get(position).getSzie());

            videoDpi.setTypeface(VlogUApplication.DialogFont);
            videoSize.setTypeface(VlogUApplication.DialogFont);

            // Only the row at selectPos is blue; each other row is grey.
            if (position == selectPos) {
                videoDpi.setTextColor(Color.parseColor("#FF4A90E2"));
                videoSize.setTextColor(Color.parseColor("#FF4A90E2"));
            } else {
                videoDpi.setTextColor(Color.parseColor("#666666"));
                videoSize.setTextColor(Color.parseColor("#666666"));

            }

            return rootView;
        }
    }
}
