package stickers;

/**
 * Session shared by the open sticker grids. Each getInstance takes a reference and each release
 * gives one back; the last release ends the session, and the next getInstance starts a new one.
 */
public final class StickerSession {

    private static StickerSession instance;

    private int references;

    private StickerSession() {
    }

    public static synchronized StickerSession getInstance() {
        if (instance == null) {
            instance = new StickerSession();
        }
        instance.references++;
        return instance;
    }

    public void release() {
        synchronized (StickerSession.class) {
            if (references == 0) {
                return;
            }
            references--;
            if (references == 0 && instance == this) {
                instance = null;
            }
        }
    }
}
