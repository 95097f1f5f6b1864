/*
 * Shows an upsell screen for one paid feature pack plus an all-features bundle, and runs Google
 * Play in-app billing through IabHelper. onCreate reads the pack number from the launching intent
 * and fills the title, description and buy labels with fixed text. It then starts billing setup,
 * whose callback queries the seven product IDs and replaces the labels with store prices. Both buy
 * rows start purchase flows with request code 10001, and their results come back through
 * onActivityResult into the helper and on to mPurchaseFinishedListener. A successful purchase sets
 * static unlock flags in iapvar and closes the screen with RESULT_OK.
 */
package com.priterix.newintromaker3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterix.newintromaker3.iap.iapvar;
import com.priterix.newintromaker3.util.IabHelper;
import com.priterix.newintromaker3.util.IabResult;
import com.priterix.newintromaker3.util.Inventory;
import com.priterix.newintromaker3.util.Purchase;
import com.priterix.newintromaker3.util.SkuDetails;

import java.util.ArrayList;

public class SalesActivity extends AppCompatActivity {

    TextView tvTitle = null;
    TextView tvTitle2 = null;
    TextView tvDescription = null;
    TextView tvBuy = null;
    TextView tvBuyAll = null;
    LinearLayout llBuy = null;
    LinearLayout llBuyall = null;

    /**
     * Pack number from the intent extra. Values 0 to 6 choose the text shown, and 1 to 6 also
     * choose a product to buy. The value -1 means no extra was given, so no labels change and the
     * single-pack button does nothing.
     */
    int kindSales = -1;


    /**
     * Created in onCreate before setup starts; each callback and click checks it for null before
     * use.
     */
    IabHelper mHelper;
    /**
     * Static, so it is shared by all instances. It is true only between onStart and onStop, and it
     * is checked before the buy-all flow and the inventory query so neither starts while the
     * screen is stopped.
     */
    static boolean active = false;

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("pesan", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Purchase flows are launched with request code 10001, so their results arrive here. The
        // helper sees every result first, and only results it does not handle go to the default
        // handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
        else {
            Log.d("pesan", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle2 = (TextView) findViewById(R.id.tv_title2);
        tvDescription = (TextView) findViewById(R.id.tv_descrip);
        tvBuy = (TextView) findViewById(R.id.tv_buy);
        tvBuyAll = (TextView) findViewById(R.id.tv_buyall);
        llBuy = (LinearLayout) findViewById(R.id.ll_buy);
        llBuyall = (LinearLayout) findViewById(R.id.ll_buyall);

        // Buy-all is gated by active as well as by null checks. If another billing call is still
        // running the helper throws, and the tap only prints a stack trace.
        llBuyall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mHelper != null && mPurchaseFinishedListener != null && active)
                        mHelper.launchPurchaseFlow(SalesActivity.this, "com.priterix.newintromaker3.allproduct_v1", 10001,
                                mPurchaseFinishedListener, "mypurchasetoken");
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });

        llBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("pesan", "Clicked...");
                try {

                    // Maps the pack number to its product: 1 watermark, 2 effect, 3 font, 4
                    // filter, 5 sound, 6 intro_v2. Any other value, including 0 and -1, starts no
                    // purchase. Every flow shares request code 10001 and the same listener.
                    if (mHelper != null) {
                        if (kindSales == 1) {
                            mHelper.launchPurchaseFlow(SalesActivity.this, "com.priterix.newintromaker3.watermark_v1", 10001,
                                    mPurchaseFinishedListener, "mypurchasetoken");
                        } else if (kindSales == 2) {
                            mHelper.launchPurchaseFlow(SalesActivity.this, "com.priterix.newintromaker3.effect_v1", 10001,
                                    mPurchaseFinishedListener, "mypurchasetoken");
                        } else if (kindSales == 3) {
                            mHelper.launchPurchaseFlow(SalesActivity.this, "com.priterix.newintromaker3.font_v1", 10001,
                                    mPurchaseFinishedListener, "mypurchasetoken");
                        } else if (kindSales == 4) {
                            mHelper.launchPurchaseFlow(SalesActivity.this, "com.priterix.newintromaker3.filter_v1", 10001,
                                    mPurchaseFinishedListener, "mypurchasetoken");
                        }else if (kindSales == 5) {
                            mHelper.launchPurchaseFlow(SalesActivity.this, "com.priterix.newintromaker3.sound_v1", 10001,
                                    mPurchaseFinishedListener, "mypurchasetoken");
                        }else if (kindSales == 6) {
                            mHelper.launchPurchaseFlow(SalesActivity.this, "com.priterix.newintromaker3.intro_v2", 10001,
                                    mPurchaseFinishedListener, "mypurchasetoken");
                        }

                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.d("pesan", "Error launching purchase flow. Another async operation in progress.");
                }
            }
        });

        // Only a fresh launch reads the extra. After recreation the activity is finished and
        // kindSales stays -1, though the rest of onCreate still runs.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                kindSales = -1;
            } else {
                kindSales = extras.getInt("INT_I_NEED");
            }
        } else {
            finish();
        }

        Log.d("pesan", "jenis=" + kindSales);

        // Fixed text per pack. The buy labels set here are later replaced with priced text if the
        // inventory query finds the product.
        if (kindSales == 0) {
            tvTitle.setText("Unlock Premium Filters");
            tvTitle2.setText("Unlock Premium Filters");
            tvDescription.setText("Over 20+ Professionally Designed Premium Filters");
            tvBuy.setText("Unlock Premium Filters");
        } else if (kindSales == 1) {
            tvTitle.setText("Remove Watermark");
            tvTitle2.setText("Remove Watermark");
            tvDescription.setText("Remove watermark forever with this pack");
            tvBuy.setText("Remove Watermark");
        } else if (kindSales == 2) {
            tvTitle.setText("Unlock Premium Effects");
            tvTitle2.setText("Unlock Premium Effects");
            tvDescription.setText("Over 20+ professionally designed effects");
            tvBuy.setText("Premium Effects");
        } else if (kindSales == 3) {
            tvTitle.setText("Unlock Premium Fonts");
            tvTitle2.setText("Unlock Premium Fonts");
            tvDescription.setText("Over 20+ professionally Fonts");
            tvBuy.setText("Premium Fonts");
        }else if (kindSales == 4) {
            tvTitle.setText("Unlock Premium Filters");
            tvTitle2.setText("Unlock Premium Filters");
            tvDescription.setText("Over 20+ professionally Filters");
            tvBuy.setText("Premium Filters");
        }else if (kindSales == 5) {
            tvTitle.setText("Unlock Premium Sounds");
            tvTitle2.setText("Unlock Premium Sounds");
            tvDescription.setText("Over 20+ professionally Sounds");
            tvBuy.setText("Premium Sounds");
        }else if (kindSales == 6) {
            tvTitle.setText("Unlock Premium Intro");
            tvTitle2.setText("Unlock Premium Intro");
            tvDescription.setText("Over 20+ professionally Intro");
            tvBuy.setText("Premium Intro");
        }

        // The key string comes from resources and is passed to the IabHelper constructor as is.
        String base64EncodedKey = getString(R.string.base64_encoded);

        mHelper = new IabHelper(this, base64EncodedKey);


        // IAB: after setup, query the product details to show their prices
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // A setup failure is only logged; the inventory code below runs after either
                // outcome.
                if (!result.isSuccess()) {
                    Log.d("pesan", "In-app Billing setup failed: " + result);
                } else {
                    Log.d("pesan", "In-app Billing is set up OK =" + result.getMessage());
                }
                Log.d("pesan", "Setup successful. Querying inventory.");
                // If another billing call is already running, the exception is swallowed and
                // prices are simply not loaded.
                try {
                    // Product Ids
                    ArrayList<String> skus;
                    // The six single packs plus the bundle. Details are requested for all of them,
                    // but only the chosen pack and the bundle are shown.
                    skus = new ArrayList<String>();
                    skus.add("com.priterix.newintromaker3.intro_v2");
                    skus.add("com.priterix.newintromaker3.sound_v1");
                    skus.add("com.priterix.newintromaker3.filter_v1");
                    skus.add("com.priterix.newintromaker3.watermark_v1");
                    skus.add("com.priterix.newintromaker3.effect_v1");
                    skus.add("com.priterix.newintromaker3.font_v1");
                    skus.add("com.priterix.newintromaker3.allproduct_v1");
                    // Skipped when the screen was stopped before setup finished.
                    if (mHelper != null && active) {
                        mHelper.queryInventoryAsync(true, skus, null,
                                new IabHelper.QueryInventoryFinishedListener() {
                                    public void onQueryInventoryFinished(
                                            IabResult result, Inventory inventory) {
                                        // The helper may be gone by the time this callback runs.
                                        // On a failed query the labels keep the fixed text set in
                                        // onCreate.
                                        if (mHelper == null) return;
                                        if (result.isFailure()) {
                                            return;
                                        }
                                        // Empty strings mean no price was found; the length checks
                                        // below keep them off the labels.
                                        String myPrice = "";
                                        String myPriceAll = "";
                                        String allInfoAll = "";
                                        // Picks the chosen pack's details. For example, with
                                        // kindSales 2 and a store price of "$0.99", myPrice
                                        // becomes "Premium Effects for $0.99". A pack missing from
                                        // the inventory leaves myPrice empty.
                                        if (kindSales == 1) {
                                            if (inventory.hasDetails("com.priterix.newintromaker3.watermark_v1")) {// for google play
                                                SkuDetails sdAll = inventory.getSkuDetails("com.priterix.newintromaker3.watermark_v1");

                                                myPrice = "Remove Watermark for " + sdAll.getPrice();
                                            }
                                        } else if (kindSales == 2) {
                                            if (inventory.hasDetails("com.priterix.newintromaker3.effect_v1")) {// for google play
                                                SkuDetails sdAll = inventory.getSkuDetails("com.priterix.newintromaker3.effect_v1");

                                                myPrice = "Premium Effects for " + sdAll.getPrice();
                                            }
                                        } else if (kindSales == 3) {
                                            if (inventory.hasDetails("com.priterix.newintromaker3.font_v1")) {// for google play
                                                SkuDetails sdAll = inventory.getSkuDetails("com.priterix.newintromaker3.font_v1");

                                                myPrice = "Premium Fonts for " + sdAll.getPrice();
                                            }
                                        }else if (kindSales == 4) {
                                            if (inventory.hasDetails("com.priterix.newintromaker3.filter_v1")) {// for google play
                                                SkuDetails sdAll = inventory.getSkuDetails("com.priterix.newintromaker3.filter_v1");

                                                myPrice = "Premium filters for " + sdAll.getPrice();
                                            }
                                        }else if (kindSales == 5) {
                                            if (inventory.hasDetails("com.priterix.newintromaker3.sound_v1")) {// for google play
                                                SkuDetails sdAll = inventory.getSkuDetails("com.priterix.newintromaker3.sound_v1");

                                                myPrice = "Premium sounds for " + sdAll.getPrice();
                                            }
                                        }else if (kindSales == 6) {
                                            if (inventory.hasDetails("com.priterix.newintromaker3.intro_v2")) {// for google play
                                                SkuDetails sdAll = inventory.getSkuDetails("com.priterix.newintromaker3.intro_v2");

                                                myPrice = "Premium intro for " + sdAll.getPrice();
                                            }
                                        }

                                        // The bundle price is looked up whatever kindSales is, and
                                        // it fills the buy-all label.
                                        if (inventory.hasDetails("com.priterix.newintromaker3.allproduct_v1")) {// for google play
                                            SkuDetails sdAll = inventory.getSkuDetails("com.priterix.newintromaker3.allproduct_v1");

                                            myPriceAll = sdAll.getPrice();
                                            allInfoAll = "Unlock All Feature for " + myPriceAll;
                                        }


                                        // A label is replaced only when text longer than one
                                        // character was built, so failed lookups keep the default
                                        // wording.
                                        if (myPrice.length() > 1) {
                                            tvBuy.setText(myPrice);
                                        }
                                        if (myPriceAll.length() > 1) {
                                            tvBuyAll.setText(allInfoAll);
                                        }


                                        // Reads the inventory's SKU map directly, only to log how
                                        // many items came back.
                                        Log.d("pesan", "sudah cek semua pur="
                                                + inventory.mSkuMap.size());
                                    }
                                });
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
            }
        });


    }

    /**
     * Initialized when the activity is constructed, so it is non-null before any click. It handles
     * the result of every flow launched on this screen.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("pesan", "Sebelum Keluarrrrrrrrr");
            // Any failed result returns here without setting flags or closing the screen.
            if (mHelper == null) return;
            if (result.isFailure()) {
                return;
            }
            // Each SKU sets its own static flag in iapvar. Two store IDs map to differently named
            // flags: effect_v1 sets overlay_v1, and intro_v2 sets intro_v1.
            if (purchase.getSku().equals("com.priterix.newintromaker3.filter_v1")) {
                Log.d("pesan", "bayar=com.priterix.newintromaker3.filter_v1");
                iapvar.filter_v1 = true;
            }
            if (purchase.getSku().equals("com.priterix.newintromaker3.sound_v1")) {
                Log.d("pesan", "bayar=com.priterix.newintromaker3.sound_v1");
                iapvar.sound_v1 = true;
            }
            if (purchase.getSku().equals("com.priterix.newintromaker3.watermark_v1")) {
                Log.d("pesan", "bayar=com.priterix.newintromaker3.watermark_v1");
                iapvar.watermark_v1 = true;
            }
            if (purchase.getSku().equals("com.priterix.newintromaker3.effect_v1")) {
                Log.d("pesan", "bayar=com.priterix.newintromaker3.effect_v1");
                iapvar.overlay_v1 = true;
            }
            if (purchase.getSku().equals("com.priterix.newintromaker3.font_v1")) {
                Log.d("pesan", "bayar=com.priterix.newintromaker3.font_v1");
                iapvar.font_v1 = true;
            }
            if (purchase.getSku().equals("com.priterix.newintromaker3.intro_v2")) {
                Log.d("pesan", "bayar=com.priterix.newintromaker3.intro_v2");
                iapvar.intro_v1 = true;
            }

            // the bundle unlocks every feature
            if (purchase.getSku().equals("com.priterix.newintromaker3.allproduct_v1")) {
                iapvar.intro_v1 = true;
                iapvar.filter_v1 = true;
                iapvar.sound_v1 = true;
                iapvar.watermark_v1 = true;
                iapvar.overlay_v1 = true;
                iapvar.font_v1 = true;
                iapvar.allproduct_v1 = true;
                Log.d("pesan", "bayar=com.priterix.newintromaker3.allproduct_v1");
            }

            Log.d("pesan", "Keluarrrrrrrrr");
            // The result intent carries no data; the purchase is recorded only in the iapvar flags
            // set above, then the screen closes.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
