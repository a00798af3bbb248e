package com.alriro.googlebillng.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The order server's answer: a status code and whether the order exists.
 */
public class OrderState {

    private String code;
    private String msg;
    private boolean data;

    /**
     * Parses the server's JSON; a missing or broken body gives an empty state (no code, no order).
     */
    public static OrderState jsonToParseOrderState(String json) {
        OrderState state = null;
        if (json != null) {
            try {
                state = new Gson().fromJson(json, OrderState.class);
            } catch (JsonSyntaxException e) {
                state = null;
            }
        }
        return state != null ? state : new OrderState();
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean getData() {
        return data;
    }
}
