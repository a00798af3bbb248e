/*
 * Holds four integer edges that are fixed at construction; it has getters only, so an instance
 * never changes.
 */
package app.text;

public class TextBounds {
   private int left;
   private int top;
   private int right;
   private int bottom;

   public TextBounds(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }

   public int getBottom() {
      return this.bottom;
   }

   public int getLeft() {
      return this.left;
   }

   public int getTop() {
      return this.top;
   }

   public int getRight() {
      return this.right;
   }
}
