/*
 * Shows a slide material's children as a horizontal thumbnail strip that can be reordered by drag,
 * and keeps it in step with the player. setup must run before the other members are used: it
 * builds the adapter, attaches ItemDragHelperCallback, and registers this view as a
 * MaterialObserver on the slide material and a PlayObserverX on the player; releasePlayer removes
 * both. Play time comes in through setPlayTime, updatePlayTime or the player observer and reaches
 * onPlayTimeChanged, which selects the child containing that time. Thumbnail taps and drops go the
 * other way and seek the player, while child-count changes rebuild the list on the UI thread and
 * notify the project.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.renvania.ffplayerlibx.PlayPosition;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.SlideMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialChange;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import biz.renvania.ffplayerlibx.player.PlayObserverX;

import app.playback.ProjectEditor;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.SlideThumbAdapter;

/**
 * @describe 图片模板, 管理轨道
 */

public class SlideEditView extends FrameLayout implements MaterialObserver {

    private RecyclerView recyclerView;
    private SlideThumbAdapter thumbAdapter;

    private ProjectEditor project;
    private SlideMaterial slideMaterial;
    private EditActivity activity;

    private RecyclerView.ItemAnimator itemAnimator;
    private LinearLayoutManager layoutManager;

    /**
     * Receives selection changes and add-photo taps; set through setSlidePlayThumbListener.
     */
    private SlideEditListener slidePlayListener;
    private PlayObserverX playObserver;

    /**
     * 是否存在待执行的缩略图刷新
     */
    private boolean pendingRefresh;

    public SlideEditView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SlideEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Undoes the two registrations made by setup, so activity and slideMaterial must already be
     * set. The player observer field is nulled after removal, so a second call skips the player.
     */
    public void releasePlayer() {
        VideoPlayViewX videoPlayViewX = activity.getPlayView();
        MaterialPlayer player = videoPlayViewX.getMaterialPlayView().getPlayer();
        if (playObserver != null) {
            player.delPlayObserver(playObserver);
            playObserver = null;
        }
        slideMaterial.delObserver(this);
    }

    public void setSlidePlayThumbListener(SlideEditListener slidePlayListener) {
        this.slidePlayListener = slidePlayListener;
    }

    public int getSelectPos() {
        return thumbAdapter.getSelectedPosition();
    }

    /**
     * 回到选中的图片
     */
    public void seekToSelected() {
        // Seeks to the middle of the selected child: start 4000 ms and duration 2000 ms seek to
        // 5000. When getChild returns null the player is left as it is, and the start-time branch
        // is taken only when getMaterialSize reports 0.
        Material material = slideMaterial.getChild(getSelectPos());
        if (material != null) {
            VideoPlayViewX videoPlayViewX = activity.getPlayView();
            if (slideMaterial.getMaterialSize() != 0) {
                videoPlayViewX.seekPlayTime((long) (material.getStartTime() + material.getDuration() / 2f));
            } else {
                videoPlayViewX.seekPlayTime(material.getStartTime());
            }
        }
    }

    /**
     * 定位到指定的图片材料
     *
     * @param material 图片材料
     */
    public void selectMaterial(Material material) {
        // A material that is not a child gives index -1 and changes nothing; otherwise it is
        // selected and seeked to as in seekToSelected.
        int pos = slideMaterial.getIndexOfChild(material);
        if (pos != -1) {
            thumbAdapter.setSelectedPosition(pos);
            seekToSelected();
        }
    }

