/*
 * Carries a login response as an event payload; the getter returns the same object the constructor
 * was given.
 */
package com.galtario.mediasynclite.events.api;

import com.galtario.mediasynclite.model.response.LoginResponseDto;

public class LoginEvent {

    private LoginResponseDto loginResponseDto;

    public LoginEvent(LoginResponseDto responseDto) {
        loginResponseDto = responseDto;
    }

    public final LoginResponseDto getLoginResponseDto() {
        return loginResponseDto;
    }
}
