package mobi.alriro.ffplayerlib.player;

import android.content.Context;

import config.AppConfig;

/**
 * The application context the player library works in, taken from the app configuration when
 * the library is first used.
 */
public final class PlayerContext {

    public static Context context = AppConfig.context;

    private PlayerContext() {
    }
}
