/*
 * Keeps three typefaces in static fields: setTypefaces stores regular, bold and title together,
 * and each getter returns null until setTypefaces has run.
 */
package app.ads;

import android.graphics.Typeface;

public abstract class TypefaceHolder {
   private static Typeface regularTypeface;
   private static Typeface boldTypeface;
   private static Typeface titleTypeface;

   public static Typeface getTitleTypeface() {
      return titleTypeface;
   }

   public static Typeface getBoldTypeface() {
      return boldTypeface;
   }

   public static Typeface getRegularTypeface() {
      return regularTypeface;
   }

   public static void setTypefaces( Typeface regular,  Typeface bold,  Typeface title) {
      regularTypeface = regular;
      boldTypeface = bold;
      titleTypeface = title;
   }
}
