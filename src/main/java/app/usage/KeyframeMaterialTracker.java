/*
 * Sets USED_KEYFRAME when a text or texture material carries keyframes. Both visit hooks use
 * hasKeyframeChild, which scans the material's direct children for a KeyframeLayerMaterial that
 * has at least one child of its own.
 */
package app.usage;

import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.FeatureEventTracker;

public class KeyframeMaterialTracker extends MaterialVisitorAdapter {

	private final FeatureEventTracker eventCollector;

	public KeyframeMaterialTracker(FeatureEventTracker tracker) {
		eventCollector = tracker;
		tracker.getFlags().registerFlag(FeatureEventFlags.FeatureFlag.USED_KEYFRAME);
	}

	/**
	 * Only direct children are scanned, and the scan stops at the first non-empty keyframe layer.
	 * A layer with child size 0 does not count, and a material with no children returns false.
	 */
	private boolean hasKeyframeChild(BaseMaterial2 material) {
		for (int i = 0, size = material.getMaterialSize(); i < size; i++) {
			BaseMaterial2 child = material.getMaterial(i);
			if (child instanceof KeyframeLayerMaterial) {
				if (((KeyframeLayerMaterial) child).getChildSize() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onTextMaterial(TextMaterial textMaterial) {
		if(hasKeyframeChild(textMaterial)){
			eventCollector.addFlag(FeatureEventFlags.FeatureFlag.USED_KEYFRAME);
		}
	}

	@Override
	public void onTextureMaterial(TextureMaterial textureMaterial) {
		if(hasKeyframeChild(textureMaterial)){
			eventCollector.addFlag(FeatureEventFlags.FeatureFlag.USED_KEYFRAME);
		}
	}
}
