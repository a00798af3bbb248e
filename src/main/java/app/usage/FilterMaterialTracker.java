/*
 * Sorts filter-like materials into adjust, effect and filter usage flags on a shared
 * FeatureEventTracker during a material visit. Blend wrappers and canvas frame materials always
 * count as effects. onFilterMaterial skips filters without a parent, marks adjust filters, and
 * asks EffectChecker to separate effect filters from ordinary ones. Segmenter materials go to the
 * base adapter first and then add USED_AI_SEG_EFFECT.
 */
package app.usage;

import app.labelsource.EffectChecker;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;

import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.FeatureEventTracker;

public class FilterMaterialTracker extends MaterialVisitorAdapter {

	private final FeatureEventTracker eventCollector;
	private final EffectChecker effectChecker;

	public FilterMaterialTracker(FeatureEventTracker tracker, EffectChecker effectChecker) {
		eventCollector = tracker;
		this.effectChecker = effectChecker;
		tracker.getFlags().registerFlag(FeatureEventFlags.FeatureFlag.USED_ADJUST);
		tracker.getFlags().registerFlag(FeatureEventFlags.FeatureFlag.USED_EFFECT);
		tracker.getFlags().registerFlag(FeatureEventFlags.FeatureFlag.USED_FILTER);
	}

	/**
	 * Once USED_EFFECT and USED_FILTER are both set, effectChecker is no longer called, since the
	 * result can add no new flag.
	 */
	private boolean isEffectFilter(FilterMaterial filterMaterial) {
		// A true result here only leads to adding USED_EFFECT, which is already set, so the
		// shortcut cannot change which flags end up set.
		if (eventCollector.isFlagSet(FeatureEventFlags.FeatureFlag.USED_EFFECT)
				&& eventCollector.isFlagSet(FeatureEventFlags.FeatureFlag.USED_FILTER)) {
			return true;
		}
		return effectChecker.isEffectMaterial(filterMaterial);
	}

	@Override
	public void onBlandWrapper(BlendWrapper blendWrapper) {
		eventCollector.addFlag(FeatureEventFlags.FeatureFlag.USED_EFFECT);
	}

	@Override
	public void onCanvasFrameMaterial(CanvasFrameMaterial canvasFrameMaterial) {
		eventCollector.addFlag(FeatureEventFlags.FeatureFlag.USED_EFFECT);
	}

	@Override
	public void onFilterMaterial(FilterMaterial filterMaterial) {
		// A filter with no parent is ignored entirely and sets no flag.
		if (filterMaterial.getParent() == null) {
			return;
		}
		// Adjust filters are tested before the effect check, so they count only as USED_ADJUST and
		// never as an effect or a plain filter.
		if (filterMaterial instanceof AdjustFilterMaterial) {
			eventCollector.addFlag(FeatureEventFlags.FeatureFlag.USED_ADJUST);
			return;
		}
		if (isEffectFilter(filterMaterial)) {
			eventCollector.addFlag(FeatureEventFlags.FeatureFlag.USED_EFFECT);
			return;
		}
		// Reached only when the filter has a parent, is not an adjust filter, and is not judged an
		// effect.
		eventCollector.addFlag(FeatureEventFlags.FeatureFlag.USED_FILTER);
	}

	@Override
	public void onSegmenterMaterial(SegmenterMaterial segmenterMaterial) {
		super.onSegmenterMaterial(segmenterMaterial);
		eventCollector.addFlag(FeatureEventFlags.FeatureFlag.USED_AI_SEG_EFFECT);
	}
}
