/*
 * Posts an MD5SetEvent carrying the MD5 set response, once BaseCallback has checked that the
 * server reported success.
 */
package com.galtario.mediasynclite.api.callbacks;

import com.galtario.mediasynclite.events.api.MD5SetEvent;
import com.galtario.mediasynclite.model.response.MD5SetResponseDto;

import de.greenrobot.event.EventBus;

public class MD5SetCallback extends BaseCallback<MD5SetResponseDto> {

    @Override
    protected void processDto(MD5SetResponseDto dto) {
        EventBus.getDefault().post(new MD5SetEvent(dto));
    }
}
