package com.galtario.mediasynclite.events.ui;

/**
 * Will be fired when app is "connecting"
 */
public class ShowProgressDialogEvent {

    /**
     * -1 means no text resource; the no-argument constructor leaves it so.
     */
    private int textResId = -1;

    public ShowProgressDialogEvent(int textResId) {
        this.textResId = textResId;
    }

    public ShowProgressDialogEvent() {
    }

    public final int getTextResId() {
        return textResId;
    }
}
