package mobi.alriro.animtext;
public class StandardTextLayerStyle {
}
