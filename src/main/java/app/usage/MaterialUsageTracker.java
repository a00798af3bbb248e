/*
 * Walks a material tree as a visitor and records which editing features the project uses by
 * passing feature flags to a FeatureEventTracker. The constructor first adds every flag this class
 * can report to the tracker's getFlags() collection. Each on… callback then inspects one kind of
 * material or decor and calls addFlag for what it finds. Texture visits also count album photos
 * and videos that sit directly under a VideoLayerMaterial. recordSaveDuration reads those counts,
 * so it must run after the tree has been visited. StateChecker and StyleProvider answer the
 * questions that cannot be read off the materials themselves.
 */
package app.usage;

import android.text.TextUtils;

import app.category.FillType;
import app.decor.ShapeDecor;
import app.decor.MaskDecor;
import app.decor.PlaySpeedDecor;
import app.labelsource.StateChecker;
import app.labelsource.StyleProvider;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPartList;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import mediaparts.AudioMediaPart;

import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.FeatureEventTracker;

import shapestyle.ColorShapeStyle;
import shapestyle.FrameShapeStyle;
import shapestyle.ShapeStyle;

/**
 * 素材使用跟踪器
 */
public class MaterialUsageTracker extends MaterialVisitorAdapter {

    /**
     * Shared sink for every visit; this class only ever adds flags to it and never removes any, so
     * results from repeated visits accumulate.
     */
    private final FeatureEventTracker collector;
    /**
     * Answers the watermark question in recordSaveDuration (isEnabled) and the anim and reverse
     * questions in onTextureMaterial (isRemovable, isSelectable).
     */
    private final StateChecker stateChecker;
    /**
     * Maps a TextureMaterial to its FillType; a null result makes onTextureMaterial skip the fill,
     * flip, mirror, anim and reverse checks.
     */
    private StyleProvider textureResolver;

    /**
     * Album photos and videos whose texture's parent is a VideoLayerMaterial. Only
     * onTextureMaterial increments them, and they are never reset, so reusing one tracker for a
     * second tree adds to the first tree's counts.
     */
    private int photoCount;
    private int videoCount;

