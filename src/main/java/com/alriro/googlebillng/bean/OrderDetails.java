package com.alriro.googlebillng.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The fields of a Play purchase's original JSON that the billing manager reads.
 */
public class OrderDetails {

    private String orderId;
    private String packageName;
    private String productId;
    private long purchaseTime;
    private int purchaseState;
    private String purchaseToken;

    /**
     * Parses the purchase JSON; a missing or broken JSON gives empty details.
     */
    public static OrderDetails jsonToParseOrderDetails(String json) {
        OrderDetails details = null;
        if (json != null) {
            try {
                details = new Gson().fromJson(json, OrderDetails.class);
            } catch (JsonSyntaxException e) {
                details = null;
            }
        }
        return details != null ? details : new OrderDetails();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
