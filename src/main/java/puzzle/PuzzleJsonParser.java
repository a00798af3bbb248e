/*
 * Reads a puzzle template JSON object and replays it into a LayoutBuilder as a series of
 * callbacks. The calls come in this order: setPuzzleExtras, public lines, private lines, layout
 * rects, stickers, background images, horizontal, vertical and tilt controls, then horizontal and
 * vertical bindings. Coordinates in the JSON are template units on a square base (tWidth, or 1000
 * by default). Depending on the AspectRatio mode and the isNeedScale flag, they are passed
 * through, stretched to a target aspect, or fitted and centred. Asset paths containing "magzines/"
 * are rebased with basePath and folderName. Any JSONException stops parsing at that point, and the
 * builder keeps only the calls already made.
 */
package puzzle;

import android.graphics.Rect;
import android.text.TextUtils;

import app.labelsource.AspectRatio;

import layout.LayoutParams;
import layout.PuzzleExtras;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PuzzleJsonParser {

    /**
     * Directory prefix for rebased asset paths; when null or empty, image, mask and sticker paths
     * are kept exactly as read from the JSON.
     */
    private String basePath;

    /**
     * Inserted after "magzines/" when a path is rebased, before basePath is prepended.
     */
    private String folderName;

    /**
     * Maps a left, top, right, bottom array in place from 0..1000 template units to baseW by
     * baseH, scaling x and y independently; SCALE_BY_ORIGINAL leaves the values untouched. For
     * example, with baseW 750 and baseH 1000, {100, 200, 500, 800} becomes {75, 200, 375, 800};
     * the int casts truncate toward zero.
     */
    private void scaleCoords(int[] output, float baseW, float baseH, AspectRatio mode) {
        if (mode == AspectRatio.SCALE_BY_ORIGINAL) {
            return;
        }
        output[0] = (int) ((output[0] / 1000f) * baseW);
        output[1] = (int) ((output[1] / 1000f) * baseH);
        output[2] = (int) ((output[2] / 1000f) * baseW);
        output[3] = (int) ((output[3] / 1000f) * baseH);
    }

    /**
     * Uses SCALE_BY_ORIGINAL, so line coordinates, and all other coordinates unless isNeedScale is
     * false, reach the builder unchanged.
     */
    public void parse(JSONObject json, LayoutBuilder layoutBuilder) {
        parseWithMode(json, layoutBuilder, AspectRatio.SCALE_BY_ORIGINAL);
    }

    /**
     * A null json makes no builder calls at all. A json without a "data" object throws inside the
     * try and is only logged, so the builder again receives nothing.
     */
    public void parseWithMode(JSONObject json, LayoutBuilder layoutBuilder, AspectRatio mode) {
        if (json == null) {
            return;
        }
        try {
            JSONObject data = json.getJSONObject("data");

            // 模板原始基准宽度
            int baseWidth = (!data.isNull("puzzle_extras") && !data.isNull("tWidth"))
                    ? data.getInt("tWidth") : 1000;
            // tWidth from data is used only when puzzle_extras is also present; otherwise the base
            // is 1000. Height starts equal to width because the template base is square.
            int baseHeight = baseWidth;

            // 非原始比例时按目标比例缩小宽或高
            float ratio = 1.0f;
            // A ratio below 1 narrows the width and keeps the height; otherwise the height
            // shrinks. With a 1000 base, ratio 0.75 gives 750 by 1000, and ratio 1.5 gives 1000 by
            // 667 (1000 / 1.5 = 666.67, rounded). ratio is also reused below for scaleWH and for
            // centred mapping.
            if (mode != AspectRatio.SCALE_BY_ORIGINAL) {
                ratio = mode.ratio;
                if (1.0f > ratio) {
                    baseWidth = Math.round(baseWidth * ratio);
                } else {
                    baseHeight = Math.round(baseWidth / ratio);
                }
            }

            PuzzleExtras puzzleExtras = null;
            // Defaults to true, so without puzzle_extras every coordinate goes through
            // scaleCoords.
            boolean isNeedScale = true;

            if (!data.isNull("puzzle_extras")) {
                JSONObject extras = data.getJSONObject("puzzle_extras");
                boolean blur_background = false;
                if (!extras.isNull("blur_background")) {
                    blur_background = extras.getBoolean("blur_background");
                }
                int blur_image_number = 0;
                if (!extras.isNull("blur_image_number")) {
                    blur_image_number = extras.getInt("blur_image_number");
                }
                boolean circular = false;
                if (!extras.isNull("circular")) {
                    circular = extras.getBoolean("circular");
                }
                boolean shapeRoundRect = false;
                int shapeRadius = 0;
                // shapeRadius is read whenever the shapeRoundRect key exists, even if its value is
                // false. If shapeRadius is then missing, the exception ends parsing before
                // setPuzzleExtras is called.
                if (!extras.isNull("shapeRoundRect")) {
                    shapeRadius = extras.getInt("shapeRadius");
                    shapeRoundRect = extras.getBoolean("shapeRoundRect");
                }
                boolean isImageBackground = false;
                if (!extras.isNull("isImageBackground")) {
                    isImageBackground = extras.getBoolean("isImageBackground");
                }
                String imageName = "";
                if (!extras.isNull("imageName")) {
                    imageName = extras.getString("imageName");
                    // The rewrite runs only for names containing a dot and only when basePath is
                    // set. With basePath B and folderName F, "magzines/bg.png" becomes B +
                    // "magzines/F/bg.png"; String.replace rewrites every occurrence of
                    // "magzines/", not just a leading one.
                    if (imageName.contains(".") && !TextUtils.isEmpty(basePath)) {
                        String replacePath = "magzines/" + folderName + "/";
                        imageName = imageName.replace("magzines/", replacePath);
                        imageName = basePath + imageName;
                    }
                }
                boolean shadowSelected = false;
                if (!extras.isNull("shadowSelected")) {
                    shadowSelected = extras.getBoolean("shadowSelected");
                }
                if (!extras.isNull("isNeedScale")) {
                    isNeedScale = extras.getBoolean("isNeedScale");
                }
                boolean shadowHas = false;
                if (!extras.isNull("isMaskImage")) {
                    shadowHas = extras.getBoolean("isMaskImage");
                }
                String maskImagePath = "";
                // The mask path is read only when isMaskImage is true, and it is rebased like
                // imageName but without the dot check.
                if (shadowHas && !extras.isNull("maskImagePath")) {
                    maskImagePath = extras.getString("maskImagePath");
                    if (!TextUtils.isEmpty(basePath)) {
                        String replacePath = "magzines/" + folderName + "/";
                        maskImagePath = maskImagePath.replace("magzines/", replacePath);
                        maskImagePath = basePath + maskImagePath;
                    }
                }
                boolean haveIcon = false;
                if (!extras.isNull("haveIcon")) {
                    haveIcon = extras.getBoolean("haveIcon");
                }
                String iconPath = "";
                // The icon path is read only when haveIcon is true and is stored as read, with no
                // rebasing.
                if (haveIcon && !extras.isNull("iconPath")) {
                    iconPath = extras.getString("iconPath");
                }
                boolean isOverlap = false;
                if (!extras.isNull("isoverlap")) {
                    isOverlap = extras.getBoolean("isoverlap");
                }
                // BY_ORIGINAL 保持原始 scaleWH，其他模式强制 ratio
                float scaleWH;
                // SCALE_BY_ORIGINAL keeps the template's own scaleWH (default 1.0); any other mode
                // replaces it with the target ratio, which builders such as ThumbLayoutBuilder
                // pass on to LayoutConstants.create.
                if (mode == AspectRatio.SCALE_BY_ORIGINAL) {
                    scaleWH = 1.0f;
                    if (!extras.isNull("scaleWH")) {
                        scaleWH = (float) extras.getDouble("scaleWH");
                    }
                } else {
                    scaleWH = ratio;
                }
                boolean isSetPadding = true;
                if (!extras.isNull("isSetPadding")) {
                    isSetPadding = extras.getBoolean("isSetPadding");
                }
                // This tWidth goes only onto the extras; the base width used for coordinate
                // mapping was read from data, not from puzzle_extras.
                int tWidth = 0;
                if (!extras.isNull("tWidth")) {
                    tWidth = extras.getInt("tWidth");
                }

                puzzleExtras = new PuzzleExtras();
                puzzleExtras.setBlurBackground(blur_background).setBlurImageNumber(blur_image_number)
                        .setCircular(circular).setImageBackground(isImageBackground).setMaskImage(shadowHas)
                        .setShadowSelected(shadowSelected).setOverlap(isOverlap).setScaleWH(scaleWH)
                        .setHaveIcon(haveIcon).setIconPath(iconPath).setPaddingEnabled(isSetPadding)
                        .setTemplateWidth(tWidth).setShapeRadius(shapeRadius).setShapeRoundRect(shapeRoundRect);
                // imageName and maskImagePath are attached only when their enabling flags are
                // true; otherwise they are left at the PuzzleExtras defaults.
                if (isImageBackground) {
                    puzzleExtras.setImageName(imageName);
                }
                if (shadowHas) {
                    puzzleExtras.setMaskImagePath(maskImagePath);
                }
                puzzleExtras.setNeedScale(isNeedScale);
            } else {
                // Without puzzle_extras, only padding, shadow and scaleWH are set; scaleWH is 1.0
                // in SCALE_BY_ORIGINAL and the target ratio in other modes.
                puzzleExtras = new PuzzleExtras().setPaddingEnabled(true).setShadowSelected(false).setScaleWH(ratio);
            }
            // The mode is attached in both branches, and the builder receives the extras before
            // any line or rect, so it can set up its scaling from them first.
            puzzleExtras.setAspectRatio(mode);
            layoutBuilder.setPuzzleExtras(puzzleExtras);

            // Public and private lines always use scaleCoords, whatever isNeedScale says. They are
            // delivered before the rects, so a builder can resolve line names that path masks
            // refer to.
            if (!data.isNull("public_lines")) {
                JSONArray linesArry = data.getJSONArray("public_lines");
                for (int i = 0; i < linesArry.length(); i++) {
                    JSONObject line = linesArry.getJSONObject(i);
                    String name = line.getString("name");

                    JSONArray posArray = line.getJSONArray("position");
                    int[] pos = new int[4];
                    // position holds left, top, right, bottom; any missing trailing entries stay 0
                    // in the resulting Rect.
                    for (int j = 0; j < posArray.length(); j++) {
                        pos[j] = posArray.getInt(j);
                    }
                    scaleCoords(pos, baseWidth, baseHeight, mode);
                    Rect rect = new Rect(pos[0], pos[1], pos[2], pos[3]);
                    boolean border_from_y = false;
                    if (!line.isNull("border_from_y")) {
                        border_from_y = line.getBoolean("border_from_y");
                    }
                    // -1 marks an absent bound. The value is read with getInt, so a fractional
                    // JSON number is truncated before it is widened to float.
                    float border_min = -1.0f;
                    if (!line.isNull("border_min")) {
                        border_min = line.getInt("border_min");
                    }
                    float border_max = -1.0f;
                    if (!line.isNull("border_max")) {
                        border_max = line.getInt("border_max");
                    }
                    layoutBuilder.addPublicLine(name, rect, border_from_y, border_min, border_max);
                }
            }
            if (!data.isNull("private_lines")) {
                JSONArray linesArry = data.getJSONArray("private_lines");
                for (int i = 0; i < linesArry.length(); i++) {
                    JSONObject line = linesArry.getJSONObject(i);
                    String name = line.getString("name");

                    JSONArray posArray = line.getJSONArray("position");
                    int[] pos = new int[4];
                    for (int j = 0; j < posArray.length(); j++) {
                        pos[j] = posArray.getInt(j);
                    }
                    scaleCoords(pos, baseWidth, baseHeight, mode);
                    Rect rect = new Rect(pos[0], pos[1], pos[2], pos[3]);
                    layoutBuilder.addPrivateLine(name, rect);
                }
            }
            // rect is the only required array at this level. If it is missing, stickers,
            // backgrounds, controls and bindings are skipped, while extras and lines have already
            // been delivered.
            JSONArray rectArry = data.getJSONArray("rect");
            for (int i = 0; i < rectArry.length(); i++) {
                JSONObject r = rectArry.getJSONObject(i);
                String name = r.getString("name");
                JSONArray posArray = r.getJSONArray("position");

                int[] pos = new int[4];
                for (int j = 0; j < posArray.length(); j++) {
                    pos[j] = posArray.getInt(j);
                }
                // With isNeedScale false, the rect is fitted on the short side and centred instead
                // of stretched; scaleRectCentered carries the worked numbers.
                if (isNeedScale){
                    scaleCoords(pos, baseWidth, baseHeight, mode);
                }else {
                    scaleRectCentered(pos, baseWidth, baseHeight, ratio);
                }

                Rect rect = new Rect(pos[0], pos[1], pos[2], pos[3]);
                boolean flip_horizontal = false;
                if (!r.isNull("flip_horizontal")) {
                    flip_horizontal = r.getBoolean("flip_horizontal");
                }
                boolean flip_vertical = false;
                if (!r.isNull("flip_vertical")) {
                    flip_vertical = r.getBoolean("flip_vertical");
                }
                // -1 means this rect has no image index.
                int imageIndex = -1;
                if (!r.isNull("image")) {
                    imageIndex = r.getInt("image");
                }
                boolean circular = false;
                if (!r.isNull("circular")) {
                    circular = r.getBoolean("circular");
                }
                boolean shapeRoundRect = false;
                int shapeRadius = 0;
                // As in the extras, shapeRadius is required whenever the shapeRoundRect key
                // exists.
                if (!r.isNull("shapeRoundRect")) {
                    shapeRoundRect = r.getBoolean("shapeRoundRect");
                    shapeRadius = r.getInt("shapeRadius");
                }

                boolean isMaskLayout = false;
                if (!r.isNull("isMaskLayout")) {
                    isMaskLayout = r.getBoolean("isMaskLayout");
                }
                boolean pathMaskFlag = false;
                if (!r.isNull("PathMaskFlag")) {
                    pathMaskFlag = r.getBoolean("PathMaskFlag");
                }
                String pathMaskType = null;
                if (!r.isNull("PathMaskType")) {
                    pathMaskType = r.getString("PathMaskType");
                }
                String pathMaskData = null;
                if (!r.isNull("PathMaskData")) {
                    pathMaskData = r.getString("PathMaskData");
                }

                LayoutParams lp = new LayoutParams();

                // The mask layout is set only when maskImagePath is also present; a true
                // isMaskLayout without a path leaves the params unmasked.
                if (isMaskLayout) {
                    if (!r.isNull("maskImagePath")) {
                        String maskImagePath = r.getString("maskImagePath");
                        if (!TextUtils.isEmpty(basePath)) {
                            String replacePath = "magzines/" + folderName + "/";
                            maskImagePath = maskImagePath.replace("magzines/", replacePath);
                            maskImagePath = basePath + maskImagePath;
                        }
                        lp.setMaskLayout(isMaskLayout)
                                .setMaskImagePath(maskImagePath);
                    }
                }
                // Type and data are copied even when null. ThumbLayoutBuilder splits PathMaskData
                // into comma-separated line names unless the type is "shape" or "special_shape".
                if (pathMaskFlag) {
                    lp.setPathMaskFlag(pathMaskFlag)
                            .setPathMaskType(pathMaskType)
                            .setPathMaskData(pathMaskData);
                }

                String lineOrder = null;
                if (!r.isNull("line_order")) {
                    lineOrder = r.getString("line_order");
                }
                // change_line is handed over as the raw JSONArray; ThumbLayoutBuilder later turns
                // each "from-to" entry into a map entry.
                if (!r.isNull("change_line")) {
                    JSONArray line_order = r.getJSONArray("change_line");
                    lp.setChangeLine(line_order);
                }
                if (lineOrder != null) {
                    lp.setLineOrder(lineOrder);
                }
                if (!r.isNull("padding_orientation")) {
                    JSONArray padding_orientation = r.getJSONArray("padding_orientation");
                    lp.setPaddingOrientation(padding_orientation);
                }

                float rotate = 0;
                if (!r.isNull("rotate")) {
                    rotate = (float) r.getDouble("rotate");
                }
                lp.setFlipHorizontal(flip_horizontal).setFlipVertical(flip_vertical).setImageIndex(imageIndex)
                        .setShapeRadius(shapeRadius).setCircular(circular).setShapeRoundRect(shapeRoundRect)
                        .setRotate(rotate);
                // The rect passed here is already in target coordinates; builders may modify it in
                // place, since it is not reused.
                layoutBuilder.addLayout(name, rect, lp);
            }
            if (!data.isNull("stickers")) {
                JSONArray sticerArry = data.getJSONArray("stickers");
                for (int i = 0; i < sticerArry.length(); i++) {
                    JSONObject sticker = sticerArry.getJSONObject(i);
                    String name = sticker.getString("name");
                    JSONArray posArray = sticker.getJSONArray("position");

                    int[] pos = new int[4];
                    for (int j = 0; j < posArray.length(); j++) {
                        pos[j] = posArray.getInt(j);
                    }
                    if (isNeedScale){
                        scaleCoords(pos, baseWidth, baseHeight, mode);
                    }else{
                        scaleRectCentered(pos, baseWidth, baseHeight, ratio);
                    }
                    Rect rect = new Rect(pos[0], pos[1], pos[2], pos[3]);
                    // sticker_path is required for every sticker and is rebased like the mask
                    // paths when basePath is set.
                    String sticker_path_name = sticker.getString("sticker_path");
                    if (!TextUtils.isEmpty(basePath)) {
                        String replacePath = "magzines/" + folderName + "/";
                        sticker_path_name = sticker_path_name.replace("magzines/", replacePath);
                        sticker_path_name = basePath + sticker_path_name;
                    }
                    layoutBuilder.addSticker(name, rect, sticker_path_name);
                }
            }
            if (!data.isNull("bgImage")) {
                JSONArray bgImageArry = data.getJSONArray("bgImage");
                for (int i = 0; i < bgImageArry.length(); i++) {
                    JSONObject bgImage = bgImageArry.getJSONObject(i);
                    String name = bgImage.getString("name");
                    String layoutName = bgImage.getString("layoutName");
                    JSONArray posArray = bgImage.getJSONArray("position");

                    int[] pos = new int[4];
                    for (int j = 0; j < posArray.length(); j++) {
                        pos[j] = posArray.getInt(j);
                    }
                    if (isNeedScale){
                        scaleCoords(pos, baseWidth, baseHeight, mode);
                    }else{
                        scaleRectCentered(pos, baseWidth, baseHeight, ratio);
                    }
                    Rect rect = new Rect(pos[0], pos[1], pos[2], pos[3]);
                    // This sticker_path is passed as read, without the basePath rewrite that
                    // stickers get, and layoutName is required.
                    layoutBuilder.addBgImage(name, rect, bgImage.getString("sticker_path"), layoutName);
                }
            }
            if (!data.isNull("horizontal_control")) {
                JSONArray ctrlArry = data.getJSONArray("horizontal_control");
                for (int i = 0; i < ctrlArry.length(); i++) {
                    JSONObject ctrl = ctrlArry.getJSONObject(i);
                    String name = ctrl.getString("name");
                    JSONArray posArray = ctrl.getJSONArray("position");

                    int[] pos = new int[4];
                    for (int j = 0; j < posArray.length(); j++) {
                        pos[j] = posArray.getInt(j);
                    }
                    if (isNeedScale){
                        scaleCoords(pos, baseWidth, baseHeight, mode);
                    }else{
                        scaleRectCentered(pos, baseWidth, baseHeight, ratio);
                    }
                    Rect rect = new Rect(pos[0], pos[1], pos[2], pos[3]);
                    layoutBuilder.addHorizontalControl(name, rect);
                }
            }
            if (!data.isNull("vertical_control")) {
                JSONArray ctrlArry = data.getJSONArray("vertical_control");
                for (int i = 0; i < ctrlArry.length(); i++) {
                    JSONObject ctrl = ctrlArry.getJSONObject(i);
                    String name = ctrl.getString("name");
                    JSONArray posArray = ctrl.getJSONArray("position");

                    int[] pos = new int[4];
                    for (int j = 0; j < posArray.length(); j++) {
                        pos[j] = posArray.getInt(j);
                    }
                    if (isNeedScale){
                        scaleCoords(pos, baseWidth, baseHeight, mode);
                    }else{
                        scaleRectCentered(pos, baseWidth, baseHeight, ratio);
                    }
                    Rect rect = new Rect(pos[0], pos[1], pos[2], pos[3]);
                    layoutBuilder.addVerticalControl(name, rect);
                }
            }
            if (!data.isNull("tilt_control")) {
                JSONArray ctrlArry = data.getJSONArray("tilt_control");
                for (int i = 0; i < ctrlArry.length(); i++) {
                    JSONObject ctrl = ctrlArry.getJSONObject(i);
                    String name = ctrl.getString("name");
                    JSONArray posArray = ctrl.getJSONArray("position");

                    int[] pos = new int[4];
                    for (int j = 0; j < posArray.length(); j++) {
                        pos[j] = posArray.getInt(j);
                    }
                    if (isNeedScale){
                        scaleCoords(pos, baseWidth, baseHeight, mode);
                    }else{
                        scaleRectCentered(pos, baseWidth, baseHeight, ratio);
                    }
                    Rect rect = new Rect(pos[0], pos[1], pos[2], pos[3]);
                    // line_name is required for every tilt control; if it is missing, parsing ends
                    // here.
                    String lineName = ctrl.getString("line_name");
                    layoutBuilder.addTiltControl(name, rect, lineName);
                }
            }
            // Bindings carry only rect names, not coordinates, so no scaling applies; top_rect and
            // bottom_rect are both required.
            if (!data.isNull("horizontal_binding")) {
                JSONArray bindArry = data.getJSONArray("horizontal_binding");
                for (int i = 0; i < bindArry.length(); i++) {
                    JSONObject bind = bindArry.getJSONObject(i);
                    String name = bind.getString("name");
                    List<String> topRect = new ArrayList<>();
                    JSONArray topArray = bind.getJSONArray("top_rect");
                    for (int j = 0; j < topArray.length(); j++) {
                        topRect.add(topArray.getString(j));
                    }
                    List<String> bottomRect = new ArrayList<>();
                    JSONArray bottomArray = bind.getJSONArray("bottom_rect");
                    for (int j = 0; j < bottomArray.length(); j++) {
                        bottomRect.add(bottomArray.getString(j));
                    }
                    layoutBuilder.addHorizontalBinding(name, topRect, bottomRect);
                }
            }
            if (!data.isNull("vertical_binding")) {
                JSONArray bindArry = data.getJSONArray("vertical_binding");
                for (int i = 0; i < bindArry.length(); i++) {
                    JSONObject bind = bindArry.getJSONObject(i);
                    String name = bind.getString("name");
                    List<String> leftRect = new ArrayList<>();
                    JSONArray leftArray = bind.getJSONArray("left_rect");
                    for (int j = 0; j < leftArray.length(); j++) {
                        leftRect.add(leftArray.getString(j));
                    }
                    List<String> rightRect = new ArrayList<>();
                    JSONArray rightArray = bind.getJSONArray("right_rect");
                    for (int j = 0; j < rightArray.length(); j++) {
                        rightRect.add(rightArray.getString(j));
                    }
                    layoutBuilder.addVerticalBinding(name, leftRect, rightRect);
                }
            }
        } catch (JSONException e) {
            // Errors are only logged; the caller gets no return value or callback saying that
            // parsing stopped early.
            e.printStackTrace();
        }
    }

    /**
     * 居中模式坐标映射
     * 1000×1000 正方形模板映射到目标尺寸，短边填满，长边居中
     */
    public void scaleRectCentered(int[] coords, float paramFinalW, float paramFinalH, float paramTemplateRatio) {
        // The short side sets the scale for both axes, so shapes keep their proportions. With 750
        // by 1000 and ratio 0.75, baseSize is 750 and offsetY is 125, so y 0..1000 maps to
        // 125..875 and x 0..1000 maps to 0..750.
        float baseSize = Math.min(paramFinalW, paramFinalH);
        int offsetX = 0;
        int offsetY = 0;
        // The ratio, not the two sizes, picks the axis to centre. With ratio 1.5 on 1000 by 667,
        // offsetX is round(333) / 2 = 166 by integer division.
        if (paramTemplateRatio < 1.0f) {
            // 竖屏：短边是宽度
            offsetY = Math.round(paramFinalH - paramFinalW) / 2;
        } else {
            // 横屏/正方形：短边是高度
            offsetX = Math.round(paramFinalW - paramFinalH) / 2;
        }
        // This also runs in SCALE_BY_ORIGINAL when isNeedScale is false; there the square base
        // gives offsets of 0 and baseSize equals the base width.
        coords[0] = (int) ((coords[0] / 1000f) * baseSize) + offsetX;
        coords[1] = (int) ((coords[1] / 1000f) * baseSize) + offsetY;
        coords[2] = (int) ((coords[2] / 1000f) * baseSize) + offsetX;
        coords[3] = (int) ((coords[3] / 1000f) * baseSize) + offsetY;
    }
}
