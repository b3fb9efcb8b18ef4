/*
 * Base screen for the app. It styles the action bar, inflates the shared menu, and handles events
 * from the default EventBus the same way on every screen: error and upload toasts, the progress
 * dialog, and a re-login dialog on expired sessions. It also wires a private EventBus to
 * NetworkEvents for connectivity changes. Both buses are registered in onStart and released in
 * onStop, so events arrive only while the screen is visible. Showing a toast always dismisses the
 * progress dialog first, and logout clears the stored user after handing control to LoginActivity.
 */
package com.galtario.mediasynclite.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.facebook.login.LoginManager;
import com.github.pwittchen.networkevents.library.BusWrapper;
import com.github.pwittchen.networkevents.library.NetworkEvents;
import com.galtario.mediasynclite.MediaSyncLiteApplication;
import com.galtario.mediasynclite.R;
import com.galtario.mediasynclite.Version;
import com.galtario.mediasynclite.debug.DebugLog;
import com.galtario.mediasynclite.dialogs.ReauthorizeDialogFragment;
import com.galtario.mediasynclite.events.api.AuthorizationError;
import com.galtario.mediasynclite.events.api.ErrorEvent;
import com.galtario.mediasynclite.events.api.RetrofitErrorEvent;
import com.galtario.mediasynclite.events.api.UploadEvent;
import com.galtario.mediasynclite.events.ui.ProgressDialogCancelledEvent;
import com.galtario.mediasynclite.events.ui.ShowProgressDialogEvent;
import com.galtario.mediasynclite.events.ui.ShowToastEvent;
import com.galtario.mediasynclite.utils.Boast;
import com.galtario.mediasynclite.utils.PermissionsHelper;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;

public class BaseActivity extends Activity implements ReauthorizeDialogFragment.DoLogoutListener {
    private ProgressDialog progressDialog;
    /**
     * -1 means no dialog text is active; hideProgressDialog resets it to this value.
     */
    private int progressTextResId = -1;

    /**
     * Wraps a per-activity EventBus, separate from EventBus.getDefault(), which NetworkEvents
     * posts its connectivity events to.
     */
    private BusWrapper busWrapper;
    private NetworkEvents networkEvents;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a theme that provides an action bar, since getActionBar returns null otherwise
        // and the following calls would throw.
        ActionBar actionBar = getActionBar();
        actionBar.setLogo(R.drawable.action_bar_logo);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        actionBar.setDisplayShowTitleEnabled(false);
        busWrapper = getGreenRobotBusWrapper(new EventBus());
        networkEvents = new NetworkEvents(this, busWrapper);

