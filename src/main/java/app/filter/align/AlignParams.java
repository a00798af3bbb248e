/*
 * Read-only alignment settings: range, coordinates, outgoing speed and offset.
 */
package app.filter.align;

public interface AlignParams {


    double getAlignRange();


    double[] getAlignCoords();

    double getAlignSpeedOut();


    double getAlignOffset();



}
