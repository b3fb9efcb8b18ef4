package com.galtario.mediasynclite.events.api;

import javax.annotation.Nullable;

/**
 * Description of successful response, but with an error
 */
public class ErrorEvent {

    private String message;

    /**
     * The message may be null, so getMessage() can return null too.
     */
    public ErrorEvent(@Nullable String message) {
        this.message = message;
    }

    public final String getMessage() {
        return message;
    }
}
