/*
 * Lists the masks of MaskItemManager in a horizontal RecyclerView. The first pick creates a
 * MaskDecor around a transparent ColorMaterial, places it at the play time for up to three seconds
 * and adds it to the root material. Each later pick only swaps the shape and brush of that same
 * decor. Every pick sets the changed flag, fires a MATERIAL_CHANGE project event and passes the
 * decor to the update listener. release drops all references, but it leaves the added mask in the
 * project.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decor.ShapeDecor;
import app.decor.MaskDecor;
import app.draft.media.MaskFactory;
import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import java.util.ArrayList;
import java.util.List;

import mask.MaskShape;
import mask.MaskShapeRect;

import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.mask.MaskType;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.MaskItemManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.MaskRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.PanelResAdapter;

/**
 * The mask panel: the masks of MaskItemManager (an ellipse or star through which the picture is
 * shown with an effect). The first pick adds a mask on the canvas at the play time; later picks
 * change its shape and effect. Each change is reported to the update listener.
 */
public class MaskView extends FrameLayout {

    /**
     * How long a new mask lasts, in the same milliseconds as getTotalDuration and the play time.
     */
    private static final long MASK_DURATION = 3000;

    private ProjectEditor projectX;
    private SyncTimestamp playTime;
    private UpdateListener updateListener;
    private PanelResAdapter adapter;
    private MaskDecor maskDecor;
    /**
     * Set by any pick and never cleared, so isChanged tells the caller whether this panel touched
     * the project.
     */
    private boolean changed;

    public interface UpdateListener {
        void onUpdate(BaseMaterial2 material);
    }

    public MaskView(Context context, ProjectEditor projectX, SyncTimestamp playTime) {
        super(context);
        this.projectX = projectX;
        this.playTime = playTime;
        LayoutInflater.from(context).inflate(R.layout.panel_res_list, this, true);
        // An empty click listener makes the panel clickable, so taps on its background are
        // consumed and do not fall through to the views under it.
        setOnClickListener(v -> {
        });

        MaskItemManager manager = MaskItemManager.getInstance(context);
        List<WBRes> items = new ArrayList<>();
        for (int i = 0; i < manager.getCount(); i++) {
            items.add(manager.getRes(i));
        }
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new PanelResAdapter(context, items);
        adapter.setOnResClickListener((res, position) -> selectRes((MaskRes) res));
        list.setAdapter(adapter);
    }

    public void setBackListener(OnClickListener listener) {
        findViewById(R.id.btn_back).setOnClickListener(listener);
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    private void selectRes(MaskRes res) {
        if (projectX == null) {
            return;
        }
        // A new mask is created when none exists yet, or when the old one has no parent any more
        // (for example, after it was deleted), so that a pick never edits a mask that is gone from
        // the project.
        if (maskDecor == null || maskDecor.getParent() == null) {
            // The mask needs a material to hang on; a fully transparent colour gives it a carrier
            // that draws nothing itself.
            ColorMaterial blank = new ColorMaterial("#00000000");
            blank.setInfinite(false);
            // The carrier's shape is a clone of the root material's shape, not the root's own
            // shape object.
            blank.setShape(projectX.getRootMaterial().getShape().clone());
            long start = Math.max(0, playTime != null ? playTime.getPlayTime() : 0);
            long total = projectX.getTotalDuration();
            // A play time at or past the end would give a mask outside the project. Example: total
            // 10000 with play time 12000 moves the start to 7000, so the mask runs from 7000 to
            // 10000.
            if (total > 0 && start >= total) {
                start = Math.max(0, total - MASK_DURATION);
            }
            blank.setStartTime(start);
            // The end is capped at the project's length. If the total is 0, it is not known, and
            // the mask simply runs 3000 from its start.
            blank.setEndTime(total > 0 ? Math.min(start + MASK_DURATION, total) : start + MASK_DURATION);
            maskDecor = new MaskDecor(new ShapeDecor(blank));
            maskDecor.replaceMaskStyle(createShape(res.getMaskType(), maskDecor));
            maskDecor.getMaskBrush().setBrushType(res.getBrushType());
            projectX.getRootMaterial().addChild(maskDecor);
        } else {
            maskDecor.replaceMaskStyle(createShape(res.getMaskType(), maskDecor));
            maskDecor.getMaskBrush().setBrushType(res.getBrushType());
        }
        changed = true;
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        if (updateListener != null) {
            updateListener.onUpdate(maskDecor);
        }
    }

    /**
     * PUZZLE masks use a rectangle shape; every other type comes from MaskFactory.
     */
    private static MaskShape createShape(MaskType type, MaskDecor decor) {
        if (type == MaskType.PUZZLE) {
            return new MaskShapeRect(decor);
        }
        return MaskFactory.createMask(type, decor);
    }

    /**
     * True once a mask was added or changed here.
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * Only references are cleared; the decor stays in the project, and later picks would do
     * nothing because projectX is null.
     */
    public void release() {
        updateListener = null;
        adapter = null;
        maskDecor = null;
        projectX = null;
        playTime = null;
    }
}
