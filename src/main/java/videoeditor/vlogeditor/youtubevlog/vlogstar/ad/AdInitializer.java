package videoeditor.vlogeditor.youtubevlog.vlogstar.ad;

import android.app.Application;

import ads.AdContract;

/**
 * Binds the ad code to the application before any ad is requested.
 */
public class AdInitializer {
    public static Application application;

    public static void init(Application app) {
        application = app;
        AdContract.init(app);
    }
}
