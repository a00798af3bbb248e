package mobi.alriro.animtext;
public class TextLayerStyle {
}
