/*
 * Builds a collage layout into a LayoutMaterial from template callbacks. setPuzzleExtras fixes the
 * coordinate mapping and the background image, and the add methods then turn template rectangles
 * into spaces, movable and private lines, drag controls, tilt controls and stickers. Rects pass
 * through scaleMatrix, which rescales maxSize units into 1000 units, and then through either
 * layoutMatrix, which doubles them into a 2000 space fitted to aspect ratio and padding, or
 * shapeMatrix, which fits shape masks into a centred square. Lines are kept by name in publicLines
 * and privateLines, so they must be added before the spaces, tilt controls and move groups that
 * name them, and bindings must follow the controls and spaces they link. childIndex and
 * addedChildren let a new pass reuse existing spaces in order, and removeUnusedChildren then
 * deletes the rest.
 */
package biz.renvania.ffplayerlibx.collage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import layout.LayoutConstants;
import layout.LayoutParams;
import layout.PuzzleExtras;

import layoutcontrol.GestureListener;
import layoutcontrol.HorizontalControl;
import layoutcontrol.LayoutLine;
import mask.MaskShape;
import layoutcontrol.TiltControl;
import layoutcontrol.VerticalControl;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import puzzle.LayoutBuilder;

import factory.MaterialFactory;

import config.AppConfig;

import svg.SvgPathParser;

import geometry.FixedShapeSize;
import geometry.Shape;

import linechange.LineChangeType;

/**
 * 拼图布局加载者
 */
public class PuzzleLayoutLoader implements LayoutBuilder {

    /**
     * Receives every space, line, control and material built here; its PuzzleExtras, children and
     * shape are also read back to decide reuse and scaling.
     */
    private LayoutMaterial layoutContainer;
    /**
     * Maps template coordinates into the 2000-based layout space for rect spaces, lines, controls,
     * stickers and thresholds; it holds only scales, so a point's mapped x never depends on its y
     * and the reverse.
     */
    private Matrix layoutMatrix;
    /**
     * Maps rects of shape-masked spaces: a uniform ×2 and, after the first setPuzzleExtras, a
     * uniform fit into a centred square, so masks keep their proportions.
     */
    private Matrix shapeMatrix;
    /**
     * Applied first, in place, to the caller's Rect in addBgImage, addSticker and addLayout,
     * before any other matrix.
     */
    private Matrix scaleMatrix; // 缩小存储
    /**
     * Position of the next existing child that addLayout tries to reuse; it advances by one per
     * addLayout call.
     */
    private int childIndex;
    /**
     * Selects SDCARD or ASSERT as the location type of the background image built in
     * setPuzzleExtras.
     */
    private boolean fromSdcard;
    /**
     * Stays null until the first addPrivateLine, so a lookup that reaches it earlier throws
     * NullPointerException.
     */
    private List<LayoutLine> privateLines;
    /**
     * Movable lines, created on the first addPublicLine; name lookups probe it with indexOf and a
     * LayoutLine that carries only the name.
     */
    private List<LayoutLine> publicLines;
    /**
     * Spaces placed or reused by addLayout; removeUnusedChildren keeps these and deletes every
     * other SpaceMaterial.
     */
    private List<SpaceMaterial> addedChildren;
    /**
     * Set from maxSize in setPuzzleExtras, always between 1 and 1000 afterwards, and used to build
     * scaleMatrix.
     */
    private float scaleFactor = LayoutConstants.DEFAULT_SCALE;
    private Context context = AppConfig.context;

    /**
     * The matrices start as identity and only get their scales in setPuzzleExtras, so rects added
     * before that call are passed through unconverted.
     */
    public PuzzleLayoutLoader(LayoutMaterial layoutContainer) {
        this.layoutContainer = layoutContainer;
        this.layoutContainer.clearAllControl();
        layoutMatrix = new Matrix();
        shapeMatrix = new Matrix();
        scaleMatrix = new Matrix();
        addedChildren = new ArrayList<>();
    }

