/*
 * STAND-IN for Google Mobile Ads (the served builds clash with play-services-tasks or need
 * AndroidX). No ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
