package mobi.alriro.animtext;
public class AnimTextSticker {
}
