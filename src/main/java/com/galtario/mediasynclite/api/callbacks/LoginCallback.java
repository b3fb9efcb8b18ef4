/*
 * Passes a login response on to subscribers as a LoginEvent. BaseCallback calls this only after
 * the server reports success.
 */
package com.galtario.mediasynclite.api.callbacks;

import com.galtario.mediasynclite.events.api.LoginEvent;
import com.galtario.mediasynclite.model.response.LoginResponseDto;

import de.greenrobot.event.EventBus;

public class LoginCallback extends BaseCallback<LoginResponseDto> {

    @Override
    protected void processDto(final LoginResponseDto dto) {
        EventBus.getDefault().post(new LoginEvent(dto));
    }
}
