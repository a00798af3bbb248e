/*
 * Lazily created singleton holding the fixed list of transition resources, built once in the
 * constructor in display order. The list has twelve basic transitions, then six entries that carry
 * the buy name "trans" and a buy material. Callers look resources up only by position through
 * getRes(int) and getCount, and getProIndex marks where the buy-named entries start. The URI-based
 * lookups never find anything.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;
import mobi.alriro.lib.resource.manager.WBManager;

public class TransManager implements WBManager {

	private List<mobi.alriro.ffplayerlib.resource.TransRes> transResList = new ArrayList<>();
	private int proIndex;
	/**
	 * Holds the single instance; the Context given to the first getInstance call is stored in
	 * every resource, and later contexts are ignored.
	 */
	private static TransManager transManager;

	private TransManager(Context context) {
		// The order of these add calls fixes each resource's position for getRes(p), and it must
		// keep the twelve entries without a buy name ahead of the buy-named ones so that proIndex
		// stays right.
		transResList.add(initResItem(context, "None", "trans/icon/img_transition_no.png", "trans/icon/img_transition_no_2.png", GPUFilterType.NOFILTER));
		transResList.add(initResItem(context, "fade", "trans/icon/img_transition_1.png", "trans/icon/img_transition_1_2.png", GPUFilterType.FADE));
		transResList.add(initResItem(context, "Black", "trans/icon/img_transition_2.png", "trans/icon/img_transition_2_2.png", GPUFilterType.GRADIENT_BLACK));
		transResList.add(initResItem(context, "White", "trans/icon/img_transition_3.png", "trans/icon/img_transition_3_2.png", GPUFilterType.GRADIENT_WHITE));
		transResList.add(initResItem(context, "Pull down", "trans/icon/img_transition_4.png", "trans/icon/img_transition_4_2.png", GPUFilterType.WIPE_DOWN));
		transResList.add(initResItem(context, "Pull left", "trans/icon/img_transition_5.png", "trans/icon/img_transition_5_2.png", GPUFilterType.WIPE_LEFT));
		transResList.add(initResItem(context, "Pull right", "trans/icon/img_transition_6.png", "trans/icon/img_transition_6_2.png", GPUFilterType.WIPE_RIGHT));
		transResList.add(initResItem(context, "Pull up", "trans/icon/img_transition_7.png", "trans/icon/img_transition_7_2.png", GPUFilterType.WIPE_UP));
		transResList.add(initResItem(context, "Slide down", "trans/icon/img_transition_8.png", "trans/icon/img_transition_8_2.png", GPUFilterType.SLIDE_DOWN));
		transResList.add(initResItem(context, "Slide left", "trans/icon/img_transition_10.png", "trans/icon/img_transition_10_2.png", GPUFilterType.SLIDE_LEFT));
		transResList.add(initResItem(context, "Slide right", "trans/icon/img_transition_9.png", "trans/icon/img_transition_9_2.png", GPUFilterType.SLIDE_RIGHT));
		transResList.add(initResItem(context, "Slide up", "trans/icon/img_transition_11.png", "trans/icon/img_transition_11_2.png", GPUFilterType.SLIDE_UP));

		// These six use the overload that sets a buy name and attaches a buy material.
		transResList.add(initResItem(context, "rotate scall", "trans/icon/img_transition_vip1.png", "trans/icon/img_transition_vip1_2.png", GPUFilterType.ROTATE_SCALE, "trans"));
		transResList.add(initResItem(context, "cross zoom", "trans/icon/img_transition_vip2.png", "trans/icon/img_transition_vip2_2.png", GPUFilterType.CROSS_ZOOM, "trans"));
		transResList.add(initResItem(context, "mosaic", "trans/icon/img_transition_vip3.png", "trans/icon/img_transition_vip3_2.png", GPUFilterType.MOSAIC, "trans"));
		transResList.add(initResItem(context, "tran1", "trans/icon/img_transition_vip4.png", "trans/icon/img_transition_vip4_2.png", GPUFilterType.POLKA_DOTS_CURTAIN, "trans"));
		transResList.add(initResItem(context, "tran2", "trans/icon/img_transition_vip5.png", "trans/icon/img_transition_vip5_2.png", GPUFilterType.DIRECTION_ALWARP, "trans"));
		transResList.add(initResItem(context, "tran3", "trans/icon/img_transition_vip6.png", "trans/icon/img_transition_vip6_2.png", GPUFilterType.COLOUR_DISTANCE, "trans"));

		// With 12 + 6 = 18 entries this gives 18 - 6 = 12, the index of "rotate scall", the first
		// buy-named entry; the 6 must match the number of entries added with a buy name.
		proIndex = transResList.size() - 6;
	}

	public static TransManager getInstance(Context context) {
		// Only the first call builds the list; later calls return the same instance.
		if (transManager == null) {
			transManager = new TransManager(context);
		}
		return transManager;
	}

	@Override
	public boolean isRes(String uri) {
		// URIs are not supported: this always answers false, and getRes(String) always returns
		// null.
		return false;
	}

	@Override
	public WBRes getRes(String uri) {
		return null;
	}

	@Override
	public WBRes getRes(int p) {
		// Positions outside 0..getCount()-1 make List.get throw.
		return transResList.get(p);
	}

	public boolean contains(WBRes res) {
		// Membership relies on the list elements' equals, not on identity.
		return transResList.contains(res);
	}

	@Override
	public int getCount() {
		return transResList.size();
	}

	public int getProIndex() {
		return proIndex;
	}

	/**
	 * Same as the five-argument overload, plus the buy name and a buy material from the
	 * BuyMaterialManager singleton.
	 */
	private mobi.alriro.ffplayerlib.resource.TransRes initResItem(Context context, String name, String iconName, String iconSelected, GPUFilterType filterType, String buyName) {
		mobi.alriro.ffplayerlib.resource.TransRes res = new mobi.alriro.ffplayerlib.resource.TransRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIconFileName(iconName);
		res.setSelectedIconPath(iconSelected);
		res.setVideoTransType(filterType);
		res.setBuyName(buyName);
		res.setBuyMaterial(BuyMaterialManager.getInstance().createBuyMaterial(buyName));
		return res;
	}

	/**
	 * Leaves the buy name and buy material unset.
	 */
	private mobi.alriro.ffplayerlib.resource.TransRes initResItem(Context context, String name, String iconName, String iconSelected, GPUFilterType filterType) {
		mobi.alriro.ffplayerlib.resource.TransRes res = new mobi.alriro.ffplayerlib.resource.TransRes();
		res.setContext(context);
		res.setName(name);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setIconFileName(iconName);
		res.setSelectedIconPath(iconSelected);
		res.setVideoTransType(filterType);
		return res;
	}

}
