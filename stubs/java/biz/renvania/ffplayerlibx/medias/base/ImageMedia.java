// Stand-in for the player library's decoded still image (size and rotation of the picture).
package biz.renvania.ffplayerlibx.medias.base;

public interface ImageMedia extends MediaItem, RotatableMedia {

    int getWidth();

    int getHeight();
}
