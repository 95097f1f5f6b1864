package com.priterix.newintromaker3.iap;

/**
 * What the user owns, set from the purchase check and the purchase flow.
 */
public class iapvar {
    public static boolean sound_v1 = false;
    public static boolean filter_v1 = false;
    public static boolean watermark_v1 = false;
    public static boolean overlay_v1 = false;
    public static boolean font_v1 = false;
    public static boolean intro_v1 = false;
    public static boolean allproduct_v1 = false;
}
