/*
 * Builds process-wide state when the app starts. It turns on Crashlytics collection and plants a
 * Timber tree, reads the version name and code, creates the database, REST and preferences
 * managers, and initializes the Facebook SDK. Results live in public static fields that other
 * classes read directly, for example Version and BaseActivity. Those readers get null or zero
 * until onCreate has run these steps. The method ends by pointing DebugLog at the app's external
 * files folder and writing a launch banner.
 */
package com.galtario.mediasynclite;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galtario.mediasynclite.api.restManagers.BasicRestManager;
import com.galtario.mediasynclite.api.restManagers.SyncRestManager;
import com.galtario.mediasynclite.db.DbManager;
import com.galtario.mediasynclite.debug.DebugLog;
import com.galtario.mediasynclite.utils.SharedPreferencesManager;

import timber.log.Timber;

public class MediaSyncLiteApplication extends Application {
    public static SyncRestManager syncRestManager;
    public static BasicRestManager basicRestManager;
    public static DbManager dbManager;

    public static int versionCode;
    public static String versionName;

    public static SharedPreferencesManager sharedPreferencesManager;

    public static boolean dontAskOnRemove;

    @Override
    public void onCreate() {
        initStrictMode();
        super.onCreate();
        initReportingSystem();
        getAppVersionNameAndCode();
        initManagers();
        initFacebook();

        // The folder is set before the first DebugLog.message so the banner has somewhere to go.
        // getExternalFilesDir(null) returns null when shared storage is unavailable.
        DebugLog.filesDir = getApplicationContext().getExternalFilesDir(null);
        DebugLog.message("------------------------------------------");
        DebugLog.message("---------- Application Launched ----------");
        DebugLog.message("------------------------------------------");
        // Version.getClient reads versionName and versionCode, so this line has to come after
        // getAppVersionNameAndCode.
        DebugLog.message(Version.getClient());

    }

    private void initReportingSystem() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        Timber.plant(new CrashReportingTree());
    }

    private void enableStrictMode() {

    }

    private void initStrictMode() {
    }

    /**
     * Sends ERROR-priority entries to Log.e and every other priority, including warnings, to
     * Log.d. The Throwable argument is not passed on.
     */
    private static class CrashReportingTree extends Timber.Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if (priority == Log.ERROR) {
                Log.e(tag, message);

            } else {
                Log.d(tag, message);
            }
        }
    }

    /**
     * If the package lookup fails, versionName stays null and versionCode stays 0.
     * Version.getVersion would then produce "null (0)".
     */
    private void getAppVersionNameAndCode() {
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.d(e, e.getMessage());
        }
    }

    /**
     * Each manager is given the Application itself as its context, so it can outlive any single
     * activity.
     */
    private void initManagers() {
        dbManager = new DbManager(MediaSyncLiteApplication.this);
        basicRestManager = new BasicRestManager();
        syncRestManager = new SyncRestManager();
        sharedPreferencesManager = new SharedPreferencesManager(MediaSyncLiteApplication.this);
    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(MediaSyncLiteApplication.this);
    }

}
