/*
 * Builds a slide project that holds a puzzle-style layout material and a slideshow material. Both
 * are filled from JSON media entries that come from a share intent or from gallery selections
 * stored in preferences. onRunLoad creates a fresh SlideProjectX and collects the entry strings,
 * registering each photo or video with the project. It then feeds the same entries into the layout
 * (createLayoutVideoFromGSON, then iniLayoutPuzzle) and into the slide (createSlideVideoFromGSON),
 * and applies templates and the aspect ratio. addALayoutMaterial and addASlideMaterial repeat
 * those steps to append children to a project supplied through setProjectX, with maxVideoCount and
 * maxImageCount carried between calls.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.projectloader;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import biz.renvania.ffplayerlibx.collage.PuzzleLayoutLoader;
import biz.renvania.ffplayerlibx.collage.ShapeSpaceStyle;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import video.source.ComposedVideoSource;

import com.google.gson.Gson;
import com.fentalix.mediafilemanage.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import puzzle.PuzzleJsonParser;

import mobi.alriro.ffplayerlib.core.ImageItemInfo;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;

import org.json.JSONException;
import org.json.JSONObject;

import factory.MaterialFactory;

import app.playback.ProjectEditor;
import utils.PrefsHelper;
import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MyLayoutMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MySlideMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.layouttemplate.LayoutTemplate;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.slidetemplate.SlideTemplate;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.LayoutPuzzleManage;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.PuzzleRes;

/**
 * 这个Loader生成一个拼图脚本的工程
 */
public class SlideProjectLoader extends BaseProjectLoader {

    /**
     * Project under construction; onRunLoad replaces it with a new one, while setProjectX lets the
     * add methods extend an existing one.
     */
    private SlideProjectX projectX;
    /**
     * Largest video count seen in any single batch, or the project's own count after setProjectX;
     * it is only ever raised here, never summed, before being passed to updateForMaterialCount.
     */
    private int maxVideoCount = 0;
    private int maxImageCount = 0;

