/*
 * Builds and runs the clip animation panel from a horizontal list, three tabs and a length bar.
 * The constructor picks the main-track or picture-in-picture manager trio by the clip's parent.
 * Tab changes go through showTab, which reloads the list, marks the entry whose path matches the
 * clip's current animation and resets the bar. A list pick goes to selectRes, which edits the
 * clip's animation children and previews the result. Bar drags go to setAnimDuration, and
 * releasing the bar previews again. Previews seek, play and poll the playhead on the main thread
 * until the animation's end. releaseResources drops every reference.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.AnimationMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates.AnimateManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates.AnimateRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates.MainFreeAnimManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates.MainInAnimManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates.MainOutAnimManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates.PIPFreeAnimManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates.PIPInAnimManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates.PIPOutAnimManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.PanelResAdapter;

/**
 * The clip animation panel: in, out and combo animations of the selected clip (main track or
 * picture in picture). A pick puts the animation on the clip, replacing the one of the same kind;
 * a combo replaces both in and out, and an in or out replaces a combo. "none" takes it off. The
 * bar sets the length of the animation of the open tab; each change is previewed once.
 */
public class AnimateView extends FrameLayout {

    /**
     * An entry whose root path ends in this folder name removes the animation instead of adding
     * one.
     */
    private static final String NONE = "none";
    /**
     * Shortest animation length; bar progress 0 maps to it.
     */
    private static final long MIN_DURATION = 100;
    private static final long MAX_IN_OUT_DURATION = 40000;
    /**
     * How often, in milliseconds, the preview checks the playhead.
     */
    private static final long PREVIEW_CHECK_MS = 30;

    private static final String[] TAB_NAMES = {"In", "Out", "Combo"};
    /**
     * Indexed by tab position, like TAB_NAMES and managers.
     */
    private static final AnimateMaterial.AnimationType[] TAB_TYPES = {AnimateMaterial.AnimationType.IN,
            AnimateMaterial.AnimationType.OUT, AnimateMaterial.AnimationType.FREE};

    /**
     * A main-thread handler, so preview checks run beside the UI and the playback calls.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EditActivity activity;
    private VideoPlayViewX playView;
    private ProjectEditor projectX;
    private BaseMaterial2 material;
    private SyncTimestamp playTime;
    private final AnimateManager[] managers = new AnimateManager[3];
    private PanelResAdapter adapter;
    private SeekBar durationBar;
    /**
     * The open tab. It picks the type the bar edits and the maximum length.
     */
    private int tabIndex;
    /**
     * End time of the running preview, or -1 when none runs.
     */
    private long previewEnd = -1;

    private final Runnable previewCheck = new Runnable() {
        @Override
        public void run() {
            // Returns at once when no preview runs or the panel was released.
            if (previewEnd < 0 || playTime == null) {
                return;
            }
            // Once the end is reached, the preview is cleared and playback paused; otherwise the
            // check runs again in 30 ms.
            if (playTime.getPlayTime() >= previewEnd) {
                stopAnimPreview();
                if (activity != null) {
                    activity.pause();
                }
                return;
            }
            handler.postDelayed(this, PREVIEW_CHECK_MS);
        }
    };