    @Override
    public void setPuzzleExtras(PuzzleExtras puzzleExtras) {
        // Must be read before the new extras are stored below, or it would always be false; it is
        // true only while the container has no PuzzleExtras yet.
        boolean firstInit = isPuzzleExtrasEmpty();
        layoutContainer.setPuzzleExtras(puzzleExtras);
        int maxSize = puzzleExtras.getMaxSize();
        // maxSize 500 gives scaleFactor 500 and sizeScale 2, so a 500-unit template fills 1000
        // units; a maxSize of 0 or less, or above 1000, gives sizeScale 1.
        scaleFactor = maxSize > 0 ? Math.min(maxSize, 1000) : 1000f;
        float sizeScale = 1000f / scaleFactor;
        scaleMatrix.setScale(sizeScale, sizeScale);
        if (firstInit) {
            float aspectRatio = puzzleExtras.getAspectRatio();
            float shapeWidth, shapeHeight;
            // The layout shape takes the template's aspect ratio with its long side at 2000: ratio
            // 1.5 gives 2000 × 1333.3, and ratio 0.5 gives 1000 × 2000.
            if (aspectRatio > 1f) {
                shapeHeight = 2000f / aspectRatio;
                shapeWidth = 2000f;
            } else {
                shapeWidth = 2000f * aspectRatio;
                shapeHeight = 2000f;
            }
            Shape layoutShape = layoutContainer.getShape();
            layoutShape.setSize(shapeWidth, shapeHeight);
            layoutContainer.setShape(layoutShape);
        }
        // Both matrices are rebuilt on every call; on first init they stay a plain ×2, and the
        // aspect, padding and square-fit steps below run only on later calls.
        layoutMatrix.reset();
        layoutMatrix.postScale(2f, 2f);
        shapeMatrix.reset();
        shapeMatrix.postScale(2f, 2f);
        if (!firstInit) {
            float ratio = layoutContainer.getShape().getAspectRatio();
            // The short side is compressed so the 2000 square follows the shape: ratio 1.5 scales
            // y by 1/1.5, so a template height of 1000 becomes 2000 and then 1333.3, the height
            // set on first init.
            if (ratio > 1f) {
                layoutMatrix.postScale(1f, 1f / ratio);
            } else {
                layoutMatrix.postScale(ratio, 1f);
            }
            // 做ROI区域映射
            float boxWidth = layoutContainer.getInteriorWidth();
            float boxHeight = layoutContainer.getInteriorHeight();
            // Padding is taken off both sides of each axis and applied as a scale about the
            // origin, with no translation: an interior width of 2000 with padding 100 gives 1800 /
            // 2000 = 0.9.
            float newBoxWidth = boxWidth - layoutContainer.getLayoutPadding() * 2;
            float newBoxHeight = boxHeight - layoutContainer.getLayoutPadding() * 2;
            float scaleX = newBoxWidth / boxWidth;
            float scaleY = newBoxHeight / boxHeight;
            layoutMatrix.postScale(scaleX, scaleY);

            // 做形状相关的映射
            float shapeBoxWidth = layoutContainer.getInteriorWidth();
            float shapeBoxHeight = layoutContainer.getInteriorHeight();
            float paddedWidth = shapeBoxWidth - layoutContainer.getLayoutPadding() * 2;
            float paddedHeight = shapeBoxHeight - layoutContainer.getLayoutPadding() * 2;
            // Shapes are kept square and centred in the padded box. For 1800 x 1200, side is 1200,
            // the scale is 0.6, and the x offset is 600 / 2 = 300.
            float side = Math.min(paddedWidth, paddedHeight);
            float offsetX = paddedWidth - side;
            float offsetY = paddedHeight - side;
            float shapeScale = side / 2000f;
            shapeMatrix.postScale(shapeScale, shapeScale);
            shapeMatrix.postTranslate(offsetX / 2f, offsetY / 2f);

        }
        // Wrappers are collected first and deleted afterwards, since deleting while walking by
        // index would shift later materials and skip some; every PIPWrapper goes, including
        // stickers added before this call.
        List<PIPWrapper> processList = new ArrayList<>();
        for (int i = 0; i < layoutContainer.getMaterialSize(); i++) {
            BaseMaterial2 material = layoutContainer.getMaterial(i);
            if (material instanceof PIPWrapper) {
                processList.add((PIPWrapper) material);
            }
        }
        for (BaseMaterial2 material : processList) {
            layoutContainer.delMaterial(material);
        }
        // Without an image path the layout is left with no PIP material at all.
        String imagePath = null;
        if (puzzleExtras.hasImage()) {
            imagePath = puzzleExtras.getImagePath();
        }
        if (imagePath != null) {
            MediaPath mediaPath = new MediaPath(imagePath, MediaPath.MediaType.IMAGE);
            if (fromSdcard) {
                mediaPath.setLocationType(MediaPath.LocationType.SDCARD);
            } else {
                mediaPath.setLocationType(MediaPath.LocationType.ASSERT);
            }
            BaseMaterial2 baseMaterial2 = MaterialFactory.createMaterial(mediaPath);
            BaseMaterial2 pipWrapper = new PIPWrapper(baseMaterial2);
            pipWrapper.getTransform().setRotation(baseMaterial2.getTransform().getRotation());
            layoutContainer.addMaterial(pipWrapper);
        }
    }

    @Override
    public void addBgImage(String name, Rect cutRect, String imagePath, String layoutName) {
        // Only cutRect changes: it is rescaled in place into 1000 units and rounded for the caller
        // to read back; with sizeScale 2, (10, 20, 110, 220) becomes (20, 40, 220, 440).
        RectF boxRect = new RectF(cutRect);
        scaleMatrix.mapRect(boxRect);
        cutRect.set(Math.round(boxRect.left), Math.round(boxRect.top),
                Math.round(boxRect.right), Math.round(boxRect.bottom));
    }

