/*
 * Shows the ib_expired_session message with a single button that makes the hosting activity run
 * doLogout.
 */
package com.galtario.mediasynclite.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galtario.mediasynclite.R;

public class ReauthorizeDialogFragment extends DialogFragment {
    public interface DoLogoutListener {
        public void doLogout();
    }

    private DoLogoutListener listener;

    public void onAttach(Activity activity) {
        // Casting here makes a host without DoLogoutListener fail as soon as the fragment
        // attaches, rather than later when the button is tapped.
        super.onAttach(activity);
        try {
            listener = (DoLogoutListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement DoLogoutListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // There is no negative button and the builder is marked non-cancelable, so the positive
        // button is the dialog's one action.
        builder.setTitle(R.string.dialog_title)
                .setMessage(R.string.ib_expired_session)
                .setCancelable(false)
                .setPositiveButton(R.string.ib_expired_session_button, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.doLogout();
                    }

                });
        return builder.create();
    }
}
