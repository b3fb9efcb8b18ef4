package com.galtario.mediasynclite.events.ui;

/**
 * Will be fired when all songs will be inserted.
 */
public class InsertSongsCompletedEvent {
}
