package mobi.alriro.lib.instatextview.textview;

import android.graphics.Typeface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import mobi.alriro.systextlib.src.FontManager;
import mobi.alriro.systextlib.src.FontRes;

/**
 * The text editor's typefaces, one per font of FontManager and in the same order, so a position
 * in this list names the same font as FontManager.getRes(position). A font that cannot be loaded
 * yet (an online font not downloaded) holds the default typeface until its file is there.
 */
public class InstaTextView {

    private static final List<Typeface> tfList = new ArrayList<>();
    private static final List<Boolean> loaded = new ArrayList<>();

    public static synchronized List<Typeface> getTfList() {
        FontManager manager = FontManager.getInstance(AppConfig.context);
        int count = manager.getCount();
        for (int i = 0; i < count; i++) {
            if (i < tfList.size()) {
                if (!loaded.get(i)) {
                    FontRes res = manager.getRes(i);
                    if (res.getSource() == FontRes.FontSource.ONLINE && isFileReady(res)) {
                        Typeface typeface = res.createTypeface();
                        if (typeface != null) {
                            tfList.set(i, typeface);
                            loaded.set(i, true);
                        }
                    }
                }
                continue;
            }
            Typeface typeface = manager.getRes(i).createTypeface();
            loaded.add(typeface != null);
            tfList.add(typeface != null ? typeface : Typeface.DEFAULT);
        }
        return tfList;
    }

    private static boolean isFileReady(FontRes res) {
        String path = res.getLocalFilePath();
        return path != null && new File(path).exists();
    }
}
