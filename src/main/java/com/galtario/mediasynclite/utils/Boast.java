package com.galtario.mediasynclite.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast that, when shown, first cancels the one shown before it, so messages never queue up.
 */
public class Boast {
    private static Boast shownBoast;

    private final Toast toast;

    private Boast(Toast toast) {
        this.toast = toast;
    }

    public static Boast makeText(Context context, String text, int duration) {
        return new Boast(Toast.makeText(context, text, duration));
    }

    public static Boast makeText(Context context, int textResId, int duration) {
        return new Boast(Toast.makeText(context, textResId, duration));
    }

    public void show() {
        if (shownBoast != null) {
            shownBoast.toast.cancel();
        }
        shownBoast = this;
        toast.show();
    }
}
