/*
 * Holds either a string resource id or literal text for a toast; each constructor sets only one of
 * them and leaves the other at its default.
 */
package com.galtario.mediasynclite.events.ui;

public class ShowToastEvent {

    /**
     * -1 means no resource id was given, as when the String constructor is used; toastMessage
     * stays null under the int constructor.
     */
    private int errorMessageResId = -1;
    private String toastMessage;

    public ShowToastEvent(int errorMessageResId) {
        this.errorMessageResId = errorMessageResId;
    }

    public ShowToastEvent(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    public final int getErrorMessageResId() {
        return errorMessageResId;
    }

    public final String getToastMessage() {
        return toastMessage;
    }
}
