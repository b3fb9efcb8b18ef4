/*
 * Closing screen of an upload run: it shows the uploaded and skipped counts read from the shared
 * preferences manager and offers to start over or to view the log. Both the start-over button and
 * the back key clear the stored upload-process state, so the next run begins fresh. Start-over
 * also opens ChooseFolderActivity and finishes this screen.
 */
package com.galtario.mediasynclite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtario.mediasynclite.MediaSyncLiteApplication;
import com.galtario.mediasynclite.R;
import com.galtario.mediasynclite.debug.DebugLog;

public class FinishedUploadingActivity extends BaseActivity {
    private TextView txtUploaded;
    private TextView txtSkipped;

    private Button btnStartOver;

    private LinearLayout logLayout;
    private TextView logViewText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finished_uploading);

        // find the controls
        getViewPointers();

        // set them up!
        fillViews();
    }

    /**
     * Find the views in this activity
     */
    private void getViewPointers() {
        txtUploaded = findViewById(R.id.txt_uploaded_files);
        txtSkipped = findViewById(R.id.txt_skipped_files);

        btnStartOver = findViewById(R.id.btn_start_over);

        logLayout = findViewById(R.id.txt_view_log_layout);
        logViewText = findViewById(R.id.txt_view_log);
    }

    /**
     * Fill in the views with the current settings
     */
    private void fillViews() {
        // Each count is formatted into a string resource that has a placeholder for it.
        txtUploaded.setText(getString(R.string.txt_uploaded_files, MediaSyncLiteApplication.sharedPreferencesManager.getUploadedSongsCount()));
        txtSkipped.setText(getString(R.string.txt_skipped_files, MediaSyncLiteApplication.sharedPreferencesManager.getSkippedSongsCount()));

        btnStartOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.ui("btnStartOver");
                MediaSyncLiteApplication.sharedPreferencesManager.clearUploadingProcess();
                Intent i = new Intent(FinishedUploadingActivity.this, ChooseFolderActivity.class);
                startActivity(i);
                // Finished so that it is not left on the back stack behind the new folder chooser.
                finish();
            }
        });

        // The log link switches to the warning color when DebugLog reports alert text.
        if (DebugLog.useAlertText()) {
            logViewText.setTextColor(getResources().getColor(R.color.log_warning_color));
        }
        logLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugLog.ui("FinishedUploadingActivity:txt_view_log_layout");
                viewLog();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Cleared before the default back handling, so leaving this screen by back also resets the
        // stored upload state.
        MediaSyncLiteApplication.sharedPreferencesManager.clearUploadingProcess();
        super.onBackPressed();
    }
}