    /**
     * The tilt control must come after addPublicLine, because lineName is looked up among the
     * movable lines. If publicLines is still null, or no line has that name, this throws.
     */
    @Override
    public void addTiltControl(String name, Rect boxRect, String lineName) {
        RectF locationRect = new RectF(boxRect);
        // The tilt control rect skips scaleMatrix and goes straight through layoutMatrix.
        layoutMatrix.mapRect(locationRect);

        TiltControl container = new TiltControl(context);
        // A null or empty name is replaced by one built from the current time in milliseconds.
        if (name == null || name.isEmpty()) {
            name = "tilt_" + System.currentTimeMillis();
        }
        container.setName(name);
        container.setLocationRect(locationRect);
        int index = publicLines.indexOf(new LayoutLine(lineName, 0, 0, 0, 0));
        LayoutLine layoutLine = publicLines.get(index);
        container.setLine(layoutLine);
        layoutContainer.addTiltControlLayout(container);
    }

    /**
     * addPrivateLine lines go into privateLines whatever their direction. Spaces and move groups
     * clone them, so each user edits its own copy. They are mapped by layoutMatrix only, not by
     * scaleMatrix.
     */
    @Override
    public void addPrivateLine(String name, Rect lineRect) {
        if (privateLines == null) {
            privateLines = new ArrayList<>();
        }

        float[] lineLocs = new float[]{lineRect.left, lineRect.top, lineRect.right, lineRect.bottom};

        // mapPoints treats the array as two points, (left, top) and (right, bottom), so both
        // endpoints land in layout space.
        layoutMatrix.mapPoints(lineLocs);
        LayoutLine layoutLine = new LayoutLine(name, lineLocs[0], lineLocs[1], lineLocs[2],
                lineLocs[3]);
        privateLines.add(layoutLine);
        layoutContainer.addLayoutLine(layoutLine);
    }

    /**
     * 挂件定义说明
     * @param locationId 挂件id
     * @param locationRect 挂件显示区域
     * @param localPath 挂件对应的本地存储路径
     */
    @Override
    public void addSticker(String locationId, Rect locationRect, String localPath) {
        // A null path or a file that does not exist adds nothing and leaves locationRect
        // unchanged.
        if (localPath == null || !new File(localPath).exists()) {
            return;
        }
        MediaPath mediaPath = new MediaPath(localPath, MediaPath.MediaType.IMAGE);
        mediaPath.setLocationType(MediaPath.LocationType.SDCARD);
        TextureMaterial texture = MaterialFactory.createMaterial(mediaPath);
        MaterialWrapper materialWrapper = new PIPWrapper(texture);
        // The parent read below is taken after addMaterial; when getParent returns null, no
        // placement and no flip happen, though the wrapper stays added.
        layoutContainer.addMaterial(materialWrapper);
        // locationRect is rescaled in place and rounded, so the caller sees 1000-unit values after
        // this call.
        RectF matrixRect = new RectF(locationRect);
        scaleMatrix.mapRect(matrixRect);
        locationRect.set(Math.round(matrixRect.left), Math.round(matrixRect.top),
                Math.round(matrixRect.right), Math.round(matrixRect.bottom));

        RectF locationRectF = new RectF(locationRect);
        layoutMatrix.mapRect(locationRectF);
        // 进行以原点为中心的映射
        RectF tempRect = new RectF(locationRectF);
        Matrix tmpMatrix = new Matrix();
        tmpMatrix.postTranslate(-1000, -1000);
        tmpMatrix.mapRect(tempRect);
        BaseMaterial2 wrapperParent = materialWrapper.getParent();
        if (wrapperParent != null) {
            float parentWidth = wrapperParent.getShapeWidth();
            float parentHeight = wrapperParent.getShapeHeight();

            Matrix animMatrix = new Matrix();
            // Re-centres on the parent's shape: a 2000 × 1333.3 parent gives (0, 333.3), and with
            // the earlier shift the net move is minus half the parent size on each axis.
            float translateX = (2000f - parentWidth) / 2f;
            float translateY = (2000f - parentHeight) / 2f;
            animMatrix.setTranslate(translateX, translateY);
            animMatrix.mapRect(tempRect);
            Shape childShape = materialWrapper.getShape();
            // Only a FixedShapeSize shape receives the rect; with any other shape the rect is
            // dropped, yet the texture is still flipped.
            if (childShape instanceof FixedShapeSize) { // 固定大小布局
                ((FixedShapeSize) childShape).onLayoutRect(tempRect);
            }
            // 翻转纹理
            texture.setTextureFlip(true);
        }
    }

