/*
 * Holds a collage layout's geometry: horizontal, vertical and tilt control handles plus the layout
 * lines they move along, all stored in a reference size of paddingInteriorWidth by
 * paddingInteriorHeight. When the shape or layoutPadding changes, updateLayoutSize compares the
 * padded interior size with that stored size and calls scaleLayout, which scales lines, control
 * rects and space positions by the ratio before the lines and ControlLayout space styles are
 * rebuilt. Space settings (padding, round, blur) are pushed to every SpaceMaterial child's style.
 * Mementos save control rects as short strings and neighbours by name. Restore rebuilds the lines
 * before the base restore, then the controls, resolving names against the children present at that
 * point.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Matrix;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.HorizontalControlMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.LayoutLineMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.LayoutMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.TiltControlMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.VerticalControlMeo;
import biz.renvania.ffplayerlibx.mementos.utils.MementosUtils;
import biz.renvania.ffplayerlibx.view.PreviewRenderer;

import layoutcontrol.GestureListener;
import layoutcontrol.HorizontalControl;
import layoutcontrol.LayoutLine;
import layoutcontrol.TiltControl;
import layoutcontrol.VerticalControl;

import com.google.gson.Gson;

import controldefaults.ControlDefaults;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import layout.PuzzleExtras;

/**
 * 拼图版式
 *
 */

public class LayoutMaterial extends BaseMaterial {
    // 水平支撑点
    private List<HorizontalControl> horControls;
    // 竖直支撑点
    private List<VerticalControl> verControls;

    /**
     * Tilt handles; each may be bound to one of layoutLines, and that binding is saved and
     * restored by line name.
     */
    private List<TiltControl> tiltControls;

    /**
     * Lines in the stored reference size; these are the lines that mementos save and restore and
     * that updateLineLayout prepares and finishes.
     */
    private List<LayoutLine> layoutLines;
    /**
     * Rebuilt on each scaleLayout call from layoutLines and left null until the first rescale; it
     * is only exposed through getScaledLines and copied on clone.
     */
    private List<LayoutLine> scaledLines;

    /**
     * Serialized to and from JSON with Gson for mementos, and shared by reference with clones.
     */
    private PuzzleExtras puzzleExtras;
    private String name;

    /**
     * Reference size the current geometry is expressed in; starting at 2000 means the first
     * rescale maps from a 2000 by 2000 design space, e.g. a padded interior of 1040 gives a factor
     * of 1040 / 2000 = 0.52.
     */
    private float paddingInteriorWidth = 2000f;
    private float paddingInteriorHeight = 2000f;

    /**
     * Inset on each side of the interior; doubled when computing the padded size in
     * updateLayoutSize.
     */
    private float layoutPadding;
    private float spacePadding;

    private float spaceRound;
    private float spaceBlurRadius;

    /**
     * Flag read and written by callers; onAcceptAction clears it whenever a PreviewRenderer
     * visits.
     */
    private boolean isSpaceDrawing;

    /**
     * Private helper, only called from updateLayoutSize with the ratio of new to old padded size,
     * e.g. 1000 / 1040 ≈ 0.9615 when layoutPadding grows from 20 to 40 on a 1080 interior.
     */
    private void scaleLayout(float scaleFactorW, float scaleFactorH) {

        // One RectF is reused by all three control loops; each control fills it, it is scaled in
        // place, then written back, so no rect is shared between controls.
        RectF rectF = new RectF();
        Matrix scaleMatrix = new Matrix();
        // setScale scales about the origin, so every coordinate is multiplied, e.g. rect (100, 0,
        // 200, 10) with factors 0.5 becomes (50, 0, 100, 5).
        scaleMatrix.setScale(scaleFactorW, scaleFactorH);

        //线段和分块同步缩放
        scaledLines = new ArrayList<>();
        // Any line that ControlLayout.containsLine reports as already present in scaledLines is
        // skipped, so the scaled list may be shorter than layoutLines.
        for (LayoutLine line : layoutLines) {
            if (ControlLayout.containsLine(scaledLines, line)) {
                continue;
            }
            // The interior size passed here is the full, unpadded size as read at the time of the
            // call.
            scaledLines.add(ControlLayout.scaleLine(line, scaleMatrix, this.getInteriorWidth(), getInteriorHeight()));
        }
        // Space styles receive the raw factors rather than a matrix, so each style applies the
        // scale to its own position.
        for (int i = 0; i < getChildSize(); i++) {
            BaseMaterial2 child = getChild(i);
            if (!(child instanceof SpaceMaterial)) {
                continue;
            }
            SpaceMaterial spaceMaterial = (SpaceMaterial) child;
            spaceMaterial.getSpaceStyle().setPosition(scaleFactorW, scaleFactorH);
        }

        for (HorizontalControl control : horControls) {
            control.fillLocationRect(rectF);
            scaleMatrix.mapRect(rectF);
            control.setLocationRect(rectF);
        }
        for (VerticalControl control : verControls) {
            control.fillLocationRect(rectF);
            scaleMatrix.mapRect(rectF);
            control.setLocationRect(rectF);
        }
        for (TiltControl control : tiltControls) {
            control.fillLocationRect(rectF);
            scaleMatrix.mapRect(rectF);
            control.setLocationRect(rectF);
        }
        // Runs after every control rect is rescaled so the line and path rebuild sees the new
        // positions.
        updateLineLayout();
    }


