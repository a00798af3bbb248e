/*
 * Groups several transitions under one entry. The list holds the members, and setNowRes picks the
 * current one. The icon, selected-icon, icon-file-name and transition-type getters all delegate to
 * that current member. Until setNowRes is called they return null, or NOFILTER for the type.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 转场分组资源类
 */
public class TransGroupRes extends mobi.alriro.ffplayerlib.resource.TransRes {

	private List<mobi.alriro.ffplayerlib.resource.TransRes> transResList = new ArrayList<mobi.alriro.ffplayerlib.resource.TransRes>();
	private mobi.alriro.ffplayerlib.resource.TransRes nowRes;

	public int getCount() {
		return transResList.size();
	}

	public int indexOf(mobi.alriro.ffplayerlib.resource.TransRes o) {
		return transResList.indexOf(o);
	}

	public void addTransRes(mobi.alriro.ffplayerlib.resource.TransRes transRes) {
		transResList.add(transRes);
	}

	public mobi.alriro.ffplayerlib.resource.TransRes getTransRes(int index) {
		// Indexes at or past the end return null; with 3 members, getTransRes(3) is null.
		if (index < transResList.size()) {
			return transResList.get(index);
		}
		return null;
	}

	@Override
	public Bitmap getIconBitmap() {

		if (nowRes != null) {
			return nowRes.getIconBitmap();
		}

		return null;
	}

	@Override
	public Bitmap getSelectedIcon() {
		if (nowRes != null) {
			return nowRes.getSelectedIcon();
		}
		return null;
	}

	@Override
	public String getSelectedIconPath() {
		if (nowRes != null) {
			return nowRes.getSelectedIconPath();
		}
		return null;
	}

	@Override
	public GPUFilterType getVideoTransType() {
		if (nowRes != null) {
			return nowRes.getVideoTransType();
		}
		return GPUFilterType.NOFILTER;
	}

	@Override
	public String getIconFileName() {
		if (nowRes != null) {
			return nowRes.getIconFileName();
		}
		return null;
	}

	public mobi.alriro.ffplayerlib.resource.TransRes getNowRes() {
		return nowRes;
	}

	public void setNowRes(int index) {
		// Unlike getTransRes this has no range check, so the index must lie in 0..getCount()-1 or
		// List.get throws.
		nowRes = transResList.get(index);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof mobi.alriro.ffplayerlib.resource.TransRes)) {
			return false;
		}
		// The group counts as equal to any transition that one of its members considers equal,
		// using each member's own equals.
		for (mobi.alriro.ffplayerlib.resource.TransRes res : transResList) {
			if (res.equals(obj)) {
				return true;
			}
		}
		return false;
	}
}
