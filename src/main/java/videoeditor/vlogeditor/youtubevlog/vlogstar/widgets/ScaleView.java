/*
 * Builds one tappable label per entry of the parallel NAMES and RATIOS arrays. A tap sets the
 * project's aspect ratio through ProjectEditor, refits every background wrapper, announces a
 * material change and recolors the labels. The "Original" entry carries ratio 0, which is resolved
 * from the first clip's shape when tapped. release detaches the labels and the back button's
 * listener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * The canvas panel: picks the width/height ratio of the video. "Original" takes the ratio of the
 * first clip. The backgrounds are fitted again to the new canvas.
 */
public class ScaleView extends FrameLayout {

    /**
     * NAMES and RATIOS are paired by index, and updateSelection indexes RATIOS by child position,
     * so both arrays must keep the same length and order.
     */
    private static final String[] NAMES = {"Original", "1:1", "4:5", "16:9", "9:16", "3:4", "4:3", "2:1"};
    /**
     * Width divided by height, so 16:9 is about 1.778 and 9:16 is 0.5625; 0 marks "Original".
     */
    private static final float[] RATIOS = {0f, 1f, 4f / 5f, 16f / 9f, 9f / 16f, 3f / 4f, 4f / 3f, 2f};

    private final ProjectEditor projectX;
    private final LinearLayout ratioList;

    public ScaleView(Context context, ProjectEditor projectX) {
        super(context);
        this.projectX = projectX;
        LayoutInflater.from(context).inflate(R.layout.scale_view, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ratioList = findViewById(R.id.scale_view_list);
        // Each label is 64dp wide; the list holds them in array order.
        int width = DensityUtil.dip2px(context, 64);
        for (int i = 0; i < NAMES.length; i++) {
            TextView item = new TextView(context);
            item.setText(NAMES[i]);
            item.setGravity(Gravity.CENTER);
            item.setTypeface(VlogUApplication.TextFont);
            final float ratio = RATIOS[i];
            // Each listener captures its own entry's ratio.
            item.setOnClickListener(v -> selectRatio(ratio));
            ratioList.addView(item, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Highlights the project's current ratio as soon as the panel appears.
        updateSelection();
    }

    public void setBackListener(OnClickListener listener) {
        findViewById(R.id.btn_back).setOnClickListener(listener);
    }

    /**
     * Drops the ratio items and their click listeners once the panel is removed.
     */
    public void release() {
        ratioList.removeAllViews();
        findViewById(R.id.btn_back).setOnClickListener(null);
    }

    private void selectRatio(float ratio) {
        if (projectX == null) {
            return;
        }
        // "Original" is resolved at tap time, so it follows whichever clip is first at that
        // moment.
        if (ratio <= 0) {
            ratio = originalRatio();
        }
        // Does nothing when no clip shape gives a ratio or the ratio is exactly the current one,
        // so a repeated tap does not refit or notify again.
        if (ratio <= 0 || ratio == projectX.getAspectRatio()) {
            return;
        }
        projectX.setAspectRatio(ratio);
        // Backgrounds are sized to the canvas, so each one is fitted again to the new shape; the
        // elements are cast because the collection is untyped here.
        for (Object wrapper : projectX.getBackgroundWrappers()) {
            projectX.fitBackground((BackgroundWrapper) wrapper);
        }
        // Lets other listeners of the project redraw for the new canvas.
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        updateSelection();
    }

    private float originalRatio() {
        VideoLayerMaterial track = projectX.getTrackMaterial();
        // Returns 0 when there is no track, the track is empty, or the first clip has no shape;
        // selectRatio then ignores the tap.
        if (track == null || track.getChildSize() == 0 || track.getChild(0).getShape() == null) {
            return 0f;
        }
        return track.getChild(0).getShape().getAspectRatio();
    }

    private void updateSelection() {
        float current = projectX != null ? projectX.getAspectRatio() : 0f;
        for (int i = 0; i < ratioList.getChildCount(); i++) {
            TextView item = (TextView) ratioList.getChildAt(i);
            // "Original" (index 0) is never highlighted, even when the first clip's ratio matches.
            // The 0.001 tolerance covers float rounding, so a stored 16/9 still matches the "16:9"
            // entry.
            boolean selected = i > 0 && Math.abs(RATIOS[i] - current) < 0.001f;
            item.setTextColor(selected ? Color.parseColor("#FF348DF7") : Color.WHITE);
        }
    }
}
