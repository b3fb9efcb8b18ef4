package com.galtario.mediasynclite.events.ui;

/**
 * Will be fired when dialog was cancelled by user.
 */
public class ProgressDialogCancelledEvent {
}
