/*
 * Concrete editor that supplies the binder rule and saves and restores project-level state through
 * the memento. The binder it builds leaves out layer children whose main material is detached. The
 * memento carries the mute flag, the names map and the feature-event flags. Restoring one
 * re-targets the track layer, drops clips whose media is gone, and removes the watermark.
 * restoreFromMemento silences listeners and the binder around the rebuild.
 */
package app.playback;

import app.materials.DetachedMaterial;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import timeline.MaterialBinder;

import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.MyProjectMeo;

public class VlogProjectEditor extends ProjectEditor {
    @Override
    public MaterialBinder createMaterialBinder() {
        return new MaterialBinder() {
            @Override
            protected boolean isBindable(BaseMaterial2 layerChild) {
                // Children whose main material is detached are not bound, so they keep their own
                // timing when track clips move.
                if (layerChild.getMainMaterial() instanceof DetachedMaterial) {
                    return false;
                }
                return true;
            }
        };
    }

    @Override
    public ProjectXMeo onCreateMemento() {
        MyProjectMeo mementoDraft = new MyProjectMeo();
        mementoDraft.setMute(this.mute);
        // Passes the live map, not a copy, so later edits may show in an unsaved memento.
        mementoDraft.setNamesContainer(this.namesContainer);
        if (this.sysEvent != null) {
            mementoDraft.setFeatureEventFlags(this.sysEvent.getFlags().getFlagArray());
        }
        return mementoDraft;
    }

    @Override
    public void onRestoreFromMemento(ProjectXMeo meo) {
        if (meo instanceof MyProjectMeo) {
            List list;
            MyProjectMeo overlay = (MyProjectMeo) meo;
            this.mute = overlay.isMute();
            // Falls back to a fresh map so putName and readers never see null after a restore.
            this.namesContainer = overlay.getNamesContainer();
            if (this.namesContainer == null) {
                this.namesContainer = new HashMap();
            }
            list = new ArrayList();
            for (int index = 0; index < this.rootMaterial.getChildSize(); index++) {
                MaterialPart child = this.rootMaterial.getChild(index);
                // When a video layer child differs from the current track, it becomes the track
                // and gets the track observer. If several differ, the last one scanned wins.
                if ((child instanceof VideoLayerMaterial) && child != this.trackMaterial) {
                    this.trackMaterial = (VideoLayerMaterial) child;
                    registerRootObserver();
                }
                // Texture or audio children with no media part are collected here and deleted
                // after the loop, so the child list is not changed while it is being indexed.
                if ((child.getMainMaterial() instanceof TextureMaterial) || (child.getMainMaterial() instanceof AudioMaterial)) {
                    if (child.getMediaPart() == null) {
                        list.add(child);
                    }
                }
            }
            // Materials whose media is missing are dropped
            Iterator it = list.iterator();
            while (it.hasNext()) {
                MaterialPart layerChild = (MaterialPart) it.next();
                // The cancel tag is set on the material-change event before each deletion.
                ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
                this.rootMaterial.delChild(layerChild);
            }
            // Runs only after the missing clips are removed, and it resets the suspended flag when
            // it finishes.
            removeWatermark();
            int[] events = overlay.getFeatureEventFlags();
            if (events != null && this.sysEvent != null) {
                this.sysEvent.getFlags().setFlagArray(events);
            }
        }
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Listeners are set aside and the binder detached during the rebuild, so restored
        // materials neither fire project events nor get re-bound partway through.
        List list = new ArrayList(this.listeners);
        this.listeners.clear();
        if (getSyncManager() != null) {
            getSyncManager().detachObservers();
        }
        super.restoreFromMemento(memento);
        this.listeners.addAll(list);
        if (getSyncManager() != null) {
            // Re-attaches using whatever track field holds after the restore, which may be a
            // different layer from before.
            getSyncManager().attach(this.trackMaterial, this.rootMaterial);
        }
    }
}
