/*
 * Holds the product id of one owned item and returns it through getSku.
 */
package com.priterix.newintromaker3.util;

/**
 * An owned item.
 */
public class Purchase {
    String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
