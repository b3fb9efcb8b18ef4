// Stand-in for the Facebook SDK (a sign-in service that cannot be had here): only what the app calls.
package com.facebook;

import android.content.Intent;

/**
 * Holds the callback that LoginManager answers. The stand-in signs in without a Facebook screen,
 * so no activity result ever belongs to it.
 */
public class CallbackManager {

    public Object callback;

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