    public AnimateView(Context context, EditActivity activity, VideoPlayViewX playView, ProjectEditor projectX,
                       BaseMaterial2 material, SyncTimestamp playTime) {
        super(context);
        this.activity = activity;
        this.playView = playView;
        this.projectX = projectX;
        this.material = material;
        this.playTime = playTime;
        LayoutInflater.from(context).inflate(R.layout.panel_res_list, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // An empty listener makes the panel clickable, so taps on its blank areas stop at it
        // instead of reaching views behind.
        setOnClickListener(v -> {
        });

        // A clip inside the main video layer uses the main-track sets. Any other clip, or no clip,
        // uses the picture-in-picture sets.
        boolean mainClip = material != null && material.getParent() instanceof VideoLayerMaterial;
        if (mainClip) {
            managers[0] = MainInAnimManager.getInstance(context);
            managers[1] = MainOutAnimManager.getInstance(context);
            managers[2] = MainFreeAnimManager.getInstance(context);
        } else {
            managers[0] = PIPInAnimManager.getInstance(context);
            managers[1] = PIPOutAnimManager.getInstance(context);
            managers[2] = PIPFreeAnimManager.getInstance(context);
        }

        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new PanelResAdapter(context, getResList(0));
        adapter.setOnResClickListener((res, position) -> selectRes((AnimateRes) res));
        list.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setVisibility(View.VISIBLE);
        for (String name : TAB_NAMES) {
            tabLayout.addTab(tabLayout.newTab().setText(name));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        durationBar = findViewById(R.id.seek_bar);
        durationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips the bar moves made by updateDurationBar. A user move to progress 400 asks
                // for 100 + 400 = 500.
                if (fromUser) {
                    setAnimDuration(MIN_DURATION + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the preview so the playhead stays put while the user drags.
                stopAnimPreview();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After a drag, the project is told of the change once more and the new length is
                // previewed. Nothing happens if the open tab has no animation.
                AnimationMaterial animation = findAnimation(TAB_TYPES[tabIndex]);
                if (animation != null && projectX != null) {
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                    startAnimPreview(animation);
                }
            }
        });

        // Marks the In tab's current entry and sets the bar for it.
        showTab(0);
    }

    private List<AnimateRes> getResList(int index) {
        List<AnimateRes> items = new ArrayList<>();
        AnimateManager manager = managers[index];
        // A fresh list is built on each call, in the manager's order, so list positions equal
        // manager indexes.
        for (int i = 0; i < manager.getCount(); i++) {
            items.add(manager.getRes(i));
        }
        return items;
    }

    private void showTab(int index) {
        tabIndex = index;
        adapter.setItems(getResList(index));
        AnimationMaterial animation = findAnimation(TAB_TYPES[index]);
        // Index 0 is marked when the clip has no animation of this type, or when no entry's root
        // path matches its path.
        int selected = 0;
        if (animation != null) {
            AnimateManager manager = managers[index];
            for (int i = 0; i < manager.getCount(); i++) {
                if (manager.getRes(i).getRootPath().equals(animation.getAnimatePath())) {
                    selected = i;
                    break;
                }
            }
        }
        adapter.setSelectPosition(selected);
        updateDurationBar();
    }

    /**
     * The longest animation of the open tab: half the clip for in and out, the whole clip for a
     * combo.
     */
    private long getAnimMaxDuration() {
        // Without a clip the bar has no range: the maximum minus MIN_DURATION is 0.
        if (material == null) {
            return MIN_DURATION;
        }
        if (TAB_TYPES[tabIndex] == AnimateMaterial.AnimationType.FREE) {
            return Math.max(MIN_DURATION, material.getDuration());
        }
        // A clip of 10000 gives 5000. A clip of 100000 is capped at 40000. A clip of 150 gives 75,
        // which is raised to 100.
        return Math.max(MIN_DURATION, Math.min(MAX_IN_OUT_DURATION, material.getDuration() / 2));
    }

    private void updateDurationBar() {
        AnimationMaterial animation = findAnimation(TAB_TYPES[tabIndex]);
        // The bar spans MIN_DURATION to the maximum. For a 10000 clip on In, the bar max is 4900
        // and an 800 animation shows as 700.
        durationBar.setMax((int) (getAnimMaxDuration() - MIN_DURATION));
        if (animation != null) {
            durationBar.setVisibility(View.VISIBLE);
            durationBar.setProgress((int) (animation.getDuration() - MIN_DURATION));
        } else {
            // Hidden when the clip has no animation of the open tab's type.
            durationBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first direct child of the clip with this animation type, or null.
     */
    private AnimationMaterial findAnimation(AnimateMaterial.AnimationType type) {
        if (material == null) {
            return null;
        }
        for (int i = 0; i < material.getMaterialSize(); i++) {
            BaseMaterial2 child = material.getMaterial(i);
            if (child instanceof AnimationMaterial && ((AnimationMaterial) child).getAnimationType() == type) {
                return (AnimationMaterial) child;
            }
        }
        return null;
    }

    private void removeAnimation(AnimateMaterial.AnimationType type) {
        AnimationMaterial animation = findAnimation(type);
        // Searches again after each removal, so every child of the type goes, not only the first.
        while (animation != null) {
            material.delMaterial(animation);
            animation = findAnimation(type);
        }
    }

    /**
     * The managers relabel every entry, the "none" one included, so it is known by its folder.
     */
    private static boolean isNone(AnimateRes res) {
        return res.getRootPath() != null && res.getRootPath().endsWith("/" + NONE);
    }

    private void selectRes(AnimateRes res) {
        if (material == null || projectX == null) {
            return;
        }
        // Any running preview and playback stop before the clip's children change.
        stopAnimPreview();
        if (activity != null) {
            activity.pause();
        }
        // The type comes from the picked entry, not from the open tab.
        AnimateMaterial.AnimationType type = res.getAnimationType();
        // The old animation of the same type always goes. A combo pick also clears in and out, and
        // an in or out pick clears the combo. A "none" pick only clears its own type. For example,
        // a clip with in and out that is given a combo keeps just the combo.
        removeAnimation(type);
        if (type == AnimateMaterial.AnimationType.FREE) {
            if (!isNone(res)) {
                removeAnimation(AnimateMaterial.AnimationType.IN);
                removeAnimation(AnimateMaterial.AnimationType.OUT);
            }
        } else if (!isNone(res)) {
            removeAnimation(AnimateMaterial.AnimationType.FREE);
        }

        AnimationMaterial animation = null;
        if (!isNone(res)) {
            animation = (AnimationMaterial) new AnimationMaterial().buildAnimateFromPath(type, res.getRootPath());
            if (type == AnimateMaterial.AnimationType.FREE) {
                // Moved to start with the clip and set to end with it, so a combo spans the whole
                // clip.
                animation.move(material.getStartTime() - animation.getStartTime());
                animation.setEndTime(material.getEndTime());
                material.addMaterial(animation);
            } else {
                // The built length is clamped to the open tab's limits. On a 1000 clip, a built
                // 800 becomes 500 and a built 50 becomes 100.
                long duration = Math.min(Math.max(animation.getDuration(), MIN_DURATION), getAnimMaxDuration());
                material.addMaterial(animation);
                // The animation is added first, then sized. An in keeps its start and moves its
                // end; an out keeps its end and moves its start.
                if (type == AnimateMaterial.AnimationType.IN) {
                    animation.setEndTime(animation.getStartTime() + duration);
                } else {
                    animation.setStartTime(animation.getEndTime() - duration);
                }
            }
            // When the clip did not take the animation as its child, there is nothing to preview.
            if (animation.getParent() != material) {
                animation = null;
            }
        }
        // Sent even for a "none" pick. The bar is then reset to show or hide for the open tab.
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        updateDurationBar();
        if (animation != null) {
            startAnimPreview(animation);
        }
    }

    private void setAnimDuration(long duration) {
        AnimationMaterial animation = findAnimation(TAB_TYPES[tabIndex]);
        if (animation == null || material == null) {
            return;
        }
        duration = Math.min(Math.max(duration, MIN_DURATION), getAnimMaxDuration());
        AnimateMaterial.AnimationType type = animation.getAnimationType();
        // An out ends at the clip's end and starts duration before it. In and combo start at the
        // clip's start and end duration after it. For example, a clip from 2000 to 12000 with an
        // out of 500 gets 11500 to 12000.
        if (type == AnimateMaterial.AnimationType.OUT) {
            animation.setStartTime(material.getEndTime() - duration);
            animation.setEndTime(material.getEndTime());
        } else {
            animation.setStartTime(material.getStartTime());
            animation.setEndTime(material.getStartTime() + duration);
        }
        // The shared MATERIAL_CHANGE constant is tagged before being sent, and each drag step
        // sends it.
        ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    /**
     * Plays the part of the clip the animation covers, then pauses.
     */
    private void startAnimPreview(AnimationMaterial animation) {
        if (activity == null || playView == null) {
            return;
        }
        // Any previous check is cancelled, so only one poll loop runs.
        stopAnimPreview();
        previewEnd = animation.getEndTime();
        activity.seekTo(animation.getStartTime());
        activity.play();
        handler.postDelayed(previewCheck, PREVIEW_CHECK_MS);
    }

    /**
     * Ends the poll only; playback keeps going unless the caller pauses.
     */
    public void stopAnimPreview() {
        previewEnd = -1;
        handler.removeCallbacks(previewCheck);
    }

    public void releaseResources() {
        // Also clears anything else queued on the handler. Once the references are gone, selectRes
        // and setAnimDuration return early because material is null.
        stopAnimPreview();
        handler.removeCallbacksAndMessages(null);
        activity = null;
        playView = null;
        projectX = null;
        material = null;
        playTime = null;
        adapter = null;
    }
}
