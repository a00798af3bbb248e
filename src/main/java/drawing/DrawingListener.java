package drawing;

/**
 * What the drawing panel reports.
 */
public interface DrawingListener {

    interface Callback {
        /**
         * The panel was closed without keeping the drawing.
         */
        void onCloseDrawing();

        /**
         * The drawing is done; it is to be added as a sticker. Null when nothing was drawn.
         */
        void onDrawingToSticker(DrawingResult result);
    }
}
