/*
 * Transition resource that holds a group name, tempo, colour and GPU filter type as plain fields.
 * Equality depends only on the filter type, so two resources with different names but the same
 * type compare equal.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;

public class TransRes extends WBRes {

	public enum TransTempoMark {
		FAST, NORMAL, SLOW
	}

	private String groupName;
	private TransTempoMark tempo;
	private GPUFilterType videoTransType;
	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public TransTempoMark getTempo() {
		return tempo;
	}

	public void setTempo(TransTempoMark tempo) {
		this.tempo = tempo;
	}

	public GPUFilterType getVideoTransType() {
		return videoTransType;
	}

	public void setVideoTransType(GPUFilterType videoTransType) {
		this.videoTransType = videoTransType;
	}

	@Override
	public boolean equals(Object obj) {
		// Reference comparison of the enum values; two resources whose type is null also compare
		// equal.
		if (obj instanceof TransRes && videoTransType == ((TransRes) obj).getVideoTransType()) {
			return true;
		}
		return false;
	}

}
