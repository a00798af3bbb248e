/*
 * Looks up a Typeface by name; AppConfig holds the instance the application supplies.
 */
package config;

import android.graphics.Typeface;

public interface TypefaceProvider {

    Typeface getTypeface(String name);
}
