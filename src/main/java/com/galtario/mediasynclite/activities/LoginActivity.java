/*
 * Entry screen that either forwards a stored user straight on or runs the sign-in. The button
 * starts a Facebook login with read permissions. Its result arrives in onActivityResult and is
 * passed to the CallbackManager, whose registered FacebookLoginGraphUserCallback receives it. The
 * LoginEvent that follows stores the token, the user id and the supported file extensions in
 * preferences, then opens ChooseFolderActivity and finishes this screen.
 */
package com.galtario.mediasynclite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.galtario.mediasynclite.Constants;
import com.galtario.mediasynclite.MediaSyncLiteApplication;
import com.galtario.mediasynclite.R;
import com.galtario.mediasynclite.api.callbacks.FacebookLoginGraphUserCallback;
import com.galtario.mediasynclite.debug.DebugLog;
import com.galtario.mediasynclite.events.api.LoginEvent;
import com.galtario.mediasynclite.model.SupportedType;
import com.galtario.mediasynclite.model.response.LoginResponseDto;

import java.util.HashSet;

/**
 * Launcher screen: signs in with Facebook, then with the service. A user already stored goes
 * straight on to the folder screen.
 */
public class LoginActivity extends BaseActivity {
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so a stored user never sees the login layout and
        // callbackManager is never created.
        if (MediaSyncLiteApplication.sharedPreferencesManager.getCurrentUser() != null) {
            startChooseFolderActivity();
            return;
        }
        setContentView(R.layout.activity_login);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginGraphUserCallback(this));

        findViewById(R.id.btn_login_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.ui("btnLoginFacebook");
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Constants.FACEBOOK_PERMISSIONS);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook login result would never reach the callback
        // registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LoginEvent loginEvent) {
        hideProgressDialog();
        LoginResponseDto dto = loginEvent.getLoginResponseDto();
        MediaSyncLiteApplication.sharedPreferencesManager.setCurrentUser(dto.getToken(), dto.getUserId());

        // Only the extension strings are kept; duplicates across types collapse in the set, and an
        // empty type list stores an empty set.
        HashSet<String> extensions = new HashSet<>();
        for (SupportedType supportedType : dto.getSupportedTypes()) {
            extensions.add(supportedType.getExtension());
        }
        MediaSyncLiteApplication.sharedPreferencesManager.setSupportedTypes(extensions);

        startChooseFolderActivity();
    }

    private void startChooseFolderActivity() {
        startActivity(new Intent(LoginActivity.this, ChooseFolderActivity.class));
        // finish takes the login screen off the back stack, so Back from the folder screen does
        // not return here.
        finish();
    }
}
