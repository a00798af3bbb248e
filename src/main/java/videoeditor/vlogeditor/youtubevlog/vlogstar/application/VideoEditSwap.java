/*
 * A static slot, null until set, hands the edited ProjectEditor on.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.application;

import app.playback.ProjectEditor;

/**
 * 编辑的透传数据
 */
public class VideoEditSwap {
    public static ProjectEditor cProjectX = null;
}
