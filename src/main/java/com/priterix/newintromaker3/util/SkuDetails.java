package com.priterix.newintromaker3.util;

/**
 * The store's listing of an item: its SKU and its price as the store formats it.
 */
public class SkuDetails {
    String mSku;
    String mPrice;

    public SkuDetails(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
