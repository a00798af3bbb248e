/*
 * A static slot, null until set, hands a ProjectEditor on for sharing.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.application;

import app.playback.ProjectEditor;

/**
 * 分享的透传数据
 */
public class ShareSwap {
    public static ProjectEditor inputProjectX = null;
}
