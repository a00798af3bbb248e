// Stand-in for the player library's marker of decoded media that carry a rotation.
package biz.renvania.ffplayerlibx.medias.base;

public interface RotatableMedia {

    int getRotation();
}
