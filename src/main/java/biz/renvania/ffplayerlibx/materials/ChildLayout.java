/*
 * A texture material that also supports border adjustment; it gives the inherited cloning a fresh
 * ChildLayout instance and narrows splitByTime and clone to return ChildLayout through casts.
 */
package biz.renvania.ffplayerlibx.materials;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.BorderAdjustable;

public class ChildLayout extends TextureMaterial implements BorderAdjustable {

    @NonNull
    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new ChildLayout();
    }

    @Override
    public ChildLayout splitByTime(long time) {
        return (ChildLayout) super.splitByTime(time);
    }

    @Override
    public ChildLayout clone() {
        return (ChildLayout) super.clone();
    }
}
