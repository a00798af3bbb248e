/*
 * Edits mosaics: a mosaic is a MaskDecor added to the project's root material. Its mask is either
 * a shape over a transparent canvas-sized colour, or a drawn bitmap, and a MaskBrush sets its
 * effect and strength. The shape tab and the effect tab share one adapter, and tabIndex decides
 * how a tap is read. While no mosaic is being edited, any pick adds a new mosaic at the play time;
 * once editDecor is set, picks change that mosaic in place. setMosaicPanel links a mosaic picked
 * on the preview to editDecor. The changed and modified flags record edits for saveState, and
 * release drops references in a fixed order.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decor.ShapeDecor;
import app.decor.MaskDecor;
import app.draft.media.MaskFactory;
import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import com.google.android.material.tabs.TabLayout;

import drawing.DrawingListener;
import drawing.DrawingManager;
import drawing.DrawingResult;

import factory.MaterialFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mask.MaskShape;
import mask.MaskShapeEllipse;
import mask.MaskShapeRect;
import mask.MaskShapeStar;

import timeline.ParentClassFinder;

import utils.TaskExecutor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.mask.MaskType;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.MaskRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.MosaicItemManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VideoPlayViewX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch.MaskPanel;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.PanelResAdapter;

/**
 * The mosaic panel: a mosaic is a mask on the canvas (a rectangle, ellipse or star, or a hand
 * drawn area) through which the picture is shown with an effect of MosaicItemManager (colour,
 * zoom, mosaic, blur ...). A shape pick changes the mosaic being edited or, with none, adds one
 * at the play time; an effect pick changes its effect, and the bar its strength. The mosaic is
 * moved and sized on the preview through its MaskPanel.
 */
public class ShapeMosaicView extends FrameLayout {

    /**
     * Length of a new mosaic, in the same units as the play time and the total duration that
     * setMosaicTime compares it with.
     */
    private static final long MOSAIC_DURATION = 3000;
    /**
     * Names of the four shape items; "Draw" opens the drawing tool instead of setting a shape.
     */
    private static final String SHAPE_RECT = "Rectangle";
    private static final String SHAPE_ELLIPSE = "Ellipse";
    private static final String SHAPE_STAR = "Star";
    private static final String SHAPE_DRAW = "Draw";

    private final ProjectEditor projectX;
    /**
     * Only handed on to the DrawingManager.
     */
    private final TaskExecutor disposeTack;
    private VideoPlayViewX playView;
    private RelativeLayout rootLayout;
    private FrameLayout playViewLayer;
    private RelativeLayout textLayout;
    private EditActivity activity;
    private OnClickListener backClickListener;
    private SelectMaterialListener selectMaterialListener;
    private InitializationListener initializationListener;
    /**
     * Makes the initialization listener fire on the first attach only, even if the view is
     * detached and attached again.
     */
    private boolean initialized;

    private final List<MaskRes> shapeList = new ArrayList<>();
    private final List<MaskRes> effectList = new ArrayList<>();
    private PanelResAdapter adapter;
    private SeekBar strengthBar;
    /**
     * 0 while the shape tab shows and 1 on the effect tab; it decides whether a list tap picks a
     * shape or an effect.
     */
    private int tabIndex;

    private MaskPanel mosaicPanel;
    /**
     * The mosaic being edited, or null; while it is null, selectShape and selectEffect add a new
     * mosaic.
     */
    private MaskDecor editDecor;
    /**
     * Shape and effect that a new mosaic gets; updateSelection reloads both from the mosaic being
     * edited.
     */
    private MaskType shapeType = MaskType.PUZZLE;
    private MaskBrush.BrushType brushType = MaskBrush.BrushType.MOSAIC;
    private DrawingManager drawingManager;
    private View recordTextView;
    /**
     * changed marks edits since the last saveState; saveState folds it into modified, and nothing
     * in this class clears modified.
     */
    private boolean changed;
    private boolean modified;

    public interface InitializationListener {
        void onInitializationComplete();
    }

    public interface SelectMaterialListener {
        void onSelectMaterial(BaseMaterial2 material);
    }

