package com.galtario.mediasynclite.events.api;

/**
 * Event, that will be fired, when user's token is expired
 */
public class AuthorizationError {
}
