/*
 * Builds the transition picker panel for one clip, which edits the transition that ends where that
 * clip ends. The clip's position among its siblings bounds a duration slider. Transition resources
 * appear in a list grouped by tabs, and the tabs and list scrolling keep each other in sync.
 * Choosing a resource replaces the transition at the clip's end; releasing the slider retrims it
 * and replays its span. The apply and random actions rebuild transitions over the whole root
 * material through taskRunner, detaching project listeners with takeListeners before and restoring
 * them after. release() removes the preview observer, turns audio back on and sends a final
 * MATERIAL_CHANGE if anything was edited.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.ContainerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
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

import utils.TaskExecutor;

import mobi.alriro.ffplayerlib.core.MediaPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TransRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TransitionManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.LockLinearLayoutManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.TransAdapter2;

/**
 * Panel view tied to one target clip; every edit it makes goes through the project editor and the
 * activity's player passed in at construction.
 */
@SuppressLint("ViewConstructor")
public class TransitionsView extends BaseView implements TabLayout.OnTabSelectedListener {

    private final TransitionManager transitionManager;
    private final ProjectEditor project;
    private final EditActivity editActivity;
    /**
     * Holds what takeListeners returned between saveMaterials and restoreMaterials;
     * restoreMaterials sets it back to null.
     */
    private List savedMaterials;
    private boolean released;
    private Random random;
    /**
     * The clip whose end the edited transition covers; its parent holds both its siblings and the
     * transition materials.
     */
    private final MaterialPart targetMaterial;
    private final TaskExecutor taskRunner;
    private TextView startText;
    private TextView endText;
    private TextView indicatorView;
    /**
     * The three durations are in seconds and start at -1 as a "not computed" marker; setupViews
     * checks for -1 before writing the range labels.
     */
    private float minDuration = -1.0F;
    private float maxDuration = -1.0F;
    private float transDuration = -1.0F;
    private FrameLayout seekBarContainer;
    private TextThumbSeekBar durationSeekBar;
    private RecyclerView transList;
    private List groupNames;
    private TabLayout groupTabs;
    private VideoTransitionMaterial transMaterial;
    /**
     * Set by any edit so that release() sends one final MATERIAL_CHANGE; stays false if the panel
     * only browsed.
     */
    private boolean projectChanged;
    @Nullable
    private WBRes currentTransRes;
    /**
     * At most one preview observer is kept; each path that installs a new one removes the old one
     * from the player first.
     */
    private PlayObserverX playObserver;
    /**
     * True only between the start and stop of a slider drag, so that setProgress calls made by
     * code don't overwrite transDuration.
     */
    private boolean seeking;
    private TransAdapter2 adapter;
    /**
     * Blocks a second toast while one is visible; only the API 30+ callback ever sets and clears
     * it.
     */
    private boolean toastShowing;
    private LockLinearLayoutManager layoutManager;
    private MaterialTracksView tracksView;

    public TransitionsView(Context context, EditActivity activity, MaterialPart target, ProjectEditor project, MaterialTracksView tracksView) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.transitions_view, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        taskRunner = new TaskExecutor();
        indicatorView = findViewById(R.id.tv_indicator);
        durationSeekBar = findViewById(com.fentalix.onlinemusic.R.id.seek_bar);
        startText = findViewById(R.id.start_time_text);
        endText = findViewById(R.id.end_time_text);
        seekBarContainer = findViewById(R.id.fl_apply);
        transList = findViewById(R.id.trans_list);
        groupTabs = findViewById(R.id.tab_layout);
        random = new Random();
        this.tracksView = tracksView;

        this.project = project;
        this.editActivity = activity;
        this.targetMaterial = target;
        transitionManager = TransitionManager.getInstance(getContext());

        // initDurations must run first because setupViews sizes the slider from maxDuration.
        // findTransitionInParent must run before updateSelection, which reads transMaterial to
        // pick the highlighted item.
        initDurations();
        findTransitionInParent();

