/*
 * Lists every template of the LayoutTemplateManager singleton as a tappable text label, tagged
 * with its TemplateType. A tap runs select, which asks the project to apply that template to the
 * current collage material, and then recolours the labels. initData must provide the project and
 * the material before a tap has any effect, and setActivity lets a tap pause playback first.
 * release clears all three references; after that, taps do nothing.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.LayoutTemplate;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.LayoutTemplateManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.LayoutTemplateRes;

/**
 * The collage template panel: the templates of LayoutTemplateManager, i.e. how the pictures of a
 * collage come in (in order, at random, fading, zooming ...). Picking one rebuilds the collage.
 */
public class LayoutTemplateView extends FrameLayout {

    private EditActivity activity;
    private SlideProjectX projectX;
    private MyLayoutMaterial layoutMaterial;
    private final LinearLayout typeList;

    public LayoutTemplateView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_template_view, this, true);
        typeList = findViewById(R.id.layout_template_list);
        // Each label is 80dp wide and as tall as the list, so the row scrolls sideways when the
        // templates don't fit.
        int width = DensityUtil.dip2px(context, 80);
        LayoutTemplateManager manager = LayoutTemplateManager.getSingletManager();
        for (int i = 0; i < manager.getCount(); i++) {
            LayoutTemplateRes res = (LayoutTemplateRes) manager.getRes(i);
            TextView item = new TextView(context);
            item.setText(res.getName());
            item.setGravity(Gravity.CENTER);
            item.setTypeface(VlogUApplication.TextFont);
            // The tag is what updateSelection compares against the material's current template
            // type to find the label to highlight.
            item.setTag(res.getTemplateType());
            final LayoutTemplate.TemplateType type = res.getTemplateType();
            item.setOnClickListener(v -> select(type));
            typeList.addView(item, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setActivity(EditActivity activity) {
        this.activity = activity;
    }

    public void initData(SlideProjectX projectX, MyLayoutMaterial layoutMaterial) {
        this.projectX = projectX;
        this.layoutMaterial = layoutMaterial;
        updateSelection();
    }

    private void select(LayoutTemplate.TemplateType type) {
        // No work is done without a project and a material, or when the tapped template is already
        // in use, so a repeated tap does not rebuild the collage.
        if (projectX == null || layoutMaterial == null || layoutMaterial.getTemplate().getType() == type) {
            return;
        }
        if (activity != null) {
            // Playback is paused before the collage is rebuilt; without an activity, the template
            // is changed anyway.
            activity.pause();
        }
        projectX.changeLayoutTemplate(layoutMaterial, type);
        updateSelection();
    }

    private void updateSelection() {
        // With no material, current is null; no tag can then match, so every label is white.
        LayoutTemplate.TemplateType current = layoutMaterial != null ? layoutMaterial.getTemplate().getType() : null;
        // The tags are enum constants, so == picks out the one label of the template in use and
        // paints it blue, while the others turn white.
        for (int i = 0; i < typeList.getChildCount(); i++) {
            ((TextView) typeList.getChildAt(i)).setTextColor(typeList.getChildAt(i).getTag() == current
                    ? Color.parseColor("#FF348DF7") : Color.WHITE);
        }
    }

    /**
     * Drops the references, so select returns early from then on and this panel no longer holds
     * the activity or the project.
     */
    public void release() {
        activity = null;
        projectX = null;
        layoutMaterial = null;
    }
}
