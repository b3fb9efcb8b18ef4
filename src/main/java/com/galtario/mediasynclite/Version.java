/*
 * Builds the identifying strings used in logs and requests: the client string (app name plus
 * version), a device name, and a user-agent line. All values are read from static state.
 * deviceName stays null until setDeviceName runs, which BaseActivity does in onCreate.
 */
package com.galtario.mediasynclite;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class Version {

    private static String deviceName;

    public static void setDeviceName(Context context) {
        deviceName = Constants.APP_NAME;
        // When the secure setting is absent the name stays APP_NAME alone; otherwise the value is
        // appended in parentheses, for example APP_NAME plus " (Living Room)".
        String bluetoothName = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");

        if (bluetoothName != null) {
            deviceName += " (" + bluetoothName + ")";
        }

    }

    public static String getClient() {
        return Constants.APP_NAME + " " + getVersion();
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static String getVersion() {
        return MediaSyncLiteApplication.versionName + " (" + MediaSyncLiteApplication.versionCode + ")";
    }

    public static String getUserAgent() {
        // Falls back to user id 0 when no user is stored, so the agent string keeps the same
        // number of fields either way.
        long userId = MediaSyncLiteApplication.sharedPreferencesManager.getCurrentUser() != null
                ? MediaSyncLiteApplication.sharedPreferencesManager.getCurrentUser().getUserID() : 0;
        return getClient() + " " + Build.VERSION.SDK_INT +
                " (" + Build.VERSION.RELEASE + ") " + userId + " " + Build.MANUFACTURER + " " + Build.MODEL;
    }

}
