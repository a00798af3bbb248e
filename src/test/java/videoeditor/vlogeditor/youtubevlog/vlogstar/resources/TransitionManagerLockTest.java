/*
 * Checks how priced transitions share purchase locks. Every priced transition of one buy name must
 * hold the very same BuyMaterial object, each starts locked, and there must be more than one buy
 * name. Unlocking the "Lens" lock through that shared object must unlock exactly the Lens
 * transitions and show through BuyMaterialManager. The finally block relocks it because the object
 * stays shared state after the test.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import mobi.alriro.lib.resource.buy.BuyMaterial;
import mobi.alriro.lib.resource.buy.BuyMaterialManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransitionManagerLockTest {

    @Test
    public void pricedTransitionsOfOneGroupShareOneLockThatStaysUntilCleared() {
        TransitionManager manager = TransitionManager.getInstance(RuntimeEnvironment.getApplication());
        // The entry at index 0 must carry no lock at all.
        assertNull(manager.getRes(0).getBuyMaterial());

        Map<String, BuyMaterial> locks = new HashMap<>();
        for (int i = 0; i < manager.getCount(); i++) {
            TransRes res = manager.getRes(i);
            BuyMaterial lock = res.getBuyMaterial();
            if (lock == null) {
                continue;
            }
            // The first lock seen for a buy name becomes the reference, and every later transition
            // of that name must hold the same instance, not an equal copy.
            BuyMaterial first = locks.get(res.getBuyName());
            if (first == null) {
                locks.put(res.getBuyName(), lock);
            } else {
                assertSame(res.getName(), first, lock);
            }
            assertTrue(res.getName(), lock.isLook());
        }
        assertTrue(locks.size() > 1);

        BuyMaterial lens = locks.get("Lens");
        // createBuyMaterial hands back the object the transitions already hold for a known name,
        // which is why one setLook reaches every Lens transition.
        assertSame(lens, BuyMaterialManager.getInstance().createBuyMaterial("Lens"));
        lens.setLook(false);
        try {
            for (int i = 0; i < manager.getCount(); i++) {
                TransRes res = manager.getRes(i);
                if (res.getBuyMaterial() != null) {
                    // For each priced transition, being Lens must differ from being locked: Lens
                    // entries now read unlocked, all others still read locked.
                    assertTrue(res.getName(), "Lens".equals(res.getBuyName()) != res.getBuyMaterial().isLook());
                }
            }
            assertFalse(BuyMaterialManager.getInstance().createBuyMaterial("Lens").isLook());
        } finally {
            lens.setLook(true);
        }
    }
}
