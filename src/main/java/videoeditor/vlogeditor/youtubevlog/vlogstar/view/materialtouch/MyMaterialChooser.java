/*
 * Chooses and sets up the touch panel that edits a tapped material on the preview.
 * getSelectMaterialPanel turns away wrappers, materials during some animations, and canvas,
 * filter, audio and group materials. It then tries a text, layout, space or main-track panel, then
 * a mask panel, and falls back to a PIP panel. It attaches the matching listener and initializes
 * the panel on touchView. For SlideProjectX projects, MyGestureListener does its own hit testing
 * on touch down, checking screenShapeList at the current play time. MyMaterialSequence supplies
 * the materials. Listeners are read when a panel is built, so their setters must be called before
 * any selection.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.decor.MaskDecor;

import app.editor.track.TrackType;

import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.GroupMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import biz.renvania.ffplayerlibx.view.panel.BasePanel;
import biz.renvania.ffplayerlibx.view.panel.MaterialSelectPanel;

import timeline.ShapeConverter;
import timeline.MaterialSequence;
import timeline.ParentClassFinder;
import timeline.QuadShape;

import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MixerWrapper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;

/**
 * 素材选择器
 */
public class MyMaterialChooser extends MaterialSelectPanel {

    private EditActivity activity;
    private ProjectEditor baseProjectX;
    private VlogUTracksView tracksView;
    /**
     * Starts as ALL and is refreshed from tracksView on each panel request.
     */
    private TrackType trackMode = TrackType.ALL;
    private LayoutPanel.LayoutPanelListener layoutPanelListener;
    private PIPTransformPanel.PIPPanelListener pipPanelListener;
    private SpacePanel.SpacePanelListener spacePanelListener;

    private MyGestureListener gestureListener;

    public MyMaterialChooser(ProjectEditor projectX) {
        this.baseProjectX = projectX;
    }

    @Override
    public GestureDetector.SimpleOnGestureListener getGestureListener() {
        // Only SlideProjectX projects use the custom listener, which stays null until onInit.
        if (baseProjectX instanceof SlideProjectX) {
            return gestureListener;
        }
        return super.getGestureListener();
    }

    @Override
    protected MaterialSequence createMaterialSequence() {
        // Returning MyMaterialSequence lets onInit give it the project.
        return new MyMaterialSequence();
    }

