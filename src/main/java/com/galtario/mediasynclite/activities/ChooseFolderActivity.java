/*
 * Lets the user pick a folder to scan, then starts the scan for files. On creation the saved
 * folder path is read from the shared preferences manager and shown. Tapping the folder row or the
 * select button opens DirectorySelectionActivity, and its result is written back to preferences
 * and to the label. The search button first asks for read/write permission through
 * PermissionsHelper; startSearch then shows a progress dialog and runs a GetFilesAsyncTask over
 * one or more root paths. Results arrive as EventBus events on the main thread: a finished event
 * either shows a no-files dialog or saves the file list and opens ListingFilesActivity, and a
 * cancel event stops the task.
 */
package com.galtario.mediasynclite.activities;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtario.mediasynclite.MediaSyncLiteApplication;
import com.galtario.mediasynclite.R;
import com.galtario.mediasynclite.asynctasks.GetFilesAsyncTask;
import com.galtario.mediasynclite.debug.DebugLog;
import com.galtario.mediasynclite.dialogs.NoAudioFilesDialogFragment;
import com.galtario.mediasynclite.events.ui.GetFilesAsyncTaskFinishedEvent;
import com.galtario.mediasynclite.events.ui.ProgressDialogCancelledEvent;
import com.galtario.mediasynclite.utils.FileUtil;
import com.galtario.mediasynclite.utils.PermissionsHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseFolderActivity extends BaseActivity {
    private TextView txtFolderPath;
    private RelativeLayout containerSourceFolder;
    private Button btnSearch;
    private Button btnSelectFolder;

    /**
     * Held so that the progress-dialog cancel event can cancel the running scan; each startSearch
     * replaces it with a new task.
     */
    private GetFilesAsyncTask getFilesTask;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_folder);

        // find the controls
        getViewPointers();

        // set them up!
        fillViews();

        // The whole source-folder row and the dedicated button open the same picker.
        containerSourceFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.ui("containerSourceFolder");
                selectFolder();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.ui("btnSearch");

                // If this returns false the search is not started here; onRequestPermissionsResult
                // starts it once the permission is granted. Another screen may have taken the
                // helper since onCreate, so it is pointed back here, where that callback is.
                PermissionsHelper.setBaseActivity(ChooseFolderActivity.this);
                if (!PermissionsHelper.requestReadWriteSettings(PermissionsHelper.ACTION_REQUEST_PERMISSION_SEARCH)) {
                    return;
                }

                startSearch();
            }
        });

        btnSelectFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.ui("btnSelectFolder");
                selectFolder();
            }
        });

        PermissionsHelper.setBaseActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] results) {
        // Only the search request code is handled, and only the first entry of results is checked.
        // A denial or an empty array leaves the screen idle with no search started.
        if (requestCode == PermissionsHelper.ACTION_REQUEST_PERMISSION_SEARCH) {
            // If request is cancelled, the result arrays are empty.
            if (results.length > 0
                    && results[0] == PackageManager.PERMISSION_GRANTED) {

                startSearch();

            }
        }
    }

    private void selectFolder() {
        Intent i = new Intent(ChooseFolderActivity.this, DirectorySelectionActivity.class);
        startActivityForResult(i, DirectorySelectionActivity.ACTIVITY_REQUEST_CODE);
    }

    /**
     * Start the search for files
     */
    private void startSearch() {
        // Shown first, and it stays up until the finished event calls hideProgressDialog.
        showProgressDialog(R.string.txt_scanning_directories, true);

        String[] searchPaths;
        String currentPath = MediaSyncLiteApplication.sharedPreferencesManager.getFolderPath();

        // The literal "Entire Device" is what DirectorySelectionActivity returns for its first
        // spinner entry, and here it expands to the internal path plus each SD-card path. For
        // example, an internal root and one card give a two-element array. Any other saved value
        // is scanned as a single root.
        if (currentPath.equals("Entire Device")) {
            List<String> listPaths = new ArrayList<>();
            // Add the internal path
            listPaths.add(FileUtil.getInternalPath());

            List<String> sdCardPaths = FileUtil.getSdCardPaths(getBaseContext(), false);
            // A null SD-card list just means that only the internal path is searched.
            if (sdCardPaths != null) {
                listPaths.addAll(sdCardPaths);
            }

            searchPaths = listPaths.toArray(new String[0]);
        } else {
            searchPaths = new String[]{currentPath};
        }

        // Each search builds a new task, because an AsyncTask instance can be executed only once.
        getFilesTask = new GetFilesAsyncTask(this);
        getFilesTask.execute(searchPaths);
    }

    /**
     * Find the views in this activity
     */
    private void getViewPointers() {
        txtFolderPath = findViewById(R.id.txt_folder_path);

        containerSourceFolder = findViewById(R.id.containder_source_folder);

        btnSearch = findViewById(R.id.btn_search);
        btnSelectFolder = findViewById(R.id.container_source_select_folder_button);
    }

    /**
     * Fill in the views with the current settings
     */
    private void fillViews() {
        // get the sources and fill
        setFolderPath(MediaSyncLiteApplication.sharedPreferencesManager.getFolderPath());
    }

    /**
     * Shows the given folder path
     *
     * @param folderPath path to display
     */
    private void setFolderPath(String folderPath) {
        txtFolderPath.setText(folderPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results from the picker that come back with RESULT_OK are applied; a cancel keeps
        // the previous saved path and label.
        if (requestCode == DirectorySelectionActivity.ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String selectedPath = intent.getStringExtra(DirectorySelectionActivity.SELECTED_PATH_RESPONSE);

                // Persisted so that a later startSearch, which reads the path from preferences
                // rather than from the label, scans the new choice.
                MediaSyncLiteApplication.sharedPreferencesManager.setFolderPath(selectedPath);

                setFolderPath(selectedPath);
            }
        }
    }

    /**
     * EventBus calls this on the main thread when the progress dialog is cancelled; the scan task
     * is interrupted and the user is told that scanning needs more time.
     */
    public void onEventMainThread(ProgressDialogCancelledEvent event) {
        getFilesTask.cancel(true);

        showToast(R.string.err_scanning_needs_more_time);
    }

    public void onEventMainThread(GetFilesAsyncTaskFinishedEvent event) {
        // The finished event is sticky, so it is removed here to stop EventBus from delivering it
        // again to a subscriber that registers later.
        EventBus.getDefault().removeStickyEvent(event);

        hideProgressDialog();

        // An empty list shows the no-audio dialog and stays on this screen; otherwise the paths
        // are saved to preferences before ListingFilesActivity is opened.
        if (event.getFileNames().size() == 0) {
            // show dialog saying no files found!
            showDialog();
        } else {
            // store all the files we got so we can list them
            MediaSyncLiteApplication.sharedPreferencesManager.setFilePaths(event.getFileNames());

            // move to listing activity
            startActivity(new Intent(ChooseFolderActivity.this, ListingFilesActivity.class));
        }
    }

    /**
     * show a dialog saying there was no files found
     */
    private void showDialog() {
        DialogFragment dialog = new NoAudioFilesDialogFragment();
        // Made non-cancelable so that back presses and outside taps do not dismiss it.
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), getString(R.string.dialog_tag_no_audio_files));
    }

}