    /**
     * Stores the collaborators, then adds flags to the tracker's getFlags() collection before any
     * visit happens. The list covers each flag that a method in this class passes to addFlag, so a
     * new addFlag call here should get a matching line below.
     */
    public MaterialUsageTracker(FeatureEventTracker collector, StateChecker stateChecker, StyleProvider textureResolver) {
        this.stateChecker = stateChecker;
        this.textureResolver = textureResolver;
        this.collector = collector;
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_ALL_TRANSITION);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_SPEED);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_ZOOM);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_VOLUME);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MATERIAL_COLOR);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MATERIAL_TEXTURE);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MATERIAL_VIDEO);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_FLIP);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MIRROR);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_ANIM);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_REVERSE);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MEDIA_MIX);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MEDIA_ALL_VIDEO);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MEDIA_ALL_PHOTO);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_WATER_MARK);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_SCALE_1_1);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_SCALE_4_5);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_SCALE_16_9);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_SCALE_9_16);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_SCALE_4_3);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_SCALE_OTHER);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MAIN_VIDEO_1);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MAIN_VIDEO_2_5);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MAIN_VIDEO_6_10);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MAIN_VIDEO_10_UP);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MAIN_PHOTO_1);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MAIN_PHOTO_2_5);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MAIN_PHOTO_6_10);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MAIN_PHOTO_10_UP);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_DURATION_30S);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_DURATION_30S_3MIN);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_DURATION_3MIN_10MIN);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_DURATION_10MIN_UP);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_30S);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_30S_3MIN);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_3MIN_10MIN);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_10MIN_30MIN);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_30MIN_1H30MIN);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_1H30MIN_UP);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_SHAPE_FRAME);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_SHAPE_COLOR);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MASK_MASK);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MASK_BLUR);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MASK_MOSAIC);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MASK_B_W);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MASK_ZOOM);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MASK_BLOOD);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MASK_COLOR_OVERLAY);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MASK_HUE_EXCLUDE);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_CROP);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_CURVE_ANIM);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_CURVE_ANIM_IN);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_CURVE_ANIM_OUT);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_CURVE_ANIM_FREE);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_IMAGE_COVER);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_VIDEO_COVER);
    }


    /**
     * 统计保存时长
     */
    public void recordSaveDuration(long duration) {
        // Media mix is judged from counts gathered during the visit. Both counts non-zero gives
        // MIX; otherwise zero photos gives ALL_VIDEO, which includes a tree with no photos and no
        // videos at all; the else branch is reached only with photos and no videos.
        if (photoCount != 0 && videoCount != 0) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MEDIA_MIX);
        } else if (photoCount == 0) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MEDIA_ALL_VIDEO);
        } else {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MEDIA_ALL_PHOTO);
        }

        // The watermark flag is added when stateChecker.isEnabled() returns false.
        if (!stateChecker.isEnabled()) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_WATER_MARK);
        }

        // Buckets are upper-exclusive with limits 30 000, 180 000, 600 000, 1 800 000 and 5 400
        // 000 in duration's units. For example, 180 000 fails < 180 000 and lands in 3MIN_10MIN.
        // Exactly one save-duration flag is added per call.
        if (duration < 30 * 1000) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_30S);
        } else if (duration < 3 * 60 * 1000) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_30S_3MIN);
        } else if (duration < 10 * 60 * 1000) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_3MIN_10MIN);
        } else if (duration < 30 * 60 * 1000) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_10MIN_30MIN);
        } else if (duration < 90 * 60 * 1000) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_30MIN_1H30MIN);
        } else {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_SAVE_DURATION_1H30MIN_UP);
        }
    }

    /**
     * 访问动画材质
     */
    @Override
    public void onAnimationMaterial(AnimateMaterial material) {
        // The generic curve-animation flag is added for every animation material, even when its
        // type is null and the method returns early.
        collector.addFlag(FeatureEventFlags.FeatureFlag.USED_CURVE_ANIM);
        AnimateMaterial.AnimationType animationType = material.getAnimationType();
        if (animationType == null){
            return;
        }
        // Only IN, OUT and FREE map to a direction flag; any other type adds nothing beyond
        // USED_CURVE_ANIM.
        switch (animationType) {
            case IN:
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_CURVE_ANIM_IN);
                break;
            case OUT:
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_CURVE_ANIM_OUT);
                break;
            case FREE:
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_CURVE_ANIM_FREE);
                break;
            default:
                break;
        }
    }

    /**
     * 访问遮罩装饰
     */
    @Override
    public void onMaskDecor(MaskDecor maskDecor) {
        // A decor without a brush adds no flag.
        MaskBrush brush = maskDecor.getMaskBrush();
        if (brush == null) {
            return;
        }
        MaskBrush.BrushType brushType = brush.getBrushType();
        // Each listed brush type maps to one mask flag; a type not listed falls through the switch
        // and adds nothing.
        switch (brushType) {
            case MASK:
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MASK_MASK);
                break;
            case BLUR:
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MASK_BLUR);
                break;
            case MOSAIC:
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MASK_MOSAIC);
                break;
            case B_W:
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MASK_B_W);
                break;
            case ZOOM:
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MASK_ZOOM);
                break;
            case BLOOD:
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MASK_BLOOD);
                break;
            case COLOR_OVERLAY:
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MASK_COLOR_OVERLAY);
                break;
            case HUE_EXCLUDE:
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MASK_HUE_EXCLUDE);
                break;
        }
    }

    /**
     * 访问播放速度装饰
     */
    @Override
    public void onPlaySpeedDecor(PlaySpeedDecor speedDecor) {
        // Float.compare tests for exactly 1.0, so any other multiple, such as 0.5, 2.0 or 1.0001,
        // counts as a speed change.
        if (Float.compare(speedDecor.getSpeedMultiple(), 1.f) != 0) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_SPEED);
        }
    }

    /**
     * 访问根素材
     */
    @Override
    public void onRootMaterial(RootMaterial rootMaterial) {
        // The ratio is tested against 1, 0.8, 1.778, 0.5625 and 1.333 in that order, each within
        // 0.01. A ratio of 1.7778 matches 16:9, while 0.75 is 0.05 from 0.8 and falls to
        // USED_SCALE_OTHER. The targets lie more than 0.02 apart, so at most one can match.
        float ratio = rootMaterial.getShape().getAspectRatio();

        if (Math.abs(ratio - (1.f)) < 0.01f) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_SCALE_1_1);
        } else if (Math.abs(ratio - (4.f / 5.f)) < 0.01f) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_SCALE_4_5);
        } else if (Math.abs(ratio - (16.f / 9.f)) < 0.01f) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_SCALE_16_9);
        } else if (Math.abs(ratio - (9.f / 16.f)) < 0.01f) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_SCALE_9_16);
        } else if (Math.abs(ratio - (4.f / 3.f)) < 0.01f) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_SCALE_4_3);
        } else {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_SCALE_OTHER);
        }

        // Project length uses four upper-exclusive buckets with limits 30 000, 180 000 and 600
        // 000; anything from 600 000 up, however long, gets 10MIN_UP.
        long duration = rootMaterial.getDuration();
        if (duration < 30 * 1000) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_DURATION_30S);
        } else if (duration < 3 * 60 * 1000) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_DURATION_30S_3MIN);
        } else if (duration < 10 * 60 * 1000) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_DURATION_3MIN_10MIN);
        } else {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_DURATION_10MIN_UP);
        }

        // Only direct children of the root are scanned for covers. A cover with no media part, or
        // with an empty or null path, is skipped.
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            BaseMaterial2 material = rootMaterial.getChild(i);
            if (!(material instanceof CoverMaterial)) {
                continue;
            }
            if (((CoverMaterial) material).getMediaPart() == null) {
                continue;
            }
            String path = ((CoverMaterial) material).getMediaPart().getMediaPath().getPath();
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // A path containing cover_import_ counts as an image cover; any other non-empty path
            // counts as a video cover.
            if (path.contains("cover_import_")) {
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_IMAGE_COVER);
            } else {
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_VIDEO_COVER);
            }
        }
    }

    /**
     * 访问形状装饰
     */
    @Override
    public void onShapeDecor(ShapeDecor shapeDecor) {
        // The two checks are independent, so a style that is an instance of both types adds both
        // flags; a null style matches neither.
        ShapeStyle style = shapeDecor.getShapeStyle();
        if (style instanceof ColorShapeStyle) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_SHAPE_COLOR);
        }
        if (style instanceof FrameShapeStyle) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_SHAPE_FRAME);
        }
    }

    /**
     * 访问纹理素材
     */
    @Override
    public void onTextureMaterial(TextureMaterial textureMaterial) {
        // Zoom is checked before the media-part list, so it is recorded even for a texture whose
        // list is null.
        if (textureMaterial.getTransform().isScaled()) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_ZOOM);
        }

        // With a null part list the method stops after the zoom check, and no volume, fill, flip,
        // mirror, anim or reverse flag is added.
        MediaPartList mediaPartList = textureMaterial.getTextureMediaPart();
        if (mediaPartList != null) {
            for (int i = 0; i < mediaPartList.getPartSize(); i++) {
                MediaPart part = mediaPartList.getPart(i);
                if (part instanceof AudioMediaPart) {
                    // Volume counts as changed only when it is not exactly 1.0 under
                    // Float.compare; one such audio part is enough to add the flag.
                    if (Float.compare(((AudioMediaPart) part).getVolume(), (1.f)) != 0) {
                        collector.addFlag(FeatureEventFlags.FeatureFlag.USED_VOLUME);
                    }
                }
            }

            // A null FillType skips both the switch and the flip, mirror, anim and reverse checks
            // below.
            FillType fillType = textureResolver.getStyle(textureMaterial);
            if (fillType != null) {
                switch (fillType) {
                    case COLOR:
                        collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MATERIAL_COLOR);
                        break;
                    case TEXTURE:
                        collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MATERIAL_TEXTURE);
                        break;
                    case ALBUM_PHOTO:
                        // Album media is counted only when the texture's parent is a
                        // VideoLayerMaterial, so media on other layers does not affect the mix
                        // flags chosen in recordSaveDuration.
                        if (textureMaterial.getParent() instanceof VideoLayerMaterial) {
                            photoCount++;
                        }
                        break;
                    case ALBUM_VIDEO:
                        if (textureMaterial.getParent() instanceof VideoLayerMaterial) {
                            videoCount++;
                        }
                        break;
                    case MATERIAL_VIDEO:
                        collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MATERIAL_VIDEO);
                        break;
                    default:
                        break;
                }

                if (textureMaterial.isTextureFlip()) {
                    collector.addFlag(FeatureEventFlags.FeatureFlag.USED_FLIP);
                }
                if (textureMaterial.isTextureMirror()) {
                    collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MIRROR);
                }
                // USED_ANIM follows stateChecker.isRemovable and USED_REVERSE follows
                // stateChecker.isSelectable for this texture.
                if (stateChecker.isRemovable(textureMaterial)) {
                    collector.addFlag(FeatureEventFlags.FeatureFlag.USED_ANIM);
                }
                if (stateChecker.isSelectable(textureMaterial)) {
                    collector.addFlag(FeatureEventFlags.FeatureFlag.USED_REVERSE);
                }
            }

        }
    }

    /**
     * 访问视频图层素材
     */
    @Override
    public void onVideoLayerMaterial(VideoLayerMaterial videoLayerMaterial) {
        // Transitions are counted among the getMaterial entries, while the test below compares
        // them with getChildSize.
        int transitionCount = 0;
        for (int i = 0; i < videoLayerMaterial.getMaterialSize(); i++) {
            if (!(videoLayerMaterial.getMaterial(i) instanceof VideoTransitionMaterial)) {
                continue;
            }
            transitionCount++;
        }
        int commonMaterialCount = videoLayerMaterial.getChildSize();
        // This needs more than two children and at least children minus one transitions. Four
        // children with three transitions sets the flag; four with two does not. Two children with
        // one transition does not set it either, because of the > 2 test.
        if (commonMaterialCount > 2 && transitionCount > 0) {
            if (transitionCount >= commonMaterialCount - 1) {
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_ALL_TRANSITION);
            }
        }

        // Video children are counted here and image children in the next loop. A child with a null
        // media part or path, or with another media type, is in neither count.
        int mainMaterialCount1 = 0;
        for (int i = 0; i < videoLayerMaterial.getChildSize(); i++) {
            BaseMaterial2 material = videoLayerMaterial.getChild(i);
            MediaPart mediaPart = material.getMediaPart();
            if (mediaPart != null) {
                MediaPath mediaPath = mediaPart.getMediaPath();
                if (mediaPath != null) {
                    if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
                        mainMaterialCount1++;
                    }
                }
            }
        }
        int mainMaterialCount2 = 0;
        for (int i = 0; i < videoLayerMaterial.getChildSize(); i++) {
            BaseMaterial2 material = videoLayerMaterial.getChild(i);
            MediaPart mediaPart = material.getMediaPart();
            if (mediaPart != null) {
                MediaPath mediaPath = mediaPart.getMediaPath();
                if (mediaPath != null) {
                    if (mediaPath.getMediaType() == MediaPath.MediaType.IMAGE) {
                        mainMaterialCount2++;
                    }
                }
            }
        }

        // Counts map to the buckets 1, 2–5, 6–10 and 11 or more. For example, 10 videos gives
        // MAIN_VIDEO_6_10 and 11 gives MAIN_VIDEO_10_UP. A count of zero adds no flag.
        if (mainMaterialCount1 != 0) {
            if (mainMaterialCount1 == 1) {
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MAIN_VIDEO_1);
            } else if (mainMaterialCount1 <= 5) {
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MAIN_VIDEO_2_5);
            } else if (mainMaterialCount1 <= 10) {
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MAIN_VIDEO_6_10);
            } else {
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MAIN_VIDEO_10_UP);
            }
        }

        // Image counts use the same buckets as video counts.
        if (mainMaterialCount2 != 0) {
            if (mainMaterialCount2 == 1) {
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MAIN_PHOTO_1);
            } else if (mainMaterialCount2 <= 5) {
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MAIN_PHOTO_2_5);
            } else if (mainMaterialCount2 <= 10) {
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MAIN_PHOTO_6_10);
            } else {
                collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MAIN_PHOTO_10_UP);
            }
        }

    }

}
