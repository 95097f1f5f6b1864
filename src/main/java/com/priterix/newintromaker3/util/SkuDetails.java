package com.priterix.newintromaker3.util;

/**
 * The store's listing of an item: its price as the store formats it.
 */
public class SkuDetails {
    String mPrice;

    public SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
