package com.alriro.googlebillng.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.google.crypto.tink.Aead;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

/**
 * Keeps the last purchase JSON encrypted with the billing manager's key.
 */
public class SharedPreferencesUtils {

    private static final String PREFS_NAME = "billing_order";
    private static final String KEY_JSON = "order_json";
    private static final byte[] ASSOCIATED_DATA = "order_json".getBytes(StandardCharsets.UTF_8);

    public static void saveJson(Context context, String json, Aead aead) {
        if (context == null || aead == null || json == null) {
            return;
        }
        try {
            byte[] cipher = aead.encrypt(json.getBytes(StandardCharsets.UTF_8), ASSOCIATED_DATA);
            prefs(context).edit().putString(KEY_JSON, Base64.encodeToString(cipher, Base64.NO_WRAP)).apply();
        } catch (GeneralSecurityException e) {
            Log.e("SharedPreferencesUtils", "encrypt failed", e);
        }
    }

    /**
     * The stored JSON, or null when nothing is stored or it cannot be decrypted.
     */
    public static String getJson(Context context, Aead aead) {
        if (context == null || aead == null) {
            return null;
        }
        String stored = prefs(context).getString(KEY_JSON, null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] plain = aead.decrypt(Base64.decode(stored, Base64.NO_WRAP), ASSOCIATED_DATA);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e("SharedPreferencesUtils", "decrypt failed", e);
            return null;
        }
    }

    public static void deleteJson(Context context) {
        if (context == null) {
            return;
        }
        prefs(context).edit().remove(KEY_JSON).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
