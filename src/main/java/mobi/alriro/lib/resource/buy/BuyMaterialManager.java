package mobi.alriro.lib.resource.buy;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one BuyMaterial per buy name, so resources sold together unlock together.
 */
public class BuyMaterialManager {

    private static BuyMaterialManager instance;
    private final Map<String, BuyMaterial> materials = new HashMap<>();

    private BuyMaterialManager() {
    }

    public static synchronized BuyMaterialManager getInstance() {
        if (instance == null) {
            instance = new BuyMaterialManager();
        }
        return instance;
    }

    /**
     * Returns the shared material of this name, or null for a free resource (no name).
     */
    public synchronized BuyMaterial createBuyMaterial(String buyName) {
        if (TextUtils.isEmpty(buyName)) {
            return null;
        }
        BuyMaterial material = materials.get(buyName);
        if (material == null) {
            material = new BuyMaterial(buyName);
            materials.put(buyName, material);
        }
        return material;
    }
}