    /**
     * 添加一个拼图集合
     */
    public MyLayoutMaterial addALayoutMaterial(List<String> mediaList) {
        // The new layout is appended after any children the track already has.
        BaseMaterial mainMaterial = projectX.getTrackMaterial();
        MyLayoutMaterial layout = new MyLayoutMaterial();
        mainMaterial.addChild(layout);

        Gson gson = new Gson();
        int videoCount = 0;
        int imageCount = 0;
        for (String str : mediaList) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                // Type 1 marks an image entry and 2 a video; any other value registers nothing and
                // is not counted, and a missing or non-integer type throws JSONException, which
                // skips only that entry.
                int type = jsonObject.getInt("type");
                MediaItemInfo itemo = null;
                if (type == 1) {
                    itemo = gson.fromJson(str, ImageItemInfo.class);
                    projectX.addPhoto("file://" + itemo.getPath());
                } else if (type == 2) {
                    itemo = gson.fromJson(str, VideoItemInfo.class);
                    projectX.addVideo(itemo.getPath());
                }
                if (type == 1) {
                    imageCount++;
                }
                if (type == 2) {
                    videoCount++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The maximum is kept rather than a total: a batch of 2 videos added to a project whose
        // count was 3 leaves maxVideoCount at 3.
        if (videoCount > maxVideoCount) {
            maxVideoCount = videoCount;
        }
        if (imageCount > maxImageCount) {
            maxImageCount = imageCount;
        }

        projectX.updateForMaterialCount(maxVideoCount, maxImageCount);


        // 添加输入素材

        List<BaseMaterial2> list = layout.getInputMaterials();

        // Only the first 20 entries become layout inputs; entries that fail to parse or have an
        // unknown type yield null and are dropped, so the input list can be shorter than
        // mediaList.
        for (int i = 0; i < mediaList.size() && i < 20; i++) {
            TextureMaterial inputMaterial = createLayoutVideoFromGSON(mediaList.get(i));
            if (inputMaterial != null) {
                list.add(inputMaterial);
            }
        }

        // 初始化拼图的素材
        iniLayoutPuzzle(layout, 0);

        //设置合成时间
        projectX.setDurationFromStart(layout, 15000L);

        // 设置合成模板
        projectX.changeLayoutTemplate(layout, LayoutTemplate.TemplateType.ORDER);

        // Shapes are refreshed from the root once puzzle, duration and template have all been
        // applied to the new layout.
        projectX.getRootMaterial().notifyUpdateShape();

        return layout;
    }

    /**
     * 添加一个幻灯集合
     */
    public MySlideMaterial addASlideMaterial(List<String> mediaList) {
        // The slide is appended after existing track children, so a later call places it after any
        // layout added earlier.
        BaseMaterial mainMaterial = projectX.getTrackMaterial();
        MySlideMaterial slide = new MySlideMaterial();
        mainMaterial.addChild(slide);

        // Every entry is passed on here, with no cap of 20 as used for layout inputs.
        for (String str : mediaList) {
            VideoTextureMaterial material = createSlideVideoFromGSON(str);
            slide.addChild(material);
        }

        projectX.changeSlideTemplate(slide, SlideTemplate.TemplateType.FAST_5);

        return slide;
    }

    public TextureMaterial createLayoutVideoFromGSON(String gson) {
        if (gson == null) {
            return null;
        }
        TextureMaterial material;
        Gson gsonp = new Gson();
        int type = 1;
        MediaItemInfo infodata = null;
        MediaPath mediaPath = null;
        try {
            JSONObject jsonObject = new JSONObject(gson);
            type = jsonObject.getInt("type");
            if (type == 1) {
                infodata = gsonp.fromJson(gson, ImageItemInfo.class);
                mediaPath = MaterialFactory.createMediaPath("file://" + infodata.getPath());
            } else if (type == 2) {
                infodata = gsonp.fromJson(gson, VideoItemInfo.class);
                mediaPath = MaterialFactory.createMediaPath(infodata.getPath());
            }
            // infodata stays null for an unknown type, so this return also keeps mediaPath from
            // being used while it is null.
            if (infodata == null) {
                return null;
            }

            mediaPath.setOnlineUri(infodata.getOnlineUri());
            if (type == 1) {
                material = MaterialFactory.createMaterial(mediaPath);
                material.setEndTime(5000);
            } else {
                material = MaterialFactory.createStillEndMaterial(mediaPath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return material;
    }

    /**
     * Slide counterpart of createLayoutVideoFromGSON, building VideoTextureMaterial objects;
     * TextUtils.isEmpty also turns an empty string into null before any parsing.
     */
    public VideoTextureMaterial createSlideVideoFromGSON(String gson) {
        VideoTextureMaterial material;
        if (TextUtils.isEmpty(gson)) {
            return null;
        }
        Gson gsonp = new Gson();
        int type = 1;
        MediaItemInfo infodata = null;
        MediaPath mediaPath = null;
        try {
            JSONObject jsonObject = new JSONObject(gson);
            type = jsonObject.getInt("type");
            if (type == 1) {
                infodata = gsonp.fromJson(gson, ImageItemInfo.class);
                mediaPath = MaterialFactory.createMediaPath("file://" + infodata.getPath());
            } else if (type == 2) {
                infodata = gsonp.fromJson(gson, VideoItemInfo.class);
                mediaPath = MaterialFactory.createMediaPath(infodata.getPath());
            }
            if (infodata == null) {
                return null;
            }

            mediaPath.setOnlineUri(infodata.getOnlineUri());
            if (type == 1) {
                material = VideoTextureMaterial.createMaterial(mediaPath);
                material.setEndTime(5000);
            } else {
                material = VideoTextureMaterial.createStillEndMaterial(mediaPath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return material;
    }

    @Override
    public void onRunLoad() {
        // A fresh project always gets one layout child followed by one slide child. Both are
        // filled from the same entry list below. A slide project keeps no draft, so a draft held
        // from an earlier video project is let go and gets none of its steps.
        projectX = new SlideProjectX();
        ProjectDraftXHolder.SetProjectDraft(null);
        BaseMaterial mainMaterial = projectX.getTrackMaterial();
        MyLayoutMaterial layout = new MyLayoutMaterial();
        MySlideMaterial slide = new MySlideMaterial();
        mainMaterial.addChild(layout);
        mainMaterial.addChild(slide);

        List<String> datas = new ArrayList<>();

        // Share intents take priority; any other action, or a null intent, reads the gallery
        // selection from preferences.
        if (intent != null && ((Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())))) { // 查询是否是分享

            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            switch (intent.getAction()) {
                case Intent.ACTION_SEND:
                    // A single share carries one Uri, which may be null and is then skipped below.
                    imageUris.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
                    break;
                case Intent.ACTION_SEND_MULTIPLE:
                    imageUris.addAll(intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
                    break;
            }

            List<MediaItemInfo> itemInfos = new ArrayList<MediaItemInfo>();
            MediaItemInfo mediaItemInfo;
            int videoCount = 0;
            int imageCount = 0;
            int count = 0;
            int max_select;
            max_select = 20;
            for (Uri uri : imageUris) {
                if (uri == null) {
                    continue;
                }
                // The cap counts every non-null Uri, including ones that are neither video nor
                // image, so 25 shared items give at most 20 checks and possibly fewer entries.
                if (count >= max_select) {
                    break;
                }
                count++;

                String path = FileUtils.getPath(context, uri);

                if (FileUtils.isVideoFile(path)) {
                    mediaItemInfo = new VideoItemInfo();
                    mediaItemInfo.setType(2);
                    mediaItemInfo.setPath(path);
                    itemInfos.add(mediaItemInfo);
                    projectX.addVideo(path);
                    videoCount++;
                } else if (FileUtils.isImageFile(path)) {
                    mediaItemInfo = new ImageItemInfo();
                    mediaItemInfo.setType(1);
                    mediaItemInfo.setPath(path);
                    itemInfos.add(mediaItemInfo);
                    projectX.addPhoto(path);
                    imageCount++;
                }
            }

            if (videoCount > maxVideoCount) {
                maxVideoCount = videoCount;
            }
            if (imageCount > maxImageCount) {
                maxImageCount = imageCount;
            }

            projectX.updateForMaterialCount(maxVideoCount, maxImageCount);

            Gson gson = new Gson();

            // Items are serialised back to JSON, so both branches give the layout and slide
            // builders below the same string format.
            for (int i = 0; i < itemInfos.size(); i++) {
                try {
                    datas.add(gson.toJson(itemInfos.get(i)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else { // 走默认
            // The selection is stored as a count plus one JSON string per indexed key, read back
            // in index order.
            int number = PrefsHelper.getInt(context, "Tag", "gallery_video_info_number_key");
            for (int i = 0; i < number; i++) {
                datas.add(PrefsHelper.getString(context,
                        "Tag", "gallery_select_video_info_key" + i));
            }

            Gson gson = new Gson();
            int videoCount = 0;
            int imageCount = 0;
            JSONObject jsonObject;
            for (String str : datas) {
                try {
                    jsonObject = new JSONObject(str);
                    int type = jsonObject.getInt("type");
                    MediaItemInfo itemo = null;
                    if (type == 1) {
                        itemo = gson.fromJson(str, ImageItemInfo.class);
                        projectX.addPhoto("file://" + itemo.getPath());
                    } else if (type == 2) {
                        itemo = gson.fromJson(str, VideoItemInfo.class);
                        projectX.addVideo(itemo.getPath());
                    }
                    if (type == 1) {
                        imageCount++;
                    }
                    if (type == 2) {
                        videoCount++;
                    }
                } catch (Exception e) {
                    // Any exception, not only JSONException, is caught here, so one bad stored
                    // entry skips just itself.
                    e.printStackTrace();
                }
            }

            if (videoCount > maxVideoCount) {
                maxVideoCount = videoCount;
            }
            if (imageCount > maxImageCount) {
                maxImageCount = imageCount;
            }

            projectX.updateForMaterialCount(maxVideoCount, maxImageCount);
        }

        // 添加输入素材

        List<BaseMaterial2> list = layout.getInputMaterials();

        // Same cap of 20 layout inputs as in addALayoutMaterial, taken from the shared or stored
        // entries alike.
        for (int i = 0; i < datas.size() && i < 20; i++) {
            TextureMaterial inputMaterial = createLayoutVideoFromGSON(datas.get(i));
            if (inputMaterial != null) {
                list.add(inputMaterial);
            }
        }

        // 初始化拼图的素材
        iniLayoutPuzzle(layout, 0);

        //设置合成时间
        projectX.setDurationFromStart(layout, 15000L);

        // 设置合成模板
        projectX.changeLayoutTemplate(layout, LayoutTemplate.TemplateType.ORDER);

        // 添加幻灯素材
        for (String str : datas) {
            // Each entry becomes one slide child, in list order.
            VideoTextureMaterial material = createSlideVideoFromGSON(str);
            slide.addChild(material);
        }

        projectX.changeSlideTemplate(slide, SlideTemplate.TemplateType.FAST_5);

        // The aspect ratio comes from the first slide child. A quarter-turn rotation swaps the
        // sides, so a 1920x1080 child with such a rotation gives 1080/1920 = 0.5625.
        BaseMaterial2 baseMat2 = slide.getChild(0);
        // With no slide child there is nothing to measure, and the aspect ratio is left as it was.
        if (baseMat2 != null) {
            if (baseMat2.getTransform().getRotate() % 180 != 0) {
                projectX.setAspectRatio(baseMat2.getShapeHeight() / baseMat2.getShapeWidth());
            } else {
                projectX.setAspectRatio(baseMat2.getShapeWidth() / baseMat2.getShapeHeight());
            }
        }

    }

    /**
     * Applies puzzle resource number index to layout and places its inputs into the resulting
     * spaces. Inputs must already be in getInputMaterials, because the resource list is chosen by
     * their count. Spaces are emptied first, so calling it again with another index replaces the
     * contents rather than adding to them.
     */
    public void iniLayoutPuzzle(MyLayoutMaterial layout, int index) {
        layout.setTemplateNumber(index);
        // 添加输入素材
        List<BaseMaterial2> list = layout.getInputMaterials();

        PuzzleJsonParser puzzleJsonParser = new PuzzleJsonParser();

        LayoutPuzzleManage puzzleManage = LayoutPuzzleManage.getSingletManager(context);

        // Resources are fetched for the current input count, so index picks among puzzles made for
        // that many inputs.
        List<PuzzleRes> puzzleRess = puzzleManage.getPuzzleRess(list.size());
        PuzzleRes puzzleRes = puzzleRess.get(index);

        PuzzleLayoutLoader puzzleLoader = new PuzzleLayoutLoader(layout);

        puzzleJsonParser.parse(puzzleRes.getJsonObject(), puzzleLoader);

        puzzleLoader.removeUnusedChildren();

        // 记录使用的拼图名字
        layout.getPuzzleExtras().setPuzzleName(puzzleRes.getName());

        // 添加素材
        List<BaseMaterial2> finalUsed = new ArrayList<>();

        boolean haveFreeSpace = false;
        int count = 0;

        for (int j = 0; j < layout.getChildSize(); j++) {
            BaseMaterial2 mat = layout.getChild(j);
            // k counts down from the starting child count while index 0 is deleted each time,
            // which empties the space even as its size shrinks.
            for (int k = mat.getChildSize(); k > 0; k--) {
                mat.delChild(0);
            }
        }


        for (int j = 0; j < layout.getChildSize(); j++) {
            BaseMaterial2 mat = layout.getChild(j);
            if (!(mat instanceof SpaceMaterial)) {
                continue;
            }
            SpaceMaterial spaceMat = (SpaceMaterial) mat;

            SpaceStyle style = spaceMat.getSpaceStyle();
            if (style instanceof ShapeSpaceStyle) {
                if (((ShapeSpaceStyle) style).isFreedomLocation()) {
                    haveFreeSpace = true;
                }
            }

            // Each space's transform is reset so the new puzzle starts from its default placement.
            mat.getTransform().setRotate(0).setTranslate(0, 0).setScale(1, 1);
            int index2 = j;
            // getImageIndex is 1-based; 0 or less falls back to the child position j. Example: 3
            // inputs and four spaces with no image index give j = 0, 1, 2, 3, and the fourth is
            // clamped to 2.
            int fileIndex = spaceMat.getSpaceBounds().getImageIndex() - 1;
            if (fileIndex >= 0) {
                index2 = fileIndex;
            }

            if (index2 >= list.size()) {
                index2 = list.size() - 1;
            }

            // With no inputs index2 is -1, and the space stays empty.
            if (index2 >= 0) {

                BaseMaterial2 inputMat = list.get(index2);

                // An input already placed is replaced by inputMat.clone(), so in the example above
                // the fourth space does not share input 2's instance.
                if (finalUsed.contains(inputMat)) {
                    inputMat = inputMat.clone();
                }

                finalUsed.add(inputMat);
                spaceMat.addChild(inputMat);
                spaceMat.resetChildTransforms();

                MediaPart mediaPart = inputMat.getMediaPart();
                if (mediaPart != null) {
                    MediaSource component = mediaPart.getMediaSource();
                    if (component instanceof ComposedVideoSource) {
                        // 前两个视频源之后的都强制回退
                        ((ComposedVideoSource) component).setForceFallback(count < 2 ? false : true);
                        // count rises only for ComposedVideoSource inputs, in space order, so
                        // image inputs do not use up the first two slots.
                        count++;
                    }
                }

            }

        }

        // A single free-location shape space is enough to reset the whole layout's transform.
        if (haveFreeSpace) {
            layout.getTransform().setRotate(0).setTranslate(0, 0).setScale(1, 1);
        }

        // 添加间隙
        for (int i = 0; i < layout.getChildSize(); i++) {
            BaseMaterial2 mat = layout.getChild(i);
            if (mat instanceof SpaceMaterial) {
                SpaceMaterial spaceMat = (SpaceMaterial) mat;
                // One space with a shape mask sets both paddings to 0 and returns at once;
                // otherwise both paddings end at 6.
                if ("shape".equals(spaceMat.getSpaceBounds().getPathMaskType())) {
                    layout.setLayoutPadding(0f);
                    layout.setSpacePadding(0f);
                    return;
                }
            }
        }

        layout.setLayoutPadding(6f);
        layout.setSpacePadding(6f);
    }

    @Override
    public ProjectEditor getResult() {
        return projectX;
    }

    @Override
    public void setProjectX(ProjectEditor projectX) {
        // Any other editor type is ignored, leaving the current project and counts unchanged.
        if (projectX instanceof SlideProjectX) {
            this.projectX = (SlideProjectX) projectX;

            // Seeds the maxima from the existing project, so later batches only raise them past
            // what it already holds.
            maxVideoCount = this.projectX.getVideoCount();
            maxImageCount = this.projectX.getPhotoCount();
        }
    }

}
