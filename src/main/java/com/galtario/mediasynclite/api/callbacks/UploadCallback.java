/*
 * Posts an UploadEvent for an upload response that BaseCallback has already checked for server
 * success. Failures go out as error events instead.
 */
package com.galtario.mediasynclite.api.callbacks;

import com.galtario.mediasynclite.events.api.UploadEvent;
import com.galtario.mediasynclite.model.response.BaseResponseDto;

import de.greenrobot.event.EventBus;

public class UploadCallback extends BaseCallback<BaseResponseDto> {

    @Override
    protected void processDto(final BaseResponseDto dto) {
        EventBus.getDefault().post(new UploadEvent(dto));
    }
}
