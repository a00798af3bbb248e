/*
 * Rebuilds a project stored as a ProjectMemento into the material tree of a fresh
 * VlogProjectEditor and returns that editor's memento. convert drives the process. Video parts go
 * onto the track first, then track-wide effects, the background, audio, stickers and texts, and
 * finally frames, with each add method mapping one memento type onto new materials. All add
 * methods write into the projectX field, so they only make sense during a convert call, and one
 * instance cannot run two conversions at once. Order matters: blur backgrounds and frames read
 * children and shape from the track that the video parts built.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.mementos;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import app.bitmap.BitmapUtils;
import app.decor.PlaySpeedDecor;
import app.effect2.AdjustMaterial;
import app.playback.ProjectEditor;
import app.playback.VlogProjectEditor;

import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;

import com.google.android.gms.common.util.CollectionUtils;

import texthandler.AnimHandler;
import texthandler.AnimTextHandler;

import mediaparts.AudioMediaPart;

import audiomaterials.AudioEffectMaterial;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;

import java.util.List;

import mobi.alriro.animtext.Camera3DAnimText;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.animtext.FaderAnimText;
import mobi.alriro.animtext.FallAnimText;
import mobi.alriro.animtext.HorTranAnimText;
import mobi.alriro.animtext.HypercolorAnimText;
import mobi.alriro.animtext.JumpAnimText;
import mobi.alriro.animtext.LeftEntry2AnimText;
import mobi.alriro.animtext.PopUpAnimText;
import mobi.alriro.animtext.RevealAnimText;
import mobi.alriro.animtext.ShakeAnimText;
import mobi.alriro.animtext.SkewAnimText;
import mobi.alriro.animtext.VerTranAnimText;
import mobi.alriro.animtext.ZoomAnimText;
import mobi.alriro.animtext.mementos.AnimTextStickerMemento;
import mobi.alriro.ffplayerlib.mementos.AudioEffectPartMemento;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.BlurBackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.FilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.FramePartMemento;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.ffplayerlib.mementos.TouchGifVideoStickerMemento;
import mobi.alriro.ffplayerlib.mementos.TouchWebpVideoStickerMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartFiltersMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;
import mobi.alriro.ffplayerlib.mementos.VideoStickerMemento;
import mobi.alriro.ffplayerlib.mementos.VideoTransitionMemento;
import mobi.alriro.ffplayerlib.mementos.VideoTransitionType;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.systextlib.src.FontManager;
import mobi.alriro.systextlib.src.FontRes;

import factory.MaterialFactory;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;

public class ProjectTransfer {

    /**
     * Replaced on each convert call; every add method appends to this editor's root or track
     * material.
     */
    private ProjectEditor projectX;

    public ProjectTransfer() {

    }

    private void addAudioPart(AudioPartMemento audioPartB) {
        // The file name is the last path segment: a path of /music/song.mp3 gives song.mp3. The
        // source range and the clip range both take the memento's start and end times.
        String[] splitName = audioPartB.getAuidoPath().split("\\/");
        String fileName = splitName[splitName.length - 1];
        String songZone = audioPartB.getAuidoPath();
        long audioStartTime = audioPartB.getStartTime();
        long audioEndTime = audioPartB.getEndTime();
        long clipStartTime = audioPartB.getStartTime();
        long clipEndTime = audioPartB.getEndTime();
        BaseMaterial2 newPart = MaterialFactory.createAudioMaterial(songZone, audioStartTime,
                audioEndTime, clipStartTime, clipEndTime, fileName, "author");
        // Only the media part of the factory result is kept. It is attached to a new
        // AudioEffectMaterial or AudioMaterial, chosen by the memento's subtype, and that material
        // spans the media part's own start and end.
        if (newPart != null) {
            AudioMediaPart timing = (AudioMediaPart) newPart.getMediaPart();
            timing.setVolume(audioPartB.getAudioVolume());
            BaseMaterial2 material;
            if (audioPartB instanceof AudioEffectPartMemento) {
                material = new AudioEffectMaterial();
            } else {
                material = new AudioMaterial();
            }
            material.setMediaPart(timing);
            material.setStartTime(timing.getStartTime());
            material.setEndTime(timing.getEndTime());
            projectX.getRootMaterial().addChild(material);
        }
    }

    /**
     * A null memento or an unhandled subtype matches no branch, so no background is added.
     */
    private void addBackground(BackgroundMemento backgroundMemento) {

        if (backgroundMemento instanceof BgTileImageMemento) {
            BgTileImageMemento b = (BgTileImageMemento) backgroundMemento;
            BackgroundWrapper bgMaterial = MaterialFactory.createTileBackground(b.getImageFileName());
            if (bgMaterial != null) {
                projectX.getRootMaterial().addMaterial(bgMaterial);
            }
        } else if (backgroundMemento instanceof BgColorImageMemento) {
            BgColorImageMemento b = (BgColorImageMemento) backgroundMemento;
            // %06X pads to at least six hex digits but keeps all eight when the top byte is set:
            // 0x00ABCD gives #00ABCD, while the negative int 0xFF112233 gives #FF112233.
            String hexColor = String.format("#%06X", b.getColor());
            BackgroundWrapper bgMaterial = MaterialFactory.createColorBackground(hexColor);
            projectX.getRootMaterial().addMaterial(bgMaterial);
        } else if (backgroundMemento instanceof BlurBackgroundMemento) {
            // Each clip on the main track gets its own blur background built from that clip, so
            // this step must run after the video parts have been added.
            VideoLayerMaterial videoLayerMaterial = projectX.getTrackMaterial();
            for (int i = 0; i < videoLayerMaterial.getChildSize(); i++) {
                BaseMaterial2 material = videoLayerMaterial.getChild(i);
                material.addMaterial(MaterialFactory.createBlurBackground(material));
            }
        }

    }

    /**
     * The adjust effect covers the memento's time span on the main track, not a single clip.
     */
    private void addEffectPart(FilterPartMemento filterPartM) {
        BaseMaterial2 adjustMaterial = new AdjustMaterial(filterPartM.getFilterType());
        adjustMaterial.setStartTime(filterPartM.getStartTime());
        adjustMaterial.setEndTime(filterPartM.getEndTime());
        projectX.getTrackMaterial().addMaterial(adjustMaterial);
    }

    /**
     * A null memento or NOFILTER adds nothing. Otherwise the filter is laid on the main track over
     * the given range, which addVideoPart passes as the clip's play range.
     */
    private void addFilterPart(VideoPartFiltersMemento f, long videoPartStartTime, long videoPartEndTime) {
        if (f == null) {
            return;
        }

        GPUFilterType filterId = f.getFilterType();
        if (filterId == GPUFilterType.NOFILTER) {
            return;
        }

        BaseMaterial2 filterMaterial = new FilterMaterial(filterId);
        filterMaterial.setStartTime(videoPartStartTime);
        filterMaterial.setEndTime(videoPartEndTime);

        projectX.getTrackMaterial().addMaterial(filterMaterial);
    }

    private void addFramePart(FramePartMemento framePartM) {
        // The frame copies the track's shape, so it has the same shape as the video layer. Its
        // width and height are truncated from float to int.
        VideoLayerMaterial firstVideoMaterial = projectX.getTrackMaterial();

        CanvasFrameMaterial frameMaterial = new CanvasFrameMaterial();
        frameMaterial.setShape(firstVideoMaterial.getShape());
        frameMaterial.loadFrame(framePartM.getPath(),
                (int) framePartM.getFrameWidth(), (int) framePartM.getFrameHeight());
        frameMaterial.setStartTime(framePartM.getStartTime());
        frameMaterial.setEndTime(framePartM.getEndTime());
        firstVideoMaterial.addMaterial(frameMaterial);
    }

    private void addStickerPart(VideoStickerMemento stickerMemento) {

        // WEBP stickers resolve from assets and GIF stickers from the SD card. If isAvailable
        // rejects the path, nothing is added.
        if (stickerMemento instanceof TouchWebpVideoStickerMemento || stickerMemento instanceof TouchGifVideoStickerMemento) {
            MediaPath mediaPath = new MediaPath(stickerMemento.getSrcFilePath(), MediaPath.LocationType.ASSERT, MediaPath.MediaType.WEBP);
            if (stickerMemento instanceof TouchGifVideoStickerMemento) {
                mediaPath = new MediaPath(stickerMemento.getSrcFilePath(), MediaPath.LocationType.SDCARD, MediaPath.MediaType.GIF);
            }
            if (mediaPath.isAvailable()) {
                // The wrapper is sized to the sticker's span: start 1000 and end 4000 give 3000.
                long stickerDuration = stickerMemento.getEndTime() - stickerMemento.getStartTime();

                MaterialWrapper imgMaterial = MaterialFactory.createPIPWrapper(mediaPath, stickerDuration);
                imgMaterial.setStartTime(stickerMemento.getStartTime());
                imgMaterial.setEndTime(stickerMemento.getEndTime());

                projectX.getRootMaterial().addChild(imgMaterial);

            }
        } else if (stickerMemento instanceof AnimTextStickerMemento) {
            AnimTextStickerMemento animTextStickerMemento = (AnimTextStickerMemento) stickerMemento;

            TextMaterial textMat = new TextMaterial();
            // A null animation type keeps DefaultAnimText; a type not listed in the switch sets
            // the class to null before it reaches setAnimText.
            Class currentAnimClass = DefaultAnimText.class;
            AnimTextStickerMemento stickerMemento1 = animTextStickerMemento;
            if (stickerMemento1.getAnimTextType() != null) {
                switch (stickerMemento1.getAnimTextType()) {
                    case DEFAULT:
                        currentAnimClass = DefaultAnimText.class;
                        break;
                    case FADER:
                        currentAnimClass = FaderAnimText.class;
                        break;
                    case FALL:
                        currentAnimClass = FallAnimText.class;
                        break;
                    case HOR_TRAN:
                        currentAnimClass = HorTranAnimText.class;
                        break;
                    case JUMP:
                        currentAnimClass = JumpAnimText.class;
                        break;
                    case REVEAL:
                        currentAnimClass = RevealAnimText.class;
                        break;
                    case VER_TRAN:
                        currentAnimClass = VerTranAnimText.class;
                        break;
                    case SKEW:
                        currentAnimClass = SkewAnimText.class;
                        break;
                    case COLOR:
                        currentAnimClass = HypercolorAnimText.class;
                        break;
                    case POPUP:
                        currentAnimClass = PopUpAnimText.class;
                        break;
                    case CAMERA_3D:
                        currentAnimClass = Camera3DAnimText.class;
                        break;
                    case ZOOM:
                        currentAnimClass = ZoomAnimText.class;
                        break;
                    case LEFT_ENTRY:
                        currentAnimClass = LeftEntry2AnimText.class;
                        break;
                    case SHAKE:
                        currentAnimClass = ShakeAnimText.class;
                        break;
                    default:
                        currentAnimClass = null;
                        break;
                }
            }

            AnimTextStickerMemento memento = animTextStickerMemento;
            int viewW = memento.getWidth();
            int viewH = memento.getHeight();
            textMat.setTextWidth(viewW);
            textMat.setTextHeight(viewH);
            // A stored gravity of 0 is read as unset and replaced with Gravity.CENTER.
            textMat.setHorTextGravity(memento.getHorTextGravity() == 0 ? Gravity.CENTER : memento.getHorTextGravity());
            textMat.setVerTextGravity(memento.getVerTextGravity() == 0 ? Gravity.CENTER : memento.getVerTextGravity());
            textMat.setTextSpaceOffset(memento.getTextSpaceOffset());
            textMat.setLineSpaceOffset(memento.getLineSpaceOffset());

            // convert the stored text size to dp, rescale it and convert it back
            float sizeDp = DensityUtil.px2dip(VlogUApplication.context, memento.getTextSize());
            sizeDp=sizeDp * 100 / 45.0f;
            int textSize = DensityUtil.dip2px(VlogUApplication.context, sizeDp);
            if (textSize == 0) {
                textMat.setTextSize(-1);
            } else {
                textMat.setTextSize(textSize);
            }
            textMat.setTextAlign(memento.getAlign());

            FontManager fontManager = FontManager.getInstance(VlogUApplication.context);
            String fontName = memento.getFontName();

            // A null name, "Default" in any letter case, and names FontManager cannot resolve all
            // fall back to Typeface.DEFAULT.
            if (fontName != null && !fontName.equalsIgnoreCase("Default")) {
                FontRes fontRes = fontManager.getRes(fontName);
                if (fontRes != null) {
                    textMat.setTypeface(fontRes.createTypeface(), fontRes.getName());
                } else {
                    textMat.setTypeface(Typeface.DEFAULT, "DEFAULT");
                }
            } else {
                textMat.setTypeface(Typeface.DEFAULT, "DEFAULT");
            }


            AnimHandler textMatHandler = textMat.getAnimHandler();
            // The text and animation class are applied only when the material's handler is an
            // AnimTextHandler.
            if (textMatHandler instanceof AnimTextHandler) {
                AnimTextHandler handler = (AnimTextHandler) textMatHandler;
                handler.setAnimText(animTextStickerMemento.getCharSequence(), currentAnimClass);
            }
            textMat.setStartTime(animTextStickerMemento.getStartTime());
            textMat.setEndTime(animTextStickerMemento.getEndTime());

            textMat.setShadowAlign(animTextStickerMemento.getShadowAlign());
            // A border colour of -1 turns the border off, though the colour is still stored.
            textMat.setBorderEnabled(animTextStickerMemento.getBorderColor() != -1);
            textMat.setTextColor(animTextStickerMemento.getTextColor());
            // A text alpha of 0 is read as unset and becomes 255. A background alpha of -1 becomes
            // 0.
            textMat.setTextAlpha(animTextStickerMemento.getTextAlpha() == 0 ? 255 : animTextStickerMemento.getTextAlpha());
            textMat.setShadowColor(animTextStickerMemento.getShadowColor());
            textMat.setBorderColor(animTextStickerMemento.getBorderColor());
            textMat.setRadiusShadow(animTextStickerMemento.getRadiusShadow());
            textMat.setBgColor(animTextStickerMemento.getBgColor());
            textMat.setBgAlpha(animTextStickerMemento.getBgAlpha() == -1 ? 0 : animTextStickerMemento.getBgAlpha());
            textMat.setBgRound(animTextStickerMemento.getBgRound());

            // The wrapper, not the bare text material, is what joins the root.
            TextWrapper textWrapper = new TextWrapper(textMat);
            textMat.setStartTime(textMat.getStartTime());
            textMat.setEndTime(textMat.getEndTime());
            projectX.getRootMaterial().addChild(textWrapper);
        }
    }

    /**
     * 添加视频片段
     *
     * @param videoPart
     */
    private void addVideoPart(final VideoPartMemento videoPart) {
        // If no media part can be made from the path, the method returns before anything is added
        // to the project.
        String videoPath = videoPart.getVideoSourcePath();

        BaseMaterial2 videoMaterial = null;
        videoMaterial = VideoTextureMaterial.createMaterial(MaterialFactory.createVideoMediaPath(videoPath));

        MediaPart mediaPart = videoMaterial.getMediaPart();
        if (mediaPart == null) {
            return;
        }
        // The two stored rotations are summed into one transform rotation, and the single scale
        // value is applied to both axes.
        float rotate = videoPart.getRotate() + videoPart.getRotateVideo();
        videoMaterial.getTransform().setRotate(rotate);
        float w = videoPart.getScaleVideo();
        videoMaterial.getTransform().setScale(w, w);

        // Volume and fades are set only when the editor returns an audio timing for this material.
        AudioMediaPart timing = projectX.getMediaTiming(videoMaterial);
        if (timing != null) {
             timing.setVolume(videoPart.getAudioVolume());
             timing.setFadeTime((long) videoPart.getFadeInTime(), (long) videoPart.getFadeOutTime());
        }

        // Times are frame index times frame wait time: start frame 30, end frame 90 and a wait of
        // 40 give 1200 to 3600. The material gets that same range.
        long startTime = (long) (videoPart.getStartFrameIndex() * videoPart.getFrameWaitTime());
        long endTime = (long) (videoPart.getEndFrameIndex() * videoPart.getFrameWaitTime());
        mediaPart.setPlayRange(startTime, endTime);

        // Read after setPlayRange; the speed decorator below ends at this duration.
        long duration = mediaPart.getDuration();

        videoMaterial.setStartTime(startTime);
        videoMaterial.setEndTime(endTime);

        BaseMaterial2 lastMaterial = videoMaterial;
        // Speed is applied only when the audio speed is not 1. The decorator wraps the clip and
        // takes its place as the material added to the track.
        if (videoPart.getAudioSpeed() != 1) {
            PlaySpeedDecor speedDecorMaterial = new PlaySpeedDecor(lastMaterial);
            speedDecorMaterial.setEndTime(duration);
            speedDecorMaterial.applySpeed(videoPart.getPlaySpeedMultiple());
            lastMaterial = speedDecorMaterial;
        }

        // The clip's own filter and adjust settings are attached as infinite materials to the
        // clip, or to its speed wrapper, so they move with it on the track.
        if (videoPart.getVideoPartFiltersMemento() != null) {
            VideoPartFiltersMemento filtersMemento = videoPart.getVideoPartFiltersMemento();

            FilterMaterial filterMaterial = new FilterMaterial(filtersMemento.getFilterType());
            filterMaterial.setInfinite(true);
            lastMaterial.addMaterial(filterMaterial);

            AdjustFilterMaterial adjustFilterMaterial = new AdjustFilterMaterial();
            adjustFilterMaterial.setSharpenProgress(revertAdjustProgress(filtersMemento.getSharpenProgress()));
            adjustFilterMaterial.setBrightnessProgress(revertAdjustProgress(filtersMemento.getBrightnessProgress()));
            adjustFilterMaterial.setContrastProgress(revertAdjustProgress(filtersMemento.getContrastProgress()));
            adjustFilterMaterial.setBalanceProgress(revertAdjustProgress(filtersMemento.getBalanceProgress()));
            adjustFilterMaterial.setExposureProgress(revertAdjustProgress(filtersMemento.getExposureProgress()));
            adjustFilterMaterial.setSaturationProgress(revertAdjustProgress(filtersMemento.getSaturationProgress()));
            adjustFilterMaterial.setVignetteProgress(revertAdjustProgress(filtersMemento.getVignetteProgress()));
            adjustFilterMaterial.setInfinite(true);
            lastMaterial.addMaterial(adjustFilterMaterial);
        }

        VideoLayerMaterial mainVideoLayer = projectX.getTrackMaterial();
        mainVideoLayer.addChild(lastMaterial);

        if (videoPart.getHeadVideoTransitionMemento() != null) {
            VideoTransitionMemento headVideoTransitionMemento = videoPart.getHeadVideoTransitionMemento();
            VideoTransitionType videoTransitionType = headVideoTransitionMemento.getVideoTransitionType();
            // A null transition type returns early, which also skips the addFilterPart call at the
            // end.
            if (videoTransitionType == null) {
                return;
            }
            // Transition types map to GPUFilterType constants of the same name; Enum.valueOf
            // throws IllegalArgumentException if no such constant exists.
            GPUFilterType filterType = GPUFilterType.valueOf(videoTransitionType.name());
            BaseMaterial2 videoTransitionMaterial = new VideoTransitionMaterial(filterType);
            // The transition is centred on the clip's start: start 2000 and duration 500 give 1750
            // to 2250.
            videoTransitionMaterial.setStartTime((long) (lastMaterial.getStartTime() - headVideoTransitionMemento.getDuration() / 2f));
            videoTransitionMaterial.setEndTime(videoTransitionMaterial.getStartTime() + headVideoTransitionMemento.getDuration());
            mainVideoLayer.addMaterial(videoTransitionMaterial);
        }

        // 添加滤镜
        addFilterPart(videoPart.getVideoPartFiltersMemento(), startTime, endTime);

    }


    /**
     * Fills a square of 800 px, or 600 px when VlogUApplication.isLowPhone is set, by tiling an
     * asset image, then recycles the asset bitmap. Returns null if the asset cannot be loaded.
     */
    private Bitmap getLocalImageBitmap(String name) {
        int size = 800;
        if (VlogUApplication.isLowPhone) {
            size = 600;
        }

        Bitmap origin = BitmapUtils.loadAssetBitmap(VlogUApplication.context.getResources(), name);
        if (origin == null) {
            return null;
        }
        int w = size;
        Bitmap background = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        if (!origin.isRecycled()) {
            p.setShader(new BitmapShader(origin, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        p.setAntiAlias(true);
        Canvas canvas = new Canvas(background);
        canvas.drawPaint(p);
        p.setShader(null);
        if (!origin.isRecycled()){
            origin.recycle();
        }
        return background;
    }

    public ProjectXMeo convert(ProjectMemento proM) {
        projectX = new VlogProjectEditor();

        // Video parts go first so that the blur background and frame steps find the track already
        // filled.
        for (VideoPartMemento videoPart : proM.getVideoPartMementos()) {
            addVideoPart(videoPart);
        }

        for (FilterPartMemento filterPart : proM.getFilterPartMementos()) {
            addEffectPart(filterPart);
        }

        addBackground(proM.getBackgroundMemento());

        List<AudioPartMemento> pictureMemento = proM.getAudioPartMementos();
        if (pictureMemento != null) {
            for (AudioPartMemento m : pictureMemento) {
                addAudioPart(m);
            }
        }

        for (VideoStickerMemento sticker : proM.getVideoStickerMementos()) {
            addStickerPart(sticker);
        }


        proM.getTouchAnimPartMementos();

        List<FramePartMemento> FpM = proM.getFramePartMementos();
        if (!CollectionUtils.isEmpty(FpM)) {
            for (FramePartMemento framePartM : FpM) {
                // frames whose path contains "hw" are skipped
                if (!TextUtils.isEmpty(framePartM.getPath()) && framePartM.getPath().contains("hw")) {
                    continue;
                }
                addFramePart(framePartM);
            }
        }

        proM.getFrameTouchAnimPartMementos();

        proM.getPicPartMementos();


        // The aspect ratio comes from the memento's video scale and is set after all materials are
        // in place.
        projectX.setAspectRatio(proM.getVideoScale());

        // The result is the new editor's own memento, built from the materials added above.
        return projectX.createMemento();
    }

    /**
     * Squeezes the 0 to 1000 progress range fivefold around 500: 0 becomes 400, 750 becomes 550
     * and 1000 becomes 600.
     */
    private int revertAdjustProgress(int progress) {
        return (int) ((progress - 500) / 500f * 100f + 500f);
    }
}
