/*
 * Swaps a main-track clip with a picture-in-picture clip: the track clip becomes the wrapper's
 * content, and the wrapper's content takes the clip's slot on the track. exchange picks the pair
 * from the selected material and shifts each side by the gap between their start times so they
 * trade starts. It then stores both results, which the getters return and which finishExchange
 * checks before announcing a material change. Call exchange before the getters or finishExchange;
 * until a swap succeeds, the getters return null and finishExchange does nothing.
 */
package exchange;

import app.playback.ProjectEditor;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.SlideMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;

import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.OperateBar;

/**
 * 主轨道视频和画中画交换：主轨道片段的内容放进画中画，画中画的内容放到主轨道片段的位置。
 * 选中主轨道片段时，与它时间重叠的第一个画中画交换；选中画中画时，与画中画开始时的主轨道片段交换。
 * 两者各自保持时长，开始时间互换。
 */
public class PipVideoExchanger extends MaterialExchanger {

    private final ProjectEditor project;

    private final BaseMaterial2 selected;

    /**
     * Null until exchange succeeds; afterwards it holds the former pip content that now sits on
     * the track.
     */
    private BaseMaterial2 videoMaterial;

    private PIPWrapper pipMaterial;

    public PipVideoExchanger(ProjectEditor project, BaseMaterial2 selected) {
        this.project = project;
        this.selected = selected;
    }

    /**
     * 素材是否为主轨道上的片段
     */
    public static boolean isMainVideo(BaseMaterial2 material) {
        if (material == null) {
            return false;
        }
        BaseMaterial2 parent = material.getNodeFace().getParent();
        return parent instanceof VideoLayerMaterial && !(parent instanceof SlideMaterial);
    }

    @Override
    public void exchange(OperateBar operateBar) {
        VideoLayerMaterial track = project.getTrackMaterial();
        if (track == null || selected == null) {
            return;
        }
        BaseMaterial2 video;
        PIPWrapper pip;
        if (isMainVideo(selected)) {
            video = selected.getNodeFace();
            // Starting from a track clip, the partner is the first root child that is a wrapper
            // with content and overlaps the clip in time.
            pip = findPip(project.getRootMaterial(), video);
        } else {
            pip = findWrapper(selected);
            // Starting from a pip, the partner is the track clip containing the pip's start; for
            // example, a pip starting at 3000 pairs with a clip spanning 2000 to 5000.
            video = pip == null ? null : findClipAt(track, pip.getStartTime());
        }
        if (video == null || pip == null || pip.getContent() == null) {
            return;
        }
        if (operateBar != null) {
            operateBar.unSelectMaterial();
        }
        BaseMaterial2 pipContent = pip.getContent();
        long videoStart = video.getStartTime();
        long pipStart = pip.getStartTime();
        // The index is read before removal, so the new content goes back into the same slot on the
        // track.
        int index = track.getIndexOfChild(video);

        ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
        // The clip is taken off the track before it becomes the wrapper's content.
        track.delChild(index);
        // Shifts trade the start times: with the video at 2000 and the pip at 5000, the pip
        // content moves by -3000 to start at 2000, and the video moves by +3000 to start at 5000.
        pipContent.move(videoStart - pipStart);
        video.move(pipStart - videoStart);
        pip.setContent(video);
        ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
        track.addChild(index, pipContent);

        videoMaterial = pipContent;
        pipMaterial = pip;
    }

    private static PIPWrapper findWrapper(BaseMaterial2 material) {
        BaseMaterial2 node = material.getNodeFace();
        if (node instanceof PIPWrapper) {
            return (PIPWrapper) node;
        }
        // Falls back to the material itself when its node is not a wrapper.
        return material instanceof PIPWrapper ? (PIPWrapper) material : null;
    }

    private static PIPWrapper findPip(RootMaterial root, BaseMaterial2 video) {
        for (int i = 0; i < root.getChildSize(); i++) {
            BaseMaterial2 child = root.getChild(i);
            if (child instanceof PIPWrapper && ((PIPWrapper) child).getContent() != null
                    && child.getStartTime() < video.getEndTime() && child.getEndTime() > video.getStartTime()) {
                return (PIPWrapper) child;
            }
        }
        return null;
    }

    private static BaseMaterial2 findClipAt(VideoLayerMaterial track, long time) {
        for (int i = 0; i < track.getChildSize(); i++) {
            BaseMaterial2 child = track.getChild(i);
            if (child.contains(time)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public BaseMaterial2 getVideoMaterial() {
        return videoMaterial;
    }

    @Override
    public BaseMaterial2 getPipMaterial() {
        return pipMaterial;
    }

    @Override
    public void finishExchange() {
        // Announces a change only when a swap actually happened.
        if (videoMaterial != null) {
            project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
    }
}
