/*
 * Checks and requests read access to external storage through a statically held activity.
 * setBaseActivity must be called before requestReadWriteSettings.
 */
package com.galtario.mediasynclite.utils;

import android.content.pm.PackageManager;
import android.os.Build;

import com.galtario.mediasynclite.activities.BaseActivity;

public class PermissionsHelper {

    /**
     * Request codes that callers pass as PERMISSION_REQUEST to tell the results apart.
     */
    public static final int ACTION_REQUEST_PERMISSION_BASIC = 6124;
    public static final int ACTION_REQUEST_PERMISSION_SEARCH = 6125;

    private static BaseActivity activity;

    public static void setBaseActivity(BaseActivity activity) {
        PermissionsHelper.activity = activity;
    }

    /**
     * Returns true when access is already granted or the API level is below 23. Otherwise it
     * starts a request with the given code, whose result goes to the activity, and returns false.
     */
    public static boolean requestReadWriteSettings(int PERMISSION_REQUEST) {
        if (Build.VERSION.SDK_INT >= 23) {
            // Marshmallow+
            boolean permissionCheck = activity.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (permissionCheck) {
                return true;
            } else {
                activity.requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
                return false;
            }
        } else {
            return true;
        }
    }

}
