package assets;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists an asset folder as a device's AssetManager does: the names of its direct entries only.
 * Robolectric also names the files of its sub-folders ("fade_in/config.json").
 */
@Implements(AssetManager.class)
public class DeviceAssetListing extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
        if (names == null) {
            return null;
        }
        List<String> direct = new ArrayList<>();
        for (String name : names) {
            if (name.indexOf('/') < 0) {
                direct.add(name);
            }
        }
        return direct.toArray(new String[0]);
    }
}
