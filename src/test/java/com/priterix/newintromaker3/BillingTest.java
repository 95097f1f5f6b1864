/*
 * Checks the billing paths against InAppBillingService, whose owned items, prices and purchase
 * answers the tests set: the purchase check MainActivity runs at start, SalesActivity's texts and
 * buy flows for each kind, the home list's redraw after a purchase, and IabHelper's rules. Each
 * test starts from Host.prepare, which clears the iapvar flags and resets InAppBillingService.
 * Owned items and prices therefore have to be set before the activity under test is built.
 */
package com.priterix.newintromaker3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.AdView;
import com.priterix.newintromaker3.holder.ViewHolder3;
import com.priterix.newintromaker3.iap.iapvar;
import com.priterix.newintromaker3.util.IabHelper;
import com.priterix.newintromaker3.util.IabResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Purchase check at start, the sales screen and the billing client. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Prefix shared by every product id; the tests append names such as font_v1 or allproduct_v1.
     */
    static final String SKU = "com.priterix.newintromaker3.";

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    /**
     * Builds the launcher activity and gives its purchase check 700 ms on the main looper before
     * any assertion reads the flags.
     */
    MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(700);
        return main;
    }

    /**
     * Opens the sales screen for one kind through the INT_I_NEED extra; kinds 0 to 6 map to the
     * titles listed in the sales screen test.
     */
    SalesActivity sales(int kind) throws Exception {
        Intent intent = new Intent().setClassName("com.priterix.newintromaker3", SalesActivity.class.getName());
        SalesActivity sales = Robolectric.buildActivity(SalesActivity.class, intent.putExtra("INT_I_NEED", kind)).setup().get();
        Host.idle(200);
        return sales;
    }

    /** Taps a buy button and lets the store answer the purchase screen it opened. */
    ShadowActivity.IntentForResult buy(SalesActivity sales, int button, boolean paid) throws Exception {
        sales.findViewById(button).performClick();
        // Taking the started intent also removes it from the shadow's queue, so a second buy on
        // the same screen sees its own flow.
        ShadowActivity.IntentForResult flow = shadowOf(sales).getNextStartedActivityForResult();
        // InAppBillingService.answer supplies the result data for that purchase intent;
        // RESULT_CANCELED is expected to leave every flag unchanged.
        shadowOf(sales).receiveResult(flow.intent, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                InAppBillingService.answer(flow.intent));
        return flow;
    }

    /**
     * The flags come in a fixed order (sound, filter, watermark, overlay, font, intro,
     * allproduct), so new boolean[7] means nothing owned.
     */
    static boolean[] flags() {
        return new boolean[]{iapvar.sound_v1, iapvar.filter_v1, iapvar.watermark_v1, iapvar.overlay_v1,
                iapvar.font_v1, iapvar.intro_v1, iapvar.allproduct_v1};
    }

    @Test
    public void purchaseCheckAtStartOwnsNothingAndLoadsTheBanner() throws Exception {
        MainActivity main = startMain();
        assertArrayEquals(new boolean[7], flags());
        assertTrue(((AdView) main.findViewById(R.id.adView)).isLoading());
    }

    @Test
    public void ownedBundleSetsEveryFlagAndLoadsNoBanner() throws Exception {
        // Owning only the bundle item is enough for all seven flags to be set, and then no banner
        // is requested.
        InAppBillingService.setOwned(SKU + "allproduct_v1");
        MainActivity main = startMain();
        assertArrayEquals(new boolean[]{true, true, true, true, true, true, true}, flags());
        assertFalse(((AdView) main.findViewById(R.id.adView)).isLoading());
    }

    @Test
    public void salesScreenShowsTheKindsTextsAndOnlyTheStoresPrices() throws Exception {
        // The index is the kind: kinds 0 and 4 share the filters title.
        String[] titles = {"Unlock Premium Filters", "Remove Watermark", "Unlock Premium Effects", "Unlock Premium Fonts",
                "Unlock Premium Filters", "Unlock Premium Sounds", "Unlock Premium Intro"};
        for (int kind = 0; kind < titles.length; kind++) {
            assertEquals(titles[kind], ((TextView) sales(kind).findViewById(R.id.tv_title)).getText().toString());
        }
        // With no store prices set, the buy label is the bare product name with no price part.
        assertEquals("Premium Effects", ((TextView) sales(2).findViewById(R.id.tv_buy)).getText().toString());
        // Once the store has prices, kind 1's two buttons must show the watermark and bundle
        // prices.
        InAppBillingService.setPrice(SKU + "watermark_v1", "$1.99");
        InAppBillingService.setPrice(SKU + "allproduct_v1", "$4.99");
        SalesActivity sales = sales(1);
        assertEquals("Remove Watermark for $1.99", ((TextView) sales.findViewById(R.id.tv_buy)).getText().toString());
        assertEquals("Unlock All Feature for $4.99", ((TextView) sales.findViewById(R.id.tv_buyall)).getText().toString());
    }

    @Test
    public void unpaidFlowLeavesFlagsAndScreenAsTheyWere() throws Exception {
        SalesActivity sales = sales(3);
        ShadowActivity.IntentForResult flow = buy(sales, R.id.ll_buy, false);
        // Kind 3 starts the purchase of font_v1 under request code 10001.
        assertEquals(10001, flow.requestCode);
        assertEquals(SKU + "font_v1", flow.intent.getStringExtra(InAppBillingService.INAPP_PURCHASE_ITEM));
        assertArrayEquals(new boolean[7], flags());
        // A cancelled flow keeps the sales screen open, so the bundle button can be tried on the
        // same activity.
        assertFalse(sales.isFinishing());
        flow = buy(sales, R.id.ll_buyall, false);
        assertEquals(SKU + "allproduct_v1", flow.intent.getStringExtra(InAppBillingService.INAPP_PURCHASE_ITEM));
        assertArrayEquals(new boolean[7], flags());
    }

    @Test
    public void paidPurchaseSetsTheKindsFlagAndReturnsOk() throws Exception {
        // effect_v1 and intro_v2 are owned before the screen opens; the paid purchases must still
        // set overlay_v1 for kind 2 and intro_v1 for kind 6, while allproduct_v1 stays false.
        InAppBillingService.setOwned(SKU + "effect_v1");
        InAppBillingService.setOwned(SKU + "intro_v2");
        SalesActivity sales = sales(2);
        buy(sales, R.id.ll_buy, true);
        assertTrue(iapvar.overlay_v1);
        // A paid purchase must return RESULT_OK to the caller and close the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(sales).getResultCode());
        assertTrue(sales.isFinishing());
        buy(sales(6), R.id.ll_buy, true);
        assertTrue(iapvar.intro_v1);
        assertFalse(iapvar.allproduct_v1);
    }

    @Test
    public void homeRedrawsTheListWhenTheSalesScreenReturnsOk() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.recycler_custom);
        // Position 8 is a locked template, so a tap on its image starts the sales screen for a
        // result.
        list.scrollToPosition(8);
        Host.idle(50);
        ViewHolder3 row = (ViewHolder3) list.findViewHolderForAdapterPosition(8);
        row.image.performClick();
        Intent sales = shadowOf(main).getNextStartedActivityForResult().intent;
        // Setting the flag directly before RESULT_OK comes back isolates the redraw: the lock on
        // position 8 must then be hidden.
        iapvar.intro_v1 = true;
        shadowOf(main).receiveResult(sales, Activity.RESULT_OK, new Intent());
        Host.idle(50);
        assertEquals(View.INVISIBLE, ((ViewHolder3) list.findViewHolderForAdapterPosition(8)).ivLock.getVisibility());
    }

    @Test
    public void billingClientRules() throws Exception {
        // The helper is built, but its setup is never started.
        IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(), "key");
        List<IabResult> results = new ArrayList<>();
        // a query without a successful setup reports a failure
        helper.queryInventoryAsync(true, Collections.singletonList(SKU + "font_v1"), null, (result, inv) -> results.add(result));
        // one asynchronous operation at a time
        assertThrows(IabHelper.IabAsyncInProgressException.class, () ->
                helper.queryInventoryAsync(false, null, null, (result, inv) -> { }));
        // The failure reaches the listener through the main looper, so the test idles until it has
        // run once.
        assertTrue(Host.idleUntil(() -> results.size() == 1));
        assertTrue(results.get(0).isFailure());
        // only the pending purchase's request code is handled
        assertFalse(helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent()));
    }
}