    /**
     * 添加垂直支撑点
     */
    public void addVerticalControlLayout(VerticalControl control) {
        // Null controls are ignored silently rather than stored, so the loops elsewhere never meet
        // a null entry.
        if (control != null) {
            verControls.add(control);
        }
    }

    /**
     * 添加水平支撑点
     */
    public void addHorizontalControlLayout(HorizontalControl control) {
        if (control != null) {
            horControls.add(control);
        }
    }

    public void addTiltControlLayout(TiltControl control){
        if (control != null) {
            tiltControls.add(control);
        }
    }

    /**
     * No check against names that are already used; restoreFromMemento matches lines by name, so
     * duplicate names would collapse into one line there.
     */
    public void addLayoutLine(LayoutLine line){
        if (line != null) {
            layoutLines.add(line);
        }
    }

    /**
     * 清除所有控制点
     */
    public void clearAllControl() {
        // Replaces the lists instead of clearing them, so a list that a caller got earlier from a
        // getter keeps its old contents.
        horControls = new ArrayList<>();
        verControls = new ArrayList<>();
        tiltControls = new ArrayList<>();
        layoutLines = new ArrayList<>();
    }

    /**
     * Returns the live list; changes made by callers affect this material directly.
     */
    public List<TiltControl> getTiltControls() {
        return tiltControls;
    }

    public List<HorizontalControl> getHorControls() {
        return horControls;
    }

    public List<LayoutLine> getLayoutLines() {
        return layoutLines;
    }

    public List<VerticalControl> getVerControls() {
        return verControls;
    }

    public float getLayoutPadding() {
        return layoutPadding;
    }

