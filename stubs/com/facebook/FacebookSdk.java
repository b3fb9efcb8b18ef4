// Stand-in for the Facebook SDK (a sign-in service that cannot be had here): only what the app calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * The stand-in needs no set-up: the signed-in account comes from the system property
     * "facebook.account" (see LoginManager).
     */
    public static void sdkInitialize(Context context) {
    }
}
