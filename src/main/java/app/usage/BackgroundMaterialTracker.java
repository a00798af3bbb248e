/*
 * Registers USED_BACKGROUND with the shared tracker on construction and sets it each time the
 * traversal reaches a background wrapper, so a single wrapper marks the feature as used.
 */
package app.usage;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;

import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.FeatureEventTracker;

public class BackgroundMaterialTracker extends MaterialVisitorAdapter {

	private final FeatureEventTracker eventCollector;

	public BackgroundMaterialTracker(FeatureEventTracker tracker) {
		eventCollector = tracker;
		tracker.getFlags().registerFlag(FeatureEventFlags.FeatureFlag.USED_BACKGROUND);
	}

	@Override
	public void onBgWrapper(BackgroundWrapper bgWrapper) {
		eventCollector.addFlag(FeatureEventFlags.FeatureFlag.USED_BACKGROUND);
	}
}