    @Override
    public void addHorizontalControl(String name, Rect controlRect) {
        // The touch band is widened by 36 template units above and below before mapping: top 500
        // and bottom 510 become 464 and 546, which layoutMatrix then doubles on first init.
        float top = controlRect.top - 36;
        float bottom = controlRect.bottom + 36;
        RectF locationRect = new RectF(controlRect);
        locationRect.top = top;
        locationRect.bottom = bottom;
        layoutMatrix.mapRect(locationRect);

        HorizontalControl control = new HorizontalControl();
        control.setName(name);
        control.setLocationRect(locationRect);
        layoutContainer.addHorizontalControlLayout(control);
    }

    @Override
    public void addHorizontalBinding(String name, List rangeUpList, List rangeDownList) {
        // Every horizontal control with the given name gets the links, and a name with no control
        // does nothing. List items are cast to String, so any other element type throws
        // ClassCastException.
        List<? extends GestureListener> horControls = layoutContainer.getHorControls();
        for (GestureListener control : horControls) {
            if (control.getName().equals(name)) {
                for (Object item : rangeUpList) {
                    String materialName = (String) item;
                    // Each name is matched against spaces, vertical controls and horizontal
                    // controls in turn, and every match is linked, so a name shared by several
                    // targets links all of them.
                    visitChildren(targetMaterial -> {
                        if (targetMaterial.getName().equals(materialName)) {
                            control.linkAbove(targetMaterial);
                        }
                    });
                    List<? extends GestureListener> verControls = layoutContainer.getVerControls();
                    for (GestureListener verControl : verControls) {
                        if (verControl.getName().equals(materialName)) {
                            control.linkAbove(verControl);
                        }
                    }
                    for (GestureListener horControl : horControls) {
                        if (horControl.getName().equals(materialName)) {
                            control.linkAbove(horControl);
                        }
                    }
                }

                // The down list repeats the same three searches, linking with linkBelow instead.
                for (Object item : rangeDownList) {
                    String materialName = (String) item;
                    visitChildren(targetMaterial -> {
                        if (targetMaterial.getName().equals(materialName)) {
                            control.linkBelow(targetMaterial);
                        }
                    });
                    List<? extends GestureListener> verControls = layoutContainer.getVerControls();
                    for (GestureListener verControl : verControls) {
                        if (verControl.getName().equals(materialName)) {
                            control.linkBelow(verControl);
                        }
                    }
                    for (GestureListener horControl : horControls) {
                        if (horControl.getName().equals(materialName)) {
                            control.linkBelow(horControl);
                        }
                    }
                }
            }
        }
    }