    @Override
    public BasePanel getSelectMaterialPanel(BaseMaterial2 material) {
        BasePanel basePanel = null;
        if (material == null) {
            return null;
        }

        if (material instanceof BlendWrapper) {
            return null;
        }

        // originalMaterial is the main material. The type checks below mostly test it rather than
        // the wrapper passed in.
        BaseMaterial2 originalMaterial = material.getMainMaterial();
        if (tracksView != null) {
            trackMode = tracksView.getTrackMode();
        }

        // 动画播放时不显示面板
        if (activity != null &&
                (!(material.getMainMaterial() instanceof TextMaterial)
                        && !(material instanceof MixerWrapper)
                        && !(material instanceof MaskDecor)
                        && activity.isHeightAnimPlaying()
                        || activity.isViewAnimPlaying())) {
            // The && binds tighter than the ||. So while a view animation plays, every material is
            // refused. While a height animation plays, only text materials, MixerWrapper and
            // MaskDecor still get panels.
            return null;
        }

        // Outside ALL track mode, video textures on the main video layer can't be selected.
        if (trackMode != TrackType.ALL && originalMaterial.getMainMaterial() instanceof VideoTextureMaterial && originalMaterial.getParent() instanceof VideoLayerMaterial) {
            return null;
        }

        if (originalMaterial instanceof CanvasFrameMaterial) {
            //画布、滤镜、音频不能选中
            return null;
        }

        if (originalMaterial instanceof FilterMaterial) {
            return null;
        }

        if (originalMaterial instanceof AudioMaterial) {
            return null;
        }

        if (material.getMainMaterial() instanceof TextMaterial) {
            TextTransformPanel textPanel = new TextTransformPanel(baseProjectX);
            basePanel = textPanel;
            textPanel.setPIPPanelListener(pipPanelListener);
        } else if (originalMaterial instanceof LayoutMaterial) {
            basePanel = new LayoutPanel(baseProjectX);
        } else if (originalMaterial instanceof SpaceMaterial) {
            basePanel = new SpacePanel(baseProjectX);
        } else if (originalMaterial instanceof GroupMaterial) {
            return null;
        } else if (originalMaterial.getParent() instanceof VideoLayerMaterial) {
            // Any other material whose direct parent is the video layer gets the main transform
            // panel.
            basePanel = new MainTransformPanel(baseProjectX);
        }

        if (basePanel == null) {
            // The mask panel is tried only when no typed panel matched. It stays null unless a
            // MaskDecor is found.
            MaskPanel maskPanel = createMaskPanel(material);
            if (maskPanel != null) {
                maskPanel.setPIPPanelListener(pipPanelListener);
                basePanel = maskPanel;
            }
        }

        if (basePanel == null) {
            PIPTransformPanel pipTransformPanel = new PIPTransformPanel(baseProjectX);
            basePanel = pipTransformPanel;
            pipTransformPanel.setPIPPanelListener(pipPanelListener);
        }

        if (basePanel instanceof LayoutPanel) {
            ((LayoutPanel) basePanel).setLayoutPanelListener(layoutPanelListener);
        }
        if (basePanel instanceof SpacePanel) {
            ((SpacePanel) basePanel).setSpacePanelListener(spacePanelListener);
        }

        // Every path that reaches this point has a non-null panel.
        basePanel.init(touchView, material);

        return basePanel;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The project is injected after the base init, because the sequence reads the project's
        // materials.
        if (materialSequence instanceof MyMaterialSequence) {
            ((MyMaterialSequence) materialSequence).setMyProjectX(baseProjectX);
        }

        gestureListener = new MyGestureListener();
    }

    @Override
    public void updateChooserRect() {
        super.updateChooserRect();
    }

    /**
     * Returns null when the material has no MaskDecor. Otherwise it returns a new MaskPanel
     * already initialized on touchView.
     */
    public MaskPanel createMaskPanel(BaseMaterial2 baseMaterial2) {
        ParentClassFinder parentClassFinder = new ParentClassFinder(MaskDecor.class, baseMaterial2);
        baseMaterial2.acceptAction(parentClassFinder);

        MaskDecor maskDecor = (MaskDecor) parentClassFinder.getMatched();
        if (maskDecor == null) {
            return null;
        }

        MaskPanel maskPanel = new MaskPanel(baseProjectX);
        maskPanel.init(touchView, baseMaterial2);
        return maskPanel;
    }

    public BasePanel getMaskPanel(BaseMaterial2 baseMaterial2) {
        return createMaskPanel(baseMaterial2);
    }

    public BasePanel getShapePanel(BaseMaterial2 baseMaterial2) {
        return null;
    }

    public BasePanel getCropPanel(BaseMaterial2 baseMaterial2) {
        return null;
    }

    public void setTracksView(VlogUTracksView tracksView) {
        this.tracksView = tracksView;
    }

    /**
     * Builds a new, initialized SwapPanel on each call.
     */
    public SwapPanel getSwapPanel(BaseMaterial2 baseMaterial2) {
        SwapPanel swapPanel = new SwapPanel(baseProjectX);
        swapPanel.init(touchView, baseMaterial2);
        return swapPanel;
    }

    public void setActivity(EditActivity editActivity) {
        this.activity = editActivity;
    }

    public void setLayoutPanelListener(LayoutPanel.LayoutPanelListener listener) {
        this.layoutPanelListener = listener;
    }

    public void setPIPPanelListener(PIPTransformPanel.PIPPanelListener listener) {
        this.pipPanelListener = listener;
    }

