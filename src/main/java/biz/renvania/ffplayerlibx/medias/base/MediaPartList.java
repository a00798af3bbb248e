/*
 * Lets getMediaParts list each segment of a part built from several pieces.
 */
package biz.renvania.ffplayerlibx.medias.base;

/**
 * 由几段媒体部分组成的媒体，按序号取出其中的部分
 */
public interface MediaPartList {

    int getPartSize();

    MediaPart getPart(int index);
}
