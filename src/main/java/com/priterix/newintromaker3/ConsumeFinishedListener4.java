/*
 * Consume-finished callback for the in-app billing helper; it only writes a fixed debug log line
 * and ignores the purchase and result passed in.
 */
package com.priterix.newintromaker3;

import android.util.Log;

import com.priterix.newintromaker3.util.IabHelper;
import com.priterix.newintromaker3.util.IabResult;
import com.priterix.newintromaker3.util.Purchase;

class ConsumeFinishedListener4 implements IabHelper.OnConsumeFinishedListener {
    ConsumeFinishedListener4() {
    }

    public void onConsumeFinished(Purchase purchase, IabResult result) {
        Log.d("pesan", "consume finished");
    }
}
