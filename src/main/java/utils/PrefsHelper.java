/*
 * Wraps private SharedPreferences files, each chosen by name, with typed get and put helpers. put
 * methods write asynchronously with apply, while commit methods write synchronously and return
 * whether the write succeeded.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefsHelper {

    /**
     * Each call looks the file up again by name with MODE_PRIVATE; no instance is cached here.
     */
    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static boolean commitString(Context context, String name, String key, String value) {
        // Blocks the calling thread until the write finishes.
        return prefs(context, name).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String name, String key) {
        // A missing key yields null.
        return prefs(context, name).getString(key, null);
    }

    public static void putInt(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).apply();
    }

    public static boolean commitInt(Context context, String name, String key, int value) {
        return prefs(context, name).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String name, String key) {
        // A missing key yields 0, the same as a stored 0, so callers cannot tell the two apart.
        return prefs(context, name).getInt(key, 0);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        prefs(context, name).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String name, String key) {
        // A missing key yields false.
        return getBoolean(context, name, key, false);
    }

    public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
        return prefs(context, name).getBoolean(key, defValue);
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        return prefs(context, name).getLong(key, defValue);
    }

    public static void putMap(Context context, String name, Map<String, ?> values) {
        SharedPreferences.Editor editor = prefs(context, name).edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            // Types are tested in the order Long, Integer, Boolean, Float. Any other non-null
            // value, such as a Double, is stored as its toString text, and a null value is skipped
            // rather than removing the key.
            if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value != null) {
                editor.putString(entry.getKey(), value.toString());
            }
        }
        // All entries go into one apply, so they are written together.
        editor.apply();
    }

    public static void remove(Context context, String name, String key) {
        prefs(context, name).edit().remove(key).apply();
    }
}
