/*
 * Confirms removing one file path from the upload list, or skips the question when the app-wide
 * dontAskOnRemove flag is set. removeOrAsk is the entry point, and it calls setPath before showing
 * the dialog. A Yes tap passes that path to the host's onRemove. The checkbox flips the same
 * static flag that removeOrAsk reads, so the choice affects later calls in the same process.
 */
package com.galtario.mediasynclite.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtario.mediasynclite.MediaSyncLiteApplication;
import com.galtario.mediasynclite.R;
import com.galtario.mediasynclite.debug.DebugLog;

public class RemoveFromUploadDialog extends DialogFragment {

    public interface RemoveFromUploadListener {
        public void onRemove(String path);
    }

    private RemoveFromUploadListener listener;

    private String path;

    public void setPath(String path){
        this.path = path;
    }

    /**
     * Removes the path at once when the user chose not to be asked again, else asks with this
     * dialog. The activity must implement RemoveFromUploadListener.
     */
    public static void removeOrAsk(Activity activity, String path) {
        // When the flag is set, the activity is called directly with no dialog, so the cast throws
        // ClassCastException if the activity does not implement RemoveFromUploadListener.
        if (MediaSyncLiteApplication.dontAskOnRemove) {
            ((RemoveFromUploadListener) activity).onRemove(path);
        } else {
            RemoveFromUploadDialog dialog = new RemoveFromUploadDialog();
            dialog.setPath(path);
            dialog.show(activity.getFragmentManager(), "remove_from_upload");
        }
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (RemoveFromUploadListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement RemoveFromUploadListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().setTitle(R.string.remove_upload_file);

        View v = inflater.inflate(R.layout.remove_track_from_list_dialog, container, false);

        messageText = v.findViewById(R.id.remove_track_dialog_message);
        // The path fills the placeholder of remove_upload_message. It is whatever setPath last
        // supplied.
        messageText.setText(getResources().getString(R.string.remove_upload_message,path));

        //don't ask the question again
        dontAsk = v.findViewById(R.id.remove_track_dialog_remember);
        // The box starts in the current flag state. Each click then toggles the flag instead of
        // reading isChecked, so the two stay in step only while every change goes through this
        // box.
        dontAsk.setChecked(MediaSyncLiteApplication.dontAskOnRemove);
        //register event handler for onclick
        dontAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaSyncLiteApplication.dontAskOnRemove = !MediaSyncLiteApplication.dontAskOnRemove;
            }
        });

        //Yes
        yesLayout = v.findViewById(R.id.remove_track_dialog_yes);
        yesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Removal is reported before the dialog is dismissed. The No handler below only
                // dismisses.
                listener.onRemove(path);
                getDialog().dismiss();
            }
        });

        //No
        noLayout = v.findViewById(R.id.remove_track_dialog_no);
        noLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        // style the alert
        try {
            // getIdentifier returns 0 when the platform has no titleDivider, so findViewById gives
            // null and the next call throws. The catch turns that into a log line and leaves the
            // default look.
            int id = getDialog().getContext().getResources()
                    .getIdentifier("android:id/titleDivider", null, null);
            // Get the title divider view
            View titleDivider = getDialog().findViewById(id);
            titleDivider.setBackgroundColor(getResources().getColor(R.color.items_divider));

            TextView tv = getDialog().findViewById(android.R.id.title);
            tv.setTextColor(getResources().getColor(R.color.alert_title_text_color));
        } catch (Exception e){
            DebugLog.message("Unable to style alert dialog");
        }

        return v;
    }

    /**
     * These views are looked up in onCreateView and kept only to wire their text and click
     * handlers.
     */
    TextView messageText;
    CheckBox dontAsk;
    RelativeLayout yesLayout;
    RelativeLayout noLayout;
}
