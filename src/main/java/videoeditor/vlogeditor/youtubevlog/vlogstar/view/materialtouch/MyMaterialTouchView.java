/*
 * Hosts the editor's touch panels. It creates the material chooser, hands it the editor project,
 * tracks view and activity, and relays its PIP-button and long-press events to listeners set on
 * this view. When the current panel changes away from a MainTransformPanel, that panel starts its
 * hide animation and is kept in a list that onDraw keeps painting until delHideAnimPanel removes
 * it. init must run before setNowPanel or delHideAnimPanel, because it creates that list and casts
 * the project to ProjectEditor.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import app.playback.ProjectEditor;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;
import biz.renvania.ffplayerlibx.view.panel.MaterialSelectPanel;
import biz.renvania.ffplayerlibx.view.panel.TransformPanel;

import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;

public class MyMaterialTouchView extends MaterialTouchView {
    private EditActivity activity;
    private ProjectEditor baseProjectX;
    private SpacePanel.SpacePanelListener spacePanelListener;
    private PIPTransformPanel.PIPPanelListener pipPanelListener;
    private TouchEventRepeater touchEventRepeater;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view, and posted work runs on that thread.
     */
    private Handler handler=new Handler();
    private boolean isTouchEnable = true;
    private VlogUTracksView tracksView;

    /**
     * Filled by setNowPanel and emptied only through delHideAnimPanel; stays null until init runs,
     * which onDraw checks for.
     */
    private List<TransformPanel> hideAnimPanels; //正在隐藏动画的面板

    public MyMaterialTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMaterialTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyMaterialTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Runs the runnable and then invalidate in one posted task, so the redraw always follows the
     * change it shows.
     */
    public void runInMainAndRepaint(Runnable runnable){
        handler.post(()->{
            runnable.run();
            invalidate();
        });
    }

    @Override
    public MaterialSelectPanel createMaterialChooser() {
        // tracksView and activity are read once here, so they must be set before the chooser is
        // created. The two listener fields below are read only when an event fires, so they may be
        // set later or changed.
        MyMaterialChooser materialChooser = new MyMaterialChooser(baseProjectX);
        materialChooser.setTracksView(tracksView);
        materialChooser.setActivity(activity);
        materialChooser.setPIPPanelListener(new PIPTransformPanel.PIPPanelListener() {
            @Override
            public void onClickEditButton(BaseMaterial2 material, TransPanelButton button) {
                if (pipPanelListener!=null){
                    pipPanelListener.onClickEditButton(material,button);
                }
            }

            @Override
            public void onClickDelButton(BaseMaterial2 material, TransPanelButton button) {
                if (pipPanelListener!=null){
                    pipPanelListener.onClickDelButton(material,button);
                }
            }
        });
        materialChooser.setSpacePanelListener((spacePanel, material) -> {
            if (spacePanelListener!=null){
                spacePanelListener.onLongPress(spacePanel,material);
            }
        });
        return materialChooser;
    }

    /**
     * List.remove(Object) does nothing if the panel is not in the list, so a repeated call does no
     * harm; once removed, onDraw stops painting it.
     */
    public void delHideAnimPanel(TransformPanel panel){
        hideAnimPanels.remove(panel);
    }

    @Override
    public void init(ProjectX projectX, int w, int h, int bgColor, int centerColor) {
        super.init(projectX, w, h, bgColor, centerColor);
        // The cast throws ClassCastException if the project passed in is not a ProjectEditor.
        baseProjectX= (ProjectEditor) projectX;
        hideAnimPanels=new ArrayList<>();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Hiding panels are painted after super.onDraw, so they lie on top of what the base view
        // draws.
        super.onDraw(canvas);

        if (hideAnimPanels!=null){
            for (TransformPanel panel : hideAnimPanels) {
                panel.onDraw(canvas);
            }
        }
    }

    @Override
    public void setNowPanel(BasePanel panel) {
        // nowPanel must be read before super.setNowPanel replaces it, or the outgoing panel would
        // be lost.
        BasePanel oldPanel = nowPanel;
        super.setNowPanel(panel);
        if (oldPanel!=panel){
            if (oldPanel instanceof MainTransformPanel){
                MainTransformPanel mainTransformPanel= (MainTransformPanel) oldPanel;
                hideAnimPanels.add(mainTransformPanel);
                mainTransformPanel.animHidePanel();
            }
        }
        // Reads nowPanel after super has run, so the show animation also runs when the same
        // MainTransformPanel is set again.
        if (nowPanel instanceof MainTransformPanel){
            MainTransformPanel mainTransformPanel= (MainTransformPanel) nowPanel;
            mainTransformPanel.animShowPanel();
        }
    }

    public void setTouchEventRepeater(TouchEventRepeater touchEventRepeater) {
        this.touchEventRepeater = touchEventRepeater;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is disabled, nothing reaches the repeater or super, and returning false
        // leaves the event unconsumed.
        if (isTouchEnable){
            if (touchEventRepeater!=null){
                // The repeater sees every event before the base view handles it, whether or not
                // the base view consumes it.
                touchEventRepeater.onTouchEvent(event);
            }
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setTouchEnable(boolean touchEnable) {
        isTouchEnable = touchEnable;
    }

    public void setTracksView(VlogUTracksView tracksView) {
        this.tracksView = tracksView;
    }

    public void setActivity(EditActivity activity) {
        this.activity = activity;
    }

    public void setSpacePanelListener(SpacePanel.SpacePanelListener spacePanelListener) {
        this.spacePanelListener = spacePanelListener;
    }

    public void setPipPanelListener(PIPTransformPanel.PIPPanelListener pipPanelListener) {
        this.pipPanelListener = pipPanelListener;
    }

    public interface TouchEventRepeater{
        void onTouchEvent(MotionEvent event);
    }

}
