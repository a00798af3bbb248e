/*
 * Connects the text-editing view to EditActivity and to the video play view. Selection, refresh
 * and colour-panel lookups go to the activity, and the selected text material is read from the
 * activity's operate bar. updatePlayViewPosition moves the play view up or down so the edited text
 * stays in the free area above the customer bar. While the activity's height animation runs, it
 * retries later through a FIFO queue. setPlayView must be called before any positioning or preview
 * call, because those methods use playView without checking it.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import biz.renvania.ffplayerlibx.PlayController;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.TextMaterialWrapper;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import mobi.alriro.systextlib.RecordTextView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view.CustomerBar;

import utils.DensityUtil;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.TextTransformPanel;

public class MyRecordTextView extends RecordTextView {

    private EditActivity activity;
    /**
     * Holds deferred positioning retries. Each runNextPending call removes and runs at most one of
     * them.
     */
    private final Queue<Runnable> pendingTasks;

    private ProjectX project;

    /**
     * Bound to the main looper. onPreviewEnd clears every callback on this handler, not only the
     * delayed hide.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private VideoPlayViewX playView;

    public MyRecordTextView(@NonNull FragmentActivity activity, @NonNull ProjectX project, @NonNull PlayController textOption, boolean isNewRecord, boolean isImage) {
        super(activity, project, textOption, isNewRecord, isImage);
        this.project = project;
        // The cast means the caller must pass an EditActivity, or construction fails with
        // ClassCastException.
        this.activity = (EditActivity) activity;
        this.pendingTasks = new LinkedBlockingQueue<>();//FIFO

    }

    private void retryPositionBar(CustomerBar customerBar) {
        updatePlayViewPosition(customerBar);
    }

    /**
     * A retry that still finds the animation running queues itself again and schedules another
     * drain, so the queue empties once the animation is over.
     */
    private void runNextPending() {
        if (!pendingTasks.isEmpty()) {
            Runnable nextTask = pendingTasks.poll();
            if (nextTask != null) {
                nextTask.run();
            }
        }
    }

    @Override
    protected void onRefreshMaterial() {
        activity.refreshMaterialView();
    }

    @Override
    public void onSelectMaterial(BaseMaterial material) {
        activity.selectAMaterial(material);
    }

    @Override
    protected void onUnselectAllMaterial() {
        activity.unAllSelectMaterial();
    }

    @Override
    public FrameLayout getColorSelect() {
        return activity.findViewById(R.id.id_fl_color);
    }

    @Override
    public TextMaterial getTextMaterial() {
        // Returns null when nothing is selected or when the selection is not a
        // TextMaterialWrapper.
        if (activity == null || activity.getOperateBar().getSelectedMaterial() == null){
            return null;
        }
        TextMaterialWrapper textWrapper = getTextWrapper();
        if (textWrapper != null) {
            return (TextMaterial) textWrapper.getMainMaterial();
        }
        return null;
    }

    @Override
    public TextMaterialWrapper getTextWrapper() {
        if (activity == null || activity.getOperateBar().getSelectedMaterial() == null){
            return null;
        }
        if (activity.getOperateBar().getSelectedMaterial() instanceof TextMaterialWrapper) {
            return (TextMaterialWrapper) activity.getOperateBar().getSelectedMaterial();
        }
        return null;
    }

    @Override
    public void updatePlayViewPosition(CustomerBar customerBar) {
        // The bar's Y is the lower edge of the free area the text should be centred in.
        float barY = customerBar.getY();

        if (activity.isDestroyed()) {
            return;
        }

        // While the height animation runs, defer until it finishes
        if (activity.isHeightAnimPlaying()) {
            // The retry is queued rather than dropped. Queued retries run one per call, in FIFO
            // order, from the completion callback of a later animVideoPlayTransY or once the
            // 230 ms height animation has had time to end.
            pendingTasks.add(() -> {
                retryPositionBar(customerBar);
            });
            playView.postDelayed(this::runNextPending, 230);
        } else {
            MaterialTouchView touchView = playView.getTouchView();
            if (touchView == null)
                return;

            float distance = 0f;
            // When the customer bar is hidden, the current bottom margin becomes the distance. A
            // margin of 120 results in animVideoPlayTransY(-120). A margin of 0 means there is
            // nothing to undo, so the method returns.
            boolean isBarGone = customerBar.getVisibility() != View.VISIBLE;
            if (isBarGone) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playView.getLayoutParams();
                if (params.bottomMargin == 0) {
                    return;
                }
                distance = params.bottomMargin;

            } else {
                BasePanel nowPanel = touchView.getNowPanel();
                if (nowPanel instanceof TextTransformPanel) {
                    TextMaterialWrapper selectWrapper = getTextWrapper();
                    if (selectWrapper == null)
                        return;

                    TextTransformPanel panel = (TextTransformPanel) nowPanel;
                    int screenWidth = DensityUtil.getScreenWidth(activity);
                    View bar = activity.findViewById(R.id.bar);
                    // The free area spans the full screen width, from the bottom of the top bar
                    // down to the customer bar's Y.
                    RectF barRect = new RectF(0, (bar.getHeight()), screenWidth, barY);
                    Vertex2d panelVertex2d = panel.getPanelCentPoint();
                    if (panelVertex2d == null)
                        return;

                    float minSpace = DensityUtil.dip2px(activity, 50);
                    float centY = panelVertex2d.getY();
                    float barCentY = barRect.centerY();
                    float videoCentY = playView.getHeight() / 2f + playView.getY();
                    // There are three cases for the text centre, measured against the play view's
                    // middle. Within 50dp of the middle, the video centre is moved to the free
                    // area's centre. For example, with height 1000, Y 0, minSpace 150px, centY 550
                    // and barRect from 150 to 1200, the distance is 675-500=175, which becomes
                    // -175. More than minSpace below the middle, the bottom of the material view
                    // minus 12dp is lined up with the customer bar. Above the middle, nothing
                    // moves.
                    if (Math.abs(playView.getHeight() / 2f - centY) < minSpace) {
                        distance = barCentY - videoCentY;
                    } else if (centY > playView.getHeight() / 2f + minSpace) {
                        distance = barRect.bottom - (playView.getY() + playView.getMaterialPlayView().getBottom() - DensityUtil.dip2px(getContext(), 12));
                    } else {
                        return;
                    }

                } else {
                    return;
                }

            }
            distance = -1 * distance;
            // The completion callback drains the next queued retry. Retries queued during the
            // animation therefore run after this move.
            activity.animVideoPlayTransY((int) distance, () -> {
                runNextPending();
            });

        }

    }

    @Override
    public void onPreviewStart() {
        // Marks the transform panel as previewing right away, while hiding the text waits for the
        // delayed runnable below.
        BasePanel nowPanel = playView.getTouchView().getNowPanel();
        if (nowPanel instanceof TextTransformPanel){
            ((TextTransformPanel) nowPanel).setInPreview(true);
        }

        // The text is hidden only after a 300ms delay on the main thread. The material is looked
        // up again when the delay ends, so it follows whatever is selected then. onPreviewEnd
        // cancels this runnable if it has not run yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextMaterial textMaterial = getTextMaterial();
                if (textMaterial != null) {
                    textMaterial.setVisible(false);
                }
                project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
            }
        }, 300);
    }

    @Override
    public void onPreviewEnd() {
        // Cancels the delayed hide if it has not fired, so a preview that ends within 300ms never
        // hides the text.
        handler.removeCallbacksAndMessages(null);
        // Visibility is restored on whatever material is selected now, which may not be the one
        // that was hidden.
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial != null) {
            textMaterial.setVisible(true);
        }
        BasePanel nowPanel = playView.getTouchView().getNowPanel();
        if (nowPanel instanceof TextTransformPanel){
            ((TextTransformPanel) nowPanel).setInPreview(false);
            project.notifyProjectEvent(ProjectX.ProjectEvent.REQUEST_RENDER);
        }

    }

    /**
     * Must be called before updatePlayViewPosition, onPreviewStart or onPreviewEnd, which all use
     * playView.
     */
    public void setPlayView(VideoPlayViewX playView) {
        this.playView = playView;
    }

}
