/*
 * Guard checks that throw IllegalArgumentException, NullPointerException or IllegalStateException
 * when a condition fails.
 */
package app.check;

public abstract class Preconditions {
   public static void checkArgument(boolean expression) {
      if (!expression) {
         throw new IllegalArgumentException();
      }
   }
   public static void checkArgument(boolean expression, Object errorMessage) {
      if (!expression) {
         throw new IllegalArgumentException(String.valueOf(errorMessage));
      }
   }
   /**
    * Returns the reference unchanged so the check can wrap an assignment; String.valueOf turns a
    * null message into the text "null".
    */
   public static Object checkNotNull(Object reference, Object errorMessage) {
      if (reference == null) {
         throw new NullPointerException(String.valueOf(errorMessage));
      } else {
         return reference;
      }
   }
   public static void checkState(boolean expression, Object errorMessage) {
      if (!expression) {
         throw new IllegalStateException(String.valueOf(errorMessage));
      }
   }
}