    public void setSpacePanelListener(SpacePanel.SpacePanelListener listener) {
        this.spacePanelListener = listener;
    }

    @Override
    protected ShapeConverter getAMaterialMeasure(BaseMaterial2 baseMaterial2) {
        // Mask decorations are measured with MaskMeasure, so their screen shapes follow the mask
        // and not the material.
        if (baseMaterial2 instanceof MaskDecor) {
            return new MaskMeasure((MaskDecor) baseMaterial2);
        }

        return super.getAMaterialMeasure(baseMaterial2);
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Turns the path into a Region clipped to its bounds and tests the point. Coordinates are
         * truncated to integers, and a null path never contains anything.
         */
        public boolean contains(Path path, float x, float y) {
            RectF rectF = new RectF();
            boolean contained = false;
            Region region = new Region();
            if (path != null) {
                path.computeBounds(rectF, true);
                region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
                contained = region.contains((int) x, (int) y);
            }
            return contained;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // The screen shapes are refreshed first so hit tests use current positions. Shapes are
            // checked in list order, and the first hit wins.
            updateChooserRect();
            SyncTimestamp syncTimestamp = touchView.getPlayTime();
            if (syncTimestamp == null) {
                return false;
            }

            for (QuadShape quadShape : screenShapeList) {
                BaseMaterial2 baseMaterial2 = quadShape.getMaterial();
                if (quadShape.containsTime(syncTimestamp.getPlayTime())) {
                    // As soon as any shape active at this time belongs to a group, this returns
                    // true before any point test, and the panel stays unchanged.
                    if (baseMaterial2.getParent() instanceof GroupMaterial) {
                        // 父素材为组素材时不切换面板
                        return true;
                    }

                    if (baseMaterial2 instanceof SpaceMaterial) {
                        SpaceMaterial mSpace = (SpaceMaterial) baseMaterial2;
                        SpaceStyle mStyle = mSpace.getSpaceStyle();
                        // A space without an outline path uses the plain quad hit test.
                        if (mStyle.getOutlinePath() == null) {
                            if (quadShape.containsPoint(e.getX(), e.getY())) {
                                touchView.setNowPanel(getSelectMaterialPanel(baseMaterial2));
                                return true;
                            }
                        } else {
                            Path mShapePath = mStyle.getOutlinePath();
                            Path mPath = new Path();
                            mPath.reset();

                            Vertex2d vertex2d = quadShape.getCenter();
                            float cx = vertex2d.getX();
                            float cy = vertex2d.getY();

                            float hw = quadShape.getFirstEdgeLength() / 2;
                            float hh = quadShape.getSecondEdgeLength() / 2;
                            RectF shapeRect = new RectF(cx - hw, cy - hh, cx + hw, cy + hh);

                            mPath.addPath(mShapePath);

                            Matrix matrix1 = new Matrix();

                            // The outline is in the space's interior units. It is scaled evenly by
                            // edge length over interior width (for example, 400 / 200 = 2). It is
                            // then moved to the top-left of the unrotated rectangle around the
                            // center and rotated by the quad's angle about that center.
                            float scaleSpace = quadShape.getFirstEdgeLength() / mSpace.getInteriorWidth();
                            matrix1.setScale(scaleSpace, scaleSpace);
                            matrix1.postTranslate(shapeRect.left, shapeRect.top);
                            matrix1.postRotate(quadShape.getAngle(), cx, cy);
                            mPath.transform(matrix1);

                            if (contains(mPath, e.getX(), e.getY())) {
                                touchView.setNowPanel(getSelectMaterialPanel(baseMaterial2));
                                return true;
                            }
                        }

                    } else {
                        if (quadShape.containsPoint(e.getX(), e.getY())) {
                            touchView.setNowPanel(getSelectMaterialPanel(baseMaterial2));
                            return true;
                        }
                    }
                }

            }

            // Nothing at this time and point was hit, so the touch isn't claimed.
            return false;
        }
    }
}