        // The helper keeps a static reference to this activity, so it must be set before the
        // permission request that relies on it.
        PermissionsHelper.setBaseActivity(BaseActivity.this);
        PermissionsHelper.requestReadWriteSettings(PermissionsHelper.ACTION_REQUEST_PERMISSION_BASIC);
        Version.setDeviceName(getApplicationContext());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Takes for granted that the view-log entry is the second item in menu_main; reordering
        // the menu would recolor a different item.
        if (DebugLog.useAlertText()) {
            MenuItem item = menu.getItem(1);
            SpannableString s = new SpannableString(getResources().getString(R.string.action_view_log));
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.log_warning_color)), 0, s.length(), 0);
            item.setTitle(s);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            logout();
        } else if (item.getItemId() == R.id.action_about) {
            Toast.makeText(this, getString(R.string.version_name_and_code,
                    MediaSyncLiteApplication.versionName,
                    MediaSyncLiteApplication.versionCode), Toast.LENGTH_LONG).show();
        } else if (item.getItemId() == R.id.action_view_log) {
            viewLog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // registerSticky also delivers the latest sticky event of each handled type right away, so
        // an event posted while the screen was stopped is not lost.
        EventBus.getDefault().registerSticky(this);
        busWrapper.register(this);

        networkEvents.register();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {

        busWrapper.unregister(this);

        networkEvents.unregister();

        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * finishAffinity does not end this method, so the stored user is still cleared after
     * LoginActivity is started.
     */
    protected void logout() {
        LoginManager.getInstance().logOut();
        startLoginActivity();
        MediaSyncLiteApplication.sharedPreferencesManager.clearCurrentUser();
    }

    @Override
    public void doLogout() {
        logout();
    }

    private void startLoginActivity() {
        startActivity(new Intent(BaseActivity.this, LoginActivity.class));
        ActivityCompat.finishAffinity(BaseActivity.this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ErrorEvent errorEvent) {
        showToast(errorEvent.getMessage());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(AuthorizationError authorizationError) {
        // Not cancelable, so the user has to answer it; its DoLogoutListener callback reaches
        // logout through doLogout.
        DialogFragment reauthorizeDialogFragment = new ReauthorizeDialogFragment();
        reauthorizeDialogFragment.setCancelable(false);
        reauthorizeDialogFragment.show(getFragmentManager(), getString(R.string.ib_expired_session_tag));

    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RetrofitErrorEvent retrofitErrorEvent) {
        // Errors that are null or have an empty message are dropped without notice. A 403 response
        // hides the dialog and reposts as AuthorizationError, which the handler above turns into
        // the re-login dialog instead of a toast. Any other status shows the error text.
        if (retrofitErrorEvent.getError() != null
                && !TextUtils.isEmpty(retrofitErrorEvent.getError().getMessage())) {
            if (retrofitErrorEvent.getError().getResponse() != null
                    && retrofitErrorEvent.getError().getResponse().getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
                hideProgressDialog();
                EventBus.getDefault().post(new AuthorizationError());
            } else {
                showToast(retrofitErrorEvent.getError().getMessage());
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ShowToastEvent toastEvent) {
        // A resource id of -1 signals that the event carries a plain string message instead.
        if (toastEvent.getErrorMessageResId() != -1) {
            showToast(toastEvent.getErrorMessageResId());
        } else {
            showToast(toastEvent.getToastMessage());
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UploadEvent uploadEvent) {
        showToast(uploadEvent.getBaseResponseDto().getMessage());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ShowProgressDialogEvent progressEvent) {
        // Any id from 0 up is used as the dialog text; otherwise the default progress text is
        // shown.
        if (progressEvent.getTextResId() > -1) {
            progressTextResId = progressEvent.getTextResId();
            showProgressDialog(progressTextResId);
        } else {
            showProgressDialog();
        }
    }

    /**
     * Adapts the greenrobot EventBus to the BusWrapper interface that NetworkEvents expects, so
     * register, unregister and post go straight to the given bus.
     */
    private BusWrapper getGreenRobotBusWrapper(final EventBus eventBus) {
        return new BusWrapper() {

            @Override
            public void register(Object o) {
                eventBus.register(o);
            }

            @Override
            public void unregister(Object o) {
                eventBus.unregister(o);
            }

            @Override
            public void post(Object o) {
                eventBus.post(o);
            }
        };
    }

    /**
     * Every toast first hides the progress dialog, then writes the same text to the debug log.
     */
    private void showToast(String errorMessage) {
        hideProgressDialog();
        Boast.makeText(BaseActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        DebugLog.message(errorMessage);
    }

    public final void showToast(int errorMessageResId) {
        hideProgressDialog();
        Boast.makeText(BaseActivity.this, errorMessageResId, Toast.LENGTH_SHORT).show();
        DebugLog.message(getBaseContext().getResources().getString(errorMessageResId));
    }

    private void showProgressDialog() {
        showProgressDialog(R.string.progress_dialog_text);
    }

    public final void showProgressDialog(int textResId) {
        showProgressDialog(textResId, false);
    }

    public final void showProgressDialog(int textResId, boolean cancelable) {
        // While a dialog is showing, later calls are ignored, so neither its text nor its
        // cancelable flag changes until it is hidden.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressTextResId = textResId;
            progressDialog = ProgressDialog.show(BaseActivity.this, "",
                    getString(progressTextResId), true, cancelable);
            if (cancelable) {
                // Only a cancelable dialog reports cancellation, by posting
                // ProgressDialogCancelledEvent on the default bus for any subscriber to act on.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        EventBus.getDefault().post(new ProgressDialogCancelledEvent());
                    }
                });
            }
        }
    }

    public final void hideProgressDialog() {
        // Reset even when no dialog is showing, so a stale id never survives a hide.
        progressTextResId = -1;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Cleared so the next show call builds a fresh dialog instead of skipping.
            progressDialog = null;
        }
    }

    /**
     * Offers the debug log through a send chooser as plain text. Any failure, including one from
     * DebugLog.getUri, is only printed, and the user sees nothing.
     */
    public void viewLog() {
        try {

            Uri uri = DebugLog.getUri(getApplicationContext());

            DebugLog.message("View Log " + uri.toString());
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.log_send_to)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
