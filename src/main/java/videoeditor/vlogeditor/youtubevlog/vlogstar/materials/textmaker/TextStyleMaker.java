package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.textmaker;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;

// 文字样式制作
public abstract class TextStyleMaker {

    // 创建一个文本样式
    public abstract TextMaterial getTextStyle(PIPWrapper style);

    // 把文本素材转换为样式
    public abstract PIPWrapper getTextMaterial(TextMaterial textMaterial);

}