    /**
     * addLayout calls are expected in order. childIndex-th existing SpaceMaterial is reused with
     * its transform reset, so content placed in it stays between layouts.
     */
    @Override
    public void addLayout(String name, Rect locationRect, LayoutParams layoutParams) {
        // The caller's Rect is rewritten in place with the rescaled, rounded values before the
        // space is built.
        RectF matrixRect = new RectF(locationRect);
        scaleMatrix.mapRect(matrixRect);
        locationRect.set(Math.round(matrixRect.left), Math.round(matrixRect.top),
                Math.round(matrixRect.right), Math.round(matrixRect.bottom));

        SpaceMaterial child = null;
        int childCount = layoutContainer.getChildSize();
        // Reuse needs a SpaceMaterial at exactly childIndex; if that slot holds anything else, a
        // new space is appended at the end and the other child is left where it is.
        if (childCount > this.childIndex) {
            BaseMaterial2 materialChild = layoutContainer.getChild(this.childIndex);
            if (materialChild instanceof SpaceMaterial) {
                child = (SpaceMaterial) materialChild;
                child.getTransform().setScale(1f, 1f).setTranslate(0f, 0f).setRotation
                        (0f);
            }
        }
        if (child == null) {
            // 初始化一个空间
            child = createChild();
            layoutContainer.addChild(child);
        }
        SpaceStyle spaceStyle;
        // Path masks of type special_shape always place freely, type shape only when every mask
        // allows it, and any other type builds a line-bounded ControlLayout. Image masks come from
        // an asset, and everything else becomes a rect, optionally circular or rounded.
        if (layoutParams.isPathMask()) {
            if ("special_shape".equals(layoutParams.getPathMaskType())) {
                spaceStyle = new ShapeSpaceStyle();
                List<MaskShape> masks = parsePathMasks(layoutParams);
                ((ShapeSpaceStyle) spaceStyle).setMasks(masks);
                spaceStyle.setFreedomLocation(true);
            } else if ("shape".equals(layoutParams.getPathMaskType())) {
                spaceStyle = new ShapeSpaceStyle();
                List<MaskShape> masks = parsePathMasks(layoutParams);
                ((ShapeSpaceStyle) spaceStyle).setMasks(masks);
                // 只有全部遮罩都无重力或居中时才可自由定位
                boolean fixedLocation = false;
                for (MaskShape maskShape : masks) {
                    if (maskShape.getShapeType() != Gravity.NO_GRAVITY && maskShape.getShapeType() != Gravity.CENTER) {
                        fixedLocation = true;
                        break;
                    }
                }
                spaceStyle.setFreedomLocation(!fixedLocation);
            } else {
                ControlLayout layoutSpace = new ControlLayout();
                String lineNames = layoutParams.getPathMaskData();
                // Here the mask data is a comma-separated list of line names. publicLines must
                // exist at this point, and privateLines too whenever a name is not movable, or a
                // NullPointerException is thrown.
                String[] lines = lineNames.split(",");
                List<LayoutLine> layoutLines = new ArrayList<>();
                for (String lineName : lines) {
                    LayoutLine layoutLine = new LayoutLine(lineName, 0, 0, 0, 0);
                    // Movable lines are shared with the space, so moving a line moves every space
                    // that uses it. Private lines are cloned per space. Names found in neither
                    // list are dropped, and so is a line whose clone fails.
                    int index = publicLines.indexOf(layoutLine);
                    if (index != -1) {
                        layoutLine = publicLines.get(index);
                        layoutLines.add(layoutLine);
                    } else {
                        index = privateLines.indexOf(layoutLine);
                        if (index != -1) {
                            layoutLine = privateLines.get(index);
                            try {
                                layoutLine = layoutLine.clone();
                                layoutLines.add(layoutLine);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Move groups look up movable lines, so every name in the control config must
                // already have been built by addPublicLine.
                applyControlConfig(layoutSpace, layoutParams);
                layoutSpace.setLines(layoutLines);
                layoutSpace.setLineMap(parseLinkMap(layoutParams));
                if (layoutParams.isShapeRoundRect()) { // 边与边之间预留间隔
                    float padding = layoutParams.getShapeRadius();
                    layoutSpace.applyPadding(padding);
                }
                spaceStyle = layoutSpace;
            }
        } else if (layoutParams.isMaskLayout()) {
            String assetPath = layoutParams.getMaskImagePath();
            spaceStyle = new ShapeSpaceStyle();
            // An image mask yields at most one mask, with no gravity, and the space is always
            // freely placeable; a missing asset name leaves the mask list empty.
            List<MaskShape> masks = loadAssetMaterials(assetPath);
            ((ShapeSpaceStyle) spaceStyle).setMasks(masks);
            spaceStyle.setFreedomLocation(true);
        } else {
            RectSpaceStyle rectSpaceStyle = new RectSpaceStyle();
            spaceStyle = rectSpaceStyle;
            if (layoutParams.isCircular()) { // 圆形的遮罩
                rectSpaceStyle.setCircular(true);
            }
            if (layoutParams.isShapeRoundRect()) { // 圆角弧度
                rectSpaceStyle.setRoundness(layoutParams.getShapeRadius());
            }
        }
        RectF layoutRect = new RectF(locationRect);
        // Shape styles go through the uniform shapeMatrix so masks keep their proportions; rect
        // and line-bounded spaces use layoutMatrix and stretch with aspect ratio and padding.
        if (spaceStyle instanceof ShapeSpaceStyle) {
            shapeMatrix.mapRect(layoutRect);
        } else {
            layoutMatrix.mapRect(layoutRect);
        }
        child.setSpaceStyle(spaceStyle);
        child.setName(name);
        child.setLocationRect(layoutRect);
        child.setSpaceBounds(layoutParams);
        // Recording the space here is what keeps it alive through removeUnusedChildren.
        childIndex += 1;
        addedChildren.add(child);

    }

    /**
     * publicLines holds every movable line, of either direction. left and right give the line's
     * travel range along the axis it moves on.
     */
    @Override
    public void addPublicLine(String name, Rect lineRect, boolean vertical, float left, float
            right) {
        if (publicLines == null) {
            publicLines = new ArrayList<>();
        }

        // The endpoints are mapped as for a private line; the travel range is then mapped on its
        // own.
        float[] lineLocs = new float[]{lineRect.left, lineRect.top, lineRect.right, lineRect.bottom};
        layoutMatrix.mapPoints(lineLocs);
        LayoutLine layoutLine = new LayoutLine(name, lineLocs[0], lineLocs[1], lineLocs[2],
                lineLocs[3]);
        float[] startPointLoc;
        float[] endPointLoc;
        // With vertical true, left and right are mapped as y values and read back from y,
        // otherwise as x values. layoutMatrix holds only scales, so the zero on the other axis
        // does not affect the result: on first init, left 100 becomes 200.
        if (vertical) {
            startPointLoc = new float[]{0, left};
            endPointLoc = new float[]{0, right};
        } else {
            startPointLoc = new float[]{left, 0};
            endPointLoc = new float[]{right, 0};
        }
        layoutMatrix.mapPoints(startPointLoc);
        layoutMatrix.mapPoints(endPointLoc);
        layoutLine.setMovable(true);
        layoutLine.setVerticalLine(vertical);
        if (vertical) {
            layoutLine.setStart(startPointLoc[1]);
            layoutLine.setEnd(endPointLoc[1]);
        } else {
            layoutLine.setStart(startPointLoc[0]);
            layoutLine.setEnd(endPointLoc[0]);
        }
        publicLines.add(layoutLine);
        layoutContainer.addLayoutLine(layoutLine);

    }

    @Override
    public void addVerticalControl(String name, Rect controlRect) {
        // Mirrors addHorizontalControl: the touch area is widened by 36 units to the left and
        // right before mapping.
        float left = controlRect.left - 36;
        float right = controlRect.right + 36;
        RectF locationRect = new RectF(controlRect);
        locationRect.left = left;
        locationRect.right = right;
        layoutMatrix.mapRect(locationRect);

        // Unlike addTiltControl, a null or empty name is kept as given.
        VerticalControl control = new VerticalControl();
        control.setName(name);
        control.setLocationRect(locationRect);

        layoutContainer.addVerticalControlLayout(control);
    }

    @Override
    public void addVerticalBinding(String name, List rangeLeftList, List rangeRightList) {
        // Mirrors addHorizontalBinding on the other axis: each name in the left and right lists is
        // matched against spaces, horizontal controls and vertical controls, and every match is
        // linked with linkLeft or linkRight.
        List<? extends GestureListener> verControls = layoutContainer.getVerControls();
        for (GestureListener control : verControls) {
            if (control.getName().equals(name)) {
                for (Object item : rangeLeftList) {
                    String materialName = (String) item;

                    visitChildren(targetMaterial -> {
                        if (targetMaterial.getName().equals(materialName)) {
                            control.linkLeft(targetMaterial);
                        }
                    });

                    List<? extends GestureListener> horControls = layoutContainer.getHorControls();
                    for (GestureListener horControl : horControls) {
                        if (horControl.getName().equals(materialName)) {
                            control.linkLeft(horControl);
                        }
                    }

                    for (GestureListener verControl : verControls) {
                        if (verControl.getName().equals(materialName)) {
                            control.linkLeft(verControl);
                        }
                    }
                }

                for (Object item : rangeRightList) {
                    String materialName = (String) item;

                    visitChildren(targetMaterial -> {
                        if (targetMaterial.getName().equals(materialName)) {
                            control.linkRight(targetMaterial);
                        }
                    });

                    List<? extends GestureListener> horControls = layoutContainer.getHorControls();
                    for (GestureListener horControl : horControls) {
                        if (horControl.getName().equals(materialName)) {
                            control.linkRight(horControl);
                        }
                    }

                    for (GestureListener verControl : verControls) {
                        if (verControl.getName().equals(materialName)) {
                            control.linkRight(verControl);
                        }
                    }
                }
            }
        }
    }

    /**
     * 创建空间
     */
    protected SpaceMaterial createChild() {
        // addLayout calls this only when no reusable SpaceMaterial sits at childIndex; subclasses
        // can override it to supply their own space type.
        return new SpaceMaterial();
    }

    /**
     * 拼图额外设置为空
     */
    protected boolean isPuzzleExtrasEmpty() {
        // A null PuzzleExtras marks the first setPuzzleExtras call, the only one that sizes the
        // layout shape from the aspect ratio.
        return layoutContainer.getPuzzleExtras() == null;
    }

    /**
     * Called once for each SpaceMaterial child during visitChildren.
     */
    private interface ChildVisitor {
        void visit(SpaceMaterial child);
    }

    private void visitChildren(ChildVisitor visitor) {
        // getChildSize is read again on each step and non-SpaceMaterial children are skipped; a
        // null visitor walks the list with no effect. Visitors must not add or remove children,
        // since the indices would shift.
        for (int i = 0; i < layoutContainer.getChildSize(); i++) {
            BaseMaterial2 child = layoutContainer.getChild(i);
            if (child instanceof SpaceMaterial) {
                SpaceMaterial spaceChild = (SpaceMaterial) child;
                if (visitor != null) {
                    visitor.visit(spaceChild);
                }
            }
        }
    }

    /**
     * Call this after all addLayout calls of a pass. Any SpaceMaterial not rebuilt in the pass is
     * deleted, then the lines are laid out again.
     */
    public void removeUnusedChildren() {
        // Spaces are gathered into a separate list and deleted afterwards, so nothing is removed
        // while visitChildren walks by index; with no addLayout call in the pass, every space is
        // deleted.
        List<SpaceMaterial> spaceMaterialList = new ArrayList<>();
        visitChildren(child -> spaceMaterialList.add(child));
        spaceMaterialList.removeAll(addedChildren);
        for (SpaceMaterial child : spaceMaterialList) {
            layoutContainer.delChild(child);
        }
        layoutContainer.updateLineLayout();
    }

    private List<MaskShape> parsePathMasks(LayoutParams layoutParams) {
        List<MaskShape> masks = new ArrayList<>();
        try {
            // Here the mask data is a JSON array; each object names an SVG asset in PathMaskPath
            // and may set PathMaskGravity. Only the d attribute of the first path element in each
            // file is used.
            String pathMaskJson = layoutParams.getPathMaskData();
            JSONArray svgArray = new JSONArray(pathMaskJson);
            for (int idx = 0; idx < svgArray.length(); idx += 1) {
                JSONObject jsonObject = svgArray.getJSONObject(idx);
                String svgPath = null;
                try (InputStream in = context.getAssets().open
                        (jsonObject.getString("PathMaskPath"))) {
                    DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance()
                            .newDocumentBuilder();
                    org.w3c.dom.Document document = docBuilder.parse(in);
                    Element rootElement = document.getDocumentElement();
                    Node pathElement = rootElement
                            .getElementsByTagName("path").item(0);
                    NamedNodeMap pathAttrs = pathElement.getAttributes();
                    Node dAttr = pathAttrs.getNamedItem("d");
                    svgPath = dAttr.getNodeValue();
                } catch (Exception e) {
                    // Any failure opening or reading the asset, including a missing key, path
                    // element or d attribute, ends up here and leaves svgPath null.
                    e.printStackTrace();
                }
                SvgPathParser parser = new SvgPathParser();
                Path path = null;
                try {
                    path = parser.parse(svgPath);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Entries whose path did not parse are skipped, so the result can be shorter than
                // the JSON array.
                if (path != null) {
                    // computeBounds gives the path's box in its own coordinates, and MaskShape
                    // receives its left, top, width and height.
                    RectF bounds = new RectF();
                    path.computeBounds(bounds, false);
                    MaskShape mask = MaskShape.fromSvg(
                            AppConfig.context,
                            svgPath,
                            "svg",
                            bounds.left,
                            bounds.top,
                            bounds.width(),
                            bounds.height(),
                            2000f
                    );
                    if (!jsonObject.isNull("PathMaskGravity")) {
                        String gravity = jsonObject.getString("PathMaskGravity");
                        // Known names map to android Gravity constants and an unknown one falls
                        // back to NO_GRAVITY; a missing or null key leaves the gravity as fromSvg
                        // set it.
                        int realGravity = Gravity.NO_GRAVITY;
                        if ("bottom".equals(gravity)) {
                            realGravity = Gravity.BOTTOM;
                        } else if ("top".equals(gravity)) {
                            realGravity = Gravity.TOP;
                        } else if ("right".equals(gravity)) {
                            realGravity = Gravity.RIGHT;
                        } else if ("left".equals(gravity)) {
                            realGravity = Gravity.LEFT;
                        } else if ("center".equals(gravity)) {
                            realGravity = Gravity.CENTER;
                        } else if ("no_gravity".equals(gravity)) {
                            realGravity = Gravity.NO_GRAVITY;
                        }
                        mask.setGravity(realGravity);
                    }
                    masks.add(mask);
                }
            }
        } catch (JSONException e) {
            // A JSONException stops the loop but keeps the masks already parsed.
            e.printStackTrace();
        }
        return masks;
    }

    private void applyControlConfig(ControlLayout layoutSpace, LayoutParams
            layoutParams) {
        JSONArray controlConfigs = layoutParams.getControlConfigs();
        try {
            // Each config object adds one move group bound to the movable line given in name; a
            // name missing from publicLines makes get(-1) throw IndexOutOfBoundsException, which
            // is not caught here.
            for (int idx = 0; idx < controlConfigs.length(); idx += 1) {
                ControlLayout.MoveChangeGroup moveChangeGroup = layoutSpace.addMoveGroup();
                JSONObject controlJson = controlConfigs.getJSONObject(idx);
                String moveLineName = controlJson.getString("name");
                moveChangeGroup.setMoveLine(publicLines.get(publicLines.indexOf
                        (new LayoutLine(moveLineName, 0, 0, 0, 0))));
                // limit is parsed as an integer and mapped as an x value, so on first init limit
                // 300 gives a threshold of 600; a non-integer string throws NumberFormatException,
                // which the JSONException catch does not stop.
                if (!controlJson.isNull("limit")) {
                    String limit = controlJson.getString("limit");
                    float[] limitLoc = new float[]{Integer.valueOf(limit), 0};
                    layoutMatrix.mapPoints(limitLoc);
                    moveChangeGroup.setThreshold(limitLoc[0]);
                }
                // When both limit and limit_y are present, limit_y sets the threshold last and
                // marks it as a y value.
                if (!controlJson.isNull("limit_y")) {
                    String limitY = controlJson.getString("limit_y");
                    float[] limitLoc = new float[]{0, Integer.valueOf(limitY)};
                    layoutMatrix.mapPoints(limitLoc);
                    moveChangeGroup.setThreshold(limitLoc[1]);
                    moveChangeGroup.setThresholdFromY(true);
                }
                // For greater_than, less_than and padding_change only add and del are mapped; any
                // other value leaves that setting untouched.
                if (!controlJson.isNull("greater_than")) {
                    String greaterThan = controlJson.getString("greater_than");
                    if ("add".equals(greaterThan)) {
                        moveChangeGroup.setGreaterThan(LineChangeType.ADD);
                    } else if ("del".equals(greaterThan)) {
                        moveChangeGroup.setGreaterThan(LineChangeType.DEL);
                    }
                }
                if (!controlJson.isNull("less_than")) {
                    String lessThan = controlJson.getString("less_than");
                    if ("add".equals(lessThan)) {
                        moveChangeGroup.setLessThan(LineChangeType.ADD);
                    } else if ("del".equals(lessThan)) {
                        moveChangeGroup.setLessThan(LineChangeType.DEL);
                    }
                }
                if (!controlJson.isNull("padding_change")) {
                    String paddingChange = controlJson.getString("padding_change");
                    if ("add".equals(paddingChange)) {
                        moveChangeGroup.setPaddingMode(LineChangeType.ADD);
                    } else if ("del".equals(paddingChange)) {
                        moveChangeGroup.setPaddingMode(LineChangeType.DEL);
                    }
                }
                if (!controlJson.isNull("add_lines")) {
                    JSONArray addLineNames = controlJson.getJSONArray("add_lines");
                    List<LayoutLine> addLines = new ArrayList<>();
                    for (int id = 0; id < addLineNames.length(); id += 1) {
                        JSONObject addLineJson = addLineNames.getJSONObject(id);
                        String lineName = addLineJson.getString("name");
                        // Added lines must name a private line, and each one is cloned per
                        // group. "previous" is looked up first among movable lines, shared, then
                        // among private lines, cloned, and is null when neither has it.
                        int addIndex = privateLines.indexOf(new LayoutLine(lineName, 0, 0, 0, 0));
                        // An unknown name makes indexOf return -1 and get(-1) throw
                        // IndexOutOfBoundsException.
                        LayoutLine addLine = privateLines.get(addIndex);
                        // If clone throws, the private line itself is kept and shared with its
                        // other users.
                        try {
                            addLine = addLine.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        String onLineName = addLineJson.getString("previous");
                        LayoutLine onLine;
                        int onLinePosition = publicLines.indexOf(new LayoutLine(onLineName, 0, 0, 0, 0));
                        if (onLinePosition != -1) {
                            onLine = publicLines.get(onLinePosition);
                        } else {
                            onLinePosition = privateLines.indexOf(new LayoutLine(onLineName, 0, 0, 0, 0));
                            if (onLinePosition != -1) {
                                try {
                                    onLine = privateLines.get(onLinePosition)
                                            .clone();
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                    onLine = null;
                                }
                            } else {
                                onLine = null;
                            }
                        }
                        addLine.setPreviousLine(onLine);
                        addLines.add(addLine);
                    }
                    moveChangeGroup.setLines(addLines);
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, and settings already applied remain.
            e.printStackTrace();
        }
    }

    private Map parseLinkMap(LayoutParams layoutParams) {
        // Each entry is two names joined by a dash, mapped first to second, so "a-b" gives a → b.
        // A later entry with the same first name replaces the earlier one, text after a second
        // dash is ignored, an entry with no dash throws ArrayIndexOutOfBoundsException, and a null
        // array yields an empty map.
        JSONArray linkArray = layoutParams.getChangeLine();
        Map lineMap = new HashMap();
        if (linkArray != null) {
            try {
                for (int idx = 0; idx < linkArray.length(); idx += 1) {
                    String linkLine = linkArray.getString(idx);
                    String[] ids = linkLine.split("-");
                    lineMap.put(ids[0], ids[1]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lineMap;
    }

    private List<MaskShape> loadAssetMaterials(String names) {
        List<MaskShape> masks = new ArrayList<>();
        // A null or empty name yields no masks, and so does a null result from fromAsset.
        if (names == null || names.equals("")) {
            return masks;
        }
        MaskShape maskShape = MaskShape.fromAsset(context, names, 2000f);
        if (maskShape != null) {
            maskShape.setGravity(Gravity.NO_GRAVITY);
            masks.add(maskShape);
        }
        return masks;
    }
}
