package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.MaterialOriginalPackage;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineStickerGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineStickerSrcRes;

/**
 * The sticker panel's online groups: StickerMenuManager syncs them from the catalogue server
 * (draft groups stay hidden) and a sticker's original comes out of its group package.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerMenuManagerTest {

    @Before
    public void startServer() throws Exception {
        LocalServer.start();
        // An editor of an earlier test leaves the shared manager holding its application and catalogue.
        Field instance = StickerMenuManager.class.getDeclaredField("stickerManager");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void catalogSyncsAndStickerOriginalUnpacks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StickerMenuManager manager = StickerMenuManager.getInstance(context);
        // As the sticker panel does when shown: a sync starts unless a catalogue is there or one runs.
        BgManagerTest.waitFor(() -> {
            manager.ensureCatalog();
            return manager.getCount() > 2;
        });

        // GIPHY and DIY, then the one published group.
        assertEquals(3, manager.getCount());
        OnlineStickerGroupRes group = (OnlineStickerGroupRes) manager.getRes(2);
        assertEquals("emoji", group.getName());
        assertTrue(context.getSharedPreferences("vlogu_material_catalog", Context.MODE_PRIVATE)
                .getString("vlogu_sticker_snapshot", "").contains("\"version\":2"));

        OnlineStickerSrcRes sticker = group.getStickerManager().getSrcRes(1);
        assertTrue(sticker.isZipOriginal());
        AtomicReference<Object> unpacked = new AtomicReference<>();
        sticker.downloadOriginalPackage(new MaterialOriginalPackage.Listener() {
            @Override
            public void onComplete() {
                unpacked.set(Boolean.TRUE);
            }

            @Override
            public void onFailure(IOException e) {
                unpacked.set(e);
            }
        });
        BgManagerTest.waitFor(() -> unpacked.get() != null);
        assertEquals(Boolean.TRUE, unpacked.get());
        assertTrue(sticker.isLocalFileExists());
        assertNotNull(BgManagerTest.decode(sticker.getLocalFilePath()));
    }
}
