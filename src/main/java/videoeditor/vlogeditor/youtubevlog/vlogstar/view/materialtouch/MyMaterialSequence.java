/*
 * Builds the ordered list of materials that the chooser can select. Unless the mode is MATERIAL,
 * root children are scanned from last to first and PIPWrapper and MaskDecor entries are kept.
 * Track children follow in order: groups are replaced by their children, layouts are kept whole in
 * LAYOUT mode and otherwise expanded, and anything else is added as it is. Without a project set,
 * the list is empty.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch;

import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.GroupMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;

import app.decor.MaskDecor;

import app.playback.ProjectEditor;

import timeline.MaterialSequence;

import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;

public class MyMaterialSequence extends MaterialSequence {

    private ProjectEditor baseProjectX;

    @Override
    public List<BaseMaterial2> onUpdateSequence() {
        List<BaseMaterial2> chooserList = new ArrayList<>();

        BaseMaterial rootMaterial;
        if (baseProjectX != null) {
            rootMaterial = baseProjectX.getRootMaterial();

            int size = rootMaterial.getChildSize();

            // Projects that aren't SlideProjectX always count as LAYOUT mode.
            SlideProjectX.EditMode mode = SlideProjectX.EditMode.LAYOUT;

            if (baseProjectX instanceof SlideProjectX) {
                mode = ((SlideProjectX) baseProjectX).getMode();
            }

            if (mode != SlideProjectX.EditMode.MATERIAL) {
                // Walking backwards puts the last root children first in the list.
                for (int i = size - 1; i >= 0; i--) {
                    BaseMaterial2 temp = rootMaterial.getChild(i);

                    if (temp instanceof PIPWrapper) {
                        chooserList.add(temp);
                    }

                    // A child that is both a PIPWrapper and a MaskDecor would be added twice.
                    if (temp instanceof MaskDecor) {
                        chooserList.add(temp);
                    }
                }
            }
            BaseMaterial trackMaterial = baseProjectX.getTrackMaterial();
            int trackNum = trackMaterial.getChildSize();
            for (int j = 0; j < trackNum; j++) {
                BaseMaterial2 tempTrack = trackMaterial.getChild(j);

                if (tempTrack.getMainMaterial() instanceof GroupMaterial) {
                    for (int k = 0; k < tempTrack.getChildSize(); k++) {
                        chooserList.add(tempTrack.getChild(k));
                    }
                } else if (tempTrack.getMainMaterial() instanceof LayoutMaterial) {
                    if (mode == SlideProjectX.EditMode.LAYOUT) {
                        chooserList.add(tempTrack);
                    } else {
                        for (int i = 0; i < tempTrack.getChildSize(); i++) {
                            chooserList.add(tempTrack.getChild(i));
                        }
                    }
                } else {
                    chooserList.add(tempTrack);
                }
            }
        }
        return chooserList;
    }

    /**
     * Must be called before onUpdateSequence. Otherwise the sequence stays empty.
     */
    public void setMyProjectX(ProjectEditor baseProjectX) {
        this.baseProjectX = baseProjectX;
    }
}
