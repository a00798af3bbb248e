/*
 * Shows EffectItemMananger's groups as scrollable tabs over one horizontal list, and the selected
 * tab decides which group's effects fill the list. A pick goes through onEffectClick, which first
 * downloads a missing blend file. It then goes to addEffect, which builds the material in
 * createEffect and puts it at the root in place of the previous one. nowAddPart and nowWBRes track
 * that one added effect and are always set and cleared together, so the panel keeps at most one
 * effect of its own on the project. They also decide when a repeated pick asks for the strength
 * panel instead.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.effect2.AdjustMaterial;
import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;

import com.google.android.material.tabs.TabLayout;

import factory.MaterialFactory;

import java.io.IOException;
import java.util.List;

import listener.BindListener;

import mobi.alriro.lib.resource.WBRes;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.EffectItemMananger;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FilterGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FrameRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.BlendRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.PanelResAdapter;

/**
 * The effects panel: one tab per effect group of EffectItemMananger, one row of effects per tab.
 * A pick puts the effect (a filter effect, a frame or a blended clip) on the project from the
 * play time on; each new pick replaces the effect added last, in its place. Picking the added
 * effect again asks for its strength panel.
 */
public abstract class EffectView extends BaseView {

    /**
     * Length of each new effect, cut short at the project end.
     */
    private static final long EFFECT_DURATION = 3000;

    private final int showWidth;
    private final int showHeight;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PanelResAdapter adapter;
    private List<FilterGroupRes> groups;
    private BindListener bindListener;
    private EffectViewListener effectViewListener;
    /**
     * The effect added last. The next pick reuses its start time and removes it once the new
     * effect has been built.
     */
    private BaseMaterial2 nowAddPart;
    private WBRes nowWBRes;