    public void setLayoutPadding(float layoutPadding) {
        // Equal values return early, which skips the costly rescale; any change goes through
        // updateLayoutSize, which rescales from the old padded size.
        if (this.layoutPadding != layoutPadding) {
            this.layoutPadding = layoutPadding;
            updateLayoutSize();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Padded interior size that the current geometry matches; it changes only in updateLayoutSize
     * and restore.
     */
    public float getPaddingInteriorHeight() {
        return paddingInteriorHeight;
    }

    public float getPaddingInteriorWidth() {
        return paddingInteriorWidth;
    }

    public PuzzleExtras getPuzzleExtras() {
        return puzzleExtras;
    }

    public void setPuzzleExtras(PuzzleExtras puzzleExtras) {
        this.puzzleExtras = puzzleExtras;
    }

    public float getSpaceBlurRadius() {
        return spaceBlurRadius;
    }

    /**
     * Unlike setSpacePadding there is no equality check, so each call rebuilds every space even
     * when the value is unchanged.
     */
    public void setSpaceBlurRadius(float spaceBlurRadius) {
        this.spaceBlurRadius = spaceBlurRadius;
        for (int i = 0; i < getChildSize(); i++) {
            BaseMaterial2 child = getChild(i);
            if (!(child instanceof SpaceMaterial)) {
                continue;
            }
            SpaceMaterial spaceMaterial = (SpaceMaterial) child;
            SpaceStyle spaceStyle = spaceMaterial.getSpaceStyle();
            // Styles of type ControlLayout get their path rebuilt; every other style type is asked
            // to update its layout instead.
            if (spaceStyle instanceof ControlLayout) {
                ((ControlLayout) spaceStyle).rebuildPath();
            } else {
                spaceMaterial.getSpaceStyle().updateLayout();
            }
        }
    }

    public float getSpacePadding() {
        return spacePadding;
    }

    public void setSpacePadding(float spacePadding) {
        // Only a real change triggers the refresh of the spaces.
        if (this.spacePadding != spacePadding) {
            this.spacePadding = spacePadding;
            refreshSpaces();
        }
    }

    /**
     * Asks every SpaceMaterial child's style to lay itself out again; children of any other type
     * are skipped.
     */
    private void refreshSpaces() {
        for (int i = 0; i < getChildSize(); i++) {
            BaseMaterial2 child = getChild(i);
            if (!(child instanceof SpaceMaterial)) {
                continue;
            }
            SpaceMaterial spaceMaterial = (SpaceMaterial) child;
            spaceMaterial.getSpaceStyle().updateLayout();
        }
    }

    public float getSpaceRound() {
        return spaceRound;
    }

    public void setSpaceRound(float spaceRound) {
        // Stored and applied to every space on each call, with the same split between
        // ControlLayout and other styles as for the blur radius.
        this.spaceRound = spaceRound;
        for (int i = 0; i < getChildSize(); i++) {
            BaseMaterial2 child = getChild(i);
            if (!(child instanceof SpaceMaterial)) {
                continue;
            }
            SpaceMaterial spaceMaterial = (SpaceMaterial) child;
            SpaceStyle spaceStyle = spaceMaterial.getSpaceStyle();
            if (spaceStyle instanceof ControlLayout) {
                ((ControlLayout) spaceStyle).rebuildPath();
            } else {
                spaceMaterial.getSpaceStyle().updateLayout();
            }
        }
    }

    /**
     * Null until scaleLayout has run once on this instance, or until a clone copies a non-null
     * list.
     */
    public List<LayoutLine> getScaledLines() {
        return scaledLines;
    }

    public boolean isSpaceDrawing() {
        return isSpaceDrawing;
    }

    public void setSpaceDrawing(boolean spaceDrawing) {
        isSpaceDrawing = spaceDrawing;
    }

    @Override
    protected void onAcceptAction(MaterialVisitor materialVisitor) {
        // Preview rendering resets the flag before the visitor callback, so the visitor always
        // sees false.
        if (materialVisitor instanceof PreviewRenderer) {
            isSpaceDrawing = false;
        }
        materialVisitor.onLayoutMaterial(this);
    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        // Empty instance that onClone then fills in.
        return new LayoutMaterial();
    }

    @Override
    protected void onClone(BaseMaterial2 containMaterial) {
        // The lists are new ArrayLists but hold the same control and line objects, so moving a
        // control in the clone also moves it in the original.
        if (containMaterial instanceof LayoutMaterial) {
            LayoutMaterial layoutMaterial = (LayoutMaterial) containMaterial;
            // A null name leaves the clone's name unchanged instead of overwriting it.
            if (name != null) {
                layoutMaterial.name = name;
            }

            if (horControls != null) {
                layoutMaterial.horControls = new ArrayList<>(horControls);
            }
            if (verControls != null) {
                layoutMaterial.verControls = new ArrayList<>(verControls);
            }
            if (tiltControls != null) {
                layoutMaterial.tiltControls = new ArrayList<>(tiltControls);
            }
            if (layoutLines != null) {
                layoutMaterial.layoutLines = new ArrayList<>(layoutLines);
            }
            if (scaledLines != null) {
                layoutMaterial.scaledLines = new ArrayList<>(scaledLines);
            }
            // Copied even when null, and the same object is shared by both materials.
            layoutMaterial.puzzleExtras = puzzleExtras;
            layoutMaterial.paddingInteriorWidth = paddingInteriorWidth;
            layoutMaterial.paddingInteriorHeight = paddingInteriorHeight;
            layoutMaterial.layoutPadding = layoutPadding;
            layoutMaterial.spacePadding = spacePadding;
            layoutMaterial.spaceRound = spaceRound;
            layoutMaterial.spaceBlurRadius = spaceBlurRadius;
        }
        // The base class copy runs after this class's fields have been set.
        super.onClone(containMaterial);
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        // Concrete memento type; onCreateMemento and restore skip their layout parts for any other
        // memento type.
        return new LayoutMaterialMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
        // Base fields are written first; the layout data is only added when the memento is a
        // LayoutMaterialMeo.
        super.onCreateMemento(materialPartMeo);
        if (!(materialPartMeo instanceof LayoutMaterialMeo)) {
            return;
        }
        LayoutMaterialMeo layoutMaterialMeo = (LayoutMaterialMeo) materialPartMeo;

        // Each rect is stored with RectF.toShortString as "[left,top][right,bottom]", the text
        // that restore parses back with MementosUtils.setRectFFromShotStr.
        List<HorizontalControlMeo> horizontalControlMeos = new ArrayList<>();
        for (HorizontalControl control : horControls) {
            HorizontalControlMeo controlMeo = new HorizontalControlMeo();
            RectF rectF = new RectF();
            control.fillLocationRect(rectF);
            controlMeo.setLocationRect(rectF.toShortString());
            controlMeo.setName(control.getName());

            // Neighbouring layouts are stored by name only, so restore can only relink them to
            // children whose names match.
            List<String> topLayoutNames = new ArrayList<>();
            for (GestureListener listener : control.getTopLayouts()) {
                topLayoutNames.add(listener.getName());
            }
            controlMeo.setTopLayoutNames(topLayoutNames);

            List<String> bottomLayoutNames = new ArrayList<>();
            for (GestureListener listener : control.getBottomLayouts()) {
                bottomLayoutNames.add(listener.getName());
            }
            controlMeo.setBottomLayoutNames(bottomLayoutNames);
            horizontalControlMeos.add(controlMeo);
        }
        layoutMaterialMeo.setHorizontalControlMeos(horizontalControlMeos);

        List<VerticalControlMeo> verticalControlMeos = new ArrayList<>();
        for (VerticalControl control : verControls) {
            VerticalControlMeo controlMeo = new VerticalControlMeo();
            RectF rectF = new RectF();
            control.fillLocationRect(rectF);
            controlMeo.setLocationRect(rectF.toShortString());
            controlMeo.setName(control.getName());

            List<String> leftLayoutNames = new ArrayList<>();
            for (GestureListener listener : control.getLeftLayouts()) {
                leftLayoutNames.add(listener.getName());
            }
            controlMeo.setLeftLayoutNames(leftLayoutNames);
            List<String> rightLayoutNames = new ArrayList<>();
            for (GestureListener listener : control.getRightLayouts()) {
                rightLayoutNames.add(listener.getName());
            }
            controlMeo.setRightLayoutNames(rightLayoutNames);
            verticalControlMeos.add(controlMeo);
        }
        layoutMaterialMeo.setVerticalControlMeos(verticalControlMeos);

        List<TiltControlMeo> tiltControlMeos = new ArrayList<>();
        for (TiltControl control : tiltControls){
            TiltControlMeo controlMeo = new TiltControlMeo();
            RectF rectF = new RectF();
            control.fillLocationRect(rectF);
            controlMeo.setLocationRect(rectF.toShortString());
            // A tilt control with no line saves no line name, and restore then binds it to no
            // line.
            LayoutLine line = control.getLine();
            if (line != null) {
                controlMeo.setLineName(line.getName());
            }
            controlMeo.setName(control.getName());
            tiltControlMeos.add(controlMeo);
        }

        // Lines keep their raw start and end points and public flag; they are rebuilt before the
        // controls on restore.
        List<LayoutLineMeo> lineMeos = new ArrayList<>();
        for (LayoutLine line : layoutLines){
            LayoutLineMeo lineMeo = new LayoutLineMeo();
            lineMeo.setName(line.getName());
            lineMeo.setPointStart(new float[]{line.getStartPoint().x, line.getStartPoint().y});
            lineMeo.setPointEnd(new float[]{line.getEndPoint().x, line.getEndPoint().y});
            lineMeo.setPublic(line.isPublic());
            lineMeos.add(lineMeo);
        }

        layoutMaterialMeo.setLayoutLineMeos(lineMeos);
        layoutMaterialMeo.setTiltControlMeos(tiltControlMeos);

        layoutMaterialMeo.setName(name);

        // Gson writes a null puzzleExtras as the text "null", which fromJson turns back into null
        // on restore.
        Gson gson = new Gson();
        String json = gson.toJson(this.puzzleExtras);
        layoutMaterialMeo.setPuzzleExtras(json);
        // The reference size is saved together with the rects, because the saved coordinates are
        // only meaningful in that size.
        layoutMaterialMeo.setPaddingInteriorWidth(paddingInteriorWidth);
        layoutMaterialMeo.setPaddingInteriorHeight(paddingInteriorHeight);
        layoutMaterialMeo.setLayoutPadding(layoutPadding);
        layoutMaterialMeo.setSpacePadding(spacePadding);
        layoutMaterialMeo.setSpaceRound(spaceRound);
        layoutMaterialMeo.setSpaceBlurRadius(spaceBlurRadius);
    }

    @Override
    protected void onIniMaterial() {
        // Creates the four lists so the add methods and the memento loops never see a null list.
        horControls = new ArrayList<>();
        verControls = new ArrayList<>();
        tiltControls = new ArrayList<>();
        layoutLines = new ArrayList<>();
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        super.onRestoreFromMemento(materialPartMeo);
        if (!(materialPartMeo instanceof LayoutMaterialMeo)) {
            return;
        }
        LayoutMaterialMeo layoutMaterialMeo = (LayoutMaterialMeo) materialPartMeo;
        // Restoring the reference size together with the rects lets the next updateLayoutSize
        // rescale from the size the rects were saved in.
        name = layoutMaterialMeo.getName();
        paddingInteriorWidth = layoutMaterialMeo.getPaddingInteriorWidth();
        paddingInteriorHeight = layoutMaterialMeo.getPaddingInteriorHeight();
        layoutPadding = layoutMaterialMeo.getLayoutPadding();
        spacePadding = layoutMaterialMeo.getSpacePadding();
        spaceRound = layoutMaterialMeo.getSpaceRound();
        spaceBlurRadius = layoutMaterialMeo.getSpaceBlurRadius();

        Gson gson = new Gson();
        // Replaces puzzleExtras with a new object parsed from the saved JSON.
        this.puzzleExtras = gson.fromJson(layoutMaterialMeo.getPuzzleExtras(), PuzzleExtras.class);
    }

    @Override
    protected void onUpdateShape() {
        // Base shape update runs first so the interior size read by updateLayoutSize is already
        // current.
        super.onUpdateShape();
        updateLayoutSize();
    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp syncTimestamp) {

    }

    /**
     * Order matters: lines, base restore, controls, style mementos, then updateLineLayout.
     */
    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        boolean isLayoutMeo = objectMemento instanceof LayoutMaterialMeo;
        //先还原线段数据
        if(isLayoutMeo){
            // The list is cleared, so the search below only finds lines added earlier in this same
            // loop; a repeated name updates that first line instead of adding a second one.
            layoutLines.clear();
            LayoutMaterialMeo layoutMaterialMeo = (LayoutMaterialMeo) objectMemento;
            for (LayoutLineMeo line : layoutMaterialMeo.getLayoutLineMeos()){
                LayoutLine currentLine = null;
                for (LayoutLine layoutLine : layoutLines){
                    if(layoutLine.getName().equals(line.getName())){
                        currentLine = layoutLine;
                        break;
                    }
                }
                if(currentLine == null){
                    currentLine = new LayoutLine(line.getName(), line.getPointStart()[0], line.getPointStart()[1], line.getPointEnd()[0], line.getPointEnd()[1]);
                    layoutLines.add(currentLine);
                }else {
                    currentLine.setPoints(line.getPointStart()[0], line.getPointStart()[1], line.getPointEnd()[0], line.getPointEnd()[1]);
                }
                currentLine.setPublic(line.isPublic());
            }
        }
        // Lines already exist when the base restore runs; controls are rebuilt after it, so their
        // name lookups see the children present at that point.
        super.restoreFromMemento(objectMemento);
        if (!isLayoutMeo) {
            return;
        }
        LayoutMaterialMeo layoutMaterialMeo = (LayoutMaterialMeo) objectMemento;

        List<HorizontalControlMeo> controlMeos = layoutMaterialMeo.getHorizontalControlMeos();
        // After the clear, a control is reused only if an earlier memento entry had the same name;
        // otherwise a new one is created with that name.
        horControls.clear();
        for (HorizontalControlMeo controlMeo : controlMeos) {
            HorizontalControl control = null;
            for (HorizontalControl existing : horControls) {
                if (existing.getName().equals(controlMeo.getName())) {
                    control = existing;
                    break;
                }
            }
            if (control == null) {
                control = new HorizontalControl();
                control.setName(controlMeo.getName());
                horControls.add(control);
            }

            RectF rectF = new RectF();
            MementosUtils.setRectFFromShotStr(rectF, controlMeo.getLocationRect());
            control.setLocationRect(rectF);

            List<String> topNames = controlMeo.getTopLayoutNames();
            List<GestureListener> topLayouts = control.getTopLayouts();
            boolean isInTop;
            // Each saved name is added at most once, and only if a GestureListener child with that
            // exact name exists; names with no match are dropped.
            for (String name : topNames) {
                isInTop = false;
                for (GestureListener listener : topLayouts) {
                    if (listener.getName().equals(name)) {
                        isInTop = true;
                        break;
                    }
                }

                if (!isInTop) {
                    // The first child whose name matches wins, so duplicate child names always
                    // link the earliest one.
                    for (int i = 0; i < getChildSize(); i++) {
                        BaseMaterial2 child = getChild(i);
                        if (!(child instanceof GestureListener)) {
                            continue;
                        }
                        GestureListener listener = (GestureListener) child;
                        if (listener.getName().equals(name)) {
                            topLayouts.add(listener);
                            break;
                        }
                    }
                }
            }

            List<String> bottomNames = controlMeo.getBottomLayoutNames();
            List<GestureListener> bottomLayouts = control.getBottomLayouts();
            boolean isInBottom;
            for (String name : bottomNames) {
                isInBottom = false;
                for (GestureListener listener : bottomLayouts) {
                    if (listener.getName().equals(name)) {
                        isInBottom = true;
                        break;
                    }
                }

                if (!isInBottom) {
                    for (int i = 0; i < getChildSize(); i++) {
                        BaseMaterial2 child = getChild(i);
                        if (!(child instanceof GestureListener)) {
                            continue;
                        }
                        GestureListener listener = (GestureListener) child;
                        if (listener.getName().equals(name)) {
                            bottomLayouts.add(listener);
                            break;
                        }
                    }
                }
            }
        }

        List<VerticalControlMeo> verticalControlMeos = layoutMaterialMeo.getVerticalControlMeos();
        // Same name-based rebuild as the horizontal controls, with left and right neighbours in
        // place of top and bottom.
        verControls.clear();
        for (VerticalControlMeo controlMeo : verticalControlMeos) {

            VerticalControl control = null;
            for (VerticalControl existing : verControls) {
                if (existing.getName().equals(controlMeo.getName())) {
                    control = existing;
                    break;
                }
            }
            if (control == null) {
                control = new VerticalControl();
                control.setName(controlMeo.getName());
                verControls.add(control);
            }

            RectF rectF = new RectF();
            MementosUtils.setRectFFromShotStr(rectF, controlMeo.getLocationRect());
            control.setLocationRect(rectF);

            List<String> leftNames = controlMeo.getLeftLayoutNames();
            List<GestureListener> leftLayouts = control.getLeftLayouts();
            boolean isInLeft;
            for (String name : leftNames) {
                isInLeft = false;
                for (GestureListener listener : leftLayouts) {
                    if (listener.getName().equals(name)) {
                        isInLeft = true;
                        break;
                    }
                }

                if (!isInLeft) {
                    for (int i = 0; i < getChildSize(); i++) {
                        BaseMaterial2 child = getChild(i);
                        if (!(child instanceof GestureListener)) {
                            continue;
                        }
                        GestureListener listener = (GestureListener) child;
                        if (listener.getName().equals(name)) {
                            leftLayouts.add(listener);
                            break;
                        }
                    }
                }

            }

            List<String> rightNames = controlMeo.getRightLayoutNames();
            List<GestureListener> rightLayouts = control.getRightLayouts();
            boolean isInRight;
            for (String name : rightNames) {
                isInRight = false;
                for (GestureListener listener : rightLayouts) {
                    if (listener.getName().equals(name)) {
                        isInRight = true;
                        break;
                    }
                }

                if (!isInRight) {
                    for (int i = 0; i < getChildSize(); i++) {
                        BaseMaterial2 child = getChild(i);
                        if (!(child instanceof GestureListener)) {
                            continue;
                        }
                        GestureListener listener = (GestureListener) child;
                        if (listener.getName().equals(name)) {
                            rightLayouts.add(listener);
                            break;
                        }
                    }
                }
            }
        }

        List<TiltControlMeo> tiltControlMeos = layoutMaterialMeo.getTiltControlMeos();
        // New tilt controls start from ControlDefaults.DEFAULT, and only the name, rect and line
        // are then restored onto them.
        tiltControls.clear();
        for (TiltControlMeo tiltControlMeo : tiltControlMeos){
            TiltControl control = null;
            for (TiltControl existing : tiltControls){
                if(existing.getName().equals(tiltControlMeo.getName())){
                    control = existing;
                    break;
                }
            }
            if (control == null) {
                control = new TiltControl(ControlDefaults.DEFAULT);
                control.setName(tiltControlMeo.getName());
                tiltControls.add(control);
            }
            RectF rectF = new RectF();
            MementosUtils.setRectFFromShotStr(rectF, tiltControlMeo.getLocationRect());
            control.setLocationRect(rectF);
            String lineName = tiltControlMeo.getLineName();
            LayoutLine line = null;
            // Looks up the line among the lines restored at the top of this method; if no name
            // matches, including when the saved name is null, the control is bound to no line.
            for (LayoutLine layoutLine : layoutLines){
                if(layoutLine.getName().equals(lineName)){
                    line = layoutLine;
                    break;
                }
            }
            control.setLine(line);
        }

        // Only ControlLayout styles apply their saved style mementos; other space styles are left
        // as the base restore set them.
        for (int i = 0; i < getChildSize(); i++) {
            BaseMaterial2 child = getChild(i);
            if (!(child instanceof SpaceMaterial)) {
                continue;
            }
            SpaceMaterial spaceMaterial = (SpaceMaterial) child;
            SpaceStyle spaceStyle = spaceMaterial.getSpaceStyle();
            if (spaceStyle instanceof ControlLayout) {
                ((ControlLayout) spaceStyle).applyStyleMemento();
            }

        }

        // Rebuilds lines and paths once the controls and styles are back, without rescaling, since
        // the reference size was restored with the rects.
        updateLineLayout();
    }

    private void updateLayoutSize() {
        // Padded size, e.g. a 1080 by 1920 interior with padding 20 gives 1040 by 1880.
        float width = getInteriorWidth() - 2 * layoutPadding;
        float height = getInteriorHeight() - 2 * layoutPadding;
        // Rescales only when the padded size differs from the stored one; the spaces are refreshed
        // either way.
        if (paddingInteriorWidth != width || paddingInteriorHeight != height) {

            // Factors map from the old padded size to the new one, e.g. 1040 / 2000 = 0.52 the
            // first time from the default 2000.
            float scaleFactorW = width / paddingInteriorWidth;
            float scaleFactorH = height / paddingInteriorHeight;

            scaleLayout(scaleFactorW, scaleFactorH);

            // The new size is stored only after scaling, so scaleLayout runs while the stored size
            // still holds the old value.
            paddingInteriorWidth = width;
            paddingInteriorHeight = height;
        }
        refreshSpaces();
    }

    /**
     * Public, so callers can rebuild after moving controls or lines; the three passes must stay in
     * this order.
     */
    public void updateLineLayout() {
        for (LayoutLine line : layoutLines){
            // Every line is prepared before any space recomputes its groups and path.
            line.prepareLine();
        }

        for (int i = 0; i < getChildSize(); i++) {
            BaseMaterial2 child = getChild(i);
            if (!(child instanceof SpaceMaterial)) {
                continue;
            }
            SpaceMaterial spaceMaterial = (SpaceMaterial) child;
            SpaceStyle spaceStyle = spaceMaterial.getSpaceStyle();
            // Only ControlLayout styles update their move groups and then rebuild their path;
            // other space styles are not touched here.
            if (spaceStyle instanceof ControlLayout) {
                ControlLayout space = (ControlLayout) spaceStyle;
                space.updateMoveGroups();
                space.rebuildPath();
            }
        }

        for (LayoutLine line : layoutLines){
            // Runs after all spaces are rebuilt, so each line is finished once per update and only
            // after every path uses it.
            line.finishLine();
        }
    }

}
