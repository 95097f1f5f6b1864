/*
 * Part of a small working REPLACEMENT for com.thin.downloadmanager (not served): how long to
 * wait for the server and how many more tries a failed download gets.
 */
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    final int timeoutMs = 5000;
    final int maxRetries = 1;
}
