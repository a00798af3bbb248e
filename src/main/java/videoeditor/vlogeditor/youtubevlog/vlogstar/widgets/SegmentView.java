/*
 * Shows a horizontal list of segment effects and keeps at most one segmenter material from this
 * panel on the given layer. initData stores the project, player and layer, finds the segmenter
 * already there and preselects its effect, so it must run before any pick. Each pick pauses
 * playback, removes the current segmenter, adds a new one spanning the layer unless the pick is
 * "none", notifies the project, and resumes playback only when an effect was added. The bitmap
 * listener set from outside is moved along to each new segmenter.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.effect.EffectFactory;
import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.SegmentItemManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.SegmentRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.PanelResAdapter;

/**
 * The segment effects panel: effects drawn around (or behind) the person cut out of the video.
 * A pick puts one segmenter material with that effect on the layer for its whole length and
 * replaces the one there before; "none" takes it off.
 */
public class SegmentView extends FrameLayout {

    /**
     * Name of the item that means no effect: picking it only removes the current segmenter.
     */
    private static final String NONE = "none";

    private ProjectEditor projectX;
    private VideoPlayViewX playView;
    private BaseMaterial2 layerMaterial;
    private PanelResAdapter adapter;
    private SegmentListener listener;
    /**
     * Kept so that selectRes can attach it to every segmenter made later, not only the current
     * one.
     */
    private SegmenterMaterial.SrcBitmapListener segmenterUpdateListener;
    /**
     * The segmenter this panel manages on the layer, or null; findSegmenter fills it in initData
     * and selectRes replaces it.
     */
    private SegmenterMaterial segmenterMaterial;

    public SegmentView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.panel_res_list, this, true);
        findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.back();
            }
        });
    }

    /**
     * The layer the effect goes on, and the player it is previewed in.
     */
    public void initData(ProjectEditor projectX, VideoPlayViewX playView, BaseMaterial2 layerMaterial) {
        this.projectX = projectX;
        this.playView = playView;
        this.layerMaterial = layerMaterial;
        // Found before the list is built so that the current effect can be preselected below.
        segmenterMaterial = findSegmenter();

        SegmentItemManager manager = SegmentItemManager.getInstance(getContext());
        List<WBRes> items = new ArrayList<>();
        for (int i = 0; i < manager.getCount(); i++) {
            items.add(manager.getRes(i));
        }
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new PanelResAdapter(getContext(), items);
        adapter.setOnResClickListener((res, position) -> selectRes((SegmentRes) res));
        list.setAdapter(adapter);
        // Preselects the item whose name matches the current segmenter's effect; with no
        // segmenter, or one without an effect, index 0 is selected.
        if (segmenterMaterial != null && segmenterMaterial.getEffecter() != null) {
            adapter.setSelectPosition(manager.indexOf(manager.getRes(segmenterMaterial.getEffecter().getName())));
        } else {
            adapter.setSelectPosition(0);
        }
    }

    /**
     * The segmenter this panel puts on the layer; the one that removes a clip's background is
     * left alone.
     */
    private SegmenterMaterial findSegmenter() {
        if (layerMaterial == null) {
            return null;
        }
        for (int i = 0; i < layerMaterial.getMaterialSize(); i++) {
            BaseMaterial2 material = layerMaterial.getMaterial(i);
            if (material instanceof SegmenterMaterial) {
                SegmenterMaterial segmenter = (SegmenterMaterial) material;
                // A segmenter with no effect counts as this panel's; one whose effect has removal
                // enabled is skipped, and the first match in child order wins.
                if (segmenter.getEffecter() == null || !segmenter.getEffecter().isRemoveEnabled()) {
                    return segmenter;
                }
            }
        }
        return null;
    }

    private void selectRes(SegmentRes res) {
        // Does nothing until initData has supplied a layer and a project.
        if (layerMaterial == null || projectX == null) {
            return;
        }
        if (listener != null) {
            listener.pause();
        }
        // The old segmenter is unhooked from the bitmap listener and removed first, so the layer
        // never holds two of this panel's segmenters.
        if (segmenterMaterial != null) {
            segmenterMaterial.setBitmapListener(null);
            layerMaterial.delMaterial(segmenterMaterial);
            segmenterMaterial = null;
        }
        if (!NONE.equals(res.getName())) {
            SegmenterMaterial segmenter = new SegmenterMaterial();
            segmenter.setEffecter(new EffectFactory().createEffect(res.getName()));
            // The new segmenter spans the whole layer; for example, a layer from 2000 to 9000
            // gives a segmenter from 2000 to 9000.
            segmenter.setStartTime(layerMaterial.getStartTime());
            segmenter.setEndTime(layerMaterial.getEndTime());
            if (segmenterUpdateListener != null) {
                segmenter.setBitmapListener(segmenterUpdateListener);
            }
            layerMaterial.addMaterial(segmenter);
            segmenterMaterial = segmenter;
        }
        // A single MATERIAL_CHANGE covers both the removal and the add, and it is also sent after
        // "none".
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        if (listener != null) {
            // selectPart receives null after "none", and playback resumes only when an effect was
            // added.
            listener.selectPart(segmenterMaterial);
            if (segmenterMaterial != null) {
                listener.play();
            }
        }
    }

    public void setListener(SegmentListener listener) {
        this.listener = listener;
    }

    public void setSegmenterUpdateListener(SegmenterMaterial.SrcBitmapListener segmenterUpdateListener) {
        this.segmenterUpdateListener = segmenterUpdateListener;
        // Applied to the current segmenter at once; selectRes hands it to later ones.
        if (segmenterMaterial != null) {
            segmenterMaterial.setBitmapListener(segmenterUpdateListener);
        }
    }

    public boolean isShowing() {
        // True only while the panel is attached to a parent and VISIBLE; an INVISIBLE or GONE
        // panel counts as hidden.
        return getParent() != null && getVisibility() == View.VISIBLE;
    }

    public void release() {
        // Only the bitmap listener is unhooked; the segmenter itself stays on the layer.
        if (segmenterMaterial != null) {
            segmenterMaterial.setBitmapListener(null);
        }
        listener = null;
        segmenterUpdateListener = null;
        playView = null;
        adapter = null;
    }

    public interface SegmentListener {
        void seekToTime(long timeMS);

        void selectPart(BaseMaterial2 part);

        void play();

        void pause();

        void back();
    }
}