    public ShapeMosaicView(Context context, ProjectEditor projectX, TaskExecutor disposeTack) {
        super(context);
        this.projectX = projectX;
        this.disposeTack = disposeTack;
        LayoutInflater.from(context).inflate(R.layout.panel_res_list, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // An empty click listener makes the panel clickable, so taps on its blank areas are
        // consumed and do not reach the views beneath it.
        setOnClickListener(v -> {
        });
        findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (backClickListener != null) {
                backClickListener.onClick(v);
            }
        });

        // Each item carries the MaskType that updateSelection maps back from the mask's class:
        // Rectangle is PUZZLE, Ellipse is RECTANGLE, Star is ROUND, and Draw is NONE.
        shapeList.add(createShapeRes(context, SHAPE_RECT, MaskType.PUZZLE));
        shapeList.add(createShapeRes(context, SHAPE_ELLIPSE, MaskType.RECTANGLE));
        shapeList.add(createShapeRes(context, SHAPE_STAR, MaskType.ROUND));
        shapeList.add(createShapeRes(context, SHAPE_DRAW, MaskType.NONE));
        MosaicItemManager manager = MosaicItemManager.getInstance(context);
        // The effect tab lists the MosaicItemManager items in their manager order, which is the
        // order getBrushIndex indexes into.
        for (int i = 0; i < manager.getCount(); i++) {
            effectList.add(manager.getRes(i));
        }

        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new PanelResAdapter(context, shapeList);
        // One adapter and one click listener serve both tabs; tabIndex decides whether the tapped
        // item is read as a shape or an effect.
        adapter.setOnResClickListener((res, position) -> {
            if (tabIndex == 0) {
                selectShape((MaskRes) res);
            } else {
                selectEffect((MaskRes) res);
            }
        });
        list.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.mask));
        tabLayout.addTab(tabLayout.newTab().setText("Effect"));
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

        strengthBar = findViewById(R.id.seek_bar);
        strengthBar.setMax(100);
        strengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the brush, so the setProgress call in updateSelection
                // does not write the value back.
                if (fromUser) {
                    setStrength(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // setStrength already notifies on every step; releasing the bar sends one more
                // MATERIAL_CHANGE, and only while a mosaic is being edited.
                if (editDecor != null) {
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                }
            }
        });
        // Starts on the shape tab, which also sets the selection and hides the strength bar while
        // no mosaic is being edited.
        showTab(0);
    }

    private static MaskRes createShapeRes(Context context, String name, MaskType type) {
        MaskRes res = new MaskRes();
        res.setContext(context);
        res.setName(name);
        res.setMaskType(type);
        return res;
    }

    public ShapeMosaicView setBackClickListener(OnClickListener listener) {
        this.backClickListener = listener;
        return this;
    }

    public ShapeMosaicView setSelectMaterialListener(SelectMaterialListener listener) {
        this.selectMaterialListener = listener;
        return this;
    }

    public ShapeMosaicView setPlayView(VideoPlayViewX playView) {
        this.playView = playView;
        return this;
    }

    public ShapeMosaicView setRootLayout(RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
        return this;
    }

    public ShapeMosaicView setPlayViewLayer(FrameLayout playViewLayer) {
        this.playViewLayer = playViewLayer;
        return this;
    }

    public ShapeMosaicView setTextLayout(RelativeLayout textLayout) {
        this.textLayout = textLayout;
        return this;
    }

    public ShapeMosaicView setActivity(EditActivity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Heard once the panel is on screen and ready to edit a mosaic.
     */
    public ShapeMosaicView setInitializationListener(InitializationListener listener) {
        this.initializationListener = listener;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            initialized = true;
            // Posted so that the listener runs from the view's message queue after the attach call
            // has returned.
            post(() -> {
                if (initializationListener != null) {
                    initializationListener.onInitializationComplete();
                }
            });
        }
    }

    private void showTab(int index) {
        tabIndex = index;
        // Swapping the item list keeps the same adapter, so the click listener set in the
        // constructor keeps working on both tabs.
        adapter.setItems(index == 0 ? shapeList : effectList);
        updateSelection();
    }

    private void updateSelection() {
        // A mosaic being edited overrides the remembered shape and effect; a mask that is none of
        // the three shape classes leaves shapeType unchanged.
        if (editDecor != null) {
            brushType = editDecor.getMaskBrush().getBrushType();
            MaskShape shape = editDecor.getMaskStyle();
            if (shape instanceof MaskShapeRect) {
                shapeType = MaskType.PUZZLE;
            } else if (shape instanceof MaskShapeEllipse) {
                shapeType = MaskType.RECTANGLE;
            } else if (shape instanceof MaskShapeStar) {
                shapeType = MaskType.ROUND;
            }
        }
        int selected = -1;
        if (tabIndex == 0) {
            // The shape types in shapeList are distinct, so at most one index matches.
            for (int i = 0; i < shapeList.size(); i++) {
                if (shapeList.get(i).getMaskType() == shapeType) {
                    selected = i;
                }
            }
        } else {
            // The effect selection is the position MosaicItemManager reports for the current brush
            // type.
            selected = MosaicItemManager.getInstance(getContext()).getBrushIndex(brushType);
        }
        adapter.setSelectPosition(selected);
        // The strength bar shows only on the effect tab while a mosaic is being edited; its 0..100
        // progress is the brush strength times 100, so 0.42 gives 42.
        strengthBar.setVisibility(tabIndex == 1 && editDecor != null ? View.VISIBLE : View.GONE);
        if (editDecor != null) {
            strengthBar.setProgress((int) (getStrength(editDecor.getMaskBrush()) * 100));
        }
    }

    private void selectShape(MaskRes res) {
        // The Draw item sets no shape; the mosaic is made from the drawing once the drawing tool
        // hands back a bitmap.
        if (res.getMaskType() == MaskType.NONE) {
            showDrawingManager();
            return;
        }
        shapeType = res.getMaskType();
        // A drawn mosaic (texture content) is not reshaped: picking a shape then adds a new shape
        // mosaic, as it does when nothing is being edited.
        if (editDecor == null || editDecor.getContent() instanceof TextureMaterial) {
            addMosaic(createShapeContent());
        } else {
            editDecor.replaceMaskStyle(createShape(shapeType, editDecor));
            notifyChange();
        }
    }

    private void selectEffect(MaskRes res) {
        brushType = res.getBrushType();
        // With no mosaic being edited, picking an effect adds a shape mosaic with that effect and
        // the current shapeType.
        if (editDecor == null) {
            addMosaic(createShapeContent());
            return;
        }
        editDecor.getMaskBrush().setBrushType(brushType);
        notifyChange();
        // Refreshes the list selection and the strength bar, whose value is read in a way that
        // depends on the new brush type.
        updateSelection();
    }

    private static MaskShape createShape(MaskType type, MaskDecor decor) {
        // PUZZLE becomes a rectangle here; every other type is built by MaskFactory.
        if (type == MaskType.PUZZLE) {
            return new MaskShapeRect(decor);
        }
        return MaskFactory.createMask(type, decor);
    }

    /**
     * The content of a shape mosaic: a blank the size of the canvas from the play time on.
     */
    private BaseMaterial2 createShapeContent() {
        // A fully transparent colour material with a finite time range, given a clone of the
        // root's shape so that it covers the canvas.
        ColorMaterial blank = new ColorMaterial("#00000000");
        blank.setInfinite(false);
        blank.setShape(projectX.getRootMaterial().getShape().clone());
        return new ShapeDecor(setMosaicTime(blank));
    }

    private BaseMaterial2 setMosaicTime(BaseMaterial2 material) {
        // Starts at the play time, clamped at 0, or at 0 when there is no player.
        long start = Math.max(0, playView != null ? playView.getPlayTime().getPlayTime() : 0);
        long total = projectX.getTotalDuration();
        // Example: with a total of 11000, a play time of 10000 gives 10000 to 11000, and a play
        // time of 12000 gives 8000 to 11000. With a total of 0 or less, the end is simply start +
        // 3000.
        if (total > 0 && start >= total) {
            start = Math.max(0, total - MOSAIC_DURATION);
        }
        long end = total > 0 ? Math.min(start + MOSAIC_DURATION, total) : start + MOSAIC_DURATION;
        material.setStartTime(start);
        material.setEndTime(end);
        return material;
    }

    private void addMosaic(BaseMaterial2 content) {
        MaskDecor decor = new MaskDecor(content);
        if (content instanceof ShapeDecor) {
            // Only ShapeDecor content gets a shape style; a drawn texture keeps its own image as
            // the mask.
            decor.replaceMaskStyle(createShape(shapeType, decor));
        }
        decor.getMaskBrush().setBrushType(brushType);
        // Added to the root material, then made the edited mosaic, marked as changed, reported to
        // the listener, and shown in the lists.
        projectX.getRootMaterial().addChild(decor);
        editDecor = decor;
        notifyChange();
        if (playView != null) {
            playView.setTouchEnable(true);
        }
        if (selectMaterialListener != null) {
            selectMaterialListener.onSelectMaterial(decor);
        }
        updateSelection();
    }

    private void notifyChange() {
        changed = true;
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    private static float getStrength(MaskBrush brush) {
        // Maps each brush to a 0..1 strength: the mosaic pixel size and the blur radius are
        // divided by their maxima, and any other type uses the colour mix directly.
        switch (brush.getBrushType()) {
            case MOSAIC:
                return brush.getPixelSize() / MaskBrush.MAX_PIXEL_SIZE;
            case BLUR:
                return brush.getBlurRadius() / MaskBrush.MAX_BLUR_RADIUS;
            case ZOOM:
                float zoom = brush.getZoomSize() < 0 ? brush.getDefZoomSize() : brush.getZoomSize();
                // Zoom runs from 1 to 3, so a zoom of 2 gives 0.5; a negative zoom size means
                // unset, and the default is read instead.
                return (zoom - 1f) / 2f;
            default:
                return brush.getColorMix();
        }
    }

    private void setStrength(float value) {
        if (editDecor == null) {
            return;
        }
        MaskBrush brush = editDecor.getMaskBrush();
        switch (brush.getBrushType()) {
            case MOSAIC:
                // The inverse of getStrength, with floors: the pixel size is at least 0.005 and
                // the blur radius at least 1, so a value of 0 still leaves some effect.
                brush.setPixelSize(Math.max(0.005f, value * MaskBrush.MAX_PIXEL_SIZE));
                break;
            case BLUR:
                brush.setBlurRadius(Math.max(1f, value * MaskBrush.MAX_BLUR_RADIUS));
                break;
            case ZOOM:
                brush.setZoomSize(1f + value * 2f);
                break;
            default:
                brush.setColorMix(value);
                break;
        }
        changed = true;
        // The event is tagged with "cancel_save_to_draft" before this notify.
        ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
        projectX.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
    }

    /**
     * Edits the mosaic of the given panel again (the panel stays in editing mode meanwhile).
     */
    public void restoreMaskPanel(MaskPanel panel) {
        setMosaicPanel(panel);
        // The listener receives the panel's selected material itself, not the MaskDecor found for
        // it.
        if (panel != null && selectMaterialListener != null) {
            selectMaterialListener.onSelectMaterial(panel.getSelectMaterial());
        }
    }

    /**
     * The mosaic chosen on the preview becomes the one this panel edits.
     */
    public void setMosaicPanel(MaskPanel panel) {
        // A different previous panel leaves editing mode; passing the same panel again keeps it
        // editing.
        if (mosaicPanel != null && mosaicPanel != panel) {
            mosaicPanel.setEditing(false);
        }
        mosaicPanel = panel;
        // A null panel, or one with nothing selected, is still stored, but editDecor keeps its
        // previous value.
        if (panel == null || panel.getSelectMaterial() == null) {
            return;
        }
        BaseMaterial2 material = panel.getSelectMaterial();
        // Looks for a MaskDecor that encloses the selected material; if none matches and the
        // material is itself a MaskDecor, that one is used.
        ParentClassFinder finder = new ParentClassFinder(MaskDecor.class, material);
        material.acceptAction(finder);
        MaskDecor decor = (MaskDecor) finder.getMatched();
        if (decor == null && material instanceof MaskDecor) {
            decor = (MaskDecor) material;
        }
        if (decor != null) {
            // Only a panel whose material belongs to a mosaic enters editing mode and becomes the
            // edited mosaic.
            panel.setEditing(true);
            editDecor = decor;
            updateSelection();
        }
    }

    private void showDrawingManager() {
        // Needs both the root layout and the player, and opens at most one drawing tool at a time.
        if (rootLayout == null || playView == null || drawingManager != null) {
            return;
        }
        if (activity != null) {
            activity.pause();
        }
        ViewGroup toBmpLayout = playView.findViewById(R.id.vg_container);
        // The drawing tool's time requests are forwarded to the activity as seeks.
        drawingManager = new DrawingManager(toBmpLayout, rootLayout, disposeTack, time -> {
            if (activity != null) {
                activity.seekTo(time);
            }
        });
        drawingManager.setCallback(new DrawingListener.Callback() {
            @Override
            public void onCloseDrawing() {
                hideDrawingManager();
            }

            @Override
            public void onDrawingToSticker(DrawingResult result) {
                // A result without a bitmap adds nothing; the tool closes in either case.
                if (result != null && result.bitmap != null) {
                    addDrawingMosaic(result.bitmap);
                }
                hideDrawingManager();
            }
        });
        drawingManager.prepare();
        View drawingView = drawingManager.getDrawingView();
        // Made visible on a later message, after prepare has returned.
        drawingView.post(() -> drawingView.setVisibility(View.VISIBLE));
        if (playViewLayer != null) {
            // The play view layer is hidden while drawing; release also hides it.
            playViewLayer.setVisibility(View.GONE);
        }
    }

    /**
     * The drawn area, the size of the preview, becomes the mask of a new mosaic.
     */
    private void addDrawingMosaic(Bitmap bitmap) {
        // The name includes the current time in milliseconds, so each drawing gets its own file; a
        // failed write adds no mosaic.
        File file = new File(getContext().getExternalFilesDir(null), "mosaic_drawing_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        TextureMaterial texture = MaterialFactory.createMaterial(
                new MediaPath(file.getAbsolutePath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE));
        // No mosaic is added when the factory returns null for the file.
        if (texture == null) {
            return;
        }
        // Sized like the canvas and timed like a shape mosaic; addMosaic gives no shape style to
        // this texture content.
        texture.setShape(projectX.getRootMaterial().getShape().clone());
        addMosaic(setMosaicTime(texture));
    }

    public DrawingManager getDrawingManager() {
        return drawingManager;
    }

    public void hideDrawingManager() {
        DrawingManager manager = drawingManager;
        // The field is cleared before release, so a nested call made during release finds null and
        // does not release twice.
        drawingManager = null;
        if (manager != null) {
            manager.release();
        }
    }

    /**
     * The text editor opened from this panel, or null; this panel opens none.
     */
    public View getRecordTextView() {
        return recordTextView;
    }

    public void hideRecordTextView() {
        // The view is removed only when both views exist; the field is cleared in every case.
        if (recordTextView != null && textLayout != null) {
            textLayout.removeView(recordTextView);
        }
        recordTextView = null;
    }

    /**
     * Ends the editing: the mosaic's panel leaves editing mode and the changes made count as
     * modifications.
     */
    public void saveState() {
        if (mosaicPanel != null) {
            mosaicPanel.setEditing(false);
        }
        // Edits made since the last save set modified, and changed starts over for the next round
        // of edits.
        if (changed) {
            modified = true;
            changed = false;
        }
    }

    public boolean isModified() {
        return modified;
    }

    public void release() {
        hideDrawingManager();
        hideRecordTextView();
        if (playView != null) {
            // Leaves the preview with touch on and the play view layer hidden, then drops
            // references; the mosaics themselves stay on the project.
            playView.setTouchEnable(true);
        }
        if (playViewLayer != null) {
            playViewLayer.setVisibility(View.GONE);
        }
        mosaicPanel = null;
        editDecor = null;
        backClickListener = null;
        selectMaterialListener = null;
        initializationListener = null;
        activity = null;
        playView = null;
        rootLayout = null;
    }
}
