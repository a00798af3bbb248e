/*
 * Builds the transition picker panel for one clip. It lists transition resources grouped under
 * tabs, edits the FilterMaterial that covers the end of the target clip, and lets a seek bar set
 * that transition's length in seconds. Choosing a resource runs applyTransition through
 * taskRunner: the filter is swapped inside a project update, then the span is previewed by seeking
 * the player and attaching a PlayObserverX that pauses once the span ends. The apply buttons
 * rewrite the root group's filters, each inside a save/restore of material states. The fields
 * filterMaterial, transDuration, selectedRes and playObserver are shared by these paths, and
 * release sends the pending change event and detaches the observer.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.MaterialContainer;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.player.AudioDecodeExecutor;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import biz.renvania.ffplayerlibx.player.PlayObserverX;
import biz.renvania.materialtracks.MaterialTracksView;

import com.google.android.material.tabs.TabLayout;
import com.fentalix.giphy.R;

import listener.BindListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

import mobi.alriro.ffplayerlib.core.MaterialPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TransRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TransitionManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.LockLinearLayoutManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.TransAdapter2;

import app.playback.ProjectEditor;
import utils.TaskExecutor;

public class TransitionsView2 extends BaseView implements TabLayout.OnTabSelectedListener
{
    private final EditActivity editActivity;
    /**
     * The clip whose outgoing transition this panel edits; its parent holds both the neighbouring
     * clips and the filter materials.
     */
    private final Material targetMaterial;
    private final ProjectEditor project;
    private final TransitionManager transitionManager;
    /**
     * The transition filter found at the end of targetMaterial, or null when there is none; most
     * edit and preview paths read it.
     */
    private FilterMaterial filterMaterial;
    /**
     * Observer attached for the current preview span; it is removed before a new one is attached
     * so only one preview watches the player.
     */
    private PlayObserverX playObserver;
    private final TaskExecutor taskRunner;

    private TextThumbSeekBar seekBar;
    private RecyclerView transitionList;
    private TransAdapter2 adapter;

    private TabLayout groupTabs;
    private List<String> groupNames;

    private Random random;

    /**
     * Durations are in seconds; -1 marks a value that initDurations could not compute.
     */
    private float minDuration = -1f;
    private float maxDuration = -1f;
    private float transDuration = -1f;
    /**
     * True only while the user drags the seek bar, so programmatic progress changes do not
     * overwrite transDuration.
     */
    private boolean seeking;
    /**
     * Set by any edit; release turns it into a single MATERIAL_CHANGE notification.
     */
    private boolean changed;

    private FrameLayout applyButton;
    private LockLinearLayoutManager layoutManager;
    /**
     * The resource last applied to the target clip; the Apply button spreads it to every clip.
     */
    private WBRes selectedRes;
    private TextView startLabel;
    private TextView endLabel;
    private TextView indicatorView;
    private List<ProjectX.MaterialState> savedMaterials;
    /**
     * Guards against stacking toasts; it is only ever set on API 30 and above.
     */
    private boolean toastShowing;

    public TransitionsView2(
            @NonNull Context context, EditActivity editActivity, Material targetMaterial, ProjectEditor project, MaterialTracksView
            tracksView)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_transitions2_layout, this, true);
        this.taskRunner = new TaskExecutor();

        indicatorView = (TextView) findViewById(R.id.tv_indicator);
        seekBar = (TextThumbSeekBar) findViewById(com.fentalix.onlinemusic.R.id.seek_bar);
        startLabel = (TextView) findViewById(R.id.tv_start_label);
        endLabel = (TextView) findViewById(R.id.tv_end_label);
        applyButton = (FrameLayout) findViewById(R.id.trans_parent_layout);
        transitionList = (RecyclerView) findViewById(R.id.rv_transitions);
        groupTabs = (TabLayout) findViewById(R.id.tl_tabs);
        random = new Random();
        this.project = project;
        this.editActivity = editActivity;
        this.targetMaterial = targetMaterial;
        transitionManager = TransitionManager.getInstance(this.getContext());

        // Durations must be known before initView, which sizes the seek bar and labels from them.
        initDurations();
        // Picks up a transition already present so refreshSeekBar can show its type and length.
        loadCurrentFilterMaterial();

        adapter = new TransAdapter2(
                getContext(), TransitionManager.getInstance(context).getResList(), false
        );

        adapter.setOnItemClickListener((obj, parentCach, isSelected) ->
        {
            this.onTransitionSelected(project, editActivity, targetMaterial, obj, parentCach, isSelected);
        });

        // The adapter is attached before refreshSeekBar, because findTransitionIndex marks the
        // selected item through it.
        transitionList.setAdapter(adapter);

        initView(context);

        refreshSeekBar();
    }

    /**
     * Limits a transition to what both neighbouring clips allow, in seconds. For example clips of
     * 4200 ms and 12600 ms give min(2.0, 6.0) = 2.0, then the cap of 5.0 keeps 2.0, so a requested
     * 1.0 stays 1.0. A missing clip yields 0.
     */
    private float clampDuration(Material firstMaterial, Material nextMaterial, float duration)
    {
        if (firstMaterial != null && nextMaterial != null)
        {
            float maxDuration = Math.min(firstMaterial.getDuration() / 2100.0F, nextMaterial.getDuration() / 2100.0F);
            maxDuration = Math.min(maxDuration, 5.0F);
            return Math.min(duration, maxDuration);
        }
        return 0.0F;
    }

    private void removeFilterMaterials()
    {
        if (project == null || project.getRootMaterial() == null)
        {
            return;
        }
        MaterialContainer container = project.getRootMaterial();
        // The index is stepped back after each deletion so the item that shifts into the freed
        // slot is still checked.
        for (int index = 0; index < container.getMaterialSize(); index++)
        {
            Material material = container.getMaterial(index);
            if (material instanceof FilterMaterial)
            {
                container.delMaterial(material);
                index--;
            }
        }
    }

    /**
     * Places a filter over the last transDuration seconds of the target clip. For example an end
     * of 10000 ms with transDuration 1.0 spans 9000 to 10000. NOFILTER adds nothing.
     */
    private void addFilterMaterial(GPUFilterType filterType)
    {
        if (targetMaterial == null)
        {
            return;
        }
        if (filterType != GPUFilterType.NOFILTER)
        {
            filterMaterial = new FilterMaterial(filterType);
            filterMaterial.setStartTime(targetMaterial.getEndTime() - (long) (transDuration * 1000.0F));
            filterMaterial.setEndTime(targetMaterial.getEndTime());
            // filterMaterial is already assigned here even if the clip has no parent to receive
            // it.
            if (targetMaterial.getParent() != null)
            {
                targetMaterial.getParent().addMaterial(filterMaterial);
            }
        }
    }

    private void loadSavedMaterials()
    {
        if (project == null)
        {
            return;
        }
        // Snapshot of material states that restoreSavedMaterials puts back after a bulk edit; the
        // two calls must be paired around that edit.
        savedMaterials = project.saveMaterialStates();
    }

    private void restoreSavedMaterials()
    {
        if (project == null)
        {
            return;
        }
        project.restoreMaterialStates(savedMaterials);
        savedMaterials = null;
    }

    /**
     * Random.nextInt needs a positive bound and returns 0 to bound - 1.
     */
    private int randomIndex(int bound)
    {
        return random.nextInt(bound);
    }

    /**
     * func: 初始化切换tab
     */
    private void initTabs()
    {
        // Tabs are built from the group name of every resource.
        groupTabs.addOnTabSelectedListener(this);
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < transitionManager.getCount(); i++)
        {
            TransRes material = (TransRes) transitionManager.getRes(i);
            groups.add(material.getGroupName());
        }
        // LinkedHashSet removes duplicate group names but keeps first-seen order, so tab i matches
        // the i-th distinct group in the list.
        groupNames = new ArrayList<>(new LinkedHashSet<>(groups));
        for (int i = 0; i < groupNames.size(); i++)
        {
            TabLayout.Tab tab = groupTabs.newTab();
            groupTabs.addTab(tab.setText(groupNames.get(i).toUpperCase()));
        }

        transitionList.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // The tab listener is detached while the tab follows the list, so selecting the
                // tab does not fire onTabSelected and scroll the list back.
                groupTabs.removeOnTabSelectedListener(TransitionsView2.this);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null)
                {
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    String groupName = ((TransRes) transitionManager.getRes(firstVisibleItemPosition)).getGroupName();
                    for (int i = 0; i < groupNames.size(); i++)
                    {
                        if (groupNames.get(i).equals(groupName))
                        {
                            groupTabs.selectTab(groupTabs.getTabAt(i));
                            break;
                        }
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    {
                        // The listener is reattached only once scrolling settles; during a fling
                        // it stays off.
                        groupTabs.addOnTabSelectedListener(TransitionsView2.this);
                    }
                }
            }
        });
    }

    /**
     * Derives the seek bar range from the target clip and the clip after it. Both are divided by
     * 2100 and capped at 5.0, then rounded up to one decimal. The default length is 60% of that,
     * rounded up and capped at 1.0; for example a maximum of 3.0 gives 1.0. Without a following
     * clip maxDuration stays -1.
     */
    private void initDurations()
    {
        if (targetMaterial == null)
        {
            return;
        }
        Material parent = targetMaterial.getParent();
        if (parent == null)
        {
            return;
        }

        // The position is found by identity, not equals, so only this exact Material instance
        // matches.
        int index = -1;
        int childSize = parent.getChildSize();
        for (int i = 0; i < childSize; i++)
        {
            Material child = parent.getChild(i);
            if (targetMaterial == child)
            {
                index = i;
                break;
            }
        }

        if (index == -1)
        {
            return;
        }
        if (index + 1 < childSize)
        {
            Material nextMaterial = parent.getChild(index + 1);
            float maxDuration = Math.min(targetMaterial.getDuration() / 2100.0F, nextMaterial.getDuration() / 2100.0F);
            this.maxDuration = Math.min(maxDuration, 5.0F);
        }
        this.maxDuration = new BigDecimal(this.maxDuration).setScale(1, BigDecimal.ROUND_CEILING)
                .floatValue();
        transDuration = new BigDecimal(this.maxDuration * 0.6F).setScale(1, BigDecimal.ROUND_CEILING)
                .floatValue();
        transDuration = Math.min(transDuration, 1.0F);

        // minDuration is set only once a position is found, so the labels in initView stay unset
        // otherwise.
        minDuration = 0.2F;
    }

    /**
     * Returns the list position whose transition type equals the current filter's type and marks
     * it in the adapter. With no filter or no match it resets the shared selection to 0 and
     * returns -1.
     */
    private int findTransitionIndex()
    {
        if (filterMaterial == null || transitionManager == null)
        {
            TransAdapter2.setSelectPosition(0);
            return -1;
        }
        GPUFilterType filterType = filterMaterial.getFilterType();
        for (int i = 0; i < transitionManager.getCount(); i++)
        {
            WBRes res = transitionManager.getRes(i);
            if (res instanceof TransRes)
            {
                if (filterType == ((TransRes) res).getVideoTransType())
                {
                    if (adapter != null)
                    {
                        adapter.selectItem(i);
                    }
                    return i;
                }
            }
        }
        TransAdapter2.setSelectPosition(0);
        return -1;
    }

    /**
     * Lets the drop-point view drive the seek bar. Touches within 500 px above or below the bar's
     * hit rect are rebuilt as events on the bar's vertical centre, with x clamped to 0..width so
     * dragging past an end pins the bar at that end.
     */
    private boolean onSeekBarTouch(View view, MotionEvent ev)
    {
        Rect rect = new Rect();
        seekBar.getHitRect(rect);
        if (ev.getY() < rect.top - 500 || ev.getY() > rect.bottom + 500)
        {
            return false;
        }

        float offset = rect.top + rect.height() / 2f;
        float min = 0, max = rect.width();
        float x = ev.getX() - rect.left;
        if (x < min)
        {
            x = min;
        }
        else if (x > max)
        {
            x = max;
        }
        MotionEvent realtimeTouchEvent = MotionEvent.obtain(
                ev.getDownTime(),
                ev.getEventTime(),
                ev.getAction(),
                x,
                offset,
                ev.getMetaState()
        );
        return seekBar.onTouchEvent(realtimeTouchEvent);
    }

    /**
     * 将选中的转场应用到全部片段
     * @param view v
     */
    private void onApplyClick(View view)
    {
        // Apply only queues work on taskRunner, so the success toast appears before the
        // transitions are actually written.
        applySelectedTransition();
        showToast(getResources().getString(R.string.success));
    }

    /**
     * Runs on the UI thread after applyToAll: the filter is looked up again because the old
     * reference was removed, then the bar is synced to it.
     */
    private void onApplyDone()
    {
        loadCurrentFilterMaterial();
        refreshSeekBar();
        showToast(getResources().getString(R.string.applied));
    }

    /**
     * Replaces all transitions with random ones. The material states are saved first and restored
     * after the edit, and the UI refresh is posted only after every step finishes.
     */
    private void applyToAll()
    {
        loadSavedMaterials();
        removeFilterMaterials();
        addTransitionsToChildren();
        restoreSavedMaterials();
        changed = true;
        post(this::onApplyDone);
    }

    private void onApplyAllClick(View view)
    {
        taskRunner.execute(this::applyToAll);
    }

    /**
     * Runs on the UI thread via post; choosing NOFILTER clears filterMaterial and disables the
     * length control.
     */
    private void onFilterApplied(GPUFilterType filterType)
    {
        if (filterType == GPUFilterType.NOFILTER)
        {
            filterMaterial = null;
            setSeekBarEnabled(false);
        }
        else
        {
            setSeekBarEnabled(true);
        }
    }

    /**
     * Swaps the target clip's transition for the chosen one. The edit sits between beginUpdate and
     * endUpdate and is followed by a MATERIAL_CHANGE event tagged cancel_save_to_draft. Any
     * running preview observer is detached first so it cannot pause the new preview.
     */
    private void applyTransition(
            ProjectEditor project,
            EditActivity editActivity,
            Material targetMaterial,
            TransRes selectItem,
            GPUFilterType filterType
    )
    {
        if (project == null)
        {
            return;
        }
        MaterialPlayer materialPlayer = editActivity.getPlayView().getMaterialPlayView().getPlayer();
        if (materialPlayer == null)
        {
            return;
        }

        if (playObserver != null)
        {
            materialPlayer.delPlayObserver(playObserver);
            playObserver = null;
        }
        project.beginUpdate();
        updateTransition(targetMaterial, selectItem);
        project.endUpdate();
        project.notifyProjectEvent(
                ProjectX.ProjectEvent.MATERIAL_CHANGE.setEventTag("cancel_save_to_draft")
        );
        changed = true;
        if (filterMaterial != null)
        {
            // The preview runs 30 ms either side of the filter, so a filter over 9000 to 10000
            // plays 8970 to 10030.
            seekAndObservePlay(
                    filterMaterial.getStartTime() - 30L,
                    filterMaterial.getEndTime() + 30L
            );
        }
        post(() -> onFilterApplied(filterType));
    }

    /**
     * Keeps the tab row on the chosen item's group, then hands the edit to taskRunner.
     */
    private void onTransitionSelected(
            ProjectEditor project, EditActivity editActivity, Material targetMaterial, TransRes selItem, int parentCach, boolean
            isSel
    )
    {
        GPUFilterType filterType = selItem.getVideoTransType();
        String groupName = selItem.getGroupName();
        for (int i = 0; i < groupNames.size(); i++)
        {
            if (groupNames.get(i).equals(groupName))
            {
                groupTabs.selectTab(groupTabs.getTabAt(i));
                break;
            }
        }
        taskRunner.execute(() -> applyTransition(project, editActivity, targetMaterial, selItem, filterType));
    }

    /**
     * Puts a filter of the given type at the end of each child clip, reusing the current filter's
     * length in milliseconds.
     */
    private void applyToChildren(MaterialGroup materialGroup, GPUFilterType type)
    {
        loadSavedMaterials();

        long duration = 0L;
        // The length is read before removeFilterMaterials deletes the filter from the project.
        if (filterMaterial != null)
        {
            duration = filterMaterial.getDuration();
        }
        removeFilterMaterials();

        int i = 0;
        // i is incremented first, so each pass handles child i - 1 with child i as its next
        // neighbour.
        while (i < materialGroup.getChildSize())
        {
            i++;
            if (i > materialGroup.getChildSize())
            {
                break;
            }
            Material material = materialGroup.getChild(i - 1);

            Material next = materialGroup.getChild(i);
            // The milliseconds are turned into seconds for clampDuration. For example 1000 ms with
            // clips of 3150 and 8400 ms gives min(1.0, 1.5) = 1.0, so the filter covers the last
            // 1000 ms.
            float realChangeDur = clampDuration(material, next, duration / 1000.0F);

            Material current = new FilterMaterial(type);
            current.setStartTime(material.getEndTime() - (long) (realChangeDur * 1000.0F));
            current.setEndTime(material.getEndTime());
            materialGroup.addMaterial(current);
        }
        restoreSavedMaterials();
    }

    private void pauseActivity()
    {
        if (editActivity != null)
        {
            editActivity.pause();
        }
    }

    /**
     * Ends a preview once play time reaches endProgress: the observer detaches itself, the pause
     * is posted to the UI thread, and the audio muted by seekAndObservePlay is switched back on.
     */
    private void onPlayProgress(long endProgress, MaterialPlayer materialPlayer, biz.renvania.ffplayerlibx.PlayTimeInfo playTimeInfo)
    {
        if (playTimeInfo.getPlayTime() >= endProgress)
        {
            materialPlayer.delPlayObserver(this.playObserver);
            this.playObserver = null;
            post(this::pauseActivity);
            AudioDecodeExecutor.getAudioDecodeExecutor().setPlayAudio(true);
        }
    }

    private void playActivity()
    {
        if (editActivity != null)
        {
            editActivity.play();
        }
    }

    private void pausePreview()
    {
        if (editActivity != null)
        {
            editActivity.pause();
        }
    }

    /**
     * Gives every child of the root a random transition. randomIndex(count - 1) + 1 picks from 1
     * to count - 1, so resource 0 is never chosen and at least two resources are needed.
     */
    private void addTransitionsToChildren()
    {
        if (project == null)
        {
            return;
        }
        MaterialContainer container = project.getRootMaterial();
        for (int index = 0; index < container.getChildSize(); index++)
        {
            Material parent = container.getChild(index);

            WBRes res = transitionManager.getRes(randomIndex(transitionManager.getCount() - 1) + 1);
            if (res instanceof TransRes)
            {
                Material filterMaterial = new FilterMaterial(((TransRes) res).getVideoTransType());
                // The length is capped at half the clip; for example transDuration 1.0 on a 1200
                // ms clip gives 600 ms.
                long duration = (long) Math.min(transDuration * 1000.0F, parent.getDuration() / 2.0F);
                long endTime = parent.getEndTime();
                filterMaterial.setStartTime(endTime - duration);
                filterMaterial.setEndTime(endTime);
                container.addMaterial(filterMaterial);
            }
        }
    }

    /**
     * Spreads selectedRes to every clip through taskRunner. NOFILTER only removes the existing
     * transitions, inside the same save/restore pair.
     */
    private void applySelectedTransition()
    {
        if (selectedRes == null)
        {
            return;
        }
        if (project == null || project.getRootMaterial() == null)
        {
            return;
        }
        TransRes transRes = (TransRes) selectedRes;
        MaterialGroup materialGroup = project.getRootMaterial();
        GPUFilterType filterType = transRes.getVideoTransType();
        if (filterType != GPUFilterType.NOFILTER)
        {
            taskRunner.execute(() -> applyToChildren(materialGroup, filterType));
        }
        else
        {
            taskRunner.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    loadSavedMaterials();
                    removeFilterMaterials();
                    restoreSavedMaterials();
                }
            });
        }
        changed = true;
    }

    /**
     @param targetMaterial          当前 材料
     @param newTransitionFilterRes 选中 过渡
     */
    private void updateTransition(Material targetMaterial, TransRes newTransitionFilterRes)
    {
        // Only the first filter that covers the point 100 ms before the target's end counts as its
        // transition; that one is removed and filterMaterial cleared before the new one is added.
        if (targetMaterial == null)
        {
            return;
        }
        Material parentMaterial = targetMaterial.getParent();
        if (parentMaterial == null)
        {
            return;
        }

        for (int i = 0; i < parentMaterial.getMaterialSize(); i++)
        {
            Material oldFilter = parentMaterial.getMaterial(i);

            if (oldFilter instanceof FilterMaterial && oldFilter.contains(targetMaterial.getEndTime() - 100))
            {
                ProjectX.ProjectEvent.MATERIAL_CHANGE.setEventTag("cancel_save_to_draft");
                parentMaterial.delMaterial(oldFilter);
                filterMaterial = null;
                break;
            }
        }

        if (newTransitionFilterRes != null)
        {
            addFilterMaterial(newTransitionFilterRes.getVideoTransType());
        }

        // selectedRes records the choice even when no filter is added, which lets Apply spread
        // NOFILTER as removal.
        this.selectedRes = newTransitionFilterRes;// final selected res
    }

    /**
     * 跳转并监听目标 时间
     * @param startTime s
     * @param endTime   e
     */
    private void seekAndObservePlay(long startTime, long endTime)
    {
        // Previews a span: pauses, seeks to startTime, replaces any earlier observer, then mutes
        // audio and starts playback until onPlayProgress sees endTime.
        if (editActivity == null)
        {
            return;
        }

        VideoPlayViewX videoPlayViewX = editActivity.getPlayView();
        if (project == null || videoPlayViewX == null)
        {
            return;
        }

        // pause and play are posted so they run on the UI thread even when this is called from a
        // taskRunner task.
        post(this::pausePreview);
        videoPlayViewX.seekPlayTime(startTime);
        MaterialPlayer player = videoPlayViewX.getMaterialPlayView().getPlayer();

        if (player == null)
        {
            return;
        }
        if (playObserver != null)
        {
            player.delPlayObserver(playObserver);
        }
        // An endTime of 0 means seek only, with no observer and no playback.
        if (endTime == 0L)
        {
            return;
        }

        playObserver = (playTimeInfo ->
        {

            onPlayProgress(endTime, player, playTimeInfo);
        });

        player.addPlayObserver(playObserver);
        AudioDecodeExecutor.getAudioDecodeExecutor().setPlayAudio(false);
        post(this::playActivity);
    }

    /**
     * Shows a short toast unless one from here is still visible. The callback that clears the flag
     * exists only on API 30 and above, so older devices never suppress.
     */
    private void showToast(CharSequence text)
    {
        if (toastShowing)
        {
            return;
        }
        Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            toastShowing = true;
            toast.addCallback(new Toast.Callback()
            {
                @Override
                public void onToastHidden()
                {
                    super.onToastHidden();
                    toastShowing = false;
                }

                @Override
                public void onToastShown()
                {
                    super.onToastShown();
                }
            });
        }
        toast.show();
    }


    /**
     * Wires the seek bar, buttons, list layout and tabs. The seek bar counts tenths of a second.
     * On API 26+ setMin(2) makes progress equal seconds × 10; older devices have no setMin, so
     * progress 0 means 0.2 s and the max is shifted down by 2. For example a 2.0 s maximum gives 2
     * to 20 or 0 to 18.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context)
    {
        findViewById(com.fentalix.onlinemusic.R.id.rl_parent).setOnClickListener(TransitionsView2::onEmptyClick);
        startLabel.setTypeface(VlogUApplication.TimeFont);
        endLabel.setTypeface(VlogUApplication.TimeFont);
        indicatorView.setTypeface(VlogUApplication.TitleTextFont);

        // The labels are filled only when initDurations found both bounds.
        if (Float.compare(-1.0F, minDuration) != 0
                && Float.compare(-1.0F, maxDuration) != 0)
        {
            startLabel.setText(minDuration + "s");
            endLabel.setText(maxDuration + "s");
        }

        findViewById(R.id.iv_drop_point).setOnTouchListener((v, event) -> onSeekBarTouch(v, event));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            seekBar.setMax((int) (maxDuration * 10));
            seekBar.setMin(2);
        }
        else
        {
            seekBar.setMax((int) ((maxDuration - 0.2) * 10));
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();

        seekBar.setOnSeekBarChangeListener(new TextThumbSeekBar.SeekBarListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, float progressRatio)
            {
                BigDecimal bigDecimal;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    bigDecimal = BigDecimal.valueOf(((float) progress) / 10);
                }
                else
                {
                    bigDecimal = BigDecimal.valueOf(0.2f + ((float) progress) / 10);
                }
                // Only a user drag updates transDuration; the indicator text follows every change.
                if (seeking)
                {
                    transDuration = bigDecimal.floatValue();
                }
                indicatorView.setText(bigDecimal.floatValue() + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                seeking = false;
                // Recomputes seconds from the final progress with the same offset as
                // onProgressChanged, so progress 8 gives 0.8 on API 26+ and 1.0 before it.
                transDuration = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 0f : 0.2f) + ((float) seekBar.getProgress()) / 10;

                if (filterMaterial == null)
                {
                    return;
                }
                if (editActivity != null)
                {
                    MaterialPlayer materialPlayer = editActivity.getPlayView().getMaterialPlayView().getPlayer();
                    if (materialPlayer == null)
                    {
                        return;
                    }
                    if (playObserver != null)
                    {
                        materialPlayer.delPlayObserver(playObserver);
                        playObserver = null;
                    }
                }
                // States are saved before changeDuration and restored after it, matching the bulk
                // edits.
                List<ProjectX.MaterialState> states = project != null ? project.saveMaterialStates() : null;
                // The filter is looked up again at the clip end so the length change hits the one
                // currently in the project.
                findFilterMaterialAtEnd();
                if (filterMaterial != null)
                {
                    filterMaterial.changeDuration((long) (transDuration * 1000.0F));
                    seekAndObservePlay(
                            filterMaterial.getStartTime() - 30L,
                            filterMaterial.getEndTime() + 30L
                    );
                }
                changed = true;
                if (project != null)
                {
                    project.restoreMaterialStates(states);
                }
            }
        });

        applyButton.setOnClickListener(v -> onApplyClick(v));

        findViewById(R.id.tv_apply_all).setOnClickListener(this::onApplyAllClick);

        // The layout manager must be set before initTabs, because onTabSelected scrolls through
        // it.
        layoutManager = new LockLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        transitionList.setLayoutManager(layoutManager);

        initTabs();
    }

    /**
     * Finds the filter covering the point 100 ms before the target's end, the same rule
     * updateTransition uses to find the clip's transition.
     */
    private void loadCurrentFilterMaterial()
    {
        if (targetMaterial == null)
        {
            return;
        }
        Material parent = targetMaterial.getParent();
        if (parent == null)
        {
            return;
        }
        for (int index = 0; index < parent.getMaterialSize(); index++)
        {
            Material child = parent.getMaterial(index);
            if (child instanceof FilterMaterial && child.contains(targetMaterial.getEndTime() - 100L))
            {
                filterMaterial = (FilterMaterial) child;
                break;
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setSeekBarEnabled(boolean enabled)
    {
        if (enabled)
        {
            // Enabling restores progress from transDuration; disabling drops it to 0 and hides the
            // range labels.
            seekBar.setProgress((int) (transDuration * 10));
            seekBar.setThumbTextEnabled(true);
            seekBar.setThumb(getResources().getDrawable(R.mipmap.disable_loca, null));
            seekBar.setEnabled(true);
            startLabel.setVisibility(View.VISIBLE);
            endLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            seekBar.setThumbTextEnabled(false);
            seekBar.setProgress(0);
            seekBar.setThumb(getResources().getDrawable(R.drawable.change_seekbar, null));
            seekBar.setEnabled(false);
            startLabel.setVisibility(View.INVISIBLE);
            endLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 找到目标素材结尾处的转场素材
     */
    private void findFilterMaterialAtEnd()
    {
        // Unlike loadCurrentFilterMaterial this does not check targetMaterial for null first.
        Material parent = targetMaterial.getParent();
        if (parent == null)
        {
            return;
        }
        for (int index = 0; index < parent.getMaterialSize(); index++)
        {
            Material child = parent.getMaterial(index);
            if (child instanceof FilterMaterial && child.contains(targetMaterial.getEndTime() - 100L))
            {
                filterMaterial = (FilterMaterial) child;
                break;
            }
        }
    }


    /**
     * Syncs the list selection and seek bar to the transition already in the project; with none
     * found, the bar is disabled.
     */
    private void refreshSeekBar()
    {
        int index = findTransitionIndex();
        if (index == -1)
        {
            setSeekBarEnabled(false);
            return;
        }
        setSeekBarEnabled(true);
        // ms to seconds, rounded up to a tenth. For example, 1000 ms gives 1.0. The ms value is
        // scaled exactly, so 600 ms stays 0.6.
        transDuration = BigDecimal.valueOf(filterMaterial.getDuration(), 3).setScale(1, BigDecimal.ROUND_CEILING).floatValue();
        // Converts seconds to progress with the same pre-API-26 offset, so 1.0 s gives 10, or 8 on
        // older devices.
        seekBar.setProgress((int) (10 * transDuration) - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 0 : 2));
        selectedRes = transitionManager.getRes(index);
        // selectPosition is shared through TransAdapter2 and is checked against the item count
        // before scrolling to it.
        if (adapter != null && TransAdapter2.selectPosition >= 0 && TransAdapter2.selectPosition < adapter.getItemCount())
        {
            transitionList.smoothScrollToPosition(TransAdapter2.selectPosition);
        }
    }

    public MaterialPart getNowAddPart()
    {
        return filterMaterial;
    }

    public WBRes getNowWBRes()
    {
        return selectedRes;
    }

    /**
     * Scrolls the list so the first resource of the tapped group sits at the left edge; a group
     * with no resource leaves it unchanged.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        int index = -1;
        for (int i = 0; i < transitionManager.getCount(); i++)
        {
            TransRes wbRes = (TransRes) transitionManager.getRes(i);
            String name = wbRes.getGroupName();
            if (groupNames.get(tab.getPosition()).equals(name))
            {
                index = i;
                break;
            }
        }

        if (index != -1)
        {
            layoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {

    }


    @Override
    public void setBackListener(View.OnClickListener backListener)
    {
        findViewById(R.id.tv_back).setOnClickListener(backListener);
    }

    private static void onEmptyClick(View view)
    {
    }

    @Override
    public void setFreeAreaListener(View.OnClickListener freeAreaListener)
    {

    }

    @Override
    public void setBindListener(BindListener bindListener)
    {

    }


    @Override
    public long getNowPlayTime()
    {
        return 0;
    }

    public void refresh()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Sends one MATERIAL_CHANGE if anything was edited, turns audio back on in case a preview
     * muted it, pauses playback and detaches the preview observer.
     */
    public void release()
    {
        if (changed && project != null)
        {
            project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
        AudioDecodeExecutor.getAudioDecodeExecutor().setPlayAudio(true);

        if (editActivity == null)
        {
            return;
        }
        VideoPlayViewX videoPlayViewX = editActivity.getPlayView();
        editActivity.pause();
        if (videoPlayViewX != null)
        {
            MaterialPlayer materialPlayer = videoPlayViewX.getMaterialPlayView().getPlayer();
            if (playObserver != null)
            {
                materialPlayer.delPlayObserver(playObserver);
            }
            playObserver = null;
        }
    }
}
