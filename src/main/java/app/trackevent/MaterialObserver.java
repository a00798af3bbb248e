/*
 * Mirrors a material's child list as a tree of observers, so subclasses can react to changes
 * anywhere below a root material. Each observer registers itself on its material. On every
 * child-count change it diffs the children, creates observers for added children through
 * createChildObserver, and unregisters the observers of removed children, then calls the removed
 * hook and the added hook. onUpdate switches observation off at START_RESTORE_FROM_MEMENTO and
 * back on at FINISH_RESTORE_FROM_MEMENTO.
 */
package app.trackevent;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.ProjectX.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectX.ProjectListener;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialChange;
import biz.renvania.ffplayerlibx.materials.base.MaterialUpdateListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MaterialObserver implements MaterialUpdateListener, ProjectListener {

    protected BaseMaterial2 material;

    private boolean observingEnabled = true;

    private final List<MaterialObserver> childObservers;

    /**
     * Children seen at the last child-count change. The list starts empty, so children that
     * already exist at construction get observers only when the first such change arrives, and
     * they all count as added then.
     */
    private List<BaseMaterial2> children;


    public MaterialObserver(BaseMaterial2 material) {
        this.material = material;
        children = new ArrayList<>();
        childObservers = new ArrayList<>();
        material.addObserver(this);
    }

    /**
     * Both diffs rely on equals through removeAll, so a child present before and after lands in
     * neither list; for example, old [A,B] and new [B,C] give added [C] and removed [A]. The
     * removed hook runs before the added hook, and both run even when their lists are empty.
     */
    private void updateChildren(BaseMaterial2 material) {
        List<BaseMaterial2> newChildren = new ArrayList<>();
        for (int i = 0; i < material.getChildSize(); i++) {
            BaseMaterial2 child = material.getChild(i);
            newChildren.add(child);
        }
        List<BaseMaterial2> oldChildren = new ArrayList<>(children);
        List<BaseMaterial2> childrenAdd = new ArrayList<>(newChildren);
        childrenAdd.removeAll(oldChildren);
        List<BaseMaterial2> childrenDel = new ArrayList<>(oldChildren);
        childrenDel.removeAll(newChildren);
        children = new ArrayList<>(newChildren);
        for (BaseMaterial2 child : childrenAdd) {
            if (child != null) {
                MaterialObserver newChildObserver = createChildObserver(child);
                childObservers.add(newChildObserver);
            }
        }
        for (BaseMaterial2 child : childrenDel) {
            if (child != null) {
                removeChildObserver(child);
            }
        }
        onChildrenRemoved(childrenDel);
        onChildrenAdded(childrenAdd);
    }

    protected abstract MaterialObserver createChildObserver(BaseMaterial2 child);

    protected BaseMaterial2 getMaterial() {
        return material;
    }

    protected void onChildrenAdded(List<BaseMaterial2> childrenAdded) {
    }

    protected void onChildrenRemoved(List<BaseMaterial2> childrenDel) {

    }

    protected abstract void onMaterialChanged(BaseMaterial2 material2, MaterialChange change);

    protected void removeChildObserver(BaseMaterial2 child) {
        Iterator<MaterialObserver> iterator = childObservers.iterator();
        while (iterator.hasNext()) {
            MaterialObserver next = iterator.next();
            // Matching here is by identity. The observer is unregistered from the child before it
            // leaves the list, so it stops receiving updates.
            if (next.getMaterial() == child) {
                child.delObserver(next);
                iterator.remove();
            }
        }
    }

    @Override
    public void onMaterialUpdated(BaseMaterial2 material, MaterialChange change) {
        // While observation is off nothing runs, not even the child diff, so the children snapshot
        // stays as it was until the first child-count change after the restore.
        if (!observingEnabled) {
            return;
        }
        if (change == MaterialChange.CHILD_COUNT_CHANGE) {
            updateChildren(material);
        }
        onMaterialChanged(material, change);
    }

    protected abstract void onProjectUpdated(ProjectX project, ProjectEvent event);

    @Override
    public void onUpdate(ProjectX project, ProjectEvent projectEvent) {
        if (projectEvent == ProjectX.ProjectEvent.START_RESTORE_FROM_MEMENTO) {
            observingEnabled = false;
        }
        if (projectEvent == ProjectX.ProjectEvent.FINISH_RESTORE_FROM_MEMENTO) {
            observingEnabled = true;
        }
        onProjectUpdated(project, projectEvent);
    }

}
