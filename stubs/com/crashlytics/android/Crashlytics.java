/*
 * STAND-IN for Crashlytics (not served). It reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
