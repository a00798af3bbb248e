/*
 * Declares a single getter that hands callers an ImageDisplayer part.
 */
package app.media2;

import app.imageloader.ImageDisplayer;

/**
 * 片段提供者
 */
public interface PartHolder {

    ImageDisplayer getPart();

}
