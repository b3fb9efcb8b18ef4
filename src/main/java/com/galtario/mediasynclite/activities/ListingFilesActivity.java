/*
 * Shows the stored file paths in a list, lets the user drop entries, and starts the upload
 * pipeline. The upload button reads the last connectivity status that arrived on the event bus: on
 * mobile data it first asks through PromptCellularNetworkDialogFragment, and otherwise it goes
 * straight to onContinue, which shows a progress dialog and requests the MD5 set. When an
 * MD5SetEvent arrives, InsertSongsAsyncTask gets filePaths, the playlist and the tag. Its
 * InsertSongsCompletedEvent closes the dialog and opens UploadingActivity. Each removal edits the
 * local set and writes it back to preferences, so the two stay equal.
 */
package com.galtario.mediasynclite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.networkevents.library.ConnectivityStatus;
import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;
import com.galtario.mediasynclite.MediaSyncLiteApplication;
import com.galtario.mediasynclite.R;
import com.galtario.mediasynclite.adapters.FileNamesAdapter;
import com.galtario.mediasynclite.api.callbacks.MD5SetCallback;
import com.galtario.mediasynclite.asynctasks.InsertSongsAsyncTask;
import com.galtario.mediasynclite.debug.DebugLog;
import com.galtario.mediasynclite.dialogs.PromptCellularNetworkDialogFragment;
import com.galtario.mediasynclite.dialogs.RemoveFromUploadDialog;
import com.galtario.mediasynclite.events.api.MD5SetEvent;
import com.galtario.mediasynclite.events.ui.InsertSongsCompletedEvent;
import com.galtario.mediasynclite.events.ui.RemoveFromUploadEvent;
import com.galtario.mediasynclite.model.User;
import com.galtario.mediasynclite.utils.SimpleDividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Lists the files that the search found. The user may drop some, name a playlist and a tag, then
 * start the upload: files whose MD5 the server already holds are skipped.
 */
public class ListingFilesActivity extends BaseActivity implements RemoveFromUploadDialog.RemoveFromUploadListener,
        PromptCellularNetworkDialogFragment.OnContinueListener {
    /**
     * Insertion-ordered copy of the stored paths that the list is built from; onRemove edits it,
     * and it is passed to InsertSongsAsyncTask.
     */
    private Set<String> filePaths;
    private FileNamesAdapter fileNamesAdapter;
    private EditText editPlaylist;
    private EditText editTag;
    /**
     * Last status from a ConnectivityChanged event; it is null until one arrives, and then the
     * upload button goes straight to onContinue.
     */
    private ConnectivityStatus connectivityStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing_files);

        // A copy: the set that SharedPreferences hands out is not to be changed in place.
        filePaths = new LinkedHashSet<>(MediaSyncLiteApplication.sharedPreferencesManager.getFilePaths());
        fileNamesAdapter = new FileNamesAdapter(filePaths);

        RecyclerView listFiles = findViewById(R.id.list_files);
        listFiles.setLayoutManager(new LinearLayoutManager(this));
        listFiles.addItemDecoration(new SimpleDividerItemDecoration(this));
        listFiles.setAdapter(fileNamesAdapter);

        editPlaylist = findViewById(R.id.edit_playlist);
        editTag = findViewById(R.id.edit_tag);

        findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.ui("btnUpload");
                // Only MOBILE_CONNECTED brings up the prompt; any other status, or null, goes on
                // without asking.
                if (connectivityStatus == ConnectivityStatus.MOBILE_CONNECTED) {
                    new PromptCellularNetworkDialogFragment().show(getFragmentManager(), "cellular_network");
                } else {
                    onContinue();
                }
            }
        });
    }

    /**
     * Reached directly or through the cellular dialog's continue. The progress dialog shown here
     * stays up across both the MD5 request and the inserts, until InsertSongsCompletedEvent hides
     * it.
     */
    @Override
    public void onContinue() {
        showProgressDialog(R.string.txt_checking_library);
        User user = MediaSyncLiteApplication.sharedPreferencesManager.getCurrentUser();
        MediaSyncLiteApplication.syncRestManager.getMD5Set(user.getUserID(), user.getToken(), new MD5SetCallback());
    }

    @Override
    public void onRemove(String path) {
        filePaths.remove(path);
        // A fresh HashSet is written, so preferences never get the working set itself; the stored
        // copy does not keep the list order.
        MediaSyncLiteApplication.sharedPreferencesManager.setFilePaths(new HashSet<>(filePaths));
        fileNamesAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    public void onEvent(ConnectivityChanged event) {
        connectivityStatus = event.getConnectivityStatus();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RemoveFromUploadEvent event) {
        // RemoveFromUploadDialog decides whether to remove at once or ask first. This activity is
        // passed as the RemoveFromUploadListener whose onRemove does the removal.
        RemoveFromUploadDialog.removeOrAsk(this, event.getPath());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(MD5SetEvent event) {
        // Playlist and tag are read when the MD5 set arrives, not when the button was pressed;
        // blank fields become null.
        new InsertSongsAsyncTask(this, filePaths, textOrNull(editPlaylist), textOrNull(editTag)).execute(event);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(InsertSongsCompletedEvent event) {
        // The sticky event is removed before acting on it, so a later sticky registration would
        // not receive it again and reopen the upload screen.
        EventBus.getDefault().removeStickyEvent(event);
        hideProgressDialog();
        startActivity(new Intent(ListingFilesActivity.this, UploadingActivity.class));
    }

    /**
     * Trims the field's text; an empty or all-space field gives null rather than an empty string.
     */
    private static String textOrNull(EditText editText) {
        String text = editText.getText().toString().trim();
        return TextUtils.isEmpty(text) ? null : text;
    }
}