    public EffectView(@NonNull Context context, ProjectEditor projectX, int showWidth, int showHeight) {
        super(context);
        this.mProjectX = projectX;
        this.showWidth = showWidth;
        this.showHeight = showHeight;
        LayoutInflater.from(context).inflate(R.layout.panel_res_list, this, true);
        groups = EffectItemMananger.getInstance(context).getResList();

        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Starts on the first group's effects, or with no items when there are no groups.
        adapter = new PanelResAdapter(context, groups.isEmpty() ? null : groups.get(0).getResList());
        adapter.setOnResClickListener((res, position) -> onEffectClick(res));
        list.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (FilterGroupRes group : groups) {
            tabLayout.addTab(tabLayout.newTab().setText(group.getName()));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Swapping groups marks the effect in use again through indexOf.
                adapter.setItems(groups.get(tab.getPosition()).getResList());
                if (nowWBRes != null) {
                    adapter.setSelectPosition(adapter.indexOf(nowWBRes));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void onEffectClick(WBRes res) {
        // Compared by identity, so picking the same resource again never adds a second copy. Only
        // a filter effect (AdjustMaterial) opens the strength panel; a repeated frame or blend
        // does nothing.
        if (res == nowWBRes && nowAddPart != null) {
            if (effectViewListener != null && nowAddPart instanceof AdjustMaterial) {
                effectViewListener.adjustEffect();
            }
            return;
        }
        // A blend whose file is not on disk is downloaded first. The network callbacks post back
        // to the main thread, where a failure shows a toast and a response runs addEffect.
        if (res instanceof BlendRes && !((BlendRes) res).isLocalFileExists()) {
            ((BlendRes) res).download(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    handler.post(() -> Toast.makeText(getContext(), R.string.download_error, Toast.LENGTH_SHORT).show());
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    handler.post(() -> addEffect(res));
                }
            });
            return;
        }
        addEffect(res);
    }

    private void addEffect(WBRes res) {
        if (mProjectX == null) {
            return;
        }
        // A replacement takes the place of the effect it replaces.
        long start = nowAddPart != null ? nowAddPart.getStartTime() : Math.max(0, getNowPlayTime());
        long total = mProjectX.getTotalDuration();
        // With a total of 10000, a start of 9000 ends at 10000. A start of 10500 lies past the
        // end, so it moves back to 7000 and also ends at 10000. With a total of 0 or less, the end
        // is simply start + 3000.
        if (total > 0 && start >= total) {
            start = Math.max(0, total - EFFECT_DURATION);
        }
        long end = total > 0 ? Math.min(start + EFFECT_DURATION, total) : start + EFFECT_DURATION;

        // The new effect is built before the old one is removed, so a null result keeps the
        // current effect in place.
        BaseMaterial2 effect = createEffect(res, start, end);
        if (effect == null) {
            return;
        }
        removeNowAddPart();
        mProjectX.getRootMaterial().addChild(effect);
        nowAddPart = effect;
        nowWBRes = res;
        mProjectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        if (bindListener != null) {
            bindListener.bindMaterial(effect);
        }
    }

    private BaseMaterial2 createEffect(WBRes res, long start, long end) {
        // Any resource that is not a filter, a frame or a blend gives null.
        BaseMaterial2 effect = null;
        if (res instanceof FilterRes) {
            AdjustMaterial adjustMaterial = new AdjustMaterial(((FilterRes) res).getGpuFilterType());
            adjustMaterial.resetFilterConfigs();
            effect = adjustMaterial;
            effect.setStartTime(start);
            effect.setEndTime(end);
        } else if (res instanceof FrameRes) {
            CanvasFrameMaterial frameMaterial = new CanvasFrameMaterial();
            frameMaterial.setShape(mProjectX.getRootMaterial().getShape());
            frameMaterial.setStartTime(start);
            frameMaterial.setEndTime(end);
            // The frame is loaded at the panel's show size and takes the root material's shape.
            frameMaterial.loadFrame(((FrameRes) res).getFramePath(), showWidth, showHeight);
            effect = frameMaterial;
        } else if (res instanceof BlendRes) {
            BlendRes blendRes = (BlendRes) res;
            BlendWrapper wrapper = MaterialFactory.createBlendWrapper(blendRes.getLocalFilePath());
            if (wrapper == null) {
                return null;
            }
            wrapper.setBlendMode(blendRes.getBlendMode());
            // After the move to start, the blend clip keeps its own length and is trimmed only if
            // it runs past end. A clip ending at start + 5000, with end = start + 3000, gets start
            // + 3000 as its end.
            wrapper.move(start);
            if (wrapper.getEndTime() > end && end > start) {
                wrapper.setEndTime(end);
            }
            effect = wrapper;
        }
        return effect;
    }

    private void removeNowAddPart() {
        // A part already detached from its parent is only forgotten here.
        if (nowAddPart != null && nowAddPart.getParent() != null) {
            nowAddPart.getParent().delChild(nowAddPart);
        }
        nowAddPart = null;
        nowWBRes = null;
    }

    /**
     * The effect the last pick added, or null.
     */
    public BaseMaterial2 getNowAddPart() {
        return nowAddPart;
    }

    /**
     * The resource of the effect the last pick added, or null.
     */
    public WBRes getNowWBRes() {
        return nowWBRes;
    }

    /**
     * Redraws the rows, so the locks follow the user's VIP state.
     */
    public void effectListAdapterRefresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called when the purchase state changes.
     */
    public void update() {
        effectListAdapterRefresh();
    }

    public void setEffectViewListener(EffectViewListener effectViewListener) {
        this.effectViewListener = effectViewListener;
    }

    @Override
    public void setBackListener(OnClickListener listener) {
        findViewById(R.id.btn_back).setOnClickListener(listener);
    }

    @Override
    public void setBindListener(BindListener bindListener) {
        this.bindListener = bindListener;
    }

    @Override
    public void setFreeAreaListener(OnClickListener listener) {
        // Taps on the panel's own area, outside its children, go to this listener.
        setOnClickListener(listener);
    }

    public void release() {
        // Drops posted runnables still queued, so a pending toast or addEffect from a download
        // does not run after release.
        handler.removeCallbacksAndMessages(null);
        bindListener = null;
        effectViewListener = null;
        adapter = null;
    }

    public interface EffectViewListener {
        /**
         * Asked for when the filter effect in use is picked again.
         */
        void adjustEffect();
    }
}
