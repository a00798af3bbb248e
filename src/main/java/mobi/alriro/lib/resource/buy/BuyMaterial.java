package mobi.alriro.lib.resource.buy;

/**
 * A paid material key shared by every resource sold under the same name. While look is true the
 * material stays locked.
 */
public class BuyMaterial {

    private final String buyName;
    private boolean look = true;

    public BuyMaterial(String buyName) {
        this.buyName = buyName;
    }

    public String getBuyName() {
        return buyName;
    }

    public boolean isLook() {
        return look;
    }

    public void setLook(boolean look) {
        this.look = look;
    }
}
