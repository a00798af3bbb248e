package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.textmaker;

/**
 * 文本预设
 */
public class TextStyle {
}
