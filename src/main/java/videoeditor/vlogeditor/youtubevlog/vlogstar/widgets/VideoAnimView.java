/*
 * Builds a row of labels, one per photo animation type, and sets the picked type on the clip's
 * VideoTextureMaterial. The constructor takes that material from the given material's main
 * material, or from the given material itself, and otherwise leaves it null so that taps do
 * nothing. A tap calls select, which changes the type, tells the project that materials changed
 * and recolours the row through updateSelection. release drops the material and the project, so
 * later taps are ignored.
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
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;

/**
 * The photo animation panel: the slow pan or zoom a photo clip plays with.
 */
public class VideoAnimView extends FrameLayout {

    /**
     * NAMES and TYPES are parallel arrays: label i selects type i, and updateSelection relies on
     * child i of the row being label i.
     */
    private static final String[] NAMES = {"None", "Left", "Right", "Left top", "Right bottom", "Zoom in", "Zoom out"};
    private static final VideoAnimBuilderType[] TYPES = {VideoAnimBuilderType.NONE, VideoAnimBuilderType.LEFT,
            VideoAnimBuilderType.RIGHT, VideoAnimBuilderType.LEFT_TOP, VideoAnimBuilderType.RIGHT_BOTTOM,
            VideoAnimBuilderType.ZOOM_BIG, VideoAnimBuilderType.ZOOM_MIN};

    private VideoTextureMaterial material;
    private ProjectEditor projectX;
    private final LinearLayout typeList;

    public VideoAnimView(Context context, BaseMaterial2 material, ProjectEditor projectX) {
        super(context);
        this.projectX = projectX;
        // The main material is checked first, so for a wrapper around a texture material the inner
        // material is edited.
        if (material != null && material.getMainMaterial() instanceof VideoTextureMaterial) {
            this.material = (VideoTextureMaterial) material.getMainMaterial();
        } else if (material instanceof VideoTextureMaterial) {
            this.material = (VideoTextureMaterial) material;
        }
        LayoutInflater.from(context).inflate(R.layout.video_anim_view, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        typeList = findViewById(R.id.video_anim_list);
        // Each label is 72dp wide, converted to pixels for this screen.
        int width = DensityUtil.dip2px(context, 72);
        for (int i = 0; i < TYPES.length; i++) {
            TextView item = new TextView(context);
            item.setText(NAMES[i]);
            item.setGravity(Gravity.CENTER);
            item.setTypeface(VlogUApplication.TextFont);
            final VideoAnimBuilderType type = TYPES[i];
            item.setOnClickListener(v -> select(type));
            typeList.addView(item, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateSelection();
    }

    private void select(VideoAnimBuilderType type) {
        // Picking the current type again does nothing, so no change event is sent.
        if (material == null || material.getAnimType() == type) {
            return;
        }
        material.setAnimType(type);
        if (projectX != null) {
            projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
        updateSelection();
    }

    private void updateSelection() {
        VideoAnimBuilderType current = material != null ? material.getAnimType() : null;
        // When there is no material, or the material has no type, None is highlighted.
        if (current == null) {
            current = VideoAnimBuilderType.NONE;
        }
        // The current type's label takes the highlight colour and the rest are white.
        for (int i = 0; i < typeList.getChildCount(); i++) {
            ((TextView) typeList.getChildAt(i)).setTextColor(TYPES[i] == current
                    ? Color.parseColor("#FF348DF7") : Color.WHITE);
        }
    }

    /**
     * Lets go of the material once the panel is closed.
     */
    public void release() {
        material = null;
        projectX = null;
    }
}
