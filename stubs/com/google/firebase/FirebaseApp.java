/*
 * STAND-IN for Firebase's FirebaseApp (not served in a usable form here). It holds nothing and
 * talks to no server.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
