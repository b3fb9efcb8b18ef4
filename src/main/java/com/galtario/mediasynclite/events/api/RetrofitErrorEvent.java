/*
 * Carries a Retrofit error as an event payload; the constructor expects a non-null error, and the
 * getter returns it.
 */
package com.galtario.mediasynclite.events.api;

import javax.annotation.Nonnull;

import retrofit.RetrofitError;

public class RetrofitErrorEvent {

    private RetrofitError error;

    public RetrofitErrorEvent(@Nonnull RetrofitError error) {
        this.error = error;
    }

    public final RetrofitError getError() {
        return error;
    }
}
