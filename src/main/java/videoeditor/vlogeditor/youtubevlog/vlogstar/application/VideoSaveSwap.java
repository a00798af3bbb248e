/*
 * Static fields hand the output path or Uri, the project and its recorder on for saving; each
 * starts null and is shared by all readers.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.application;

import android.net.Uri;

import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.exports.MaterialRecorder;

/**
 * 保存视频的透传数据
 */
public class VideoSaveSwap {
    public static String outPath = null;
    public static Uri outUri = null;
    public static ProjectEditor projectX = null;
    public static MaterialRecorder recorder = null;
}