        adapter = new TransAdapter2(getContext(),
                TransitionManager.getInstance(context).getResList(), false);
        // Taps on a list item go to onTransResSelected with the constructor's project, activity
        // and target.
        adapter.setItemClickListener(((res, position, isSelected) -> onTransResSelected(project, activity, target, res, position, isSelected)));
        transList.setAdapter(adapter);
        // Called after the adapter is assigned, so findSelectedIndex can highlight the matching
        // item.
        updateSelection();

        setupViews(context);
    }

    /**
     * Returns the smallest of the recommended duration, each clip's duration divided by 2100, and
     * 5 seconds. Example: front 4200 ms, rear 10500 ms, recommended 1.5 gives min(2.0, 5.0) = 2.0,
     * which is under the cap of 5, so the result is 1.5. If either clip is null the result is 0.
     */
    private float calcTransitionDuration(MaterialPart min, MaterialPart max, float recommendDuration) {
        if (min == null || max == null) {
            return 0.0F;
        }
        float minTransTime = (min.getDuration()) / 2100f;  // 1/2播放的时长
        float maxTransTime = (max.getDuration()) / 2100f;
        float minTime = Math.min(minTransTime, maxTransTime);
        minTime = Math.min(minTime, 5);

        return Math.min(recommendDuration, minTime);
    }

    /**
     * Deletes every VideoTransitionMaterial from the root material list. After a deletion, i--
     * cancels the following increment so index i is checked again.
     */
    private void removeTransitions() {
        ProjectEditor j = project;
        if (j == null || j.getRootMaterial() == null) {
            return;
        }
        biz.renvania.ffplayerlibx.materials.RootMaterial root = project.getRootMaterial();
        int i = 0;
        while (i < root.getMaterialSize()) {
            MaterialPart part = root.getMaterial(i);
            // 如果是转场
            if (part instanceof VideoTransitionMaterial) {
                root.delMaterial(part);
                // Re-examines the same index, so the material that now sits there is not skipped.
                i--;
            }
            i++;
        }
    }

    /**
     * Creates a transition covering the last transDuration seconds of the target. Example: target
     * ends at 8000 ms and transDuration is 0.6, so the span is 7400–8000 ms. NOFILTER adds
     * nothing. Without a parent, transMaterial is still set but not attached.
     */
    private void addTransitionMaterial(GPUFilterType type) {
        if (targetMaterial == null || type == GPUFilterType.NOFILTER) {
            return;
        }
        transMaterial = new VideoTransitionMaterial(type);
        transMaterial.setStartTime(targetMaterial.getEndTime() - (long) (transDuration * 1000));
        transMaterial.setEndTime(targetMaterial.getEndTime());

        if (targetMaterial.getParent() != null) {
            targetMaterial.getParent().addMaterial(transMaterial);
        }
    }

    /**
     * Must be paired with restoreMaterials so that bulk edits happen with the project's listeners
     * detached.
     */
    private void saveMaterials() {
        ProjectEditor j = project;
        if (j ==null) {
            return;
        }
        savedMaterials = j.takeListeners();
    }

    private void restoreMaterials() {
        ProjectEditor j = project;
        if (j == null) {
            return;
        } else {
            j.restoreListeners(savedMaterials);
        }
        savedMaterials = null;
    }

    /**
     * Random.nextInt throws for a bound of zero or less, so callers need max of at least 1.
     */
    private int randomIndex(int max) {
        return random.nextInt(max);
    }

    /**
     * Adds one tab per distinct group name. It also links list scrolling back to the tabs.
     */
    private void setupTabs() {
        groupTabs.addOnTabSelectedListener(this);
        List categories = new ArrayList();
        for (int i = 0; i < transitionManager.getCount(); i++) {
            WBRes filter = transitionManager.getRes(i);
            categories.add(filter.getGroupName());
        }
        // 去重
        groupNames = new ArrayList(new LinkedHashSet<>(categories));

        for (int i = 0; i < groupNames.size(); i++) {
            TabLayout.Tab tab = groupTabs.newTab();
            groupTabs.addTab(tab.setText(((String) groupNames.get(i)).toUpperCase()));
        }

        transList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Detaches the tab listener while the list moves, so selectTab below does not
                // trigger onTabSelected and scroll the list back.
                groupTabs.removeOnTabSelectedListener(TransitionsView.this);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    // 获取第一个可见view的位置
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    WBRes filter = transitionManager.getRes(firstItemPosition);
                    String groupName = filter.getGroupName();
                    for (int i = 0; i < groupNames.size(); i++) {
                        String name = (String) groupNames.get(i);
                        if (name.equals(groupName)) {
                            groupTabs.selectTab(groupTabs.getTabAt(i));
                            break;
                        }
                    }
                    // The listener is re-attached only once scrolling settles; AbsListView's idle
                    // value 0 equals RecyclerView's idle state.
                    if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        groupTabs.addOnTabSelectedListener(TransitionsView.this);
                    }
                }
            }
        });
    }

    /**
     * Finds the target's index among its parent's children by identity. The slider maximum is the
     * smaller of the target's and next sibling's duration divided by 2100, capped at 5 and rounded
     * up to a tenth. The default transDuration is 60% of that, rounded up and capped at 1.
     * Example: 4200 ms and 8400 ms give 2.0 and 4.0, so max is 2.0; 1.2 is then capped to 1.0.
     * With no next sibling maxDuration stays -1.
     */
    private void initDurations() {
        if (targetMaterial == null) {
            return;
        } else {
            MaterialPart birdPart = targetMaterial.getParent();
            if (birdPart == null) {
                return;
            } else {
                int position = -1;
                int length = birdPart.getChildSize();
                //遍历找当前素材索引
                for (int i = 0; i < length; i++) {
                    if (targetMaterial == birdPart.getChild(i)) {
                        position = i;
                        break;
                    }
                }

                if (position == -1) {
                    return;
                }

                float minDuration = 0.2f;
                if (position + 1 < length) {
                    MaterialPart nextMaterial = birdPart.getChild(position + 1);
                    maxDuration = Math.min(targetMaterial.getDuration() / 2100f, nextMaterial.getDuration() / 2100f);
                    maxDuration = Math.min(maxDuration, 5);
                }
                {
                    // new BigDecimal(float) takes the exact binary value, so a float just above a
                    // tenth rounds up to the next tenth.
                    BigDecimal max = new BigDecimal(maxDuration);
                    max = max.setScale(1, BigDecimal.ROUND_CEILING);
                    maxDuration = max.floatValue();
                }

                {
                    float duration = maxDuration * 0.6F;
                    // Float.toString gives the short decimal form, so the ceiling acts on what the
                    // float prints as rather than on its binary expansion.
                    BigDecimal dura = new BigDecimal(Float.toString(duration));
                    dura = dura.setScale(1, BigDecimal.ROUND_CEILING);
                    duration = dura.floatValue();
                    transDuration = Math.min(duration, 1);
                }

                this.minDuration = minDuration;
            }
        }
    }

    /**
     * Matches the current transition's filter type to the first TransRes with that type and
     * highlights it. Returns -1, with the shared selection reset to 0, when there is no transition
     * or no match.
     */
    private int findSelectedIndex() {
        if (transMaterial == null || transitionManager == null) {
            TransAdapter2.setSelectPos(0);
            return -1;
        }

        GPUFilterType type = transMaterial.getFilterType();
        int count = transitionManager.getCount();
        int selectedIndex = -1;
        for (int i = 0; i < count; i++) {
            WBRes filterRes = transitionManager.getRes(i);
            if (filterRes instanceof TransRes && type == ((TransRes) filterRes).getVideoTransType()) {
                selectedIndex = i;
                if (adapter != null) {
                    adapter.selectPosition(i);
                }
                break;
            }
        }
        if (selectedIndex == -1) {
            TransAdapter2.setSelectPos(0);
        }
        return selectedIndex;
    }

    private void setupViews(Context context) {
        // An empty click listener makes the root consume taps so they don't fall through to views
        // behind the panel.
        findViewById(R.id.lay_root).setOnClickListener(view -> {
        });
        startText.setTypeface(VlogUApplication.TimeFont);
        endText.setTypeface(VlogUApplication.TimeFont);
        indicatorView.setTypeface(VlogUApplication.TitleTextFont);
        // 设置滑块两侧的Progress (时间文本)
        if (Float.compare(-1, minDuration) == 0 || Float.compare(-1, maxDuration) == 0) {
        } else {
            String leftText = minDuration + "s";
            String rightText = maxDuration + "s";
            startText.setText(leftText);
            endText.setText(rightText);
        }
        // 给可以拖动的区域增加触摸事件，点击就可选中拖动
        findViewById(R.id.scroll_lay).setOnTouchListener((view, motionEvent) -> forwardSeekTouch(view, motionEvent));

        // API 26+ has setMin, so progress is tenths directly, from 2 (0.2 s) to max*10. Older
        // versions start at 0, so the range is shifted by 0.2 s. Example with max 2.0: 2..20 on
        // API 26+, 0..18 below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            durationSeekBar.setMax((int) (maxDuration * 10));
            durationSeekBar.setMin(2);
        } else {
            durationSeekBar.setMax((int) ((maxDuration - 0.2) * 10.0));
        }

        // 根据seekers可以动态设置progress
        durationSeekBar.setOnSeekBarChangeListener(new TextThumbSeekBar.OnTextSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, float left) {
                // Turns progress into seconds, adding 0.2 on the shifted range. For example,
                // progress 8 below API 26 shows 1.0s.
                float sb = progress / 10.0f;
                BigDecimal bdsb;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    bdsb = BigDecimal.valueOf(sb);
                } else {
                    bdsb = BigDecimal.valueOf(0.2F + sb);
                }
                if (seeking) {
                    transDuration = bdsb.floatValue();
                }
                startText.setText(bdsb.floatValue() + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;

                // Recomputes the duration from the final progress, undoing the shift. For example,
                // progress 8 below API 26 gives (8+2)/10 = 1.0.
                float progress = seekBar.getProgress();

                transDuration = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? progress : progress + 2) / 10.0F;
                if (transMaterial == null) {
                    return;
                }

                if (editActivity != null) {
                    MaterialPlayer player = editActivity.getPlayView().getMaterialPlayView().getPlayer();
                    if (player == null) {
                        return;
                    }
                    if (playObserver != null) {
                        player.delPlayObserver(playObserver);
                        playObserver = null;
                    }
                }

                // Listeners are detached while the transition is retrimmed and restored right
                // after, even if transMaterial turned null.
                List saved = project != null ? project.takeListeners() : null;

                refreshCurrentTransition();

                if (transMaterial != null) {
                    // trimStartTime is given the new length in milliseconds. The preview then
                    // replays the transition with 30 ms of margin on each side.
                    transMaterial.trimStartTime((long) (transDuration * 1000));
                    seekToRange(transMaterial.getStartTime() - 30, transMaterial.getEndTime() + 30);
                }
                projectChanged = true;
                if (project != null) {
                    project.restoreListeners(saved);
                }
            }
        });
        seekBarContainer.setOnClickListener(view -> onApplyClick(view));
        findViewById(R.id.btn_random).setOnClickListener(view -> onRandomClick(view));

        layoutManager = new LockLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        transList.setLayoutManager(layoutManager);

        setupTabs();
    }

    /**
     * Touches within 500 px above or below the slider are rebuilt at the slider's vertical center,
     * with x clamped to its width, and fed to it. This makes the wider strip drag the thumb. The
     * copied event is recycled after use. Touches outside the band return false.
     */
    private boolean forwardSeekTouch(View view, MotionEvent motionEvent) {
        Rect seekRect = new Rect();
        durationSeekBar.getHitRect(seekRect);
        if ((motionEvent.getY() >= (seekRect.top - 500)) && (motionEvent.getY() <= (seekRect.bottom + 500))) {
            float y = seekRect.top + ((float) seekRect.height() / 2);
            float x = motionEvent.getX() - seekRect.left;
            if (x < 0) {
                x = 0;
            } else if (x > seekRect.width()) {
                x = seekRect.width();
            }
            MotionEvent event = MotionEvent.obtain(motionEvent.getDownTime(),
                    motionEvent.getEventTime(), motionEvent.getAction(), x, y, motionEvent.getMetaState());
            boolean handled = durationSeekBar.onTouchEvent(event);
            event.recycle();
            return handled;
        }
        return false;
    }

    /**
     * Applies the current resource to every adjacent clip pair; the work itself runs through
     * taskRunner.
     */
    private void onApplyClick(View view) {
        applyCurrentTransition();
        showToast(getResources().getString(R.raw.transition_applied_all));
    }

    /**
     * Posted back after a random rebuild: re-finds the target's new transition and refreshes the
     * highlight and slider to match.
     */
    private void onApplyDone() {
        findTransitionInParent();
        updateSelection();
        showToast(getResources().getString(R.raw.transition_none_selected));
    }

    /**
     * The order matters: detach listeners, strip all transitions, add random ones, then restore
     * listeners. The UI refresh is posted, so it runs on the view's thread.
     */
    private void applyRandomTransitions() {
        saveMaterials();
        removeTransitions();
        addRandomTransitions();
        restoreMaterials();
        projectChanged = true;
        post(() -> onApplyDone());
    }

    private void onRandomClick(View view) {
        taskRunner.execute(() -> applyRandomTransitions());
    }

    /**
     * NOFILTER means no transition, so transMaterial is dropped and the slider is greyed out; any
     * other type re-enables it.
     */
    private void updateFilterState(GPUFilterType type) {
        if (type == GPUFilterType.NOFILTER) {
            transMaterial = null;
            setControlsEnabled(false);
        } else {
            setControlsEnabled(true);
        }
    }

    /**
     * Replaces the target's transition and previews it. Notifications are paused during the swap,
     * then a single MATERIAL_CHANGE tagged "cancel_save_to_draft" is sent. Any existing preview
     * observer is removed first, so seekToRange starts clean. Control state is updated through
     * post.
     */
    private void applyTransition(ProjectEditor project, EditActivity activity, MaterialPart target, TransRes newRes, GPUFilterType transType) {
        if (project == null) {
            return;
        }
        MaterialPlayer player = activity.getPlayView().getMaterialPlayView().getPlayer();
        if (player == null) {
            return;
        }

        if (playObserver != null) {
            player.delPlayObserver(playObserver);
            playObserver = null;
        }

        project.pauseNotifications();
        clearTransitionOn(target, newRes);
        project.resumeNotifications();
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft"));
        projectChanged = true;

        if (transMaterial != null) {
            seekToRange(transMaterial.getStartTime() - 30, transMaterial.getEndTime() + 30);
        }

        post(() -> updateFilterState(transType));
    }

    /**
     * Selects the tab for the resource's group first. The project edit is then handed to
     * taskRunner.
     */
    private void onTransResSelected(ProjectEditor project, EditActivity activity, MaterialPart target, TransRes newRes, int index, boolean isSelected) {
        GPUFilterType transType = newRes.getVideoTransType();
        String groupName = newRes.getGroupName();

        for (int i = 0; i < groupNames.size(); i++) {
            String name = (String) groupNames.get(i);
            if (name.equals(groupName)) {
                groupTabs.selectTab(groupTabs.getTabAt(i));
                break;
            }
        }

        taskRunner.execute(() -> applyTransition(project, activity, target, newRes, transType));
    }

    /**
     * Rebuilds transitions between every adjacent pair of the root's children, using the current
     * transition's length as the recommendation. Each pair gets a span ending at the front clip's
     * end. With 3 children the loop covers pairs (0,1) and (1,2); the pre-increment and break stop
     * it before a missing rear clip. With no current transition, dur stays 0 and each span has
     * zero length.
     */
    private void applyTransitionToAll(ContainerMaterial rootPart, GPUFilterType type) {
        saveMaterials();
        long dur = 0;

        if (transMaterial != null) {
            dur = transMaterial.getDuration();
        }

        removeTransitions();
        int index = 0;
        while (index < rootPart.getChildSize()) {
            index++;
            if (index >= rootPart.getChildSize()) {
                break;
            }
            MaterialPart front = rootPart.getChild(index - 1);
            MaterialPart rear = rootPart.getChild(index);
            float f = calcTransitionDuration(front, rear, dur / 1000.0F);
            VideoTransitionMaterial newTransMaterial = new VideoTransitionMaterial(type);
            newTransMaterial.setStartTime(front.getEndTime() - (long) (f * 1000));
            newTransMaterial.setEndTime(front.getEndTime());
            rootPart.addMaterial(newTransMaterial);
        }
        restoreMaterials();
    }

    private void pauseAtEnd() {
        if (editActivity != null)
            editActivity.pause();
    }

    /**
     * Once playback reaches the end of the preview range, the observer removes itself, a pause is
     * posted and audio is turned back on after seekToRange muted it.
     */
    private void onPlayProgress(long targetTime, MaterialPlayer player, SyncTimestamp timestamp) {
        if (timestamp.getPlayTime() >= targetTime) {
            player.delPlayObserver(playObserver);
            playObserver = null;
            post(() -> pauseAtEnd());
            AudioDecodeExecutor.getAudioDecodeExecutor().setPlayAudio(true);
        }
    }

    private void playEditor() {
        if (editActivity != null)
            editActivity.play();
    }

    private void pauseEditor() {
        if (editActivity != null)
            editActivity.pause();
    }

    /**
     * Adds one random transition at the end of every root child, including the last. Resource
     * indexes come from 1 to count-1, so index 0 is never picked. Each span is the smaller of
     * transDuration and half the clip. Example: transDuration 1.0 with a 1500 ms clip gives 750
     * ms, ending at the clip's end.
     */
    private void addRandomTransitions() {
        ProjectEditor project = this.project;
        if (project == null) {
            return;
        }
        biz.renvania.ffplayerlibx.materials.RootMaterial root = project.getRootMaterial();
        int g = 0;
        while (g < root.getChildSize()) {
            MaterialPart front = root.getChild(g);
            // Needs at least two resources; with one, randomIndex receives 0.
            WBRes randomRes = transitionManager.getRes(randomIndex(transitionManager.getCount() - 1) + 1);
            if (randomRes instanceof TransRes) {
                TransRes randomTransRes = (TransRes) randomRes;
                VideoTransitionMaterial tranP = new VideoTransitionMaterial(randomTransRes.getVideoTransType());
                long duration = (long) Math.min(transDuration * 1000.0F, front.getDuration() / 2.0F);
                long endTime = front.getEndTime();
                tranP.setStartTime(endTime - duration);
                tranP.setEndTime(endTime);
                root.addMaterial(tranP);
            }
            ++g;
        }
    }

    /**
     * Applies currentTransRes across the whole root: NOFILTER removes every transition, any other
     * type rebuilds them all. projectChanged is set at once, before the queued task has run.
     */
    private void applyCurrentTransition() {
        if (currentTransRes != null) {
            if (project == null || project.getRootMaterial() == null) { //判空处理
                return;
            }
            TransRes transRes = (TransRes) currentTransRes;
            ContainerMaterial rootPart = project.getRootMaterial();
            GPUFilterType transType = transRes.getVideoTransType();
            if (transType != GPUFilterType.NOFILTER) {
                taskRunner.execute(() -> applyTransitionToAll(rootPart, transType));
            } else {
                taskRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveMaterials();
                        removeTransitions();
                        restoreMaterials();
                    }
                });
            }
            projectChanged = true;
        }
    }

    /**
     * Removes the first transition that contains the point 100 ms before the target's end. That
     * point matches one that ends exactly at the clip end. It then attaches a transition for
     * newRes, if there is one, and records newRes as current. Only one existing transition is
     * removed.
     */
    private void clearTransitionOn(MaterialPart target, @Nullable TransRes newRes) {
        if (target == null) {
            return;
        }
        MaterialPart rootPart = target.getParent();
        if (rootPart == null) {
            return;
        }
        int i = 0;
        while (i < rootPart.getMaterialSize()) {
            MaterialPart childMaterial = rootPart.getMaterial(i);
            if (childMaterial instanceof VideoTransitionMaterial &&
                    childMaterial.contains(target.getEndTime() - 100)) {

                ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
                rootPart.delMaterial(childMaterial);
                transMaterial = null;
                break;
            }
            ++i;
        }

        if (newRes != null) {
            addTransitionMaterial(newRes.getVideoTransType());
        }

        currentTransRes = newRes;
    }

    /**
     * Previews the range from start to end: pause, seek to start, swap in an observer that stops
     * at end, mute audio and play. Pause and play are both posted, so they reach the view's queue
     * in that order. An end of 0 just seeks.
     */
    private void seekToRange(long start, long end) {
        if (editActivity == null) {
            return;
        }
        VideoPlayViewX playView = editActivity.getPlayView();
        if (project == null || playView == null) {
            return;
        }
        post(() -> pauseEditor());

        playView.seekPlayTime(start);

        MaterialPlayer player = playView.getMaterialPlayView().getPlayer();
        if (player == null) {
            return;
        }

        if (playObserver != null) {
            player.delPlayObserver(playObserver);
        }
        if (end == 0) {
            return;
        }
        playObserver = timestamp -> onPlayProgress(end, player, timestamp);
        player.addPlayObserver(playObserver);
        AudioDecodeExecutor.getAudioDecodeExecutor().setPlayAudio(false);
        post(() -> playEditor());
    }

    /**
     * Drops a toast while another is visible. Below API 30 the flag is never set, so every call
     * shows a toast.
     */
    private void showToast(CharSequence sequence) {
        if (toastShowing) {
            return;
        }
        Toast toast = Toast.makeText(getContext(), sequence, Toast.LENGTH_SHORT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            toastShowing = true;
            toast.addCallback(new Toast.Callback() {
                @Override
                public void onToastHidden() {
                    super.onToastHidden();
                    toastShowing = false;
                }

                @Override
                public void onToastShown() {
                    super.onToastShown();
                }
            });
        }
        toast.show();
    }

    /**
     * Stores the first transition that contains the point 100 ms before the target's end.
     * transMaterial keeps its earlier value if none is found.
     */
    private void findTransitionInParent() {
        if (targetMaterial == null) {
            return;
        }
        MaterialPart rootPart = targetMaterial.getParent();
        if (rootPart == null) {
            return;
        }
        MaterialPart child;

        int i = 0;
        while (i < rootPart.getMaterialSize()) {
            child = rootPart.getMaterial(i);
            if (child instanceof VideoTransitionMaterial &&
                    child.contains(targetMaterial.getEndTime() - 100)) {
                transMaterial = (VideoTransitionMaterial) child;
                break;
            }
            ++i;
        }
    }

    private void setControlsEnabled(boolean enabled) {
        if (enabled) {
            // Progress is in tenths, so 1.0 s gives 10 (8 below API 26, where the range is shifted).
            durationSeekBar.setProgress((int) (transDuration * 10) - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 0 : 2));
            durationSeekBar.showThumbText(false);
            durationSeekBar.setThumb(getResources().getDrawable(R.drawable.transition_seek_thumb));
            durationSeekBar.setEnabled(true);

            startText.setTextColor(Color.WHITE);
            endText.setTextColor(Color.WHITE);
        } else {
            // Disabled state resets progress to 0 and greys the labels, so the slider shows no
            // stale length.
            durationSeekBar.showThumbText(false);
            durationSeekBar.setProgress(0);
            durationSeekBar.setThumb(getResources().getDrawable(R.drawable.transition_seek_thumb_disabled));
            durationSeekBar.setEnabled(false);

            startText.setTextColor(Color.parseColor("#8F8F8F"));
            endText.setTextColor(Color.parseColor("#8F8F8F"));
        }
    }

    /**
     * Same scan as findTransitionInParent, used after a slider release to re-read the transition
     * before it is trimmed.
     */
    private void refreshCurrentTransition() {
        MaterialPart rootPart = targetMaterial.getParent();
        if (rootPart == null) {
            return;
        }
        int i = 0;
        while (i < rootPart.getMaterialSize()) {
            MaterialPart child = rootPart.getMaterial(i);
            if (child instanceof VideoTransitionMaterial &&
                    child.contains(targetMaterial.getEndTime() - 100)) {
                transMaterial = (VideoTransitionMaterial) child;
                break;
            }
            ++i;
        }
    }

    /**
     * Syncs the list highlight and slider with the existing transition. With no match, controls
     * are disabled and transDuration is left as it was.
     */
    private void updateSelection() {
        int idx = findSelectedIndex();
        if (idx == -1) {
            setControlsEnabled(false);
            return;
        } else {
            setControlsEnabled(true);
        }
        {
            // Converts ms to seconds exactly and rounds up to a tenth, so 1234 ms gives 1.3 and
            // 600 ms stays 0.6.
            BigDecimal bg = BigDecimal.valueOf(transMaterial.getDuration(), 3);
            bg = bg.setScale(1, BigDecimal.ROUND_CEILING);
            transDuration = bg.floatValue();
        }

        float progress = transDuration * 10;
        durationSeekBar.setProgress((int) progress - (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 0 : 2));

        currentTransRes = transitionManager.getRes(idx);

        if (adapter != null) {
            // selectPos is static and shared. The scroll is posted so it runs after the list has
            // laid out, and only for a position the adapter holds.
            if (TransAdapter2.selectPos >= 0) {
                if (TransAdapter2.selectPos < adapter.getItemCount()) {
                    int pos = TransAdapter2.selectPos;
                    transList.post(() -> transList.smoothScrollToPosition(pos));
                }
            }
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setBackListener(OnClickListener listener) {
        findViewById(R.id.img_back).setOnClickListener(listener);
    }

    @Override
    public void setFreeAreaListener(OnClickListener listener) {
    }

    @Override
    public void setBindListener(BindListener listener) {
    }

    /**
     * Returns the transition being edited, or null when none is attached.
     */
    public MediaPart getNowAddPart() {
        return transMaterial;
    }

    @Override
    public long getNowPlayTime() {
        return 0;
    }

    @Nullable
    public WBRes getNowWBRes() {
        return currentTransRes;
    }

    /**
     * Scrolls the list so that the first resource of the tab's group sits at the left edge.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        for (int i = 0; i < transitionManager.getCount(); i++) {
            WBRes filter = transitionManager.getRes(i);
            String name = (String) groupNames.get(tab.getPosition());
            String cur = filter.getGroupName();
            if (name.equals(cur)) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Sends MATERIAL_CHANGE only if an edit was made. Audio is always re-enabled, even when no
     * activity is present. The preview observer is then removed and playback paused.
     */
    public void release() {
        released = true;
        if (projectChanged && project != null) {
            project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
        AudioDecodeExecutor.getAudioDecodeExecutor().setPlayAudio(true);
        if (editActivity == null) {
            return;
        }
        VideoPlayViewX playView = editActivity.getPlayView();
        editActivity.pause();
        if (playView != null) {
            MaterialPlayer player = playView.getMaterialPlayView().getPlayer();
            if (playObserver != null)
                player.delPlayObserver(playObserver);
            playObserver = null;
        }
    }
}