    /**
     * Selects the thumbnail at the index and scrolls it into view.
     */
    public void selectIndex(int index) {
        // Guards against an unset adapter and an out-of-range index. Unlike selectMaterial, it
        // puts the item at the start edge and does not seek the player.
        if (thumbAdapter == null || index < 0 || index >= thumbAdapter.getItemCount()) {
            return;
        }
        thumbAdapter.setSelectedPosition(index);
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    /**
     * Selects the slide at the play time of the clock and scrolls to it, as after a seek.
     */
    public void setPlayTime(SyncTimestamp playTime) {
        // The seeking flag makes onPlayTimeChanged also scroll the strip to the chosen item.
        onPlayTimeChanged(new PlayPosition().setTime(playTime.getPlayTime()).setSeeking(true));
    }

    /**
     * Follows the player: the slide at the clock's play time becomes the selected one.
     */
    public void updatePlayTime(SyncTimestamp playTime) {
        // Without the seeking flag only the selection follows the clock, so the strip does not
        // jump during normal playback.
        onPlayTimeChanged(new PlayPosition().setTime(playTime.getPlayTime()));
    }

    public void refreshItem(int position) {
        thumbAdapter.notifyItemChanged(position);
    }

    public SlideMaterial getSlideMaterial() {
        return slideMaterial;
    }

    public void setup(ProjectEditor project, SlideMaterial slideMaterial, EditActivity activity) {
        this.project = project;
        this.activity = activity;
        this.slideMaterial = slideMaterial;

        // Tap handler: pauses, reports the position, then seeks to the middle of the tapped child
        // the same way seekToSelected does. Nothing happens without a play view, and a position
        // for which getChild returns null only pauses and reports.
        thumbAdapter = new SlideThumbAdapter(getContext(), slideMaterial, position -> {
            VideoPlayViewX playViewX = this.activity.getPlayView();
            if (playViewX != null) {
                this.activity.pause();
                if (slidePlayListener != null) {
                    slidePlayListener.onSelected(position);
                }

                Material material = slideMaterial.getChild(position);
                if (material != null) {
                    if (slideMaterial.getMaterialSize() != 0) {
                        playViewX.seekPlayTime((long) (material.getStartTime() + material.getDuration() / 2f));
                    } else {
                        playViewX.seekPlayTime(material.getStartTime());
                    }
                }
            }
        });
        // Drags are handled by ItemDragHelperCallback, which reorders the slide material when the
        // drag ends.
        ItemDragHelperCallback itemDragHelperCallback = new ItemDragHelperCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragHelperCallback);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(thumbAdapter);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Kept so onPlayTimeChanged can zero the change and move animation durations.
        itemAnimator = recyclerView.getItemAnimator();

        VideoPlayViewX videoPlayViewX = this.activity.getPlayView();
        MaterialPlayer player = videoPlayViewX.getMaterialPlayView().getPlayer();
        // Loops the slide: from 100 ms before its end (end 10000 ms fires from 9900), it posts a
        // seek back to the slide start and reselects with the seeking flag, so the strip scrolls
        // back as well.
        this.playObserver = playPosition -> {
            long playTime = playPosition.getPlayTime();
            if (playTime >= slideMaterial.getEndTime() - 100) {
                //当前播放到最后, 回到起点重新选中
                post(() -> {
                    videoPlayViewX.seekPlayTime(slideMaterial.getStartTime(), true);
                    onPlayTimeChanged(new PlayPosition().setTime(slideMaterial.getStartTime()).setSeeking(true));
                });
            }
        };
        player.addPlayObserver(this.playObserver);

        // From here, child-count changes reach onMaterialUpdated.
        slideMaterial.addObserver(this);
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.edit_slideview_list, this, true);
        recyclerView = findViewById(R.id.ns_rv);
        // The add button forwards to the listener's onClickAddPhoto, so setSlidePlayThumbListener
        // must have been called before it is tapped.
        findViewById(R.id.edit_add_iv).setOnClickListener(this::onAddPhotoClick);
        // Setting a listener, even an empty one, makes the view clickable, so taps on its
        // background are consumed and don't reach views behind it.
        setOnClickListener(SlideEditView::onBackgroundClick);
    }

    private void onAddPhotoClick(View v) {
        slidePlayListener.onClickAddPhoto();
    }

    private static void onBackgroundClick(View v) {
    }

    @Override
    public void onMaterialUpdated(BaseMaterial2 material, MaterialChange change) {
        // Only child-count changes on a SlideMaterial rebuild the list. pendingRefresh is raised
        // at once so onPlayTimeChanged stops selecting until the posted rebuild resizes the
        // adapter: 4 children give 5 items. The project is notified through the activity's
        // executor after the list is refreshed.
        if (material instanceof SlideMaterial &&
                change == MaterialChange.CHILD_COUNT_CHANGE) {
            pendingRefresh = true;
            post(() -> {
                thumbAdapter.setItemCount(slideMaterial.getChildSize() + 1);
                thumbAdapter.notifyDataSetChanged();
                activity.getDisposeTack().execute(this::notifyProjectChanged);
                pendingRefresh = false;
            });
        }
    }

    private void notifyProjectChanged() {
        project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    /**
     * Keeps the current selection while its child still contains the time. Otherwise it scans the
     * children in order, picks the first that contains the time and falls back to index 0 when
     * none does. It returns early before setup and while a rebuild is pending.
     */
    public void onPlayTimeChanged(PlayPosition playPosition) {
        if (slideMaterial == null) {
            return;
        }

        if (pendingRefresh) {
            return;
        }

        int currentSelect = thumbAdapter.getSelectedPosition();
        Material currentMaterial = slideMaterial.getChild(currentSelect);

        if (currentMaterial == null || !currentMaterial.contains(playPosition.getTime())) {
            // 当前选中的子项未包含播放时间, 计算应该选中的子项
            int index = 0;
            for (int i = 0; i < slideMaterial.getChildSize(); i++) {
                Material child = slideMaterial.getChild(i);

                if (child.contains(playPosition.getTime())) {
                    index = i;
                    break;
                }
            }

            // Zero durations make the selection change and the scroll take effect without
            // animation.
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);

            if (index >= thumbAdapter.getItemCount()) {
                return;
            }

            if (playPosition.isSeeking() && layoutManager != null) {
                // The offset centers an item 56dp wide: on a 1080 px screen where 56dp is 168 px,
                // padding is 540 − 84 = 456. Index 0 is pinned to the start edge instead.
                int padding = DensityUtil.getScreenWidth(getContext()) / 2 - DensityUtil.dip2px(getContext(), 56) / 2;
                if (index == 0) {
                    layoutManager.scrollToPositionWithOffset(index, 0);
                } else {
                    layoutManager.scrollToPositionWithOffset(index, padding);
                }
            }

            // The listener hears only when setSelectedPosition reports a change, so repeated ticks
            // inside the same child don't notify again.
            boolean sele = thumbAdapter.setSelectedPosition(index);
            if (sele) {
                slidePlayListener.onSelected(index);
            }
        }
    }

    /**
     * onMove only moves the row on screen and records the first source and the latest target. The
     * slide material itself is reordered once, when the drag ends in onSelectedChanged.
     */
    public class ItemDragHelperCallback extends ItemTouchHelper.Callback {
        int dragFrom = -1;
        int dragTo = -1;

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Dragging is allowed in every direction, and a swipe toward END is declared, but
            // onSwiped does nothing with it.
            final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAbsoluteAdapterPosition();
            int toPosition = target.getAbsoluteAdapterPosition();
            // The last adapter item lies past the children, so it can't be dragged and no row
            // moves beyond it. With 5 slides there are 6 items and maxPosition is 5, so a target
            // of 5 stays 5 here and is clamped to 4 on drop.
            int maxPosition = thumbAdapter.getItemCount() - 1;

            if (fromPosition >= maxPosition) {
                return false;
            }

            // Only the first move sets dragFrom, so a drag across several rows keeps its origin.
            if (dragFrom == -1) {
                dragFrom = fromPosition;
            }
            if (toPosition >= maxPosition) {
                toPosition = maxPosition;
            }

            dragTo = toPosition;
            thumbAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
                // drag start

            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // drag end
                if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
                    // Both markers are reset before the reorder so the next drag starts clean. A
                    // drag that ends where it began only resets them.
                    int from = dragFrom;
                    int to = dragTo;
                    dragFrom = -1;
                    dragTo = -1;

                    // Clamps the target into the child range, because the adapter has one more
                    // item than there are children.
                    if (to >= slideMaterial.getChildSize()) {
                        to = slideMaterial.getChildSize() - 1;
                    }
                    if (to < 0) {
                        to = 0;
                    }
                    // The reorder is a remove followed by an insert at the target, after which the
                    // player seeks to the moved slide's new start time.
                    BaseMaterial2 material = slideMaterial.getChild(from);
                    slideMaterial.delChild(material);
                    slideMaterial.addChild(to, material);
                    activity.getPlayView().seekPlayTime(material.getStartTime());

                    // 延迟刷新拖动范围内的缩略图
                    final int selectTo = to;
                    // After 300 ms it selects the moved slide and rebinds every row between origin
                    // and target, so a move from 1 to 3 rebinds rows 1 to 3. The rebind is skipped
                    // when the range would reach the last adapter item.
                    postDelayed(() -> {
                        thumbAdapter.setSelectedPosition(selectTo);
                        int moveRegion = Math.abs(selectTo - from);
                        int minIndex = Math.min(selectTo, from);
                        if (moveRegion + 1 > 0 && minIndex + moveRegion + 1 < thumbAdapter.getItemCount()) {
                            thumbAdapter.notifyItemRangeChanged(minIndex, moveRegion + 1);
                        }
                    }, 300);
                } else {
                    dragFrom = -1;
                    dragTo = -1;
                }
            }
        }

        @Override
        public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dx, float dy, int actionState, boolean isCurrentlyActive) {
            super.onChildDrawOver(c, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);
        }
    }

    /**
     * onSelected fires for taps, for play-time changes and from the tap handler, and
     * onClickAddPhoto fires from the add button.
     */
    public interface SlideEditListener {
        void onSelected(int position);

        void onClickAddPhoto();
    }

}
