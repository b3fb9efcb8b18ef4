/*
 * Asks the user to confirm continuing over a cellular network and reports a confirmation to the
 * hosting activity through OnContinueListener.
 */
package com.galtario.mediasynclite.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galtario.mediasynclite.R;

public class PromptCellularNetworkDialogFragment extends DialogFragment {
    public interface OnContinueListener {
        public void onContinue();
    }

    private OnContinueListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is captured when the fragment attaches. An activity that lacks the interface
        // therefore fails here, before any dialog is shown, with a message naming that activity.
        try {
            listener = (OnContinueListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement OnContinueListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title)
                .setMessage(R.string.dialog_message_cellular_network)
                .setPositiveButton(R.string.btn_continue,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Only Continue reaches the host. Cancel has no listener and just
                                // dismisses, so the activity hears nothing when the user declines.
                                listener.onContinue();
                            }
                        }
                )
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
