package com.galtario.mediasynclite.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.galtario.mediasynclite.R;

/**
 * Informational dialog only. The null listener means OK just dismisses it.
 */
public class NoAudioFilesDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title)
                .setMessage(R.string.dialog_message_no_audio_files)
                .setPositiveButton(android.R.string.ok, null);
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
